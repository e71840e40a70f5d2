package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
        AppFonts.lastActivityTime = null;
    }

    @After
    public void tearDown() {
        BankServer.stop();
    }

    private static Dialog dialog(String expected) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(android.R.id.message);
            if (m != null && expected.equals(String.valueOf(m.getText()))) return d;
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog: " + expected);
    }

    @Test
    public void feedbackSentThenHome() throws Exception {
        ProtocolRequestTest.loginOn(BankServer.start(0), DEV, PinEncoder.encode("135790", CIF, MOBILE + DEV));

        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        ((Spinner) f.findViewById(R.id.subjectSpinner)).setSelection(1);
        ((EditText) f.findViewById(R.id.editSubject)).setText("Please add dark mode");
        f.findViewById(R.id.btnSend).performClick();
        Dialog thanks = dialog("Thanks for your FeedBack");
        assertEquals("", ((EditText) f.findViewById(R.id.editSubject)).getText().toString());
        ((android.app.AlertDialog) thanks).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EbookHomeActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFeedbackRefused() throws Exception {
        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        f.findViewById(R.id.btnSend).performClick();
        dialog(f.getString(R.string.message19));
    }
}
