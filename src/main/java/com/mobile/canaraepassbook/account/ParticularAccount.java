/*
 * Shows one account's summary card and its labelled detail list, both read from the local
 * database, and lets the user share key account details as plain text. onCreate reads the account
 * number and type from the launching intent, then calls loadAccountSummary to fill the card from
 * the ACCOUNT table and loadAccountDetails to split the ACCOUNT_DTL label and value strings into
 * list rows. While building rows, loadAccountDetails also copies five named values into fields
 * that the share button later joins into its text. onResume calls showErrorAndGoSplash with a
 * session-expired message whenever isSessionActive reports false.
 */
package com.mobile.canaraepassbook.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mobile.canaraepassbook.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.DetailsAdapter;
import unnamed.ParamMap;

public class ParticularAccount extends BaseEbookActivity {

    /**
     * Rebuilt on every share click, so it always reflects the field values at the time of the
     * click.
     */
    public String shareText = "";
    /**
     * These five fields keep their empty defaults unless loadAccountDetails finds a matching
     * label, so the share text then shows blank values.
     */
    public String accountHolderName = "";
    public String accountNumber = "";
    public String schemeType = "";
    public String ifscCode = "";
    public String branchName = "";

    /**
     * Static references to the most recently created instance, set in onCreate; onResume copies
     * currentActivity back into appContext.
     */
    public static Activity currentActivity;
    public static Context currentContext;
    public ListView detailList;
    /**
     * Both loaders assign this field, so after onCreate it holds the ACCOUNT_DTL result rather
     * than the summary rows.
     */
    public ArrayList<ContentValues> accountRows;
    /**
     * Emptied by loadAccountSummary and filled by loadAccountDetails, holding only rows whose
     * value is non-empty.
     */
    public ArrayList<HashMap<String, String>> detailRows = new ArrayList<HashMap<String, String>>();
    public DatabaseHelper dbHelper;
    public ImageView shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.particular_account);
        try {
            currentActivity = this;
            currentContext = this;
            appContext = this;
            dbHelper = new DatabaseHelper(getBaseContext());

            detailList = (ListView) findViewById(android.R.id.list);
            shareButton = (ImageView) findViewById(R.id.share);

            // With no AC_NO extra the account number is null, and both queries then compare
            // against the text null.
            String accountNo = getIntent().getStringExtra("AC_NO");
            // Order matters: loadAccountSummary clears detailRows, then loadAccountDetails refills
            // it. An exception in the summary leaves the try block, so the details and the share
            // listener are skipped too, and an error is shown.
            loadAccountSummary(accountNo, getIntent().getStringExtra("TYPE"));
            loadAccountDetails(accountNo);

            shareButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // Marks the started activity for removal when this task is reset from
                            // the launcher.
                            sendIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            shareText = "Account Name: " + accountHolderName
                                    + "\nAccount Number: " + accountNumber
                                    + "\nAccount Type: " + schemeType
                                    + "\nIFSC Code: " + ifscCode
                                    + "\nBranch : " + branchName + "\n";

                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }

                    });

            // Runs only after both loaders succeed, so an optional message from the caller appears
            // on top of the loaded screen.
            if (getIntent().hasExtra("DISP_MSG")) {
                showErrorDialog(getIntent().getStringExtra("DISP_MSG"));
            }

        } catch (Exception e) {
            // Catches exceptions from the summary, such as a null column value or a balance that
            // cannot be parsed.
            showErrorDialog("Unable to load account details.");
        }
    }

    /**
     * Reads the first ACCOUNT_DTL row for the account, where AC_LABEL and AC_VALUES are parallel
     * lists joined by "@@@" and paired by index. For example, with three labels and two values,
     * the third label gets an empty description and is dropped. String.split also discards
     * trailing empty segments, so a values string ending in "@@@" yields fewer entries.
     */
    public void loadAccountDetails(String accountNo) {
        String[] strValues;
        String[] strKeys;
        HashMap<String, String> detailRow;
        try {
            // Quotes are doubled so the account number cannot break out of the SQL literal
            String safeAccountNo = accountNo == null ? null : accountNo.replace("'", "''");
            dbHelper.open();
            accountRows = dbHelper
                    .selectRows("SELECT * FROM ACCOUNT_DTL WHERE AC_NO = '"
                            + safeAccountNo + "'");
            dbHelper.close();
            // Only the first row is used, and with no rows the list adapter is never set.
            if (accountRows.size() > 0) {
                accountRows.get(0).getAsString("AC_NO");

                strKeys = accountRows.get(0).getAsString("AC_LABEL")
                        .split("@@@");
                strValues = accountRows.get(0).getAsString("AC_VALUES")
                        .split("@@@");

                for (int i = 0; i < strKeys.length; i++) {
                    // Empty label segments, such as those produced by "@@@@@@", produce no row.
                    if (strKeys[i] != null
                            && !strKeys[i].equalsIgnoreCase("")) {
                        detailRow = new HashMap<String, String>();
                        detailRow.clear();
                        detailRow.put("KEY", strKeys[i].replace("_", " "));
                        if (i < strValues.length) {
                            detailRow.put("DESC",
                                    String.valueOf(strValues[i]).trim());
                            // Matching uses the raw label, not the underscore-replaced display
                            // key, so only labels written with spaces fill the share fields.
                            if (strKeys[i]
                                    .equalsIgnoreCase("Account Holder Name")) {
                                accountHolderName = String.valueOf(strValues[i])
                                        .trim();
                            } else if (strKeys[i]
                                    .equalsIgnoreCase("Account Number")) {
                                accountNumber = String.valueOf(strValues[i])
                                        .trim();
                            } else if (strKeys[i]
                                    .equalsIgnoreCase("Scheme Type")) {
                                schemeType = String.valueOf(strValues[i]).trim();
                            } else if (strKeys[i]
                                    .equalsIgnoreCase("Branch IFSC Code")) {
                                ifscCode = String.valueOf(strValues[i]).trim();
                            } else if (strKeys[i]
                                    .equalsIgnoreCase("Branch Name")) {
                                branchName = String.valueOf(strValues[i])
                                        .trim();
                            }
                        } else {
                            detailRow.put("DESC", "");
                        }

                        // A field can still be set to an empty value here, even though its row is
                        // left out of the list.
                        if (!detailRow.get("DESC").equalsIgnoreCase("")) {
                            detailRows.add(detailRow);
                        }
                    }
                }

                detailList.setAdapter(new DetailsAdapter(currentActivity,detailRows,currentActivity));
            }
        } catch (Exception e) {
            // Reached when AC_LABEL or AC_VALUES is null, among other failures.
            showErrorDialog("Unable to load account details.");
        }

    }

    /**
     * Applies fonts and fills the summary card from each ACCOUNT row whose AC_TYPE equals the type
     * ignoring case. If several rows match, the last one wins, and if none match the views keep
     * their layout text. Exceptions are not caught here and reach onCreate's handler.
     */
    public void loadAccountSummary(String accountNo, String type) {
        CardView cardView = (CardView) findViewById(R.id.card_view);
        TextView actType = (TextView) findViewById(R.id.acnttype);
        TextView branchLabel = (TextView) findViewById(R.id.branch);
        TextView brnCode = (TextView) findViewById(R.id.branchcode);
        TextView custName = (TextView) findViewById(R.id.custname);
        TextView custIdText = (TextView) findViewById(R.id.customerId);
        TextView custAccntNo = (TextView) findViewById(R.id.custacntno);
        TextView currencyLabel = (TextView) findViewById(R.id.cur);
        TextView currency = (TextView) findViewById(R.id.country);
        TextView balanceLabel = (TextView) findViewById(R.id.balance);
        TextView balance = (TextView) findViewById(R.id.amount);

        actType.setTypeface(AppFonts.highlightTypeface);
        branchLabel.setTypeface(AppFonts.labelTypeface);
        brnCode.setTypeface(AppFonts.labelTypeface);
        custName.setTypeface(AppFonts.valueTypeface);
        custIdText.setTypeface(AppFonts.valueTypeface);
        custAccntNo.setTypeface(AppFonts.valueTypeface);
        currencyLabel.setTypeface(AppFonts.labelTypeface);
        currency.setTypeface(AppFonts.highlightTypeface);
        balanceLabel.setTypeface(AppFonts.labelTypeface);
        balance.setTypeface(AppFonts.highlightTypeface);

        // Quotes are doubled so the account number cannot break out of the SQL literal
        String safeAccountNo = accountNo == null ? null : accountNo.replace("'", "''");
        dbHelper.open();
        // The query is limited to the signed-in customer id as well as the account number.
        accountRows = dbHelper.selectRows("SELECT * FROM ACCOUNT" + " WHERE "
                + " CUSTID = '" + AppFonts.customerId + "' AND " + " AC_NO = '"
                + safeAccountNo + "'");
        dbHelper.close();
        detailRows.clear();
        for (int i = 0; i < accountRows.size(); i++) {
            // A null AC_TYPE throws here and aborts the whole screen load.
            if (accountRows.get(i).getAsString("AC_TYPE").toString()
                    .equalsIgnoreCase(type)) {
                actType.setText(accountRows.get(i).getAsString("AC_TYPE")
                        .toString());
                brnCode.setText(accountRows.get(i).getAsString("AC_BRN")
                        .toString());
                custName.setText(accountRows.get(i).getAsString("AC_NAME")
                        .toString());
                custIdText
                        .setText(accountRows.get(i).getAsString("CUSTID")
                                .toString());
                custAccntNo.setText(accountRows.get(i).getAsString("AC_NO")
                        .toString());
                currency.setText(accountRows.get(i).getAsString("ACC_CUR_CODE")
                        .toString());
                balance.setText(formatAmount(accountRows.get(i)
                        .getAsString("AVL_BAL").toString()));

                // Commas are stripped before parsing, so "1,250.50" becomes 1250.50, which is
                // above zero and shown in green. A balance of zero or below is shown in red.
                if (new BigDecimal(accountRows.get(i).getAsString("AVL_BAL")
                        .toString().replace(",", ""))
                        .compareTo(new BigDecimal(0)) > 0) {
                    currency.setTextColor(getResources().getColor(
                            R.color.green));
                    balance.setTextColor(getResources().getColor(R.color.green));
                } else {
                    currency.setTextColor(getResources().getColor(R.color.red));
                    balance.setTextColor(getResources().getColor(R.color.red));
                }
                // These label texts are set only when a row matches the requested type.
                branchLabel.setText("BRANCH");
                currencyLabel.setText("CUR");
                balanceLabel.setText("BALANCE");

                // For type LAA, the currency and balance views are hidden completely.
                if (accountRows.get(i).getAsString("AC_TYPE").toString().equalsIgnoreCase("LAA")){
                    currencyLabel.setVisibility(View.GONE);
                    currency.setVisibility(View.GONE);
                    balanceLabel.setVisibility(View.GONE);
                    balance.setVisibility(View.GONE);
                }

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets appContext to this screen each time it returns to the foreground.
        appContext = currentActivity;
        if (!isSessionActive()) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    /**
     * This screen sends no requests, so the payload is returned unchanged and responses are
     * ignored.
     */
    @Override
    public ParamMap buildRequestPayload(String requestKey, ParamMap payload) {
        return payload;
    }

    @Override
    public void onResponse(String responseKey, ParamMap response) {

    }
}
