/*
 * Checks the login screen's local behaviour with no server. Each test first writes user rows
 * straight into the users table through DatabaseHelper, then builds EbookLoginActivity with
 * Robolectric. It then clicks one control and inspects the dialog, the shown customer id,
 * AppFonts.customerId or the next started activity. The rows must exist before the activity is
 * built, since the tests expect the shown id to come from them right after setup.
 */
package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppFonts;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds a minimal users row: the "TNAME" entry carries the table name beside the column
     * values. The mobile number, device value and OTP flag "0" are the same for every user, so
     * only the id tells two rows apart.
     */
    private static void addUser(String id) {
        ContentValues user = new ContentValues();
        user.put("TNAME", "LCODEPB_USERS");
        user.put("USER_ID", id);
        user.put("USER_MOBILE_NO", "919000000001");
        user.put("USER_IMEI_NO", "dev1");
        user.put("USER_NEWOTP_FLG", "0");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insert(user);
    }

    /** A registered user pressing LOGIN with no MPIN gets the blank-MPIN error and stays on login. */
    @Test
    public void blankMpinShowsError() {
        addUser("C100");

        EbookLoginActivity screen = Robolectric.buildActivity(EbookLoginActivity.class).setup().get();
        assertEquals("C100", ((TextView) screen.findViewById(R.id.customerId)).getText().toString());
        screen.findViewById(R.id.login).performClick();
        // Idling the main looper runs the work the click posted, so the error dialog exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("MPin cannot be blank.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No started activity shows that the blank MPIN did not lead off the login screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Change user lists the stored users; picking one makes it the user that logs in. */
    @Test
    public void changeUserPicksAnotherId() {
        addUser("C100");
        // Two rows give the change-user list two entries; position 1 is expected to be C200, the
        // second row inserted.
        addUser("C200");
        EbookLoginActivity screen = Robolectric.buildActivity(EbookLoginActivity.class).setup().get();
        screen.findViewById(R.id.changeUser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // The pick updates both the shared AppFonts.customerId and the id shown on the screen.
        assertEquals("C200", AppFonts.customerId);
        assertEquals("C200", ((TextView) screen.findViewById(R.id.customerId)).getText().toString());
    }

    /** The FAQ button opens the FAQ screen. */
    @Test
    public void faqButtonOpensFaq() {
        addUser("C100");
        EbookLoginActivity screen = Robolectric.buildActivity(EbookLoginActivity.class).setup().get();
        // No looper idle comes before this check, so the FAQ activity is expected to start
        // straight from the click.
        screen.findViewById(R.id.fab).performClick();
        assertEquals(FAQ.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
