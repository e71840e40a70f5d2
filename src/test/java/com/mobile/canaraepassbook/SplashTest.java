/*
 * Covers the splash's normal start and its routing after onSecureProceed, which the proceed helper
 * calls directly. proceed can replace the users table with a single row carrying a given OTP flag.
 * It then points BASE_URL at the port field and polls until the splash starts another activity.
 * The port field stays 1 unless a test starts BankServer and stores its port there. At port 1 no
 * server answers, so the request fails and routing depends only on the stored row.
 */
package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The hidden protection config is not decoded, so the start ends in the check's own alert. */
    @Test
    public void startEndsInSecurityAlert() {
        // Only setup runs here; onSecureProceed is not called, so the alert comes from the
        // splash's own start.
        Robolectric.buildActivity(EbookSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        System.out.println("Screen: " + shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage());
        assertEquals("Security Alert", shadowOf(alert).getTitle().toString());
    }

    /**
     * Port written into BASE_URL by proceed; storesPromoImages replaces it with a running server's
     * port.
     */
    private int port = 1;

    private Intent proceed(String otpFlag) throws Exception {
        EbookSplashActivity splash = Robolectric.buildActivity(EbookSplashActivity.class).setup().get();
        // A null flag leaves the users table untouched, so a test's first call sees it empty.
        if (otpFlag != null) {
            ContentValues row = new ContentValues();
            row.put("TNAME", "LCODEPB_USERS");
            row.put("USER_ID", "C100");
            row.put("USER_MOBILE_NO", "9000000001");
            row.put("USER_IMEI_NO", "dev1");
            row.put("USER_NEWOTP_FLG", otpFlag);
            DatabaseHelper db = new DatabaseHelper(splash);
            // Deleting first leaves exactly one row, so each call routes on the flag passed in
            // alone.
            db.executeSql("DELETE FROM LCODEPB_USERS");
            db.insert(row);
        }
        // The static client is nulled before the new BASE_URL is saved, the same reset
        // RegistrationFlowTest makes.
        unnamed.ServerRequestClient.httpClient = null;
        unnamed.BaseEbookActivity.settings(splash).edit().putString("BASE_URL", "https://localhost:" + port + "/").commit();
        splash.onSecureProceed();
        // About ten seconds of 50 ms rounds; unlike RegistrationFlowTest.await, a new dialog does
        // not end this wait.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no next screen");
    }

    /** GETIMAGEPRE against the server stores its promo images, then routing goes on. */
    @Test
    public void storesPromoImages() throws Exception {
        port = bankstub.BankServer.start(0);
        // try/finally stops the server even when an assertion fails, since this class has no
        // @After method.
        try {
            assertEquals(EbookMobileActivity.class.getName(), proceed(null).getComponent().getClassName());
            assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).query("SELECT ADV_IMG FROM PRE_ADV").size() > 0);
        } finally {
            bankstub.BankServer.stop();
        }
    }

    /** Without the server the request fails and routing runs on the stored user row. */
    @Test
    public void routesByStoredUser() throws Exception {
        // This first call runs before any row is inserted, so with an empty users table routing
        // goes to the mobile number screen.
        assertEquals(EbookMobileActivity.class.getName(), proceed(null).getComponent().getClassName());
        // Flag "0" on the stored user routes to login.
        assertEquals(EbookLoginActivity.class.getName(), proceed("0").getComponent().getClassName());
        // Flag "1" routes to the OTP screen, whose intent carries the row's USER_ID as CIF and
        // USER_MOBILE_NO as MOB_NUM.
        Intent otp = proceed("1");
        assertEquals(EbookOtpActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("C100", otp.getStringExtra("CIF"));
        assertEquals("9000000001", otp.getStringExtra("MOB_NUM"));
    }
}
