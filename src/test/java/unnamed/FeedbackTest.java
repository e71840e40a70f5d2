/*
 * Runs the Feedback screen under Robolectric. One test registers and logs a customer in on a fresh
 * BankServer, sends a message and follows the thanks dialog to the home screen. The other sends
 * nothing and expects the empty-message warning. setUp resets the static AppFonts session fields
 * shared between tests, and tearDown stops the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import bankstub.BankServer;
import com.mobile.canaraepassbook.EbookHomeActivity;
import com.mobile.canaraepassbook.Feedback;
import com.mobile.canaraepassbook.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Feedback screen: FEEDBACK sent for a logged-in customer against the stand-in server, and the empty-message refusal. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final String MOBILE = "919876543210", CIF = "100200301", DEV = "DEV1";

    @Before
    public void setUp() {
        AppFonts.customerId = CIF;
        AppFonts.mobileNumber = MOBILE;
        AppFonts.imeiNumber = AppFonts.deviceId = DEV;
        // Cleared so that a value left by an earlier test cannot affect this one.
        AppFonts.lastActivityTime = null;
    }

    @After
    public void tearDown() {
        // Frees the port taken by start(0).
        BankServer.stop();
    }

    @Test
    public void feedbackSentThenHome() throws Exception {
        // The MPIN is encoded with CIF and MOBILE + DEV, as MpinTest.pin does, so registration and
        // login send the same encoded value.
        ProtocolRequestTest.loginOn(BankServer.start(0), DEV, PinEncoder.encode("135790", CIF, MOBILE + DEV));

        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        ((Spinner) f.findViewById(R.id.subjectSpinner)).setSelection(1);
        ((EditText) f.findViewById(R.id.editSubject)).setText("Please add dark mode");
        f.findViewById(R.id.btnSend).performClick();
        assertEquals("Thanks for your FeedBack", MpinTest.dialog("Thanks for your FeedBack"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        // After success the message field is emptied, before OK is pressed.
        assertEquals("", ((EditText) f.findViewById(R.id.editSubject)).getText().toString());
        ((android.app.AlertDialog) thanks).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK on the thanks dialog starts EbookHomeActivity.
        assertEquals(EbookHomeActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFeedbackRefused() throws Exception {
        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        f.findViewById(R.id.btnSend).performClick();
        // The warning is read from the string resource, so the test follows whatever text
        // message19 holds.
        assertEquals(f.getString(R.string.message19), MpinTest.dialog(f.getString(R.string.message19)));
    }
}
