/*
 * Collects a customer ID, a mobile number and a country code, checks them, and sends a REGMOB
 * registration request; on success it opens the OTP screen. Country codes come from the bundled
 * countrycode.json asset and are kept both in the static countryCodeList and in
 * countryCodeAdapter, at matching positions. The code field cannot be typed into, so codes are
 * chosen from a list dialog. submitRequest validates the form and calls runAsyncRequest,
 * buildRequestPayload fills the request and onResponse routes the reply, all three keyed by the
 * same action string. Intent extras can prefill and lock the number, hide the code field and add a
 * reference key.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.JsonParser;
import unnamed.ParamMap;
import unnamed.RecordList;
import unnamed.ServerRequestClient;

public class EbookMobileActivity extends BaseEbookActivity {
    /**
     * Static, so it is shared by every instance and cleared on each load. Entry i must match
     * countryCodeAdapter position i, since the selection dialog looks both up by the same index.
     */
    public static ArrayList<HashMap<String, String>> countryCodeList = new ArrayList<>();
    public EditText customerIdEditText;
    public EditText mobileNo;
    public EditText countryCode;
    public Button submit;
    public Button fab;
    /**
     * Both this field and mContext hold this activity. They are set at the start of onCreate,
     * before loadCountryCodeFromFile, which builds its adapter from activity.
     */
    public Activity activity;
    public Context mContext;
    public ArrayAdapter<String> countryCodeAdapter;
    public String customerId = "";

    /**
     * Only REGMOB is handled, and any other action is ignored. When validateForm fails it has
     * already shown its own dialog, so nothing is sent.
     */
    public void submitRequest(String action) {
        if (action.equalsIgnoreCase("REGMOB")) {
            if (validateForm()) {
                runAsyncRequest(action);
            } else {
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mobile_registration);
        try {
            this.activity = this;
            this.mContext = this;
            this.customerIdEditText = (EditText) findViewById(R.id.custId);
            this.mobileNo = (EditText) findViewById(R.id.mobileNo);
            this.countryCode = (EditText) findViewById(R.id.countrycode);
            this.submit = (Button) findViewById(R.id.Submit);
            this.submit.setTypeface(AppFonts.boldFont);
            this.fab = (Button) findViewById(R.id.fab);
            this.fab.setTypeface(AppFonts.regularFont);
            // Must run after countryCode is looked up, because it writes the default code into
            // that field.
            loadCountryCodeFromFile();
            // The country code is only picked from the list, never typed
            this.countryCode.setKeyListener(null);
            this.countryCode.setOnTouchListener(new View.OnTouchListener() {
                // Returning false lets the field handle every other touch event in the usual way.
                // A thrown exception is also reported as unhandled.
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        // Opens the picker only on release (ACTION_UP), so one tap shows one
                        // dialog.
                        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                            return false;
                        }
                        EbookMobileActivity.this.showCountryCodePicker();
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
            // Focus can reach the field without a touch, so any open keyboard is hidden here too.
            this.countryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
            });
            this.submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EbookMobileActivity.this.submitRequest("REGMOB");
                }
            });
            this.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EbookMobileActivity.this.startActivity(new Intent(EbookMobileActivity.this, FAQ.class));
                }
            });
            // The number bound by EbookSilentSMS comes filled in, without the country code field,
            // and locked when manual entry is not allowed (MANUAL "0").
            String number = getIntent().getStringExtra("MOBILE_NUMBER");
            if (number != null && !number.isEmpty()) {
                this.mobileNo.setText(number);
                this.countryCode.setVisibility(View.GONE);
            }
            if ("0".equalsIgnoreCase(getIntent().getStringExtra("MANUAL"))) {
                this.mobileNo.setKeyListener(null);
            }
        } catch (Exception e) {
            // Any failure during setup shows its message in a dialog, and the remaining setup
            // steps are skipped.
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    /**
     * Reads the whole asset into one UTF-8 string, using a buffer sized by available(). On
     * IOException it returns null, which loadCountryCodeFromFile passes straight to the parser.
     */
    public String loadCountryCodeJSONFile() {
        try {
            InputStream in = getApplicationContext().getAssets().open("countrycode.json");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            return new String(buffer, "UTF-8");
        } catch (IOException unused) {
            return null;
        }
    }

    /**
     * Rebuilds the picker data. For each parsed record it adds a map of FIELD1, LOV_VALUE and
     * LOV_LABEL_EN_US to countryCodeList and adds the same label to the adapter, which keeps both
     * in step. If a record lacks one of these keys, toString throws and the catch ends the load:
     * earlier entries stay, and the default code is not set.
     */
    public void loadCountryCodeFromFile() {
        try {
            this.countryCodeAdapter = new ArrayAdapter<>(this.activity, R.layout.dialogbox_selection);
            // The list is static and would otherwise keep entries from an earlier load, which
            // would break the index match with the new adapter.
            countryCodeList.clear();
            RecordList recordList = (RecordList) new JsonParser().parse(loadCountryCodeJSONFile());
            if (recordList != null && recordList.size() > 0) {
                Iterator it = recordList.iterator();
                while (it.hasNext()) {
                    ParamMap paramMap = (ParamMap) it.next();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.clear();
                    hashMap.put("FIELD1", paramMap.get("FIELD1").toString());
                    hashMap.put("LOV_VALUE", paramMap.get("LOV_VALUE").toString());
                    hashMap.put("LOV_LABEL_EN_US", paramMap.get("LOV_LABEL_EN_US").toString());
                    countryCodeList.add(hashMap);
                    this.countryCodeAdapter.add(paramMap.get("LOV_LABEL_EN_US").toString());
                }
            }
            // Set only when the load completes without throwing. validateForm compares against
            // this value, and the field keeps it even when hidden.
            this.countryCode.setText("91");
        } catch (Exception unused) {
        }
    }

    /**
     * Shows the adapter labels in a list dialog with a custom coloured title. Picking row i writes
     * that entry's LOV_VALUE, not its label, into the code field.
     */
    public void showCountryCodePicker() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            TextView textView = new TextView(this);
            textView.setText("Select County Code");
            textView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            textView.setPadding(10, 30, 10, 30);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            textView.setTypeface(AppFonts.titleFont);
            builder.setCustomTitle(textView);
            builder.setAdapter(this.countryCodeAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String label = EbookMobileActivity.this.countryCodeAdapter.getItem(i);
                    // The code is written only when the static list and this adapter hold the same
                    // label at position i; for example, a matching label at row 0 sets the field
                    // to countryCodeList[0]'s LOV_VALUE. If the label differs, the tap changes
                    // nothing.
                    if (EbookMobileActivity.countryCodeList.get(i).get("LOV_LABEL_EN_US").equalsIgnoreCase(label)) {
                        EbookMobileActivity.this.countryCode.setText(EbookMobileActivity.countryCodeList.get(i).get("LOV_VALUE"));
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Styling comes after show(), since an AlertDialog's views are only created once it is
            // shown.
            styleDialog(dialog);
        } catch (Exception unused) {
        }
    }

    /**
     * Adds the REGMOB fields to the given map and returns that same map; other actions get it back
     * unchanged. If an exception occurs, the entries put before it remain.
     */
    @Override
    public ParamMap buildRequestPayload(String action, ParamMap paramMap) {
        try {
            if (action.equals("REGMOB")) {
                paramMap.put("EXECUTOR_TOKEN", "REGMOB");
                paramMap.put("CUSTOMER_ID", String.valueOf(this.customerIdEditText.getText()));
                // A visible country code and the number are joined with no separator, e.g. "91" +
                // "9000000000" -> "919000000000"; a number bound by SMS (code hidden) is sent as
                // is. The number stored at the success branch is built the same way.
                paramMap.put("MOBILE_NUMBER", (this.countryCode.getVisibility() == View.VISIBLE ? this.countryCode.getText().toString() : "") + this.mobileNo.getText());
                // REFNUM is sent only when the launching intent carried REG_KEY.
                if (getIntent().hasExtra("REG_KEY")) {
                    paramMap.put("REFNUM", getIntent().getStringExtra("REG_KEY"));
                }
            }
        } catch (Exception unused) {
        }
        return paramMap;
    }

    /**
     * Handles REGMOB only, and any exception is swallowed. A failed reply with no REFNUM, or no
     * map at all, leads to an update prompt, a retry or an error dialog. A REFNUM of NA shows the
     * error and closes the screen, and any other REFNUM shows the error and keeps the screen open.
     */
    @Override
    public void onResponse(String action, ParamMap paramMap) {
        try {
            if (action.equals("REGMOB")) {
                // A true requestFailed() sends the response down the error branches; only false
                // moves on to the OTP screen.
                if (requestFailed()) {
                    if (paramMap == null || !paramMap.containsKey("REFNUM")) {
                        if (AppFonts.updateRequired) {
                            // With production SSL the user is asked to update. Otherwise the
                            // static HTTP client is cleared, loadSslCertificates(2) runs, and the
                            // same request is sent again from the current form values.
                            if (useProductionSsl) {
                                showUpdateDialog(getErrorMessage());
                            } else {
                                // Reset the client and retry the request
                                new ServerRequestClient();
                                ServerRequestClient.httpClient = null;
                                loadSslCertificates(2);
                                runAsyncRequest("REGMOB");
                            }
                        } else {
                            showErrorDialog(getErrorMessage());
                        }
                    } else {
                        if (String.valueOf(paramMap.get("REFNUM")).equalsIgnoreCase("NA")) {
                            showErrorAndClose(getErrorMessage());
                        } else {
                            showErrorDialog(getErrorMessage());
                        }
                    }
                } else {
                    // CIF and the full number are stored in shared static fields and also passed
                    // as extras. finish() removes this screen, so Back does not return to it.
                    AppFonts.customerId = String.valueOf(paramMap.get("CIF"));
                    // Uses the same join as the payload, so the OTP step sends the number that was
                    // registered here.
                    AppFonts.mobileNumber = (this.countryCode.getVisibility() == View.VISIBLE ? this.countryCode.getText().toString() : "") + this.mobileNo.getText();
                    Intent intent = new Intent(this, EbookOtpActivity.class);
                    intent.putExtra("MOB_NUM", AppFonts.mobileNumber);
                    intent.putExtra("CIF", AppFonts.customerId);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Posted with runOnUiThread so it works from any thread. The dialog cannot be cancelled and is
     * left only through OK, which finishes the activity.
     */
    public void showErrorAndClose(final String message) {
        try {
            final Activity self = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(self);
                    alertDialogBuilder.setTitle(EbookMobileActivity.this.getResources().getString(R.string.app_name));
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            EbookMobileActivity.this.finish();
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    EbookMobileActivity.this.styleDialogButtons(dialog, true, false);
                }
            });
        } catch (Exception unused) {
        }
    }

    /**
     * Follows the same non-cancellable pattern. UPDATE NOW opens AppFonts.updateUrl with
     * ACTION_VIEW and then finishes the activity.
     */
    public void showUpdateDialog(final String message) {
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EbookMobileActivity.this.activity);
                    alertDialogBuilder.setTitle(EbookMobileActivity.this.getResources().getString(R.string.app_name));
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            EbookMobileActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl)));
                            EbookMobileActivity.this.finish();
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    EbookMobileActivity.this.styleDialogButtons(dialog, true, false);
                }
            });
        } catch (Exception unused) {
        }
    }

    /**
     * A blank or whitespace-only number fails. The length rule applies only while the code field
     * reads 91, even when the field is hidden. For example, 91 with 90000 (5 digits) fails, while
     * 44 with 90000 passes. Each failure shows its own dialog and moves focus to the number.
     */
    public final boolean validateForm() {
        if (String.valueOf(this.mobileNo.getText()).trim().isEmpty()) {
            showErrorDialog("Mobile Number cannot be blank.");
            requestFocus(this.mobileNo);
            return false;
        } else if (this.countryCode.getText().toString().equalsIgnoreCase("91") && String.valueOf(this.mobileNo.getText()).length() < 10) {
            showErrorDialog("Invalid Mobile Number.");
            requestFocus(this.mobileNo);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Restyles a dialog's message text and negative button. Either can be absent (the country
     * picker has neither), so each is null-checked.
     */
    public void styleDialog(AlertDialog dialog) {
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTypeface(AppFonts.regularFont);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
            button.setTypeface(AppFonts.boldFont);
        }
    }
}
