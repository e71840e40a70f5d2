/*
 * Shows a spending analysis for one account over one calendar month, drawn from the local
 * ACCOUNT_TRAN table as a weekly debit line chart and a per-channel debit bar chart, with two
 * tabbed fragments alongside. Picking a month sets the static fromDate and toDate and sends an
 * ACSTAT request. onResponse then either has LoadTransactionsTask store the returned transactions
 * in the background, or inserts a NO_ROW placeholder for an empty month; both paths end by
 * redrawing the charts and refreshing the pager. The static account and date fields are shared
 * with TabPagerAdapter, which copies them into each fragment's argument Bundle. Compact number
 * formatters put rupee-prefixed short labels such as 1.2k on the chart.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import unnamed.AccountAnalysisFragment;
import unnamed.AnalysisBinding;
import unnamed.AnalysisTabFragment;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.databinding.DataBindingUtil;
import unnamed.DatabaseHelper;
import unnamed.DatePickerFragment;
import unnamed.ParamMap;
import unnamed.RecordList;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

/**
 * onCreate must run before any chart or database method, because it creates dbHelper, binds
 * lineChart and barChart and sets the initial month. Every later redraw goes through
 * renderPeriodChart.
 */
public class PBookAnalysis extends BaseEbookActivity {
    public AnalysisBinding binding;
    /**
     * Period bounds in yyyyMMdd form. fromDate is the first day and toDate the last day of the
     * chosen month; onCreate and applyPeriod set them. They are static so the static
     * TabPagerAdapter can read them, and they outlive any one instance. The compare pair is filled
     * only by applyComparePeriod and passed on to the comparison screen.
     */
    public static String accountNumber = "", fromDate = "", toDate = "",
            compareFromDate = "", compareToDate = "";
    public Activity activity;
    /**
     * Holds the last ACSTAT response that had a non-empty TRAN_DETAILS list. It is set just before
     * LoadTransactionsTask starts, and saveTransactionsFromResponse reads it from the background
     * thread.
     */
    public static ParamMap responseData;
    /**
     * year and month are overwritten with the current date each time a picker opens, and are
     * passed as the picker's initial selection.
     */
    public int year;
    public int month;
    public Context context;
    public static ArrayList<HashMap<String, String>> transactionRows = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;

    public Button comparePeriodButton, spendTransactionsButton;
    public DatabaseHelper dbHelper;
    /**
     * Code used to start SpendTransactions. onActivityResult rebuilds the tabs and charts only
     * when the returning request carries this value, whatever the result code.
     */
    public static int requestCode = 10;
    public XAxis xAxis;
    public YAxis yAxis;
    /**
     * Rebuilt on every renderPeriodChart call as "week 1", "week 2" and so on, one label per week
     * bucket, so label i matches line point i.
     */
    public List<String> weekLabels;

    public LineChart lineChart;
    public BarChart barChart;

    public Typeface typefacePrimary, typefaceSecondary;

    public ImageView homeIcon;
    public ImageView backIcon;
    public ImageView logoutIcon;

    /**
     * dd-MM-yyyy forms of the selected month's first and last day. buildRequestPayload derives
     * them from fromDate, they go to the server, and onResponse later reads them back.
     */
    public String fromDateDisplay = "";
    public String toDateDisplay = "";
    /**
     * Removed from amount strings by stripCurrencySymbols before they are parsed as numbers.
     */
    public static String rupeeSymbol = "₹";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity forward and clears the activities
     * above it, and finish() also drops this screen.
     */
    private void onHomeClicked(View view) {
        Intent intent = new Intent(getApplicationContext(), EbookHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    private void onBackClicked(View view) {
        finish();
    }


    /**
     * Opens the month picker. The chosen month reaches applyPeriod through the picker's listener.
     */
    private void onPeriodButtonClicked(View view) {
        showPeriodPicker();
    }



    /**
     * Maps each unit threshold to its suffix. floorEntry returns the largest threshold not above a
     * value, which picks the unit; the static block fills all three maps in ascending powers of a
     * thousand.
     */
    public static final NavigableMap<Long, String> LONG_UNITS = new TreeMap<>();
    public static final NavigableMap<Float, String> FLOAT_UNITS;
    public static final NavigableMap<Double, String> DOUBLE_UNITS;


    /**
     * Shortens a whole number to at most one decimal plus a unit suffix. Worked values: 999 gives
     * "999". 1234 picks 1000 "k", divides by 100 to get 12, and since 1.2 differs from 1 it
     * returns "1.2k". 2000 gives 20, where 2.0 equals 2, so it returns "2k". 15000 gives 150,
     * which is not below 100, so it returns "15k".
     */
    public static String formatCompactLong(long value) {

        // Long.MIN_VALUE has no positive counterpart, so negating it would overflow back to
        // itself. Moving it up by one lets the sign branch below work.
        if (value == Long.MIN_VALUE) return formatCompactLong(Long.MIN_VALUE + 1);

        // The magnitude is formatted on its own and a minus sign is put in front, so -1500 gives
        // "-1.5k".
        if (value < 0) return "-" + formatCompactLong(-value);

        if (value < 1000) return Long.toString(value); //deal with easy case

        final Map.Entry<Long, String> unitEntry = LONG_UNITS.floorEntry(value);

        final Long divideBy = unitEntry.getKey();
        final String suffix = unitEntry.getValue();

        // Dividing by a tenth of the unit keeps one extra digit. The result is ten times the
        // number that will be shown.
        final long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal appears only when the shown number is below 10 units and its tenths digit is
        // not zero. So 12.5k is printed as "12k", while 1.5k keeps its decimal.
        final boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);

        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Double variant used for chart value labels. The value is first rounded to two places by
     * formatting with "#0.00" and parsing the text back. Values under 1000 print through
     * Double.toString, so 250 becomes "250.0". Larger values go through the same unit lookup as
     * the long version: 1500.0 picks "k", divided by 100 gives 15.0, and the result is "1.5k".
     */
    public static String formatCompactDouble(Double value) {

        Double formatted = Double.valueOf(new DecimalFormat("#0.00").format(value));

        if (formatted == Double.MIN_VALUE) return formatCompactDouble(1.0);

        // Negative input is formatted by magnitude and prefixed with a minus sign.
        if (formatted < 0) return "-" + formatCompactDouble(-formatted);

        if (formatted < 1000) return Double.toString(formatted); //deal with easy case

        final Map.Entry<Double, String> unitEntry = DOUBLE_UNITS.floorEntry(formatted);

        final Double divideBy = unitEntry.getKey();
        final String suffix = unitEntry.getValue();

        // Both operands are Double here, so unlike the long version nothing is cut off and the
        // fractional digits carry into the output.
        final Double truncated = formatted / (divideBy / 10); //the number part of the output times 10
        final boolean hasDecimal = truncated < 100d && (truncated / 10d) != ((truncated / 10));

        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10d) + suffix;
    }

    static {

        // Thresholds go up by a factor of 1000 from k to E. The long map tops out below
        // Long.MAX_VALUE, so floorEntry always finds a key for any value of 1000 or more.
        LONG_UNITS.put(1000L, "k");
        LONG_UNITS.put(1000000L, "M");
        LONG_UNITS.put(1000000000L, "G");
        LONG_UNITS.put(1000000000000L, "T");
        LONG_UNITS.put(1000000000000000L, "P");
        LONG_UNITS.put(1000000000000000000L, "E");

        FLOAT_UNITS = new TreeMap<>();
        FLOAT_UNITS.put(1000f, "k");
        FLOAT_UNITS.put(1000000f, "M");
        FLOAT_UNITS.put(1000000000f, "G");
        FLOAT_UNITS.put(1000000000000f, "T");
        FLOAT_UNITS.put(1000000000000000f, "P");
        FLOAT_UNITS.put(1000000000000000000f, "E");

        DOUBLE_UNITS = new TreeMap<>();
        DOUBLE_UNITS.put(1000d, "k");
        DOUBLE_UNITS.put(1000000d, "M");
        DOUBLE_UNITS.put(1000000000d, "G");
        DOUBLE_UNITS.put(1000000000000d, "T");
        DOUBLE_UNITS.put(1000000000000000d, "P");
        DOUBLE_UNITS.put(1000000000000000000d, "E");
    }


    /**
     * Pager source for the two analysis tabs. fragmentList and titleList are parallel lists, so
     * index i gives both the page and its tab title. The class is static, so it reads the outer
     * class's static account and date fields rather than instance state.
     */
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> titleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * The Bundle copies the account and dates as they stand at the time of the call. Later
         * period changes reach already-built fragments only through getItemPosition.
         */
        public void addFragment(Fragment fragment, String title) {
            Bundle bundle = new Bundle();
            bundle.putString("ACC_NUM", accountNumber);
            bundle.putString("START_DATE", fromDate);
            bundle.putString("END_DATE", toDate);
            fragment.setArguments(bundle);
            this.fragmentList.add(fragment);
            this.titleList.add(title);
        }

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        /**
         * ViewPager calls this for each live fragment when notifyDataSetChanged runs. Before
         * returning, it pushes the current account and range into the fragment.
         * AccountAnalysisFragment gets them through applyBundle and AnalysisTabFragment through
         * loadArguments. The inherited PagerAdapter result is POSITION_UNCHANGED, so the existing
         * fragments are updated in place and not recreated.
         */
        @Override
        public int getItemPosition(Object object) {

            if (object instanceof AccountAnalysisFragment) {
                Bundle bundle = new Bundle();
                bundle.putString("ACC_NUM", accountNumber);
                bundle.putString("START_DATE", fromDate);
                bundle.putString("END_DATE", toDate);
                ((AccountAnalysisFragment) object).applyBundle(bundle);
            } else if (object instanceof AnalysisTabFragment) {
                Bundle analysisBundle = new Bundle();
                analysisBundle.putString("ACC_NUM", accountNumber);
                analysisBundle.putString("START_DATE", fromDate);
                analysisBundle.putString("END_DATE", toDate);
                ((AnalysisTabFragment) object).loadArguments(analysisBundle);
            }
            return super.getItemPosition(object);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return this.titleList.get(position);
        }

    }





    /**
     * Static accessor for the SpendTransactions request code, compared again in onActivityResult.
     */
    public static int getRequestCode() {
        return requestCode;
    }


    public class LoadTransactionsTask extends AsyncTask<String, String, String> {
        public LoadTransactionsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            boolean syncStatus = false;
            // Only the two transaction request types do any work. Any other type comes back with
            // the flag false and, in onPostExecute, neither redraws nor shows an error.
            if (params[0].equalsIgnoreCase("REFRESH_ACC_TRAN") || params[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")) {
                // The placeholder cleanup runs after the save, so a month that now has real rows
                // loses its NO_ROW marker before the charts are redrawn.
                syncStatus = saveTransactionsFromResponse();
                deleteNoRowTransactions();
            }
            return params[0] + "@@@" + syncStatus;
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute already runs on the main thread, so runOnUiThread here runs
            // hideProgress immediately.
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgress();
                }
            });

            // A true flag means rows were stored, so both charts are rebuilt and the pager pushes
            // the new range into its fragments. A false flag for a transaction request means
            // nothing was stored, so the screen shows an error and closes.
            String status[] = result.split("@@@");
            if (status[1].equalsIgnoreCase("true")) {
                refreshCharts(PBookAnalysis.this);
                getPagerAdapter(PBookAnalysis.this).notifyDataSetChanged();
            }
            else if(status[0].equalsIgnoreCase("REFRESH_ACC_TRAN") || status[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")){
                showErrorAndFinish("Transaction details not found!");
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                public void run() {
                    // Shows the progress indicator before doInBackground starts. It stays up until
                    // onPostExecute hides it.
                    showProgress();
                }
            });
        }

    }

    /**
     * Rebuilds the pager with two fresh fragments, so they take their arguments from the current
     * static account and dates. It then reapplies the tab font and redraws both charts. This
     * mirrors the tail of onCreate and runs after SpendTransactions returns.
     */
    public void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AnalysisTabFragment(), getResources().getString(R.string.lblpbook23));
        pagerAdapter.addFragment(new AccountAnalysisFragment(), getResources().getString(R.string.lblpbook22));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Walks the tab strip's child views and gives every TextView inside each tab the shared
        // tab font.
        ViewGroup vg = (ViewGroup) binding.tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(AppFonts.tabFont);
                }
            }
        }
        renderPeriodChart();
    }


    /**
     * Static wrappers such as this one and the three below let nested and anonymous classes, and
     * other code holding an instance, reach the instance methods.
     */
    public static void refreshCharts(PBookAnalysis analysis) {
        analysis.renderPeriodChart();

    }

    public static PBookAnalysis.TabPagerAdapter getPagerAdapter(PBookAnalysis pBookAnalysis) {
        return pBookAnalysis.pagerAdapter;
    }

    public void onClick(View v) {

    }

    public static void openComparePicker(PBookAnalysis pBookAnalysis) {
        pBookAnalysis.showComparePicker();
    }

    public static void runDeleteNoRowTransactions(PBookAnalysis analysis) {
        analysis.deleteNoRowTransactions();
    }

    /**
     * Quotes a value for inline SQL. String.valueOf turns null into the text "null" first, and
     * sqlEscapeString wraps the result in single quotes and doubles any inner quote, so it's
     * becomes 'it''s'.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // Removes the placeholder rows of months that meanwhile have real transactions
    public final void deleteNoRowTransactions() {
        // The database is opened here and closed in the finally block, so callers must not rely on
        // it staying open afterwards. Any query or date-parse failure ends the loop silently.
        dbHelper.open();
        try {
            String frmDate = "";
            String toDate = "";
            // Placeholder rows are marked only by a narration starting with NO_ROW@@@. onResponse
            // writes them for months the server reported as empty.
            String dQuery = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber) + " AND TXN_NARRATION LIKE 'NO_ROW@@@%'";
            ArrayList<ContentValues> delRows = dbHelper.rawQuery(dQuery);
            for (int i = 0; i < delRows.size(); i++) {
                String tranDate = delRows.get(i).getAsString("TRAN_DATE");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date date = formatter.parse(tranDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Takes the calendar month of each placeholder's date. A placeholder in a 30-day
                // month gives bounds running from day 01 to day 30 of that month.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
                frmDate = formatter.format(cal.getTime());
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                toDate = formatter.format(cal.getTime());
                // Looks for rows in the same month whose narration differs from this placeholder's
                // own. The bounds are spliced in as bare numbers and TRAN_DATE is cast to a
                // number, so the yyyyMMdd values compare numerically.
                String cntQuery = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber) + " AND CAST(TRAN_DATE AS NUMBER) BETWEEN " + frmDate + " AND " + toDate + " AND TXN_NARRATION <> " + sqlText(delRows.get(i).getAsString("TXN_NARRATION"));
                ArrayList<ContentValues> countRows = dbHelper.rawQuery(cntQuery);
                // When such rows exist the month has real data, so every placeholder for this
                // account in that month is deleted, not just the current one.
                if (countRows.size() > 0) {
                    String delQuery = "DELETE FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber) + " AND CAST(TRAN_DATE AS NUMBER) BETWEEN " + frmDate + " AND " + toDate + " AND TXN_NARRATION LIKE 'NO_ROW@@@%'";
                    dbHelper.rawQuery(delQuery);
                }
            }

        } catch (Exception e) {
        } finally {
            dbHelper.close();

        }
    }


    /**
     * Only ACSTAT is acted on; any other request type is ignored.
     */
    public void requestSync(String reqType) {
        if (reqType.equalsIgnoreCase("ACSTAT")) {
            runAsyncRequest(reqType);
        }
    }

    @Override
    public ParamMap buildRequestPayload(String requestType, ParamMap requestPayload) {
        SimpleDateFormat inputDf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputDf = new SimpleDateFormat("dd-MM-yyyy");
        if (requestType.equalsIgnoreCase("ACSTAT")) {
            try {
                Date date = inputDf.parse(fromDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                fromDateDisplay = outputDf.format(calendar.getTime());
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                toDateDisplay = outputDf.format(calendar.getTime());
            } catch (ParseException e) {
            }
            requestPayload.put("EXECUTOR_TOKEN", requestType);
            requestPayload.put("MOBILE_NUMBER", AppFonts.mobileNumber);
            requestPayload.put("CUSTOMER_ID", AppFonts.customerId);
            requestPayload.put("ACCOUNT_NUM", accountNumber);
            requestPayload.put("FROM_DATE", fromDateDisplay);
            requestPayload.put("UPTO_DATE", toDateDisplay);
        }
        return requestPayload;
    }

    @Override
    public void onResponse(String caller, ParamMap response) {
        try {
            // networkCheck stays false while the response is handled. The finally block sets it
            // back to true on every path, including the early return for STATUS "D" and any
            // exception.
            networkCheck = false;
            if (response.containsKey("STATUS")) {
                // A STATUS of "D" shows the base class error message, resets through dbHelper, and
                // skips all account handling.
                if (response.get("STATUS").equals("D")) {
                    showMessageAndReset(getErrorMessage(), dbHelper);
                    return;
                }
            }
            if (caller.equals("ACSTAT")) {
                // The account branch runs only when requestFailed() returns false. Otherwise an
                // error dialog is shown.
                if (!requestFailed()) {
                    // Both dates are still dd-MM-yyyy here. The sync-date row is only updated,
                    // never inserted, so an account without a row in ACNO_SYNC_DATE keeps none.
                    String UPTO_DATE = toDateDisplay, FROM_DATE = fromDateDisplay;
                    dbHelper.open();
                    ArrayList<ContentValues> accountSyncDate = dbHelper.rawQuery("SELECT * FROM ACNO_SYNC_DATE WHERE  ACNUM=" + sqlText(accountNumber));
                    if (accountSyncDate.size() > 0) {
                        dbHelper.rawQuery("UPDATE ACNO_SYNC_DATE SET SYNC_END_DATE = " + sqlText(FROM_DATE) + "  WHERE ACNUM=" + sqlText(accountNumber));
                    }
                    dbHelper.close();
                    // A response leads to one of three outcomes. A non-empty TRAN_DETAILS list is
                    // stored by the background task. An empty or null list shows an error. A
                    // NO_ROW key, checked only when TRAN_DETAILS is absent, records the month as
                    // having no transactions.
                    if (response.containsKey("TRAN_DETAILS")) {
                        RecordList lastTxns = (RecordList) response.get("TRAN_DETAILS");
                        if (lastTxns != null && lastTxns.size() > 0) {
                            // Load transaction JSON
                            PBookAnalysis.responseData = response;
                            // responseData must be assigned before execute, because doInBackground
                            // reads the static field and not the local response.
                            new PBookAnalysis.LoadTransactionsTask().execute("LOAD_MORE_ACC_TRAN");
                        } else {
                            showErrorDialog("Account Details not found.");
                        }
                    } else if (response.containsKey("NO_ROW")) {
                        java.text.DateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                        java.text.DateFormat dd_mm_yyyy = new SimpleDateFormat("dd-MM-yyyy");
                        // UPTO_DATE is turned back into yyyyMMdd, so the placeholder is dated on
                        // the month's last day and its TXN_ID is that date followed by six zeros.
                        // Its amount and balance are '0', so it adds nothing to the chart totals.
                        UPTO_DATE = yyyyMMdd.format(dd_mm_yyyy.parse(UPTO_DATE));
                        dbHelper.open();
                        // Placeholder row marking a month without transactions
                        dbHelper.rawQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES (" + sqlText(accountNumber) + "," + sqlText(UPTO_DATE) + "," + sqlText(UPTO_DATE + "000000") + ",'0','0','0'," +
                                sqlText("NO_ROW@@@[" + formatMonthYear(toDateDisplay) + "]") + ",0," + sqlText(UPTO_DATE) + ",'','','')");
                        dbHelper.close();
                        // The cleanup runs straight away and opens its own connection. It removes
                        // the new placeholder again if the month already holds real rows.
                        deleteNoRowTransactions();
                        // The charts are redrawn and the pager refreshed on the main thread. This
                        // path skips LoadTransactionsTask, so nothing else would redraw them.
                        runOnUiThread(() -> { refreshCharts(this); pagerAdapter.notifyDataSetChanged(); });
                    }
                } else {
                    showErrorDialog(getErrorMessage());
                }
            }
        } catch (Exception e) {
        } finally {
            networkCheck = true;
        }
    }

    /**
     * Offers months from the current one back two years. beginDate is now and endDate is two years
     * earlier, and both are passed to newInstance in the order shown. The chosen year and month go
     * to applyComparePeriod.
     */
    public final void showComparePicker() {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);

        long beginDate = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -2);
        long endDate = calendar.getTimeInMillis();
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(month, year, endDate, beginDate);
        datePickerFragment.show(getSupportFragmentManager(), null);
        datePickerFragment.setOnPeriodSetListener((year, month) -> PBookAnalysis.this.applyComparePeriod(year, month));


    }

    public final void showPeriodPicker() {
        final Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);

        long beginDate = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -2);
        long endDate = calendar.getTimeInMillis();
        // Same range as the compare picker: starts on the current month and reaches two years
        // back. The chosen month goes to applyPeriod.
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(this.month, this.year, endDate, beginDate);
        datePickerFragment.show(getSupportFragmentManager(), null);
        datePickerFragment.setOnPeriodSetListener((year, month) -> PBookAnalysis.this.applyPeriod(year, month));
    }

    /**
     * Computes the comparison month's bounds in yyyyMMdd form and opens the comparison screen with
     * both ranges. Setting the day to 1 together with the year and month keeps the calendar from
     * rolling into the next month when today's day number is beyond the chosen month's length. Any
     * exception is dropped without feedback.
     */
    private void applyComparePeriod(int year, int month) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            java.text.DateFormat pbkFormat = new SimpleDateFormat("MMM-yyyy");
            java.text.DateFormat df = new SimpleDateFormat("yyyyMMdd");

            // The end bound is computed before the start, but both stay within the chosen month,
            // because only DAY_OF_MONTH changes between them.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            compareToDate = df.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            compareFromDate = df.format(calendar.getTime());

            // Choosing the same month as the current analysis matches both bounds, so the
            // comparison is refused with an error dialog. Any other month starts
            // PBookCompareAnalysis with both ranges as extras.
            if (fromDate.equalsIgnoreCase(compareFromDate) || toDate.equalsIgnoreCase(compareToDate)) {
                showErrorDialog("Comparison date cannot be same as current analysis date!");
            } else {
                Intent intent = new Intent(activity, PBookCompareAnalysis.class);
                intent.putExtra("AC_NO", accountNumber);
                intent.putExtra("FROMDATE", fromDate);
                intent.putExtra("UPTODATE", toDate);
                intent.putExtra("COMPARE_FROMDATE", compareFromDate);
                intent.putExtra("COMPARE_UPTODATE", compareToDate);
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Updates the month label and the static range first, then asks the server for that month. The
     * charts change only once onResponse stores data or a placeholder, or through the task it
     * starts.
     */
    private void applyPeriod(int year, int month) {
        try {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            java.text.DateFormat pbkFormat = new SimpleDateFormat("MMM-yyyy");
            java.text.DateFormat df = new SimpleDateFormat("yyyyMMdd");
            // The month label is set while the calendar still sits on day 1 of the chosen month.
            binding.monthText.setText(pbkFormat.format(calendar.getTime()));

            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            toDate = df.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            fromDate = df.format(calendar.getTime());

            requestSync("ACSTAT");

        } catch (Exception e) {

        }
    }


    /**
     * Keeps a transaction's note and head code in step across three tables. LCODEPB_UDATRAN holds
     * numbered entries per customer and head code, ACCOUNT_TRAN_NOTES holds the plain note, and
     * LCODEPB_TRAN_UDANOTE links the transaction to its serial. It does not open or close the
     * database, so the caller must have dbHelper open. saveTransactionsFromResponse calls it
     * inside its own open and close. Any failure is swallowed.
     */
    public void saveTransactionNote(String accountNo, String tranDate, String txnID, String notes,
                                    String headCode, String txnAmt, String drCr) {
        try {
            String srlQuery = "SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE,TRAN_UDAN_SRL " +
                    " FROM LCODEPB_TRAN_UDANOTE " +
                    " WHERE TRAN_UDAN_ACNUM=" + sqlText(accountNo) + " AND  TRAN_UDAN_DATE = " + sqlText(tranDate) + " AND  " +
                    "TRAN_UDAN_CBSREFNUM = " + sqlText(txnID);
            ArrayList<ContentValues> sRows = dbHelper.rawQuery(srlQuery);
            long oldSerial = 0;
            // oldSerial is the serial already linked to this transaction, or 0 when no link exists
            // yet.
            if (sRows.size() > 0) {
                oldSerial = Long.parseLong(sRows.get(0).getAsString("TRAN_UDAN_SRL").trim());
            }
            long serial = 0;
            // A new serial is needed only when both a note and a head code are given. It is one
            // above the highest existing UDAT_SL for this customer and head code, so a highest
            // value of 4 gives 5. A NULL maximum, meaning no entries yet, gives 1.
            if (!notes.trim().equalsIgnoreCase("") && !headCode.equalsIgnoreCase("")) {
                String oldSerialQuery = "SELECT MAX(UDAT_SL) CNTR " +
                        " FROM LCODEPB_UDATRAN " +
                        " WHERE UDAT_USERID = " + sqlText(AppFonts.customerId) + " AND  UDAT_UDA_ACNUM=" + sqlText(headCode);
                ArrayList<ContentValues> oldSrlResults = dbHelper.rawQuery(oldSerialQuery);
                if (oldSrlResults.size() > 0) {
                    if (oldSrlResults.get(0).getAsString("CNTR") == null) {
                        serial = 1;
                    } else {
                        serial = Long.parseLong(oldSrlResults.get(0).getAsString("CNTR").trim()) + 1;
                    }
                }
                oldSrlResults.clear();
            }

            // The entry under the old serial is removed before any new one is written. With no
            // previous link this targets serial 0.
            String delUdatranQuery = "DELETE FROM LCODEPB_UDATRAN " +
                    "WHERE  UDAT_USERID = " + sqlText(AppFonts.customerId) + " AND  UDAT_UDA_ACNUM = " + sqlText(headCode) + " " +
                    "AND  UDAT_SL = " + oldSerial;
            dbHelper.rawQuery(delUdatranQuery);
            // The amount and the notes have their commas removed before this insert, so "1,250.00"
            // is stored as "1250.00".
            if (!notes.trim().equalsIgnoreCase("") && !headCode.trim().equalsIgnoreCase("")) {
                if (serial == 0) serial = 1;
                String query = "INSERT OR REPLACE INTO LCODEPB_UDATRAN" +
                        "(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS) " +
                        " VALUES(" + sqlText(AppFonts.customerId) + "," + sqlText(headCode) + "," + serial + "," + sqlText(tranDate) + "," +
                        sqlText(txnAmt.replace(",", "")) + "," + sqlText(drCr) + "," + sqlText(notes.replace(",", "")) + ")";
                dbHelper.rawQuery(query);
            } else if (!headCode.trim().equalsIgnoreCase("")) {
                if (serial == 0) serial = 1;
                String query = "UPDATE LCODEPB_UDATRAN " +
                        " SET UDAT_REMARKS =" + sqlText(notes.trim()) + " " +
                        "WHERE UDAT_USERID = " + sqlText(AppFonts.customerId) + " AND  UDAT_UDA_ACNUM = " + sqlText(headCode) + " AND  UDAT_SL = '" + serial + "'";
                dbHelper.rawQuery(query);
            }
            // The plain note is always written, even when empty. INSERT OR REPLACE overwrites an
            // earlier note for the same transaction.
            String insAccountTranNotes = "INSERT OR REPLACE INTO " +
                    "ACCOUNT_TRAN_NOTES(ACC_NUM,TRAN_DATE,TXN_ID,TXN_NOTES) " +
                    "VALUES(" + sqlText(accountNo) + "," + sqlText(tranDate) + "," + sqlText(txnID) + "," + sqlText(notes) + ")";
            dbHelper.rawQuery(insAccountTranNotes);
            // The link row is deleted and written again only when a head code or a note is
            // present, carrying the serial chosen above. With both blank, the transaction is left
            // with no link.
            String delNoteQuery = "DELETE FROM LCODEPB_TRAN_UDANOTE " +
                    "WHERE  TRAN_UDAN_ACNUM = " + sqlText(accountNo) + " AND  TRAN_UDAN_DATE = " + sqlText(tranDate) + " AND  TRAN_UDAN_CBSREFNUM = " + sqlText(txnID);
            dbHelper.rawQuery(delNoteQuery);
            if (!headCode.trim().equalsIgnoreCase("") || !notes.trim().equalsIgnoreCase("")) {
                String insNoteQuery = "INSERT OR REPLACE INTO LCODEPB_TRAN_UDANOTE" +
                        "(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_SRL,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE) " +
                        " VALUES(" + sqlText(accountNo) + "," + sqlText(tranDate) + "," + sqlText(txnID) + ",'" + serial + "'," +
                        sqlText(headCode) + "," + sqlText(notes) + ")";
                dbHelper.rawQuery(insNoteQuery);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Runs on LoadTransactionsTask's background thread. It returns false when TRAN_DETAILS is
     * missing or empty or any step throws, and true after every row is written. dbHelper is closed
     * in the finally block on every path.
     */
    public boolean saveTransactionsFromResponse() {
        try {
            dbHelper.open();
            RecordList transactions = (RecordList) responseData.get("TRAN_DETAILS");
            if (transactions != null && transactions.size() > 0) {
                for (HashMap<String, Object> transaction : transactions) {
                    // Absent keys default to "", except DTLSL, which defaults to "0". Apostrophes
                    // are removed from the narration, and TRANDATE fills both the transaction date
                    // and the value date.
                    String accountNo = transaction.containsKey("ACCNUM") ? String.valueOf(transaction.get("ACCNUM")) : "";
                    String tranDate = transaction.containsKey("TRANDATE") ? String.valueOf(transaction.get("TRANDATE")) : "";
                    String txnId = transaction.containsKey("TXNID") ? String.valueOf(transaction.get("TXNID")) : "";
                    String dbCr = transaction.containsKey("TXNDBCR") ? String.valueOf(transaction.get("TXNDBCR")) : "";
                    String txnAmt = transaction.containsKey("TXNAMT") ? String.valueOf(transaction.get("TXNAMT")) : "";
                    String balAfterTxn = transaction.containsKey("BALAFTERTXN") ? String.valueOf(transaction.get("BALAFTERTXN")) : "";
                    String narration = transaction.containsKey("TXNNARRATION") ? String.valueOf(transaction.get("TXNNARRATION")).replace("'", "") : "";
                    String dtlSl = transaction.containsKey("DTLSL") ? String.valueOf(transaction.get("DTLSL")) : "0";
                    String txnValueDate = transaction.containsKey("TRANDATE") ? String.valueOf(transaction.get("TRANDATE")) : "";
                    String notes = transaction.containsKey("TRANUR_NOTES") ? String.valueOf(transaction.get("TRANUR_NOTES")) : "";
                    String headCode = transaction.containsKey("TRANUR_HEADCD") ? String.valueOf(transaction.get("TRANUR_HEADCD")) : "";
                    String desc = transaction.containsKey("TXN_DESC") ? String.valueOf(transaction.get("TXN_DESC")) : "";
                    String channel = transaction.containsKey("CHANNEL") ? String.valueOf(transaction.get("CHANNEL")) : "";
                    String category = transaction.containsKey("CATEGORY") ? String.valueOf(transaction.get("CATEGORY")) : "";

                    dbHelper.rawQuery("DELETE FROM ACCOUNT_TRAN WHERE TRAN_DATE=" + sqlText(fromDateDisplay));

                    String query = "INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES(" +
                            sqlText(accountNo) + "," + sqlText(tranDate) + "," + sqlText(txnId) + "," + sqlText(dbCr) + "," + sqlText(txnAmt) + "," + sqlText(balAfterTxn) + "," +
                            sqlText(narration) + "," + sqlText(dtlSl) + "," + sqlText(txnValueDate) + "," + sqlText(desc) + "," + sqlText(channel) + "," + sqlText(category) + ")";
                    dbHelper.rawQuery(query);
                    // Each stored row also updates its note links. This relies on the connection
                    // opened above still being open.
                    saveTransactionNote(accountNo, tranDate, txnId, notes, headCode, txnAmt, dbCr);
                }

            } else return false;
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * Called from renderPeriodChart's finally block while the database is still open; it neither
     * opens nor closes it. Every distinct non-empty CHANNEL in the month gets a bar whose height
     * is the sum of its debit amounts. Any exception is shown in an error dialog.
     */
    public void renderCategoryChart() {
        try {
            ArrayList<BarEntry> entries = new ArrayList<>();
            List<String> barEntryLabels = new ArrayList<>();
            HashMap<String, String> categoryMap = new HashMap<>();
            // The range is compared numerically after casting TRAN_DATE, with fromDate and toDate
            // spliced in as numbers.
            String Qry = "SELECT DISTINCT(CHANNEL) FROM ACCOUNT_TRAN " +
                    "WHERE ACC_NUM = " + sqlText(accountNumber) + " AND CAST(TRAN_DATE AS NUMBER) >= " + fromDate + " AND CAST(TRAN_DATE AS NUMBER) <= " + toDate + " " +
                    "ORDER BY CHANNEL ASC";
            ArrayList<ContentValues> catResults = dbHelper.rawQuery(Qry);
            if (catResults.size() > 0) {
                for (int i = 0; i < catResults.size(); i++) {
                    if (catResults.get(i).getAsString("CHANNEL") != null && !catResults.get(i).getAsString("CHANNEL").isEmpty()) {
                        categoryMap.put(catResults.get(i).getAsString("CHANNEL"), "0.0");
                    }
                }
                for (int i = 0; i < catResults.size(); i++) {
                    if (catResults.get(i).getAsString("CHANNEL") != null && !catResults.get(i).getAsString("CHANNEL").isEmpty()) {
                        // Commas are removed in SQL so that "1,250.00" parses as 1250.00. Only "D"
                        // rows count, so credits never appear in the bars. BETWEEN on yyyyMMdd
                        // strings orders the same way as the dates.
                        String[] cols = new String[]{" REPLACE(TXN_AMT,',','') TOTAL"};
                        String[] params = new String[]{accountNumber, "D", fromDate, toDate, catResults.get(i).getAsString("CHANNEL")};
                        String where = "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ? AND CHANNEL = ?";
                        ArrayList<ContentValues> catTxns = dbHelper.query("ACCOUNT_TRAN", cols, where, params, "", null, "");
                        double catTotal = 0;
                        for (int j = 0; j < catTxns.size(); j++) {
                            catTotal += Double.parseDouble(catTxns.get(j).getAsString("TOTAL"));
                        }
                        categoryMap.remove(catResults.get(i).getAsString("CHANNEL"));
                        categoryMap.put(catResults.get(i).getAsString("CHANNEL"), String.valueOf(catTotal));
                    }
                }
            }

            int[] colors = new int[categoryMap.size()];
            if (categoryMap.size() > 0) {
                List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(categoryMap.entrySet());
                // Sorting by channel name fixes the bar order. Bar i, label i and colour i then
                // always refer to the same channel.
                Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(final Map.Entry<String, String> o1, final Map.Entry<String, String> o2) {
                        return o1.getKey().compareTo(o2.getKey());
                    }
                });

                int position = 0;
                for (Map.Entry<String, String> map : list) {
                    String txnAmt = stripCurrencySymbols(map.getValue().toString());
                    entries.add(new BarEntry(position, Float.parseFloat(txnAmt)));
                    // Colours are looked up by name as pbkcolor1, pbkcolor2 and so on, by bar
                    // position. If a resource is missing, that slot keeps 0, which is a
                    // transparent colour.
                    int resId = getResources().getIdentifier("pbkcolor" + (position + 1), "color", getPackageName());
                    if (resId > 0) colors[position] = getResources().getColor(resId);
                    barEntryLabels.add(map.getKey().toString());
                    position++;
                }
            }


            BarDataSet barDataSet = new BarDataSet(entries, "Category wise summary");
            barDataSet.setValueFormatter(new CompactRupeeFloatFormatter());
            barDataSet.setColors(colors);
            barDataSet.setValueTextSize(9f);
            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);
            BarData data = new BarData(dataSets);
            barChart.setData(data);
            // The visible range spans all categories, so every bar fits on screen at once.
            barChart.setVisibleXRange(1, categoryMap.size());
            XAxis xAxis = barChart.getXAxis();
            xAxis.setGranularity(1);
            xAxis.setGranularityEnabled(true);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(barEntryLabels));
            for (IBarDataSet set : barChart.getData().getDataSets())
                set.setDrawValues(set.isDrawValuesEnabled());
            barChart.setData(data);
            Description desc = new Description();
            desc.setText("");
            barChart.setDescription(desc);
            barChart.getLegend().setEnabled(false);
            barChart.animateY(3000);
            barChart.invalidate();
        } catch (Exception e) {
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    /**
     * Rebuilds the weekly debit line chart for fromDate to toDate and, in its finally block, the
     * category bar chart. Both therefore run even when the line chart fails. The database stays
     * open across both and is closed last.
     */
    public final void renderPeriodChart() {
        try {
            dbHelper.open();
            lineChart.setBackgroundColor(Color.WHITE);
            lineChart.getDescription().setEnabled(false);
            lineChart.setTouchEnabled(true);
            lineChart.setDrawGridBackground(false);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.setPinchZoom(true);
            String lowestDate = "";
            String highestDate = "";
            try {
                // The database's DATE function needs yyyy-MM-dd, so both bounds are converted. If
                // parsing fails, the bounds stay empty strings.
                java.text.DateFormat dfOld = new SimpleDateFormat("yyyyMMdd");
                java.text.DateFormat dfNew = new SimpleDateFormat("yyyy-MM-dd");
                highestDate = dfNew.format(dfOld.parse(toDate));
                lowestDate = dfNew.format(dfOld.parse(fromDate));
            } catch (Exception e) {
            }


            // The recursive query lists every day of the range and groups the days by
            // STRFTIME('%W'), the week of the year with Monday as its first day. Each group's
            // earliest and latest day form one bucket. A month that begins on a Sunday therefore
            // starts with a one-day bucket, and a month can yield four to six buckets.
            ArrayList<ContentValues> DATES = dbHelper.rawQuery("WITH RECURSIVE DateSeries AS (    SELECT DATE('" + lowestDate + "') AS DT    " +
                    "UNION ALL    SELECT DATE(DT, '+1 day')    " +
                    "FROM DateSeries    " +
                    "WHERE DATE(DT, '+1 day') <= '" + highestDate + "') " +
                    "SELECT MIN(DT) AS MIN_DT, MAX(DT) AS MAX_DT, STRFTIME('%W', DT) AS WEEK_OF_MONTH " +
                    "FROM DateSeries " +
                    "GROUP BY WEEK_OF_MONTH " +
                    "ORDER BY WEEK_OF_MONTH;");

            ArrayList<String> totalPeriodAmt = new ArrayList<String>();
            for (int i = 0; i < DATES.size(); i++) {
                double txnAmt = 0;
                // Dashes are removed so the bucket bounds match the yyyyMMdd TRAN_DATE values used
                // in the BETWEEN comparison.
                String MIN_DT = DATES.get(i).getAsString("MIN_DT").replace("-", "");
                String MAX_DT = DATES.get(i).getAsString("MAX_DT").replace("-", "");
                // IFNULL turns a missing amount into 0 before it is summed. Only debit rows count.
                String[] cols = new String[]{" IFNULL(REPLACE(TXN_AMT,',',''),0) TOTAL"};
                String[] params = new String[]{accountNumber, "D", MIN_DT, MAX_DT};
                String where = "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ?";
                ArrayList<ContentValues> dateResults = dbHelper.query("ACCOUNT_TRAN", cols, where, params, "", null, "");
                for (int di = 0; di < dateResults.size(); di++) {
                    txnAmt += Double.parseDouble(dateResults.get(di).getAsString("TOTAL"));
                }
                totalPeriodAmt.add(txnAmt + "");
            }

            xAxis = lineChart.getXAxis();
            // Both axes get exactly one label per week bucket, so five buckets give five x labels
            // and five y grid steps.
            xAxis.setLabelCount(totalPeriodAmt.size(), true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1);
            xAxis.setGranularityEnabled(true);
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            ArrayList<Entry> entries = new ArrayList<Entry>();
            weekLabels = new ArrayList<String>();
            float highestAmt = 0;
            for (int i = 0; i < totalPeriodAmt.size(); i++) {
                String txnAmt = stripCurrencySymbols(totalPeriodAmt.get(i));
                String week = "week " + (i + 1);
                float amt = Float.parseFloat(txnAmt);
                // The largest weekly total sets the y-axis headroom below.
                if (amt > highestAmt) {
                    highestAmt = amt;
                }
                entries.add(new Entry(i, amt));
                weekLabels.add(week);
            }
            xAxis.setValueFormatter(new IndexAxisValueFormatter(weekLabels));
            lineChart.getAxisRight().setEnabled(false);
            yAxis = lineChart.getAxisLeft();
            yAxis.removeAllLimitLines();
            yAxis.setLabelCount(totalPeriodAmt.size(), true);
            yAxis.enableGridDashedLine(10f, 10f, 0f);
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setAxisMinimum(0);
            // The headroom grows with the peak. A peak of 750 falls in the under-1000 band and
            // gives a maximum of 850, and an all-zero month gives a maximum of 2. The minimum is
            // pinned at 0, which the fill formatter uses as its baseline.
            if (highestAmt < 10) {
                yAxis.setAxisMaximum(highestAmt + 2);
            } else if (highestAmt < 100) {
                yAxis.setAxisMaximum(highestAmt + 10);
            } else if (highestAmt < 500) {
                yAxis.setAxisMaximum(highestAmt + 50);
            } else if (highestAmt < 1000) {
                yAxis.setAxisMaximum(highestAmt + 100);
            } else if (highestAmt < 10000) {
                yAxis.setAxisMaximum(highestAmt + 500);
            } else {
                yAxis.setAxisMaximum(highestAmt + 1000);
            }
            yAxis.setValueFormatter(new CompactRupeeLongFormatter());
            updateLineChart(entries);
            lineChart.animateXY(2000, 2000);


            Legend legend = lineChart.getLegend();
            legend.setEnabled(false);

            lineChart.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            renderCategoryChart();
            dbHelper.close();
        }
    }

    /**
     * The first call builds and styles a new dataset. Later calls replace the values of existing
     * dataset 0 and notify the dataset, the data and the chart in turn, so the chart recomputes
     * its bounds before the next draw. Exceptions are dropped.
     */
    public final void updateLineChart(ArrayList<Entry> entries) {
        try {
            if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
                LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                lineDataSet.setValueFormatter(new CompactRupeeFloatFormatter());
                lineDataSet.setValues(entries);
                lineDataSet.notifyDataSetChanged();
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                LineDataSet lineDataSet;
                // create a dataset and give it a type
                lineDataSet = new LineDataSet(entries, " ");
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet.setCubicIntensity(0.2f);
                lineDataSet.setDrawCircles(true);
                lineDataSet.setDrawValues(false);
                lineDataSet.setDrawIcons(false);
                lineDataSet.setValueFormatter(new CompactRupeeFloatFormatter());
                lineDataSet.setColor(getResources().getColor(R.color.textColor));
                lineDataSet.setCircleColor(getResources().getColor(R.color.textColor));
                lineDataSet.setLineWidth(0.7f);
                lineDataSet.setCircleRadius(3f);
                lineDataSet.setDrawCircleHole(true);
                lineDataSet.setFormLineWidth(1f);
                lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                lineDataSet.setFormSize(15.f);
                lineDataSet.setValueTextSize(9f);
                lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
                lineDataSet.setDrawFilled(true);
                // The area under the line is filled down to the left axis minimum, which
                // renderPeriodChart sets to 0.
                lineDataSet.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return getLineChart(PBookAnalysis.this).getAxisLeft().getAxisMinimum();
                    }
                });

                // On API 18 and above the fill uses the fade_red drawable. Older devices get a
                // flat pbkcolor15 fill.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
                    lineDataSet.setFillDrawable(drawable);
                } else {
                    lineDataSet.setFillColor(getResources().getColor(R.color.pbkcolor15));
                }

                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);

                LineData lineData = new LineData(dataSets);
                lineData.setDrawValues(true);
                lineData.setValueTextSize(9f);
                lineChart.setData(lineData);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Static accessor that lets the anonymous fill formatter reach the chart of this activity.
     */
    public static LineChart getLineChart(PBookAnalysis analysis) {
        return analysis.lineChart;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_pbook_analysis);
        binding.setHandler(this);
        // accountNumber is static, so opening this screen for another account changes the value
        // that every reader of the field sees.
        accountNumber = getIntent().getStringExtra("AC_NO");
        homeIcon = (ImageView) findViewById(R.id.home);
        homeIcon.setOnClickListener(v -> onHomeClicked(v));
        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setOnClickListener(v -> onBackClicked(v));
        logoutIcon = findViewById(R.id.logout);
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PBookAnalysis.this.showLogoutDialog("Do you want to LOGOUT from Demo Ledger");
            }
        });
        // dbHelper must exist before renderPeriodChart runs at the end of this method.
        dbHelper = new DatabaseHelper(this.getBaseContext());
        typefacePrimary = Typeface.createFromAsset(getAssets(), "Acumin-RPro.otf");
        typefaceSecondary = Typeface.createFromAsset(getAssets(), "Acumin-RPro.otf");
        lineChart = binding.lineChart;
        barChart = binding.barChart;
        comparePeriodButton = binding.comparePeriodButton;
        spendTransactionsButton = binding.spendTransactionsButton;
        spendTransactionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SpendTransactions is started for a result, so that returning from it triggers
                // onActivityResult and a tab rebuild.
                Intent intent = new Intent(activity, SpendTransactions.class);
                intent.putExtra("AC_NO", accountNumber);
                intent.putExtra("FROMDATE", fromDate);
                intent.putExtra("UPTODATE", toDate);
                startActivityForResult(intent, getRequestCode());
            }
        });
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        this.binding.leftLabel.setTypeface(AppFonts.buttonFont);
        this.binding.rightLabel.setTypeface(AppFonts.buttonFont);
        this.binding.periodLabel.setTypeface(AppFonts.buttonFont);
        this.binding.monthText.setTypeface(AppFonts.monthFont);


        final Calendar currentCalendar = Calendar.getInstance();
        java.text.DateFormat pbkFormat = new SimpleDateFormat("MMM-yyyy");
        binding.periodLabel.setText("Choose Period");
        binding.monthText.setText(pbkFormat.format(currentCalendar.getTime()));

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // toDate is set first, on the month's last day, and fromDate after it, on the first day.
        // Both come from the current date, so they always fall in the same month.
        currentCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        toDate = formatter.format(currentCalendar.getTime());
        currentCalendar.set(Calendar.DAY_OF_MONTH, currentCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        fromDate = formatter.format(currentCalendar.getTime());
        binding.periodButton.setOnClickListener(v -> onPeriodButtonClicked(v));
        comparePeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComparePicker(PBookAnalysis.this);
            }
        });

        // This block matches setupTabs step for step, then renders both charts once the tabs are
        // in place.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AnalysisTabFragment(), getResources().getString(R.string.lblpbook23));
        pagerAdapter.addFragment(new AccountAnalysisFragment(), getResources().getString(R.string.lblpbook22));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        ViewGroup vg = (ViewGroup) binding.tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(AppFonts.tabFont);
                }
            }
        }

        renderPeriodChart();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == getRequestCode()) {
            setupTabs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // appContext is set to this screen on every resume, before the session check.
        appContext = this;
        // The expiry message and move to splash happen when isSessionActive() returns false.
        if (!isSessionActive()) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    /**
     * Y-axis labels. The float is cast to long, which cuts off the fraction, so 1234.9 becomes
     * "₹1.2k".
     */
    public class CompactRupeeLongFormatter extends ValueFormatter {
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            return "₹" + formatCompactLong((long) value);
        }
    }

    /**
     * Label formatter attached to the bar and line datasets. It passes the value to
     * formatCompactDouble, so 1500 becomes "₹1.5k".
     */
    public class CompactRupeeFloatFormatter extends ValueFormatter {
        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            return "₹" + formatCompactDouble((double) value);
        }
    }

    /**
     * Prepares an amount string for number parsing. It removes the rupee sign, spaces, backticks
     * and commas, so "₹ 1,234.50" becomes "1234.50". A lone "." becomes "0". A null input throws
     * inside the try block, which leaves the result as "".
     */
    public String stripCurrencySymbols(String strValue) {
        String returnVal = "";
        try {
            returnVal = strValue.replace(rupeeSymbol, "").replace("₹", "").replace(" ", "").replace("`", "").replace(",", "");
            if (returnVal.equalsIgnoreCase(".")) returnVal = "0";
        } catch (Exception e) {
        }
        return returnVal;
    }
}
