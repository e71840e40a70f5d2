package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mobile.canaraepassbook.RegistrationFlowTest.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import bankstub.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppFonts;
import unnamed.DatabaseHelper;

/** MPIN login against the stand-in bank server after registering through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final RegistrationFlowTest server = new RegistrationFlowTest();
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
        AppFonts.appVersion = null;
    }

    private EbookLoginActivity screen;

    private Intent login(Intent start, String mpin) throws Exception {
        screen = open(start, EbookLoginActivity.class);
        // the sixth digit sends LOGIN by itself
        ((EditText) screen.findViewById(R.id.mpin)).setText(mpin);
        return await(screen);
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent press(Activity screen, int button) throws Exception {
        dialog().getButton(button).performClick();
        return await(screen);
    }

    /** The carousel pages the promo images stored at the splash; a wrong MPIN shows the server's attempts message; the right one opens home. */
    @Test
    public void rightMpinOpensHome() throws Exception {
        Intent start = register("135792");
        assertNull(login(start, "246801"));
        assertEquals(db.query("SELECT ADV_SL FROM PRE_ADV").size(), screen.carouselView.getPageCount());
        assertTrue(screen.carouselView.getPageCount() > 0);
        assertEquals("Invalid MPIN, 2 attempt(s) remaining.", message());
        assertEquals(EbookHomeActivity.class.getName(), className(login(start, "135792")));
    }

    /** With biometric login on, the prompt's success sends the stored MPIN and opens home. */
    @Test
    public void biometricLoginOpensHome() throws Exception {
        Intent start = register("135792");
        db.executeSql("UPDATE LCODEPB_USERS SET USER_FINGER_PRINT='1'");
        screen = open(start, EbookLoginActivity.class);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(EbookHomeActivity.class.getName(), className(await(screen)));
    }

    /** Forgot MPIN asks first; Yes sends REGENOTP and opens the OTP screen with a fresh OTP. */
    @Test
    public void forgotMpinOpensOtpScreen() throws Exception {
        Intent start = register("135792");
        screen = open(start, EbookLoginActivity.class);
        screen.findViewById(R.id.forgotPass).performClick();
        Intent otp = press(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals(EbookOtpActivity.class.getName(), className(otp));
        assertEquals(MOBILE, otp.getStringExtra("MOB_NUM"));
        assertTrue(BankServer.lastOtp(MOBILE).matches("\\d{6}"));
    }

    /** A device the bank no longer knows gets STATUS D: OK wipes the local tables and restarts at the splash. */
    @Test
    public void deregisteredDeviceIsWiped() throws Exception {
        Intent start = register("135792");
        db.executeSql("UPDATE LCODEPB_USERS SET USER_IMEI_NO='OTHER'");
        assertNull(login(start, "135792"));
        assertEquals(EbookSplashActivity.class.getName(), className(press(screen, DialogInterface.BUTTON_POSITIVE)));
        assertEquals(0, db.query("SELECT * FROM LCODEPB_USERS").size());
    }

    /** An unsupported build may only update; an old one may update later and go home. */
    @Test
    public void updateDialogs() throws Exception {
        Intent start = register("135792");
        AppFonts.appVersion = "0.8";
        assertNull(login(start, "135792"));
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(AppFonts.updateUrl, press(screen, DialogInterface.BUTTON_POSITIVE).getDataString());
        AppFonts.appVersion = "0.9";
        assertNull(login(start, "135792"));
        assertEquals(EbookHomeActivity.class.getName(), className(press(screen, DialogInterface.BUTTON_NEGATIVE)));
    }

    /** With the server down, the MPIN is checked against the stored one and the stored customer opens home. */
    @Test
    public void offlineFallback() throws Exception {
        Intent start = register("135792");
        ContentValues customer = new ContentValues();
        customer.put("TNAME", "CUSTOMER");
        customer.put("CUSTID", "100200301");
        customer.put("CUSTNAME", "ASHA RAO");
        db.insert(customer);
        BankServer.stop();
        assertNull(login(start, "246801"));
        assertEquals(4, (int) db.query("SELECT LOGIN_ATTEMPT FROM LCODEPB_USERS").get(0).getAsInteger("LOGIN_ATTEMPT"));
        assertEquals(EbookHomeActivity.class.getName(), className(login(start, "135792")));
    }
}
