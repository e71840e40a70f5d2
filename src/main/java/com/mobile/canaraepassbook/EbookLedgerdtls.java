/*
 * Shows one ledger of the current customer as a list of row maps for LedgerListAdapter. The list
 * holds a header row, the closing balance, the entries newest first and the opening balance last,
 * each told apart by its keys (HEADER, CLOSEBAL, KEY, OPENBAL). loadLedger reads the ledger's
 * master row from LCODEPB_UDA and its entries from LCODEPB_UDATRAN to work out the balance;
 * filterLedger rebuilds the list from the matching entries only. Both refill the static rows list,
 * which getRows hands to a new adapter after each rebuild. The add-transaction card opens
 * EbookLedgerTran for the same HEAD_CODE, and a RESULT_OK return clears the search and reloads.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AmountFormatter;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.LedgerListAdapter;
import unnamed.ParamMap;

public class EbookLedgerdtls extends BaseEbookActivity {
    /**
     * Static, so it is shared by every instance; onCreate replaces it with a helper for the
     * current activity.
     */
    public static DatabaseHelper dbHelper;
    public static ArrayList<ContentValues> queryResult;
    /**
     * Rebuilt in place by loadLedger and filterLedger. The header, opening and closing maps are
     * reused objects that are cleared and refilled on each load.
     */
    public static ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    public static HashMap<String, String> headerRow = new HashMap<>();
    public static HashMap<String, String> openingRow = new HashMap<>();
    public static HashMap<String, String> closingRow = new HashMap<>();
    /**
     * Passed to startActivityForResult and compared in onActivityResult to spot the return from
     * EbookLedgerTran.
     */
    public static int requestCode = 1;

    public Activity activity;
    public Context context;
    public TextView titleText;
    public CustomEditText searchText;
    public TextView addTransactionLabel;
    public ListView listView;
    public LinearLayout searchLayout;
    public CardView addTransactionCard;
    public LedgerListAdapter listAdapter;
    public String headCode = "";
    /**
     * Starts as "INR" in onCreate; loadLedger replaces it with the master row's UDA_CURRCODE,
     * which then drives amount formatting and the amount column label.
     */
    public String currencyCode = "";

    public EbookLedgerdtls() {

    }

    /**
     * Returns the static list itself, so an adapter built from it sees whatever the next rebuild
     * leaves there.
     */
    public static ArrayList getRows() {
        return rows;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    /**
     * The balance uses signed values: debits subtract and credits add. For example, an opening 500
     * Cr, a debit of 200 and a credit of 50 give 500 - 200 + 50 = 350, shown as Cr.
     */
    public void loadLedger() {
        try {
            BigDecimal cl_balance = new BigDecimal("0");

            // Single quotes are doubled so that the account code cannot break the SQL literals
            String acnum = headCode.replace("'", "''");

            String SQL = "SELECT * FROM LCODEPB_UDA WHERE " +
                               " UDA_USERID = '" + AppFonts.customerId + "' " +
                               " AND UDA_UDA_ACNUM = '" + acnum + "'";

            dbHelper.open();
            queryResult = dbHelper.query(SQL);

            // With no master row, the balance starts at zero and openingRow is not refilled.
            if (queryResult.size() > 0) {
                openingRow.clear();

                openingRow.put("OPENBAL", "Opening Balance");
                openingRow.put("OPENBAL_DBCR", queryResult.get(0).getAsString("UDA_DRCR"));

                BigDecimal op_bal = new BigDecimal("0");
                if (queryResult.get(0).getAsString("UDA_OPBAL") != null && !queryResult.get(0).getAsString("UDA_OPBAL").equalsIgnoreCase("")) {
                    op_bal = new BigDecimal(queryResult.get(0).getAsString("UDA_OPBAL"));
                }

                currencyCode = queryResult.get(0).getAsString("UDA_CURRCODE");
                openingRow.put("OPENBAL_VALUE", AmountFormatter.formatAmount(String.valueOf(op_bal), currencyCode));

                // A master row marked "D" starts the balance negative, and any other mark starts
                // it positive; an opening of 500 D starts at -500.
                if (queryResult.get(0).getAsString("UDA_DRCR").equals("D")) {
                    cl_balance = cl_balance.subtract(op_bal);
                    openingRow.put("OPENBAL_DBCR", "Dr");
                } else {
                    cl_balance = cl_balance.add(op_bal);
                    openingRow.put("OPENBAL_DBCR", "Cr");
                }
            }

            rows.clear();
            headerRow.clear();

            headerRow.put("HEADER", "HEADER");
            headerRow.put("HEAD1", "Date");
            headerRow.put("HEAD2", "Chq No");
            headerRow.put("HEAD3", "Remarks");
            headerRow.put("HEAD4", "Dr/Cr");

            if (currencyCode != null && !currencyCode.equalsIgnoreCase("")) {
                headerRow.put("HEAD5", "Amount (" + currencyCode + ")");
            } else {
                headerRow.put("HEAD5", "Amount");
            }

            rows.add(headerRow);

            SQL = "SELECT * FROM LCODEPB_UDATRAN WHERE " +
                        " UDAT_USERID = '" + AppFonts.customerId + "' " +
                        " AND UDAT_UDA_ACNUM = '" + acnum + "'" +
                        " ORDER BY UDAT_SL";

            queryResult = dbHelper.query(SQL);

            // This first pass runs in serial order and only adds up the closing balance; the
            // display rows are built by the second query.
            for (int cnt = 0; cnt < queryResult.size(); cnt++) {
                BigDecimal entryAmount = new BigDecimal("0");
                if (queryResult.get(cnt).getAsString("UDAT_TRANAMT") != null && !queryResult.get(cnt).getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
                    entryAmount = new BigDecimal(queryResult.get(cnt).getAsString("UDAT_TRANAMT"));
                }

                if (queryResult.get(cnt).getAsString("UDAT_DRCR").equalsIgnoreCase("D")) {
                    cl_balance = cl_balance.subtract(entryAmount);
                } else {
                    cl_balance = cl_balance.add(entryAmount);
                }
            }

            closingRow.clear();
            closingRow.put("CLOSEBAL", "Closing Balance");

            // The label follows the sign: below zero is Dr, while zero and above are Cr. The value
            // passed to the formatter keeps its minus sign.
            if (cl_balance.compareTo(new BigDecimal("0")) == -1) {
                closingRow.put("CLOSEBAL_DBCR", "Dr");
            } else {
                closingRow.put("CLOSEBAL_DBCR", "Cr");
            }

            closingRow.put("CLOSEBAL_VALUE", AmountFormatter.formatAmount(cl_balance + "", currencyCode));
            rows.add(closingRow);

            // Display order is newest date first, with the higher serial first among entries on
            // the same date.
            SQL = "SELECT * FROM LCODEPB_UDATRAN WHERE " +
                        " UDAT_USERID = '" + AppFonts.customerId + "' " +
                        " AND UDAT_UDA_ACNUM = '" + acnum + "'" +
                        " ORDER BY UDAT_TRANDT DESC,UDAT_SL DESC";

            queryResult = dbHelper.query(SQL);

            for (int cnt = 0; cnt < queryResult.size(); cnt++) {
                HashMap<String, String> detailRow = new HashMap<>();
                detailRow.clear();

                // KEY=DETAILS marks an entry row, unlike the header, closing and opening maps,
                // which are told apart by their own keys.
                detailRow.put("KEY", "DETAILS");
                detailRow.put("UDAT_TRANDT", DateUtils
                        .formatDisplayDate(queryResult.get(cnt)
                                .getAsString(
                                        "UDAT_TRANDT")));

                BigDecimal entryAmount = new BigDecimal("0");
                if (queryResult.get(cnt).getAsString("UDAT_TRANAMT") != null && !queryResult.get(cnt).getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
                    entryAmount = new BigDecimal(queryResult.get(cnt).getAsString("UDAT_TRANAMT"));
                }

                detailRow.put("UDAT_TRANAMT", AmountFormatter.formatAmount(String.valueOf(entryAmount), currencyCode));

                if (queryResult.get(cnt).getAsString("UDAT_DRCR").equalsIgnoreCase("D")) {
                    detailRow.put("UDAT_DRCR", "Dr");
                    cl_balance = cl_balance.subtract(entryAmount);
                } else {
                    detailRow.put("UDAT_DRCR", "Cr");
                    cl_balance = cl_balance.add(entryAmount);
                }

                detailRow.put("UDAT_REMARKS", queryResult.get(cnt).getAsString(
                        "UDAT_REMARKS"));

                rows.add(detailRow);
            }

            // Adding the opening row last makes the list read: header, closing balance, entries
            // newest to oldest, then the opening balance at the bottom.
            rows.add(openingRow);
        } catch (Exception e) {
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Reloads only when the entry screen returned RESULT_OK under this screen's request code.
     * Clearing a search field that held text also fires the watcher, which reloads the full
     * ledger.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EbookLedgerdtls.requestCode) {
                searchText.setText("");
                loadLedger();
                listAdapter = new LedgerListAdapter(activity, rows, activity);
                listView.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_ledgerdtls);

        try {
            activity = this;
            context = this;
            currencyCode = "INR";
            dbHelper = new DatabaseHelper(context);

            titleText = (TextView) this.findViewById(R.id.title);

            searchLayout = (LinearLayout) this.findViewById(R.id.searchLayout);
            addTransactionCard = (CardView) this.findViewById(R.id.addTransac);
            addTransactionLabel = (TextView) this.findViewById(R.id.lbladdTransac);
            searchText = (CustomEditText) this.findViewById(R.id.search);
            listView = (ListView) this.findViewById(android.R.id.list);

            // Selects the ledger to show; without the extra, headCode stays empty and the queries
            // match the ledger code ''.
            if (getIntent().hasExtra("HEAD_CODE") && !getIntent().getExtras().getString("HEAD_CODE").equalsIgnoreCase("")) {
                headCode = getIntent().getExtras().getString("HEAD_CODE");
                titleText.setText(headCode);
            }

            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Empty text restores the full ledger with its balances; any other text shows
                    // only the matching entries, without opening or closing rows.
                    String SZFILTER = s.toString();

                    if (SZFILTER.equalsIgnoreCase("")) {
                        loadLedger();

                        listAdapter = new LedgerListAdapter(activity, getRows(), activity);
                        listView.setAdapter(listAdapter);
                    } else {
                        EbookLedgerdtls.this.filterLedger(SZFILTER);

                        listAdapter = new LedgerListAdapter(activity, getRows(), activity);
                        listView.setAdapter(listAdapter);
                    }
                }
            });

            addTransactionCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EbookLedgerTran.class);
                    intent.putExtra("HEAD_CODE", headCode);
                    startActivityForResult(intent, getRequestCode());
                }
            });

            // The first load runs after every view is bound, because loadLedger's rows are handed
            // straight to the list.
            loadLedger();

            listAdapter = new LedgerListAdapter(activity, rows, activity);
            listView.setAdapter(listAdapter);
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        appContext = activity;
        if (!this.isSessionActive()) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    @Override
    public void onResponse(String taskId, ParamMap status) {
    }

    @Override
    public ParamMap buildRequestPayload(String taskId, ParamMap pm) {
        return null;
    }

    /**
     * The header built here has no currency in its amount label, and no opening or closing row is
     * added, so the filtered list holds the header and the matching entries only.
     */
    public void filterLedger(String filterText) {
        try {
            dbHelper.open();
            BigDecimal cl_balance = new BigDecimal("0");

            rows.clear();
            headerRow.clear();

            headerRow.put("HEADER", "HEADER");
            headerRow.put("HEAD1", "Date");
            headerRow.put("HEAD2", "Chq No");
            headerRow.put("HEAD3", "Remarks");
            headerRow.put("HEAD4", "Dr/Cr");
            headerRow.put("HEAD5", "Amount");

            rows.add(headerRow);

            // A dd-MM-yyyy filter is reversed into the stored yyyyMMdd order
            String szDate = filterText;
            // A dashed filter is reversed part by part so that it matches the stored yyyyMMdd
            // text; for example, "05-03" splits into "05" and "03" and becomes "0305". Text
            // without a dash gives one part and stays as typed.
            String[] dateParts = szDate.split("-");

            // An empty array comes only from input made of dashes alone, such as "-", which is
            // then searched as typed.
            if (dateParts.length == 0) {
                szDate = filterText;
            } else {
                szDate = "";
                for (int cnt = dateParts.length - 1; cnt >= 0; cnt--) {
                    szDate += dateParts[cnt];
                }
            }

            // Single quotes are doubled so that typed text cannot break the SQL literals
            szDate = szDate.replace("'", "''");
            String safeFilter = filterText.replace("'", "''");
            String acnum = headCode.replace("'", "''");

            // The reversed form is matched against the date, and the raw text against remarks, the
            // D/C code and the amount. SQLite's LIKE ignores ASCII case, so typing "c" matches
            // credit rows as well as remarks containing a c.
            String SQL = "SELECT UDAT_USERID, UDAT_UDA_ACNUM, UDAT_SL, UDAT_TRANDT, UDAT_TRANAMT, UDAT_DRCR, UDAT_REMARKS " +
                                "FROM LCODEPB_UDATRAN" +
                                " WHERE " +
                                " UDAT_USERID = '" + AppFonts.customerId + "' " +
                                " AND UDAT_UDA_ACNUM = '" + acnum + "' " +
                                " AND ( UDAT_TRANDT LIKE '%" + szDate + "%' " +
                                " OR UDAT_REMARKS LIKE '%" + safeFilter + "%' " +
                                " OR UDAT_DRCR LIKE '%" + safeFilter + "%' " +
                                " OR UDAT_TRANAMT LIKE '%" + safeFilter + "%' )" +
                                " ORDER BY UDAT_TRANDT DESC,UDAT_SL DESC";

            queryResult = dbHelper.query(SQL);

            for (int cnt = 0; cnt < queryResult.size(); cnt++) {
                HashMap<String, String> detailRow = new HashMap<>();
                detailRow.clear();

                detailRow.put("KEY", "DETAILS");
                detailRow.put("UDAT_TRANDT", DateUtils
                        .formatDisplayDate(queryResult.get(cnt)
                                .getAsString(
                                        "UDAT_TRANDT")));

                BigDecimal entryAmount = new BigDecimal("0");

                if (queryResult.get(cnt).getAsString("UDAT_TRANAMT") != null && !queryResult.get(cnt).getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
                    entryAmount = new BigDecimal(queryResult.get(cnt).getAsString("UDAT_TRANAMT"));
                }

                detailRow.put("UDAT_TRANAMT", AmountFormatter.formatAmount(String.valueOf(entryAmount), currencyCode));

                if (queryResult.get(cnt).getAsString("UDAT_DRCR").equalsIgnoreCase("D")) {
                    detailRow.put("UDAT_DRCR", "Dr");
                    cl_balance = cl_balance.subtract(entryAmount);
                } else {
                    detailRow.put("UDAT_DRCR", "Cr");
                    cl_balance = cl_balance.add(entryAmount);
                }

                detailRow.put("UDAT_REMARKS", queryResult.get(cnt).getAsString(
                        "UDAT_REMARKS"));

                rows.add(detailRow);
            }
        } catch (Exception e) {
        } finally {
            dbHelper.close();
        }
    }
}
