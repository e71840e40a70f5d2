/*
 * Robolectric tests that seed ACCOUNT_TRAN with rows for the current month and then check the
 * spending screens against them: the monthly line and pie charts, the two-period comparison, the
 * spend list and its filter, and the period picker. setUp inserts the same two debits and one
 * credit before every test, so each expected total comes from those rows. Tests read views and
 * charts straight from public fields and bindings, and idle the main looper wherever fragments or
 * dialogs are posted. One test starts a local bank stub and polls the database until rows fetched
 * in the background arrive. Another swaps the JVM default locale and restores it in finally.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.mobile.canaraepassbook.PBookAnalysis;
import com.mobile.canaraepassbook.PBookCompareAnalysis;
import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.SpendAnalyserFilter;
import com.mobile.canaraepassbook.SpendTransactions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AccountAnalysisFragment;
import unnamed.AnalysisTabFragment;
import unnamed.AppFonts;
import unnamed.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    /**
     * Every seeded row and every AC_NO extra use this number, so the screens find the seeded rows.
     */
    private static final String ACNO = "0101101000123";
    /**
     * This is the current month as yyyyMM. With a two-digit day appended it gives TRAN_DATE as
     * yyyyMMdd, so the rows fall inside the month+"01" to month+"28" ranges the tests pass.
     */
    private final String month = new SimpleDateFormat("yyyyMM").format(new Date());

    @Before
    public void setUp() {
        // Static state persists across tests in the same JVM, so it is reset here before each
        // screen is built.
        AppFonts.lastActivityTime = null;
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The amount is stored as text with a grouping comma. The two debits total 1200.50 + 300 =
        // 1500.5, the figure the debit charts expect. The 5000 credit must stay out of every debit
        // sum.
        tran(db, "01", "1", "D", "1,200.50", "UPI", "FOOD");
        tran(db, "02", "2", "D", "300", "ATM", "CASH");
        tran(db, "02", "3", "C", "5000", "NEFT", "SALARY");
    }

    /**
     * Builds the insert by string concatenation, so no argument may contain a single quote.
     * Balance is fixed at '0', DTL_SL at 1, and narration and description are 'N' and 'M' followed
     * by the id.
     */
    private void tran(DatabaseHelper db, String day, String id, String dc, String amt, String channel, String cat) {
        db.executeSql("INSERT INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,"
                + "TXN_DESC,CHANNEL,CATEGORY) VALUES('" + ACNO + "','" + month + day + "','" + id + "','" + dc + "','" + amt
                + "','0','N" + id + "',1,'M" + id + "','" + channel + "','" + cat + "')");
    }

    /**
     * Adds the Y values of the chart's first data set. This assumes the chart holds LineData with
     * at least one LineDataSet. Only the total is compared, so how the amounts are split across
     * points is not checked.
     */
    private static float sum(com.github.mikephil.charting.charts.LineChart chart) {
        float sum = 0;
        for (Entry e : ((LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0)).getValues()) sum += e.getY();
        return sum;
    }

    @Test
    public void compareShowsBothMonthsFromStoredRows() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Calendar.add carries across the year boundary, so in January this gives December of the
        // previous year.
        String prev = new SimpleDateFormat("yyyyMM").format(c.getTime());
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The only previous-month row is a 700 debit on day 10, which lies inside the compare
        // range 01 to 28.
        db.executeSql("INSERT INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,DTL_SL,CHANNEL,CATEGORY) VALUES('"
                + ACNO + "','" + prev + "10','9','D','700',1,'UPI','FOOD')");
        // Both ranges end on day 28, which exists in every month including February.
        PBookCompareAnalysis screen = Robolectric.buildActivity(PBookCompareAnalysis.class, new Intent().putExtra("AC_NO", ACNO)
                .putExtra("FROMDATE", month + "01").putExtra("UPTODATE", month + "28")
                .putExtra("COMPARE_FROMDATE", prev + "01").putExtra("COMPARE_UPTODATE", prev + "28")).setup().get();
        // chart1 covers the current range (1200.50 + 300 = 1500.5, with the credit left out) and
        // chart2 covers the previous month, whose only row is the 700 debit.
        assertEquals(1500.5f, sum(screen.binding.chart1), 0.01f);
        assertEquals(700f, sum(screen.binding.chart2), 0.01f);
    }

    @Test
    public void monthlyAnalysisSumsDebitsByWeek() {
        // No date extras are given, so the assertion below relies on the screen's default period
        // taking in the current-month rows.
        PBookAnalysis screen = Robolectric.buildActivity(PBookAnalysis.class,
                new Intent().putExtra("AC_NO", ACNO)).setup().get();
        LineDataSet set = (LineDataSet) ((LineData) screen.binding.lineChart.getData()).getDataSetByIndex(0);
        float sum = 0;
        for (Entry e : set.getValues()) sum += e.getY();
        assertEquals(1500.5f, sum, 0.01f);
        assertEquals(2, screen.binding.tabLayout.getTabCount());
        // Running posted work lets the pager create its fragments and fill their pie charts before
        // they are read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PieDataSet pie = (PieDataSet) ((unnamed.AnalysisTabFragment) screen.pagerAdapter.getItem(0)).binding.pieChart.getData().getDataSetByIndex(0);
        // Entry 0 is CASH (the 300 ATM debit) and entry 1 carries the FOOD debit of 1200.5. The
        // credit has no slice.
        assertEquals("CASH", pie.getEntryForIndex(0).getLabel());
        assertEquals(1200.5f, pie.getEntryForIndex(1).getValue(), 0.01f);
    }

    @Test
    public void spendListShowsDebitsAndTakesFilterQuery() {
        Intent start = new Intent().putExtra("AC_NO", ACNO).putExtra("FROMDATE", month + "01").putExtra("UPTODATE", month + "28");
        SpendTransactions screen = Robolectric.buildActivity(SpendTransactions.class, start).setup().get();
        // Only the two debits are listed.
        assertEquals(2, screen.transactionListView.getAdapter().getCount());
        screen.searchFilterButton.performClick();
        // The filter screen is answered with a hand-written QUERY that keeps only ATM rows, and
        // the list is reloaded from it, leaving the single 300 debit.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("QUERY", "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + ACNO + "' AND CHANNEL = 'ATM'"));
        assertEquals(1, screen.transactionListView.getAdapter().getCount());
    }

    /** Under a comma locale the pie labels and the spend list still read the point in the amounts. */
    @Test
    public void amountsKeepTheirPointUnderACommaLocale() {
        // Locale.setDefault changes the whole JVM, so the old value is kept and restored in
        // finally to keep it from leaking into later tests.
        Locale locale = Locale.getDefault();
        // The German locale uses a comma for decimals and a point for grouping, so any
        // locale-dependent formatting would print 1.200,5.
        Locale.setDefault(Locale.GERMANY);
        try {
            PBookAnalysis analysis = Robolectric.buildActivity(PBookAnalysis.class, new Intent().putExtra("AC_NO", ACNO)).setup().get();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int tab = 0; tab < 2; tab++) {
                Fragment f = analysis.pagerAdapter.getItem(tab);
                // The two tabs hold different fragment types, and each exposes its own pieChart
                // field.
                PieChart chart = f instanceof AnalysisTabFragment ? ((AnalysisTabFragment) f).pieChart : ((AccountAnalysisFragment) f).pieChart;
                assertEquals("\u20B91,200.5", chart.getData().getDataSetByIndex(0).getValueFormatter().getPieLabel(1200.5f, null));
            }
            SpendTransactions spend = Robolectric.buildActivity(SpendTransactions.class, new Intent().putExtra("AC_NO", ACNO)
                    .putExtra("FROMDATE", month + "01").putExtra("UPTODATE", month + "28")).setup().get();
            ListView list = spend.transactionListView;
            String amounts = "";
            // Each row is inflated through the adapter to read its tranAmount text. The space
            // after each amount means a match such as "300.00 " must end where the amount ends.
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                amounts += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tranAmount)).getText() + " ";
            // The joined text doubles as the failure message, so a failure shows what was actually
            // rendered.
            assertTrue(amounts, amounts.contains("1,200.50 ") && amounts.contains("300.00 "));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A reload that finds no rows empties the list shown before. */
    @Test
    public void emptyReloadEmptiesTheList() {
        Intent start = new Intent().putExtra("AC_NO", ACNO).putExtra("FROMDATE", month + "01").putExtra("UPTODATE", month + "28");
        SpendTransactions screen = Robolectric.buildActivity(SpendTransactions.class, start).setup().get();
        assertEquals(2, screen.transactionListView.getCount());
        // All rows are deleted after the first load, so only a fresh query can empty the list.
        new DatabaseHelper(screen).executeSql("DELETE FROM ACCOUNT_TRAN");
        screen.searchFilterButton.performClick();
        // A cancelled filter with no data still reloads the list, and the reload now returns zero
        // rows.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
        assertEquals(0, screen.transactionListView.getCount());
    }

    @Test
    public void choosingAMonthFetchesItsStatement() throws Exception {
        // The port returned here is the one the login below connects to.
        int port = bankstub.BankServer.start(0);
        try {
            AppFonts.customerId = "100200301";
            AppFonts.mobileNumber = "919876543210";
            // A session on the stub must exist before the screen sends its request.
            unnamed.ProtocolRequestTest.loginOn(port, "DEV1", "P1");
            PBookAnalysis screen = Robolectric.buildActivity(PBookAnalysis.class, new Intent().putExtra("AC_NO", ACNO)).setup().get();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -116);
            String m = new SimpleDateFormat("yyyyMM").format(c.getTime());
            screen.binding.periodButton.performClick();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            ((unnamed.DatePickerFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof unnamed.DatePickerFragment).findFirst().get()).listener.onPeriodSet(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
            DatabaseHelper db = new DatabaseHelper(screen);
            // Commas are removed before summing, so text such as "1,200.50" adds as 1200.50. SUM
            // over no rows gives NULL, which is what the loop below waits on.
            String debits = "SELECT SUM(REPLACE(TXN_AMT,',','')) T FROM ACCOUNT_TRAN WHERE TXN_DB_CR='D' AND TRAN_DATE LIKE '" + m + "%'";
            // Polls for at most 200 rounds of 50 ms (about ten seconds) while the rows arrive in
            // the background, idling the main looper so its callbacks can run.
            for (int i = 0; i < 200 && db.query(debits).get(0).getAsString("T") == null; i++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Once the rows exist, an extra wait and idle let the chart refresh before it is read.
            Thread.sleep(300);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(Float.parseFloat(db.query(debits).get(0).getAsString("T")), sum(screen.binding.lineChart), 0.01f);
        } finally {
            // The stub is stopped in finally, so a failed assertion does not leave it running for
            // later tests.
            bankstub.BankServer.stop();
        }
    }

    @Test
    public void filterReturnsQueryOfMatchingRows() {
        SpendAnalyserFilter screen = Robolectric.buildActivity(SpendAnalyserFilter.class, new Intent()
                .putExtra("AC_NO", ACNO).putExtra("FROMDATE", month + "01").putExtra("UPTODATE", month + "28")).setup().get();
        // The channel field is set directly instead of being chosen through the UI.
        screen.channel = "NEFT";
        screen.proceedButton.performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The only NEFT row is the 5000 credit, and for it the filter shows the no-results dialog
        // instead of returning.
        assertEquals("Your Search did not return any results !", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        screen.channel = "UPI";
        screen.proceedButton.performClick();
        // The successful proceed leaves its SQL in the QUERY extra of the result.
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        DatabaseHelper db = new DatabaseHelper(screen);
        db.open();
        // Running the returned SQL must give the UPI debit, whose TXN_ID is 1.
        assertEquals("1", db.query(result.getStringExtra("QUERY")).get(0).getAsString("TXN_ID"));
    }
}
