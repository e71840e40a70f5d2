/*
 * Drives the SMS device-binding screens in Robolectric against a BankServer started on a free port
 * for each test. setUp points the shared BASE_URL setting at that port and clears the cached HTTP
 * client, so the first request builds a client for this server. start builds each screen, loads
 * its certificates and records it, and started polls the main looper until the expected next
 * activity or SMS intent appears. Inbound SMS are injected with BankServer.receiveSms, once from a
 * background thread, so tearDown stops the server and then waits for each recorded screen's
 * request to finish before draining the looper.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import bankstub.BankServer;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.mobile.canaraepassbook.EbookHomeActivity;
import com.mobile.canaraepassbook.EbookMobileActivity;
import com.mobile.canaraepassbook.EbookMobileNumberVarifyLogin;
import com.mobile.canaraepassbook.EbookOtpActivity;
import com.mobile.canaraepassbook.EbookOtpLogin;
import com.mobile.canaraepassbook.EbookSilentSMS;
import com.mobile.canaraepassbook.EbookSilentSmsLogin;
import com.mobile.canaraepassbook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppFonts;
import unnamed.MpinTest;
import unnamed.BaseEbookActivity;
import unnamed.ParamMap;
import unnamed.ServerRequestClient;

/** SMS device binding and the login-variant registration (verify number, OTP read from the SMS) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SilentSmsTest {
    /**
     * The tests expect the bank to bind MOBILE after it receives an SMS from the sender "+91 98765
     * 43210", which is the same digits with a plus and spaces.
     */
    private static final String MOBILE = "919876543210", CIF = "100200301";

    @Before
    public void setUp() throws Exception {
        // Both device identifiers get the same value before any screen starts, so requests from
        // these screens identify one device.
        AppFonts.imeiNumber = AppFonts.deviceId = "DEV1";
        // Port 0 lets the server pick a free port, which start returns and the base URL is built
        // from.
        int port = BankServer.start(0);
        // commit writes the preference synchronously, unlike apply, so a screen built right after
        // reads the new URL.
        BaseEbookActivity.settings(RuntimeEnvironment.getApplication()).edit().putString("BASE_URL", "https://localhost:" + port + "/").commit();
        // Clearing the static client makes the next request create one for this test's server
        // instead of reusing one from an earlier test.
        ServerRequestClient.httpClient = null;
    }

    /**
     * Holds every screen built through start, so tearDown can wait on each one's pending request.
     */
    private final List<BaseEbookActivity> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The loop below then waits at most 250 × 20 ms, about 5 s, per screen for
        // requestInProgress to clear.
        BankServer.stop();
        // A request still waiting at the bank ends, and shows its answer, within its own test.
        for (BaseEbookActivity s : screens)
            for (int i = 0; i < 250 && s.requests.requestInProgress; i++) Thread.sleep(20);
        // The extra 100 ms and the idle deliver anything posted to the main looper just as a
        // request flag cleared.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setTheme is called on the not yet created activity, so the AppCompat theme is in place when
     * setup runs onCreate.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent);
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T a = c.setup().get();
        ((BaseEbookActivity) a).loadSslCertificates(1);
        // The cast requires every type started here to extend BaseEbookActivity; any other
        // activity would throw ClassCastException.
        screens.add((BaseEbookActivity) a);
        return a;
    }

    /** Waits until an activity of the type is started from a and returns its intent. */
    private static Intent started(Activity a, String what) throws Exception {
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper each round because
        // replies arrive from other threads and post their results there.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a non-matching intent is
            // dropped and a later call will not see it.
            Intent next = shadowOf(a).getNextStartedActivity();
            // Matches either an intent action such as ACTION_SENDTO or a component class name
            // ending in what; && binds tighter than ||, so the class name is read only when a
            // component is set.
            if (next != null && (what.equals(next.getAction()) || next.getComponent() != null && next.getComponent().getClassName().endsWith(what))) return next;
            Thread.sleep(20);
        }
        // After the timeout the caller gets null, and calling getStringExtra on it fails the test
        // with a NullPointerException.
        return null;
    }

    @Test
    public void smsSentWhileTheBankWaitsBindsTheNumberThatRegisters() throws Exception {
        EbookSilentSMS a = start(EbookSilentSMS.class, new Intent().putExtra("SMS_HASH", "hash"));
        a.findViewById(R.id.Submit).performClick();
        // Clicking Submit leads to an ACTION_SENDTO intent addressed to mobileNum1, the number the
        // reply to the screen's request supplied.
        Intent sms = started(a, Intent.ACTION_SENDTO);
        assertEquals("smsto:" + a.mobileNum1, sms.getDataString());
        // The body is smsKey and regKey joined by one space; the same body is passed on unchanged
        // as the SMS the bank receives.
        assertEquals(a.smsKey + " " + a.regKey, sms.getStringExtra("sms_body"));
        // the user sends the SMS a moment later, while MOB_NUM_RESP waits for it at the bank
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            BankServer.receiveSms("+91 98765 43210", sms.getStringExtra("sms_body"));
        }).start();
        // The intent the SMS screen started is used unchanged to build the mobile screen, so its
        // extras bring the bound number in.
        EbookMobileActivity m = start(EbookMobileActivity.class, started(a, "EbookMobileActivity"));
        assertEquals(MOBILE, m.mobileNo.getText().toString());
        // REFNUM in the REGMOB payload must equal the regKey that went out in the SMS body, which
        // ties the registration to that SMS.
        assertEquals(a.regKey, m.buildRequestPayload("REGMOB", new ParamMap()).get("REFNUM"));
        m.submit.performClick();
        assertEquals(MOBILE, started(m, "EbookOtpActivity").getStringExtra("MOB_NUM"));
    }

    @Test
    public void loginVariantShowsItsStepsAndSendsItsOwnHash() throws Exception {
        // Started with no extras, unlike EbookSilentSMS, which gets SMS_HASH.
        EbookSilentSmsLogin a = start(EbookSilentSmsLogin.class, new Intent());
        assertEquals(a.getString(R.string.regstepslogin), ((TextView) a.findViewById(R.id.registervalue1)).getText().toString());
        a.findViewById(R.id.Submit).performClick();
        Intent sms = started(a, Intent.ACTION_SENDTO);
        assertEquals("smsto:" + a.mobileNum1, sms.getDataString());
        // Here the SMS is delivered at once from the test thread, with no delay.
        BankServer.receiveSms("+91 98765 43210", sms.getStringExtra("sms_body"));
        // The login variant hands the bound number on as MOBILE_NUMBER to
        // EbookMobileNumberVarifyLogin, not to EbookMobileActivity.
        assertEquals(MOBILE, started(a, "EbookMobileNumberVarifyLogin").getStringExtra("MOBILE_NUMBER"));
    }

    /** A reply with only the second number addresses the SMS to it, not to "null". */
    @Test
    public void replyWithOnlySecondNumberSendsToIt() throws Exception {
        EbookSilentSMS a = start(EbookSilentSMS.class, new Intent().putExtra("SMS_HASH", "hash"));
        // A hand-built reply fed straight to onResponse, with no server request; it has
        // MOBILE_NUM2 but no MOBILE_NUM1.
        ParamMap reply = new ParamMap();
        reply.put("MOBILE_NUM2", "919000000002");
        reply.put("SMS_KEY", "KEY");
        reply.put("SMS_ENCRYPT_STR", "REF");
        a.onResponse("MOB_NUM_REQ", reply);
        assertEquals("smsto:919000000002", started(a, Intent.ACTION_SENDTO).getDataString());
    }

    /** With no number filled in the user can type one; a bound number with MANUAL "0" stays locked. */
    @Test
    public void numberCanBeTypedWhenNoneCameFilledIn() {
        // Empty MOBILE_NUMBER with MANUAL "1": a non-null key listener means the field accepts
        // typing.
        EbookMobileNumberVarifyLogin typed = start(EbookMobileNumberVarifyLogin.class, new Intent().putExtra("MOBILE_NUMBER", "").putExtra("MANUAL", "1"));
        assertNotNull(((EditText) typed.findViewById(R.id.mobileNo)).getKeyListener());
        EbookMobileNumberVarifyLogin bound = start(EbookMobileNumberVarifyLogin.class, new Intent().putExtra("MOBILE_NUMBER", MOBILE).putExtra("MANUAL", "0"));
        // A null key listener means the EditText takes no keyboard input.
        assertNull(((EditText) bound.findViewById(R.id.mobileNo)).getKeyListener());
    }

    @Test
    public void prefilledNumberRegistersAndTheOtpLogsIn() throws Exception {
        // customerId is a static shared across tests, so every test that needs it sets it first.
        AppFonts.customerId = CIF;
        // An empty REG_KEY with MANUAL "0" describes a number already bound and locked in the
        // field.
        Intent in = new Intent().putExtra("MOBILE_NUMBER", MOBILE).putExtra("REG_KEY", "").putExtra("MANUAL", "0");
        EbookMobileNumberVarifyLogin v = start(EbookMobileNumberVarifyLogin.class, in);
        v.findViewById(R.id.Submit).performClick();
        Intent otp = started(v, "EbookOtpLogin");
        assertEquals(MOBILE, otp.getStringExtra("MOB_NUM"));
        EbookOtpLogin o = start(EbookOtpLogin.class, otp);
        EbookOtpActivity.markInactive();
        // The broadcast mimics an SmsRetriever result: SUCCESS status and a message containing the
        // OTP the bank last issued for MOBILE, so the screen receives the code without anything
        // being typed.
        o.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + BankServer.lastOtp(MOBILE) + " is your e-Passbook OTP"));
        // Reaching EbookHomeActivity shows that the OTP was accepted and the login completed.
        assertEquals(EbookHomeActivity.class.getName(), started(o, "EbookHomeActivity").getComponent().getClassName());
    }

    @Test
    public void blankOtpIsRefused() throws Exception {
        AppFonts.customerId = CIF;
        AppFonts.mobileNumber = MOBILE;
        EbookOtpLogin o = start(EbookOtpLogin.class, new Intent().putExtra("MOB_NUM", MOBILE).putExtra("CIF", CIF));
        // No OTP has been typed, so proceed must show the refusal, which the dialog helper waits
        // for.
        o.findViewById(R.id.proceed).performClick();
        assertEquals("OTP cannot be blank.", MpinTest.dialog("OTP cannot be blank."));
    }
}
