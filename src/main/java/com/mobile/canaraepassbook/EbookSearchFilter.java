/*
 * Lets the user narrow one account's stored transactions by narration text, amount range, debit or
 * credit type and a date window, then returns a ready SQL query to the calling screen. onCreate
 * copies earlier filter values from the launching intent into the fields and views. It also wires
 * the dialogs that set tranType, filterType and the two date buttons. Both date pickers share one
 * listener, which reads pickerMode to pick the button to update and rejects a from date later than
 * the upto date. On proceed the chosen values become a WHERE clause; a COUNT query runs first, and
 * only a non-zero count sends back the SELECT query, the count and the filter values with
 * RESULT_OK.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.ParamMap;

/**
 * The form's views are kept in static fields assigned in onCreate, so each new instance of this
 * screen replaces them and the listeners reach the latest form.
 */
public class EbookSearchFilter extends BaseEbookActivity {

    /**
     * Static view references, all assigned by findViewById in onCreate and null before it runs.
     */
    public static TextView remarksLabel;
    public static TextView fromAmtLabel;
    public static TextView uptoAmtLabel;
    public static TextView tranTypeLabel;
    public static TextView filterLabel;
    public static TextView fromDateLabel;
    public static TextView uptoDateLabel;

    public static CustomEditText remarksInput;
    public static CustomEditText fromAmtInput;
    public static CustomEditText uptoAmtInput;

    public static Button tranTypeButton;
    public static Button filterButton;
    public static Button fromDateButton;
    public static Button uptoDateButton;

    public static LinearLayout fromLayout;
    public static LinearLayout uptoLayout;
    public static Button proceedButton;
    /**
     * Filter state, where an empty string means no value. After a dialog choice, tranType holds B,
     * D or C and filterType holds ALL, ONE, TWO, THREE or CUSTOM. remarks and the amounts only
     * carry the values passed in, because proceed rereads the inputs.
     */
    public String remarks = "", fromAmount = "", uptoAmount = "", fromDate = "", uptoDate = "", tranType = "", filterType = "";
    public Activity activity;
    /**
     * Last date accepted by the date listener, with a 1-based month (the picker's month plus one).
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;

    /**
     * Start position of the from picker, set to yesterday in onCreate; the month is Calendar's
     * 0-based value, as DatePickerDialog expects.
     */
    public int fromYear;
    public int fromMonth;
    public int fromDay;

    /**
     * Start position of the upto picker, set to today; the month is 0-based here too.
     */
    public int uptoYear;
    public int uptoMonth;
    public int uptoDay;

    /**
     * Tells the shared listener which button to update: 1 for from, 2 for upto. It is set just
     * before the matching showDialog call; with 0 the listener does nothing.
     */
    public int pickerMode = 0;
    /**
     * Rows from the COUNT query; only the first row's TRANCOUNT is read.
     */
    public ArrayList<ContentValues> results;
    public DatabaseHelper databaseHelper;
    public DatePickerDialog datePickerDialog = null;
    public Context context;
    /**
     * Account from the AC_NO extra; if it is absent the query matches ACC_NUM = ''.
     */
    public String accountNumber = "";
    public boolean dialogShown = false;

    /**
     * Shared by both pickers. The picked date is built as d-M-yyyy text and parsed with the same
     * dd-MM-yyyy pattern as the button text, so both sides become Date values at midnight before
     * the order check.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                    // From picker: the new from date is checked against the date currently shown
                    // on the upto button.
                    if (pickerMode == 1) {
                        try {

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Date date1 = sdf.parse(selectedDay + "-" + (selectedMonth + 1) + "-" + Integer.toString(selectedYear));
                            // If either text fails to parse, the empty catch below swallows the
                            // ParseException and the button keeps its old date with no message.
                            Date date2 = sdf.parse(String.valueOf(uptoDateButton.getText()));

                            // isNotAfter(upto, from) fails only when from lies at least one whole
                            // day after upto, so picking the same day as upto is accepted.
                            if (isNotAfter(date2, date1)) {

                                // set selected date into TextView
                                EbookSearchFilter.this.selectedYear = selectedYear;
                                EbookSearchFilter.this.selectedMonth = (selectedMonth + 1);
                                EbookSearchFilter.this.selectedDay = selectedDay;

                                String displayDay = String.format("%02d", selectedDay);
                                String displayMonth = String.format("%02d", EbookSearchFilter.this.selectedMonth);

                                // Zero-padded dd-MM-yyyy, the form that proceed later reverses
                                // into yyyyMMdd.
                                fromDateButton.setText(new StringBuilder().append(displayDay).append("-").append(displayMonth).append("-").append(Integer.toString(EbookSearchFilter.this.selectedYear)));

                            } else {
                                showErrorDialog("From Date cannot be greater than Upto Date");
                            }
                        } catch (ParseException e) {
                        }
                    } else if (pickerMode == 2) {
                        // Upto picker: the same order check, with the new date as the later value
                        // and the from button's text as the earlier one.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Date date1 = sdf.parse(String.valueOf(fromDateButton.getText()));
                            Date date2 = sdf.parse(selectedDay + "-" + (selectedMonth + 1) + "-" + Integer.toString(selectedYear));

                            // Example: a from date on day 10 and a picked upto date on day 9
                            // differ by one day, so isNotAfter returns false and the error shows.
                            if (EbookSearchFilter.this.isNotAfter(date2, date1)) {

                                // set selected date into TextView
                                EbookSearchFilter.this.selectedYear = selectedYear;
                                EbookSearchFilter.this.selectedMonth = (selectedMonth + 1);
                                EbookSearchFilter.this.selectedDay = selectedDay;

                                String displayDay = String.format("%02d", selectedDay);
                                String displayMonth = String.format("%02d", EbookSearchFilter.this.selectedMonth);

                                uptoDateButton.setText(new StringBuilder().append(displayDay).append("-").append(displayMonth).append("-").append(Integer.toString(EbookSearchFilter.this.selectedYear)));

                            } else {
                                showErrorDialog("Upto Date cannot be less than From Date");
                            }
                        } catch (ParseException e) {
                        }
                    }
                }
            };

    /**
     * Reparses a d-M-yyyy or dd-MM-yyyy string and returns dd-MM-yyyy-MMM, with the day and month
     * zero-padded and a short month name that depends on the locale. For example, day 5 of month 3
     * comes back as 05-03-yyyy-Mar in an English locale. Text that fails to parse returns only the
     * three dashes.
     */
    public String splitDate(String date1) {
        Date date;
        String day = "";
        String month = "";
        String year = "";
        String monthName = "";
        try {
            date = new SimpleDateFormat("dd-MM-yyyy").parse(date1);
            day = new SimpleDateFormat("dd").format(date);
            month = new SimpleDateFormat("MM").format(date);
            year = new SimpleDateFormat("yyyy").format(date);
            monthName = new SimpleDateFormat("MMM").format(date);
        } catch (ParseException e) {
        }
        return day + "-" + month + "-" + year + "-" + monthName;
    }

    /**
     * Wraps a value as a single-quoted SQL string and doubles any quotes inside it, so a'b becomes
     * 'a''b'; null is treated as empty and gives ''.
     */
    private static String sqlLiteral(String value) {
        return "'" + (value == null ? "" : value).replace("'", "''") + "'";
    }

    /**
     * Returns false only when currentDate is at least one full day after previousDate. The
     * millisecond difference is truncated to days, so 23 hours (82,800,000 ms) counts as 0 and
     * passes, exactly 86,400,000 ms counts as 1 and fails, and a negative difference passes.
     */
    public Boolean isNotAfter(Date previousDate, Date currentDate) {
        long diff = currentDate.getTime() - previousDate.getTime();
        long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        if (diffInDays > 0)
            return false;
        return true;
    }

    /**
     * Back reports RESULT_CANCELED with an empty intent, so the caller receives no QUERY extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final Intent responseIntent = new Intent();
        setResult(RESULT_CANCELED, responseIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_searchfilter);

        activity = this;
        context = this;

        databaseHelper = new DatabaseHelper(context);

        // Each extra is copied only when present and non-empty, so a missing or blank value keeps
        // the field's empty default. The keys match those put on the result intent in proceed, so
        // a caller can pass the last result back in to restore the form.
        if (getIntent().hasExtra("AC_NO") && !getIntent().getExtras().getString("AC_NO").equalsIgnoreCase(""))
            accountNumber = getIntent().getExtras().getString("AC_NO");
        if (getIntent().hasExtra("REMARKS") && !getIntent().getExtras().getString("REMARKS").equalsIgnoreCase(""))
            remarks = getIntent().getExtras().getString("REMARKS");
        if (getIntent().hasExtra("FROMAMT") && !getIntent().getExtras().getString("FROMAMT").equalsIgnoreCase(""))
            fromAmount = getIntent().getExtras().getString("FROMAMT");
        if (getIntent().hasExtra("UPTOAMT") && !getIntent().getExtras().getString("UPTOAMT").equalsIgnoreCase(""))
            uptoAmount = getIntent().getExtras().getString("UPTOAMT");
        if (getIntent().hasExtra("TRANTYPE") && !getIntent().getExtras().getString("TRANTYPE").equalsIgnoreCase(""))
            tranType = getIntent().getExtras().getString("TRANTYPE");
        if (getIntent().hasExtra("FILTER") && !getIntent().getExtras().getString("FILTER").equalsIgnoreCase(""))
            filterType = getIntent().getExtras().getString("FILTER");
        if (getIntent().hasExtra("FROMDATE") && !getIntent().getExtras().getString("FROMDATE").equalsIgnoreCase(""))
            fromDate = getIntent().getExtras().getString("FROMDATE");
        if (getIntent().hasExtra("UPTODATE") && !getIntent().getExtras().getString("UPTODATE").equalsIgnoreCase(""))
            uptoDate = getIntent().getExtras().getString("UPTODATE");

        // The default range is yesterday to today. It sets the picker start positions and fills
        // the date buttons when no FROMDATE or UPTODATE was passed.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.getTime();

        fromDay = yesterday.get(Calendar.DAY_OF_MONTH);
        fromMonth = yesterday.get(Calendar.MONTH);
        fromYear = yesterday.get(Calendar.YEAR);

        Calendar today = Calendar.getInstance();
        today.getTime();

        uptoDay = today.get(Calendar.DAY_OF_MONTH);
        uptoMonth = today.get(Calendar.MONTH);
        uptoYear = today.get(Calendar.YEAR);

        // The lookups must follow setContentView; the casts rely on the view types declared in the
        // ebook_searchfilter layout.
        remarksLabel = (TextView) findViewById(R.id.lblremarks);
        fromAmtLabel = (TextView) findViewById(R.id.lblfromAmt);
        uptoAmtLabel = (TextView) findViewById(R.id.lbluptoAmt);
        tranTypeLabel = (TextView) findViewById(R.id.lbltranType);
        filterLabel = (TextView) findViewById(R.id.lblfilter);
        fromDateLabel = (TextView) findViewById(R.id.lblfromDate);
        uptoDateLabel = (TextView) findViewById(R.id.lbluptoDate);


        remarksInput = (CustomEditText) findViewById(R.id.remarks);
        fromAmtInput = (CustomEditText) findViewById(R.id.fromAmt);
        uptoAmtInput = (CustomEditText) findViewById(R.id.uptoAmt);

        tranTypeButton = (Button) findViewById(R.id.tranType);
        filterButton = (Button) findViewById(R.id.filter);
        fromDateButton = (Button) findViewById(R.id.fromDate);
        uptoDateButton = (Button) findViewById(R.id.uptoDate);

        fromLayout = (LinearLayout) findViewById(R.id.fromLayout);
        uptoLayout = (LinearLayout) findViewById(R.id.uptoLayout);
        proceedButton = (Button) findViewById(R.id.proceed);


        // The date rows start hidden and are shown only for Custom, chosen in the filter dialog
        // or passed back by the caller.
        fromLayout.setVisibility(View.GONE);
        uptoLayout.setVisibility(View.GONE);

        // The inputs are prefilled with the passed values, or with empty text.
        remarksInput.setText(remarks);
        fromAmtInput.setText(fromAmount);
        uptoAmtInput.setText(uptoAmount);

        // Known codes map to button labels; any other tranType leaves the layout's own button
        // text.
        if (!tranType.equalsIgnoreCase("") && tranType.equalsIgnoreCase("B"))
            tranTypeButton.setText("BOTH");
        else if (!tranType.equalsIgnoreCase("") && tranType.equalsIgnoreCase("D"))
            tranTypeButton.setText("DEBIT");
        else if (!tranType.equalsIgnoreCase("") && tranType.equalsIgnoreCase("C"))
            tranTypeButton.setText("CREDIT");

        // An unknown or empty filterType shows All; only CUSTOM reveals the date rows.
        if (!filterType.equalsIgnoreCase("") && filterType.equalsIgnoreCase("ONE"))
            filterButton.setText("Last One Month");
        else if (!filterType.equalsIgnoreCase("") && filterType.equalsIgnoreCase("TWO"))
            filterButton.setText("Last Two Months");
        else if (!filterType.equalsIgnoreCase("") && filterType.equalsIgnoreCase("THREE"))
            filterButton.setText("Last Three Months");
        else if (!filterType.equalsIgnoreCase("") && filterType.equalsIgnoreCase("CUSTOM")) {
            filterButton.setText("Custom");
            fromLayout.setVisibility(View.VISIBLE);
            uptoLayout.setVisibility(View.VISIBLE);
        } else
            filterButton.setText("All");

        // Transaction type chooser: a list dialog whose choice sets both the button label and the
        // one-letter code that proceed reads.
        tranTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
                adapter.add("BOTH");
                adapter.add("DEBIT");
                adapter.add("CREDIT");
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                TextView title = new TextView(activity);
                title.setText("SELECT TRANSACTION TYPE");
                title.setBackgroundColor(getResources().getColor(R.color.titleBg));
                title.setPadding(10, 30, 10, 30);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.white));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setTypeface(AppFonts.titleFont);
                builderSingle.setCustomTitle(title);
                builderSingle.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = adapter.getItem(which);
                        tranTypeButton.setText(strName);
                        // Anything other than DEBIT or CREDIT, that is BOTH, maps to B, which adds
                        // no TXN_DB_CR condition.
                        if (strName.equalsIgnoreCase("DEBIT"))
                            tranType = "D";
                        else if (strName.equalsIgnoreCase("CREDIT"))
                            tranType = "C";
                        else
                            tranType = "B";
                    }
                });
                AlertDialog dialog;
                dialog = builderSingle.create();
                dialog.show();
                // Styling runs after show(), because the dialog's buttons and message view are
                // only created when it is shown.
                styleDialogButtons(dialog);
            }
        });

        // Filter chooser: maps each label to the code proceed switches on, and shows the date rows
        // only for Custom.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
                adapter.add("All");
                adapter.add("Last One Month");
                adapter.add("Last Two Months");
                adapter.add("Last Three Months");
                adapter.add("Custom");
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);

                TextView title = new TextView(activity);
                title.setText("SELECT FILTER TYPE");
                title.setBackgroundColor(getResources().getColor(R.color.titleBg));
                title.setPadding(10, 30, 10, 30);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.white));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setTypeface(AppFonts.titleFont);
                builderSingle.setCustomTitle(title);
                builderSingle.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = adapter.getItem(which);
                        filterButton.setText(strName);
                        if (strName.equalsIgnoreCase("All")) {
                            filterType = "ALL";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else if (strName.equalsIgnoreCase("Last One Month")) {
                            filterType = "ONE";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else if (strName.equalsIgnoreCase("Last Two Months")) {
                            filterType = "TWO";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else if (strName.equalsIgnoreCase("Last Three Months")) {
                            filterType = "THREE";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else {
                            // Custom is the last list item, so this else branch covers it; the
                            // date buttons keep the dates they already show.
                            filterType = "CUSTOM";
                            fromLayout.setVisibility(View.VISIBLE);
                            uptoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                AlertDialog dialog;
                dialog = builderSingle.create();
                dialog.show();
                styleDialogButtons(dialog);
            }
        });

        // Each date button records which field the listener should update before opening its
        // dialog. Activity.showDialog builds a dialog through onCreateDialog only the first time
        // an id is used and reuses it afterwards. Later openings therefore start at the date last
        // picked in that dialog, not at the from or upto defaults.
        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerMode = 1;
                showDialog(998);
            }
        });

        uptoDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerMode = 2;
                showDialog(999);
            }
        });

        // A passed date is used as given. Otherwise yesterday goes through splitDate for zero
        // padding: day 5 with month index 2 becomes 05-03 before the year. The month name part is
        // dropped.
        if (!fromDate.equalsIgnoreCase(""))
            fromDateButton.setText(fromDate);
        else {
            String rectifiedDate = fromDay + "-" + (fromMonth + 1) + "-" + fromYear;
            String dateSplit = splitDate(rectifiedDate);
            String[] dateParts = dateSplit.split("-");
            fromDateButton.setText(dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2]);
        }

        // The upto default is today, padded the same way.
        if (!uptoDate.equalsIgnoreCase(""))
            uptoDateButton.setText(uptoDate);
        else {
            String dateSplit;
            String[] dateParts;
            dateSplit = splitDate(uptoDay + "-" + (uptoMonth + 1) + "-" + uptoYear);
            dateParts = dateSplit.split("-");
            uptoDateButton.setText(dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2]);
        }

        // Turns the filter code into a yyyyMMdd start and end pair, builds a WHERE clause from
        // every non-empty field, counts the matches, and returns to the caller only when there is
        // at least one.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String startDate = "";
                String endDate = "";

                // For the month presets, today's yyyyMMdd text is parsed back so c sits at
                // midnight of that day; if parsing fails, c keeps the current instant. endDate is
                // today and startDate is N months earlier. Calendar clamps the day, so day 31
                // stepped back into a 30-day month becomes day 30.
                if (filterType.equalsIgnoreCase("ONE")) {
                    String todayText = DateUtils.getCurrentDate("yyyyMMdd");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(formatter.parse(todayText));
                    } catch (Exception e) {
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    endDate = dateFormat.format(c.getTime());

                    c.add(Calendar.MONTH, -1);
                    Date startingDate = c.getTime();
                    startDate = dateFormat.format(startingDate);
                } else if (filterType.equalsIgnoreCase("TWO")) {
                    String todayText = DateUtils.getCurrentDate("yyyyMMdd");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(formatter.parse(todayText));
                    } catch (Exception e) {
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    endDate = dateFormat.format(c.getTime());

                    c.add(Calendar.MONTH, -2);
                    Date startingDate = c.getTime();
                    startDate = dateFormat.format(startingDate);
                } else if (filterType.equalsIgnoreCase("THREE")) {
                    String todayText = DateUtils.getCurrentDate("yyyyMMdd");
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(formatter.parse(todayText));
                    } catch (Exception e) {
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    endDate = dateFormat.format(c.getTime());

                    c.add(Calendar.MONTH, -3);
                    Date startingDate = c.getTime();
                    startDate = dateFormat.format(startingDate);
                } else if (filterType.equalsIgnoreCase("CUSTOM")) {
                    // dd-MM-yyyy reversed into yyyyMMdd
                    String fromDateText = fromDateButton.getText().toString();
                    String[] fromDateParts = fromDateText.split("-");
                    // Joining the parts from last to first gives yyyy, MM, dd. With padded button
                    // text the result has eight digits, so parts 07, 02 and yyyy join as yyyy0207.
                    for (int i = fromDateParts.length - 1; i >= 0; i--) {
                        startDate = startDate + fromDateParts[i];
                    }

                    String uptoDateText = uptoDateButton.getText().toString();
                    String[] uptoDateParts = uptoDateText.split("-");
                    for (int i = uptoDateParts.length - 1; i >= 0; i--) {
                        endDate = endDate + uptoDateParts[i];
                    }
                }

                // The current input text is used rather than the values passed in; this local
                // remarks hides the field of the same name.
                String remarks = remarksInput.getText().toString().trim();
                String fromAmt = fromAmtInput.getText().toString().trim();
                String uptoAmt = uptoAmtInput.getText().toString().trim();

                if (remarks.trim().equalsIgnoreCase("") && tranType.trim().equalsIgnoreCase("B") && fromAmt.trim().equalsIgnoreCase("") && uptoAmt.trim().equalsIgnoreCase("")) {
                }

                String query;

                // The helper is opened for the single COUNT query and closed before the result is
                // examined.
                databaseHelper.open();
                // Every clause starts with the account. User text goes through sqlLiteral or
                // through quote doubling before it is placed in the SQL.
                query = " WHERE ACC_NUM = " + sqlLiteral(accountNumber);
                if (!filterType.equalsIgnoreCase("") && !filterType.equalsIgnoreCase("ALL")) {
                    // Both bounds are inclusive and compared after casting, so the yyyyMMdd
                    // strings compare as numbers. With ALL or an empty code no range is added.
                    query += " AND CAST(TRAN_DATE AS NUMBER) >= CAST(" + sqlLiteral(startDate) + " AS NUMBER) AND CAST(TRAN_DATE AS NUMBER) <= CAST(" + sqlLiteral(endDate) + " AS NUMBER)";
                }
                if (!remarks.trim().equalsIgnoreCase("")) {
                    // Case-insensitive substring match on the narration: both sides are uppercased
                    // and quotes are doubled. A % or _ typed by the user acts as a LIKE wildcard.
                    query += " AND UPPER(TXN_NARRATION) LIKE '%" + remarks.trim().toUpperCase().replace("'", "''") + "%'";
                }
                // B or an empty type adds no condition, so both debits and credits match.
                if (tranType.trim().equalsIgnoreCase("C")) {
                    query += " AND TXN_DB_CR = 'C'";
                } else if (tranType.trim().equalsIgnoreCase("D")) {
                    query += " AND TXN_DB_CR = 'D'";
                }
                if (!fromAmt.trim().equalsIgnoreCase("")) {
                    // REPLACE removes thousands separators from the stored amount, so 1,250.00
                    // compares as 1250.00 against the typed bound; both amount bounds are
                    // inclusive.
                    query += " AND " + "(CAST(REPLACE(TXN_AMT,',','') AS NUMBER) >= CAST(" + sqlLiteral(fromAmt) + " AS NUMBER))";
                }
                if (!uptoAmt.trim().equalsIgnoreCase("")) {
                    query += " AND " + "(CAST(REPLACE(TXN_AMT,',','') AS NUMBER) <= CAST(" + sqlLiteral(uptoAmt) + " AS NUMBER))";
                }

                // COUNT(0) counts every matching row; the alias TRANCOUNT is the key read from the
                // returned ContentValues.
                String countQuery = "SELECT COUNT(0) TRANCOUNT FROM ACCOUNT_TRAN  " + query;
                results = databaseHelper.query(countQuery);
                databaseHelper.close();

                // An empty result list does nothing. A zero count keeps the screen open with a
                // message so the user can change the filters.
                if (results.size() > 0) {
                    if (results.get(0).getAsInteger("TRANCOUNT") == 0) {
                        showErrorDialog("Your Search did not return any results !");
                    } else {
                        final Intent responseIntent = new Intent();
                        // The caller gets the full SELECT with the same WHERE clause, the count as
                        // text and every filter value. They use the keys that onCreate reads, so
                        // the form can be restored on the next launch.
                        responseIntent.putExtra("QUERY", "SELECT * FROM ACCOUNT_TRAN  " + query);
                        responseIntent.putExtra("COUNT", String.valueOf(results.get(0).get("TRANCOUNT")));
                        responseIntent.putExtra("REMARKS", remarksInput.getText().toString().trim());
                        responseIntent.putExtra("FROMAMT", fromAmtInput.getText().toString().trim());
                        responseIntent.putExtra("UPTOAMT", uptoAmtInput.getText().toString().trim());
                        responseIntent.putExtra("TRANTYPE", tranType);
                        responseIntent.putExtra("FILTER", filterType);
                        responseIntent.putExtra("FROMDATE", fromDateButton.getText().toString().trim());
                        responseIntent.putExtra("UPTODATE", uptoDateButton.getText().toString().trim());
                        setResult(RESULT_OK, responseIntent);
                        finish();
                    }
                }

            }
        });

        // The soft keyboard stays hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Called through showDialog for ids 998 and 999. Each picker caps the selectable date at
        // the moment it is created, so future dates cannot be chosen. Its start position comes
        // from the 0-based from or upto fields.
        dialogShown = true;

        switch (id) {
            case 999:
                datePickerDialog = new DatePickerDialog(this, dateSetListener, uptoYear, uptoMonth, uptoDay);
                Calendar c = Calendar.getInstance();
                Date now = c.getTime();
                datePickerDialog.getDatePicker().setMaxDate(now.getTime());
                return datePickerDialog;
            case 998:
                datePickerDialog = new DatePickerDialog(this, dateSetListener, fromYear, fromMonth, fromDay);
                Calendar c2 = Calendar.getInstance();
                Date now2 = c2.getTime();
                datePickerDialog.getDatePicker().setMaxDate(now2.getTime());
                return datePickerDialog;
            // Any other id returns the last picker built, or null if none has been built.
            default:
                return datePickerDialog;
        }
    }


    /**
     * appContext is reset to this screen on every resume. The session-expired message and the
     * return to splash run whenever isSessionActive() returns false.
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
     * Base-class request hook: this screen builds its query locally, so the payload is null and
     * the response callback does nothing.
     */
    @Override
    public ParamMap buildRequestPayload(String action, ParamMap extraData) {
        return null;
    }

    @Override
    public void onResponse(String action, ParamMap responseData) {
    }

    /**
     * Applies the app fonts and colour to a shown AlertDialog's message and Cancel button; each
     * view is null-checked in case the dialog lacks it.
     */
    public void styleDialogButtons(AlertDialog dialog) {

        // Style message
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setTypeface(AppFonts.messageFont);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // Style cancel button
        Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            negativeButton.setTypeface(AppFonts.buttonFont);
        }
    }

}
