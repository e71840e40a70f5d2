/*
 * Runs the login screen for a user already stored on the device: it loads that user's row, masks
 * the typed mPIN with dot images and submits it once the set length is reached, or logs in by
 * fingerprint with the stored pin and token. startLogin validates and encodes the pin and sends
 * one of three task names (LOGIN, 360CUST, REGENOTP), buildRequestPayload fills the request for
 * each, and onResponse chooses the next step. A LOGIN failure falls back to checking the pin
 * against local tables and counting attempts. A LOGIN success either shows an update prompt or
 * chains a 360CUST request, whose reply CustomerSyncTask stores in local tables before the home
 * screen opens. The fields mobilePin, token, queryResult and response, plus static values on
 * AppFonts such as customerId and mobileNumber, carry state from one of these calls to the next.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.AdPage;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.PinEncoder;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.RecordList;
import unnamed.ServerRequestClient;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Most collaborators are public fields, and the static getters below give the anonymous runnables
 * and inner classes a named way to reach them.
 */
public class EbookLoginActivity extends BaseEbookActivity {

    public Activity activity;
    public Context context;
    public CustomEditText mpinField;
    /**
     * Defaults to 6 and is replaced from AppFonts.mpinLengthSetting in onCreate; the same value
     * sets the input length filter, the minimum in validateMpin and the auto-submit point in
     * MpinTextWatcher.
     */
    public int mpinLength = 6;
    public String appVersion;
    public TextView versionView, customerIdView;
    public Button faqButton,loginButton,addUserButton,changeUserButton;
    public TextView forgotPassView;
    /**
     * Holds the encoded typed pin or the stored pin read after a fingerprint match; when it is
     * non-empty, the LOGIN payload carries MOBILE_PIN, and onResponse clears it in its finally
     * block.
     */
    public String mobilePin = "";

    public DatabaseHelper database;
    /**
     * Shared scratch result: each local query overwrites it, so a call such as isNewCustomer in
     * the middle of onResponse replaces whatever an earlier query left here.
     */
    public ArrayList<ContentValues> queryResult;
    /**
     * Keeps the successful 360CUST reply so that CustomerSyncTask can read it on its background
     * thread through getResponse.
     */
    public ParamMap response;
    public CarouselView carouselView;
    public List<AdPage> adPages = new ArrayList<>();

    /**
     * Starts at 5 and is replaced by LOGIN_ATTEMPT from the first user row; it is sent as ATTEMPT
     * and lowered in step with that column on each rejected pin.
     */
    public int loginAttempts = 5;
    public ArrayAdapter<String> userAdapter;

    /**
     * Filled only by the fingerprint path, from USER_TOKEN; when it is non-empty, startLogin skips
     * validation and encoding, and the payload sends TOKEN if no pin is set.
     */
    public String token = "";

    public Executor executor;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    public static CustomEditText getMpinField(EbookLoginActivity param) {
        return param.mpinField;
    }

    public static DatabaseHelper getDatabase(EbookLoginActivity param) {
        return param.database;
    }

    public static ParamMap getResponse(EbookLoginActivity param) {
        return param.response;
    }

    /**
     * Non-cancellable dialog whose only button opens AppFonts.updateUrl and closes this screen, so
     * the user cannot go on to log in. runOnUiThread lets callers on any thread use it.
     */
    public void showForceUpdateDialog(String message) {
        try {
            final Activity self = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);

                    builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl));
                            startActivity(intent);
                            finish();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialogButtons(dialog, true, false);
                }
            });
        } catch (Exception exception) {

        }
    }

    /**
     * The UPDATE LATER button continues with a 360CUST request, the same step a successful LOGIN
     * takes when the reply carries no update keys.
     */
    public void showOptionalUpdateDialog(String message) {
        try {
            final Activity self = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);

                    builder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl));
                            startActivity(intent);
                            finish();
                        }
                    });

                    builder.setNegativeButton("UPDATE LATER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startLogin("360CUST");
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialogButtons(dialog, true, true);
                }
            });
        } catch (Exception exception) {

        }
    }

    /**
     * Styles only the message text and the negative button; the user selector calls it, and its
     * CANCEL button is that negative button.
     */
    public void styleDialog(AlertDialog dialog) {
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        if (messageText != null) {
            messageText.setTypeface(AppFonts.regularFont);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }

        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
            button.setTypeface(AppFonts.boldFont);
        }

    }

    /**
     * Blank is checked on the trimmed text, but the length check uses the raw text. For example,
     * with mpinLength 6, "1234" gives "Invalid MPin." while "12 456" passes. Each failure shows a
     * dialog and puts focus back on the field.
     */
    public final boolean validateMpin() {
        if (String.valueOf(mpinField.getText()).trim().isEmpty()) {

            showErrorDialog("MPin cannot be blank.");
            requestFocus(mpinField);
            return false;
        } else if (String.valueOf(mpinField.getText()).length() < mpinLength) {

            showErrorDialog("Invalid MPin.");
            requestFocus(mpinField);
            return false;
        }
        return true;
    }


    /**
     * Adds fields to the caller's map for the three task names that startLogin and the fingerprint
     * callback send; any other task returns the map unchanged, as does an exception part-way
     * through.
     */
    @Override
    public ParamMap buildRequestPayload(String task, ParamMap request) {
        try {

            if (task.equals("LOGIN")) {

                // The executor key is simply the task name, so LOGIN sends "LOGIN".
                request.put("EXECUTOR_TOKEN",task);

                request.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                request.put("CUSTOMER_ID", AppFonts.customerId);
                request.put("ATTEMPT", String.valueOf(loginAttempts));

                // The pin wins when both values are set, as after a fingerprint match that found
                // both; when both are empty, neither key is sent.
                if(!mobilePin.equalsIgnoreCase("")) {
                    request.put("MOBILE_PIN", mobilePin);
                }
                else if(!token.equalsIgnoreCase("")) {
                    request.put("TOKEN", token);
                }
            } else if(task.equals("360CUST")) {

                request.put("EXECUTOR_TOKEN", task);
                request.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                request.put("CUSTOMER_ID", AppFonts.customerId);
            } else if(task.equals("REGENOTP")) {

                request.put("EXECUTOR_TOKEN","REGENOTP");

                request.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                request.put("CUSTOMER_ID", AppFonts.customerId);
            }
        } catch (Exception ex) {

        }
        return request;
    }

    /**
     * Checks STATUS "D" before looking at the task, so that reply resets the screen through
     * showMessageAndReset for any of the three tasks.
     */
    @Override
    public void onResponse(String task, ParamMap response) {
        try {
            if (response.containsKey("STATUS") && response.get("STATUS").equals("D"))
            {
                showMessageAndReset(getErrorMessage(), database);
                return;
            }
            if (task.equals("LOGIN")) {

                // Failed LOGIN replies are tried in this order: update required, offline mode,
                // server-reported wrong pin (MPINERR "Y"), and finally a local pin check.
                if(requestFailed()) {
                    if (AppFonts.updateRequired) {
                        // Outside production SSL, an update-required failure does not prompt the
                        // user; the static HTTP client is dropped, certificates are loaded again
                        // and LOGIN is sent again.
                        if (useProductionSsl) {
                            showMandatoryUpdate(getErrorMessage());
                        } else {
                            new ServerRequestClient();
                            ServerRequestClient.httpClient = null;
                            loadSslCertificates(2);
                            startLogin("LOGIN");
                        }
                    } else if (AppFonts.offlineMode) {
                        // Offline with no CUSTOMER row for the current id, there is nothing to log
                        // in to locally, so the field is cleared and the server's error is shown.
                        if (isNewCustomer()) {
    						activity.runOnUiThread(new Runnable() {
    							  @Override
    							  public void run() { 
    								  getMpinField(EbookLoginActivity.this).setText("");
    							  }
    						});
                            showErrorDialog(getErrorMessage());
                        } else {

                            // The server rejected the pin: the stored LOGIN_ATTEMPT and the
                            // in-memory counter both drop by one inside the UI runnable.
                            if (response.containsKey("MPINERR") && String.valueOf(response.get("MPINERR")).equalsIgnoreCase("Y")) {
    							activity.runOnUiThread(new Runnable() {
    								  @Override
    								  public void run() { 
    									  getMpinField(EbookLoginActivity.this).setText("");
    					                    getDatabase(EbookLoginActivity.this).open();
    					                    getDatabase(EbookLoginActivity.this).executeQuery("UPDATE LCODEPB_USERS  SET LOGIN_ATTEMPT = (LOGIN_ATTEMPT - 1)  WHERE USER_ID = '" + AppFonts.customerId + "'");
    					                    getDatabase(EbookLoginActivity.this).close();
    					                    loginAttempts -= 1;
    								  }
    							});
                                showErrorDialog(getErrorMessage());
                            } else {

                                // verifyOfflineMpin has already lowered the counter on a mismatch,
                                // so this runnable only reports it. For example, with
                                // loginAttempts at 1, a wrong pin brings it to 0 and the locked
                                // message appears instead of "Attempts 0 remaining".
                                if (!verifyOfflineMpin()) {
    								activity.runOnUiThread(new Runnable() {
    									  @Override
    									  public void run() { 
    										  getMpinField(EbookLoginActivity.this).setText("");
    										  if (loginAttempts <= 0) {
    				                                showErrorDialog("User is Locked due to Invalid Login Attempts, Kindly use Forgot option to RESET");
    				                            } else {
    				                                showErrorDialog("Invalid mPIN, Attempts " + loginAttempts + " remaining");
    				                            }
    									  }
    								});
                                } else {
                                    // The local pin matched, but the home screen still needs a
                                    // stored CUSTOMER row for this id; pendingActivity is cleared
                                    // before it opens.
                                    database.open();
                                    queryResult = database.executeQuery("SELECT * FROM CUSTOMER WHERE  CUSTID = '" + AppFonts.customerId + "'");
                                    database.close();

                                    if (queryResult.size() > 0) {
                                        AppFonts.pendingActivity = null;
                                        Intent intent = new Intent(activity, EbookHomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        showErrorDialog(getErrorMessage());
                                    }
                                }
                            }
                        }
                    } else if (response.containsKey("MPINERR") && String.valueOf(response.get("MPINERR")).equalsIgnoreCase("Y")) {
						activity.runOnUiThread(new Runnable() {
							  @Override
							  public void run() { 
								  getMpinField(EbookLoginActivity.this).setText("");
			                        getDatabase(EbookLoginActivity.this).open();
			                        getDatabase(EbookLoginActivity.this).executeQuery("UPDATE LCODEPB_USERS  SET LOGIN_ATTEMPT = (LOGIN_ATTEMPT - 1)  WHERE USER_ID = '" + AppFonts.customerId + "'");
			                        getDatabase(EbookLoginActivity.this).close();
			                        loginAttempts -= 1;
							  }
						});
                        showErrorDialog(getErrorMessage());
                    } else {
                        // For any other failure the pin is still checked locally, and a mismatch
                        // there also lowers the attempt count inside verifyOfflineMpin.
                        if (!verifyOfflineMpin()) {
							activity.runOnUiThread(new Runnable() {
								  @Override
								  public void run() { 
									  getMpinField(EbookLoginActivity.this).setText("");
								  }
							});
                            showErrorDialog(getErrorMessage());
                        } else {
                            // Even when the local pin matches, a customer with no stored row or a
                            // reply with STATUS "F" stays on this screen with the server's error.
                            if (isNewCustomer() || String.valueOf(response.get("STATUS")).equalsIgnoreCase("F")) {
								activity.runOnUiThread(new Runnable() {
									  @Override
									  public void run() { 
										  getMpinField(EbookLoginActivity.this).setText("");
									  }
								});
                                showErrorDialog(getErrorMessage());
                            } else {
                                database.open();
                                queryResult = database.executeQuery("SELECT * FROM CUSTOMER WHERE  CUSTID = '" + AppFonts.customerId + "'");
                                database.close();

                                if (queryResult.size() > 0) {
                                    AppFonts.pendingActivity = null;
                                    Intent intent = new Intent(activity, EbookHomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showErrorDialog(getErrorMessage());
                                }

                            }

                        }

                    }
                } else {
                    // The dialogs appear only when both FORCE_UPD and DISP_MSG are present;
                    // FORCE_UPD "Y" forces, "N" offers. Any other value, such as "X", does nothing
                    // and the screen stays as it is. Without both keys, login continues with
                    // 360CUST.
                    if(response.containsKey("FORCE_UPD") && response.containsKey("DISP_MSG"))
                    {
                        if(String.valueOf(response.get("FORCE_UPD")).equalsIgnoreCase("Y")) {
                            showForceUpdateDialog(String.valueOf(response.get("DISP_MSG")));
                        }
                        else if(String.valueOf(response.get("FORCE_UPD")).equalsIgnoreCase("N")) {
                            showOptionalUpdateDialog(String.valueOf(response.get("DISP_MSG")));
                        }
                    }
                    else {
                        startLogin("360CUST");
                    }
                }
            } else if(task.equals("360CUST")) {
                // A failed 360CUST reply falls back to the stored customer row unless the customer
                // is new and offline mode is on; a new customer with offline mode off still
                // reaches the lookup, finds no row and sees the error.
                if(requestFailed()) {
                    if(isNewCustomer() && AppFonts.offlineMode) {
						activity.runOnUiThread(new Runnable() {
							  @Override
							  public void run() { 
								  getMpinField(EbookLoginActivity.this).setText("");
							  }
						});
                        showErrorDialog(getErrorMessage());
                    }
                    else {

                        database.open();
                        queryResult = database.executeQuery("SELECT * FROM CUSTOMER WHERE  CUSTID = '" + AppFonts.customerId + "'");
                        database.close();

                        if (queryResult.size() > 0) {
                            AppFonts.pendingActivity = null;
                            Intent intent = new Intent(activity, EbookHomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showErrorDialog(getErrorMessage());
                        }
                    }
                } else {

                    // The reply has to be kept in the field before the task starts, because
                    // doInBackground reads it from there.
                    this.response = response;
                    new CustomerSyncTask().execute(new String[] { "INSERT_CUSTOMERDTLS"});
                }
            } else if(task.equals("REGENOTP")) {
                // Regenerating the OTP repeats the update-required handling used for LOGIN,
                // retrying REGENOTP after reloading certificates outside production SSL.
                if(requestFailed()) {
                    if(AppFonts.updateRequired) {
                        if (useProductionSsl) {
                            showMandatoryUpdate(getErrorMessage());
                        } else {
                            new ServerRequestClient();
                            ServerRequestClient.httpClient = null;
                            loadSslCertificates(2);
                            startLogin("REGENOTP");
                        }
                    }
                    else {
                        showErrorDialog(getErrorMessage());
                    }
                } else {

                    // On success the OTP screen receives the mobile number and customer id as the
                    // MOB_NUM and CIF extras, and this screen closes.
                    Intent intent = new Intent(this, EbookOtpActivity.class);
                    intent.putExtra("MOB_NUM", AppFonts.mobileNumber);
                    intent.putExtra("CIF", AppFonts.customerId);
                    startActivity(intent);
                    finish();
                }
            }
        } catch(Exception exception) {

        } finally {
            // Runs after every response, including the early STATUS "D" return, so a pin is never
            // reused by a later request; token is not cleared here.
            mobilePin = "";
        }
    }

    /**
     * Sets activity before loadUserRecord because that method builds an Intent from it when no
     * user is stored, and reads the user row before the views are filled so that
     * AppFonts.customerId and the fingerprint flag are ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook_login);

        try {
            activity = this;
            context = this;


            database = new DatabaseHelper(getBaseContext());

            try {
                // If the package lookup fails, appVersion stays null and the label below is built
                // with the text "null" in its place.
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException exception) {

            }

            loadUserRecord();

            versionView = findViewById(R.id.version);
            customerIdView = findViewById(R.id.customerId);
            mpinField = findViewById(R.id.mpin);

            versionView.setText("Version " + appVersion + " Copyright \u00a9 2021-22 Northwind Finance");
            faqButton = findViewById(R.id.fab);
            faqButton.setTypeface(AppFonts.regularFont);
            loginButton = findViewById(R.id.login);
            forgotPassView = findViewById(R.id.forgotPass);

            loginButton.setTypeface(AppFonts.boldFont);
            mpinField.setTypeface(AppFonts.regularFont);
            forgotPassView.setTypeface(AppFonts.regularFont);
            // A configured length replaces the default 6; for example "4" makes the filter, the
            // validation and auto-submit all work on 4 digits. Text that is not a number throws,
            // and the outer catch then skips the rest of setup.
            if(!AppFonts.mpinLengthSetting.equalsIgnoreCase("")) {
                mpinLength = Integer.parseInt(AppFonts.mpinLengthSetting);
            }
            // Capping input at mpinLength means the text can never pass the length that
            // MpinTextWatcher compares against, so auto-submit fires at exactly that length.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(mpinLength);
            mpinField.setFilters(FilterArray);

            mpinField.addTextChangedListener(new MpinTextWatcher(mpinField));

            // Clearing both credentials makes startLogin take the typed-pin path instead of
            // reusing a token left by a fingerprint attempt.
            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    mobilePin = "";
                    token = "";
                    startLogin("LOGIN");

                }
            });

            forgotPassView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    showForgotMpinDialog();
                }
            });

            faqButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent intent = new Intent(EbookLoginActivity.this, FAQ.class);
                    startActivity(intent);
                }
            });

            loadCustomerName();
            // customerName is empty when no CUSTOMER row exists, and then the bare customer id is
            // shown.
            if(!AppFonts.customerName.equalsIgnoreCase("")) {
                customerIdView.setText("Welcome, " + AppFonts.customerName);
            }
            else {
                customerIdView.setText(AppFonts.customerId);
            }

            addUserButton =  findViewById(R.id.addUser);
            changeUserButton =  findViewById(R.id.changeUser);

            addUserButton.setTypeface(AppFonts.regularFont);
            changeUserButton.setTypeface(AppFonts.regularFont);

            addUserButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                }
            });

            changeUserButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    showUserSelector();
                }
            });

            View mainLayout = findViewById(R.id.mainLayout);
            mainLayout.requestFocus();


            carouselView = (CarouselView) findViewById(R.id.bankAdv);
            loadAdvertisements();

            // The flag comes from USER_FINGER_PRINT being "1" in loadUserRecord, so the prompt
            // opens as soon as the screen is created.
            if(AppFonts.fingerprintEnabled){
                initBiometric();
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Callbacks run on the main executor. On a match, the stored pin and token for the current
     * customerId are sent straight to runAsyncRequest, so startLogin's validation and PinEncoder
     * step are skipped and the stored value goes out unchanged.
     */
    public void initBiometric(){
        try {
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(EbookLoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        mobilePin = "";
                        token = "";
                        // Leaves out the toast when the error text equals "Cancel", the prompt's
                        // negative button label; both credentials are cleared for every error.
                        if(!errString.equals("Cancel")) {
                            Toast.makeText(getApplicationContext(), "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show();
                        mobilePin = "";
                    }
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        //Receive fingerprint and login
                        mobilePin = "";
                        token = "";
                        database.open();
                        queryResult = database.executeQuery("SELECT USER_MOBILE_PIN,USER_TOKEN FROM LCODEPB_USERS  WHERE USER_ID = '" + AppFonts.customerId + "'");
                        database.close();
                        if(queryResult.size() > 0) {
                            mobilePin = queryResult.get(0).getAsString("USER_MOBILE_PIN");
                            // A null token is stored as "" so that the empty checks in
                            // buildRequestPayload and startLogin do not throw.
                            token = queryResult.get(0).getAsString("USER_TOKEN") == null ? "" : queryResult.get(0).getAsString("USER_TOKEN");
                            runAsyncRequest("LOGIN");
                        }
                    }
                });
                promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("Touch ID for " + getResources().getString(R.string.app_name)).setSubtitle("Place your finger on the fingerprint scanner to login").setNegativeButtonText("Cancel").build();
                biometricPrompt.authenticate(promptInfo);
        } catch (Exception exception) {

        }
    }

    /**
     * Same forced-update dialog as showForceUpdateDialog, built from the activity field; both
     * LOGIN and REGENOTP failures use it.
     */
    public void showMandatoryUpdate(String message) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getResources().getString(R.string.app_name));
                    builder.setMessage(message);
                    builder.setCancelable(false);

                    builder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl));
                            startActivity(intent);
                            finish();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialogButtons(dialog, true, false);
                }
            });
        } catch(Exception exception) {

        }
    }

    /**
     * Returns true when no CUSTOMER row has the current id, and also when the query throws, so a
     * database error counts as a new customer. It overwrites queryResult.
     */
    public boolean isNewCustomer() {
        try {

            database.open();
            queryResult = database.executeQuery("SELECT * FROM CUSTOMER WHERE CUSTID = '" + AppFonts.customerId + "'");
            database.close();

            if (queryResult.size() > 0) {
                return false;
            }
        } catch (Exception exception) {

        }
        return true;
    }

    /**
     * Matches the encoded pin against USER_MOBILE_PIN for the current id. A match resets only the
     * in-memory counter to 5, not the LOGIN_ATTEMPT column; a mismatch lowers both by one. For
     * example, a count of 3 becomes 2 in memory and in the table. An exception returns false.
     */
    public boolean verifyOfflineMpin() {
        try {

            database.open();
            queryResult = database.executeQuery("SELECT * FROM LCODEPB_USERS  WHERE USER_ID = '" + AppFonts.customerId + "' AND  USER_MOBILE_PIN = '" + mobilePin + "'");
            database.close();

            if (queryResult.size() > 0) {

                loginAttempts = 5;
                return true;
            } else {
                database.open();
                database.executeQuery("UPDATE LCODEPB_USERS  SET LOGIN_ATTEMPT = (LOGIN_ATTEMPT - 1)  WHERE USER_ID = '" + AppFonts.customerId + "'");
                database.close();
                loginAttempts -= 1;
            }

        } catch (Exception exception) {

        }
        return false;
    }

    /**
     * Only the first LCODEPB_USERS row is used. With no rows, the screen hands off to
     * EbookMobileActivity and finishes, and fingerprint login is turned off.
     */
    public void loadUserRecord() {

        database.open();

        try {
            queryResult = database.executeQuery("SELECT USER_NEWOTP_FLG,USER_ID,USER_MOBILE_NO,USER_IMEI_NO,USER_FINGER_PRINT,LOGIN_ATTEMPT FROM LCODEPB_USERS");

            database.close();
            if (queryResult.size() > 0) {
                // A null LOGIN_ATTEMPT keeps the default of 5.
                if (queryResult.get(0).getAsInteger("LOGIN_ATTEMPT") != null) loginAttempts = queryResult.get(0).getAsInteger("LOGIN_ATTEMPT");
                AppFonts.customerId = queryResult.get(0).get("USER_ID").toString();
                AppFonts.mobileNumber = queryResult.get(0).get("USER_MOBILE_NO").toString();
                AppFonts.imeiNumber = queryResult.get(0).get("USER_IMEI_NO").toString();
                // A null USER_FINGER_PRINT throws here, and the catch leaves fingerprintEnabled as
                // it was.
                if(queryResult.get(0).getAsString("USER_FINGER_PRINT").equalsIgnoreCase("1")) {
                    AppFonts.fingerprintEnabled = true;
                } else {
                    AppFonts.fingerprintEnabled = false;
                }

            } else {
                AppFonts.fingerprintEnabled = false;
                startActivity(new Intent(activity, EbookMobileActivity.class));
                finish();
            }

        } catch (Exception exception) {

        }
    }

    /**
     * Takes the name from the first CUSTOMER row and sets "" when the table is empty; onCreate
     * uses that empty value to show the id instead.
     */
    public void loadCustomerName() {
        database.open();
        try {

            queryResult = database.executeQuery("SELECT CUSTNAME FROM CUSTOMER");
            database.close();
            if (queryResult.size() > 0) {
                AppFonts.customerName = queryResult.get(0).get("CUSTNAME").toString();
            } else {
                AppFonts.customerName = "";
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Yes sends REGENOTP, whose success opens the OTP screen; No only closes the dialog.
     */
    public void showForgotMpinDialog() {
        try {
            final Activity self = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle(getResources().getString(R.string.forgotMpin));
                    builder.setMessage(getResources().getString(R.string.forgotMpinMessage));
                    builder.setCancelable(false);

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startLogin("REGENOTP");
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialogButtons(dialog, true, true);
                }
            });

        } catch (Exception exception) {

        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    /**
     * Runs on CustomerSyncTask's background thread with the stored 360CUST reply. A missing key
     * becomes "", while a key present with a null value becomes the text "null". The finally block
     * closes the database even after a failure part-way through.
     */
    public void saveCustomerDetails(ParamMap respMpinObj) {
        try{
            database.open();
            String CustId = respMpinObj.containsKey("CustId") ? String.valueOf(respMpinObj.get("CustId")) : "";
            String CustName = respMpinObj.containsKey("CustName") ? String.valueOf(respMpinObj.get("CustName")) : "";
            String CustAddr = respMpinObj.containsKey("CustAddr") ? String.valueOf(respMpinObj.get("CustAddr")) : "";
            String CustCity = respMpinObj.containsKey("CustCity") ? String.valueOf(respMpinObj.get("CustCity")) : "";
            String CustState = respMpinObj.containsKey("CustState") ? String.valueOf(respMpinObj.get("CustState")) : "";
            String CustCountry = respMpinObj.containsKey("CustCountry") ? String.valueOf(respMpinObj.get("CustCountry")) : "";
            String CustPin = respMpinObj.containsKey("CustPin") ? String.valueOf(respMpinObj.get("CustPin")) : "";
            String CustEMailID = respMpinObj.containsKey("CustEMailID") ? String.valueOf(respMpinObj.get("CustEMailID")) : "";
            String CustDOB = respMpinObj.containsKey("CustDOB") ? String.valueOf(respMpinObj.get("CustDOB")) : "";

            // Clearing first keeps exactly one customer row, the one from this reply, which is the
            // row loadCustomerName and the login lookups then find.
            queryResult = database.executeQuery("DELETE FROM CUSTOMER");


            queryResult = database.executeQuery("INSERT OR REPLACE INTO CUSTOMER(CUSTID,CUSTNAME,CUSTADDR,CUSTCITY,CUSTSTATE,CUSTCOUNTRY,CUSTPIN,CUSTEMAIL,CUSTEDOB)  VALUES('" + escapeSql(CustId) + "','" + escapeSql(CustName) + "','" + escapeSql(CustAddr) + "','" + escapeSql(CustCity) + "','" + escapeSql(CustState) + "','" + escapeSql(CustCountry) + "','" + escapeSql(CustPin) + "','"+escapeSql(CustEMailID)+"','"+escapeSql(CustDOB)+"')");

            // If ACCOUNTS holds anything other than a RecordList, the cast throws and nothing
            // after the customer row is stored.
            RecordList accountArr = (RecordList) respMpinObj.get("ACCOUNTS");

            // An absent or empty list leaves the earlier ACCOUNT rows in place rather than
            // clearing them.
            if(accountArr != null && accountArr.size() > 0) {
                queryResult = database.executeQuery("DELETE FROM ACCOUNT");



                for (ParamMap temp : accountArr) {
                    String CustId_A = temp.containsKey("CustId") ? String.valueOf(temp.get("CustId")) : "";
                    String AC_BRN = temp.containsKey("AC_BRN") ? String.valueOf(temp.get("AC_BRN")) : "";
                    String AC_NO = temp.containsKey("AC_NO") ? String.valueOf(temp.get("AC_NO")) : "";
                    String AC_TYPE = temp.containsKey("AC_TYPE") ? String.valueOf(temp.get("AC_TYPE")) : "";
                    String AVL_BAL = temp.containsKey("AVL_BAL") ? String.valueOf(temp.get("AVL_BAL")) : "";
                    String AC_NAME = temp.containsKey("AC_NAME") ? String.valueOf(temp.get("AC_NAME")) : "";
                    String ACC_CUR_CODE = temp.containsKey("ACC_CUR_CODE") ? String.valueOf(temp.get("ACC_CUR_CODE")) : "";


                    queryResult = database.executeQuery("INSERT OR REPLACE INTO  ACCOUNT(CUSTID,AC_BRN,AC_NO,AC_TYPE,AVL_BAL,AC_NAME,ACC_CUR_CODE)  VALUES('" + escapeSql(CustId_A) + "','" + escapeSql(AC_BRN) + "','" + escapeSql(AC_NO) + "','" + escapeSql(AC_TYPE) + "','" + escapeSql(AVL_BAL) + "','"+escapeSql(AC_NAME)+"','"+escapeSql(ACC_CUR_CODE)+"')");

                }
            }
            // Uses the same ACCOUNTS list: a null list leaves ACCOUNT_DTL as it was, but an empty
            // list clears ACCOUNT_DTL even though ACCOUNT is kept.
            storeRows("ACCOUNT_DTL", accountArr, "AC_NO", "AC_LABEL", "AC_VALUES");
            storeRows("HOLIDAY", respMpinObj.get("HOLIDAY_LIST"), "HOL_SL", "HOL_DATE", "HOL_DESCN", "HOL_GLOBAL", "HOL_KEY", "STATE_NAME");
            storeRows("ALERTS", respMpinObj.get("ALERT_LIST"), "ALERT_ID", "ALERT_TITLE", "ALERT_MSG", "ALERT_DATE", "ALERT_TIME", "ALERT_STATUS");
            storeRows("OFFERS", respMpinObj.get("OFFER_LIST"), "OFFER_ID", "OFFER_TITLE", "OFFER_URL", "OFFER_DESC");

        } catch(Exception exception) {

        } finally {
            database.close();
        }
    }

    /** Replaces a table's rows with these columns of each record in a reply's list; without the list the table stays. */
    private void storeRows(String table, Object records, String... columns) {
        // The table name travels in each row's TNAME entry, the only place insert receives it. A
        // record lacking one of the columns stores "" for it; for example, an offer without
        // OFFER_URL is saved with an empty URL.
        if (!(records instanceof RecordList)) return;
        database.delete(table, null);
        for (ParamMap record : (RecordList) records) {
            ContentValues row = new ContentValues();
            row.put("TNAME", table);
            for (String column : columns) row.put(column, record.containsKey(column) ? String.valueOf(record.get(column)) : "");
            database.insert(row);
        }
    }

    /**
     * Builds carousel pages from every PRE_ADV row's ADV_IMG bytes and drops any that do not
     * decode, so the page count equals the number of images that decoded. A null blob throws at
     * data.length, and the carousel is then never set up.
     */
    public void loadAdvertisements() {

        try {
            database.open();
            queryResult = database.executeQuery("SELECT * FROM PRE_ADV");
            database.close();

            // Clearing first stops a repeated call from adding the same images twice.
            adPages.clear();
            for(int i = 0;i < queryResult.size();i++) {
                byte[] data = queryResult.get(i).getAsByteArray("ADV_IMG");
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if(bitmap != null) {

                    AdPage adPage = new AdPage();
                    adPage.setImage(bitmap);
                    adPages.add(adPage);
                }
            }
            carouselView.setImageListener(imageListener);
            carouselView.setPageCount(adPages.size());
        } catch(Exception exception) {

        }
    }


    /**
     * The carousel position is used directly as an index into adPages, and FIT_XY stretches each
     * image to fill the view.
     */
    public ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setImageBitmap(adPages.get(position).getImage());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    };

    /**
     * Shows each typed digit as a dot image while leaving the digits themselves in the field's
     * text, and starts LOGIN once the text reaches mpinLength.
     */
    public class MpinTextWatcher implements TextWatcher {

        public View view;

        public MpinTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            if(view.getId() == R.id.mpin) {


                // setText and append below would call onTextChanged again; detaching the watcher
                // while rewriting stops it from calling itself without end.
                getMpinField(EbookLoginActivity.this).removeTextChangedListener(MpinTextWatcher.this);

                String text = String.valueOf(getMpinField(EbookLoginActivity.this).getText());

                // The same characters are put back with image spans over them, so getText still
                // returns the real digits that validateMpin and PinEncoder read.
                getMpinField(EbookLoginActivity.this).setText("");

                // Mask every entered digit with a dot image
                SpannableString ss = new SpannableString(text);
                char[] charArray = text.toCharArray();

                // Each character gets its own drawable and ImageSpan covering exactly that one
                // position.
                for (int charAt = 0; charAt < charArray.length; charAt++) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_lens);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, charAt, charAt + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                getMpinField(EbookLoginActivity.this).append(ss);

                getMpinField(EbookLoginActivity.this).addTextChangedListener(MpinTextWatcher.this);

                // With mpinLength 6, the sixth digit sends LOGIN without a button press. Clearing
                // the field in onResponse also runs through here, but its length is 0, so it does
                // not send.
                if(getMpinField(EbookLoginActivity.this).getText().toString().length() == mpinLength) {

                    mobilePin = "";
                    token = "";
                    startLogin("LOGIN");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * LOGIN with no token validates the field and encodes it; with a token it sends as is. The
     * login button and the watcher clear the token first, so only the retry in onResponse can
     * reach the token path. A task name not listed does nothing.
     */
    public void startLogin(String TASK) {

        if(TASK.equalsIgnoreCase("LOGIN")) {
            AppFonts.loginInProgress = true;
            if(token.equalsIgnoreCase("") && !validateMpin()) {
                return;
            }
            else if(token.equalsIgnoreCase("")) {
                // The typed digits are replaced by PinEncoder.encode of the pin, the customer id,
                // and the mobile number joined with the IMEI number; verifyOfflineMpin compares
                // this encoded value with USER_MOBILE_PIN.
                AppFonts.mobilePin = mobilePin = PinEncoder.encode(mpinField.getText().toString(), AppFonts.customerId, AppFonts.mobileNumber + AppFonts.imeiNumber);
            }
            runAsyncRequest(TASK);
        } else if(TASK.equalsIgnoreCase("360CUST")) {
            AppFonts.loginInProgress = true;
            runAsyncRequest(TASK);
        } else if(TASK.equalsIgnoreCase("REGENOTP")) {
            // REGENOTP is the one task that clears loginInProgress instead of setting it.
            AppFonts.loginInProgress = false;
            runAsyncRequest(TASK);
        }

    }

    /**
     * onPreExecute shows progress, doInBackground writes the reply to local tables, and
     * onPostExecute opens the home screen only if a matching CUSTOMER row now exists. Both UI
     * callbacks already run on the main thread, so runOnUiThread runs their bodies at once.
     */
    public class CustomerSyncTask extends AsyncTask<String, String, String> {

        public CustomerSyncTask() {
        }

        @Override
        public void onPostExecute(String msg) {
            super.onPostExecute(msg);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
            //Proceed to complete login
            getDatabase(EbookLoginActivity.this).open();
            queryResult = getDatabase(EbookLoginActivity.this).executeQuery("SELECT * FROM CUSTOMER WHERE  CUSTID = '" + AppFonts.customerId + "'");
            getDatabase(EbookLoginActivity.this).close();

            if (queryResult.size() > 0) {
                AppFonts.pendingActivity = null;
                Intent intent = new Intent(activity, EbookHomeActivity.class);
                // A non-empty DISP_MSG from the reply is passed on to the home screen as an extra.
                if(getResponse(EbookLoginActivity.this).containsKey("DISP_MSG") && !String.valueOf(getResponse(EbookLoginActivity.this).get("DISP_MSG")).equalsIgnoreCase("")) {
                    intent.putExtra("DISP_MSG", String.valueOf(getResponse(EbookLoginActivity.this).get("DISP_MSG")));
                }
                startActivity(intent);
                finish();
            } else {
                // Reached when the stored rows do not include the current customer id, for example
                // when the reply's CustId differs from AppFonts.customerId.
                showErrorDialog("Cannot login using offline mode.");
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

        @Override
        public String doInBackground(String... data) {
            // Only the INSERT_CUSTOMERDTLS command does any work, and the null result is not read
            // by onPostExecute.
            if (data[0].equalsIgnoreCase("INSERT_CUSTOMERDTLS")) {
                saveCustomerDetails(getResponse(EbookLoginActivity.this));
            }
            return null;
        }
    }

    /**
     * Lists every stored USER_ID. Picking one changes AppFonts.customerId, which later LOGIN
     * requests and local lookups use, and replaces any welcome text with the bare id;
     * loginAttempts and the fingerprint flag still come from the first user row.
     */
    public void showUserSelector() {

        try {
            userAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);

            database.open();
            queryResult = database.executeQuery("SELECT USER_ID FROM LCODEPB_USERS");
            database.close();

            for (int i = 0; i < queryResult.size(); i++) {
                userAdapter.add(String.valueOf(queryResult.get(i).get("USER_ID")));
            }


            AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);

            final TextView textView = new TextView(this);
            textView.setText("Select User");

            textView.setBackgroundColor(getResources().getColor(R.color.titleBg));
            textView.setPadding(10, 30, 10, 30);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTypeface(AppFonts.titleFont);

            builderSingle.setCustomTitle(textView);

            builderSingle.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(
                    userAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String name = userAdapter.getItem(which);
                            AppFonts.customerId = name;
                            customerIdView.setText(AppFonts.customerId);
                        }
                    });

            AlertDialog dialog = builderSingle.create();

            dialog.show();
            // Styling comes after show because the dialog's message view and buttons are only
            // created when it is shown.
            styleDialog(dialog);
        } catch(Exception exception) {

        }
    }
}
