/*
 * Runs the screen where a new customer picks an MPIN and confirms it. The mobile number and
 * customer id arrive as intent extras and are kept in static AppFonts fields, which later steps
 * read. Each PIN box draws every typed digit as a lens image. Filling the confirm box, or pressing
 * confirm, runs the checks and sends a SETPIN request. A server STATUS of "S" shows a dialog whose
 * OK stores the encoded PIN and six default categories in the local database, then opens the login
 * screen in a fresh task.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.ParamMap;
import unnamed.PinEncoder;

public class EbookSetPasswordActivity extends BaseEbookActivity {
	
    /**
     * Holds the result of the most recent database call; each query or execute overwrites it.
     */
    public ArrayList<ContentValues> queryResults;
    public DatabaseHelper dbHelper;
    /**
     * Static, so every instance shares it; saveUserPin clears it before touching the users table.
     */
    public static ContentValues userValues=new ContentValues();
    
    public Activity hostActivity;
    public Context hostContext;
    public CustomEditText pinField;
    public CustomEditText confirmPinField;
    public Button confirmButton;
    /**
     * Serves both as the length cap on the PIN fields and as the required length, so a valid PIN
     * has exactly this many characters.
     */
    public int minPinLength = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.set_mpin);

	try {
	    hostActivity = EbookSetPasswordActivity.this;
	    hostContext = EbookSetPasswordActivity.this;

	    dbHelper = new DatabaseHelper(hostContext);
	    // These static values feed the request payload, the PIN encoding and the local row keys,
	    // so they must be set before anything else on this screen runs.
	    AppFonts.mobileNumber = getIntent().getStringExtra("MOB_NUM");
	    AppFonts.customerId = getIntent().getStringExtra("CIF");

	    pinField = (CustomEditText) findViewById(R.id.setpassword);
	    confirmPinField = (CustomEditText) findViewById(R.id.setconfirmpassword);
	    confirmButton = (Button) findViewById(R.id.confirm);
	    pinField.setTypeface(AppFonts.textTypeface);
	    confirmPinField.setTypeface(AppFonts.textTypeface);
	    confirmButton.setTypeface(AppFonts.buttonTypeface);

	    // An empty setting keeps the default of 6. A non-numeric setting makes parseInt throw; the
	    // catch at the end then swallows it, and the filters, watchers and click handler below are
	    // never attached.
	    if (!AppFonts.mpinLengthSetting.equalsIgnoreCase(""))
		minPinLength = Integer.parseInt(AppFonts.mpinLengthSetting);

	    // With a cap of 6, a seventh keystroke is dropped, so the "shorter than" checks in the
	    // validators amount to "not exactly 6".
	    InputFilter[] PIN_FILTER = new InputFilter[] { new InputFilter.LengthFilter(minPinLength) };
	    pinField.setFilters(PIN_FILTER);
	    confirmPinField.setFilters(PIN_FILTER);

	    // Each watcher gets its own field so that onTextChanged can tell, by view id, which box
	    // changed.
	    pinField.addTextChangedListener(new PinFieldWatcher(pinField));
	    confirmPinField.addTextChangedListener(new PinFieldWatcher(confirmPinField));

	    confirmButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    submitPin("SETPIN");
		}
	    });

	    // Keep the soft keyboard hidden
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	} catch (Exception e) {

	}
    }
    /**
     * Adds six categories (Food, Health, Travel, Grocery, Fuel, Education) for the current
     * customer, each opened today with zero balances and C. If any insert throws, the ones after
     * it are skipped, but finally still closes the database.
     */
    public void insertDefaultCategories()
    {
    	try {
			dbHelper.open();
			// For example, on 5 March 2024 this gives 20240305.
			String opdate = DateUtils.getCurrentDate("yyyyMMdd");
			// Already quoted by sqlLiteral, so it goes into the SQL without extra quote marks.
			String cif = sqlLiteral(AppFonts.customerId);
			
			String qry = "INSERT OR REPLACE INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (" + cif + ",'Food','INR','"+ opdate +"','0','C','0','')";
			queryResults = dbHelper.execute(qry);
			
			qry = "INSERT OR REPLACE INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (" + cif + ",'Health','INR','"+ opdate +"','0','C','0','')";
			queryResults = dbHelper.execute(qry);
			
			qry = "INSERT OR REPLACE INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (" + cif + ",'Travel','INR','"+ opdate +"','0','C','0','')";
			queryResults = dbHelper.execute(qry);
			
			qry = "INSERT OR REPLACE INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (" + cif + ",'Grocery','INR','"+ opdate +"','0','C','0','')";
			queryResults = dbHelper.execute(qry);
			
			qry = "INSERT OR REPLACE INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (" + cif + ",'Fuel','INR','"+ opdate +"','0','C','0','')";
			queryResults = dbHelper.execute(qry);
			
			qry = "INSERT OR REPLACE INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (" + cif + ",'Education','INR','"+ opdate +"','0','C','0','')";
			queryResults = dbHelper.execute(qry);

		} catch (Exception e) {
			
		}finally{
			dbHelper.close();
		}
    }
    /**
     * Only the SETPIN token does anything. The PIN checks run before the confirm checks, so the
     * user sees the first field's error first.
     */
    public void submitPin(String EXECUTOR_TOKEN) {
	if (EXECUTOR_TOKEN.equalsIgnoreCase("SETPIN")) {
	    if (!isPinValid())
		return;
	    if (!validateConfirmPin())
		return;
	    asyncMobileListService(EXECUTOR_TOKEN);
	}
    }

    /**
     * Checks in this order: blank, too short, restricted main PIN, restricted confirm PIN,
     * mismatch. Each failure shows its own message and focuses the field to fix. For example,
     * 123456 against 123465 passes the first four checks and fails the match as "Invalid Confirm
     * MPIN."
     */
    public final boolean validateConfirmPin() {
	if (String.valueOf(confirmPinField.getText()).trim().isEmpty()) {
	    showErrorDialog("Confirm MPIN cannot be blank.");
	    requestFocus(confirmPinField);
	    return false;
	}
	else if (String.valueOf(confirmPinField.getText()).length() < minPinLength) {
	    showErrorDialog("Invalid Confirm MPIN.");
	    requestFocus(confirmPinField);
	    return false;
	}
	else if (isRestrictedPin(String.valueOf(pinField.getText()))) {
	    showErrorDialog("This combination of MPIN is not permitted on account of security reasons.");
	    requestFocus(pinField);
	    return false;
	}
	else if (isRestrictedPin(String.valueOf(confirmPinField.getText()))) {
	    showErrorDialog("This combination of MPIN is not permitted on account of security reasons.");
	    requestFocus(confirmPinField);
	    return false;
	}
	else if (!String.valueOf(confirmPinField.getText()).equalsIgnoreCase(String.valueOf(pinField.getText()))) {
	    showErrorDialog("Invalid Confirm MPIN.");
	    requestFocus(confirmPinField);
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * On success this moves focus to the confirm field, which is also how the watcher advances the
     * user once the first PIN is full.
     */
    public final boolean isPinValid() {
	if (String.valueOf(pinField.getText()).trim().isEmpty()) {
	    showErrorDialog("MPIN cannot be blank.");
	    requestFocus(pinField);
	    return false;
	}
	if (String.valueOf(pinField.getText()).length() < minPinLength) {
	    showErrorDialog("Invalid MPIN.");
	    requestFocus(pinField);
	    return false;
	}
	requestFocus(confirmPinField);
	return true;
    }

    @Override
    public ParamMap buildRequestPayload(String executorToken, ParamMap request) {
	if (executorToken.equalsIgnoreCase("SETPIN")) {
	    request.put("EXECUTOR_TOKEN", executorToken);
	    request.put("MOBILE_NUMBER", AppFonts.mobileNumber);
	    request.put("CUSTOMER_ID", AppFonts.customerId);
	    // Encodes with the same three inputs as saveUserPin, so the server and the local row get
	    // values built from the same PIN, customer id and mobile-plus-IMEI string.
	    request.put("MOBILE_PIN", PinEncoder.encode(pinField.getText().toString(), AppFonts.customerId, AppFonts.mobileNumber + AppFonts.imeiNumber));
	}
	return request;
    }

    
    @Override
    public void onResponse(String executorToken, ParamMap serverData) {
	try {
	    // Cleared while the response is handled and set again in finally, even when an exception
	    // is swallowed.
	    networkCheck = false;
	    if (executorToken.equalsIgnoreCase("SETPIN")) {
		if (requestFailed()) {
		    // The fields are cleared on the UI thread because this callback may run elsewhere; the
		    // error dialog is then shown alongside.
		    hostActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    pinField.setText("");
			    confirmPinField.setText("");
			    pinField.requestFocus();
			}
		    });
		    showErrorDialog(getErrorMessage());
		} else {

		    if (serverData != null) {
			// Only the exact string S counts as success; a missing STATUS or any other value falls
			// to the generic error.
			if (serverData.containsKey("STATUS") && serverData.get("STATUS").equals("S"))
			{    
				showMessageDialog("Your MPIN has been updated successfully" +
						" & your registration is complete.");
			} else
			{
			    showErrorDialog("Unable to process the Set MPIN request," + "Please try again.");
			}
		    } else
		    {
		    	 showErrorDialog("Unable to process the Set MPIN request," + "Please try again.");
		    }
		}
	    }
	} catch (Exception e) {

	} finally {
	    networkCheck = true;
	}
    }

    // Masks each typed digit with an image span
    public class PinFieldWatcher implements TextWatcher {
	public View targetView;

	public PinFieldWatcher(View view) {
	    targetView = view;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Both branches drop this listener, take the current text, clear the field and append the same
	 * text with every character covered by a lens ImageSpan, then add the listener back. Without
	 * removing it first, setText and append would call this method again without end. The digits
	 * themselves stay in the text, so getText still returns the real PIN.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    switch (targetView.getId()) {
	    case R.id.setpassword:

		pinField.removeTextChangedListener(this);

		String prevTextPass = (String.valueOf(pinField.getText()));

		pinField.setText("");

		SpannableString spStringPass = new SpannableString(prevTextPass);
		char[] charPass = prevTextPass.toCharArray();
		for (int i = 0; i < charPass.length; i++) {
		    Drawable drawable = getResources().getDrawable(R.mipmap.ic_lens);
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		    spStringPass.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		pinField.append(spStringPass);

		pinField.addTextChangedListener(this);

		// When the first PIN hits full length, it is checked, and on success focus moves to the
		// confirm box.
		if (pinField.getText().toString().length() == minPinLength)
		{
		    isPinValid();
		}

		break;

	    case R.id.setconfirmpassword:

		confirmPinField.removeTextChangedListener(this);

		String prevTextConfirmPass = (String.valueOf(confirmPinField.getText()));

		confirmPinField.setText("");

		SpannableString spStringConfirmPass = new SpannableString(prevTextConfirmPass);
		char[] charConfirmPass = prevTextConfirmPass.toCharArray();
		for (int i = 0; i < charConfirmPass.length; i++) {
		    Drawable drawable = getResources().getDrawable(R.mipmap.ic_lens);
		    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		    spStringConfirmPass.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		confirmPinField.append(spStringConfirmPass);

		confirmPinField.addTextChangedListener(this);

		// A full-length confirm PIN submits right away, without a press of the confirm button.
		if (confirmPinField.getText().toString().length() == minPinLength) {
		    submitPin("SETPIN");
		}

		break;
	    }
	}
    }
	/**
	 * If the users table has the row that matches CIF, mobile number and IMEI, update it.
	 * Otherwise insert a new row with empty time and OTP fields.
	 */
	public void saveUserPin()
	{
		dbHelper.open();
		try
		{
			
			queryResults = dbHelper.query("LCODEPB_USERS", null, "USER_ID=? AND USER_MOBILE_NO=? AND USER_IMEI_NO=?", new String[] {
					String.valueOf(AppFonts.customerId), String.valueOf(AppFonts.mobileNumber), String.valueOf(AppFonts.imeiNumber)}, null, null, null);
			userValues.clear();
			
			if (queryResults.size() > 0)
			{
				String mpin = PinEncoder.encode(pinField.getText().toString(), AppFonts.customerId, AppFonts.mobileNumber + AppFonts.imeiNumber);
				queryResults = dbHelper.execute("UPDATE LCODEPB_USERS "  +
						"SET USER_NEWOTP_FLG = '0'," +
						"USER_MOBILE_PIN="+ sqlLiteral(mpin) +" " +
								
						" WHERE USER_ID=" + sqlLiteral(AppFonts.customerId) + " AND " +
						" USER_MOBILE_NO=" + sqlLiteral(AppFonts.mobileNumber) + " AND " +
						" USER_IMEI_NO=" + sqlLiteral(AppFonts.imeiNumber)); 
			}
			else
			{
				String mpin = PinEncoder.encode(pinField.getText().toString(), AppFonts.customerId, AppFonts.mobileNumber + AppFonts.imeiNumber);
				
				queryResults = dbHelper
				.execute("INSERT OR REPLACE INTO LCODEPB_USERS"
				+ "(USER_ID,USER_MOBILE_NO,USER_IMEI_NO,USER_REGISTN_TIME,USER_LAST_ACCESS_TIME,"
				+ "USER_OTP,USER_MOBILE_PIN,USER_NEWOTP_FLG,USER_FINGER_PRINT)"
				+ " VALUES(" + sqlLiteral(AppFonts.customerId) + "," + sqlLiteral(AppFonts.mobileNumber) + "," 
				+ sqlLiteral(AppFonts.imeiNumber) + ",'','',''," + sqlLiteral(mpin) + ",'0','0')");
			}
		}catch(Exception e)
		{
			
		}finally {
			dbHelper.close();
		}
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside, so O'Neil
	 * becomes 'O''Neil'. A null value first becomes the text null through String.valueOf, giving
	 * 'null'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
    /**
     * The dialog is built on the UI thread and cannot be cancelled, so OK is the only way on.
     */
    public void showMessageDialog(final String message) {
	try {
		final Activity host = EbookSetPasswordActivity.this;
	    runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(host);
		    builder.setTitle(getResources().getString(R.string.app_name));
		    builder.setMessage(message);
		    builder.setCancelable(false);
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The PIN row is written before the categories and before the task is cleared,
				// since finish ends this screen and its fields afterwards.
				saveUserPin();
				insertDefaultCategories();
			    Intent i = new Intent(host, EbookLoginActivity.class);
			    // NEW_TASK with CLEAR_TASK removes the registration screens from the back stack,
			    // so Back from login cannot return here.
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    startActivity(i);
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

   
}
