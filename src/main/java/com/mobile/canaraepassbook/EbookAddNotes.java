/*
 * Shows one bank transaction passed in through intent extras and lets the user attach a remark and
 * a ledger head to it, stored in a local database. onCreate fills the views and a share text from
 * the extras, then loadExistingNote reads the stored link row into savedHeadCode, ledgerHeadCode
 * and noteSerial. showLedgerHeadDialog can replace ledgerHeadCode with a head chosen from the
 * customer's list. saveNotes then uses these fields with hasExistingNotes to move or update the
 * ledger row, rewrite the note and link rows, and report through showMessageDialog, whose OK
 * button finishes the screen with RESULT_OK. Each database method opens and closes dbHelper
 * itself.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

public class EbookAddNotes extends BaseEbookActivity {

    public DatabaseHelper dbHelper;
    /**
     * Static handles to the running instance, set in onCreate; they serve as the context for the
     * ledger dialog, the create-ledger intent and appContext in onResume.
     */
    public static Activity addNotesActivity = null;
    public static Context addNotesContext = null;

    /**
     * Request code for the create-ledger screen; onActivityResult only forwards to super, so its
     * result is not read here.
     */
    public static int ledgerRequestCode = 1;

    public TextView drCrLabel,accountLabel,tranDateLabel,valueDateLabel,titleView,particularsView,tranDateView,valueDateView;
    public CustomEditText depositAmountField,remarksField;
    public Button ledgerHeadButton;
    public ImageView addLedgerIcon;
    public Button saveButton;
    public ArrayList<ContentValues> queryResult;
    /**
     * savedHeadCode is the trimmed head stored in the link row at load time and ledgerHeadCode the
     * head currently chosen; empty means no head, and saveNotes compares the two to pick its path.
     */
    public String txnId="",accountNumber="",tranDate="",drCrFlag="",savedHeadCode="",ledgerHeadCode="";
    /**
     * noteSerial is the ledger serial read from the link row, or 0 when none exists; udanSerial is
     * the serial saveNotes writes to the ledger row and records in the link row.
     */
    public long udanSerial=0,noteSerial=0;
    public boolean hasExistingNotes=false;

    /**
     * Plain text sent by the share button; onCreate appends one labelled line for each transaction
     * extra that is present.
     */
    public String shareText="";

    public static int getRequestCode() {
        return ledgerRequestCode;
    }

    // Doubles single quotes so user text can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil, so the quote no longer ends the SQL literal.
        return value.replace("'", "''");
    }

    // Normalises an amount so it can sit unquoted in a SQL statement
    private static String sqlNumber(String value) {
        // Example: "1250.50" stays "1250.50" and "1.2E3" becomes "1200"; text that is not a
        // number, including an empty string, throws NumberFormatException, which saveNotes catches
        // and shows as its dialog message.
        return new BigDecimal(value.trim()).toPlainString();
    }

    /**
     * Finds the link row for this transaction, keyed by the ACNUM, TRNDATE and TXN_ID extras, and
     * only the first returned row is used.
     */
    public void loadExistingNote() {
        dbHelper.openDatabase();

        String sql="SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE,TRAN_UDAN_SRL  FROM LCODEPB_TRAN_UDANOTE "
                + " WHERE TRAN_UDAN_ACNUM='"+escapeSql(getIntent().getExtras().getString("ACNUM").trim())+"' AND "
                + " TRAN_UDAN_DATE = '"+escapeSql(getIntent().getExtras().getString("TRNDATE").trim())+"' AND "
                + " TRAN_UDAN_CBSREFNUM = '"+escapeSql(getIntent().getExtras().getString("TXN_ID").trim())+"'";


        queryResult = dbHelper.runQuery(sql);
        dbHelper.closeDatabase();
        // Reset first so that, with no link row, saveNotes targets serial 0 when it deletes the
        // old ledger row.
        noteSerial=0;

        if(queryResult.size()>0)
        {
            // An empty stored head shows the placeholder label instead of a blank button.
            if (queryResult.get(0).getAsString("TRAN_UDAN_HEAD_CODE").trim().equalsIgnoreCase("")) {
                ledgerHeadButton.setText(getResources().getString(R.string.lblselect));
            }
            else{
                ledgerHeadButton.setText(queryResult.get(0).getAsString("TRAN_UDAN_HEAD_CODE"));
            }
            // Remembered so saveNotes can delete or update exactly this ledger row.
            noteSerial=Long.parseLong(queryResult.get(0).getAsString("TRAN_UDAN_SRL").trim());
            // savedHeadCode is kept trimmed while ledgerHeadCode keeps the raw value; saveNotes
            // trims ledgerHeadCode before comparing them.
            savedHeadCode=queryResult.get(0).getAsString("TRAN_UDAN_HEAD_CODE").trim();
            ledgerHeadCode=queryResult.get(0).getAsString("TRAN_UDAN_HEAD_CODE");
        }
    }

    /**
     * Order matters. The next ledger serial is read first, then the old ledger row (savedHeadCode,
     * noteSerial) is deleted, then the new row is written. Existing notes kept under the same head
     * update that row (noteSerial) in place instead. The transaction's note link is dropped
     * and rewritten last, so it points at the new head and serial. All statements share one open
     * database, and a failure part way leaves earlier statements applied.
     */
    public void saveNotes()
    {
        String dialogString="";
        String sql="";

        try
        {
            dbHelper.openDatabase();
            // Example: saved head RENT, chosen head rent and notes passed in gives sameRow true,
            // so the existing row is updated; choosing another head, or having no notes passed in,
            // gives false.
            boolean sameRow = hasExistingNotes && savedHeadCode.equalsIgnoreCase(ledgerHeadCode.trim());

            // A new ledger row needs a fresh serial only when it is not the same row and a head is
            // chosen.
            if (!sameRow && !ledgerHeadCode.equalsIgnoreCase("")) {

                // The serial counts per customer and head, so the next one is the current maximum
                // for that pair plus one.
                sql = "SELECT MAX(UDAT_SL) CNTR FROM LCODEPB_UDATRAN " +
                        " WHERE UDAT_USERID = '" + escapeSql(String.valueOf(AppFonts.customerId)) + "'" +
                        " AND  UDAT_UDA_ACNUM='" + escapeSql(ledgerHeadCode) + "'";


                queryResult = dbHelper.runQuery(sql);

                if (queryResult.size() > 0) {
                    // MAX over no matching rows returns one row with a null value, so the first
                    // entry under a head gets serial 1; with a current maximum of 4 the next is 5.
                    if (queryResult.get(0).getAsString("CNTR")==null) {
                        udanSerial = 1;
                    } else{
                        udanSerial = Long.parseLong(queryResult.get(0).getAsString("CNTR").trim()) + 1;
                    }

                } else {udanSerial = 0;}
                queryResult.clear();
            }
			
			// Built on every save but run only when the row moves, so the old head and serial are
			// cleared before the new row is written.
			sql="DELETE FROM LCODEPB_UDATRAN WHERE  UDAT_USERID = '"+escapeSql(String.valueOf(AppFonts.customerId))+"'"
                    +" AND  UDAT_UDA_ACNUM = '"+escapeSql(savedHeadCode.trim())+"'"
                    +" AND  UDAT_SL = "+noteSerial ;			

	    if (!sameRow) dbHelper.runQuery(sql);

            if (!sameRow && !ledgerHeadCode.trim().equalsIgnoreCase("")) {
                // Guards the empty-result case so no ledger row is written with serial 0.
                if (udanSerial==0) { udanSerial=udanSerial+1; }

		// Commas are stripped from the amount before normalising, so "1,250.00" is stored as
		// 1250.00; commas are also stripped from the remarks here, but not in the note and link
		// rows.
		sql = "INSERT OR REPLACE INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS) "
                        + " VALUES('" + escapeSql(String.valueOf(AppFonts.customerId)) + "','" + escapeSql(ledgerHeadCode.trim())
                        + "'," + udanSerial + ",'" + escapeSql(getIntent().getExtras().getString("TRNDATE").trim()) + "',"
                        + sqlNumber(String.valueOf(depositAmountField.getText()).replace(",", "")) + ",'" + escapeSql(drCrFlag) + "','"
                        + escapeSql(String.valueOf(remarksField.getText()).replace(",", ""))
                        + "')";

	        dbHelper.runQuery(sql);


            }
            else if(!ledgerHeadCode.trim().equalsIgnoreCase(""))
            {
		// The update path keeps the stored serial so the rewritten link row still points at the
		// same ledger row.
		udanSerial = noteSerial;

                // Only the remark changes here; the amount, date and debit or credit flag written
                // at insert time stay as they were.
                sql = "UPDATE LCODEPB_UDATRAN "
                        +" SET UDAT_REMARKS ='" +escapeSql(String.valueOf(remarksField.getText()).trim())+"'"
                        +" WHERE UDAT_USERID = '" + escapeSql(String.valueOf(AppFonts.customerId)) + "'"
                        +" AND  UDAT_UDA_ACNUM = '" +escapeSql(ledgerHeadCode.trim())+"'"
                        +" AND  UDAT_SL = '" +udanSerial+"'";
                dbHelper.runQuery(sql);
            }

            // The plain transaction note is written on every save, even when the remarks are
            // empty.
            sql = "INSERT OR REPLACE INTO ACCOUNT_TRAN_NOTES(ACC_NUM,TRAN_DATE,TXN_ID,TXN_NOTES)" +
                    " VALUES('" + escapeSql(getIntent().getExtras().getString("ACNUM").trim()) + "'" +
                    ",'" + escapeSql(getIntent().getExtras().getString("TRNDATE").trim()) + "'" +
                    ",'" + escapeSql(getIntent().getExtras().getString("TXN_ID").trim()) + "'" +
                    ",'" + escapeSql(String.valueOf(remarksField.getText()).trim()) + "')";

            queryResult = dbHelper.runQuery(sql);

            // The link row is always removed and is written again below only when a head or remark
            // remains.
            sql="DELETE FROM LCODEPB_TRAN_UDANOTE WHERE  TRAN_UDAN_ACNUM = '"+escapeSql(getIntent().getExtras().getString("ACNUM").trim())+"'"
                    +" AND  TRAN_UDAN_DATE = '"+escapeSql(getIntent().getExtras().getString("TRNDATE").trim())+"'"
                    +" AND  TRAN_UDAN_CBSREFNUM = '"+escapeSql(getIntent().getExtras().getString("TXN_ID").trim())+"'";
            queryResult = dbHelper.runQuery(sql);
            queryResult.clear();

            // With neither a head nor a remark, no link row is written and the user is told the
            // notes were removed.
            if(ledgerHeadCode.trim().equalsIgnoreCase("") && String.valueOf(remarksField.getText()).trim().equalsIgnoreCase(""))
            {
                dialogString="Notes Removed";
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            else
            {
                // Guards against a null head, since ledgerHeadCode can come from a database column
                // or an adapter item.
                String ledHeadCode;
                if(ledgerHeadCode==null)
                    ledHeadCode="";
                else
                    ledHeadCode=ledgerHeadCode;
                // Records the serial from this save; with no head chosen, no ledger row is written
                // and udanSerial keeps its earlier value, 0 on a first save.
                sql="INSERT OR REPLACE INTO LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_SRL,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE) "
                        +" VALUES('"+escapeSql(getIntent().getExtras().getString("ACNUM").trim())+"','"+escapeSql(getIntent().getExtras().getString("TRNDATE").trim())+"','"+
                        escapeSql(getIntent().getExtras().getString("TXN_ID").trim())+"','"+udanSerial
                        +"','"+escapeSql(ledHeadCode)+"','"+escapeSql(String.valueOf(remarksField.getText()).trim())+"')";
                queryResult = dbHelper.runQuery(sql);

                dialogString="Notes Added";

                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
        catch(Exception ex)
        {
            // Any failure, including a bad amount or serial, is reported through the same dialog
            // as success.
            dialogString=ex.getLocalizedMessage();
        }
        finally
        {
            try {
                // A failure while closing is ignored so the result dialog still appears.
                dbHelper.closeDatabase();
            } catch (Exception e1) {
            }
            // The dialog appears on success and on failure, and its OK button finishes the screen
            // with RESULT_OK either way.
            showMessageDialog(dialogString);
        }
    }

    @Override
    public void onActivityResult(final int requestCode,final int resultCode,final Intent data)
    {
        // No result handling is needed here because showLedgerHeadDialog queries the head list
        // every time it opens, so a newly created head shows up on the next open.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_addnotes);
        addNotesActivity = this;
        addNotesContext = this;
        // Each database method opens and closes this helper around its own statements.
        dbHelper = new DatabaseHelper(getBaseContext());

        titleView=(TextView) findViewById(R.id.title);
        drCrLabel=(TextView) findViewById(R.id.TextView01);
        accountLabel=(TextView) findViewById(R.id.TextView02);
        tranDateLabel=(TextView) findViewById(R.id.TextView03);
        valueDateLabel=(TextView) findViewById(R.id.TextView04);
        particularsView=(TextView) findViewById(R.id.particularsTxt);
        tranDateView=(TextView) findViewById(R.id.tranDateTxt);
        valueDateView=(TextView) findViewById(R.id.valueDateTxt);
        depositAmountField=(CustomEditText) findViewById(R.id.editTextDepAmt);
        remarksField=(CustomEditText) findViewById(R.id.edittextRemarks);
        ledgerHeadButton=(Button) findViewById(R.id.spinnerLink);
        addLedgerIcon=(ImageView) findViewById(R.id.ledgeradd);
        saveButton = (Button) findViewById(R.id.save);

        shareText="Transaction details as follows:";

        // Each extra is read only when present, and for most of them only when not empty, so
        // missing values leave the view and share text untouched.
        if(getIntent().hasExtra("ACNUM") && !getIntent().getExtras().getString("ACNUM").equalsIgnoreCase(""))
        {
            accountNumber=getIntent().getExtras().getString("ACNUM");
            shareText+="\nAccount Number : "+accountNumber;
        }

        if(getIntent().hasExtra("TRNDATE") && !getIntent().getExtras().getString("TRNDATE").equalsIgnoreCase(""))
        {
            tranDate=getIntent().getExtras().getString("TRNDATE");
            shareText+="\nTransaction Date : "+tranDate;

            try
            {
                // Dates arrive as yyyyMMdd and are shown as dd-MM-yyyy; a parse failure is
                // swallowed and leaves the date view unchanged.
                DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
                DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

                Date date = inputFormat.parse(tranDate);
                String outputDate = outputFormat.format(date);

                tranDateView.setText(outputDate);
            }
            catch (Exception e)
            {

            }
        }

        // Only D, in any case, counts as a debit; any other value is treated as a credit, and a
        // missing extra defaults to D without changing the label.
        if(getIntent().hasExtra("TXN_DB_CR"))
        {
            if(getIntent().getExtras().getString("TXN_DB_CR").equalsIgnoreCase("D"))
            {
                drCrLabel.setText(getResources().getString(R.string.lbladdnotes6));
                drCrFlag="D";
            }
            else
            {
                drCrLabel.setText(getResources().getString(R.string.lbladdnotes2));
                drCrFlag="C";
            }
        }
        else
            drCrFlag="D";

        if(getIntent().hasExtra("TXN_AMT"))
        {
            depositAmountField.setText(getIntent().getExtras().getString("TXN_AMT"));
            // Removing the key listener stops keyboard editing, so the amount saved is the one
            // passed in.
            depositAmountField.setKeyListener(null);

            if(drCrFlag.equalsIgnoreCase("D"))
                shareText+="\nWithdrawal Amount : "+getIntent().getExtras().getString("TXN_AMT");
            else
                shareText+="\nDeposit Amount : "+getIntent().getExtras().getString("TXN_AMT");
        }

        if(getIntent().hasExtra("TXN_NARRATION"))
        {
            particularsView.setText(getIntent().getExtras().getString("TXN_NARRATION"));
            shareText+="\nParticulars : "+getIntent().getExtras().getString("TXN_NARRATION");
        }

        if(getIntent().hasExtra("TXN_NOTES") && !getIntent().getExtras().getString("TXN_NOTES").equalsIgnoreCase(""))
        {
            remarksField.setText(getIntent().getExtras().getString("TXN_NOTES"));
            // A non-empty TXN_NOTES sends saveNotes down the UPDATE branch, while the head stays
            // the stored one, instead of creating a new ledger row.
            hasExistingNotes=true;
        }

        // Stored for reference, but the queries read the TXN_ID extra directly.
        if(getIntent().hasExtra("TXN_ID") && !getIntent().getExtras().getString("TXN_ID").equalsIgnoreCase(""))
            txnId=getIntent().getExtras().getString("TXN_ID");

        // Same yyyyMMdd to dd-MM-yyyy conversion as the transaction date; failures leave the view
        // unchanged.
        if(getIntent().hasExtra("TXN_VALUE_DATE"))
        {
            try
            {
                String valueDate=getIntent().getExtras().getString("TXN_VALUE_DATE");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

                Date date = simpleDateFormat.parse(valueDate);
                String outputDate = outputFormat.format(date);

                valueDateView.setText(outputDate);
            }
            catch (Exception e)
            {

            }
        }

        ledgerHeadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLedgerHeadDialog();
            }
        });

        addLedgerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(addNotesActivity, EbookCreateLedger.class);
                // The create-ledger screen's result is not used; new heads are picked up when the
                // head list is read again.
                startActivityForResult(intent, getRequestCode());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveNotes();
            }
        });

        ImageView shareBtn = (ImageView) findViewById(R.id.share);
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is built once in onCreate, so later edits on this screen are not
                // included.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Runs after the views are bound because it sets the ledger head button text.
        loadExistingNote();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the shared context to this screen each time it returns to the foreground.
        appContext = addNotesActivity;

        // checking for session expiration
        if (!isSessionActive()) {
            showErrorAndGoSplash(
                    "Session Expired! Please LOGIN again");
        }
    }

    public void showLedgerHeadDialog() {
        String sql;
        int i;

        dbHelper.openDatabase();

        // Only this customer's heads are listed, in sorted order.
        sql="SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA "
                + "WHERE  UDA_USERID='"+escapeSql(String.valueOf(AppFonts.customerId)) +"'  ORDER BY UDA_UDA_ACNUM";

        ArrayList<ContentValues> data = dbHelper.runQuery(sql);

        dbHelper.closeDatabase();

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                addNotesActivity,
                R.layout.dialogbox_selection);

        // With no heads, no dialog appears and the user has to create one through the add icon
        // first.
        if (data.size() > 0) {
            for (i = 0; i < data.size(); i++) {
                adapter.add(data.get(i).getAsString(
                        "UDA_UDA_ACNUM"));
            }
        }
        else
        {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                addNotesActivity);

        TextView title = new TextView(EbookAddNotes.this);
        title.setText("SELECT LEDGER HEAD");
        title.setBackgroundColor(getResources().getColor(R.color.titleBg));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppFonts.titleTypeface);
        builder.setCustomTitle(title);

        builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The choice only changes the field and button; nothing is stored until
                        // saveNotes runs.
                        ledgerHeadCode = adapter.getItem(which);
                        ledgerHeadButton.setText(ledgerHeadCode);
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();

        // Styling comes after show because AlertDialog buttons and message view exist only once
        // the dialog is shown.
        styleDialog(dialog);
    }

    public void showMessageDialog(final String messageText)
    {

        try {
            final EbookAddNotes activity=this;
            // Posts to the UI thread so the dialog can be built whichever thread calls this.
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getResources().getString(R.string.app_name)); // set the title
                    builder.setMessage(messageText); // set message
                    // Not cancellable, so the only way out is OK, which always finishes the
                    // screen.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK,returnIntent);
                            finish();
                        }
                    });

                    AlertDialog dialog = builder.create();

                    // show it
                    dialog.show();
                    
                    // Applies the shared button styling to the positive button only.
                    styleDialogButtons(dialog, true, false);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Both lookups are null-checked because a list dialog has no message view and a message dialog
     * may have no negative button.
     */
    public void styleDialog(AlertDialog dialog)
    {
        TextView dialogmessageTV = (TextView) dialog.findViewById(android.R.id.message);
        if(dialogmessageTV!=null)
        {
            dialogmessageTV.setTypeface(AppFonts.messageTypeface);
            dialogmessageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(btn!=null) {
            btn.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn.setTypeface(AppFonts.buttonTypeface);
        }
    }

    @Override
    public void onResponse(String action, ParamMap data) {
    }

    @Override
    public ParamMap buildRequestPayload(String action, ParamMap data) {
        return null;
    }
}
