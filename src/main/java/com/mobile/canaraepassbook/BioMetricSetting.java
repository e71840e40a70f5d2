/*
 * Settings screen that turns biometric login on or off through a switch. Switching on opens a PIN
 * dialog. A six-digit PIN leads to a new token from BiometricTokenHelper and a REGISTERTOKEN
 * request, whose payload carries that token and the PIN encoded by PinEncoder. Switching off sends
 * DEREGISTERTOKEN. onResponse updates the LCODEPB_USERS row and the shared AppFonts flags only on
 * success, then shows the outcome in a dialog, while the flag field lets code move the switch back
 * without starting a request.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.BiometricTokenHelper;
import unnamed.DatabaseHelper;
import unnamed.ParamMap;
import unnamed.PinEncoder;

public class BioMetricSetting extends BaseEbookActivity  {


    public static Activity currentActivity;
    public static Context currentContext;
    public DatabaseHelper db;
    public BiometricTokenHelper biomet;
    /**
     * Replaced each time showPinDialog builds a dialog. buildRequestPayload reads the PIN from it,
     * so REGISTERTOKEN must be sent only after a dialog has been shown.
     */
    public PinView inputPin;
    public AlertDialog mPinDialog;

    public ImageView Back, home, logout;
    public Switch finger;
    public TextView Txt_lbldisable, Txt_lblenable;
    /**
     * Holds the last generated token from before REGISTERTOKEN is sent until onResponse stores it.
     */
    public String token = "";
    /**
     * Set just before code unchecks the switch, so the change listener skips its request once and
     * then clears it.
     */
    public boolean flag = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.biometric_setting);

        try {

            currentActivity = this;
            currentContext = this;
            appContext = this;
            GlobalClass.inSession = true;
            db = new DatabaseHelper(getBaseContext());

            finger = findViewById(R.id.finger);
            Txt_lbldisable = findViewById(R.id.lbldisable);
            Txt_lblenable = findViewById(R.id.lblenable);
            Txt_lbldisable.setTypeface(AppFonts.primaryTypeface);
            Txt_lblenable.setTypeface(AppFonts.primaryTypeface);

            // The switch starts from the in-memory flag. These setChecked calls run before the
            // listener is attached, so they send no request.
            if (AppFonts.fingerprintEnabled) {
                finger.setChecked(true);
            } else {
                finger.setChecked(false);
            }

            // isChecked is the new checked state. Checked opens the PIN dialog, unchecked sends
            // deregistration, and flag is cleared after every change.
            finger.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!flag && isChecked)
                    showPinDialog();
                else if (!flag && !isChecked)
                    sendTokenRequest("DEREGISTERTOKEN");
                flag = false;

            });

            Back = findViewById(R.id.back);
            Back.setOnClickListener(view -> {
                try {
                    finish();
                } catch (Exception e) {

                    finish();
                }
            });


            home = findViewById(R.id.home);
            home.setOnClickListener(view -> {
                Intent intent = new Intent(getApplicationContext(), EbookHomeActivity.class);
                // CLEAR_TOP brings an existing home activity in the task forward and removes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });

            logout = findViewById(R.id.logout);
            logout.setOnClickListener(view -> {
                String info = "Do you want to LOGOUT from Example Passbook";
                showLogoutDialog(info);
            });

            TextView msg1, msg2, msg3, msg4, msg5;
            msg1 = findViewById(R.id.message1);
            msg2 = findViewById(R.id.message2);
            msg3 = findViewById(R.id.message3);
            msg4 = findViewById(R.id.message4);
            msg5 = findViewById(R.id.message5);

            msg1.setTypeface(AppFonts.secondaryTypeface);
            msg2.setTypeface(AppFonts.primaryTypeface);
            msg3.setTypeface(AppFonts.secondaryTypeface);
            msg4.setTypeface(AppFonts.secondaryTypeface);
            msg5.setTypeface(AppFonts.secondaryTypeface);

        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points the shared appContext back at this screen each time it returns to the foreground.
        appContext = currentActivity;

        // Clears the background-resume flag; this screen takes no other action on it.
        if (GlobalClass.resumedFromBackground)
            GlobalClass.resumedFromBackground = false;

    }


    /**
     * Handles edits in the PIN field. Only the view with id mpin is acted on, and only when its
     * text reaches exactly six characters.
     */
    public class PinTextWatcher implements TextWatcher {

        public View view;

        public PinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            int id = this.view.getId();
            if (id == R.id.mpin) {

                // The sixth digit registers and closes the dialog, so neither its OK button nor
                // a retyped digit sends a second request with another token.
                if (inputPin.getText().toString().length() == 6) {
                    // Registration goes ahead only while the switch is still on; otherwise the PIN
                    // is ignored and the dialog stays open.
                    if (finger.isChecked()) {
                        biomet = new BiometricTokenHelper(currentActivity);
                        biomet.generateToken();
                        token = biomet.getToken();
                        sendTokenRequest("REGISTERTOKEN");
                        mPinDialog.dismiss();
                    }
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Passes the executor name to runAsyncRequest. buildRequestPayload and onResponse both branch
     * on that same name.
     */
    public void sendTokenRequest(String executorName) {

        runAsyncRequest(executorName);

    }

    @Override
    public ParamMap buildRequestPayload(String executorName, ParamMap paramMap) {
        // Every request carries the executor name, mobile number and customer ID. Only
        // REGISTERTOKEN adds the token and the encoded PIN.
        paramMap.put("EXECUTOR_TOKEN", executorName);
        paramMap.put("MOBILE_NUMBER", AppFonts.mobileNumber);
        paramMap.put("CUSTOMER_ID", AppFonts.customerId);

        if (executorName.equalsIgnoreCase("REGISTERTOKEN")) {
            String pin = inputPin.getText().toString();
            String HashPin = null;
            // PinEncoder.encode gets the PIN, the customer ID and the mobile number joined to the
            // IMEI. Only its output, never the raw PIN, goes into the payload.
            HashPin = PinEncoder.encode(pin, AppFonts.customerId, AppFonts.mobileNumber + AppFonts.imeiNumber);
            paramMap.put("TOKEN", token);
            paramMap.put("MOBILE_PIN", HashPin);
        }

        return paramMap;
    }

    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String sqlLiteral(String value) {
        // For example, O'Neil becomes O''Neil. String.valueOf turns a null value into the text
        // "null".
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void onResponse(String executorName, ParamMap responseMap) {

        if (executorName.equalsIgnoreCase("REGISTERTOKEN")) {
            // When requestFailed() is true, the error text is shown and the local record is left
            // unchanged.
            if (requestFailed()) {
                showErrorMessage(getErrorMessage());
            } else {
                db.open();
                // The row is matched on both customer ID and IMEI. The stored token is the one
                // generated just before the request.
                db.executeQuery("UPDATE LCODEPB_USERS SET USER_FINGER_PRINT = '1', "
                        + " USER_TOKEN='" + sqlLiteral(token) + "' WHERE USER_ID='"
                        + sqlLiteral(AppFonts.customerId) + "' AND  USER_IMEI_NO='"
                        + sqlLiteral(AppFonts.imeiNumber) + "'");
                db.close();

                // The in-memory flag and token change only after the row update, so both follow a
                // successful response.
                AppFonts.fingerprintEnabled = true;
                AppFonts.biometricToken = token;
                showInfoMessage("Biometric Login Enabled Successfully!");
            }

        } else if (executorName.equalsIgnoreCase("DEREGISTERTOKEN")) {
            if (requestFailed()) {
                showErrorMessage(getErrorMessage());
            } else {
                // Only USER_FINGER_PRINT is reset in the row; the stored USER_TOKEN and
                // AppFonts.biometricToken keep their values.
                AppFonts.fingerprintEnabled = false;
                db.open();
                db.executeQuery("UPDATE LCODEPB_USERS SET USER_FINGER_PRINT = '0'  WHERE USER_ID='"
                        + sqlLiteral(AppFonts.customerId) + "' AND  USER_IMEI_NO='" + sqlLiteral(AppFonts.imeiNumber) + "'");
                db.close();

                showInfoMessage("Biometric Login Disabled Successfully!");
            }

        }
    }

    /**
     * Builds a new dialog on every call and replaces inputPin and mPinDialog. OK rejects blank or
     * short input and otherwise registers. Cancel unchecks the switch without sending
     * DEREGISTERTOKEN.
     */
    public void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

        LayoutInflater inflater = this.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.mpin_dialog, null);

        builder.setView(dialogView);
        inputPin = dialogView.findViewById(R.id.mpin);
        inputPin.addTextChangedListener(new PinTextWatcher(inputPin));

        builder.setPositiveButton(getResources().getString(R.string.ok),
                (dialog, id) -> {
                    if (String.valueOf(inputPin.getText()).
                            equalsIgnoreCase("")) {
                        showErrorMessage("mPin cannot be blank.");
                    } else if (String.valueOf(inputPin.getText()).length() < 6) {
                        showErrorMessage("Invalid mPin.");
                    } else {

                        if (finger.isChecked()) {
                            biomet = new BiometricTokenHelper(currentActivity);
                            biomet.generateToken();
                            token = biomet.getToken();
                            sendTokenRequest("REGISTERTOKEN");
                        }
                    }
                    dialog.dismiss();
                });

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, id) -> {
                    // flag must be set before setChecked(false), because the listener runs inside
                    // that call and would otherwise send DEREGISTERTOKEN.
                    flag = true;
                    finger.setChecked(false);
                });

        // Not cancelable, so Back or a touch outside cannot close the dialog and leave the switch
        // on with no request sent.
        builder.setCancelable(false);
        mPinDialog = builder.create();
        mPinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPinDialog.show();

        // Called after show(), because the dialog's buttons exist only once it has been shown.
        styleDialogButtons(mPinDialog, true, true);
    }


    /**
     * Builds the dialog on the UI thread, whatever thread calls it. Its OK button always opens the
     * PIN dialog, whichever request failed.
     */
    public void showErrorMessage(String result) {

        try {
            BioMetricSetting.currentActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(result);

                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        (dialogInterface, i) -> {showPinDialog();
                        });

                AlertDialog dialog = builder.create();
                dialog.show();


            });

        } catch (Exception ex) {

        }


    }

    /**
     * Like showErrorMessage, but its OK button finishes this screen; it follows each successful
     * register or deregister.
     */
    public void showInfoMessage(String result) {

        try {
        	BioMetricSetting.currentActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(result);

                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        (dialogInterface, i) -> {
                            finish();
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

            });

        } catch (Exception ex) {
        }

    }
}
