/*
 * Shows one account's passbook transactions from a local SQLite cache and fills that cache one
 * date window at a time through the base activity's request mechanism. buildRequestPayload chooses
 * a window and keeps it in syncFromDate/syncUptoDate. onResponse records that window in
 * ACNO_SYNC_DATE and passes the returned rows to TransactionLoadTask through the static
 * pendingResponse. The task writes the rows with saveTransactionDetails and saveTranNotes before
 * the list is rebuilt. A swipe refresh (NEW_ACSTAT) fetches from the newest synced date up to
 * today, and the list's load-more action (ACSTAT) fetches the month before the oldest synced date.
 * Months that return no rows get a NO_ROW placeholder, which is pruned once real rows exist, and a
 * search filter screen can supply a SQL query that replaces the normal list until it is cancelled.
 */
package com.mobile.canaraepassbook.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mobile.canaraepassbook.EbookAddNotes;
import com.mobile.canaraepassbook.EbookSearchFilter;
import com.mobile.canaraepassbook.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.RecordList;
import unnamed.TranListAdapter;

/**
 * The list reads ACCOUNT_TRAN for accountNumber only, but the stale-refresh branch of
 * buildRequestPayload wipes the sync and transaction tables for every account.
 */
public class AccountTran extends BaseEbookActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Opened and closed around each batch of queries; saveTranNotes does neither and relies on its
     * caller having opened it.
     */
    public DatabaseHelper dbHelper;
    public ListView transactionListView;
    public ImageView searchFilterIcon;
    public TextView titleView;
    /**
     * Shared scratch result that most methods overwrite with their latest query, so it must be
     * read before the next executeQuery in the same flow.
     */
    public ArrayList<ContentValues> queryResult;
    public TranListAdapter transactionAdapter;
    /**
     * Backs the adapter and is rebuilt from scratch on each load: a leading REFRESH marker map,
     * one map per row, and a trailing MORE marker in the unfiltered list.
     */
    public ArrayList<HashMap<String, String>> transactionList = new ArrayList<HashMap<String, String>>();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static int REQUEST_ADD_NOTES = 1;
    public static int REQUEST_SEARCH_FILTER = 2;

    /**
     * Carries a successful response from onResponse to TransactionLoadTask, whose
     * saveTransactionDetails reads TRAN_DETAILS from it; a later response overwrites it.
     */
    public static ParamMap pendingResponse;

    public String accountNumber = "";
    /**
     * Set in onCreate and used by callbacks, intents and the adapter as this screen's Activity.
     */
    public static Activity activity;
    /**
     * Filter values exchanged with the search screen; an empty string means unset, and a cancelled
     * search resets all of them to empty.
     */
    public String remarks = "";
    public String fromAmount = "";
    public String upToAmount = "";
    public String tranType = "";
    public String filter = "";
    public SwipeRefreshLayout swipeRefreshLayout;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Formats the default filter dates as dd-MM-yyyy.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Default to the first day of the current month through today, set in onCreate.
     */
    public String filterFromDate = "";
    public String filterUptoDate = "";
    /**
     * A complete SELECT returned by the filter screen; an empty value means no filter is active,
     * and only then does load-more fetch older data.
     */
    public String filterQuery = "";
    /**
     * dd-MM-yyyy window written by buildRequestPayload and read back in onResponse, so it must
     * stay unchanged between a request and its response.
     */
    public String syncFromDate = "";
    public String syncUptoDate = "";
    public static Context accountTranContext;

    public static int getSearchRequestCode() {
        return REQUEST_SEARCH_FILTER;
    }

    /**
     * Called from the worker thread in TransactionLoadTask so that placeholders are pruned right
     * after new rows are saved.
     */
    public static void refreshAfterLoad(AccountTran tran) {
        tran.removeNoRowPlaceholders();
    }

    /**
     * Turns any value into a quoted SQL string literal with inner single quotes doubled, so it's
     * becomes 'it''s'; a null value becomes the text 'null' through String.valueOf.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Emits a bare numeric literal through BigDecimal, so " 1E+3 " becomes 1000 and "12.50" stays
     * 12.50; empty or non-numeric text throws NumberFormatException, which every caller catches.
     */
    private static String sqlNumber(String value) {
        return new BigDecimal(String.valueOf(value).trim()).toPlainString();
    }

    /**
     * Fills requestData for the two statement requests and records the chosen window; any other
     * request type is returned unchanged. Both types send the ACSTAT executor token, so only the
     * local requestType tells the two replies apart in onResponse.
     */
    @Override
    public ParamMap buildRequestPayload(String requestType, ParamMap requestData) {
        if (requestType.equalsIgnoreCase("ACSTAT")) {
            // Load-more starts from SYNC_END_DATE, the oldest date already fetched for this
            // account.
            String query = "SELECT * FROM ACNO_SYNC_DATE WHERE  ACNUM = " + sqlText(accountNumber);
            dbHelper.openDatabase();
            queryResult = dbHelper.executeQuery(query);
            dbHelper.closeDatabase();
            // With no sync row the date is empty, the parse fails and is ignored, and the previous
            // window values are sent again.
            String lastSyncDate = queryResult.size() > 0 ? String.valueOf(queryResult.get(0).get("SYNC_END_DATE")) : "";
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date lastSyncDateObj = dateFormat.parse(lastSyncDate);
                Calendar syncCalendar = Calendar.getInstance();
                syncCalendar.setTime(lastSyncDateObj);
                // Steps back one day from the oldest synced date to get the window end; if that
                // date is the 1st of a month, the end becomes the last day of the previous month.
                syncCalendar.add(Calendar.DATE, -1);
                syncUptoDate = dateFormat.format(syncCalendar.getTime());
                // The window start is then the 1st of that same month, so each load-more covers at
                // most one calendar month.
                syncCalendar.set(Calendar.DATE, syncCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                syncFromDate = dateFormat.format(syncCalendar.getTime());
            } catch (ParseException ignored) {
            }
            // The token is the caller's requestType, which here matched ACSTAT ignoring case.
            requestData.put("EXECUTOR_TOKEN", requestType);
            requestData.put("MOBILE_NUMBER", AppFonts.mobileNumber);
            requestData.put("CUSTOMER_ID", AppFonts.customerId);
            requestData.put("ACCOUNT_NUM", accountNumber);
            requestData.put("FROM_DATE", syncFromDate);
            requestData.put("UPTO_DATE", syncUptoDate);
        } else if (requestType.equalsIgnoreCase("NEW_ACSTAT")) {
            // The default refresh window runs from the 1st of the current month to today.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            syncFromDate = dateFormat.format(calendar.getTime());
            calendar = Calendar.getInstance();
            syncUptoDate = dateFormat.format(calendar.getTime());
            dbHelper.openDatabase();
            queryResult = dbHelper.executeQuery("SELECT * FROM ACNO_SYNC_DATE WHERE  ACNUM=" + sqlText(accountNumber));
            dbHelper.closeDatabase();
            if (queryResult.size() > 0) {
                // SYNC_START_DATE holds the upto date of the last refresh, which is the newest day
                // already synced.
                String lastSyncEndDate = String.valueOf(queryResult.get(0).get("SYNC_START_DATE"));
                try {
                    long diffDays = getDaysBetween(
                            dateFormat.parse(syncFromDate + " 00:00:00"),
                            dateFormat.parse(lastSyncEndDate + " 00:00:00"));
                    // If getDaysBetween gives fewer than 45 days, the refresh continues from the
                    // last refreshed day up to today; otherwise the cache is discarded and rebuilt
                    // from the current month.
                    if (diffDays < 45) {
                        syncFromDate = lastSyncEndDate;
                        calendar = Calendar.getInstance();
                        syncUptoDate = dateFormat.format(calendar.getTime());
                    } else {
                        dbHelper.openDatabase();
                        // These DELETEs have no WHERE clause, so they clear sync dates and cached
                        // transactions for all accounts; the notes tables are left as they are.
                        dbHelper.executeQuery("DELETE FROM ACNO_SYNC_DATE");
                        dbHelper.executeQuery("DELETE FROM ACCOUNT_TRAN");
                        dbHelper.closeDatabase();
                        calendar = Calendar.getInstance();
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        syncFromDate = dateFormat.format(calendar.getTime());
                        calendar = Calendar.getInstance();
                        syncUptoDate = dateFormat.format(calendar.getTime());
                    }
                } catch (ParseException ignored) {
                }
            }
            // The same server operation as load-more; onResponse distinguishes the two by the
            // local requestType.
            requestData.put("EXECUTOR_TOKEN", "ACSTAT");
            requestData.put("MOBILE_NUMBER", AppFonts.mobileNumber);
            requestData.put("CUSTOMER_ID", AppFonts.customerId);
            requestData.put("ACCOUNT_NUM", accountNumber);
            requestData.put("FROM_DATE", syncFromDate);
            requestData.put("UPTO_DATE", syncUptoDate);
        }
        return requestData;
    }

    /**
     * Runs with networkCheck cleared and restores it in finally; any exception, including a date
     * parse failure, is shown as an error dialog.
     */
    @Override
    public void onResponse(String requestType, ParamMap response) {
        try {
            networkCheck = false;
            // A STATUS of D is handled before the request type is checked, for both request types.
            if (response.containsKey("STATUS") && response.get("STATUS").equals("D")) {
                showMessageAndReset(getErrorMessage(), dbHelper);
            } else if (requestType.equals("ACSTAT")) {
                if (requestFailed()) {
                    showErrorDialog(getErrorMessage());
                } else {
                    // Snapshots the window so the database updates below use the values sent with
                    // this request.
                    String currentUptoDate = syncUptoDate;
                    String currentFromDate = syncFromDate;
                    dbHelper.openDatabase();
                    queryResult = dbHelper.executeQuery("SELECT * FROM ACNO_SYNC_DATE WHERE  ACNUM=" + sqlText(accountNumber));
                    if (queryResult.size() > 0) {
                        // Moves the oldest-synced marker back to the start of the window just
                        // fetched. For example, a window from the 1st to the 4th sets
                        // SYNC_END_DATE to the 1st, and the next ACSTAT asks for the whole
                        // previous month. Without an existing row nothing is recorded.
                        dbHelper.executeQuery("UPDATE ACNO_SYNC_DATE SET SYNC_END_DATE = " + sqlText(currentFromDate) + "  WHERE ACNUM=" + sqlText(accountNumber));
                    }
                    dbHelper.closeDatabase();
                    if (response.containsKey("TRAN_DETAILS")) {
                        RecordList tranDetails = (RecordList) response.get("TRAN_DETAILS");
                        if (tranDetails != null && tranDetails.size() > 0) {
                            // The rows are saved on a worker thread and the list is reloaded in
                            // onPostExecute.
                            pendingResponse = response;
                            new TransactionLoadTask().execute("LOAD_MORE_ACC_TRAN");
                        } else {
                            showErrorDialog("Account Details not found.");
                        }
                    } else if (response.containsKey("NO_ROW")) {
                        // Builds a placeholder for an empty month, dated with the window's upto
                        // date in yyyyMMdd. Its TXN_ID is that date followed by 000000, its
                        // amounts are zero, and its narration NO_ROW@@@[month label] is matched by
                        // prefix in removeNoRowPlaceholders.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");
                        String formattedDate = outputFormat.format(inputFormat.parse(currentUptoDate));
                        dbHelper.openDatabase();
                        queryResult = dbHelper.executeQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES (" + sqlText(accountNumber) + "," + sqlText(formattedDate) + "," + sqlText(formattedDate + "000000") + ",'0','0','0'," + sqlText("NO_ROW@@@[" + formatMonthYear(currentUptoDate) + "]") + ",0," + sqlText(formattedDate) + ",'','','')");
                        dbHelper.closeDatabase();
                        // Prunes placeholders for months that have real rows, then rebuilds the
                        // list on the UI thread because it rebinds views.
                        removeNoRowPlaceholders();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadTransactions();
                            }
                        });
                    }
                }
            } else if (requestType.equals("NEW_ACSTAT")) {
                // A refresh reply follows the same steps, except that it updates the newest-synced
                // marker and restarts the screen on success.
                if (requestFailed()) {
                    showErrorDialog(getErrorMessage());
                } else {
                    String currentUptoDate = syncUptoDate;
                    String currentFromDate = syncFromDate;
                    dbHelper.openDatabase();
                    queryResult = dbHelper.executeQuery("SELECT * FROM ACNO_SYNC_DATE WHERE  ACNUM=" + sqlText(accountNumber));
                    if (queryResult.size() > 0) {
                        // SYNC_START_DATE moves to the window's upto date (today). On an account's
                        // first refresh a new row stores both ends of the window, so load-more can
                        // later step back from its start.
                        dbHelper.executeQuery("UPDATE ACNO_SYNC_DATE SET SYNC_START_DATE = " + sqlText(currentUptoDate) + "  WHERE ACNUM=" + sqlText(accountNumber));
                    } else {
                        dbHelper.executeQuery("INSERT OR REPLACE INTO ACNO_SYNC_DATE(ACNUM,SYNC_START_DATE,SYNC_END_DATE)  VALUES (" + sqlText(accountNumber) + "," + sqlText(currentUptoDate) + "," + sqlText(currentFromDate) + ")");
                    }
                    dbHelper.closeDatabase();
                    if (response.containsKey("TRAN_DETAILS")) {
                        RecordList tranDetails = (RecordList) response.get("TRAN_DETAILS");
                        if (tranDetails != null && tranDetails.size() > 0) {
                            pendingResponse = response;
                            // On success, onPostExecute restarts this activity rather than
                            // reloading the list in place.
                            new TransactionLoadTask().execute("REFRESH_ACC_TRAN");
                        } else {
                            showErrorDialog("Account Details not found.");
                        }
                    } else if (response.containsKey("NO_ROW")) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");
                        String formattedDate = outputFormat.format(inputFormat.parse(currentUptoDate));
                        dbHelper.openDatabase();
                        queryResult = dbHelper.executeQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES (" + sqlText(accountNumber) + "," + sqlText(formattedDate) + "," + sqlText(formattedDate + "000000") + ",'0','0','0'," + sqlText("NO_ROW@@@[" + formatMonthYear(currentUptoDate) + "]") + ",0," + sqlText(formattedDate) + ",'','','')");
                        dbHelper.closeDatabase();
                        removeNoRowPlaceholders();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadTransactions();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Also catches a ClassCastException if TRAN_DETAILS is not a RecordList.
            showErrorDialog(e.getLocalizedMessage());
        } finally {
            networkCheck = true;
        }
    }

    /**
     * requestData clears the refresh spinner again straight away, so progress comes from the
     * request and load-task handlers instead.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        requestData("NEW_ACSTAT");
    }

    // Drops NO_ROW placeholder rows for months that now hold real transactions.
    public final void removeNoRowPlaceholders() {
        // Runs on the UI thread from onResponse and on the worker thread through refreshAfterLoad;
        // any parse or query error ends the loop silently, and finally always closes the database.
        dbHelper.openDatabase();
        try {
            String query = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber) + " AND TXN_NARRATION LIKE 'NO_ROW@@@%'";
            queryResult = dbHelper.executeQuery(query);
            for (int i = 0; i < queryResult.size(); i++) {
                String tranDate = queryResult.get(i).getAsString("TRAN_DATE");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Date date = dateFormat.parse(tranDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Month bounds in yyyyMMdd: a placeholder dated the 15th gives the 1st and the
                // last day of that month, the last day coming from getActualMaximum so that short
                // months and February are handled.
                calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                String lowerBound = dateFormat.format(calendar.getTime());
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                String upperBound = dateFormat.format(calendar.getTime());
                // CAST makes the eight-digit text dates compare as numbers. Any row in the month
                // whose narration differs from this placeholder counts as real data.
                String monthQuery = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber) + " AND CAST(TRAN_DATE AS NUMBER) BETWEEN " + lowerBound + " AND " + upperBound + " AND TXN_NARRATION <> " + sqlText(queryResult.get(i).getAsString("TXN_NARRATION"));
                if (dbHelper.executeQuery(monthQuery).size() > 0) {
                    // Removes every placeholder in that month at once, including any duplicates.
                    String deleteQuery = "DELETE FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber) + " AND CAST(TRAN_DATE AS NUMBER) BETWEEN " + lowerBound + " AND " + upperBound + " AND TXN_NARRATION LIKE 'NO_ROW@@@%'";
                    dbHelper.executeQuery(deleteQuery);
                }
            }
        } catch (Exception ignored) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Handles the notes editor, which reloads the list, and the search screen, which either
     * applies or clears the filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_NOTES) {
            loadTransactions();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_SEARCH_FILTER) {
            // The filter screen returns both a ready query and the separate field values, which
            // are kept so the screen can be prefilled next time.
            filterQuery = data.getStringExtra("QUERY");
            data.getStringExtra("COUNT");
            remarks = data.getStringExtra("REMARKS");
            fromAmount = data.getStringExtra("FROMAMT");
            upToAmount = data.getStringExtra("UPTOAMT");
            tranType = data.getStringExtra("TRANTYPE");
            filter = data.getStringExtra("FILTER");
            filterFromDate = data.getStringExtra("FROMDATE");
            filterUptoDate = data.getStringExtra("UPTODATE");
            loadFilteredTransactions();
        } else if (resultCode == RESULT_CANCELED && requestCode == REQUEST_SEARCH_FILTER) {
            remarks = "";
            fromAmount = "";
            upToAmount = "";
            tranType = "";
            filter = "";
            filterFromDate = "";
            filterUptoDate = "";
            filterQuery = "";
            loadTransactions();
        }
    }

    /**
     * Sets the static activity and context first because the click handler, the adapter and the
     * async callbacks use them. Any exception during setup is swallowed and leaves a partly
     * initialised screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_tran);
        try {
            activity = this;
            accountTranContext = this;
            appContext = this;
            dbHelper = new DatabaseHelper(getBaseContext());
            TextView dateHeader = (TextView) findViewById(R.id.tranDate);
            TextView typeHeader = (TextView) findViewById(R.id.tranType);
            TextView amountHeader = (TextView) findViewById(R.id.tranAmount);
            TextView balanceHeader = (TextView) findViewById(R.id.tranBalance);
            titleView = (TextView) findViewById(R.id.title);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            transactionListView = (ListView) findViewById(android.R.id.list);
            swipeRefreshLayout.setOnRefreshListener(this);
            searchFilterIcon = (ImageView) findViewById(R.id.searchFilter);
            dateHeader.setTypeface(AppFonts.typeface);
            typeHeader.setTypeface(AppFonts.typeface);
            amountHeader.setTypeface(AppFonts.typeface);
            balanceHeader.setTypeface(AppFonts.typeface);
            titleView.setTypeface(AppFonts.typeface);
            // The account comes from the AC_NO extra, which the refresh path also passes when it
            // restarts this screen.
            accountNumber = getIntent().getStringExtra("AC_NO");
            titleView.setText(accountNumber);
            // Default filter dates run from the 1st of the current month to today; the mutated
            // calendar field is then replaced with a fresh one.
            calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            filterFromDate = dateFormat.format(calendar.getTime());
            calendar = Calendar.getInstance();
            filterUptoDate = dateFormat.format(calendar.getTime());
            // The first display uses only the local cache; network fetches happen only on swipe
            // refresh or load-more.
            loadTransactions();
            searchFilterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current filter to the search screen so it can show the active
                    // values.
                    Intent intent = new Intent(activity, EbookSearchFilter.class);
                    intent.putExtra("AC_NO", accountNumber);
                    intent.putExtra("REMARKS", remarks);
                    intent.putExtra("FROMAMT", fromAmount);
                    intent.putExtra("UPTOAMT", upToAmount);
                    intent.putExtra("TRANTYPE", tranType);
                    intent.putExtra("FILTER", filter);
                    intent.putExtra("FROMDATE", filterFromDate);
                    intent.putExtra("UPTODATE", filterUptoDate);
                    startActivityForResult(intent, getSearchRequestCode());
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Points the shared appContext back at this screen after returning from another one, and sends
     * the user to the splash screen if the session has expired.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext = activity;
        if (!isSessionActive()) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    /**
     * Runs the stored filter query instead of the account query. The list gets a REFRESH marker
     * but no MORE marker, matching handleListAction, which ignores load-more while a filter is
     * set.
     */
    public void loadFilteredTransactions() {
        try {
            dbHelper.openDatabase();
            // filterQuery must be a SELECT without its own ORDER BY, because a sort by numeric
            // date and then DTL_SL is appended here.
            queryResult = dbHelper.executeQuery(filterQuery + " ORDER BY CAST(TRAN_DATE AS NUMBER) DESC,DTL_SL DESC");
            transactionList.clear();
            if (queryResult.size() > 0) {
                if (queryResult.size() > 0) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.clear();
                    item.put("REFRESH", "1");
                    transactionList.add(item);
                }
                for (int i = 0; i < queryResult.size(); i++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.clear();
                    item.put("ACC_NUM", accountNumber);
                    item.put("TRAN_DATE", queryResult.get(i).getAsString("TRAN_DATE"));
                    item.put("TXN_ID", queryResult.get(i).getAsString("TXN_ID"));
                    item.put("TXN_DB_CR", queryResult.get(i).getAsString("TXN_DB_CR"));
                    item.put("TXN_AMT", queryResult.get(i).getAsString("TXN_AMT"));
                    item.put("BAL_AFTER_TXN", queryResult.get(i).getAsString("BAL_AFTER_TXN"));
                    item.put("TXN_NARRATION", queryResult.get(i).getAsString("TXN_NARRATION"));
                    item.put("TXN_VALUE_DATE", queryResult.get(i).getAsString("TXN_VALUE_DATE"));
                    // Looks up each row's user note by account, date and transaction id; a missing
                    // or blank note is stored as an empty string.
                    ArrayList<ContentValues> notesResult = dbHelper.executeQuery("SELECT TXN_NOTES FROM ACCOUNT_TRAN_NOTES  WHERE ACC_NUM = " + sqlText(accountNumber) + " AND  TRAN_DATE = " + sqlText(queryResult.get(i).getAsString("TRAN_DATE")) + " AND  TXN_ID = " + sqlText(queryResult.get(i).getAsString("TXN_ID")));
                    if (notesResult.size() > 0 && !notesResult.get(0).getAsString("TXN_NOTES").trim().equalsIgnoreCase("")) {
                        item.put("TXN_NOTES", notesResult.get(0).getAsString("TXN_NOTES"));
                    } else {
                        item.put("TXN_NOTES", "");
                    }
                    transactionList.add(item);
                }
                transactionAdapter = new TranListAdapter(activity, transactionList, activity);
                transactionListView.setAdapter(transactionAdapter);
            } else if (transactionAdapter != null) {
                transactionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Writes every record in pendingResponse's TRAN_DETAILS and returns true only if all of them
     * were written. A missing or empty list, or a null pendingResponse (whose NullPointerException
     * is caught), gives false. A failure part way through leaves the earlier records saved.
     */
    public boolean saveTransactionDetails() {
        try {
            dbHelper.openDatabase();
            RecordList details = (RecordList) pendingResponse.get("TRAN_DETAILS");
            if (details == null || details.size() <= 0) {
                return false;
            }
            for (Object entry : details) {
                ParamMap record = (ParamMap) entry;
                // A key missing from a record is stored as an empty string.
                String accNum = record.containsKey("ACCNUM") ? String.valueOf(record.get("ACCNUM")) : "";
                String tranDate = record.containsKey("TRANDATE") ? String.valueOf(record.get("TRANDATE")) : "";
                String txnId = record.containsKey("TXNID") ? String.valueOf(record.get("TXNID")) : "";
                String txnDbCr = record.containsKey("TXNDBCR") ? String.valueOf(record.get("TXNDBCR")) : "";
                String txnAmt = record.containsKey("TXNAMT") ? String.valueOf(record.get("TXNAMT")) : "";
                String balAfterTxn = record.containsKey("BALAFTERTXN") ? String.valueOf(record.get("BALAFTERTXN")) : "";
                // Single quotes are removed from the narration before it is quoted.
                String txnNarration = record.containsKey("TXNNARRATION") ? String.valueOf(record.get("TXNNARRATION")).replace("'", "") : "";
                // DTL_SL defaults to 0 and goes through sqlNumber; a non-numeric value throws and
                // stops the whole batch with false.
                String dtlSl = record.containsKey("DTLSL") ? String.valueOf(record.get("DTLSL")) : "0";
                // The value date is filled from the same TRANDATE field as the transaction date.
                String txnValueDate = record.containsKey("TRANDATE") ? String.valueOf(record.get("TRANDATE")) : "";
                String udanHeadCode = record.containsKey("TRANUR_HEADCD") ? String.valueOf(record.get("TRANUR_HEADCD")) : "";
                String udanNote = record.containsKey("TRANUR_NOTES") ? String.valueOf(record.get("TRANUR_NOTES")) : "";
                String txnDesc = record.containsKey("TXN_DESC") ? String.valueOf(record.get("TXN_DESC")) : "";
                String channel = record.containsKey("CHANNEL") ? String.valueOf(record.get("CHANNEL")) : "";
                String category = record.containsKey("CATEGORY") ? String.valueOf(record.get("CATEGORY")) : "";
                queryResult = dbHelper.executeQuery("DELETE FROM ACCOUNT_TRAN WHERE TRAN_DATE=" + sqlText(syncFromDate));
                // INSERT OR REPLACE lets a re-fetched window overwrite conflicting rows instead of
                // failing.
                queryResult = dbHelper.executeQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES(" + sqlText(accNum) + "," + sqlText(tranDate) + "," + sqlText(txnId) + "," + sqlText(txnDbCr) + "," + sqlText(txnAmt) + "," + sqlText(balAfterTxn) + "," + sqlText(txnNarration) + "," + sqlNumber(dtlSl) + "," + sqlText(txnValueDate) + "," + sqlText(txnDesc) + "," + sqlText(channel) + "," + sqlText(category) + ")");
                // Runs inside the database session opened above, which saveTranNotes requires.
                saveTranNotes(accNum, tranDate, txnId, udanNote, udanHeadCode, txnAmt, txnDbCr);
            }
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.closeDatabase();
        }
        return true;
    }

    /**
     * Rebuilds the full unfiltered list from the cache. An empty table leaves the list cleared
     * without rebinding the adapter, and all errors are swallowed.
     */
    public void loadTransactions() {
        try {
            dbHelper.openDatabase();
            String query = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = " + sqlText(accountNumber);
            // Newest first by the numeric transaction id, with DTL_SL breaking ties.
            query += " ORDER BY CAST(TXN_ID AS NUMBER) DESC,DTL_SL DESC";
            queryResult = dbHelper.executeQuery(query);
            transactionList.clear();
            if (queryResult.size() > 0) {
                if (queryResult.size() > 0) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.clear();
                    item.put("REFRESH", "1");
                    transactionList.add(item);
                }
                for (int i = 0; i < queryResult.size(); i++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.clear();
                    item.put("ACC_NUM", accountNumber);
                    item.put("TRAN_DATE", queryResult.get(i).getAsString("TRAN_DATE"));
                    item.put("TXN_ID", queryResult.get(i).getAsString("TXN_ID"));
                    item.put("TXN_DB_CR", queryResult.get(i).getAsString("TXN_DB_CR"));
                    item.put("TXN_AMT", queryResult.get(i).getAsString("TXN_AMT"));
                    item.put("BAL_AFTER_TXN", queryResult.get(i).getAsString("BAL_AFTER_TXN"));
                    item.put("TXN_NARRATION", queryResult.get(i).getAsString("TXN_NARRATION"));
                    item.put("TXN_VALUE_DATE", queryResult.get(i).getAsString("TXN_VALUE_DATE"));
                    ArrayList<ContentValues> notesResult = dbHelper.executeQuery("SELECT TXN_NOTES FROM ACCOUNT_TRAN_NOTES  WHERE ACC_NUM = " + sqlText(accountNumber) + " AND  TRAN_DATE = " + sqlText(queryResult.get(i).getAsString("TRAN_DATE")) + " AND  TXN_ID = " + sqlText(queryResult.get(i).getAsString("TXN_ID").trim()));
                    if (notesResult.size() > 0 && !notesResult.get(0).getAsString("TXN_NOTES").trim().equalsIgnoreCase("")) {
                        item.put("TXN_NOTES", notesResult.get(0).getAsString("TXN_NOTES"));
                    } else {
                        item.put("TXN_NOTES", "");
                    }
                    transactionList.add(item);
                }
                // A size above one means at least one data row besides the REFRESH marker; the
                // MORE marker is what lets the list trigger load-more.
                if (transactionList.size() > 1) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.clear();
                    item.put("MORE", "1");
                    transactionList.add(item);
                }
                transactionAdapter = new TranListAdapter(activity, transactionList, activity);
                // Keeps the scroll position across the adapter swap, so after a load-more the user
                // stays near the rows they were viewing.
                int lastVisible = transactionListView.getLastVisiblePosition();
                transactionListView.setAdapter(transactionAdapter);
                if (lastVisible > 0) {
                    transactionListView.setSelectionFromTop(lastVisible, 0);
                }
            }
        } catch (Exception ignored) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * data is an @@@-joined row in a fixed field order: account, date, id, debit/credit, amount,
     * balance, narration, notes, value date. Trailing fields that are missing are simply not put
     * on the intent.
     */
    public void handleListAction(String action, String data) {
        if (action.equalsIgnoreCase("ADD_NOTES")) {
            String[] parts = data.split("@@@");
            Intent intent = new Intent(activity, EbookAddNotes.class);
            if (parts.length > 0) intent.putExtra("ACNUM", parts[0]);
            if (parts.length > 1) intent.putExtra("TRNDATE", parts[1]);
            if (parts.length > 2) intent.putExtra("TXN_ID", parts[2]);
            if (parts.length > 3) intent.putExtra("TXN_DB_CR", parts[3]);
            if (parts.length > 4) intent.putExtra("TXN_AMT", parts[4]);
            if (parts.length > 5) intent.putExtra("BAL_AFTER_TXN", parts[5]);
            if (parts.length > 6) intent.putExtra("TXN_NARRATION", parts[6]);
            if (parts.length > 7) intent.putExtra("TXN_NOTES", parts[7]);
            if (parts.length > 8) intent.putExtra("TXN_VALUE_DATE", parts[8]);
            startActivityForResult(intent, REQUEST_ADD_NOTES);
        } else if (action.equalsIgnoreCase("LOAD_MORE") && filterQuery.equalsIgnoreCase("")) {
            requestData("ACSTAT");
        }
    }

    /**
     * Keeps one transaction's note in step across ACCOUNT_TRAN_NOTES, LCODEPB_UDATRAN and the link
     * table LCODEPB_TRAN_UDANOTE. The caller must have opened dbHelper; any exception skips the
     * remaining steps silently.
     */
    public void saveTranNotes(String accNum, String tranDate, String txnId, String udanNote, String udanHeadCode, String txnAmt, String txnDbCr) {
        try {
            // udanSl is the serial already linked to this transaction (0 if none); udatSl is the
            // serial used for the row written below.
            long udanSl = 0;
            long udatSl = 0;
            queryResult = dbHelper.executeQuery("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE,TRAN_UDAN_SRL  FROM LCODEPB_TRAN_UDANOTE  WHERE TRAN_UDAN_ACNUM=" + sqlText(accNum) + " AND  TRAN_UDAN_DATE = " + sqlText(tranDate) + " AND  TRAN_UDAN_CBSREFNUM = " + sqlText(txnId));
            if (queryResult.size() > 0) {
                // Reads the serial from the existing link row for this account, date and
                // transaction id.
                udanSl = Long.parseLong(queryResult.get(0).getAsString("TRAN_UDAN_SRL").trim());
            }
            if (!udanNote.trim().equalsIgnoreCase("") && !udanHeadCode.equalsIgnoreCase("")) {
                // The next serial is the highest UDAT_SL for this customer and head code plus one:
                // with a maximum of 4 the new row gets 5, and with no rows MAX returns null and
                // the serial is 1.
                queryResult = dbHelper.executeQuery("SELECT MAX(UDAT_SL) CNTR FROM LCODEPB_UDATRAN  WHERE UDAT_USERID = " + sqlText(AppFonts.customerId) + " AND  UDAT_UDA_ACNUM=" + sqlText(udanHeadCode));
                if (queryResult.size() > 0) {
                    if (queryResult.get(0).getAsString("CNTR") == null) {
                        udatSl = 1;
                    } else {
                        udatSl = Long.parseLong(queryResult.get(0).getAsString("CNTR").trim()) + 1;
                    }
                }
                queryResult.clear();
            }
            // A non-empty note first removes the row stored under the previously linked serial, so
            // re-saving a transaction replaces its entry instead of adding another.
            if (!udanNote.trim().equalsIgnoreCase("")) dbHelper.executeQuery("DELETE FROM LCODEPB_UDATRAN WHERE  UDAT_USERID = " + sqlText(AppFonts.customerId) + " AND  UDAT_UDA_ACNUM = " + sqlText(udanHeadCode) + " AND  UDAT_SL = " + udanSl);
            if (!udanNote.trim().equalsIgnoreCase("") && !udanHeadCode.trim().equalsIgnoreCase("")) {
                // Guarantees a serial of at least 1 for a new row.
                if (udatSl == 0) {
                    udatSl = udatSl + 1;
                }
                // Commas are stripped from the amount before sqlNumber, so "1,250.00" becomes
                // 1250.00; commas are also removed from the remarks.
                dbHelper.executeQuery("INSERT OR REPLACE INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS)  VALUES(" + sqlText(AppFonts.customerId) + "," + sqlText(udanHeadCode) + "," + udatSl + "," + sqlText(tranDate) + "," + sqlNumber(txnAmt.replace(",", "")) + "," + sqlText(txnDbCr) + "," + sqlText(udanNote.replace(",", "")) + ")");
            } else if (!udanHeadCode.trim().equalsIgnoreCase("")) {
                // This branch is reached only with an empty note, so it sets the remarks of the
                // existing serial's row to an empty string.
                udatSl = udanSl;
                dbHelper.executeQuery("UPDATE LCODEPB_UDATRAN  SET UDAT_REMARKS =" + sqlText(udanNote.trim()) + " WHERE UDAT_USERID = " + sqlText(AppFonts.customerId) + " AND  UDAT_UDA_ACNUM = " + sqlText(udanHeadCode) + " AND  UDAT_SL = '" + udatSl + "'");
            }
            // Always written, even with an empty note, because this is the table both list
            // builders read notes from.
            dbHelper.executeQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN_NOTES(ACC_NUM,TRAN_DATE,TXN_ID,TXN_NOTES) VALUES(" + sqlText(accNum) + "," + sqlText(tranDate) + "," + sqlText(txnId) + "," + sqlText(udanNote) + ")");
            // The link row is removed and then re-inserted only when a head code or a note is
            // present, so clearing both also removes the link.
            dbHelper.executeQuery("DELETE FROM LCODEPB_TRAN_UDANOTE WHERE  TRAN_UDAN_ACNUM = " + sqlText(accNum) + " AND  TRAN_UDAN_DATE = " + sqlText(tranDate) + " AND  TRAN_UDAN_CBSREFNUM = " + sqlText(txnId));
            if (!udanHeadCode.trim().equalsIgnoreCase("") || !udanNote.trim().equalsIgnoreCase("")) {
                dbHelper.executeQuery("INSERT OR REPLACE INTO LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_SRL,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE)  VALUES(" + sqlText(accNum) + "," + sqlText(tranDate) + "," + sqlText(txnId) + ",'" + udatSl + "'," + sqlText(udanHeadCode) + "," + sqlText(udanNote) + ")");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Both types go through runAsyncRequest, and a refresh clears the swipe spinner first; any
     * other type is ignored.
     */
    public void requestData(String requestType) {
        if (requestType.equalsIgnoreCase("ACSTAT")) {
            runAsyncRequest(requestType);
        } else if (requestType.equalsIgnoreCase("NEW_ACSTAT")) {
            swipeRefreshLayout.setRefreshing(false);
            runAsyncRequest(requestType);
        }
    }

    /**
     * Saves pendingResponse's rows off the UI thread, then either reloads the list (load-more) or
     * restarts the screen (refresh).
     */
    public class TransactionLoadTask extends AsyncTask<String, String, String> {

        public TransactionLoadTask() {
        }

        /**
         * Both the save and the placeholder pruning run on the worker thread; the result is
         * encoded as the request tag followed by @@@ and the save result.
         */
        @Override
        public String doInBackground(String... params) {
            boolean result = false;
            if (params[0].equalsIgnoreCase("REFRESH_ACC_TRAN") || params[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")) {
                result = saveTransactionDetails();
                refreshAfterLoad(AccountTran.this);
            }
            // For example, "LOAD_MORE_ACC_TRAN@@@true"; the tags contain no @@@, so the split in
            // onPostExecute always yields the tag and the flag.
            return params[0] + "@@@" + result;
        }

        /**
         * Runs on the UI thread and hides the progress shown in onPreExecute before acting on the
         * result.
         */
        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
            String[] parts = response.split("@@@");
            if (parts[1].equalsIgnoreCase("true")) {
                if (parts[0].equalsIgnoreCase("REFRESH_ACC_TRAN")) {
                    // Restarts this screen with the same account so that onCreate rebuilds
                    // everything from the refreshed cache.
                    Intent intent = new Intent(activity, AccountTran.class);
                    intent.putExtra("AC_NO", accountNumber);
                    startActivity(intent);
                    finish();
                } else if (parts[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")) {
                    // Load-more rebuilds the list in place, and loadTransactions keeps the scroll
                    // position.
                    loadTransactions();
                }
            } else {
                if (parts[0].equalsIgnoreCase("REFRESH_ACC_TRAN") || parts[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")) {
                    // A false result covers an empty detail list, a missing pendingResponse, or a
                    // record that failed to save.
                    showErrorDialog("Transaction details not found!");
                }
            }
        }

        /**
         * Shows progress while rows are being saved; onPostExecute hides it again.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

    }
}
