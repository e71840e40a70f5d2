/*
 * Robolectric tests for the information screens: the alerts list, the offers list and the page
 * each offer opens, the state-based holiday calendar, and profile picture capture. Each test puts
 * rows into ALERTS, OFFERS or HOLIDAY through DatabaseHelper, builds the activity, and reads list
 * rows through adapter getView or shadow list population. Moves between screens are simulated: the
 * next started intent is captured and used to build the following activity, and results come back
 * through receiveResult.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.canaraepassbook.AlertActivity;
import com.mobile.canaraepassbook.EbookHoliday;
import com.mobile.canaraepassbook.EbookHomeActivity;
import com.mobile.canaraepassbook.Offers;
import com.mobile.canaraepassbook.OffersMain;
import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.common.ProfilePicCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import io.blackbox_vision.materialcalendarview.view.CalendarView;
import unnamed.AppFonts;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // These statics persist across tests, so they are reset before each one.
        AppFonts.customerId = "C100";
        AppFonts.lastActivityTime = null;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the text of one child view. It throws if the id is missing from the row or is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alertsListNewestFirst() {
        // The second alert has the later date, which is in dd-MM-yyyy form.
        db.executeSql("INSERT INTO ALERTS VALUES('1','Old','first','01-01-2026','10:00','')");
        db.executeSql("INSERT INTO ALERTS VALUES('2','New','second','02-01-2026','11:00','')");
        AlertActivity a = Robolectric.buildActivity(AlertActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listinfos);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // Row 0 shows the newer alert, and its date and time are joined with a single space.
        assertEquals("New", text(row, R.id.alert_title));
        assertEquals("02-01-2026 11:00", text(row, R.id.alert_date));
        // Opening the screen sets this static flag to "1".
        assertEquals("1", AppFonts.alertsOpened);
    }

    @Test
    public void offerTapOpensItsPage() {
        db.executeSql("INSERT INTO OFFERS VALUES('1','Loan','https://offers.test/loan','Cheap loans')");
        Offers o = Robolectric.buildActivity(Offers.class).setup().get();
        ListView lv = o.findViewById(R.id.list_slidermenuacc);
        // In Robolectric a ListView has no child views until it is populated, so getChildAt(0)
        // needs this call.
        shadowOf(lv).populateItems();
        assertEquals("Cheap loans", text(lv.getChildAt(0), R.id.description));
        shadowOf(lv).performItemClick(0);
        // Tapping an offer starts OffersMain. The captured intent, carrying the offer's link, is
        // then used to build that page.
        Intent next = shadowOf(o).getNextStartedActivity();
        assertEquals(OffersMain.class.getName(), next.getComponent().getClassName());

        OffersMain page = Robolectric.buildActivity(OffersMain.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://offers.test/loan", shadowOf(web).getLastLoadedUrl());
        // Nothing really loads in the test, so the finish callback is fired by hand. It must hide
        // the progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://offers.test/loan");
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void holidaysPickStateThenListMonth() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM");
        String now = ym.format(cal.getTime());
        cal.add(Calendar.MONTH, 1);
        String next = ym.format(cal.getTime());
        // Kerala has one holiday this month and one next month, and Goa has one this month.
        db.executeSql("INSERT INTO HOLIDAY VALUES('1','" + now + "05','Festival','N','k1','Kerala')");
        db.executeSql("INSERT INTO HOLIDAY VALUES('2','" + next + "10','New Year','Y','k2','Kerala')");
        db.executeSql("INSERT INTO HOLIDAY VALUES('3','" + now + "07','Carnival','N','g1','Goa')");

        // Without a STATE extra the screen opens a dialog for picking a state.
        EbookHoliday first = Robolectric.buildActivity(EbookHoliday.class).setup().get();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView states = picker.getListView();
        // Goa comes first even though a Kerala row was inserted first.
        assertEquals("Goa", states.getAdapter().getItem(0));
        // Picking index 1 (Kerala) starts the screen again with that state and finishes the
        // current one.
        states.performItemClick(null, 1, 1);
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals("Kerala", restart.getStringExtra("STATE"));
        assertTrue(first.isFinishing());

        EbookHoliday h = Robolectric.buildActivity(EbookHoliday.class, restart).setup().get();
        ListView list = h.findViewById(android.R.id.list);
        // Only Festival is listed, because Carnival belongs to Goa and New Year belongs to next
        // month.
        assertEquals(1, list.getAdapter().getCount());
        // The stored yyyyMMdd is shown as dd-MM-yyyy. substring(4) is the month and substring(0,
        // 4) is the year.
        assertEquals("05-" + now.substring(4) + "-" + now.substring(0, 4), text(list.getAdapter().getView(0, null, list), R.id.hol_date));
        CalendarView calendar = h.findViewById(R.id.calendar_view);
        // Moving to the next month refills the same adapter, which then shows the next-month
        // Kerala holiday.
        calendar.nextMonth();
        assertEquals("New Year", text(list.getAdapter().getView(0, null, list), R.id.hol_descn));
        // Two dates are marked, matching the two Kerala rows.
        assertEquals(2, calendar.getMarkedDates().size());
    }

    @Test
    public void holidaysWithoutDataShowNoPicker() {
        // With an empty HOLIDAY table no picker is shown and the list stays empty.
        EbookHoliday h = Robolectric.buildActivity(EbookHoliday.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((ListView) h.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** From the home: the picked image, cropped, is saved and then shown on the home. */
    @Test
    public void profilePicPickedCroppedAndShownOnHome() throws Exception {
        EbookHomeActivity home = Robolectric.buildActivity(EbookHomeActivity.class).setup().get();
        home.findViewById(R.id.profilePic).performClick();
        // The capture screen is started for a result. Its intent is used to build that screen and
        // later to route the result back to home.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        ProfilePicCapture p = Robolectric.buildActivity(ProfilePicCapture.class, capture.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 40x30 PNG in the cache folder stands for the image the user picks.
        File picked = new File(p.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser is answered with the file's URI as if the image had been chosen.
        shadowOf(p).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.Button_crop).performClick();
        // Idling lets the save that the crop starts finish before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(p.getFilesDir(), "myProfile.jpg").length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("Success", shadowOf(p).getResultIntent().getStringExtra("output"));
        shadowOf(home).receiveResult(capture.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // The home screen shows a bitmap 512 pixels wide even though the source is only 40 pixels
        // wide.
        assertEquals(512, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.profileImage)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void profilePicCancelledCloses() {
        // Built without an intent, the screen opens the chooser at once. Cancelling the chooser
        // must finish it.
        ProfilePicCapture p = Robolectric.buildActivity(ProfilePicCapture.class).setup().get();
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
    }
}
