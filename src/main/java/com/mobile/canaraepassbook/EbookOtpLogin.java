/*
 * OTP screen opened after number registration. onCreate copies the MOB_NUM and CIF extras into
 * AppFonts, starts SMS auto-read, and sends VALIDATEOTP or REGENOTP through runAsyncRequest from
 * the proceed and regenerate controls. The OTP field starts without a key listener. It is unlocked
 * at once when autoReadOtp is false, or after ten seconds if it is still empty. OtpTextWatcher
 * draws each entered character as an image and submits automatically at six characters. A
 * successful validation clears cachedData and opens EbookHomeActivity. onPause and onResume keep
 * the static resumed flag that isActive returns.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import unnamed.TipBuilder;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.ParamMap;
import unnamed.OtpListener;
import unnamed.ServerRequestClient;

public class EbookOtpLogin extends BaseEbookActivity implements OtpListener {

    public Activity activity;
    public Context context;
    public TextView regenerateOtpView;
    /**
     * The watcher and onOtpReceived act on this screen's own field, found in onCreate.
     */
    public EditText otpEditText;
    public Button proceedButton;
    public KeyListener otpKeyListener;
    /**
     * Compared with the error message when VALIDATEOTP fails; both outcomes show the same dialog.
     */
    public static String statusErrorMessage = "";
    /**
     * Static and cleared to null after a successful validation.
     */
    public static Object cachedData;
    /**
     * When false, onCreate unlocks the OTP field right away instead of waiting for auto-read.
     */
    public static boolean autoReadOtp = true;


    /**
     * Set by onPause and onResume and readable without an instance through isActive.
     */
    public static boolean resumed;

    public static void markPaused()
    {
        resumed = false;
    }

    public static void markResumed()
    {
        resumed = true;
    }

    public static boolean isActive()
    {
        return resumed;
    }

    @Override
    public ParamMap buildRequestPayload(String eventId, ParamMap processParamMap) {

        try {
            if (eventId.equals("VALIDATEOTP")) {
                processParamMap.put("EXECUTOR_TOKEN", eventId);
                // Number and customer id come from AppFonts, which onCreate overwrites with the
                // MOB_NUM and CIF extras.
                processParamMap.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                processParamMap.put("CUSTOMER_ID", AppFonts.customerId);
                // The image spans only change how characters are drawn, so the text still yields
                // the entered digits.
                processParamMap.put("MOBILE_PIN", String.valueOf(otpEditText.getText()));
                if (getIntent().hasExtra("REG_KEY")) {
                    processParamMap.put("REFNUM", getIntent().getStringExtra("REG_KEY"));
                } else {
                    processParamMap.put("REFNUM", "");
                }
            } else if (eventId.equals("REGENOTP")) {
                // REGENOTP sends no MOBILE_PIN and no REFNUM.
                processParamMap.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                processParamMap.put("CUSTOMER_ID", AppFonts.customerId);
                processParamMap.put("EXECUTOR_TOKEN", eventId);
            }
        } catch (Exception e) {
        }

        return processParamMap;
    }

    @Override
    public void onResponse(String eventId, ParamMap result) {
        try {
            if (eventId.equals("VALIDATEOTP")) {
                if (requestFailed()) {
                    if (AppFonts.updateRequired) {
                        // Same handling as the registration screen: either a forced update, or
                        // certificates are reloaded and the same event is resubmitted.
                        if (useProductionSsl) {
                            showUpdateDialog(getErrorMessage());
                        } else {
                            new ServerRequestClient();
                            ServerRequestClient.httpClient = null;
                            loadSslCertificates(2);
                            submitOtpRequest("VALIDATEOTP");
                        }

                    } else if (getErrorMessage().equalsIgnoreCase(statusErrorMessage)) {
                        showErrorDialog(getErrorMessage());
                    } else
                        showErrorDialog(getErrorMessage());
                } else {
                    if (result != null) {
                        // Only STATUS "S" counts as success. A missing key or any other value,
                        // such as "F", gets the generic message.
                        if (result.containsKey("STATUS") && result.get("STATUS").equals("S")) {

                            cachedData = null;

                            startActivity(new Intent(activity, EbookHomeActivity.class));
                            // finish keeps Back on the home screen from returning to the OTP
                            // entry.
                            finish();

                        } else {
                            showErrorDialog("Unable to process the OTP request,Please try again.");

                        }
                    } else {
                        showErrorDialog("Unable to process the OTP request,Please try again.");
                    }
                }
            } else if (eventId.equals("REGENOTP")) {
                // Unlike VALIDATEOTP, this branch never calls requestFailed. updateRequired and then
                // STATUS decide the outcome.
                if (AppFonts.updateRequired) {
                    // Unlike VALIDATEOTP, this branch never calls requestFailed, so updateRequired
                    // and then STATUS decide the outcome.
                    if (useProductionSsl) {
                        showUpdateDialog(getErrorMessage());
                    } else {
                        new ServerRequestClient();
                        ServerRequestClient.httpClient = null;
                        loadSslCertificates(2);
                        submitOtpRequest("REGENOTP");
                    }
                } else
                {
                    if (result != null) {
                        if (result.containsKey("STATUS") && result.get("STATUS").equals("S")) {
                            // The success notice goes through showErrorDialog. Clearing the field
                            // then fires the watcher with empty text, which does not submit.
                            showErrorDialog("OTP sent to your registered mobile number.");
                            otpEditText.setText("");

                        } else
                            showErrorDialog(getErrorMessage());

                    } else {
                        showErrorDialog(getErrorMessage());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onOtpReceived(String message) {

        try {
            // The auto-read tip is dismissed before filling the field. The fill then triggers
            // OtpTextWatcher, which masks the code and submits it when it has six characters.
            TipBuilder.dismissAll();
        } catch (Exception e) {
        }

        otpEditText.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_validation);

        try {
            activity = this;
            context = this;

            // Both task listeners are empty, so success or failure of the SMS Retriever start
            // changes nothing on this screen.
            requestSmsRetriever();

            // Registers this screen as the OtpListener whose onOtpReceived fills the field.
            IncomingSms.registerListener(this, "");

            otpEditText = (EditText) findViewById(R.id.otp);
            // The key listener is saved before being cleared, so typing can be restored later.
            otpKeyListener = otpEditText.getKeyListener();
            proceedButton = (Button) findViewById(R.id.proceed);
            regenerateOtpView = (TextView) findViewById(R.id.regenerateOtp);

            otpEditText.setKeyListener(null);//Disabled
            // These values feed both request payloads and overwrite whatever the registration
            // screen stored.
            AppFonts.mobileNumber = getIntent().getStringExtra("MOB_NUM");
            AppFonts.customerId = getIntent().getStringExtra("CIF");

            otpEditText.setTypeface(AppFonts.regularTypeface);
            proceedButton.setTypeface(AppFonts.buttonTypeface);
            regenerateOtpView.setTypeface(AppFonts.buttonTypeface);


            // The watcher is given the OTP field, which onTextChanged compares against R.id.otp.
            otpEditText.addTextChangedListener(new OtpTextWatcher(otpEditText));

            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOtpRequest("VALIDATEOTP");
                }
            });

            regenerateOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOtpRequest("REGENOTP");
                }
            });

            if (!autoReadOtp) {
                otpEditText.setKeyListener(otpKeyListener);//Enabled
                otpEditText.setEnabled(true);
            }

            // The tip stays for 10000 ms, the same delay used below to unlock manual entry.
            TipBuilder.with(this).setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Attempting to auto read OTP, Please wait...")
                    .setColor(R.color.colorAccent)
                    .setDuration(10000L)
                    .show();


            // If the field is still empty after ten seconds, typing is enabled. A code that
            // arrived in time leaves the field locked.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (String.valueOf(otpEditText.getText()).equalsIgnoreCase("")) {
                        otpEditText.setKeyListener(otpKeyListener);//Enabled
                        otpEditText.setEnabled(true);
                    }
                }
            }, 10000L);
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        markPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        markResumed();
    }

    public void showUpdateDialog(final String message) {

        try {

            // The update dialog is posted to the UI thread and cannot be cancelled, so its only
            // button opens AppFonts.updateUrl and closes this screen.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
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

    public void requestSmsRetriever(){

        try {
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        }catch (Exception e){
        }
    }

    public void submitOtpRequest(String eventId) {
        // VALIDATEOTP is checked before sending, REGENOTP is sent without checks, and any other id
        // is ignored.
        if (eventId.equalsIgnoreCase("VALIDATEOTP")) {
            if (!validateOtp()) {
                return;
            }

            runAsyncRequest(eventId);

        } else if (eventId.equalsIgnoreCase("REGENOTP")) {
            runAsyncRequest(eventId);
        }
    }

    public final boolean validateOtp() {
        if (otpEditText.getText().toString().trim().isEmpty()) {
            showErrorDialog("OTP cannot be blank.");
            requestFocus(otpEditText);

            return false;
        }

        // Fewer than six characters fails, and no upper limit is checked, so seven characters
        // pass.
        if (String.valueOf(otpEditText.getText()).length() < 6) {
            showErrorDialog("Invalid OTP.");

            requestFocus(otpEditText);
            return false;
        }

        return true;
    }

    // Masks each typed OTP digit with an image and submits once six are entered
    public class OtpTextWatcher implements TextWatcher {

        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (view.getId() == R.id.otp) {
                // Removing the watcher first stops the setText and append below from calling
                // onTextChanged again recursively.
                otpEditText.removeTextChangedListener(this);

                String data= String.valueOf(otpEditText.getText());
                otpEditText.setText("");
                // The same characters are re-added with one span each; for example, "123" gets
                // spans over [0,1), [1,2) and [2,3).
                SpannableString ss= new SpannableString(data);
                char[] char_data= data.toCharArray();

                for (int i = 0; i < char_data.length; i++) {
                    // Each character gets its own drawable sized to its intrinsic bounds.
                    Drawable dr = getResources().getDrawable( R.mipmap.ic_lens);
                    dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, i,(i+1) , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                otpEditText.append(ss);

                otpEditText.addTextChangedListener(this);


                // Fires whenever a change leaves exactly six characters, including a six-digit
                // code set by onOtpReceived, and validateOtp then passes.
                if (otpEditText.getText().toString().length() == 6) {
                    submitOtpRequest("VALIDATEOTP");
                }

            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }


}
