/*
 * Lets the user narrow an account's transactions by merchant, category and channel, then hands a
 * ready SQL query back to the screen that started it. The account number and the two date bounds
 * arrive as intent extras. Each of the three read-only fields opens a picker whose choices are the
 * distinct non-empty values stored for that account and range, headed by ALL. A pick is stored
 * both in the field's text and in a matching string field, and the proceed button builds a WHERE
 * clause from those strings. It first counts matching debit rows and, when the count is not zero,
 * returns the SELECT with RESULT_OK and closes.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

public class SpendAnalyserFilter extends BaseEbookActivity {
    public Context context;
    public DatabaseHelper dbHelper;
    /**
     * Holds the rows of the most recent query. Each loader and the proceed button overwrite it, so
     * it is only read right after the query that filled it.
     */
    public ArrayList<ContentValues> results;
    public Activity activity;
    public static Button proceedButton;
    public TextView channelLabel, categoryLabel, merchantLabel;
    public CustomEditText channelField, categoryField, merchantField;
    public ArrayAdapter<String> channelAdapter;
    public ArrayAdapter<String> categoryAdapter;
    public ArrayAdapter<String> merchantAdapter;
    /**
     * The picked filter values. They start empty while the fields show ALL. Both empty and ALL, in
     * any letter case, leave that filter out, so an untouched field and a chosen ALL give the same
     * query.
     */
    public String channel = "", category = "", merchant = "";
    public String fromDate = "", upToDate = "", accountNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spend_analyser_filter);
        activity = this;
        context = this;

        try {

            dbHelper = new DatabaseHelper(context);

            // Each extra is copied only when it is present and non-empty; otherwise the field
            // keeps its empty default, and that value still goes into every query's account and
            // date conditions.
            if (getIntent().hasExtra("AC_NO") && !getIntent().getExtras().getString("AC_NO").equalsIgnoreCase(""))
                accountNo = getIntent().getExtras().getString("AC_NO");

            if (getIntent().hasExtra("FROMDATE") && !getIntent().getExtras().getString("FROMDATE").equalsIgnoreCase(""))
                fromDate = getIntent().getExtras().getString("FROMDATE");

            if (getIntent().hasExtra("UPTODATE") && !getIntent().getExtras().getString("UPTODATE").equalsIgnoreCase(""))
                upToDate = getIntent().getExtras().getString("UPTODATE");

            merchantLabel = (TextView) findViewById(R.id.lblMerchant);
            channelLabel = (TextView) findViewById(R.id.lblChannel);
            categoryLabel = (TextView) findViewById(R.id.lblCategory);
            merchantField = (CustomEditText) findViewById(R.id.Merchant);
            channelField = (CustomEditText) findViewById(R.id.Channel);
            categoryField = (CustomEditText) findViewById(R.id.Category);
            proceedButton = (Button) findViewById(R.id.proceed);

            // The fields only display the choice; the filter strings stay empty until a pick is
            // made.
            merchantField.setText("ALL");
            channelField.setText("ALL");
            categoryField.setText("ALL");

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The helper is opened just for the count and closed right after it, before
                    // any dialog or finish.
                    dbHelper.open();

                    // single quotes are doubled so the values stay SQL string literals
                    String query = " WHERE ACC_NUM = '" + accountNo.replace("'", "''") + "'";
                    // Both bounds compare numerically because TRAN_DATE and each bound are cast to
                    // NUMBER. A bound of "123" becomes CAST('123' AS NUMBER), and both ends are
                    // inclusive.
                    query += " AND CAST(TRAN_DATE AS NUMBER) >= " + numberLiteral(fromDate) +
                            " AND CAST(TRAN_DATE AS NUMBER) <= " + numberLiteral(upToDate);

                    // Equality filters are appended only for real picks. For a merchant "a'b" the
                    // clause becomes AND TXN_DESC = 'a''b'.
                    if (!merchant.equalsIgnoreCase("") && !merchant.equalsIgnoreCase("ALL"))
                        query += " AND TXN_DESC = '" + merchant.replace("'", "''") + "'";

                    if (!category.equalsIgnoreCase("") && !category.equalsIgnoreCase("ALL"))
                        query += " AND CATEGORY = '" + category.replace("'", "''") + "'";

                    if (!channel.equalsIgnoreCase("") && !channel.equalsIgnoreCase("ALL"))
                        query += " AND CHANNEL = '" + channel.replace("'", "''") + "'";


                    // The count uses the same WHERE text as the SELECT handed back, plus the debit
                    // filter the list adds, so an empty search is caught here and the screen stays open.
                    String countQuery = "SELECT COUNT(0) TRANCOUNT FROM ACCOUNT_TRAN  " + query + " AND TXN_DB_CR = 'D'";

                    results = dbHelper.query(countQuery);
                    dbHelper.close();

                    // Three outcomes are possible. A zero count keeps the screen open with a
                    // message, and a positive count returns the query. If the result list is
                    // empty, neither branch runs and the button does nothing visible.
                    if (results.size() > 0 && results.get(0).getAsInteger("TRANCOUNT").intValue() == 0) {
                        showErrorDialog("Your Search did not return any results !");
                    } else if (results.size() > 0) {

                        Intent intent = new Intent();
                        // The returned text is a full SELECT over the same WHERE clause; the
                        // caller receives it in the QUERY extra.
                        intent.putExtra("QUERY", "SELECT * FROM ACCOUNT_TRAN  " + query);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            });

            // Keeps the keyboard hidden when the screen opens, since none of the fields takes
            // typed input.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // With no key listener the field can't be typed into; it changes only through the
            // picker dialog.
            merchantField.setKeyListener(null);
            merchantField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Only the finger-lift opens the picker, and returning true consumes that
                        // event. Other actions return false so default touch handling still runs.
                        // Any exception from loading or showing the picker is dropped, and the
                        // touch is reported as not handled.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            showMerchantPicker(SpendAnalyserFilter.this);
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    return false;
                }
            });

            channelField.setKeyListener(null);
            channelField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            showChannelPicker(SpendAnalyserFilter.this);
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    return false;
                }
            });


            categoryField.setKeyListener(null);
            categoryField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            showCategoryPicker(SpendAnalyserFilter.this);
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    return false;
                }
            });

        } catch (Exception e) {
            // A failure while reading extras or wiring views stops setup at that point and shows
            // the exception's message; listeners attached before the failure stay active.
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // appContext is set to this activity each time it returns to the foreground.
        appContext = activity;
        // When the session is no longer active, the user is sent away with a message instead of
        // using the filter.
        if (!isSessionActive())
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
    }

    /**
     * This screen makes no service calls, so responses are ignored and no request payload is
     * built.
     */
    @Override
    public void onResponse(String service, ParamMap res) {
    }

    @Override
    public ParamMap buildRequestPayload(String service, ParamMap params) {
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Builds the merchant choices and opens the dialog. "ALL" goes in first, so it is always item
     * 0 and the adapter count is at least one. The query then adds each distinct non-null,
     * non-empty TXN_DESC for the account and date range, in ascending order. A new adapter is made
     * on every call, so the list reflects the current data each time the field is touched.
     */
    public final void loadMerchants() {
        try {
            merchantAdapter = new ArrayAdapter<String>(activity,
                    R.layout.dialogbox_selection);
            merchantAdapter.add("ALL");
            dbHelper.open();

            results = dbHelper.query("SELECT DISTINCT(TXN_DESC) FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + accountNo.replace("'", "''") + "' AND CAST(TRAN_DATE AS NUMBER) >= " + numberLiteral(fromDate) +
                    " AND CAST(TRAN_DATE AS NUMBER) <= " + numberLiteral(upToDate) + " ORDER BY TXN_DESC");
            dbHelper.close();

            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).getAsString("TXN_DESC") != null && !results.get(i).getAsString("TXN_DESC").isEmpty())
                        merchantAdapter.add(results.get(i).getAsString("TXN_DESC"));
                }
            }

        } catch (SQLException e) {

        } finally {
            // The finally block closes the helper even when the query throws. An SQLException is
            // swallowed, which leaves only ALL in the list, and the dialog still opens.
            dbHelper.close();
            if (merchantAdapter.getCount() > 0)
                displayMerchantDialog();
            else
                showErrorDialog("NO DATA FOUND");
        }
    }

    /**
     * Same flow as the merchant loader, over the CATEGORY column. Here the helper stays open
     * through the loop until the finally block closes it.
     */
    public final void loadCategories() {
        try {
            categoryAdapter = new ArrayAdapter<String>(activity,
                    R.layout.dialogbox_selection);
            categoryAdapter.add("ALL");
            dbHelper.open();

            results = dbHelper.query("SELECT DISTINCT(CATEGORY) FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + accountNo.replace("'", "''") + "' AND CAST(TRAN_DATE AS NUMBER) >= " + numberLiteral(fromDate) +
                    " AND CAST(TRAN_DATE AS NUMBER) <= " + numberLiteral(upToDate) + " ORDER BY CATEGORY");

            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).getAsString("CATEGORY") != null && !results.get(i).getAsString("CATEGORY").isEmpty())
                        categoryAdapter.add(results.get(i).getAsString("CATEGORY"));
                }
            }

        } catch (SQLException e) {

        } finally {
            dbHelper.close();
            if (categoryAdapter.getCount() > 0)
                displayCategoryDialog();
            else
                showErrorDialog("NO DATA FOUND");
        }
    }

    /**
     * Same flow over the CHANNEL column, with the list sorted by channel.
     */
    public final void loadChannels() {
        try {
            channelAdapter = new ArrayAdapter<String>(activity,
                    R.layout.dialogbox_selection);
            channelAdapter.add("ALL");
            dbHelper.open();

            results = dbHelper.query("SELECT DISTINCT(CHANNEL) FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + accountNo.replace("'", "''") + "' AND CAST(TRAN_DATE AS NUMBER) >= " + numberLiteral(fromDate) +
                    " AND CAST(TRAN_DATE AS NUMBER) <= " + numberLiteral(upToDate) + " ORDER BY CHANNEL");
            dbHelper.close();

            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).getAsString("CHANNEL") != null && !results.get(i).getAsString("CHANNEL").isEmpty())
                        channelAdapter.add(results.get(i).getAsString("CHANNEL"));
                }
            }

        } catch (SQLException e) {

        } finally {
            dbHelper.close();

            if (channelAdapter.getCount() > 0)
                displayChannelDialog();
            else
                showErrorDialog("NO DATA FOUND");
        }
    }

    /**
     * Shows the merchant adapter as a tappable list under a styled title. Tapping an item closes
     * the dialog and copies the choice into both the field text and merchant, which the proceed
     * button reads. CANCEL leaves both unchanged.
     */
    public final void displayMerchantDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);

        TextView title = new TextView(activity);

        title.setText(getResources().getString(R.string.lblMerchant));
        title.setBackgroundColor(getResources().getColor(R.color.titleBg));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppFonts.titleTypeface);
        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setAdapter(merchantAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row's position in the same adapter the list shows, so
                        // position 0 yields ALL.
                        String item = (String) getMerchantAdapter(SpendAnalyserFilter.this).getItem(which);

                        merchantField.setText(item);
                        merchant = item;
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // Styling runs after show() because the dialog's button and inner views exist only once
        // the dialog has been created.
        styleDialog(dialog);
    }

    /**
     * Same layout as the merchant dialog; a pick sets categoryField and category.
     */
    public final void displayCategoryDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);

        TextView title = new TextView(activity);

        title.setText(getResources().getString(R.string.lblCategory));
        title.setBackgroundColor(getResources().getColor(R.color.titleBg));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppFonts.titleTypeface);
        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setAdapter(categoryAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = (String) getCategoryAdapter(SpendAnalyserFilter.this).getItem(which);

                        categoryField.setText(item);
                        category = item;
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        styleDialog(dialog);
    }

    /**
     * Same layout as the merchant dialog; a pick sets channelField and channel.
     */
    public final void displayChannelDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity);

        TextView title = new TextView(activity);

        title.setText(getResources().getString(R.string.lblChannel));
        title.setBackgroundColor(getResources().getColor(R.color.titleBg));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppFonts.titleTypeface);
        alertDialogBuilder.setCustomTitle(title);
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setAdapter(channelAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String item = (String) getChannelAdapter(SpendAnalyserFilter.this).getItem(which);

                        channelField.setText(item);
                        channel = item;
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        styleDialog(dialog);
    }

    /**
     * Applies the app's fonts and colour to the message and the CANCEL button. Both lookups are
     * null-checked, so a dialog lacking either view is left as it is.
     */
    public void styleDialog(AlertDialog alertDialog) {
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (messageView != null) {
            messageView.setTypeface(AppFonts.messageTypeface);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        if (button != null) {
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
            button.setTypeface(AppFonts.buttonTypeface);
        }
    }

    /**
     * Turns a raw bound into a NUMBER cast of a quoted literal, doubling each quote so the text
     * cannot end the literal early. For example, "a'b" becomes CAST('a''b' AS NUMBER).
     */
    private static String numberLiteral(String value) {
        return "CAST('" + value.replace("'", "''") + "' AS NUMBER)";
    }

    public static DatabaseHelper getDbHelper(
            SpendAnalyserFilter spendAnalyserFilter) {
        return spendAnalyserFilter.dbHelper;
    }

    /**
     * Static forwarders used by the touch listeners; each one runs the matching loader on the
     * given screen.
     */
    public static void showMerchantPicker(
            SpendAnalyserFilter spendAnalyserFilter) {
        spendAnalyserFilter.loadMerchants();
    }

    public static void showChannelPicker(
            SpendAnalyserFilter spendAnalyserFilter) {
        spendAnalyserFilter.loadChannels();
    }

    public static void showCategoryPicker(
            SpendAnalyserFilter spendAnalyserFilter) {
        spendAnalyserFilter.loadCategories();
    }

    /**
     * Gives the click handlers the adapter currently held by the screen, which is the one the open
     * dialog was built from.
     */
    public static ArrayAdapter getMerchantAdapter(
            SpendAnalyserFilter spendAnalyserFilter) {
        return spendAnalyserFilter.merchantAdapter;
    }

    public static ArrayAdapter getChannelAdapter(
            SpendAnalyserFilter spendAnalyserFilter) {
        return spendAnalyserFilter.channelAdapter;
    }

    public static ArrayAdapter getCategoryAdapter(
            SpendAnalyserFilter spendAnalyserFilter) {
        return spendAnalyserFilter.categoryAdapter;
    }

}
