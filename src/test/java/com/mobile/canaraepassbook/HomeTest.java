package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The home shows its DISP_MSG; logout asks first, then ends the session on the logout screen. */
    @Test
    public void messageThenLogout() {
        Intent start = new Intent().putExtra("DISP_MSG", "Welcome back");
        EbookHomeActivity home = Robolectric.buildActivity(EbookHomeActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome back", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();

        unnamed.AppFonts.isLoggedIn = true;
        home.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, unnamed.AppFonts.isLoggedIn);
        assertEquals(UserLogoutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
