/*
 * Checks that the mobile number screen refuses an empty number locally. It builds
 * EbookMobileActivity, presses Submit with the field empty, and expects an error dialog and no
 * started activity.
 */
package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** A blank mobile number is refused on the screen: its error shows and nothing is sent on. */
    @Test
    public void blankMobileShowsError() {
        EbookMobileActivity screen = Robolectric.buildActivity(EbookMobileActivity.class).setup().get();
        // The country code field starts as 91, which is why the registration flow types only the
        // remaining ten digits.
        assertEquals("91", screen.countryCode.getText().toString());
        screen.findViewById(R.id.Submit).performClick();
        // Idling lets the dialog the click posted show before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mobile Number cannot be blank.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
