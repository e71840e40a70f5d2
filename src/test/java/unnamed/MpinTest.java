/*
 * Tests the change-MPIN, biometric-setting and fingerprint-disclaimer screens, each built fresh
 * under Robolectric. setUp resets the static AppFonts session and inserts a local LCODEPB_USERS
 * row holding the encoded MPIN 135790; the screens check against this row and update it, and
 * user() reads it back for assertions. Tests that need the bank call server, which starts
 * BankServer and either registers and logs in through ProtocolRequestTest or only connects. The
 * static dialog helper is also used by the other test classes to wait for a message that appears
 * after a network reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import bankstub.BankServer;

import com.mobile.canaraepassbook.BioMetricSetting;
import com.mobile.canaraepassbook.EbookChangeMpin;
import com.mobile.canaraepassbook.FingerprintDisclaimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change MPIN, biometric setting and fingerprint disclaimer, against the stand-in server where they talk to it. */
@RunWith(RobolectricTestRunner.class)
public class MpinTest {
    private static final String MOBILE = "919876543210", CIF = "100200301", DEV = "DEV1";
    /**
     * Helper over the application's local database; setUp inserts the customer row and user reads
     * it back.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        AppFonts.customerId = CIF;
        AppFonts.mobileNumber = MOBILE;
        AppFonts.imeiNumber = AppFonts.deviceId = DEV;
        AppFonts.lastActivityTime = null;
        // Starting false puts each biometric test in the disabled state.
        AppFonts.fingerprintEnabled = false;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The stored PIN uses the same encoding as pin, so a typed 135790 matches it and 999999 or
        // 111111 do not.
        db.executeSql("INSERT INTO LCODEPB_USERS(USER_ID,USER_IMEI_NO,USER_MOBILE_PIN) VALUES('" + CIF + "','" + DEV + "','" + pin("135790") + "')");
    }

    @After
    public void tearDown() {
        BankServer.stop();
    }

    /**
     * Encodes a PIN with the customer id and the mobile number joined to the device id, the same
     * inputs used for the bank registration, so local and server PINs agree.
     */
    private static String pin(String p) {
        return PinEncoder.encode(p, CIF, MOBILE + DEV);
    }

    /**
     * Same build steps as SilentSmsTest.start, but without loading certificates or tracking the
     * screen.
     */
    private static <T extends Activity> T start(Class<T> type) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type);
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return c.setup().get();
    }

    /** Starts the server and, when login is true, registers and logs the customer in with 135790. */
    private ProtocolRequestTest.Screen server(boolean login) throws Exception {
        int port = BankServer.start(0);
        if (login) return ProtocolRequestTest.loginOn(port, DEV, pin("135790"));
        return ProtocolRequestTest.connect(port);
    }

    /** Waits until the latest dialog shows the message, and returns what the latest dialog shows. */
    public static String dialog(String expected) throws Exception {
        // shown starts null, so the loop runs at least once; expected must not be null because
        // expected.equals is called on it.
        String shown = null;
        // Up to 500 rounds of 20 ms, about 10 s, idling the main looper each round so that posted
        // dialogs are shown.
        for (int i = 0; i < 500 && !expected.equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // android.R.id.message is the message view of a platform AlertDialog; a dialog without
            // it yields null.
            TextView m = d == null ? null : d.findViewById(android.R.id.message);
            shown = m == null ? null : String.valueOf(m.getText());
            if (!expected.equals(shown)) Thread.sleep(20);
        }
        // Returns the last text seen, so after a timeout assertEquals reports the text that was
        // actually shown.
        return shown;
    }

    private ContentValues user() {
        // get(0) relies on the row inserted in setUp.
        return db.query("SELECT * FROM LCODEPB_USERS WHERE USER_ID='" + CIF + "'").get(0);
    }

    @Test
    public void changeMpinSendsAndStoresTheNewPin() throws Exception {
        server(true);
        EbookChangeMpin a = start(EbookChangeMpin.class);
        // No button is clicked; once all three fields are filled, the test waits for the result
        // dialog.
        a.oldMpinEditTxt.setText("135790");
        a.newMpinEditTxt.setText("481526");
        a.confirmMpinEditTxt.setText("481526");
        assertEquals("mPin changed Successfully.", dialog("mPin changed Successfully."));
        // The new PIN is written to the local row with the same encoding.
        assertEquals(pin("481526"), user().getAsString("USER_MOBILE_PIN"));
    }

    @Test
    public void wrongCurrentMpinIsRefusedAndCleared() throws Exception {
        // No server is started: the wrong current MPIN is refused against the local row and the
        // field is cleared.
        EbookChangeMpin a = start(EbookChangeMpin.class);
        a.oldMpinEditTxt.setText("999999");
        assertEquals("Invalid Current MPIN.", dialog("Invalid Current MPIN."));
        assertEquals("", a.oldMpinEditTxt.getText().toString());
    }

    @Test
    public void sameCurrentAndNewMpinIsRefused() throws Exception {
        EbookChangeMpin a = start(EbookChangeMpin.class);
        a.oldMpinEditTxt.setText("135790");
        a.newMpinEditTxt.setText("135790");
        a.confirmMpinEditTxt.setText("135790");
        assertEquals("Current MPIN & New MPIN cannot be same", dialog("Current MPIN & New MPIN cannot be same"));
        assertEquals("", a.newMpinEditTxt.getText().toString());
    }

    @Test
    public void changeMpinFailedOnServerKeepsStoredPin() throws Exception {
        // Without a login the bank answers Session Expired, and the local PIN stays the encoded
        // 135790.
        server(false);
        EbookChangeMpin a = start(EbookChangeMpin.class);
        a.oldMpinEditTxt.setText("135790");
        a.newMpinEditTxt.setText("481526");
        a.confirmMpinEditTxt.setText("481526");
        assertEquals("Session Expired! Please LOGIN again", dialog("Session Expired! Please LOGIN again"));
        assertEquals(pin("135790"), user().getAsString("USER_MOBILE_PIN"));
    }

    @Test
    public void enablingBiometricRegistersTheToken() throws Exception {
        server(true);
        BioMetricSetting a = start(BioMetricSetting.class);
        // Checking the switch opens a PIN dialog; the idle lets it show before the PIN is typed.
        a.finger.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        a.inputPin.setText("135790");
        assertEquals("Biometric Login Enabled Successfully!", dialog("Biometric Login Enabled Successfully!"));
        assertEquals("1", user().getAsString("USER_FINGER_PRINT"));
        // The token kept in AppFonts.biometricToken is also stored in USER_TOKEN.
        assertEquals(AppFonts.biometricToken, user().getAsString("USER_TOKEN"));
        assertTrue(AppFonts.fingerprintEnabled);
    }

    /** OK pressed after the sixth digit sends no second token: the one stored is the one the bank logs in with. */
    @Test
    public void okAfterSixthDigitKeepsOneToken() throws Exception {
        ProtocolRequestTest.Screen bank = server(true);
        BioMetricSetting a = start(BioMetricSetting.class);
        a.finger.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog pinDialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        a.inputPin.setText("135790");
        // OK is pressed only if the dialog is still open after the sixth digit; either way the
        // bank must end with a single token.
        if (pinDialog.isShowing()) pinDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("Biometric Login Enabled Successfully!", dialog("Biometric Login Enabled Successfully!"));
        // A LOGIN with TOKEN that returns S shows that the stored token is the one the bank holds.
        assertEquals("S", bank.call("LOGIN", "TOKEN", AppFonts.biometricToken).get("STATUS"));
    }

    @Test
    public void wrongPinLeavesBiometricOff() throws Exception {
        server(true);
        BioMetricSetting a = start(BioMetricSetting.class);
        a.finger.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // 111111 does not match the stored 135790.
        a.inputPin.setText("111111");
        assertEquals("Incorrect MPIN. Biometric login not enabled.", dialog("Incorrect MPIN. Biometric login not enabled."));
        assertEquals("0", user().getAsString("USER_FINGER_PRINT"));
        assertFalse(AppFonts.fingerprintEnabled);
    }

    @Test
    public void disablingBiometricClearsTheFlag() throws Exception {
        server(true);
        // Set before start, so the screen opens in the enabled state and unchecking the switch
        // disables it.
        AppFonts.fingerprintEnabled = true;
        BioMetricSetting a = start(BioMetricSetting.class);
        a.finger.setChecked(false);
        assertEquals("Biometric Login Disabled Successfully!", dialog("Biometric Login Disabled Successfully!"));
        assertEquals("0", user().getAsString("USER_FINGER_PRINT"));
        assertFalse(AppFonts.fingerprintEnabled);
    }

    @Test
    public void fingerprintDisclaimerEnablesLocally() throws Exception {
        // No server is started: proceed writes the flag to the local row and to AppFonts.
        FingerprintDisclaimer a = start(FingerprintDisclaimer.class);
        a.proceedButton.performClick();
        assertEquals("Finger Print Enabled Successfully!", dialog("Finger Print Enabled Successfully!"));
        assertEquals("1", user().getAsString("USER_FINGER_PRINT"));
        assertTrue(AppFonts.fingerprintEnabled);
    }
}
