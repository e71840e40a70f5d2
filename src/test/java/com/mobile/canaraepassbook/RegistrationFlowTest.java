/*
 * Drives registration through the real screens against BankServer on a local port: splash, mobile
 * number, OTP, MPIN setup, then login. The static helpers await, message, open and register are
 * imported by LoginFlowTest. That class also creates an instance of this one so it can use start
 * and stop as its own setup and teardown. Each screen's next intent is captured by await and
 * opened with open, so the flow moves one activity at a time. Because replies arrive
 * asynchronously, await polls the main looper with sleeps instead of idling once.
 */
package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bankstub.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.PinEncoder;
import unnamed.ServerRequestClient;

/** Registration through its screens against the stand-in bank server: REGMOB, VALIDATEOTP, SETPIN. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {
    /**
     * This is the full number with the 91 prefix. The mobile screen is given only the digits after
     * the first two, and the OTP intent is expected to carry this full form.
     */
    static final String MOBILE = "919876543210";

    @Before
    public void start() throws Exception {
        // Port 0 lets BankServer pick a free port, which it returns; the app reaches it through
        // the BASE_URL preference written next.
        int port = BankServer.start(0);
        BaseEbookActivity.settings(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", "https://localhost:" + port + "/").commit();
        // ServerRequestClient keeps its client in a static field across tests; it is nulled after
        // BASE_URL changes.
        ServerRequestClient.httpClient = null;
    }

    @After
    public void stop() {
        // LoginFlowTest's teardown also reaches this through its instance.
        BankServer.stop();
    }

    /** Polls until the screen starts another one (returned) or shows a new dialog (null). */
    static Intent await(Activity screen) throws Exception {
        // The dialog already showing is remembered so only a dialog opened later ends the wait;
        // otherwise an older dialog still on screen would return null at once.
        Dialog before = ShadowDialog.getLatestDialog();
        // 200 rounds of 50 ms give about ten seconds before the wait fails with an AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so a later await on the same screen will
            // not return the same start again.
            if (next != null) return next;
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing AlertDialog that differs from the remembered one counts; any other
            // dialog type does not end the wait.
            if (d != before && d instanceof AlertDialog && d.isShowing()) return null;
            Thread.sleep(50);
        }
        throw new AssertionError("no next screen");
    }

    static String message() {
        // Reads the message view of whichever dialog is latest; callers use it right after await
        // returned null for a new AlertDialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent register(String mpin) throws Exception {
        EbookSplashActivity splash = Robolectric.buildActivity(EbookSplashActivity.class).setup().get();
        // onSecureProceed is called directly instead of waiting for the splash's own check, which
        // under Robolectric ends in the security alert that SplashTest expects.
        splash.onSecureProceed();
        return register(await(splash), mpin);
    }

    /** Registers from the mobile number screen that this intent opens. */
    static Intent register(Intent mobileScreen, String mpin) throws Exception {
        EbookMobileActivity mobile = open(mobileScreen, EbookMobileActivity.class);
        // substring(2) drops the prefix, since the screen shows the country code in its own field:
        // "919876543210" becomes "9876543210".
        mobile.mobileNo.setText(MOBILE.substring(2));
        mobile.submit.performClick();
        Intent otpIntent = await(mobile);
        assertEquals(EbookOtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals(MOBILE, otpIntent.getStringExtra("MOB_NUM"));
        // The server links this number to customer id 100200301, the id later queries and
        // LoginFlowTest use.
        assertEquals("100200301", otpIntent.getStringExtra("CIF"));
        // The OTP typed in is read from BankServer.lastOtp for this number, so it is the value the
        // server just issued.
        EbookOtpActivity otp = open(otpIntent, EbookOtpActivity.class);
        ((EditText) otp.findViewById(R.id.otp)).setText(BankServer.lastOtp(MOBILE));
        otp.findViewById(R.id.proceed).performClick();
        Intent pinIntent = await(otp);
        assertEquals(EbookSetPasswordActivity.class.getName(), pinIntent.getComponent().getClassName());
        EbookSetPasswordActivity pin = open(pinIntent, EbookSetPasswordActivity.class);
        ((EditText) pin.findViewById(R.id.setpassword)).setText(mpin);
        ((EditText) pin.findViewById(R.id.setconfirmpassword)).setText(mpin);
        // Filling both MPIN fields is expected to submit by itself; the first stop is a dialog
        // (null), and its positive button must be pressed before login opens.
        assertNull(await(pin));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The second await returns the login intent started after the dialog's button was pressed.
        return await(pin);
    }

    /** Mobile number, OTP and MPIN screens register the user, store the row and open login. */
    @Test
    public void registersAndOpensLogin() throws Exception {
        Intent login = register("135792");
        assertEquals(EbookLoginActivity.class.getName(), login.getComponent().getClassName());
        // The mobile number in the stored row shows the registration was saved under the server's
        // customer id.
        assertEquals(MOBILE, new DatabaseHelper(RuntimeEnvironment.getApplication())
                .query("SELECT USER_MOBILE_NO FROM LCODEPB_USERS WHERE USER_ID='100200301'").get(0).get("USER_MOBILE_NO"));
    }

    /** The MPIN is stored when the users table already holds another customer's row. */
    @Test
    public void pinIsStoredBesideAnotherCustomersRow() throws Exception {
        EbookSplashActivity splash = Robolectric.buildActivity(EbookSplashActivity.class).setup().get();
        splash.onSecureProceed();
        Intent mobile = await(splash);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // A row for another customer and device is present before the MPIN is set, so the check
        // below covers storing the PIN beside it.
        db.executeSql("INSERT INTO LCODEPB_USERS(USER_ID,USER_MOBILE_NO,USER_IMEI_NO) VALUES('100200999','919800000000','OTHER')");
        register(mobile, "135792");
        // The expected value is computed with PinEncoder from the MPIN, the customer id and the
        // mobile number joined with AppFonts.imeiNumber, so the test does not depend on the
        // encoded text itself.
        assertEquals(PinEncoder.encode("135792", "100200301", MOBILE + AppFonts.imeiNumber),
                db.query("SELECT USER_MOBILE_PIN FROM LCODEPB_USERS WHERE USER_ID='100200301'").get(0).get("USER_MOBILE_PIN"));
    }
}
