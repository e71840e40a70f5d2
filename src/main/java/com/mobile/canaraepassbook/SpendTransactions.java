/*
 * Shows the debit transactions of one account from the local database, with any saved note for
 * each row, and lets the user change a transaction's category. loadTransactions builds its query
 * from the account and date-range extras. The filter button opens SpendAnalyserFilter, and a query
 * it returns drives loadDebitTransactions instead. To change a category, parseActionArgs copies
 * one row's "@@@"-separated data into the tranDate/txnId/etc. fields and loadCategories offers the
 * distinct stored categories. A choice sends "UPDATE_TXN_CATEG", and on success updateCategoryInDb
 * writes the category locally and reloads. Those shared fields must be set by parseActionArgs
 * before the request is sent.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.SpendTransactionAdapter;

public class SpendTransactions extends BaseEbookActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	// Components
	public ListView transactionListView;
	public TextView titleView;
	public ImageView searchFilterButton;

	// Adapters
	public SpendTransactionAdapter transactionAdapter;
	public ArrayAdapter<String> categoryAdapter;

	// Data Holders
	public ArrayList<HashMap<String, String>> transactionMaps = new ArrayList<>();
	/**
	 * Shared result buffer: loadTransactions, loadDebitTransactions and loadCategories each
	 * overwrite it with their own query's rows.
	 */
	public ArrayList<ContentValues> transactionRows;

	// Database Helper
	public DatabaseHelper dbHelper;

	// Request Codes
	public static int refreshRequestCode = 1;
	/**
	 * Mutable statics compared in onActivityResult to decide which list to reload after a child
	 * screen returns.
	 */
	public static int queryRequestCode = 2;

	// Query & Filter Parameters
	public String accountNumber = "";
	public String fromDate = "";
	public String upToDate = "";
	public String query = "";
	/**
	 * Row index kept as text; loadTransactions parses it with Integer.parseInt and selects that
	 * row after a reload. parseActionArgs resets it to "0" and then takes the 13th "@@@" field if
	 * present.
	 */
	public String selectedPosition = "0";

	// Activity Context
	public static Activity currentActivity;
	/**
	 * Static references to this screen, used by the click listeners, the adapters and the Runnable
	 * in updateCategoryInDb.
	 */
	public static Context currentContext;

	/**
	 * Per-transaction state for the category change: filled by parseActionArgs and the category
	 * dialog, read by buildRequestPayload and updateCategoryInDb.
	 */
	public String category = "";
	public String tranDate = "";
	public String txnId = "";
	public String txnBalance = "";
	public String txnAmount = "";
	public String balanceAfterTxn = "";
	public String narration = "";
	public String valueDate = "";
	public String txnDbCr = "";
	public String channel = "";
	public String txnCategoryCode = "";
	public String txnDesc = "";
	public String txnNotes = "";
	public String txnExtra = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
setContentView(R.layout.spend_transactions);

		try {
			// These must be assigned before loadTransactions, which hands currentActivity to the
			// new adapter.
			currentActivity = this;
			currentContext = this;
			appContext = this;

			dbHelper = new DatabaseHelper(getBaseContext());

			TextView txtDate = (TextView) findViewById(R.id.tranDate);
			TextView txtType = (TextView) findViewById(R.id.tranType);
			TextView txtAmount = (TextView) findViewById(R.id.tranAmount);
			TextView txtBalance = (TextView) findViewById(R.id.tranBalance);

			titleView = (TextView) findViewById(R.id.title);
			transactionListView = (ListView) findViewById(android.R.id.list);
			searchFilterButton = (ImageView) findViewById(R.id.searchFilter);

			txtDate.setTypeface(AppFonts.defaultFont);
			txtType.setTypeface(AppFonts.defaultFont);
			txtAmount.setTypeface(AppFonts.defaultFont);
			txtBalance.setTypeface(AppFonts.defaultFont);
			titleView.setTypeface(AppFonts.defaultFont);

			// The same three extras are passed on to the filter screen, and loadTransactions uses
			// them in its WHERE clause.
			accountNumber = this.getIntent().getStringExtra("AC_NO");
			fromDate = this.getIntent().getStringExtra("FROMDATE");
			upToDate = this.getIntent().getStringExtra("UPTODATE");

			titleView.setText(accountNumber);

			loadTransactions();

			searchFilterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(currentActivity, SpendAnalyserFilter.class);
					intent.putExtra("AC_NO", accountNumber);
					intent.putExtra("FROMDATE", fromDate);
					intent.putExtra("UPTODATE", upToDate);
					// The filter screen's result arrives in onActivityResult under
					// queryRequestCode.
					startActivityForResult(intent, queryRequestCode);
				}
			});

		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reassigned on every resume, not only in onCreate, so it points back to this activity
		// after returning from another screen.
		appContext = currentActivity;
		if (!isSessionActive()) {
			showErrorAndGoSplash("Session Expired! Please LOGIN again");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Three cases are handled. A refresh result reloads the default list. An accepted filter
		// switches to its query. A cancelled filter restores the default list. Any other
		// combination leaves the list unchanged.
		if (resultCode == RESULT_OK && requestCode == refreshRequestCode) {
			loadTransactions();
		} else if (resultCode == RESULT_OK && requestCode == queryRequestCode) {
			// The returned QUERY is used as the start of a SELECT. loadDebitTransactions appends "
			// AND ..." to it, so it must end inside a WHERE clause.
			query = data.getStringExtra("QUERY");
			loadDebitTransactions();
		} else if (resultCode == RESULT_CANCELED
				&& requestCode == queryRequestCode) {
			loadTransactions();
		}
	}

	public void loadDebitTransactions() {
		try {
			dbHelper.openDatabase();

			// Unlike loadTransactions, rows are ordered by TRAN_DATE as a number and then by
			// DTL_SL.
			transactionRows = dbHelper.runQuery(query
					+ "  AND TXN_DB_CR = 'D' ORDER BY CAST(TRAN_DATE AS NUMBER) ASC,DTL_SL ASC");

			// The old adapter wraps this same list, so clearing it and notifying empties the
			// visible list. If no rows come back, it stays empty because no new adapter is set.
			transactionMaps.clear();
			if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();

			if (transactionRows.size() > 0) {

				for (int i = 0; i < transactionRows.size(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.clear();

					map.put("ACC_NUM", accountNumber);
					map.put("TRAN_DATE", transactionRows.get(i).getAsString("TRAN_DATE"));
					map.put("TXN_ID", transactionRows.get(i).getAsString("TXN_ID"));
					map.put("TXN_DB_CR", transactionRows.get(i).getAsString("TXN_DB_CR"));
					map.put("TXN_AMT",transactionRows.get(i).getAsString("TXN_AMT"));
					map.put("BAL_AFTER_TXN",transactionRows.get(i).getAsString("BAL_AFTER_TXN"));
					map.put("TXN_NARRATION",transactionRows.get(i).getAsString("TXN_NARRATION"));
					map.put("TXN_VALUE_DATE",transactionRows.get(i).getAsString("TXN_VALUE_DATE"));
					map.put("CHANNEL",transactionRows.get(i).getAsString("CHANNEL"));
					map.put("CATEGORY",transactionRows.get(i).getAsString("CATEGORY"));
					map.put("TXN_DESC",transactionRows.get(i).getAsString("TXN_DESC"));

					// One extra lookup per row fetches that transaction's note, matched on
					// account, date and id.
					ArrayList<ContentValues>  countResults = dbHelper.runQuery("SELECT TXN_NOTES FROM ACCOUNT_TRAN_NOTES "
									+ " WHERE ACC_NUM = "+ DatabaseUtils.sqlEscapeString(accountNumber)+ " AND "
									+ " TRAN_DATE = "+DatabaseUtils.sqlEscapeString(transactionRows.get(i).getAsString("TRAN_DATE"))+" AND "
									+ " TXN_ID = "+DatabaseUtils.sqlEscapeString(transactionRows.get(i).getAsString("TXN_ID"))
								);
					
					// A note that is only whitespace is stored as "", the same as having no note
					// row.
					if(countResults.size() > 0 && !countResults.get(0).getAsString("TXN_NOTES").trim().equalsIgnoreCase("")){
						map.put("TXN_NOTES",countResults.get(0).getAsString("TXN_NOTES"));
					} else {
						map.put("TXN_NOTES","");
					}
					
					transactionMaps.add(map);

				}

				// A new adapter is built on each load, over the same shared transactionMaps list.
				transactionAdapter = new SpendTransactionAdapter(
						currentActivity, transactionMaps, currentActivity);

				transactionListView.setAdapter(transactionAdapter);
			}
		} catch (Exception e) {
		} finally {
			// Runs even when a query throws, so the database is closed on every path.
			dbHelper.closeDatabase();
		}
	}

	public final void loadCategories() {
		try {
			showProgress();

			categoryAdapter = new ArrayAdapter<String>(currentActivity,
					R.layout.dialogbox_selection);

			dbHelper.openDatabase();

			// Distinct categories from every stored transaction, not only this account's. This
			// overwrites the transaction rows held in transactionRows.
			transactionRows = dbHelper
					.runQuery("SELECT DISTINCT(CATEGORY) FROM ACCOUNT_TRAN ORDER BY CATEGORY");

			if (transactionRows.size() > 0) {

				for (int i = 0; i < transactionRows.size(); i++) {

					// Null and empty categories are left out of the chooser.
					if (transactionRows.get(i).getAsString("CATEGORY") != null
							&& !transactionRows.get(i).getAsString("CATEGORY")
									.isEmpty()) {
						categoryAdapter.add(transactionRows.get(i).getAsString(
								"CATEGORY"));
					}
				}
			}

		}

		catch (SQLException e) {

		} finally {
			hideProgress();

			dbHelper.closeDatabase();

			// In finally, so it runs even after an SQLException. The dialog appears only if at
			// least one category was added, otherwise an error message is shown.
			if (categoryAdapter.getCount() > 0) {

				showCategoryDialog();
			} else {

				showErrorDialog("No Category Found");
			}

		}
	}

	public final void showCategoryDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				currentActivity);

		TextView myMsg = new TextView(currentActivity);
		myMsg.setText(getResources().getString(R.string.changectegory));
		myMsg.setBackgroundColor(getResources().getColor(R.color.titleBg));
		myMsg.setPadding(10, 30, 10, 30);
		myMsg.setGravity(Gravity.CENTER);
		myMsg.setTextColor(getResources().getColor(R.color.white));
		myMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		myMsg.setTypeface(AppFonts.defaultFont);

		builder.setCustomTitle(myMsg);

		builder.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setAdapter(categoryAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the adapter through the static accessor from inside the anonymous
						// listener.
						String selectedItem = (String) getCategoryAdapter(
								SpendTransactions.this).getItem(which);

						// The chosen category is stored first because buildRequestPayload reads it
						// when the request is built.
						category = selectedItem;

						requestCategoryUpdate("UPDATE_TXN_CATEG");

					}
				});

		AlertDialog alert = builder.create();
		alert.show();

		// Styling follows show() because AlertDialog.getButton returns null until the dialog has
		// been created.
		styleDialog(alert);
	}

	public static ArrayAdapter getCategoryAdapter(SpendTransactions transactions) {
		return transactions.categoryAdapter;
	}

	public static DatabaseHelper getDbHelper(SpendTransactions transactions) {
		return transactions.dbHelper;
	}

	public void loadTransactions() {
		try {
			String queryString;
			dbHelper.openDatabase();

			// Selects this account's debits whose TRAN_DATE, compared as a number, lies between
			// fromDate and upToDate with both ends included.
			queryString = "SELECT * FROM ACCOUNT_TRAN WHERE ACC_NUM = "
					+ DatabaseUtils.sqlEscapeString(accountNumber);
			queryString += " AND CAST(TRAN_DATE AS NUMBER) >= CAST("
					+ DatabaseUtils.sqlEscapeString(fromDate) + " AS NUMBER)"
					+ " AND CAST(TRAN_DATE AS NUMBER) <= CAST("
					+ DatabaseUtils.sqlEscapeString(upToDate) + " AS NUMBER)";
			queryString += "  AND TXN_DB_CR = 'D'";
			// Ordered by TXN_ID as a number, then DTL_SL.
			queryString += " ORDER BY CAST(TXN_ID AS NUMBER) ASC,DTL_SL ASC";

			transactionRows = dbHelper.runQuery(queryString);

			transactionMaps.clear();
			if (transactionAdapter != null) transactionAdapter.notifyDataSetChanged();

			if (transactionRows.size() > 0) {

				for (int i = 0; i < transactionRows.size(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.clear();

					map.put("ACC_NUM", accountNumber);
					map.put("TRAN_DATE", transactionRows.get(i).getAsString("TRAN_DATE"));
					map.put("TXN_ID", transactionRows.get(i).getAsString("TXN_ID"));
					map.put("TXN_DB_CR", transactionRows.get(i).getAsString("TXN_DB_CR"));
					map.put("TXN_AMT",transactionRows.get(i).getAsString("TXN_AMT"));
					map.put("BAL_AFTER_TXN",transactionRows.get(i).getAsString("BAL_AFTER_TXN"));
					map.put("TXN_NARRATION",transactionRows.get(i).getAsString("TXN_NARRATION"));
					map.put("TXN_VALUE_DATE",transactionRows.get(i).getAsString("TXN_VALUE_DATE"));
					map.put("CHANNEL",transactionRows.get(i).getAsString("CHANNEL"));
					map.put("CATEGORY",transactionRows.get(i).getAsString("CATEGORY"));
					map.put("TXN_DESC",transactionRows.get(i).getAsString("TXN_DESC"));

					ArrayList<ContentValues>  countResults = dbHelper.runQuery("SELECT TXN_NOTES FROM ACCOUNT_TRAN_NOTES "
									+ " WHERE ACC_NUM = "+ DatabaseUtils.sqlEscapeString(accountNumber)+ " AND "
									+ " TRAN_DATE = "+DatabaseUtils.sqlEscapeString(transactionRows.get(i).getAsString("TRAN_DATE"))+" AND "
									+ " TXN_ID = "+DatabaseUtils.sqlEscapeString(transactionRows.get(i).getAsString("TXN_ID").trim())
								);
					
					if(countResults.size() > 0 && !countResults.get(0).getAsString("TXN_NOTES").trim().equalsIgnoreCase("")){
						map.put("TXN_NOTES",countResults.get(0).getAsString("TXN_NOTES"));
					} else {
						map.put("TXN_NOTES","");
					}

					transactionMaps.add(map);

				}

				transactionAdapter = new SpendTransactionAdapter(
						currentActivity, transactionMaps, currentActivity);

				// setAdapter resets the scroll, so the last visible position is captured first and
				// restored only when it is past the first row.
				int cPos = transactionListView.getLastVisiblePosition();

				transactionListView.setAdapter(transactionAdapter);
				if (cPos > 0) {

					transactionListView.setSelectionFromTop(cPos, 0);

				}

				// Applied after the restore, so the row index from parseActionArgs decides the
				// final selection.
				transactionListView.setSelection(Integer
						.parseInt(selectedPosition));

			}
		} catch (Exception e) {
		} finally {
			dbHelper.closeDatabase();
		}
	}

	/**
	 * Required by OnRefreshListener; a refresh gesture does nothing here.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public ParamMap buildRequestPayload(String requestType,
			ParamMap params) {

		// Only "UPDATE_TXN_CATEG" adds fields; any other request type gets params back unchanged.
		if (requestType.equalsIgnoreCase("UPDATE_TXN_CATEG")) {

			params.put("EXECUTOR_TOKEN", requestType);
			params.put("MOBILE_NUMBER", AppFonts.mobileNumber);
			params.put("CUSTOMER_ID", AppFonts.customerId);
			params.put("ACCNUM", accountNumber);
			params.put("TRANDATE", tranDate);
			params.put("TXNID", txnId);
			params.put("TXNAMT", txnAmount);
			params.put("TXNNARRATION", narration);
			params.put("CHANNEL", channel);
			params.put("CATEGORY", category);
			params.put("TXN_DESC", txnDesc);

		}

		return params;
	}

	@Override
	public void onResponse(String requestType, ParamMap params) {
		try {
			networkCheck = false;

			// STATUS "D" is checked before the request type, so it ends handling for every request
			// with a message and a reset.
			if (params.containsKey("STATUS")
					&& params.get("STATUS").equals("D")) {
				showMessageAndReset(getErrorMessage(), dbHelper);
				return;
			}

			if (requestType.equals("UPDATE_TXN_CATEG")) {

				if (requestFailed()) {
					showErrorDialog(getErrorMessage());
				} else {

					// DISP_MSG is passed through and shown only after the local update and reload.
					updateCategoryInDb(params.get("DISP_MSG").toString());
				}

			}

		} catch (Exception e) {

		}

	}

	public void parseActionArgs(String actionType, String data) {

		if (actionType.equalsIgnoreCase("CHANGE_CATEGORY")) {

			tranDate = "";
			txnId = "";
			txnBalance = "";
			txnAmount = "";
			balanceAfterTxn = "";
			narration = "";
			valueDate = "";
			txnDbCr = "";
			channel = "";
			txnCategoryCode = "";
			txnDesc = "";
			selectedPosition = "0";

			String[] arrData = data.split("@@@");

			if (arrData.length > 1) {

				tranDate = arrData[1];

			}

			if (arrData.length > 2) {

				txnId = arrData[2];

			}

			if (arrData.length > 3) {

				txnBalance = arrData[3];

			}

			if (arrData.length > 4) {

				txnAmount = arrData[4];

			}

			if (arrData.length > 5) {

				balanceAfterTxn = arrData[5];

			}

			if (arrData.length > 6) {

				narration = arrData[6];

			}

			if (arrData.length > 7) {

				valueDate = arrData[7];

			}

			if (arrData.length > 8) {

				txnDbCr = arrData[8];

			}

			if (arrData.length > 9) {

				channel = arrData[9];

			}

			if (arrData.length > 10) {

				txnCategoryCode = arrData[10];

			}

			if (arrData.length > 11) {

				txnDesc = arrData[11];

			}

			if (arrData.length > 12) {

				selectedPosition = arrData[12];

			}

			// Opens the category chooser only after the fields are filled, since its selection
			// starts the update request.
			loadCategories();

		}

		else if (actionType.equalsIgnoreCase("LOAD_MORE")) {

			if (query.equalsIgnoreCase("")) {

			} else {

			}
		}

	}

	/**
	 * Only the category-update type starts a request; any other type is ignored.
	 */
	public void requestCategoryUpdate(String requestType) {

		if (requestType.equalsIgnoreCase("UPDATE_TXN_CATEG")) {

			runAsyncRequest(requestType);

		}

	}

	public void styleDialog(AlertDialog alert) {

		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);

		if (messageText != null) {

			messageText.setTypeface(AppFonts.messageFont);
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		Button btnNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

		if (btnNegative != null) {
			btnNegative.setTextColor(getResources().getColor(
					R.color.colorPrimary));
			btnNegative.setTypeface(AppFonts.buttonFont);
		}
	}

	public void updateCategoryInDb(final String msg) {

		// Posted to the UI thread because it ends by rebuilding the list adapter and showing a
		// dialog.
		currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				try {

					getDbHelper(SpendTransactions.this).openDatabase();

					// Updates the row matched by account, tranDate and txnId as set by
					// parseActionArgs, so these must still describe the same transaction.
					getDbHelper(SpendTransactions.this)
							.runQuery("UPDATE ACCOUNT_TRAN "
									
									+ " SET CATEGORY ="
									+ DatabaseUtils.sqlEscapeString(category)
									+ " WHERE ACC_NUM = "
									+ DatabaseUtils.sqlEscapeString(accountNumber)
									+ " AND "
									+ " TRAN_DATE = "
									+ DatabaseUtils.sqlEscapeString(tranDate)
									+ " AND "
									+ " TXN_ID = "
									+ DatabaseUtils.sqlEscapeString(txnId)
									
									
					);

				} catch (SQLException e) {
				} finally {
					// In finally: the database closes, the list reloads and the message shows even
					// if the update threw.
					getDbHelper(SpendTransactions.this).closeDatabase();
					loadTransactions();
					showErrorDialog(msg);
				}
			}
		});

	}

	// Getter method
	public static int getQueryRequestCode() {
		return queryRequestCode;
	}

}
