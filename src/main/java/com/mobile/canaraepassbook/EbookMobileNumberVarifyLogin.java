/*
 * Screen where the user enters or confirms a mobile number and sends a REGMOB request. onCreate
 * wires the fields, fills the country code list from the countrycode.json asset, and makes the
 * number field editable or locked from the MOBILE_NUMBER and MANUAL extras. Submit validates the
 * number and calls runAsyncRequest. buildRequestPayload and onResponse are overrides keyed by
 * event id, and only REGMOB is handled in either. On success, the returned CIF and the entered
 * number are stored in the static AppFonts fields and passed to EbookOtpLogin. On failure, the
 * screen shows an update dialog, resends the request after reloading certificates, or shows an
 * error.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.DatabaseHelper;
import unnamed.RecordList;
import unnamed.ParamMap;
import unnamed.JsonParser;
import unnamed.ServerRequestClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EbookMobileNumberVarifyLogin extends BaseEbookActivity {
    public EditText mobileNumberEditText, countryCodeEditText, custIdEditText;
    public String mobileText = "";
    public Button submitButton,fabButton;
    /**
     * Static, so it is shared across instances of this screen; loadCountryCodes clears and refills
     * it. Its positions must match countryCodeAdapter's items, because the picker looks entries up
     * by position.
     */
    public static ArrayList<HashMap<String, String>> countryCodeList = new ArrayList<HashMap<String, String>>();
    public DatabaseHelper helper;
    public Activity activity;
    public Context context;
    /**
     * Holds only the English labels, added in the same order as countryCodeList.
     */
    public ArrayAdapter<String> countryCodeAdapter;

    @Override
    public ParamMap buildRequestPayload(String eventId, ParamMap processParamMap) {

        // Any exception while filling the map is swallowed, so the map is returned with whatever
        // was put before the failure.
        try {

            if (eventId.equals("REGMOB")) {
                processParamMap.put("EXECUTOR_TOKEN", "REGMOB");
                // Comes from the hidden field that onCreate fills from AppFonts.customerId.
                processParamMap.put("CUSTOMER_ID", String.valueOf(custIdEditText.getText()));

                // The REG_KEY extra is sent as REFNUM, or an empty string when absent. onResponse
                // forwards the same extra to the OTP screen.
                if (getIntent().hasExtra("REG_KEY")) {
                    processParamMap.put("REFNUM", getIntent().getStringExtra("REG_KEY"));
                } else {
                    processParamMap.put("REFNUM", "");
                }

                // A visible code is prefixed with no separator, e.g. "91" + "9876543210" gives
                // "919876543210". A prefilled number (code field hidden) is sent as is. The same
                // rule builds AppFonts.mobileNumber below, so keep the two in step.
                if (countryCodeEditText.getVisibility() == View.VISIBLE)
                    processParamMap.put("MOBILE_NUMBER", countryCodeEditText.getText() + "" + mobileNumberEditText.getText());
                else
                    processParamMap.put("MOBILE_NUMBER", String.valueOf(mobileNumberEditText.getText()));

            }
        } catch (Exception e) {
        }

        return processParamMap;
    }

    @Override
    public void onResponse(String eventId, ParamMap result) {

        try {

            if (eventId.equals("REGMOB")) {
                if (requestFailed()) {
                    if (AppFonts.updateRequired) {

                        // With useProductionSsl set, the user can only update the app. Otherwise
                        // the static httpClient is cleared, certificates are reloaded through
                        // loadSslCertificates(2), and REGMOB is sent again with the same fields.
                        if (useProductionSsl) {
                            showUpdateDialog(getErrorMessage());
                        } else {
                            new ServerRequestClient();
                            ServerRequestClient.httpClient = null;
                            loadSslCertificates(2);
                            runAsyncRequest("REGMOB");
                        }

                    } else {

                        // A timeout keeps the screen as it is with a plain error dialog. Every
                        // other error goes through showMessageAndReset with the database helper.
                        if (getErrorMessage().equalsIgnoreCase("Request timed out, Please try again")) {
                            showErrorDialog(getErrorMessage());
                        } else {
                            showMessageAndReset(getErrorMessage(), helper);
                        }
                    }
                } else {

                    // Both AppFonts values are set before the intent is built, and the OTP screen
                    // later overwrites them from these same extras.
                    AppFonts.customerId = String.valueOf(result.get("CIF"));

                    if (countryCodeEditText.getVisibility() == View.VISIBLE)
                        AppFonts.mobileNumber = countryCodeEditText.getText() + "" + mobileNumberEditText.getText();
                    else
                        AppFonts.mobileNumber = String.valueOf(mobileNumberEditText.getText());
                    Intent intent = new Intent(EbookMobileNumberVarifyLogin.this, EbookOtpLogin.class);
                    intent.putExtra("MOB_NUM", AppFonts.mobileNumber);
                    intent.putExtra("CIF", AppFonts.customerId);
                    intent.putExtra("REG_KEY", getIntent().getStringExtra("REG_KEY"));
                    // finish removes this screen from the back stack, so Back from the OTP screen
                    // does not return here.
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
        }
    }


    public void showUpdateDialog(final String message) {

        try {

            // The dialog is posted to the UI thread, so this method can be called from any thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    // The dialog cannot be cancelled. Its only button opens AppFonts.updateUrl
                    // and closes this screen, so the user cannot carry on.
                    alertDialogBuilder.setTitle(getResources().getString(R.string.app_name)).
                            setMessage(message).setCancelable(false).setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl));
                            startActivity(intent);
                            finish();
                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();

                    styleDialogButtons(alert, true, false);

                   }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_registration);


        try {
            // activity must be set before loadCountryCodes, whose adapter is built with it.
            activity = this;
            context = this;

            custIdEditText = (EditText) findViewById(R.id.custId);
            mobileNumberEditText = (EditText) findViewById(R.id.mobileNo);
            // Clearing the key listener makes the number field read-only. It gets its keys back
            // below when no number comes filled in, unless manual entry is not allowed.
            KeyListener numberKeys = mobileNumberEditText.getKeyListener();
            mobileNumberEditText.setKeyListener(null);
            countryCodeEditText = (EditText) findViewById(R.id.countrycode);
            submitButton = (Button) findViewById(R.id.Submit);
            submitButton.setTypeface(AppFonts.buttonTypeface);
            fabButton = (Button) findViewById(R.id.fab);
            fabButton.setTypeface(AppFonts.regularTypeface);

            helper = new DatabaseHelper(getBaseContext());
            loadCountryCodes();
            // The customer id goes into a hidden field, and buildRequestPayload reads it back as
            // CUSTOMER_ID.
            custIdEditText.setText(AppFonts.customerId);
            custIdEditText.setVisibility(View.GONE);


            // The code field takes no typed input. A tap opens the picker, and gaining focus hides
            // the soft keyboard.
            countryCodeEditText.setKeyListener(null);
            countryCodeEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        // Acting only on ACTION_UP opens the picker once per tap, and returning
                        // true consumes the event.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            showCountryCodePicker();//Pop up to pick a country code
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    return false;
                }
            });

            countryCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            });


            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    proceedWithRequest("REGMOB");
                }
            });

            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EbookMobileNumberVarifyLogin.this, FAQ.class);
                    startActivity(intent);

                }
            });

            // A non-empty MOBILE_NUMBER extra fills the field, hides the code and leaves the
            // number locked. Without it, the code is shown and the saved key listener restores
            // typing.
            if (getIntent().hasExtra("MOBILE_NUMBER") && getIntent().getStringExtra("MOBILE_NUMBER")!=null &&  !getIntent().getStringExtra("MOBILE_NUMBER").isEmpty() ) {
                mobileNumberEditText.setText(getIntent().getStringExtra("MOBILE_NUMBER"));
                countryCodeEditText.setVisibility(View.GONE);
            } else {
                countryCodeEditText.setVisibility(View.VISIBLE);
                mobileNumberEditText.setKeyListener(numberKeys);
            }

            // MANUAL equal to "0" locks the number field even when no number came filled in.
            if (getIntent().getStringExtra("MANUAL").equalsIgnoreCase("0")) {
                mobileNumberEditText.setKeyListener(null);
            }
        } catch (Exception e) {
        }
    }

    public void loadCountryCodes() {
        try {
            countryCodeAdapter = new ArrayAdapter<String>(activity, R.layout.dialogbox_selection);
            // Clearing first keeps the static list from growing with duplicates each time the
            // screen is created.
            countryCodeList.clear();


            String jsonResponse = readCountryCodeJson();
            JsonParser parser = new JsonParser();
            // Expects a top-level list of objects, each with FIELD1, LOV_VALUE and LOV_LABEL_EN_US
            // keys.
            RecordList countryCodes = (RecordList) parser.parse(jsonResponse);
            if (countryCodes != null) {
                if (countryCodes.size() > 0) {

                    for (Object obj : countryCodes) {
                        ParamMap countryEntry = (ParamMap) obj;
                        HashMap<String, String> countryCodeMap = new HashMap<String, String>();
                        countryCodeMap.clear();
                        countryCodeMap.put("FIELD1", countryEntry.get("FIELD1").toString());
                        countryCodeMap.put("LOV_VALUE", countryEntry.get("LOV_VALUE").toString());
                        countryCodeMap.put("LOV_LABEL_EN_US", countryEntry.get("LOV_LABEL_EN_US").toString());
                        countryCodeList.add(countryCodeMap);
                        countryCodeAdapter.add(countryEntry.get("LOV_LABEL_EN_US").toString());
                    }
                }
            }

            // The field defaults to "91" even when the code field is later hidden, so
            // validateMobileNumber still applies its ten-digit rule to a prefilled number.
            countryCodeEditText.setText("91");
        } catch (Exception e) {
        }
    }

    public String readCountryCodeJson() {

        String json = null;
        try {
            // Reads the whole asset into one buffer and decodes it as UTF-8, returning null on any
            // IOException.
            InputStream is = getApplicationContext().getAssets().open("countrycode.json");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        }
        return json;
    }

    public void proceedWithRequest(String eventId) {

        // Other event ids fall through and send nothing.
        if (eventId.equalsIgnoreCase("REGMOB")) {
            if (!validateMobileNumber()) {
                return;
            }

            runAsyncRequest(eventId);
        }
    }

    public void showCountryCodePicker() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            TextView title = new TextView(this);
            title.setText("Select County Code");
            title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            title.setPadding(10, 30, 10, 30);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(getResources().getColor(R.color.white));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            title.setTypeface(AppFonts.titleTypeface);

            builder.setCustomTitle(title);
            builder.setAdapter(countryCodeAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    String strCountryCode = countryCodeAdapter.getItem(position);
                    // The label check confirms that adapter and list agree at this position before
                    // the entry's LOV_VALUE replaces the field text. On a mismatch the field is
                    // left unchanged.
                    if (countryCodeList.get(position).get("LOV_LABEL_EN_US").equalsIgnoreCase(strCountryCode)) {
                        countryCodeEditText.setText(countryCodeList.get(position).get("LOV_VALUE"));
                    }
                }
            });


            AlertDialog dialog = builder.create();
            dialog.show();
            styleDialog(dialog);
        } catch (Exception e) {
        }
    }

    public void styleDialog(AlertDialog dialog) {
        // Each lookup can return null when the dialog lacks that view or button, hence the checks.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTypeface(AppFonts.regularTypeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Button negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negButton != null) {
            negButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            negButton.setTypeface(AppFonts.buttonTypeface);
        }
    }

    public final boolean validateMobileNumber() {
        // Blankness is tested on trimmed text, but the length rule below counts the raw text.
        if (String.valueOf(mobileNumberEditText.getText()).trim().isEmpty()) {

            showErrorDialog("Mobile Number cannot be blank.");
            requestFocus(mobileNumberEditText);
            return false;
        }

        // Only code "91" has a length rule: "98765" fails and "9876543210" passes, with no upper
        // limit. Any other code only needs a non-blank number.
        if (countryCodeEditText.getText().toString().equalsIgnoreCase("91")) {
            if (String.valueOf(mobileNumberEditText.getText()).length() < 10) {

                showErrorDialog("Invalid Mobile Number.");

                requestFocus(mobileNumberEditText);
                return false;
            }
        }


        return true;
    }
}
