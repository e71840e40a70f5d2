/*
 * Draws a comparison of one account's debit spending over two date ranges from the local
 * ACCOUNT_TRAN table: two weekly line charts, one per range, and a monthly bar chart for the
 * calendar years of the first range. onCreate reads the ranges and account number from the
 * launching intent and starts the chain loadChart1Data → loadChart2Data → loadCategoryChart. If
 * the compare range has no local rows, it requests an ACSTAT statement; buildRequestPayload fills
 * in the dates and onResponse either saves the returned rows on a background task and redraws the
 * compare chart, or stores a NO_ROW placeholder. Merchant, channel and category picks made in the
 * dialogs rerun the whole chain. Every database step opens and closes the shared helper itself,
 * and several values (dates, account, response) live in static fields.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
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
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import androidx.databinding.DataBindingUtil;
import androidx.appcompat.app.AlertDialog;
import unnamed.PBookCompareBinding;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import androidx.core.content.ContextCompat;
import unnamed.RecordList;
import unnamed.ParamMap;

/**
 * Supplies the request payload and response handling for the base activity's network hooks, and
 * keeps the filter and chart state that the loaders below share.
 */
public class PBookCompareAnalysis extends BaseEbookActivity {
	public Context context;
	public Activity activity;
	public PBookCompareBinding binding;
    public ImageView homeButton,backButton,logoutButton;
    public CustomEditText merchantField,channelField,categoryField;
    public Button proceedButton;
    /**
     * "ALL" means no filter. The chart queries add a SQL clause for a selection only when it holds
     * some other value.
     */
    public String selectedMerchant = "ALL";
    public String selectedChannel = "ALL",selectedCategory = "ALL";
	public ArrayAdapter<String> merchantAdapter,channelAdapter,categoryAdapter;
	public static ArrayList<HashMap<String,String>> cachedRows = new ArrayList<>();
	
	public Typeface acuminTypeface,secondaryTypeface;
	public DatabaseHelper dbHelper;
	/**
	 * Scratch result list reused by the lookup queries. Each query overwrites it, so read it right
	 * after the query that fills it.
	 */
	public ArrayList<ContentValues> cursorRows;
	/**
	 * Static and set from the intent in onCreate. It is spliced into most queries, so it must be
	 * set before any chart or lookup runs.
	 */
	public static String accountNumber = "";
	/**
	 * The compare range in dd-MM-yyyy form, written by buildRequestPayload. saveTransactions uses
	 * fromDateFormatted and onResponse uses toDateFormatted.
	 */
	public String fromDateFormatted = "";
	public String toDateFormatted = "";
	/**
	 * Holds the last ACSTAT response that had transaction rows. onResponse sets it on the UI
	 * thread and saveTransactions reads it on the background task.
	 */
	public static ParamMap responseData;
	
	/**
	 * The first and compare ranges as yyyyMMdd strings taken from the intent. Queries compare them
	 * as numbers against TRAN_DATE.
	 */
	public static String fromDate = "", toDate = "",compareFromDate = "",compareToDate = "";
	public static String rupeeSymbol = "\u20B9";
	public LineChart chart1,chart2;
	public BarChart barChart;
	public XAxis xAxis;   
	public YAxis yAxis;
	/**
	 * X-axis labels "week 1", "week 2", …; each chart load rebuilds this list and hands it to the
	 * chart's formatter.
	 */
	public List<String> weekLabels;
	/**
	 * Thresholds for shortening counts. floorEntry picks the largest key not above a value, so
	 * 45,000 maps to 1000 → "k" and 2,300,000 maps to 1000000 → "M".
	 */
	public static final NavigableMap<Long, String> countSuffixes = new TreeMap<>();
	
	static{
		countSuffixes.put(1000L, "k");
		countSuffixes.put(1000000L, "M");
		countSuffixes.put(1000000000L, "G");	
		countSuffixes.put(1000000000000L, "T");
		countSuffixes.put(1000000000000000L, "P");
		countSuffixes.put(1000000000000000000L, "E");
	}
	
	/**
	 * Float-keyed table with the same thresholds and suffixes as countSuffixes.
	 */
	public static final NavigableMap<Float, String> floatSuffixes = new TreeMap<>();
	static{
		floatSuffixes.put(1000f, "k");
		floatSuffixes.put(1000000f, "M");
		floatSuffixes.put(1000000000f, "G");
		floatSuffixes.put(1000000000000f, "T");
		floatSuffixes.put(1000000000000000f, "P");
		floatSuffixes.put(1000000000000000000f, "E");
	}
	
	/**
	 * Double-keyed thresholds that formatAmount looks up with floorEntry.
	 */
	public static final NavigableMap<Double, String> doubleSuffixes = new TreeMap<>();
	static{
		doubleSuffixes.put(1000.0, "k");
		doubleSuffixes.put(1000000.0, "M");
		doubleSuffixes.put(1000000000.0, "G");
		doubleSuffixes.put(1000000000000.0, "T");
		doubleSuffixes.put(1000000000000000.0, "P");
		doubleSuffixes.put(1000000000000000000.0, "E");
	}
	
	
	/**
	 * CLEAR_TOP brings an existing home screen to the front and removes the screens above it;
	 * finish then closes this screen as well.
	 */
	private void openHomeScreen(View v){
    	Intent homeIntent=new Intent(getApplicationContext(),EbookHomeActivity.class);
    	homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(homeIntent);
    	finish();
	}
	
	private void closeScreen(View v){
    	finish();
	}
    @Override
    public void onResume(){
    	super.onResume();
    	appContext = this;
    	if(!isSessionActive()){
    		showErrorAndGoSplash("Session Expired! Please LOGIN again");
    	}
    }
    
    public void onClick(View view) {
    	
    }
    
    /**
     * Shortens a count to one decimal at most with a magnitude suffix. Example: 1234 → "1.2k",
     * 1000 → "1k", 15000 → "15k", -2500 → "-2.5k".
     */
    public static String formatCount(long count) {
        // Negating Long.MIN_VALUE overflows back to itself, so the value is nudged by one before
        // the sign is split off.
        if (count == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (count < 0) return "-" + formatCount(-count);
        if (count < 1000) return Long.toString(count); //deal with easy case

        // count is at least 1000 here, so floorEntry always finds a key.
        Map.Entry<Long, String> e = countSuffixes.floorEntry(count);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit. Example: 1234 / (1000/10) =
        // 12, which reads as 1.2 once divided by 10.
        long truncated = count / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 100 (one leading digit) and only when the tenths digit is
        // non-zero. For 12, 1.2 != 1 gives "1.2k"; for 10, 1.0 == 1 gives "1k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
    
    
    /**
     * Shortens an amount for labels. It first rounds to two decimals, returns values under 1000 as
     * plain text, and otherwise divides by the matching threshold. Example: 2500.0 → threshold
     * 1000 "k", truncated 25.0 → "2.5k".
     */
    public static String formatAmount(Double amountValue) {
    	amountValue = Double.valueOf(new DecimalFormat("#0.00").format(amountValue));
    	if(amountValue == Double.MIN_VALUE) return formatAmount(1.00);
    	if(amountValue < 0) return "-" + formatAmount(-amountValue);
    	if (amountValue < 1000) return Double.toString(amountValue); //deal with easy case
    	
        // The amount is at least 1000 here, so a threshold always exists.
        Map.Entry<Double, String> e = doubleSuffixes.floorEntry(amountValue);
        Double divideBy = e.getKey();
        String suffix = e.getValue();

        double truncated = amountValue / (divideBy / 10); //the number part of the output times 10
        
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
    
    /**
     * Value formatter for line and bar data points: the rupee sign followed by formatAmount of the
     * value.
     */
    public class AmountFormatter extends ValueFormatter {
	    @Override
	    public String getAxisLabel(float value, AxisBase axis) {
	    	return "\u20B9" + formatAmount((double)value);
	    }
	}   
    
	/**
	 * Y-axis label formatter. The float is cut to a long before formatCount, so 1234.9 becomes
	 * "₹1.2k" with the rupee sign.
	 */
	public class AxisLabelFormatter extends ValueFormatter {
	    @Override
	    public String getAxisLabel(float value, AxisBase axis) {
	    	return "\u20B9" + formatCount((long)value);
	    }
	}   

	/**
	 * Turns a text field into a SQL numeric literal. The text "null" in any case becomes NULL.
	 * Other text is trimmed and must parse as a double, or a NumberFormatException reaches the
	 * caller, so only numeric text is spliced into the statement.
	 */
	private static String sqlNumber(String value){
		String v = value.trim();
		if(v.equalsIgnoreCase("null")){
			return "NULL";
		}
		Double.parseDouble(v);
		return v;
	}

	/**
	 * Strips the rupee sign, spaces, backticks and thousands commas so the result can be parsed as
	 * a number. For example, "₹ 1,250.50" becomes "1250.50".
	 */
	public String cleanAmountText(String rawAmount){
    	String temp="";
    	try{
    		temp = rawAmount.replace(rupeeSymbol, "").replace("\u20B9","").replace(" ","").replace("`", "").replace(",", "");
    		// A lone dot left after stripping is treated as zero. A null input is caught and
    		// yields "".
    		if(temp.equalsIgnoreCase(".")){
    			temp = "0";
    		}
    	}catch (Exception e){}
    	return temp;
    }
    
    /**
     * Fills the category picker with "ALL" followed by each distinct non-empty category in the
     * first date range, then shows the picker dialog.
     */
    public final void loadCategories() {
		try {
			categoryAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
			categoryAdapter.add("ALL");
			dbHelper.openDatabase();
			// TRAN_DATE is cast to a number so yyyyMMdd values compare as dates. For example,
			// 20230105 falls between 20230101 and 20230131.
			cursorRows = dbHelper.runQuery("SELECT DISTINCT(CATEGORY) FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + accountNumber + "' AND CAST(TRAN_DATE AS NUMBER) >= " + fromDate + " AND CAST(TRAN_DATE AS NUMBER) <= " + toDate + " ORDER BY CATEGORY");
			if(cursorRows.size() > 0){
				for(int i = 0;i < cursorRows.size(); i++){
					// Null and empty categories are skipped, so they never appear as a choice.
					if((cursorRows.get(i).getAsString("CATEGORY") != null && !cursorRows.get(i).getAsString("CATEGORY").isEmpty())){
						categoryAdapter.add(cursorRows.get(i).getAsString("CATEGORY"));
					}
				}
			}
		}catch(SQLException sqe){	
		}finally{
			dbHelper.closeDatabase();
			// "ALL" is added before the query, so once the adapter exists its count is at least
			// one and the dialog opens even when no category matched.
			if (categoryAdapter.getCount() > 0) {
				showCategoryDialog();
			}else{
				showErrorDialog("NO DATA FOUND");
			}
		}
	}
    
	/**
	 * Same flow as loadCategories over the distinct CHANNEL values of the first range, ending in
	 * the channel picker.
	 */
	public final void loadChannels(){
		try {
			channelAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
			channelAdapter.add("ALL");
			dbHelper.openDatabase();
			cursorRows = dbHelper.runQuery("SELECT DISTINCT(CHANNEL) FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + accountNumber + "' AND CAST(TRAN_DATE AS NUMBER) >= " + fromDate + " AND CAST(TRAN_DATE AS NUMBER) <= " + toDate + " ORDER BY CHANNEL");					
			dbHelper.closeDatabase();
			if(cursorRows.size() > 0){
				for(int i = 0;i < cursorRows.size(); i++){
					if((cursorRows.get(i).getAsString("CHANNEL") != null && !cursorRows.get(i).getAsString("CHANNEL").isEmpty())){
						channelAdapter.add(cursorRows.get(i).getAsString("CHANNEL"));
					}
				}
			}
		}catch(SQLException sqe){
			
		}finally{
			dbHelper.closeDatabase();
			if (channelAdapter.getCount() > 0) {
				showChannelDialog();
			}else{
				showErrorDialog("NO DATA FOUND");
			}
		}
	}
	
	/**
	 * Same flow as loadCategories over the distinct TXN_DESC values of the first range, ending in
	 * the merchant picker.
	 */
	public final void loadMerchants(){
		try {
			merchantAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
			merchantAdapter.add("ALL");
			dbHelper.openDatabase();
			cursorRows = dbHelper.runQuery("SELECT DISTINCT(TXN_DESC) FROM ACCOUNT_TRAN WHERE ACC_NUM = '" + accountNumber + "' AND CAST(TRAN_DATE AS NUMBER) >= " + fromDate + " AND CAST(TRAN_DATE AS NUMBER) <= " + toDate + " ORDER BY TXN_DESC");					
			dbHelper.closeDatabase();
			if(cursorRows.size() > 0){
				for(int i = 0;i < cursorRows.size(); i++){
					if((cursorRows.get(i).getAsString("TXN_DESC") != null && !cursorRows.get(i).getAsString("TXN_DESC").isEmpty())){
						merchantAdapter.add(cursorRows.get(i).getAsString("TXN_DESC"));
					}
				}
			}
		}catch(SQLException sqe){
			
		}finally{
			dbHelper.closeDatabase();
			if (merchantAdapter.getCount() > 0) {
				showMerchantDialog();
			}else{
				showErrorDialog("NO DATA FOUND");
			}
		}
	}
	
	/**
	 * Writes every TRAN_DETAILS record of responseData into ACCOUNT_TRAN and its notes tables,
	 * inside one open/close of the database. It returns true only when the list is non-empty and
	 * every record was written; any exception stops the loop and leaves earlier records in place.
	 * It runs on LoadTransactionsTask's background thread.
	 */
	public boolean saveTransactions(){
		boolean xactionsSaved = false;
		try{
			dbHelper.openDatabase();
			String accNum = "";
			String sTranDt = "";
			String sVarTxn = "";
			String sTxnDbCr = "";
			String sTxnAmt = "";
			String sBalAfterTran = "";
			String sTxnNarration = "";
			String sDtlSl = "0";
			String sTxnValueDate = "";
			String sTranUrHeadCd = "";
			String sTranUrNotes = "";
			String txnDesc = "";
			String channel = "";
			String category = "";
			// responseData must already be set by onResponse; a null map here throws and is
			// reported as false.
			RecordList tranDetails =(RecordList) responseData.get("TRAN_DETAILS");
			if(tranDetails != null && tranDetails.size() > 0){
				for (HashMap<String, Object> tran : tranDetails) {
					// Each record starts from blanks so values from the previous record never leak
					// into the next one. The detail serial defaults to "0".
					accNum = "";
					sTranDt = "";
					sVarTxn = "";
					sTxnDbCr = "";
					sTxnAmt = "";
					sBalAfterTran = "";
					sTxnNarration = "";
					sDtlSl = "0";
					sTxnValueDate = "";
					sTranUrHeadCd = "";
					sTranUrNotes = "";
					txnDesc = "";
					channel = "" ;
					category = "";
					if(tran.containsKey("ACCNUM")){
						// String.valueOf turns a null map value into the text "null"; sqlNumber
						// maps that text to SQL NULL for DTL_SL.
						accNum = String.valueOf(tran.get("ACCNUM"));
					}
					if(tran.containsKey("TRANDATE")){
						sTranDt = String.valueOf(tran.get("TRANDATE"));
					}  
					if(tran.containsKey("TXNID")){
						sVarTxn = String.valueOf(tran.get("TXNID"));
					}
					if(tran.containsKey("TXNDBCR")){
						sTxnDbCr = String.valueOf(tran.get("TXNDBCR"));
					}
					if(tran.containsKey("TXNAMT")){
						sTxnAmt = String.valueOf(tran.get("TXNAMT"));
					}
					if(tran.containsKey("BALAFTERTXN")){
						sBalAfterTran = String.valueOf(tran.get("BALAFTERTXN"));
					}
					if(tran.containsKey("TXNNARRATION")){
						// Single quotes are removed from the narration before it is escaped.
						sTxnNarration = String.valueOf(tran.get("TXNNARRATION")).replace("'", "");
					}
					if (tran.containsKey("DTLSL")) {
						sDtlSl = String.valueOf(tran.get("DTLSL"));
					}
					if (tran.containsKey("TRANDATE")) {
						// The value date is taken from the same TRANDATE key as the transaction
						// date.
						sTxnValueDate = String.valueOf(tran.get("TRANDATE"));
					}
					if (tran.containsKey("TRANUR_HEADCD")) {
						sTranUrHeadCd = String.valueOf(tran.get("TRANUR_HEADCD"));
					}
					if (tran.containsKey("TRANUR_NOTES")) {
						sTranUrNotes = String.valueOf(tran.get("TRANUR_NOTES"));
					}
					if (tran.containsKey("TXN_DESC")) {
						txnDesc =String.valueOf(tran.get("TXN_DESC")) ;
					}
					//-----------------------------------  Category and Channel reading ----------------
					if (tran.containsKey("CHANNEL")) {
						channel = String.valueOf(tran.get("CHANNEL"));
					}
					if (tran.containsKey("CATEGORY")) {
						category = String.valueOf(tran.get("CATEGORY"));
					}
					// Runs once per record and removes rows whose TRAN_DATE equals the compare
					// start in dd-MM-yyyy form.
					dbHelper.runQuery("DELETE FROM ACCOUNT_TRAN WHERE TRAN_DATE='"+fromDateFormatted+"'");
					
					// Every text value passes through sqlEscapeString, and DTL_SL goes through
					// sqlNumber, so a non-numeric detail serial throws and ends the save with
					// false. INSERT OR REPLACE lets a record that matches an existing key
					// overwrite that row.
					dbHelper.runQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES("+DatabaseUtils.sqlEscapeString(accNum)+","+DatabaseUtils.sqlEscapeString(sTranDt)+","+DatabaseUtils.sqlEscapeString(sVarTxn)+","+DatabaseUtils.sqlEscapeString(sTxnDbCr)+","+DatabaseUtils.sqlEscapeString(sTxnAmt)+","+DatabaseUtils.sqlEscapeString(sBalAfterTran)+","+DatabaseUtils.sqlEscapeString(sTxnNarration)+","+sqlNumber(sDtlSl)+","+DatabaseUtils.sqlEscapeString(sTxnValueDate)+","+DatabaseUtils.sqlEscapeString(txnDesc)+","+DatabaseUtils.sqlEscapeString(channel)+","+DatabaseUtils.sqlEscapeString(category)+")");
					// Notes are written with the same still-open connection, after the transaction
					// row.
					saveTransactionNotes(accNum,sTranDt,sVarTxn,sTranUrNotes,sTranUrHeadCd,sTxnAmt,sTxnDbCr);
				}
				xactionsSaved = true;
			}
		}catch(Exception e){
			// Any failure in any record makes the whole call report false. LoadTransactionsTask
			// then closes the screen for the load types.
			xactionsSaved = false;
		}finally{
			dbHelper.closeDatabase();
		}
		return xactionsSaved;
	}
	
	/**
	 * Shows the category list under a styled custom title. Picking an entry sets the field and the
	 * selection, then redraws all three charts through loadChart1Data; CANCEL only dismisses.
	 */
	public final void showCategoryDialog() {
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		 TextView tv1 = new TextView(activity);
		 tv1.setText(getResources().getString(R.string.lblCategory));
		 tv1.setBackgroundColor(getResources().getColor(R.color.titleBg));
		 tv1.setPadding(10, 30, 10, 30);  
		 tv1.setGravity(Gravity.CENTER);  
		 tv1.setTextColor(getResources().getColor(R.color.white));
		 tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		 tv1.setTypeface(AppFonts.titleFont);
		 alertDialogBuilder.setCustomTitle(tv1);
         alertDialogBuilder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				}
			});
         alertDialogBuilder.setAdapter(categoryAdapter,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row index in categoryAdapter; index 0 is always "ALL", which
				// clears the category filter.
				String strName = categoryAdapter.getItem(which);
				categoryField.setText(strName);
				selectedCategory = strName;
				loadChart1Data();
			}
			});
			AlertDialog b = alertDialogBuilder.create();
			b.show();
			// Styling runs after show() because the dialog creates its message view and buttons
			// only when it is shown.
			styleDialog(b);
		}
	
	/**
	 * Channel version of showCategoryDialog: a pick sets selectedChannel and redraws every chart.
	 */
	public final void showChannelDialog() {
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		 TextView tv1 = new TextView(activity);
		 tv1.setText(getResources().getString(R.string.lblChannel));
		 tv1.setBackgroundColor(getResources().getColor(R.color.titleBg));
		 tv1.setPadding(10, 30, 10, 30);  
		 tv1.setGravity(Gravity.CENTER);  
		 tv1.setTextColor(getResources().getColor(R.color.white));
		 tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		 tv1.setTypeface(AppFonts.titleFont);
		 alertDialogBuilder.setCustomTitle(tv1);
         alertDialogBuilder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				}
			});
         alertDialogBuilder.setAdapter(channelAdapter,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = channelAdapter.getItem(which);
				channelField.setText(strName);
				selectedChannel = strName;
				loadChart1Data();
			}
			});

			AlertDialog b = alertDialogBuilder.create();
			b.show();
			styleDialog(b);
		}
	
	/**
	 * Merchant version of showCategoryDialog: a pick sets selectedMerchant and redraws every
	 * chart.
	 */
	public final void showMerchantDialog() {
			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			 TextView tv1 = new TextView(activity);
			 tv1.setText(getResources().getString(R.string.lblMerchant));
			 tv1.setBackgroundColor(getResources().getColor(R.color.titleBg));
			 tv1.setPadding(10, 30, 10, 30);  
			 tv1.setGravity(Gravity.CENTER);  
			 tv1.setTextColor(getResources().getColor(R.color.white));
			 tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			 tv1.setTypeface(AppFonts.titleFont);
			 alertDialogBuilder.setCustomTitle(tv1);
             alertDialogBuilder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
					}
				});
             alertDialogBuilder.setAdapter(merchantAdapter,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String strName = merchantAdapter.getItem(which);
					merchantField.setText(strName);
					selectedMerchant = strName;
					loadChart1Data();
				}
				});
			
				AlertDialog b = alertDialogBuilder.create();
				b.show();
				styleDialog(b);
			}
	
	/**
	 * Syncs one transaction's user note and head code into LCODEPB_UDATRAN, ACCOUNT_TRAN_NOTES and
	 * LCODEPB_TRAN_UDANOTE. The caller must have the database open. Every exception is swallowed,
	 * so a failure here never stops saveTransactions.
	 */
	public void saveTransactionNotes(String accNum, String sTranDt, String sVarTxn, String sTranUrNotes, String sTranUrHeadCd, String sTxnAmt, String sTxnDbCr) {
		try{
			String sUdaSlNo = "";
			long lUdaSlNo = 0;
			long lUdatSlNo = 0;
			//--------------- Get Last Notes -----------------------------------------------
			ArrayList<ContentValues> cursorRows1 = dbHelper.runQuery("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE,TRAN_UDAN_SRL  FROM LCODEPB_TRAN_UDANOTE  WHERE TRAN_UDAN_ACNUM="+DatabaseUtils.sqlEscapeString(accNum)+" AND  TRAN_UDAN_DATE = "+DatabaseUtils.sqlEscapeString(sTranDt)+" AND  TRAN_UDAN_CBSREFNUM = "+DatabaseUtils.sqlEscapeString(sVarTxn));
			if(cursorRows1.size() > 0){
				sUdaSlNo = cursorRows1.get(0).getAsString("TRAN_UDAN_SRL");
				lUdaSlNo = Long.parseLong(sUdaSlNo.trim());
			}
			//--------------- Generate New Serial Number  persistment of Notes ---------------------------------------
			if(sTranUrNotes.trim().equalsIgnoreCase("") || sTranUrHeadCd.equalsIgnoreCase("")){
				lUdatSlNo = 0;
			}
			else{
				// The next serial is one past the highest UDAT_SL for this customer and head code.
				// For example, a maximum of 3 gives 4.
				ArrayList<ContentValues> cursorRows2 = dbHelper.runQuery("SELECT MAX(UDAT_SL) CNTR FROM LCODEPB_UDATRAN  WHERE UDAT_USERID = "+DatabaseUtils.sqlEscapeString(String.valueOf(AppFonts.customerId))+" AND  UDAT_UDA_ACNUM="+DatabaseUtils.sqlEscapeString(sTranUrHeadCd));
				if(cursorRows2.size() > 0){
					// MAX over no rows returns one row holding NULL, which starts numbering at 1.
					if(cursorRows2.get(0).getAsString("CNTR") == null){
						lUdatSlNo = 0;
						lUdatSlNo = lUdatSlNo + 1;
					}
					else{
						lUdatSlNo = Long.parseLong(cursorRows2.get(0).getAsString("CNTR").trim());
						lUdatSlNo = lUdatSlNo + 1;
					}
				}
				cursorRows2.clear();
			}
			//****************************** Delete Notes *********************************
			dbHelper.runQuery("DELETE FROM LCODEPB_UDATRAN WHERE  UDAT_USERID = "+DatabaseUtils.sqlEscapeString(String.valueOf(AppFonts.customerId))+" AND  UDAT_UDA_ACNUM = "+DatabaseUtils.sqlEscapeString(sTranUrHeadCd)+" AND  UDAT_SL = "+lUdaSlNo);
			//****************************** Save Notes Entry *****************************
			if(!sTranUrNotes.trim().equalsIgnoreCase("") && !sTranUrHeadCd.trim().equalsIgnoreCase("")){
				lUdatSlNo = lUdatSlNo == 0? lUdatSlNo+1:lUdatSlNo;
				dbHelper.runQuery("INSERT OR REPLACE INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS)  VALUES("+DatabaseUtils.sqlEscapeString(String.valueOf(AppFonts.customerId))+","+DatabaseUtils.sqlEscapeString(sTranUrHeadCd)+","+lUdatSlNo+","+DatabaseUtils.sqlEscapeString(sTranDt)+","+sqlNumber(sTxnAmt.replace(",", ""))+","+DatabaseUtils.sqlEscapeString(sTxnDbCr)+","+DatabaseUtils.sqlEscapeString(sTranUrNotes.replace(",", ""))+")");
			}else if(!sTranUrHeadCd.trim().equalsIgnoreCase("")){
				lUdatSlNo = lUdatSlNo == 0? lUdatSlNo+1:lUdatSlNo;
				dbHelper.runQuery("UPDATE LCODEPB_UDATRAN  SET UDAT_REMARKS ="+DatabaseUtils.sqlEscapeString(sTranUrNotes.trim())+" WHERE UDAT_USERID = "+DatabaseUtils.sqlEscapeString(String.valueOf(AppFonts.customerId))+" AND  UDAT_UDA_ACNUM = "+DatabaseUtils.sqlEscapeString(sTranUrHeadCd)+" AND  UDAT_SL = '"+lUdatSlNo+"'");
			}
			// The plain note for the transaction is always upserted, even when empty.
			dbHelper.runQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN_NOTES(ACC_NUM,TRAN_DATE,TXN_ID,TXN_NOTES) VALUES("+DatabaseUtils.sqlEscapeString(accNum)+","+DatabaseUtils.sqlEscapeString(sTranDt)+","+DatabaseUtils.sqlEscapeString(sVarTxn)+","+DatabaseUtils.sqlEscapeString(sTranUrNotes)+")");
			
			//******************** Table LCODEPB_TRAN_UDANOTE Deletion ********************************************************
			dbHelper.runQuery("DELETE FROM LCODEPB_TRAN_UDANOTE WHERE  TRAN_UDAN_ACNUM = "+DatabaseUtils.sqlEscapeString(accNum)+" AND  TRAN_UDAN_DATE = "+DatabaseUtils.sqlEscapeString(sTranDt)+" AND  TRAN_UDAN_CBSREFNUM = "+DatabaseUtils.sqlEscapeString(sVarTxn));
			if(!sTranUrHeadCd.trim().equalsIgnoreCase("") || !sTranUrNotes.trim().equalsIgnoreCase("")){
				dbHelper.runQuery("INSERT OR REPLACE INTO LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_SRL,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE)  VALUES("+DatabaseUtils.sqlEscapeString(accNum)+","+DatabaseUtils.sqlEscapeString(sTranDt)+","+DatabaseUtils.sqlEscapeString(sVarTxn)+",'"+lUdatSlNo+"',"+DatabaseUtils.sqlEscapeString(sTranUrHeadCd)+","+DatabaseUtils.sqlEscapeString(sTranUrNotes)+")");
			}
		}catch(Exception es){
			
		}
	}
	
	/**
	 * Only the ACSTAT type is forwarded to the base class's runAsyncRequest; any other type is
	 * ignored.
	 */
	public void requestStatementIfNeeded(String request_type){
		if(request_type.equalsIgnoreCase("ACSTAT")){
			runAsyncRequest(request_type);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		binding = DataBindingUtil.setContentView(this,R.layout.fragment_pbook_compare_analysis);
		// The intent extras are expected in yyyyMMdd form; the header text and every query parse
		// or compare them that way.
		fromDate=getIntent().getStringExtra("FROMDATE");
		toDate=getIntent().getStringExtra("UPTODATE");
		compareFromDate=getIntent().getStringExtra("COMPARE_FROMDATE");
		compareToDate=getIntent().getStringExtra("COMPARE_UPTODATE");
		accountNumber=getIntent().getStringExtra("AC_NO");
		
		merchantField=(CustomEditText)findViewById(R.id.Merchant);
		channelField=(CustomEditText)findViewById(R.id.Channel);
		categoryField=(CustomEditText)findViewById(R.id.Category);
		proceedButton=(Button)findViewById(R.id.proceed);
		merchantField.setText("ALL");
        channelField.setText("ALL");
        categoryField.setText("ALL");
        
        homeButton=(ImageView)findViewById(R.id.home);
        homeButton.setOnClickListener(v ->
                openHomeScreen(v)
        );
        
        backButton=(ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(v ->
                closeScreen(v)
        );
        
        logoutButton=(ImageView)findViewById(R.id.logout);
        logoutButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showLogoutDialog("Do you want to LOGOUT from Example Bank App");
			}
		});
        
        dbHelper = new DatabaseHelper(getBaseContext());
        
        acuminTypeface = Typeface.createFromAsset(getAssets(), "Acumin-RPro.otf");
        secondaryTypeface = Typeface.createFromAsset(getAssets(), "Acumin-RPro.otf");
        
        chart1 = binding.chart1; 
        chart2 = binding.chart2;
        barChart = binding.barChartView;
        
       binding.fromText.setTypeface(AppFonts.buttonFont);
       binding.compareFromText.setTypeface(AppFonts.buttonFont);
       // sdf2 parses the yyyyMMdd extras and sdf1 shows them as dd-MM-yyyy.
       SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
       SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
       try{
		   // The template's "@@@" becomes the range start and "***" the range end. A parse failure
		   // skips the rest, leaving the text partly filled.
		   binding.fromText.setText(getResources().getString(R.string.Yourspendingfrom).replace("@@@", sdf1.format(sdf2.parse(fromDate))));
		   binding.fromText.setText(binding.fromText.getText().toString().replace("***", sdf1.format(sdf2.parse(toDate))));
		   binding.compareFromText.setText(getResources().getString(R.string.Yourspendingfrom).replace("@@@", sdf1.format(sdf2.parse(compareFromDate))));
		   binding.compareFromText.setText(binding.compareFromText.getText().toString().replace("***", sdf1.format(sdf2.parse(compareToDate))));
		   }catch(ParseException pe){}
		   // Clearing the key listener stops typing; the touch handler opens the picker instead.
		   merchantField.setKeyListener(null);
	        merchantField.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
	                try {
	                    // Reacting only on ACTION_UP opens one dialog per tap, and returning true
	                    // consumes the touch. Failures in the loader are swallowed.
	                    if (event.getAction() == MotionEvent.ACTION_UP) {
	                    	loadMerchants();
							return true;
	                    }
	                }catch(Exception ae){
						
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
	                    	loadChannels();
							return true;
	                    }
	                }catch(Exception ae){
						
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
	                    	loadCategories();
							return true;
	                    }
	                }catch(Exception ae){
						
					}
	                return false;
	            }
	        });
	    
	    // Draws the first-range chart, which in turn draws the compare chart and then the bar
	    // chart.
	    loadChart1Data();
		
		// A remote statement is fetched only when no row for this account falls in the compare
		// range. A stored NO_ROW placeholder counts as a row.
		if(!hasTransactionsInRange(compareFromDate,compareToDate)){
			requestStatementIfNeeded("ACSTAT");
		}
	}
	
	/**
	 * Saves a statement response off the UI thread. The progress indicator is shown before the
	 * work and hidden after it, and the compare chart is redrawn on success.
	 */
	public class LoadTransactionsTask extends AsyncTask<String, String, String> {
		@Override
		public String doInBackground(String... request) {
			boolean xactionsSaved = false;
			if(request[0].equalsIgnoreCase("REFRESH_ACC_TRAN") || request[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")){
				xactionsSaved = saveTransactions();
				// Runs after saving, so placeholders for months that now have real rows are
				// removed.
				deleteNoRowPlaceholders();
			}
			// The request type and outcome are joined with "@@@" so onPostExecute can split them
			// apart, e.g. "LOAD_MORE_ACC_TRAN@@@true".
			return request[0]+"@@@"+xactionsSaved;
		}
		
		@Override
		public void onPostExecute(String taskResult) {
			super.onPostExecute(taskResult);
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
			String[] data = taskResult.split("@@@");
			if(data[1].equalsIgnoreCase("true")){
				loadChart2Data();
			}else if(data[0].equalsIgnoreCase("REFRESH_ACC_TRAN") || data[0].equalsIgnoreCase("LOAD_MORE_ACC_TRAN")){
				showErrorAndFinish("Transaction details not found!");
			}
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			runOnUiThread(new Runnable() {
				public void run() {
					showProgress();
				}
			});
		}
	}
	
	/**
	 * Puts the weekly points on chart1. If the chart already holds a data set, its values are
	 * replaced in place and the chart is notified; otherwise a styled data set is built once.
	 * Exceptions are swallowed, leaving the chart as it was.
	 */
	public final void drawChart1(ArrayList<Entry> values){
		try{
			LineDataSet set1;
			// Reusing the existing set keeps the styling from the first draw, so later filter
			// changes only swap values.
			if (chart1.getData() != null &&
				chart1.getData().getDataSetCount() > 0) {
				set1 = (LineDataSet) chart1.getData().getDataSetByIndex(0);
				set1.setValueFormatter(new AmountFormatter());
				set1.setValues(values);
				set1.notifyDataSetChanged();
				chart1.getData().notifyDataChanged();
				chart1.notifyDataSetChanged();
			} else {
				// create a dataset and give it a type
				set1 = new LineDataSet(values, " ");
				set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
				set1.setValueFormatter(new AmountFormatter());
				set1.setCubicIntensity(0.2f);
				set1.setDrawCircles(true);
				set1.setDrawValues(false);
				set1.setDrawIcons(false);
				set1.setColor(getResources().getColor(R.color.textColor));
				set1.setCircleColor(getResources().getColor(R.color.textColor));
				set1.setLineWidth(0.7f);
				set1.setCircleRadius(3f);
				set1.setDrawCircleHole(true);
				set1.setFormLineWidth(1f);
				set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
				set1.setFormSize(15.f);
				set1.setValueTextSize(9f);
				set1.enableDashedHighlightLine(10f, 5f, 0f);
				set1.setDrawFilled(true);
			   
				// The fill reaches down to the left axis minimum, which loadChart1Data sets to 0.
				set1.setFillFormatter(new IFillFormatter() {
					@Override
					public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
						return chart1.getAxisLeft().getAxisMinimum();
					}
				});
				
				// Gradient drawables as line fills are used on API 18 and above; older devices get
				// a flat colour.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
					set1.setFillDrawable(drawable);
				} else {
					set1.setFillColor(getResources().getColor(R.color.pbkcolor15));
				}
				ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
				dataSets.add(set1); // add the data sets
				// create a data object with the data sets
				LineData data = new LineData(dataSets);
				data.setDrawValues(true);
				data.setValueTextSize(9f);
				chart1.setData(data);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Same as drawChart1 but for chart2, the compare-range chart.
	 */
	public final void drawChart2(ArrayList<Entry> values){
		try{
			LineDataSet set2;
			if (chart2.getData() != null &&
				chart2.getData().getDataSetCount() > 0) {
				set2 = (LineDataSet) chart2.getData().getDataSetByIndex(0);
				set2.setValueFormatter(new AmountFormatter());
				set2.setValues(values);
				set2.notifyDataSetChanged();
				chart2.getData().notifyDataChanged();
				chart2.notifyDataSetChanged();
				
			} else {
				// create a dataset and give it a type
				set2 = new LineDataSet(values, " ");
				set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
				set2.setValueFormatter(new AmountFormatter());
				set2.setCubicIntensity(0.2f);
				set2.setDrawCircles(true);
				set2.setDrawValues(false);
				set2.setDrawIcons(false);
				set2.setColor(getResources().getColor(R.color.textColor));
				set2.setCircleColor(getResources().getColor(R.color.textColor));
				set2.setLineWidth(0.7f);
				set2.setCircleRadius(3f);
				set2.setDrawCircleHole(true);
				set2.setFormLineWidth(1f);
				set2.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
				set2.setFormSize(15.f);
				set2.setValueTextSize(9f);
				set2.enableDashedHighlightLine(10f, 5f, 0f);
				set2.setDrawFilled(true);
			   
				set2.setFillFormatter(new IFillFormatter() {
					@Override
					public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
						return chart2.getAxisLeft().getAxisMinimum();
					}
				});
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
					set2.setFillDrawable(drawable);
				} else {
					set2.setFillColor(getResources().getColor(R.color.pbkcolor15));
				}
				ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
				dataSets.add(set2); // add the data sets
				// create a data object with the data sets
				LineData data = new LineData(dataSets);
				data.setDrawValues(true);
				data.setValueTextSize(9f);
				chart2.setData(data);
			}
		}catch(Exception e){
		}
	}
	
	
	
	/**
	 * Builds chart1 from the first range. It splits the range into weeks, sums the debit amounts
	 * of each week under the current filters, scales the axes to the largest week, and draws. It
	 * then always continues to loadChart2Data, even after a failure.
	 */
	public final void loadChart1Data(){
		try{
			dbHelper.openDatabase();
			chart1.setBackgroundColor(Color.WHITE);
			chart1.getDescription().setEnabled(false);
			chart1.setTouchEnabled(true);
			chart1.setDrawGridBackground(false);
			chart1.setDragEnabled(true);
			chart1.setScaleEnabled(true);
			chart1.setPinchZoom(true);
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String sPeriodEnd = "";
			String sPeriodStart = "";
			ArrayList<ContentValues> weeks_result_set = null;
			try{
			sPeriodEnd = sdf2.format(sdf1.parse(toDate));
			sPeriodStart = sdf2.format(sdf1.parse(fromDate));
			}catch(Exception e ){
				
			}
			// A recursive CTE lists every day of the range, and grouping on strftime('%W')
			// (Monday-first week of the year) turns it into week buckets with their first and last
			// day. Example: Thursday to the Monday eleven days later gives Thu–Sun, Mon–Sun, and
			// that last Monday alone.
			String sql = "WITH RECURSIVE DateSeries AS ("+
			  "    SELECT DATE('"+sPeriodStart+"') AS DT"+
			  "    UNION ALL"+ 
			  "    SELECT DATE(DT, '+1 day')"+
			  "    FROM DateSeries"+
			  "    WHERE DATE(DT, '+1 day') <= '"+sPeriodEnd+"'"+
			  ") SELECT MIN(DT) AS MIN_DT, MAX(DT) AS MAX_DT, STRFTIME('%W', DT) AS WEEK_OF_MONTH FROM DateSeries GROUP BY WEEK_OF_MONTH ORDER BY WEEK_OF_MONTH;";
			weeks_result_set = dbHelper.runQuery(sql);
			
			ArrayList<String> weeks_values = new ArrayList<>();  
			for(int i=0;i<weeks_result_set.size();i++){
				// Dashes are removed so the bucket bounds match TRAN_DATE's yyyyMMdd form in the
				// BETWEEN clause.
				String sFDate = weeks_result_set.get(i).getAsString("MIN_DT").replace("-", "");
				String sLDate = weeks_result_set.get(i).getAsString("MAX_DT").replace("-", "");
				
				// Each row's amount has commas removed, and a missing amount reads as 0. The
				// per-week sum is done in Java below.
				String vColumnName[] = {" IFNULL(REPLACE(TXN_AMT,',',''),0) TOTAL"};
				
				// Only debit rows ("D") of this account within the week count toward the total.
				String selectionClause = "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ?";
				// argument positions of the optional merchant, channel and category filters (0 = not used) and argument count
				int merchantIndex = 4;
				int channelIndex = 0;
				int categoryIndex = 0;
				int argCount = 4;
				
				// Clauses are appended in the order channel, category, merchant, and the argument
				// indices below follow the same order. Example: category and merchant set but
				// channel "ALL" gives category at 4, merchant at 5, and six arguments.
				if(!selectedChannel.equalsIgnoreCase("ALL")){
					 selectionClause += " AND CHANNEL = ?";
					 channelIndex = 4;
					 argCount++;
				}
				
				if(!selectedCategory.equalsIgnoreCase("ALL")){
					 selectionClause += " AND CATEGORY = ?";
					 if(channelIndex > 0){
						 categoryIndex = 5;
					 }else{
						 categoryIndex = 4;
					 }
					 argCount++;
				}
				
				// With only the merchant set, merchantIndex keeps its start value of 4.
				if(!selectedMerchant.equalsIgnoreCase("ALL")){
					 selectionClause += " AND TXN_DESC = ?";
					 if(channelIndex > 0 && categoryIndex > 0){
						 merchantIndex = 6;
					 }else if(channelIndex > 0 || categoryIndex > 0){
						 merchantIndex = 5;
					 }
					 argCount++;
				}else{
					 merchantIndex = 0;
				}
				
				// Slots 0–3 always hold account, debit flag, and the week's first and last day;
				// the filter values fill the slots after them.
				String vSelectionValue[] = new String[argCount];
				vSelectionValue[0] = accountNumber;
				vSelectionValue[1] = "D";
				vSelectionValue[2] = sFDate;
				vSelectionValue[3] = sLDate;
				if(channelIndex > 0)
				vSelectionValue[channelIndex] = selectedChannel;
				if(categoryIndex > 0)
				vSelectionValue[categoryIndex] = selectedCategory;
				if(merchantIndex > 0)
				vSelectionValue[merchantIndex] = selectedMerchant;
				
				// queryTable binds the arguments in order, so the slot positions above must match
				// the order of the "?" in the clause.
				ArrayList<ContentValues> cursor_result_set = dbHelper.queryTable("ACCOUNT_TRAN", vColumnName, selectionClause, vSelectionValue, "", null, "");

				double dTotalAmount = 0.0;
				
				if(cursor_result_set.size() > 0){
					for(int w=0;w<cursor_result_set.size();w++){
						String sTATranAmt = cursor_result_set.get(w).getAsString("TOTAL");
						dTotalAmount += Double.parseDouble(sTATranAmt);
					}
				}
				// A week with no rows still adds 0.0, so every week gets a point and the labels
				// stay aligned.
				weeks_values.add(String.valueOf(dTotalAmount));
			}
			
			xAxis = chart1.getXAxis();
			xAxis.setLabelCount(weeks_values.size(),true);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setGranularity(1.0f);
			xAxis.setGranularityEnabled(true);
			xAxis.enableGridDashedLine(10f, 10f, 0f);
			
			ArrayList<Entry> values = new ArrayList<>();
			float maxy = 0;
			weekLabels = new ArrayList<String>();
			for(int u=0;u<weeks_values.size();u++){
				// Each week total goes back through cleanAmountText and becomes a float point at x
				// = week index.
				float val = Float.parseFloat(cleanAmountText(weeks_values.get(u)));
				String label = "week "+(u+1);
				
				if(val > maxy){
					maxy = val;
				}
				
				values.add(new Entry(u,val));
				weekLabels.add(label);
			}
			xAxis.setValueFormatter(new IndexAxisValueFormatter(weekLabels));
			
			
			chart1.getAxisRight().setEnabled(false);
			yAxis = chart1.getAxisLeft();
			yAxis.removeAllLimitLines();
			// The y-axis gets as many labels as there are weeks, with the count forced.
			yAxis.setLabelCount(weeks_values.size(),true);
			yAxis.enableGridDashedLine(10f, 10f, 0f);
			yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			yAxis.setAxisMinimum(0);
			// Headroom above the peak grows with its size. For example, a peak of 750 gives an
			// axis maximum of 850, and a peak of 0 gives 2.
			if(maxy < 10){
				yAxis.setAxisMaximum(maxy+2);
			}else if(maxy < 100){
				yAxis.setAxisMaximum(maxy+10);
			}else if(maxy < 500){
				yAxis.setAxisMaximum(maxy+50);
			}else if(maxy < 1000){
				yAxis.setAxisMaximum(maxy+100);
			}else if(maxy < 10000){
				yAxis.setAxisMaximum(maxy+500);
			}else {
				yAxis.setAxisMaximum(maxy+1000);
			}
			yAxis.setValueFormatter(new AxisLabelFormatter());
			drawChart1(values);
			chart1.animateXY(2000, 2000);
			
			chart1.getLegend().setEnabled(false);
			chart1.invalidate();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// The compare chart runs from finally so it is still drawn when this chart fails. It
			// opens and closes the database itself.
			loadChart2Data();	
			dbHelper.closeDatabase();
		}
	}
	
	
	/**
	 * Same weekly build as loadChart1Data over the compare range, using the same filters, drawn on
	 * chart2; it finishes by drawing the bar chart.
	 */
	public final void loadChart2Data(){
		try{
			dbHelper.openDatabase();
			chart2.setBackgroundColor(Color.WHITE);
			chart2.getDescription().setEnabled(false);
			chart2.setTouchEnabled(true);
			chart2.setDrawGridBackground(false);
			chart2.setDragEnabled(true);
			chart2.setScaleEnabled(true);
			chart2.setPinchZoom(true);
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			String sPeriodEnd = "";
			String sPeriodStart = "";
			ArrayList<ContentValues> weeks_result_set = null;
			try{
			// A parse failure leaves both bounds empty, so the day series has no valid start.
			sPeriodEnd = sdf2.format(sdf1.parse(compareToDate));
			sPeriodStart = sdf2.format(sdf1.parse(compareFromDate));
			}catch(Exception e ){
				
			}
			String sql = "WITH RECURSIVE DateSeries AS ("+
			  "    SELECT DATE('"+sPeriodStart+"') AS DT"+
			  "    UNION ALL"+ 
			  "    SELECT DATE(DT, '+1 day')"+
			  "    FROM DateSeries"+
			  "    WHERE DATE(DT, '+1 day') <= '"+sPeriodEnd+"'"+
			  ") SELECT MIN(DT) AS MIN_DT, MAX(DT) AS MAX_DT, STRFTIME('%W', DT) AS WEEK_OF_MONTH FROM DateSeries GROUP BY WEEK_OF_MONTH ORDER BY WEEK_OF_MONTH;";
			weeks_result_set = dbHelper.runQuery(sql);
			ArrayList<String> weeks_values = new ArrayList<>();  
			for(int i=0;i<weeks_result_set.size();i++){
				String sFDate = weeks_result_set.get(i).getAsString("MIN_DT").replace("-", "");
				String sLDate = weeks_result_set.get(i).getAsString("MAX_DT").replace("-", "");
				
				String vColumnName[] = {" IFNULL(REPLACE(TXN_AMT,',',''),0) TOTAL"};
				 
				String selectionClause = "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ?";
				// argument positions of the optional merchant, channel and category filters (0 = not used) and argument count
				int merchantIndex = 4;
				int channelIndex = 0;
				int categoryIndex = 0;
				int argCount = 4;
				
				if(!selectedChannel.equalsIgnoreCase("ALL")){
					 selectionClause += " AND CHANNEL = ?";
					 channelIndex = 4;
					 argCount++;
				}
				
				if(!selectedCategory.equalsIgnoreCase("ALL")){
					 selectionClause += " AND CATEGORY = ?";
					 if(channelIndex > 0){
						 categoryIndex = 5;
					 }else{
						 categoryIndex = 4;
					 }
					 argCount++;
				}
				
				if(!selectedMerchant.equalsIgnoreCase("ALL")){
					 selectionClause += " AND TXN_DESC = ?";
					 if(channelIndex > 0 && categoryIndex > 0){
						 merchantIndex = 6;
					 }else if(channelIndex > 0 || categoryIndex > 0){
						 merchantIndex = 5;
					 }
					 argCount++;
				}else{
					 merchantIndex = 0;
				}
				
				String vSelectionValue[] = new String[argCount];
				vSelectionValue[0] = accountNumber;
				vSelectionValue[1] = "D";
				vSelectionValue[2] = sFDate;
				vSelectionValue[3] = sLDate;
				if(channelIndex > 0)
				vSelectionValue[channelIndex] = selectedChannel;
				if(categoryIndex > 0)
				vSelectionValue[categoryIndex] = selectedCategory;
				if(merchantIndex > 0)
				vSelectionValue[merchantIndex] = selectedMerchant;
				
				ArrayList<ContentValues> cursor_result_set = dbHelper.queryTable("ACCOUNT_TRAN", vColumnName, selectionClause, vSelectionValue, "", null, "");

				double dTotalAmount = 0.0;
				
				if(cursor_result_set.size() > 0){
					for(int w=0;w<cursor_result_set.size();w++){
						String sTATranAmt = cursor_result_set.get(w).getAsString("TOTAL");
						dTotalAmount += Double.parseDouble(sTATranAmt);
					}
				}
				weeks_values.add(String.valueOf(dTotalAmount));
			}
			
			
			xAxis = chart2.getXAxis();
			xAxis.setLabelCount(weeks_values.size(),true);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setGranularity(1.0f);
			xAxis.setGranularityEnabled(true);
			xAxis.enableGridDashedLine(10f, 10f, 0f);
			
			ArrayList<Entry> values = new ArrayList<>();
			float maxy = 0;
			weekLabels = new ArrayList<>();
			for(int u=0;u<weeks_values.size();u++){
				float val = Float.parseFloat(cleanAmountText(weeks_values.get(u)));
				String label = "week "+(u+1);
				
				if(val > maxy){
					maxy = val;
				}
				
				values.add(new Entry(u,val));
				weekLabels.add(label);
			}
			xAxis.setValueFormatter(new IndexAxisValueFormatter(weekLabels));
			
			
			chart2.getAxisRight().setEnabled(false);
			yAxis = chart2.getAxisLeft();
			yAxis.removeAllLimitLines();
			yAxis.setLabelCount(weeks_values.size(),true);
			yAxis.enableGridDashedLine(10f, 10f, 0f);
			yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			yAxis.setAxisMinimum( 0);
		    if(maxy < 10){
				yAxis.setAxisMaximum(maxy+2);
			}else if(maxy < 100){
				yAxis.setAxisMaximum(maxy+10);
			}else if(maxy < 500){
				yAxis.setAxisMaximum(maxy+50);
			}else if(maxy < 1000){
				yAxis.setAxisMaximum(maxy+100);
			}else if(maxy < 10000){
				yAxis.setAxisMaximum(maxy+500);
			}else {
				yAxis.setAxisMaximum(maxy+1000);
			}
			yAxis.setValueFormatter(new AxisLabelFormatter());
			drawChart2(values);
			chart2.animateXY(2000, 2000);
			
			chart2.getLegend().setEnabled(false);
			chart2.invalidate();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			dbHelper.closeDatabase();
			// The bar chart is drawn last, after this chart has closed its database.
			loadCategoryChart();
		}
	}
	
	
	@Override
	public ParamMap buildRequestPayload(String request_type, ParamMap requestData) {
		if(request_type.equalsIgnoreCase("ACSTAT")){
			try{
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
				// On a parse failure the formatted fields keep their earlier values (initially
				// empty), and those are what gets sent.
				fromDateFormatted = sdf1.format(sdf2.parse(compareFromDate));
				toDateFormatted = sdf1.format(sdf2.parse(compareToDate));
			}catch(ParseException pe){
				
			}
			requestData.put("EXECUTOR_TOKEN", request_type);
			requestData.put("MOBILE_NUMBER", AppFonts.mobileNumber);
			requestData.put("CUSTOMER_ID", AppFonts.customerId);
			requestData.put("ACCOUNT_NUM", accountNumber);
			requestData.put("FROM_DATE",fromDateFormatted);
			requestData.put("UPTO_DATE",toDateFormatted);
		}		
		return requestData;
	}
	
	/**
	 * Applies the app fonts to the dialog's message and CANCEL button when they exist. Call it
	 * after show().
	 */
	public void styleDialog(AlertDialog dialog) {
		TextView messageText = dialog.findViewById(android.R.id.message);
	    if (messageText != null) {
	        messageText.setTypeface(AppFonts.messageFont);
	        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	    }

	    Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	    if (negativeBtn != null) {
	        negativeBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
	        negativeBtn.setTypeface(AppFonts.buttonFont);
	    }
	}
	
	@Override
	public void onResponse(String request_type, ParamMap response_data) {
		try {
			// networkCheck is cleared while the response is processed and set again in finally,
			// whatever the outcome.
			networkCheck = false;
			if(response_data.containsKey("STATUS") && response_data.get("STATUS").equals("D")){
				showMessageAndReset(getErrorMessage(), dbHelper);
			}else{
				if(request_type.equals("ACSTAT")){
					if(requestFailed()){
						showErrorDialog(getErrorMessage());
					}else{
						String sUptoDate = toDateFormatted;
						dbHelper.openDatabase();
						
						if(response_data.containsKey("TRAN_DETAILS")){
							RecordList tranDetails =(RecordList) response_data.get("TRAN_DETAILS");
							if(tranDetails != null && tranDetails.size() > 0){
								// Stored in the static field because the background task reads the
								// rows from there, not from its arguments.
								responseData = response_data;
								LoadTransactionsTask transactionsTask = new LoadTransactionsTask();
								// LOAD_MORE_ACC_TRAN is one of the two types that doInBackground
								// acts on.
								transactionsTask.execute(new String[]{"LOAD_MORE_ACC_TRAN"});
							}else{
								showErrorDialog("Account Details not found.");
							}
						}else if(response_data.containsKey("NO_ROW")){
							SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
							SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
							// toDateFormatted is dd-MM-yyyy, so it is turned back into yyyyMMdd
							// for TRAN_DATE.
							String sTranDate = sdf2.format(sdf1.parse(sUptoDate));
							dbHelper.openDatabase();
							// The placeholder row marks the compare end date as fetched with no
							// data: zero amounts, a TXN_ID of the date plus "000000", and a
							// narration starting "NO_ROW@@@". Because hasTransactionsInRange
							// counts every row, the compare range then counts as non-empty.
							dbHelper.runQuery("INSERT OR REPLACE INTO ACCOUNT_TRAN(ACC_NUM,TRAN_DATE,TXN_ID,TXN_DB_CR,TXN_AMT,BAL_AFTER_TXN,TXN_NARRATION,DTL_SL,TXN_VALUE_DATE,TXN_DESC,CHANNEL,CATEGORY) VALUES ('"+accountNumber+"','"+sTranDate+"','"+sTranDate+"000000"+"','0','0','0','NO_ROW@@@["+formatMonthYear(sUptoDate)+"]',0,'"+sTranDate+"','','','')");
							dbHelper.closeDatabase();
							// Removes the placeholder again if its month already holds real rows.
							deleteNoRowPlaceholders();
						}
					}
				}
			}
		} catch (Exception error) {
			showErrorDialog(error.getLocalizedMessage());
		}finally{
			networkCheck = true;
		}
	}
	
	/**
	 * Fills the bar chart with twelve monthly debit totals over the full calendar years from the
	 * first range's start year to its end year, limited to the chosen category unless it is "ALL".
	 */
	public void loadCategoryChart(){
		try{
			binding.summaryText.setText("Category wise summary for year "+fromDate.substring(0, 4));
		    
		    dbHelper.openDatabase();
		    ArrayList<BarEntry> barEntriesTypeArray = new ArrayList<BarEntry>();
		    List<String> labels = new ArrayList<String>(); 
		    ArrayList<ContentValues> rows = null;
		    if(selectedCategory.equalsIgnoreCase("ALL")){
		    	// TRAN_DATE is rebuilt as yyyy-mm-dd so strftime('%m') can return the two-digit
		    	// month, for example "03", which is then used for grouping and ordering.
		    	String vColumnName[] = {"strftime('%m', (substr(TRAN_DATE, 1, 4)||'-'||substr(TRAN_DATE, 5,2)||'-'||substr(TRAN_DATE, 7,2))) ANALYDATE", " IFNULL(SUM(CAST(REPLACE(TXN_AMT,',','') AS FLOAT)),10) TOTAL"};

		    	// Bounds run from 1 January of fromDate's year to 31 December of toDate's year.
		    	// The same year on both sides covers one whole year.
		    	String vSelectionValue[] = {accountNumber, "D", fromDate.substring(0, 4)+"0101", toDate.substring(0, 4)+"1231"};

		    	rows = dbHelper.queryTable("ACCOUNT_TRAN", vColumnName, "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ?", vSelectionValue, "ANALYDATE", null, "ANALYDATE ASC");
		    }else{
		    	String vColumnName[] = {"strftime('%m', (substr(TRAN_DATE, 1, 4)||'-'||substr(TRAN_DATE, 5,2)||'-'||substr(TRAN_DATE, 7,2))) ANALYDATE", " IFNULL(SUM(CAST(REPLACE(TXN_AMT,',','') AS FLOAT)),10) TOTAL"};

		    	String vSelectionValue[] = {accountNumber, "D", fromDate.substring(0, 4)+"0101", toDate.substring(0, 4)+"1231",selectedCategory};

		    	rows = dbHelper.queryTable("ACCOUNT_TRAN", vColumnName, "ACC_NUM = ? AND TXN_DB_CR = ? AND TRAN_DATE BETWEEN ? AND ? AND CATEGORY = ?", vSelectionValue, "ANALYDATE", null, "ANALYDATE ASC");
		    }
		    
		    String[] monthNames = new String[]{"Jan", "Feb", "Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		    HashMap<String, String> months = new HashMap<String, String>();
		    // Every month starts at "0.0", so months without rows still get a zero bar.
		    for(int m=0;m<12;m++){
		    	months.put((m+1)+"", "0.0");
		    }
		    int colors[] = new int[12];
		    if(rows.size() > 0){
			    for(int r=0;r<rows.size();r++){
			    	String total = cleanAmountText(rows.get(r).getAsString("TOTAL"));
			    	// getAsInteger turns "03" into 3, so the key matches the "1".."12" keys seeded
			    	// above.
			    	months.put(rows.get(r).getAsInteger("ANALYDATE")+"", total);
			    }
			}
			// The map holds exactly twelve keys, so this builds one bar per month at x = 0..11,
			// labelled Jan..Dec.
			for(int e=0;e<months.size();e++){
				barEntriesTypeArray.add(new BarEntry(e, Float.parseFloat(months.get((e+1)+""))));
				// Colours are looked up by the resource names "pbkcolor1".."pbkcolor12". A missing
				// name returns 0 and leaves that slot's colour at 0.
				int clr = getResources().getIdentifier("pbkcolor"+(e+1), "color", getPackageName());
				if(clr > 0){
					colors[e] = getResources().getColor(clr);	
				}
				labels.add(monthNames[e]);
			}
			// The label repeats the summary text; it would only show in the legend, which is
			// turned off below.
			BarDataSet barEntriesTypeSet = new BarDataSet(barEntriesTypeArray, "Category wise summary for year "+fromDate.substring(0, 4));

			barEntriesTypeSet.setValueFormatter(new AmountFormatter());
			barEntriesTypeSet.setColors(colors);
			barEntriesTypeSet.setValueTextSize(9f);
			
			ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
			barEntriesTypeSet.setDrawValues(true);
			barDataSets.add(barEntriesTypeSet);
			
			BarData theData = new BarData(barDataSets);
			barChart.setData(theData);
			// Lets the chart show anywhere from one bar up to all twelve at once.
			barChart.setVisibleXRange(1f,12);
			barChart.setPinchZoom(true);
			
			XAxis xAxis = barChart.getXAxis();
		    xAxis.setGranularity(1.0f);
		    xAxis.setGranularityEnabled(true);
		    xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
		    
			for (IDataSet set : barChart.getData().getDataSets()){
		    	set.setDrawValues(set.isDrawValuesEnabled());
			}	
			
			 barChart.setData(theData);
		     Description desc = new Description();
			 desc.setText("");
			 
			 barChart.setDescription(desc);
			 barChart.getLegend().setEnabled(false);
			 barChart.animateY(3000);
			 barChart.setPinchZoom(true);
		     barChart.invalidate();
		}catch(Exception er){
			er.printStackTrace();
		}finally{
			dbHelper.closeDatabase();
		}
	}
	
	/**
	 * Reports whether the account has any stored row with TRAN_DATE between start and end
	 * inclusive. Both bounds are yyyyMMdd and compared as numbers. An empty result means false.
	 */
	public final boolean hasTransactionsInRange(String start, String end){
		dbHelper.openDatabase();
		String vSelectionQuery = " WHERE ACC_NUM = '"+accountNumber+"'";
		vSelectionQuery += " AND CAST(TRAN_DATE AS NUMBER) >= "+start;
		vSelectionQuery += " AND CAST(TRAN_DATE AS NUMBER) <= "+end;
		String vSQL = "SELECT COUNT(0) TRANCOUNT FROM ACCOUNT_TRAN  "+vSelectionQuery;
		cursorRows = dbHelper.runQuery(vSQL);			
		dbHelper.closeDatabase();
		if(cursorRows.size() > 0){
			// Any stored row counts, including NO_ROW placeholders.
			return cursorRows.get(0).getAsInteger("TRANCOUNT") != 0;
		}
		return false;
	}
	
	/**
	 * For each NO_ROW placeholder of the account, finds the calendar month of its date. If any
	 * other row falls in that month, every placeholder in the month is deleted. Errors are
	 * swallowed and the database is always closed.
	 */
	public final void deleteNoRowPlaceholders(){
		dbHelper.openDatabase();
		String sql = "";
		try{
			// Placeholders are recognised by their narration prefix "NO_ROW@@@".
			sql = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = '"+accountNumber+"' AND TXN_NARRATION LIKE 'NO_ROW@@@%'";
			ArrayList<ContentValues> noRowsSet = dbHelper.runQuery(sql);
			for(int i=0;i<noRowsSet.size();i++){
				String sTranDate = noRowsSet.get(i).getAsString("TRAN_DATE");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String sFirstDate = "";
				String sLastDate = "";
				Date transactionDate = sdf.parse(sTranDate);
				Calendar c = Calendar.getInstance();
				c.setTime(transactionDate);
				// The month bounds come from the calendar's actual day range. For example, a
				// placeholder on the 17th of a 30-day month gives bounds from the 1st to the 30th.
				int min = c.getActualMinimum(Calendar.DAY_OF_MONTH);
				c.set(Calendar.DAY_OF_MONTH, min);
				Date firstDate = c.getTime();
				sFirstDate = sdf.format(firstDate);
				
				int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				c.set(Calendar.DAY_OF_MONTH, max);
				Date lastDate = c.getTime();
				sLastDate = sdf.format(lastDate);
				
				// Excludes only rows with this placeholder's exact narration, so any real row, or
				// a placeholder with a different narration, in the month triggers the delete.
				sql = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = '"+accountNumber+"' AND CAST(TRAN_DATE AS NUMBER) BETWEEN "+sFirstDate+" AND "+sLastDate+" AND TXN_NARRATION <> "+DatabaseUtils.sqlEscapeString(noRowsSet.get(i).getAsString("TXN_NARRATION"));
				ArrayList<ContentValues> dataSet = dbHelper.runQuery(sql);
				if(dataSet.size() > 0){
					// Deletes all placeholders in the month, not just the current one, so a later
					// loop pass over an already removed placeholder only finds rows that are still
					// there.
					sql = "DELETE FROM ACCOUNT_TRAN WHERE ACC_NUM = '"+accountNumber+"' AND CAST(TRAN_DATE AS NUMBER) BETWEEN "+sFirstDate+" AND "+sLastDate+" AND TXN_NARRATION LIKE 'NO_ROW@@@%'";
					dbHelper.runQuery(sql);
				}
			}
		}catch(Exception e){
			
		}finally{
			dbHelper.closeDatabase();
		}
	}
	
}
