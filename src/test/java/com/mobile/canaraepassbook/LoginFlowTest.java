package com.mobile.canaraepassbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mobile.canaraepassbook.RegistrationFlowTest.*;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bankstub.BankServer;

import com.mobile.canaraepassbook.account.ParticularAccount;

import io.blackbox_vision.materialcalendarview.view.CalendarView;

import java.util.Calendar;
import java.util.Map;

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

    /** The carousel pages the promo images stored at the splash; a wrong MPIN shows the server's attempts message; the right one
     * stores the customer and accounts from 360CUST and opens home, whose analysis entry then carries the first account. */
    @Test
    public void rightMpinOpensHome() throws Exception {
        Intent start = register("135792");
        assertNull(login(start, "246801"));
        assertEquals(db.query("SELECT ADV_SL FROM PRE_ADV").size(), screen.carouselView.getPageCount());
        assertTrue(screen.carouselView.getPageCount() > 0);
        assertEquals("Invalid MPIN, 2 attempt(s) remaining.", message());
        Intent next = login(start, "135792");
        assertEquals(EbookHomeActivity.class.getName(), className(next));
        assertEquals(2, db.query("SELECT AC_NO FROM ACCOUNT WHERE CUSTID='100200301'").size());
        EbookHomeActivity home = open(next, EbookHomeActivity.class);
        home.findViewById(R.id.analysis).performClick();
        assertEquals("0101101000123", shadowOf(home).getNextStartedActivity().getStringExtra("AC_NO"));
    }

    /** The login's customer reply fills an account's details and share text, the holidays by state and month, the alerts and the offers. */
    @Test
    public void loginStoresDetailsHolidaysAlertsOffers() throws Exception {
        login(register("135792"), "135792");
        ParticularAccount account = open(new Intent().putExtra("AC_NO", "0101101000123").putExtra("TYPE", "SBA"), ParticularAccount.class);
        assertEquals(5, ((ListView) account.findViewById(android.R.id.list)).getAdapter().getCount());
        account.findViewById(R.id.share).performClick();
        assertEquals("Account Name: ASHA RAO\nAccount Number: 0101101000123\nAccount Type: SBA\nIFSC Code: NWTB0000101\nBranch : MG ROAD, BENGALURU\n",
                shadowOf(account).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        EbookHoliday picker = open(new Intent(), EbookHoliday.class);
        ListView states = dialog().getListView();
        assertEquals(3, states.getAdapter().getCount());
        states.performItemClick(null, 0, 0);
        EbookHoliday holidays = open(shadowOf(picker).getNextStartedActivity(), EbookHoliday.class);
        CalendarView calendar = holidays.findViewById(R.id.calendar_view);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = month; i < Calendar.NOVEMBER; i++) calendar.nextMonth();
        for (int i = month; i > Calendar.NOVEMBER; i--) calendar.previousMonth();
        ListView list = holidays.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kannada Rajyotsava", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.hol_descn)).getText().toString());

        assertEquals(2, ((ListView) open(new Intent(), AlertActivity.class).findViewById(R.id.listinfos)).getAdapter().getCount());
        ListView offers = open(new Intent(), Offers.class).findViewById(R.id.list_slidermenuacc);
        assertEquals("Home loans from 8.40% p.a. for salaried customers.", ((Map<?, ?>) offers.getAdapter().getItem(0)).get("description"));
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

    /** After the bank refuses a biometric login, the MPIN typed next is checked and sent, and opens home. */
    @Test
    public void typedMpinAfterRefusedBiometricLogin() throws Exception {
        Intent start = register("135792");
        db.executeSql("UPDATE LCODEPB_USERS SET USER_FINGER_PRINT='1', USER_TOKEN='OLD', USER_MOBILE_PIN='OLD'");
        screen = open(start, EbookLoginActivity.class);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertNull(await(screen));
        ((EditText) screen.findViewById(R.id.mpin)).setText("135792");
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
        Intent home = press(screen, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(EbookHomeActivity.class.getName(), className(home));
        assertTrue(home.getStringExtra("DISP_MSG").startsWith("Your last login was on "));
    }

    /** With the server down, the MPIN is checked against the stored one, offline too, and the customer stored at login opens home. */
    @Test
    public void offlineFallback() throws Exception {
        Intent start = register("135792");
        assertEquals(EbookHomeActivity.class.getName(), className(login(start, "135792")));
        BankServer.stop();
        assertNull(login(start, "246801"));
        assertEquals("Unable to process the request,Please try again.", message());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(login(start, "246801"));
        assertEquals("Invalid mPIN, Attempts 3 remaining", message());
        assertEquals(3, (int) db.query("SELECT LOGIN_ATTEMPT FROM LCODEPB_USERS").get(0).getAsInteger("LOGIN_ATTEMPT"));
        assertEquals(EbookHomeActivity.class.getName(), className(login(start, "135792")));
    }
}
