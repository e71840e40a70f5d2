/*
 * Collects the choices for an account statement request, sends them through runAsyncRequest and
 * handles the reply. onCreate fills defaults from the local database (the customer's only account
 * and stored e-mail) and wires buttons that open selection dialogs for account, period and format,
 * plus two date pickers that share one listener and keep the from date no later than the upto
 * date. Proceed validates the form, then buildReportData calls computePeriodDates to turn the
 * chosen period into ddMMyyyy strings and can gather personal notes from the local database into a
 * table. buildRequestPayload reads these fields for the REPORT request, and onResponse handles
 * REPORT and 360CUST replies; 360CUST supplies the e-mail when the local record has none.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.AccountPickerDialog;
import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DataTable;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.ParamMap;

public class EbookAcStatement extends BaseEbookActivity {

    /**
     * Tells the shared dateSetListener which button a picked date belongs to: 1 for the from date,
     * 2 for the upto date; each date button sets it before opening its picker.
     */
    public int pickerTarget = 0;
    /**
     * Last accepted picked date, with the month already shifted to 1-based.
     */
    public int pickedYear, pickedMonth, pickedDay;
    public Activity activity;
    public Context context;
    public DatabaseHelper dbHelper;
    /**
     * Initial seed dates for the two pickers, using Calendar's 0-based month; they are assigned
     * only in onCreate.
     */
    public int fromYear, fromMonth, fromDay;
    public int uptoYear, uptoMonth, uptoDay;
    public DatePickerDialog datePickerDialog = null;
    /**
     * Reused as the result holder of every local database query in this activity, so each query
     * overwrites the previous rows.
     */
    public ArrayList<ContentValues> resultRows ;
    /**
     * periodOption holds ONE, TWO, THREE or CUSTOM once chosen, reportFormat holds PDF or XLS, and
     * fromDate/uptoDate hold ddMMyyyy strings produced by computePeriodDates.
     */
    public String accountNumber = "", periodOption = "", email = "", reportFormat = "", fromDate = "", uptoDate = "";
    /**
     * Static view references point at the views of the most recently created instance of this
     * activity.
     */
    public static TextView lblAccNum, lblEmail, lblStmtFor, lblStmtType, lblfromDate, lblUptoDate, lblPersonRemark;
    public static Button accNum, stmtFor, stmtType, fromDateButton, uptoDateButton;
    public static CustomEditText emailEdit;
    public static CheckBox personRemarks;
    public static LinearLayout fromLayout, uptoLayout;
    public static Button stmtProceed;
    /**
     * Personal-note rows sent as STMT_UDA_DTL; rebuilt when the remarks box is checked and cleared
     * otherwise.
     */
    public DataTable udaReport = new DataTable();
    /**
     * Set to true each time onCreateDialog builds a picker.
     */
    public boolean dialogShown = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_acstatement);
        activity = this;
        context = this;
        dbHelper = new DatabaseHelper(context);
        Calendar tempDate = Calendar.getInstance();
        // The default range runs from yesterday up to today.
        tempDate.add(Calendar.DAY_OF_MONTH, -1);
        Date fromDateTemp = tempDate.getTime();
        fromDay = tempDate.get(Calendar.DAY_OF_MONTH);
        fromMonth = tempDate.get(Calendar.MONTH);
        fromYear = tempDate.get(Calendar.YEAR);
        Calendar tempUptoDate = Calendar.getInstance();
        Date uptoDateTemp = tempUptoDate.getTime();
        uptoDay = tempUptoDate.get(Calendar.DAY_OF_MONTH);
        uptoMonth = tempUptoDate.get(Calendar.MONTH);
        uptoYear = tempUptoDate.get(Calendar.YEAR);
        lblAccNum =  findViewById(R.id.lblAccNum);
        lblEmail =  findViewById(R.id.lblEmail);
        lblStmtFor =  findViewById(R.id.lblStmtFor);
        lblStmtType =  findViewById(R.id.lblStmtType);
        lblfromDate =  findViewById(R.id.lblfromDate);
        lblUptoDate =  findViewById(R.id.lbluptoDate);
        lblPersonRemark =  findViewById(R.id.lblpersonRemark);
        emailEdit =  findViewById(R.id.Email);
        // Removing the key listener stops typing into the e-mail field, so its text comes only
        // from the database or the 360CUST reply.
        emailEdit.setKeyListener(null);
        accNum =  findViewById(R.id.AccNum);
        stmtFor =  findViewById(R.id.StmtFor);
        stmtType =  findViewById(R.id.StmtType);
        fromDateButton =  findViewById(R.id.fromDate);
        uptoDateButton =  findViewById(R.id.uptoDate);
        personRemarks =  findViewById(R.id.personRemark);
        fromLayout =  findViewById(R.id.fromLayout);
        uptoLayout =  findViewById(R.id.uptoLayout);
        stmtProceed =  findViewById(R.id.proceed);
		
        // Custom date rows stay hidden until the Custom period is chosen.
        fromLayout.setVisibility(View.GONE);
        uptoLayout.setVisibility(View.GONE);
		
        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View view) {
				// Set before showDialog so the listener knows to update the from button.
				pickerTarget = 1;
               showDialog(998);
            }
        });

        uptoDateButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View view) {
				// Set before showDialog so the listener knows to update the upto button.
				pickerTarget = 2;
               showDialog(999);
            }
        });

        // Builds an unpadded day-month-year string, adding 1 to the 0-based month; formatDateParts
        // pads it, and only its first three parts are used, dropping the month name.
        String toBeFormatted = fromDay + "-" + (fromMonth + 1) + "-" + fromYear;
        String str[] = formatDateParts(toBeFormatted).split("-");

        fromDateButton.setText(str[0] + "-" + str[1] + "-" + str[2]);


        toBeFormatted = uptoDay + "-" + (uptoMonth + 1) + "-" + uptoYear;
        str = formatDateParts(toBeFormatted).split("-");

        uptoDateButton.setText(str[0] + "-" + str[1] + "-" + str[2]);

        // Looks up the customer's accounts, doubling any single quote in the id so it stays inside
        // the quoted SQL literal.
        dbHelper.open();
        resultRows = dbHelper.query("SELECT AC_NO FROM ACCOUNT  WHERE CUSTID = '" + String.valueOf(AppFonts.customerId).replace("'", "''") + "'");
        dbHelper.close();

        // Only a sole account is preselected; with several or none the field stays empty until the
        // user taps it.
        if (resultRows.size() == 1)
        {
            accountNumber = resultRows.get(0).getAsString("AC_NO");
            accNum.setText(accountNumber);
        }
		
		// Fills the e-mail from the local CUSTOMER row, or asks the server for it when that row
		// has a blank e-mail.
		loadEmailFromCustomer();
        accNum.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
				loadAccountNumber();                
            }
        });
        stmtFor.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Item labels are matched by text in the click handler below, so renaming an item
                // here needs the same change there.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,R.layout.dialogbox_selection);
                adapter.add("Last One Month");
                adapter.add("Last Two Months");
                adapter.add("Last Three Months");
                adapter.add("Custom");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                TextView title = new TextView(activity);
                title.setText("STATEMENT FOR PERIOD");
                title.setBackgroundColor(getResources().getColor(R.color.titleBg));
                title.setPadding(10, 30, 10, 30);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.white));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                title.setTypeface(AppFonts.titleTypeface);
                builder.setCustomTitle(title);
				
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

				
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String effectiveName = adapter.getItem(which);
                        stmtFor.setText(effectiveName);
                        // Fixed periods hide the date rows because computePeriodDates derives both
                        // dates from today; Custom shows them so the buttons' texts are used
                        // instead.
                        if (effectiveName.equalsIgnoreCase("Last One Month")) {
                            periodOption = "ONE";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else if (effectiveName.equalsIgnoreCase("Last Two Months")) {
                            periodOption = "TWO";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else if (effectiveName.equalsIgnoreCase("Last Three Months")) {
                            periodOption = "THREE";
                            fromLayout.setVisibility(View.GONE);
                            uptoLayout.setVisibility(View.GONE);
                        } else {
                            periodOption = "CUSTOM";
                            fromLayout.setVisibility(View.VISIBLE);
                            uptoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                AlertDialog dialog = builder.create();

				
                dialog.show();
                // Styling runs after show() because the dialog's message view and buttons are
                // created only when it is shown.
                styleDialog(dialog);
            }
        });

        stmtType.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,R.layout.dialogbox_selection);
                adapter.add("PDF");
                adapter.add("XLS");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                TextView title = new TextView(activity);
                title.setText("STATEMENT TYPE");
                title.setBackgroundColor(getResources().getColor(R.color.titleBg));
                title.setPadding(10, 30, 10, 30);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.white));
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                title.setTypeface(AppFonts.titleTypeface);
                builder.setCustomTitle(title);

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String effectiveName = adapter.getItem(which);
                        stmtType.setText(effectiveName);
                        // The label itself (PDF or XLS) is sent as REPORT_FORMAT.
                        reportFormat = effectiveName;
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                styleDialog(dialog);
            }
        });


        stmtProceed.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Checks run in order (account, e-mail present, e-mail format, period, format) and
                // stop at the first failure; the blank-text checks rely on each button having
                // empty text until a choice is made.
                if (String.valueOf(accNum.getText()).equalsIgnoreCase("")) {
                    showErrorDialog("Please select your Account Number");
                } else if (String.valueOf(emailEdit.getText()).equalsIgnoreCase(""))
                    showErrorDialog("Email ID cannot be blank");
                else if(!(isValidEmail(String.valueOf(emailEdit.getText()))))
                {
                }
                else if (String.valueOf(stmtFor.getText()).equalsIgnoreCase(""))
                    showErrorDialog("Please Select Statement for the period");
                else if (String.valueOf(stmtType.getText()).equalsIgnoreCase(""))
                    showErrorDialog("Please Select Statement Type");
                else {
					// Only reached when every check passed.
					buildReportData();
				}
            }
        });
		
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Builds a picker for id 998 (from) or 999 (upto), seeded with the initial dates, and caps
        // both at the current time so future dates cannot be picked.
        dialogShown = true;
        switch (id) {
            case 998:
                datePickerDialog = new DatePickerDialog(this, dateSetListener, fromYear, fromMonth, fromDay);
                Date currentDate = Calendar.getInstance().getTime();
                datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime());
                break;
            case 999:
                datePickerDialog = new DatePickerDialog(this, dateSetListener, uptoYear, uptoMonth, uptoDay);
                Date currentDate1 = Calendar.getInstance().getTime();
                datePickerDialog.getDatePicker().setMaxDate(currentDate1.getTime());
				break;
        }
        // Any other id returns whatever picker was stored last, which is null before the first one
        // is built.
        return datePickerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared appContext at this activity and sends the user back to the splash
        // screen if the session has ended.
        appContext = activity;
        if (!isSessionActive())
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @SuppressWarnings("deprecation")
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                              int selectedDay) {
            // Both branches parse the picked date and the other button's text with dd-MM-yyyy and
            // accept the pick only if it keeps from no later than upto; on rejection the button
            // keeps its old text and a toast explains why.
            int target = pickerTarget;
            try {
                if (target == 1) {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                    Date selectedDate = sdfDate.parse(selectedDay + "-" + (selectedMonth + 1) + "-" + Integer.toString(selectedYear));
                    Date prevUptoDate = sdfDate.parse(String.valueOf(uptoDateButton.getText()));
                    // isRangeValid takes upto first, so here the other button's date is the upto
                    // and the picked date is the from.
                    if (isRangeValid(prevUptoDate,selectedDate)) {
                        pickedYear = selectedYear;
                        // DatePicker months are 0-based, so 1 is added before formatting.
                        pickedMonth = selectedMonth+1;
                        pickedDay = selectedDay;
                        // Zero padding keeps the button text in dd-MM-yyyy form, which this
                        // listener and computePeriodDates both parse back.
                        String strDay = String.format("%02d", pickedDay);
                        String strMonth = String.format("%02d", pickedMonth);
                        fromDateButton.setText(strDay + "-" + strMonth + "-" + Integer.toString(pickedYear));
                    }
                    else
                        Toast.makeText(activity, "From Date cannot be greater than Upto Date", Toast.LENGTH_SHORT).show();
                } else if (target == 2) {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                    Date prevFromDate = sdfDate.parse(String.valueOf(fromDateButton.getText()));
                    Date selectedDate = sdfDate.parse(selectedDay + "-" + (selectedMonth + 1) + "-" + Integer.toString(selectedYear));
                    // Arguments are swapped relative to the from branch: the picked date is the
                    // upto and the from button's date is the from.
                    if (isRangeValid(selectedDate,prevFromDate)) {
                        pickedYear = selectedYear;
                        pickedMonth = selectedMonth+1;
                        pickedDay = selectedDay;
                        String strDay = String.format("%02d", pickedDay);
                        String strMonth = String.format("%02d", pickedMonth);
                        uptoDateButton.setText(strDay + "-" + strMonth + "-" + Integer.toString(pickedYear));
                    }
                    else
                        Toast.makeText(activity, "Upto Date cannot be less than From Date", Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
            }
        }
    };

    /**
     * Parses a day-month-year string and returns dd-MM-yyyy followed by the short month name; for
     * example day 5 and month 3 give 05 and 03 followed by the locale's short name for March. On a
     * parse error every part stays empty.
     */
    public String formatDateParts(String str) {
        String y = "";
        String m = "";
        String d = "";
        String monthName = "";
        try {
            // SimpleDateFormat parsing accepts single-digit day and month, so the unpadded strings
            // built in onCreate parse here.
            Date inDate = new SimpleDateFormat("dd-MM-yyyy").parse(str);
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            d = sdf.format(inDate);
            sdf = new SimpleDateFormat("MM");
            m = sdf.format(inDate);
            sdf = new SimpleDateFormat("yyyy");
            y = sdf.format(inDate);
            sdf = new SimpleDateFormat("MMM");
            monthName = sdf.format(inDate);
        } catch (ParseException e) {
        }

        // Convert Date --> String using the pattern
        return d + "-" + m + "-" + y + "-" + monthName;
    }

    @Override
    public ParamMap buildRequestPayload(String executorToken, ParamMap dataBundle) {
        // REPORT is matched without regard to case and 360CUST exactly; the tokens match those
        // passed to requestData.
        if (executorToken.equalsIgnoreCase("REPORT")) {
            dataBundle.put("EXECUTOR_TOKEN", executorToken);
            dataBundle.put("MOBILE_NUMBER", AppFonts.mobileNumber);
            dataBundle.put("CUSTOMER_ID", AppFonts.customerId);
            dataBundle.put("ACCOUNT_NUM", accountNumber);
            // These are the ddMMyyyy strings set by computePeriodDates during buildReportData,
            // which runs before the REPORT request.
            dataBundle.put("FROM_DATE", fromDate);
            dataBundle.put("UPTO_DATE", uptoDate);
            dataBundle.put("MOBILE_PIN", AppFonts.mobilePin);
            dataBundle.put("MAIL_ID", String.valueOf(emailEdit.getText()));
            dataBundle.put("REFNUM", "");
            dataBundle.put("REPORT_FORMAT", reportFormat);
            // A checked remarks box requests both the notes and the head codes; otherwise both
            // flags are 0.
            if (personRemarks.isChecked()) {
                dataBundle.put("STMT_NOTE_REQ", "1");
                dataBundle.put("STMT_HEAD_REQ", "1");
            } else {
                dataBundle.put("STMT_NOTE_REQ", "0");
                dataBundle.put("STMT_HEAD_REQ", "0");
            }
            // Holds the rows gathered by buildReportData, or an empty table when the box is
            // unchecked.
            dataBundle.put("STMT_UDA_DTL", udaReport.serialize());
        } else if (executorToken.equals("360CUST")) {
            dataBundle.put("EXECUTOR_TOKEN", executorToken);
            dataBundle.put("MOBILE_NUMBER", AppFonts.mobileNumber);
            dataBundle.put("CUSTOMER_ID", AppFonts.customerId);
        }
        return dataBundle;
    }
	
    @Override
    public void onResponse(final String executorToken, final ParamMap results) {
        try {
            // A STATUS of D is handled before either token: it shows the error, resets through
            // dbHelper and skips all other handling.
            if (results.containsKey("STATUS") && results.get("STATUS").equals("D")) {
                showMessageAndReset(getErrorMessage(), dbHelper);
                return;
            }
            if (executorToken.equalsIgnoreCase("REPORT")) {
                if (requestFailed()) {
                    showErrorDialog(getErrorMessage());
                } else {
                    // A successful REPORT reply is expected to carry DISP_MSG; it is shown and the
                    // screen finishes, otherwise the user is asked to try again.
                    if (results.containsKey("DISP_MSG"))
                        showErrorAndFinish(String.valueOf(results.get("DISP_MSG")));
                    else
                        showErrorDialog("Unable to generate Statement,Please try again.");
                }
            } else if (executorToken.equals("360CUST")) {
                if (requestFailed()) {
                    showErrorDialog(getErrorMessage());
                } else {
                    // The e-mail field is updated on the UI thread; a missing CustEMailID or an
                    // empty value shows a message asking the user to register an e-mail and
                    // finishes the screen.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (results.containsKey("CustEMailID")) {
                                email = String.valueOf(results.get("CustEMailID"));
								emailEdit.setText(email);
							} else {
                                showErrorAndFinish("Please contact your branch to register your e-mail ID.");
                            }
							if (email.isEmpty()) {
								showErrorAndFinish("Please contact your branch to register your e-mail ID.");
							}
                        }
                    });
                }
            }
        } catch (Exception localException) {
        }
    }

    public void buildReportData() {
        // Must run first so fromDate and uptoDate reflect the current period choice before the
        // notes query and the request use them.
        computePeriodDates();
        if (personRemarks.isChecked()) {
            udaReport = new DataTable();
            // The account number has its single quotes doubled so it stays inside the quoted SQL
            // literal.
            String fetchData = "SELECT TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE  " +
                    "FROM LCODEPB_TRAN_UDANOTE " +
                    "WHERE TRAN_UDAN_ACNUM ='" + String.valueOf(accountNumber).replace("'", "''") + "'";
            // With both dates set, they are converted from ddMMyyyy to yyyyMMdd so the string
            // BETWEEN compares in date order; for example 05032024 becomes 20240305. If either
            // date is empty, all notes for the account are read, and a parse failure also leaves
            // the date filter off.
            if (!fromDate.equalsIgnoreCase("") && !uptoDate.equalsIgnoreCase("")) {
                String fetchFromDate = "";
                String fetchUptoDate = "";
                SimpleDateFormat sdfSource = new SimpleDateFormat("ddMMyyyy");
                SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyyMMdd");
                try {
                    fetchFromDate = sdfDestination.format(sdfSource.parse(fromDate));
                    fetchUptoDate = sdfDestination.format(sdfSource.parse(uptoDate));
                    fetchData += " AND TRAN_UDAN_DATE BETWEEN '" + fetchFromDate + "' AND " + "'" + fetchUptoDate + "'";
                } catch (ParseException exception) {
                }
            }
            if (dbHelper == null)
                dbHelper = new DatabaseHelper(context);
            dbHelper.open();
            resultRows = dbHelper.query(fetchData);
            dbHelper.close();
            // Column order 0 to 3 must match the setCell indexes below.
            udaReport.setColumnName(0,"TRAN_UDAN_DATE");
            udaReport.setColumnName(1,"TRAN_UDAN_CBSREFNUM");
            udaReport.setColumnName(2,"TRAN_UDAN_HEAD_CODE");
            udaReport.setColumnName(3,"TRAN_UDAN_NOTE");
            int k = 0;
            // k advances with i, one table row per query row.
            for (int i = 0; i < resultRows.size(); i++) {
                udaReport.addRow();
                udaReport.setCell(k,0,resultRows.get(i).getAsString("TRAN_UDAN_DATE"));
                udaReport.setCell(k,1,resultRows.get(i).getAsString("TRAN_UDAN_CBSREFNUM"));
                udaReport.setCell(k,2,resultRows.get(i).getAsString("TRAN_UDAN_HEAD_CODE"));
                // The note text is wrapped in the ![CDATA[ and ]] markers before serialization.
                udaReport.setCell(k,3,"![CDATA[" + resultRows.get(i).getAsString("TRAN_UDAN_NOTE")+ "]]");
                k += 1;
            }
        } else {
            // Clearing keeps the STMT_UDA_DTL payload empty when notes are not wanted.
            if (udaReport != null)
                udaReport.clear();
        }
        // The same request path is used whether or not notes were gathered.
        requestData("REPORT");
    }

    /**
     * Turns the chosen period into ddMMyyyy strings; when no period has been chosen, fromDate and
     * uptoDate keep their previous values.
     */
    public void computePeriodDates() {
        if (periodOption.equalsIgnoreCase("ONE")) {
            // Today's date is taken as a ddMMyyyy string and parsed back, so the Calendar holds
            // today at midnight; if parsing fails the Calendar keeps the current time.
            String currentDateStr = DateUtils.getCurrentDate("ddMMyyyy");
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
            Calendar periodCalendar = Calendar.getInstance();    // creates calendar
            try {
                periodCalendar.setTime(df.parse(currentDateStr));
            } catch (Exception e) {
            }
            SimpleDateFormat outFormat = new SimpleDateFormat("ddMMyyyy");
            uptoDate = outFormat.format(periodCalendar.getTime());
            // Calendar clamps the day when the earlier month is shorter, so the 31st minus one
            // month into a 30-day month gives the 30th.
            periodCalendar.add(Calendar.MONTH, -1);    // subtracts 1 months
            fromDate = outFormat.format(periodCalendar.getTime());
        } else if (periodOption.equalsIgnoreCase("TWO")) {
            String currentDateStr = DateUtils.getCurrentDate("ddMMyyyy");
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
            Calendar periodCalendar = Calendar.getInstance();    // creates calendar
            try {
                periodCalendar.setTime(df.parse(currentDateStr));
            } catch (Exception e) {
            }
            SimpleDateFormat outFormat = new SimpleDateFormat("ddMMyyyy");
            uptoDate = outFormat.format(periodCalendar.getTime());
            periodCalendar.add(Calendar.MONTH, -2);    // subtracts 2 months
            fromDate = outFormat.format(periodCalendar.getTime());
        } else if (periodOption.equalsIgnoreCase("THREE")) {
            String currentDateStr = DateUtils.getCurrentDate("ddMMyyyy");
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
            Calendar periodCalendar = Calendar.getInstance();    // creates calendar
            try {
                periodCalendar.setTime(df.parse(currentDateStr));
            } catch (Exception e) {
            }
            SimpleDateFormat outFormat = new SimpleDateFormat("ddMMyyyy");
            uptoDate = outFormat.format(periodCalendar.getTime());
            periodCalendar.add(Calendar.MONTH, -3);    // subtracts 3 months
            fromDate = outFormat.format(periodCalendar.getTime());
        }
		else if (periodOption.equalsIgnoreCase("CUSTOM")) {
            // Removing the dashes from the button text turns dd-MM-yyyy into ddMMyyyy, the same
            // form the fixed periods produce.
            String str[] = fromDateButton.getText().toString().split("-");
            fromDate = "";
            for ( int i = 0; i <= str.length - 1; i++ )
                fromDate += str[i];
            str = uptoDateButton.getText().toString().split("-");
            uptoDate = "";
            for ( int i = 0; i <= str.length - 1; i++ )
                uptoDate += str[i];
		}
    }
	
    // Returns false when fromDate falls on a later day than uptoDate.
    public Boolean isRangeValid(Date uptoDate, Date fromDate)
    {
        // Integer division drops any part day, so dates less than a full day apart count as valid;
        // a from date two days after the upto date gives 2 and returns false.
        long diff = fromDate.getTime() - uptoDate.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        if ( days > 0)
            return Boolean.FALSE;
        else
            return Boolean.TRUE;
    }

    /**
     * Applies the app fonts to a shown dialog; the null checks cover dialogs that have no message
     * or negative button, such as the list dialogs above, which have no message view.
     */
    public void styleDialog(AlertDialog dialog) {
        TextView text = (TextView) dialog.findViewById(android.R.id.message);
        if (text != null) {
            text.setTypeface(AppFonts.messageTypeface);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Button btn = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn.setTypeface(AppFonts.buttonTypeface);
        }
    }
	
	/**
	 * Reads the locally stored e-mail; a blank value triggers the 360CUST request, while no
	 * matching row leaves the field empty, so Proceed will stop at the blank e-mail check.
	 */
	public void loadEmailFromCustomer() {		
		dbHelper.open();
        resultRows = dbHelper.query("SELECT CUSTEMAIL FROM CUSTOMER WHERE CUSTID = '" + String.valueOf(AppFonts.customerId).replace("'", "''") + "'");
        dbHelper.close();
        if (resultRows.size() > 0) {
            email = String.valueOf(resultRows.get(0).getAsString("CUSTEMAIL")).trim();
            if (!email.isEmpty())
				emailEdit.setText(email);
			else
				requestData("360CUST");
        }		
	}
	
	/**
	 * Re-queries the customer's accounts on each tap; one account is selected directly, several
	 * open AccountPickerDialog, and none or any exception leaves the field unchanged.
	 */
	public void loadAccountNumber() {
        try {
            dbHelper.open();
            resultRows = dbHelper.query("SELECT AC_BRN, AC_TYPE, AC_NO FROM ACCOUNT  WHERE CUSTID = '" + String.valueOf(AppFonts.customerId).replace("'", "''") + "'");
            dbHelper.close();
            if (resultRows.size() == 1) {
                accountNumber = resultRows.get(0).getAsString("AC_NO");
                accNum.setText(accountNumber);
            } else if (resultRows.size() > 1) {
                AccountPickerDialog dialog = new AccountPickerDialog();
                dialog.show(getFragmentManager(), "");
            }
        } catch (Exception e) {
        }    		
	}
	
	/**
	 * Accepts a selection only under the SELECTED_ACC key and updates both the field sent as
	 * ACCOUNT_NUM and the visible button.
	 */
	public void onSelectedAccount(String key, String value)
	{
		if (key.equalsIgnoreCase("SELECTED_ACC")) {
			accountNumber = value;
			accNum.setText(value);
		}
	}

	/**
	 * Only the REPORT and 360CUST tokens, matched without regard to case, reach runAsyncRequest;
	 * any other token is ignored.
	 */
	public void requestData(String sTransactionType)	{
		if	(sTransactionType.equalsIgnoreCase("REPORT")) {
			runAsyncRequest(sTransactionType);
		} else if (sTransactionType.equalsIgnoreCase("360CUST")) {
			runAsyncRequest(sTransactionType);
		}
	}
}
