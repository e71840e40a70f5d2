/*
 * Lists personal ledger heads from local SQLite tables with a running balance for each, draws them
 * as a bar chart, and syncs them with a server. loadLedgerHeads reads each head from LCODEPB_UDA
 * and totals it through getAccountBalance, which adds the head's opening balance to its
 * LCODEPB_UDATRAN rows. The result goes into the static headSummaries list, which feeds both
 * LedgerAdapter and buildChartData. An upload flattens three tables into the notesData, headData
 * and tranData strings that buildRequestPayload sends. A download stores the response lists in
 * static fields, and LedgerSyncTask writes them back to the tables through saveLedgerToDatabase.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.LedgerAdapter;
import unnamed.ParamMap;
import unnamed.RecordList;

public class EbookLedger extends BaseEbookActivity {		
	/**
	 * Set only once onCreate has finished building the views and adapter, so onResume reloads the
	 * list only when listView exists.
	 */
	public boolean initialized = false;
	public Context context;

	public Activity activity;
	
	public ListView listView;


	public CardView createCard;
	public CardView uploadCard;
	public CardView downloadCard;
	
	/**
	 * onActivityResult compares against this code; results returned under detailRequestCode are
	 * not handled.
	 */
	public static int createRequestCode = 1;
	public static int detailRequestCode = 2;

	/**
	 * One timestamp is shared by all three cards, so a tap on any card within 1000 ms of the last
	 * accepted tap on any card is dropped.
	 */
	public long lastClickTime = 0;
	public DatabaseHelper database;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.ebook_ledger);
		try{
			

			activity=this;
			context = this;
			database = new DatabaseHelper(context);
			
			createCard= (CardView) findViewById(R.id.Create);
			uploadCard = (CardView) findViewById(R.id.Upload);
			downloadCard = (CardView) findViewById(R.id.Download);
			listView = (ListView) findViewById(android.R.id.list);
			
			//Add All Leder data
			loadLedgerHeads();
			// The adapter is given the static headSummaries list, which loadLedgerHeads clears and
			// refills on every reload.
			adapter = new LedgerAdapter(activity,headSummaries,activity);
			listView.setAdapter(adapter);
				
			initialized=true;
		createCard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// elapsedRealtime is monotonic, so changing the wall clock cannot break the
					// debounce. Example: if the last accepted tap was at 5000 ms, a tap at 5600 ms
					// is ignored and a tap at 6000 ms goes through.
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
		                return;
		         	}
				  lastClickTime = SystemClock.elapsedRealtime();
				  Intent intent = new Intent(EbookLedger.this.activity,EbookCreateLedger.class);
				  startActivityForResult(intent, createRequestCode);
				}
			}); 
		uploadCard.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
			                return;
			         	}
					  lastClickTime = SystemClock.elapsedRealtime();
					  // Must run before the check and the request, because it fills the strings
					  // that buildRequestPayload reads.
					  buildUploadData();
					  // Only notes and transactions are checked, so heads with neither are
					  // reported as nothing to upload.
					  if(notesData.isEmpty() && tranData.isEmpty()){
						  showErrorDialog("No records to upload");
					  }else{
						 sendLedgerRequest("UPLD_PER_LED");  
					  }
					  
					  
					  
					}
				}); 
		downloadCard.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
			                return;
			         	}
					  lastClickTime = SystemClock.elapsedRealtime();					 
					  sendLedgerRequest("GET_PER_LED");				  
					}
				});

		}catch(Exception ex){}
	} 
	
	
	@Override
	public void onResume() {
		super.onResume();
		// showSuccessDialog builds its dialog on appContext, so it is pointed back at this
		// activity whenever the activity resumes.
		appContext = activity;
		if(!isSessionActive())
			showErrorAndGoSplash("Session Expired! Please LOGIN again");
		else{
			if(initialized){	
				 	loadLedgerHeads();					  
					adapter = new LedgerAdapter(activity,headSummaries,activity);
					listView.setAdapter(adapter);				
			}
		}
	}
	
	@Override
	public ParamMap buildRequestPayload(String requestType, ParamMap params) {
		// Upload sends all three flattened strings; download sends only the token and customer id,
		// and any other type returns params unchanged.
		if (requestType.equalsIgnoreCase("UPLD_PER_LED")) {
			params.put("EXECUTOR_TOKEN", requestType);
			params.put("CUSTOMER_ID", AppFonts.customerId);
			params.put("PERLED_HEAD", headData);
			params.put("PERLED_TRAN", tranData);
			params.put("STMT_UDA_DTL", notesData);
		}
		else if (requestType.equalsIgnoreCase("GET_PER_LED")) {
			params.put("EXECUTOR_TOKEN", requestType);
			params.put("CUSTOMER_ID", AppFonts.customerId);
		}
		return  params;
	}
	
	@Override
	public void onResponse(String requestType, ParamMap response) {
		try {		
			
			// A STATUS of "D" is checked before the request type, so it overrides every
			// request-specific branch below.
			if (response.containsKey("STATUS") && response.get("STATUS").equals("D")) {
				showMessageAndReset(getErrorMessage(), database);
			} 
			else  
			{
				if (requestType.equals("UPLD_PER_LED")) 
				{
					if(requestFailed()) {
						showErrorDialog(getErrorMessage());
					}
					else if(response.containsKey("DISP_MSG")){
						// An upload that did not fail is reported through DISP_MSG when the
						// response has it; otherwise the generic upload error is shown.
						showErrorAndFinish(String.valueOf(response.get("DISP_MSG")));
					}
					else {
						showErrorDialog("Unable to upload ledger.");
					}
				} 			
				else if (requestType.equalsIgnoreCase("GET_PER_LED")) 
				{
					if(requestFailed()) {
						showErrorDialog(getErrorMessage());
					}
					else if (response.containsKey("PER_LEAD_HEAD") || response.containsKey("PER_REMARKS") || response.containsKey("PER_LED_TRAN")) 
					{
						headList = (RecordList) response.get("PER_LEAD_HEAD");
						remarksList = (RecordList) response.get("PER_REMARKS");
						tranList = (RecordList) response.get("PER_LED_TRAN");
						// A download with all three lists empty or absent is reported without
						// starting the sync task.
						if((headList==null || headList.size()==0) && (remarksList==null || remarksList.size()==0) && (tranList==null || tranList.size()==0)){
							showErrorDialog("No records to download");
						}else{
							// The three lists are static fields, and the worker thread reads them
							// in saveLedgerToDatabase, so they must be assigned before execute.
							new LedgerSyncTask().execute(new String[] {"DOWNLOAD_LEDGER"});
						}				
					} 
					else { 
						showErrorDialog("Unable to download. Please try again!");
					}
				}
			}
		} catch (Exception ex) {
		}
	}
	public static long getLastClickTime(EbookLedger ledger) {
		return ledger.lastClickTime;
	}

	/**
	 * Returns the value it just stored.
	 */
	public static long setLastClickTime(EbookLedger ledger, long time) {
		ledger.lastClickTime = time;
		return time;
	}

	/**
	 * Pressing OK finishes this activity and starts it again with its own intent, which rebuilds
	 * the list and chart from the freshly written tables.
	 */
	public void showSuccessDialog(final String message ) {
		try {			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(appContext);

					alertBuilder.setTitle( getResources().getString(R.string.app_name));

					alertBuilder.setMessage(message);

					alertBuilder.setCancelable(false); 

					alertBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							EbookLedger.this.finish();
							startActivity(EbookLedger.this.getIntent());
						}
					});

					AlertDialog alertDialog = alertBuilder.create();
					alertDialog.show();

					styleDialogButtons(alertDialog, true, false);
				}

			});



		} catch (Exception ex) {
		}
	}

	/**
	 * Reused for each of the three queries in buildUploadData, so afterwards it holds only the
	 * last table's rows.
	 */
	public ArrayList<ContentValues> noteRows;

	public String notesData = "";
	public String headData = "";
	public String tranData = "";

	/**
	 * Each table becomes one string: rows are joined by "~" and fields by "|", and only the last
	 * field of each row has "|" replaced by a space. Example: two LCODEPB_UDATRAN rows give
	 * "H1|1|d1|100|D|rent~H1|2|d2|50|C|gift".
	 */
	public void buildUploadData() {
		try {
			// The database is closed in finally even when a query throws. Because the strings are
			// reset only after open succeeds, a failed open leaves the previous values in place.
			database.open();

			notesData = "";
			headData = "";
			tranData = "";

			// FOR TRAN_UDANOTE
			noteRows = database.query("SELECT * FROM LCODEPB_TRAN_UDANOTE ");
			// rowCount always equals i here; it puts "~" before every row except the first.
			String rowsData = "";
			int rowCount = 0;
			for (int i = 0; i < noteRows.size(); i++) {

				if (rowCount > 0)
					rowsData += "~";

				rowsData += noteRows.get(i).getAsString("TRAN_UDAN_ACNUM")
						+ "|";
				rowsData += noteRows.get(i).getAsString("TRAN_UDAN_DATE")
						+ "|";
				rowsData += noteRows.get(i).getAsString("TRAN_UDAN_CBSREFNUM")
						+ "|";
				rowsData += noteRows.get(i)
						.getAsString("TRAN_UDAN_HEAD_CODE") + "|";
				rowsData += noteRows.get(i).getAsString("TRAN_UDAN_NOTE")
						+ "|";
				rowsData += noteRows.get(i).getAsString("TRAN_UDAN_SRL")
						.replace("|", " ");
				rowCount++;
			}// end for
			notesData = rowsData;

			// FOR LCODEPB_UDA

			noteRows = database.query("SELECT * FROM LCODEPB_UDA ");
			rowsData = "";
			rowCount = 0;
			for (int i = 0; i < noteRows.size(); i++) {

				if (rowCount > 0)
					rowsData += "~";

				rowsData += noteRows.get(i).getAsString("UDA_UDA_ACNUM") + "|";
				rowsData += noteRows.get(i).getAsString("UDA_CURRCODE")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDA_ACOPDT")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDA_OPBAL")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDA_DRCR")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDA_CLSBAL")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDA_REMARKS")
						.replace("|", " ");
				rowCount++;
			}// end for
			headData = rowsData;

			// FOR LCODEPB_UDATRAN

			noteRows = database.query("SELECT * FROM LCODEPB_UDATRAN ");
			rowsData = "";
			rowCount = 0;
			for (int i = 0; i < noteRows.size(); i++) {

				if (rowCount > 0)
					rowsData += "~";

				rowsData += noteRows.get(i).getAsString("UDAT_UDA_ACNUM")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDAT_SL") + "|";
				rowsData += noteRows.get(i).getAsString("UDAT_TRANDT")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDAT_TRANAMT")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDAT_DRCR")
						+ "|";
				rowsData += noteRows.get(i).getAsString("UDAT_REMARKS")
						.replace("|", " ");
				rowCount++;
			}// end for
			tranData = rowsData;

		} catch (Exception ex) {
		} finally {
			database.close();
		}
	}
	
	/**
	 * Kept static so that values set in onResponse are still there when the background task reads
	 * them; every instance of this activity shares them.
	 */
	public static RecordList headList;
	public static RecordList remarksList;
	public static RecordList tranList;

	/**
	 * Declared as an inner class so the task can call the enclosing activity's
	 * saveLedgerToDatabase and use its progress helpers.
	 */
	public class LedgerSyncTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {

			// Example: "DOWNLOAD_LEDGER" with a successful save returns "DOWNLOAD_LEDGER@@@true".
			// Any other task name returns "name@@@false", for which onPostExecute shows nothing.
			boolean res = false;
			if (params[0].equalsIgnoreCase("DOWNLOAD_LEDGER")) {
				res = saveLedgerToDatabase();
			}

			// task name and result are passed on joined by "@@@"
			return params[0] + "@@@" + res;
		}

		@Override
		public void onPostExecute(String result) {

			super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, so runOnUiThread runs hideProgress at
			// once, before any dialog below.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgress();
				}
			});

			// Splitting gives the task name at index 0 and Boolean.toString of the result at index
			// 1.
			String resp[] = result.split("@@@");

			if (resp[1].equalsIgnoreCase("true")) {

				if (resp[0].equalsIgnoreCase("DOWNLOAD_LEDGER")) {

					showSuccessDialog("Ledger Details downloaded successfully!");
				}

			} else {
				if (resp[0].equalsIgnoreCase("DOWNLOAD_LEDGER"))
					showErrorDialog("Unable to download Ledger Details, Please try again!");

			}

		}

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
	
	/**
	 * Returns false only when open fails. An exception in any of the three sections is swallowed
	 * and skips the rest of that section, so a partial write still returns true. INSERT OR REPLACE
	 * overwrites any existing row that clashes on a unique key.
	 */
	public boolean saveLedgerToDatabase() {
		String opDate, clsBal, currCode, drCr, opBal, headCode,
				remarks;
		try {
			try {
				database.open();
			} catch (Exception ex) {
				// The return sits inside the outer try, so the finally still calls close even
				// though open failed.
				return false;
			}

			// a failure in one section skips the rest of that section only
			try {
				if (headList != null && headList.size() > 0) {
					for (ParamMap entry : headList) {

						// A missing key becomes an empty string, while a present key holding null
						// becomes the text "null" through String.valueOf.
						opDate = entry.containsKey("OP_DATE") ? String
								.valueOf(entry.get("OP_DATE")) : "";

						clsBal = entry.containsKey("CL_BAL") ? String
								.valueOf(entry.get("CL_BAL")) : "";
						currCode = entry.containsKey("CURR_CODE") ? String
								.valueOf(entry.get("CURR_CODE")) : "";
						drCr = entry.containsKey("OP_BAL_TYPE") ? String
								.valueOf(entry.get("OP_BAL_TYPE")) : "";
						opBal = entry.containsKey("OP_BAL") ? String
								.valueOf(entry.get("OP_BAL")) : "";
						// The server's CATEG_CODE is stored as UDA_UDA_ACNUM, the column that
						// loadLedgerHeads lists and shows as the head name.
						headCode = entry.containsKey("CATEG_CODE") ? String
								.valueOf(entry.get("CATEG_CODE")) : "";
						remarks = entry.containsKey("REMARKS") ? String
								.valueOf(entry.get("REMARKS")) : "";

						database.query("INSERT OR REPLACE INTO LCODEPB_UDA("
								+ "UDA_USERID,"
								+ "UDA_UDA_ACNUM,"
								+ "UDA_CURRCODE,"
								+ "UDA_ACOPDT,"
								+ "UDA_OPBAL,"
								+ "UDA_DRCR,"
								+ "UDA_CLSBAL,"
								+ "UDA_REMARKS)  "
								+ "VALUES('"
								+ escapeSql(AppFonts.customerId)
								+ "','"
								+ escapeSql(headCode)
								+ "','"
								+ escapeSql(currCode)
								+ "','"
								+ escapeSql(opDate)
								+ "','"
								+ escapeSql(opBal)
								+ "','"
								+ escapeSql(drCr)
								+ "','"
								+ escapeSql(clsBal)
								+ "','"
								+ escapeSql(remarks)
								+ "')");

					}// end for
				}
			} catch (Exception ex) {
			}
				
			try {
				if (tranList != null && tranList.size() > 0) {
					for (ParamMap entry : tranList) {

						headCode = entry.containsKey("CATEG_CODE") ? String
								.valueOf(entry.get("CATEG_CODE")) : "";
						drCr = entry.containsKey("TXN_TYPE") ? String
								.valueOf(entry.get("TXN_TYPE")) : "";
						// TXN_REF_ID is stored as UDAT_SL, the column that getAccountBalance
						// orders transactions by.
						String sl = entry.containsKey("TXN_REF_ID") ? String
								.valueOf(entry.get("TXN_REF_ID")) : "";
						String trDate = entry.containsKey("TXN_DATE") ? String
								.valueOf(entry.get("TXN_DATE")) : "";
						String trAmt = entry.containsKey("TXN_AMOUNT") ? String
								.valueOf(entry.get("TXN_AMOUNT")) : "";
						remarks = entry.containsKey("TXN_REMARKS") ? String
								.valueOf(entry.get("TXN_REMARKS")) : "";

						database.query("INSERT OR REPLACE INTO LCODEPB_UDATRAN("
								+ "UDAT_USERID,"
								+ "UDAT_UDA_ACNUM,"
								+ "UDAT_SL,"
								+ "UDAT_TRANDT,"
								+ "UDAT_TRANAMT,"
								+ "UDAT_DRCR,"
								+ "UDAT_REMARKS)  " + "VALUES('"
								+ escapeSql(AppFonts.customerId) + "','" + escapeSql(headCode) + "','"
								+ escapeSql(sl) + "','" + escapeSql(trDate) + "','" + escapeSql(trAmt) + "','"
								+ escapeSql(drCr) + "','" + escapeSql(remarks) + "')");

					}// end for
				}
			} catch (Exception ex) {
			}
				
			try {
					if (remarksList != null && remarksList.size() > 0) {
						for (ParamMap entry : remarksList) {
	
							headCode = entry.containsKey("CATEG_CODE") ? String
							.valueOf(entry.get("CATEG_CODE")) : "";
							String acNum = entry.containsKey("ACNT_NUM") ? String
									.valueOf(entry.get("ACNT_NUM")) : "";
							String refNum = entry.containsKey("TXN_REF_ID") ? String
									.valueOf(entry.get("TXN_REF_ID")) : "";
							String trDate = entry.containsKey("TXN_DATE") ? String
									.valueOf(entry.get("TXN_DATE")) : "";
							remarks = entry.containsKey("TXN_REMARKS") ? String
									.valueOf(entry.get("TXN_REMARKS")) : "";
							String srl = entry.containsKey("REF_NUM") ? String
									.valueOf(entry.get("REF_NUM")) : "";
												
										
						// TXN_REF_ID goes to TRAN_UDAN_CBSREFNUM and REF_NUM goes to
						// TRAN_UDAN_SRL, the same columns that buildUploadData reads for
						// notesData.
						database.query("INSERT OR REPLACE INTO LCODEPB_TRAN_UDANOTE("
								+ "TRAN_UDAN_ACNUM,"
								+ "TRAN_UDAN_DATE,"
								+ "TRAN_UDAN_CBSREFNUM,"
								+ "TRAN_UDAN_HEAD_CODE,"
								+ "TRAN_UDAN_NOTE,"
								+ "TRAN_UDAN_SRL)  " 
								+ "VALUES('"
								+ escapeSql(acNum) + "','"
								+ escapeSql(trDate) + "','"
								+ escapeSql(refNum) + "','"
								+ escapeSql(headCode) + "','"
								+ escapeSql(remarks) + "','" 
								+ escapeSql(srl) + "')");
						
						// FOR TRANSACTION NOTES;
						database.query("INSERT OR REPLACE INTO ACCOUNT_TRAN_NOTES("
								+ "ACC_NUM,"
								+ "TRAN_DATE,"
								+ "TXN_ID,"
								+ "TXN_NOTES) "
								+ "VALUES('"
								+ escapeSql(acNum) + "','"
								+ escapeSql(trDate) + "','"
								+ escapeSql(refNum) + "','"
								+ escapeSql(remarks) + "')");

					}// end for
				}
			} catch (Exception ex) {
			}
		} finally {
			database.close();
		}
		return true;
	}
	
	/**
	 * Both types make the same call, and the match ignores case; any other value sends nothing.
	 */
	public void sendLedgerRequest(String calledFor) {
		if (calledFor.equalsIgnoreCase("UPLD_PER_LED"))
			runAsyncRequest(calledFor);
		if (calledFor.equalsIgnoreCase("GET_PER_LED"))
			runAsyncRequest(calledFor);
	}
	
	/**
	 * Returns "amount/TYPE" and uses the database without opening it, so the caller must already
	 * have opened it, as loadLedgerHeads does. Example: opening 1000 credit, then 200 D and 50 C
	 * gives 0 + 1000 - 200 + 50 = 850, so the result is the formatted 850 and "POSITIVE". An
	 * exception before the totals are done returns "0.00/POSITIVE".
	 */
	public String getAccountBalance(String accNum) {
		BigDecimal balance = new BigDecimal("0");
		
		String defaultAmount = "0.00";
		String defaultBalanceType = "POSITIVE";
		try {
			int count = 0;
			
			//open balance..
			String query = "SELECT * FROM LCODEPB_UDA WHERE  UDA_USERID = '"+escapeSql(AppFonts.customerId)+"' AND UDA_UDA_ACNUM = '"+escapeSql(accNum)+"'";
			ArrayList<ContentValues> rows = database.query(query);      
			count = rows.size();
			if (count > 0) {
				BigDecimal entryAmount = new BigDecimal("0");
				// A null or empty opening balance counts as zero.
				if(!(rows.get(0).getAsString("UDA_OPBAL") ==null) && !rows.get(0).getAsString("UDA_OPBAL").equalsIgnoreCase(""))
					entryAmount = new BigDecimal(rows.get(0).getAsString("UDA_OPBAL"));
				// Only an exact "D" subtracts the opening balance; any other value adds it. The
				// transaction loop below instead ignores case.
				if (rows.get(0).getAsString("UDA_DRCR").equals("D")) {
					balance = balance.subtract(entryAmount);
				} else {
					balance = balance.add(entryAmount);
				}
			}
			
			query = "SELECT * FROM LCODEPB_UDATRAN WHERE  UDAT_USERID = '"+escapeSql(AppFonts.customerId)+"' AND UDAT_UDA_ACNUM = '"+escapeSql(accNum)+"' ORDER BY UDAT_SL";
			rows = database.query(query);

			for (int i = 0; i < rows.size(); i++) {	   
				BigDecimal entryAmount = new BigDecimal("0");
				if(!(rows.get(i).getAsString("UDAT_TRANAMT") ==null) && !rows.get(i).getAsString("UDAT_TRANAMT").equalsIgnoreCase(""))
					entryAmount = new BigDecimal(rows.get(i).getAsString("UDAT_TRANAMT"));
				
				if(rows.get(i).getAsString("UDAT_DRCR").equalsIgnoreCase("D")){
					balance = balance.subtract(entryAmount);
				}else{
					balance = balance.add(entryAmount);
				}

			}// end for
			// A balance of zero or below is marked NEGATIVE, and the amount passed to formatAmount
			// keeps its sign.
			if(balance.compareTo(new BigDecimal("0"))==-1 || balance.compareTo(new BigDecimal("0"))==0)
			defaultBalanceType = "NEGATIVE";
			defaultAmount = formatAmount(String.valueOf(balance));
		} catch (Exception ex) {} 
		return (defaultAmount+"/"+defaultBalanceType);
		
	}	
	
	/**
	 * Static and shared by the adapter, the chart and every instance of this activity;
	 * loadLedgerHeads clears it before refilling it.
	 */
	public static ArrayList<HashMap<String,String>> headSummaries = new ArrayList<>();
	public LedgerAdapter adapter;
	
	public void loadLedgerHeads() {
		try {
			// Opened here so that the getAccountBalance calls in the loop query an open
			// connection.
			database.open();
			headSummaries.clear();
			
			ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

			String query = "SELECT UDA_UDA_ACNUM " +
						   "FROM LCODEPB_UDA " +
						   "WHERE  UDA_USERID='" + escapeSql(AppFonts.customerId) + "' " +
					       " ORDER BY UDA_UDA_ACNUM";
			
			rows = database.query(query);
			
			for (int i = 0; i < rows.size(); i++) {
				String accountNo=rows.get(i).getAsString("UDA_UDA_ACNUM");
				String balanceData = getAccountBalance(accountNo);
				// Index 0 is the formatted amount and index 1 is POSITIVE or NEGATIVE.
				String[] balanceParts=balanceData.split("/");
				
				HashMap<String,String> map = new HashMap<>();
				map.put("LEADER_HEAD", accountNo);
				map.put("LEADER_BALANCE",balanceParts[0]);
				map.put("LEADER_BALANCE_TYPE",balanceParts[1]);
				
				// A new random opaque colour is chosen on every reload and stored as the decimal
				// text of the packed ARGB int. Alpha 255 sets the top bit, so the value is
				// negative (for example black is -16777216), which buildChartData parses back with
				// Integer.parseInt.
				SecureRandom rnd = new SecureRandom();
				int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
				map.put("LEADER_COLOR",String.valueOf(color));				
				
				headSummaries.add(map);
			}
			
		} catch (Exception ex) {
		} 
		finally {
			
			database.close();
			// Called in finally, so the chart is rebuilt from whatever heads were added even when
			// loading fails partway.
			setupChart();
		}
	}
	
	public void setupChart() {
		try
		{
			BarChart chart = (BarChart) findViewById(R.id.chart1);
			chart.setData(buildChartData());			
		
			Legend l = chart.getLegend();
			l.setEnabled(false);
		
		
			// The bars rise over 3000 ms.
			chart.animateY(3000);
		
			chart.setDoubleTapToZoomEnabled(false);
		
			chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

				@Override
				public void onValueSelected(Entry entry, Highlight highlight) {
				}

				@Override
				public void onNothingSelected() {
				}		 
			 });
		
			// Zooms in by 10% on both axes.
			chart.zoom((float) 1.1, (float) 1.1, (float) 1.1, (float)1.1);
			chart.invalidate();
			TextView textZoom = (TextView) findViewById(R.id.zoom);
			textZoom.setTypeface(AppFonts.typeface);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Only the "HEAD_DETAIL" type opens the detail screen, and it passes the head's account value
	 * as the HEAD_CODE extra.
	 */
	public void openHeadDetail(String accType,String accNum) {
		if(accType.equalsIgnoreCase("HEAD_DETAIL")) {
			Intent intent = new Intent(context, EbookLedgerdtls.class);
			intent.putExtra("HEAD_CODE", accNum);
			startActivityForResult(intent, detailRequestCode);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the create screen triggers a reload.
		if (resultCode == RESULT_OK && requestCode == createRequestCode) {

			loadLedgerHeads();							
			adapter = new LedgerAdapter(activity,headSummaries,activity);
			listView.setAdapter(adapter);
		}
	}
	public static int getCreateRequestCode() {		
		return createRequestCode;
	}
	/**
	 * Returns null when there are no heads, and otherwise sets the chart's x-axis labels as a side
	 * effect. Bar i takes the balance with commas removed, negated when the type is NEGATIVE:
	 * "1,250.50" marked NEGATIVE becomes -1250.5. Each label is the head's first word cut to three
	 * letters and upper-cased, so "rent house" becomes "REN".
	 */
	public BarData buildChartData() {
		BarData data = null;		
		
		if(headSummaries != null && headSummaries.size() > 0) {
			ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
			ArrayList<String> labels = new ArrayList<String>();
			BarDataSet dataset = null;	
			int []colors=new int[headSummaries.size()];
			float floatValue;
			for (int i = 0; i < headSummaries.size(); i++) {
				colors[i]=Integer.parseInt(headSummaries.get(i).get("LEADER_COLOR"));
				floatValue= Float.parseFloat(headSummaries.get(i).get("LEADER_BALANCE").toString().replace(",",""));
				if(headSummaries.get(i).get("LEADER_BALANCE_TYPE").equalsIgnoreCase("POSITIVE"))
					floatValue=floatValue * 1f;
				else if(headSummaries.get(i).get("LEADER_BALANCE_TYPE").equalsIgnoreCase("NEGATIVE"))
					floatValue=floatValue * -1f;
				entries.add(new BarEntry(i, floatValue));
				 
				String headString = String.valueOf(headSummaries.get(i).get("LEADER_HEAD")).split("\\s+")[0];
				if (headString.length() > 3) {
					headString = headString.substring(0, 3);
				} 
				labels.add(headString.toUpperCase());
			}
			
			dataset = new BarDataSet(entries, "Ledger Head Wise Summary");
			
			dataset.setColors(colors);
			
			ArrayList dataSets = new ArrayList();
			dataset.setDrawValues(true); 
			dataSets.add(dataset);	
			data=new BarData(dataSets);	    		
			((BarChart) findViewById(R.id.chart1)).getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
		}
		return data;
	}	

	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(Object value) {
		// Example: O'Neil becomes O''Neil. A null argument becomes the text "null" through
		// String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
}
