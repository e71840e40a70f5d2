/*
 * Shows stored alerts in a list. onCreate loads every row of a local database query into the
 * static alertList, wraps it in an AlertListAdapter and attaches that to the ListView. The query
 * text and column names come from string resources. onResume finishes the screen when no user
 * identifier is set and calls showErrorAndGoSplash when the session is not active. No request is
 * started here, so the request hooks of the base class are left empty.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.AlertInfo;
import unnamed.AlertListAdapter;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;

public class AlertActivity extends BaseEbookActivity {
	public static Activity currentActivity;
	public static Context currentContext;
	/**
	 * Static and shared by every instance; loadAlertList reuses it by clearing it instead of
	 * making a new list.
	 */
	public static ArrayList<AlertInfo> alertList;
	public AlertListAdapter listAdapter;
	public Context context;


	public void loadAlertList() {
		DatabaseHelper db = new DatabaseHelper(context);

		if (alertList == null)
			alertList = new ArrayList<AlertInfo>();
		else
		    alertList.clear();

		// The query is two string resources joined. Each row's columns are then read by names
		// taken from further resources.
		String sQuery = getResources().getString(R.string.alertactivity_str621)
				+ getResources().getString(R.string.alertactivity_str622);

		db.open();
		ArrayList<ContentValues> rsLists = db.executeQuery(sQuery);
		// The database is closed before mapping, so the loop works only on the returned list of
		// ContentValues.
		db.close();

		ContentValues contentValues = new ContentValues();

		for (int i = 0; i < rsLists.size(); i++) {

			contentValues = rsLists.get(i);

			AlertInfo objInfoBean = new AlertInfo();

			// getAsString returns null for a missing column, and that null is stored in the bean
			// as is.
			objInfoBean.setAlertId(contentValues.getAsString(getResources().
					getString(R.string.alertactivity_str623)));

			objInfoBean.setAlertTitle(contentValues.getAsString(getResources().
					getString(R.string.alertactivity_str624)));

			objInfoBean.setAlertMessage(contentValues.getAsString(getResources().
					getString(R.string.alertactivity_str625)));

			objInfoBean.setAlertDate(contentValues.getAsString(getResources().
					getString(R.string.alertactivity_str626)));

			objInfoBean.setAlertTime(contentValues.getAsString(getResources().
					getString(R.string.alertactivity_str627)));

			objInfoBean.setAlertStatus(contentValues.getAsString(getResources().
					getString(R.string.alertactivity_str628)));

			alertList.add(objInfoBean);
		}
	}



	@Override
	public void onCreate(Bundle savedInstance) {

		try {
			// Any exception in this block, including one from super.onCreate, is shown in an error
			// dialog; the screen can then appear without its list.
			super.onCreate(savedInstance);
			setContentView(R.layout.alerts);

			currentActivity = this;
			currentContext = this;

			context = this;
			loadAlertList();

			// Adapter built from the alert list and the list item layout.

			listAdapter = new AlertListAdapter(AlertActivity.this,
					R.layout.alertnotifilistitem, alertList);

			ListView lv = (ListView) findViewById(R.id.listinfos);
			lv.setAdapter(listAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id) {

				}

			});

			// Records in shared state that the alerts screen has been opened.
			AppFonts.alertsOpened = "1";

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		} catch (Exception ex) {
			showErrorDialog(ex.getLocalizedMessage());
		}

	}

	@Override
	public void onResume() {
		super.onResume();

        // finish() runs only when customer ID, IMEI, mobile number and account number are all null
        // or empty. finish does not end this method, so the session check below still runs.
        if ((AppFonts.customerId == null ||
                AppFonts.customerId.equalsIgnoreCase(""))
				&& (AppFonts.imeiNumber == null
				|| AppFonts.imeiNumber
				.equalsIgnoreCase(""))
				&& (AppFonts.mobileNumber == null
				|| AppFonts.mobileNumber
				.equalsIgnoreCase(""))
				&& (AppFonts.accountNumber == null
				|| AppFonts.accountNumber
				.equalsIgnoreCase("")))

            finish();
        if (!isSessionActive())
			showErrorAndGoSplash(getResources().getString(R.string.alertactivity_str629));
	}

	@Override
	public ParamMap buildRequestPayload(String executorName, ParamMap paramMap) {
		return null;
	}

	@Override
	public void onResponse(String executorName, ParamMap responseMap) {
	}
}
