/*
 * Records one manual ledger entry (ledger name, date, debit or credit type, amount and remarks) as
 * a row of LCODEPB_UDATRAN for the current customer. onCreate binds the views, sets the date to
 * today and wires the buttons. The date button opens the picker built in onCreateDialog, whose
 * listener fills tranDate. The type button opens a DEBIT/CREDIT list that sets tranType.
 * saveTransaction reads both fields, validates the form, works out the next serial for that ledger
 * and inserts the row; on success showSavedDialog returns RESULT_OK to the caller and closes the
 * screen.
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
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.ParamMap;

public class EbookLedgerTran extends BaseEbookActivity {

    public Activity activity;
    public Context context;
    public CustomEditText ledgerText;
    public Button tranDateButton;
    public CustomEditText amountText;
    public Button tranTypeButton;
    public CustomEditText remarksText;
    public Button submitButton;
    public DatabaseHelper dbHelper;
    public ArrayList<ContentValues> queryResult;
    /**
     * Today's date as read in onCreate, with currentMonth zero-based as Calendar returns it, which
     * is the form the date picker takes as its starting value.
     */
    public int currentYear, currentMonth, currentDay;
    /**
     * The last picked date; unlike currentMonth, selectedMonth is one-based because the listener
     * adds 1.
     */
    public int selectedDay = 0;
    public int selectedMonth = 0;
    public int selectedYear = 0;
    /**
     * Ledger code passed in the HEAD_CODE extra; when it is set, the ledger field is prefilled and
     * cannot be edited.
     */
    public String headCode = "";
    /**
     * Either "D" or "C", set by the type list; an empty value means no type was chosen, and
     * saveTransaction refuses to save.
     */
    public String tranType = "";
    /**
     * Date in the yyyyMMdd form stored in UDAT_TRANDT; the button shows the same date as
     * dd-MM-yyyy.
     */
    public String tranDate = "";

    public DatePickerDialog datePickerDialog = null;
    /**
     * The picker reports a zero-based month, so 1 is added before anything is stored. If parsing
     * throws, tranDate and the button keep their previous values.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                SimpleDateFormat ldfmt = new SimpleDateFormat("dd/MM/yyyy");
                ldfmt.parse(day + "/" + (month + 1) + "/" + Integer.toString(year));

                selectedYear = year;
                selectedMonth = (month + 1);
                selectedDay = day;
                // Padding keeps tranDate at eight digits so that text order equals date order in
                // ORDER BY UDAT_TRANDT; for example, day 5 and picker month 2 become "05" and
                // "03", giving yyyy0305.
                String paddedDay = String.format("%02d", selectedDay);
                String paddedMonth = String.format("%02d", selectedMonth);

                tranDate = Integer.toString(selectedYear) + paddedMonth + paddedDay;
                tranDateButton.setText(paddedDay + "-" + paddedMonth + "-" + Integer.toString(selectedYear));
            } catch (final ParseException e) {
            }
        }
    };

    public EbookLedgerTran() {

    }

    /**
     * Restores today's date, clears the type, amount and remarks, and leaves the ledger name, so a
     * ledger fixed by HEAD_CODE stays in place.
     */
    public void resetForm() {
        tranDateButton.setText(DateUtils.getCurrentDate("dd-MM-yyyy"));
        tranDate = DateUtils.getCurrentDate("yyyyMMdd");
        tranTypeButton.setText(getResources().getString(R.string.lblselect));
        tranType = "";
        amountText.setText("");
        remarksText.setText("");
    }

    /**
     * The checks run in a fixed order: ledger, date, type, amount, remarks. The first one that
     * fails shows its message, and nothing is written.
     */
    public void saveTransaction() {
        int TRAN_SL = 1;
        double AMOUNT = 0;

        try {
            // Text that does not parse leaves AMOUNT at 0, so "abc" and "0" both fail the amount
            // check below with the same message.
            AMOUNT = Double.parseDouble(String.valueOf(amountText.getText()).trim());
        } catch (Exception e) {
        }

        if (String.valueOf(ledgerText.getText()).trim().equalsIgnoreCase("")) {
            ledgerText.requestFocus();
            this.showErrorDialog("Please Enter Ledger Name");
        } else if (tranDate.equalsIgnoreCase("")) {
            this.showErrorDialog("Please Select Transaction Date");
        } else if (tranType.equalsIgnoreCase("")) {
            this.showErrorDialog("Please Select Transaction Type");
        } else if (String.valueOf(amountText.getText()).trim().equalsIgnoreCase("") || AMOUNT == 0) {
            amountText.requestFocus();
            this.showErrorDialog("Please Enter Valid Amount");
        } else if (String.valueOf(remarksText.getText()).trim().equalsIgnoreCase("")) {
            remarksText.requestFocus();
            this.showErrorDialog("Please Enter the Remarks");
        } else {
            try {
                activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dbHelper.open();

                // Single quotes are doubled so that typed text cannot break the SQL literals
                String ledgerName = String.valueOf(ledgerText.getText()).replace("'", "''");

                // The serial counts per customer and per ledger: the highest stored UDAT_SL plus
                // 1. For example, existing serials 1 to 4 give 5.
                queryResult = dbHelper.query("SELECT MAX(UDAT_SL) MAXSL FROM LCODEPB_UDATRAN "
                        + " WHERE UDAT_USERID = '" + AppFonts.customerId + "' "
                        + " AND UDAT_UDA_ACNUM = '" + ledgerName + "'" );

                if (queryResult.size() > 0) {
                    // MAX over no matching rows still returns one row, holding null, so a ledger's
                    // first entry keeps TRAN_SL at 1.
                    if (queryResult.get(0).getAsString("MAXSL") != null) {
                        TRAN_SL = Integer.parseInt(queryResult.get(0).getAsString("MAXSL")) + 1;
                    }
                }

                // Validation has already required non-empty text that parses, so this second parse
                // yields the same value as AMOUNT.
                Double DB_AMOUNT = (double) 0;

                if (!String.valueOf(amountText.getText()).trim().equalsIgnoreCase("")) {
                    DB_AMOUNT = Double.parseDouble(String.valueOf(amountText.getText()).trim());
                }

                // The values go in as quoted literals. The remarks are trimmed before quoting; the
                // ledger name is written as typed.
                String SQL = "INSERT OR REPLACE INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS) "
                               + " VALUES('" + AppFonts.customerId + "','" + ledgerName + "','" + TRAN_SL + "','" + tranDate + "','" + DB_AMOUNT + "','" + tranType + "','" + String.valueOf(remarksText.getText()).trim().replace("'", "''") + "')";

                queryResult = dbHelper.query(SQL);

                this.showSavedDialog("Record Saved");
            } catch (Exception e2) {
                // Any exception from opening, querying or inserting resets the form and reports
                // the failure; the finally block closes the database on both paths.
                resetForm();
                amountText.requestFocus();
                this.showErrorDialog("Record Not Updated");
            } finally {
                dbHelper.close();
            }
        }
    }

    /**
     * The dialog is built on the UI thread and cannot be cancelled, so OK is its only exit. OK
     * sets RESULT_OK and finishes, which is the result EbookLedgerdtls waits for before it
     * reloads.
     */
    public void showSavedDialog(final String message) {
        try {
            final Context context = EbookLedgerTran.this;
            EbookLedgerTran.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setTitle(getResources().getString(
                            R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    styleDialogButtons(alertDialog, true, false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_ledgertran);

        try {
            activity = this;
            context = this;
            dbHelper = new DatabaseHelper(context);

            final Calendar c = Calendar.getInstance();
            c.getTime();
            currentDay = c.get(Calendar.DAY_OF_MONTH);
            currentMonth = c.get(Calendar.MONTH);
            currentYear = c.get(Calendar.YEAR);

            ledgerText = (CustomEditText) this.findViewById(R.id.ledger);
            tranDateButton = (Button) this.findViewById(R.id.TranDate);
            amountText = (CustomEditText) this.findViewById(R.id.TranAmount);
            tranTypeButton = (Button) this.findViewById(R.id.TranType);
            remarksText = (CustomEditText) this.findViewById(R.id.Remarks);
            submitButton = (Button) this.findViewById(R.id.Submit);

            // The code is taken only when the extra exists and is non-empty. Removing the key
            // listener makes the ledger field read-only.
            if (getIntent().hasExtra("HEAD_CODE") && !getIntent().getExtras().getString("HEAD_CODE").equalsIgnoreCase("")) {
                headCode = getIntent().getExtras().getString("HEAD_CODE");
                ledgerText.setText(headCode);
                ledgerText.setKeyListener(null);
            }

            // tranDate starts at today, so the date check in saveTransaction passes even if the
            // picker is never opened.
            tranDateButton.setText(DateUtils.getCurrentDate("dd-MM-yyyy"));
            tranDate = DateUtils.getCurrentDate("yyyyMMdd");

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveTransaction();
                }
            });

            tranDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog id is not inspected; onCreateDialog builds the date picker for
                    // any id.
                    showDialog(998);
                }
            });

            tranTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(EbookLedgerTran.this.activity, R.layout.dialogbox_selection);
                    adapter.add("DEBIT");
                    adapter.add("CREDIT");

                    AlertDialog.Builder builder = new AlertDialog.Builder(EbookLedgerTran.this.activity);
                    TextView dialogTitle = new TextView(EbookLedgerTran.this.activity);
                    dialogTitle.setText("SELECT TRANSACTION TYPE");
                    dialogTitle.setBackgroundColor(EbookLedgerTran.this.getResources().getColor(R.color.titleBg));
                    dialogTitle.setPadding(10, 30, 10, 30);
                    dialogTitle.setGravity(Gravity.CENTER);
                    dialogTitle.setTextColor(EbookLedgerTran.this.getResources().getColor(R.color.white));
                    dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    dialogTitle.setTypeface(AppFonts.regularTypeface);
                    builder.setCustomTitle(dialogTitle);

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // A tap sets both the button label and the stored code, "DEBIT" to "D" and
                    // "CREDIT" to "C".
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = adapter.getItem(which);
                            tranTypeButton.setText(strName);

                            if (strName.equalsIgnoreCase("DEBIT")) {
                                tranType = "D";
                            } else if (strName.equalsIgnoreCase("CREDIT")) {
                                tranType = "C";
                            }
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    styleSelectionDialog(alertDialog);
                }
            });

            activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception er) {
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The picker opens at the date captured in onCreate, not at the last date picked. Its
        // maximum is now, so future dates cannot be chosen.
        datePickerDialog = new DatePickerDialog(EbookLedgerTran.this, dateSetListener, currentYear, currentMonth, currentDay);
        Date today = Calendar.getInstance().getTime();

        datePickerDialog.getDatePicker().setMaxDate(today.getTime());
        return datePickerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        appContext = activity;
        if (!this.isSessionActive()) {
            showErrorAndGoSplash("Session Expired! Please LOGIN again");
        }
    }

    /**
     * This screen starts no network tasks, so the response callback does nothing and no request
     * payload is built.
     */
    @Override
    public void onResponse(String taskId, ParamMap status) {
    }

    @Override
    public ParamMap buildRequestPayload(String taskId, ParamMap pm) {
        return null;
    }

    /**
     * A list dialog may have no message view, so each view is styled only when it is found; only
     * the CANCEL button is restyled.
     */
    public void styleSelectionDialog(AlertDialog dialog) {
        TextView tvMsg = (TextView) dialog.findViewById(android.R.id.message);
        if (tvMsg != null) {
            tvMsg.setTypeface(AppFonts.messageTypeface);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        Button negBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negBtn != null) {
            negBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            negBtn.setTypeface(AppFonts.buttonTypeface);
        }
    }
}
