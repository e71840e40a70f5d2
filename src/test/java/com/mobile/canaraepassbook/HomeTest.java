/*
 * Drives the home and logout screens under Robolectric through their dialogs and buttons. It
 * checks the session fields in the static AppFonts class and which activity each tap starts. The
 * tests share state through those static fields and the app's database, so each test sets what it
 * needs before building its activity.
 */
package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.canaraepassbook.account.AccountTran;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The home shows its DISP_MSG; logout asks first, then ends the session on the logout screen. */
    @Test
    public void messageThenLogout() {
        // The DISP_MSG extra is expected back as the message of an alert that is posted during
        // setup, so the looper is drained before the alert is read.
        Intent start = new Intent().putExtra("DISP_MSG", "Welcome back");
        EbookHomeActivity home = Robolectric.buildActivity(EbookHomeActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome back", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        shown.dismiss();

        // The flag is set here so the test can see logout clear it.
        unnamed.AppFonts.isLoggedIn = true;
        home.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, the flag must be false and the logout screen must be the
        // next activity started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, unnamed.AppFonts.isLoggedIn);
        assertEquals(UserLogoutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rating the app in the store at logout still clears the customer and the session token. */
    @Test
    public void rateInStoreAtLogoutClearsTheSession() {
        // Both values are set before the logout screen is built, so the test can see them cleared.
        unnamed.AppFonts.customerId = "C100";
        unnamed.AppFonts.sessionToken = "T1";
        Robolectric.buildActivity(UserLogoutActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        // A five-star rating is submitted, and both fields must then be null.
        rating.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(unnamed.AppFonts.customerId);
        assertNull(unnamed.AppFonts.sessionToken);
    }

    /** Each menu button opens its screen; analysis and transactions get the customer's first account. */
    @Test
    public void buttonsOpenTheirScreens() {
        ContentValues account = new ContentValues();
        // TNAME and CUSTID tie this row to customer C100, the id set below, so the home uses this
        // row's AC_NO as the first account.
        account.put("TNAME", "ACCOUNT");
        account.put("CUSTID", "C100");
        account.put("AC_NO", "0101100200301");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insert(account);
        unnamed.AppFonts.customerId = "C100";
        EbookHomeActivity home = Robolectric.buildActivity(EbookHomeActivity.class).setup().get();
        // ids and screens are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.accounts, R.id.statement, R.id.transactions, R.id.ledger, R.id.analysis, R.id.alerts, R.id.holidays, R.id.feedback,
                R.id.offers, R.id.changeMpin, R.id.biometric};
        Class<?>[] screens = {EbookAccount.class, EbookAcStatement.class, AccountTran.class, EbookLedger.class, PBookAnalysis.class, AlertActivity.class,
                EbookHoliday.class, Feedback.class, Offers.class, EbookChangeMpin.class, BioMetricSetting.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the analysis and transactions screens are checked for the AC_NO extra.
            if (screens[i] == PBookAnalysis.class || screens[i] == AccountTran.class) assertEquals("0101100200301", next.getStringExtra("AC_NO"));
        }
    }
}
