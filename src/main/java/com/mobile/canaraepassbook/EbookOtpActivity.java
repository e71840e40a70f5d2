/*
 * Verifies the one-time password sent after mobile registration and, once the server confirms it,
 * opens password setup. The code can arrive through onOtpReceived from the SMS listener registered
 * in onCreate, or be typed once manual entry unlocks after ten seconds. A text watcher masks each
 * digit with a dot image and submits automatically at six characters. The customer ID and number
 * are read from the intent into AppFonts statics, which both request payloads use. submitRequest
 * sends VALIDATEOTP after validation and REGENOTP directly, and onResponse routes each reply by
 * its action.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.OtpListener;
import unnamed.ParamMap;
import unnamed.ServerRequestClient;
import unnamed.TipBuilder;

public class EbookOtpActivity extends BaseEbookActivity implements OtpListener {
    /**
     * The watcher and onOtpReceived act on this screen's own field, set in onCreate.
     */
    public EditText otpEditText;
    /**
     * Static foreground flag: true between onResume and onPause, and read through isActive.
     */
    public static boolean resumed;
    /**
     * Holds the field's original key listener, so typing can be restored after onCreate clears it.
     */
    public KeyListener otpKeyListener;
    public TextView regenerateOTP;
    public Button proceedButton;
    public Activity activity;
    public Context mContext;

    /** Masks each entered OTP digit with a dot image and submits once six digits are present. */
    public class OtpTextWatcher implements TextWatcher {
        public View view;

        public OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        /**
         * Acts only for the OTP field. It removes itself before rewriting the text and re-adds
         * itself afterwards, because setText and append would otherwise call back into this
         * method. The same characters are put back with an ImageSpan over each one, so the screen
         * shows dots while getText still holds the digits.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (this.view.getId() == R.id.otp) {
                EbookOtpActivity.this.otpEditText.removeTextChangedListener(this);
                String text = String.valueOf(EbookOtpActivity.this.otpEditText.getText());
                EbookOtpActivity.this.otpEditText.setText("");
                SpannableString spannableString = new SpannableString(text);
                for (int i = 0; i < text.toCharArray().length; i++) {
                    Drawable drawable = EbookOtpActivity.this.getResources().getDrawable(R.mipmap.ic_lens);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                EbookOtpActivity.this.otpEditText.append(spannableString);
                EbookOtpActivity.this.otpEditText.addTextChangedListener(this);
                // Checked after the rewrite. The sixth typed digit, or a six-digit code set by
                // onOtpReceived, submits with no tap; clearing the field to empty does not.
                if (EbookOtpActivity.this.otpEditText.getText().toString().length() == 6) {
                    EbookOtpActivity.this.submitRequest("VALIDATEOTP");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * These helpers are static, so callers need no instance to query or change the foreground
     * flag.
     */
    public static void markInactive() {
        resumed = false;
    }

    public static void markActive() {
        resumed = true;
    }

    public static boolean isActive() {
        return resumed;
    }

    /**
     * Closes any showing tip and then sets the code. That runs the watcher, which masks the code
     * and, at six characters, submits it.
     */
    @Override
    public void onOtpReceived(String otp) {
        try {
            TipBuilder.dismissAll();
        } catch (Exception unused) {
        }
        otpEditText.setText(otp);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.otp_validation);
        try {
            this.activity = this;
            this.mContext = this;
            // The result listeners attached there do nothing, so a failure here does not block the
            // screen.
            requestSmsRetriever();
            IncomingSms.registerListener(this, "");
            otpEditText = (EditText) findViewById(R.id.otp);
            this.otpKeyListener = otpEditText.getKeyListener();
            this.proceedButton = (Button) findViewById(R.id.proceed);
            this.regenerateOTP = (TextView) findViewById(R.id.regenerateOtp);
            // Typing is blocked at first so the field waits for the automatic read. The saved
            // listener is restored by the delayed task below.
            otpEditText.setKeyListener(null);
            // The number and CIF from the previous screen overwrite the static copies that both
            // payloads read.
            AppFonts.mobileNumber = getIntent().getStringExtra("MOB_NUM");
            AppFonts.customerId = getIntent().getStringExtra("CIF");
            otpEditText.setTypeface(AppFonts.regularFont);
            this.proceedButton.setTypeface(AppFonts.boldFont);
            this.regenerateOTP.setTypeface(AppFonts.boldFont);
            otpEditText.addTextChangedListener(new OtpTextWatcher(otpEditText));
            this.proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EbookOtpActivity.this.submitRequest("VALIDATEOTP");
                }
            });
            this.regenerateOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EbookOtpActivity.this.submitRequest("REGENOTP");
                }
            });
            // The tip lasts 10000 ms, the same delay as the task that unlocks manual entry.
            TipBuilder.with(this).setTitle(getResources().getString(R.string.app_name)).setMessage("Attempting to auto read OTP, Please wait...").setColor(R.color.colorAccent).setDuration(10000L).show();
            // Allow manual entry if the OTP was not read automatically
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only an empty field is unlocked. If a code has already arrived, typing stays
                    // blocked.
                    if (String.valueOf(EbookOtpActivity.this.otpEditText.getText()).equalsIgnoreCase("")) {
                        EbookOtpActivity.this.otpEditText.setKeyListener(EbookOtpActivity.this.otpKeyListener);
                        EbookOtpActivity.this.otpEditText.setEnabled(true);
                    }
                }
            }, 10000);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        markInactive();
    }

    @Override
    public void onResume() {
        super.onResume();
        markActive();
    }

    /**
     * Starts the Play services SMS Retriever. Success and failure are both ignored, and any thrown
     * exception is swallowed.
     */
    public void requestSmsRetriever() {
        try {
            Task task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exc) {
                }
            });
        } catch (Exception unused) {
        }
    }

    /**
     * REGENOTP is sent without a form check, so it works with an empty field. Any other action is
     * ignored.
     */
    public void submitRequest(String action) {
        if (action.equalsIgnoreCase("VALIDATEOTP")) {
            if (validateForm()) {
                runAsyncRequest(action);
            } else {
                return;
            }
        } else if (action.equalsIgnoreCase("REGENOTP")) {
            runAsyncRequest(action);
        }
    }

    /**
     * Both actions send the number and CIF held in AppFonts. Only VALIDATEOTP adds MOBILE_PIN, the
     * field's characters, which the image spans leave unchanged.
     */
    @Override
    public ParamMap buildRequestPayload(String action, ParamMap paramMap) {
        try {
            if (action.equals("VALIDATEOTP")) {
                paramMap.put("EXECUTOR_TOKEN", action);
                paramMap.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                paramMap.put("CUSTOMER_ID", AppFonts.customerId);
                paramMap.put("MOBILE_PIN", String.valueOf(otpEditText.getText()));
            } else if (action.equals("REGENOTP")) {
                paramMap.put("MOBILE_NUMBER", AppFonts.mobileNumber);
                paramMap.put("CUSTOMER_ID", AppFonts.customerId);
                paramMap.put("EXECUTOR_TOKEN", action);
            }
        } catch (Exception unused) {
        }
        return paramMap;
    }

    /**
     * VALIDATEOTP succeeds only when requestFailed() is false and the reply has STATUS equal to S.
     * A reply without that status gets a fixed message instead of the server's error text.
     */
    @Override
    public void onResponse(String action, ParamMap paramMap) {
        try {
            if (action.equals("VALIDATEOTP")) {
                // A true requestFailed() ends in an error or retry, never in success.
                if (requestFailed()) {
                    if (AppFonts.updateRequired) {
                        if (useProductionSsl) {
                            showUpdateDialog(getErrorMessage());
                        } else {
                            // Reset the client and retry the request
                            new ServerRequestClient();
                            ServerRequestClient.httpClient = null;
                            loadSslCertificates(2);
                            submitRequest("VALIDATEOTP");
                        }
                    } else {
                        showErrorDialog(getErrorMessage());
                    }
                } else if (paramMap == null || !paramMap.containsKey("STATUS") || !paramMap.get("STATUS").equals("S")) {
                    showErrorDialog("Unable to process the OTP request,Please try again.");
                } else {
                    // Passes the number and CIF on and finishes, so Back skips the OTP screen.
                    Intent intent = new Intent(getApplicationContext(), EbookSetPasswordActivity.class);
                    intent.putExtra("MOB_NUM", AppFonts.mobileNumber);
                    intent.putExtra("CIF", AppFonts.customerId);
                    startActivity(intent);
                    finish();
                }
            } else if (action.equals("REGENOTP")) {
                // REGENOTP does not consult requestFailed; updateRequired is checked before the
                // response.
                if (AppFonts.updateRequired) {
                    if (useProductionSsl) {
                        showUpdateDialog(getErrorMessage());
                    } else {
                        // Reset the client and retry the request
                        new ServerRequestClient();
                        ServerRequestClient.httpClient = null;
                        loadSslCertificates(2);
                        submitRequest("REGENOTP");
                    }
                } else if (paramMap == null || !paramMap.containsKey("STATUS") || !paramMap.get("STATUS").equals("S")) {
                    showErrorDialog(getErrorMessage());
                } else {
                    showErrorDialog("OTP sent to your registered mobile number.");
                    // Clearing runs the watcher with empty text, which masks nothing and does not
                    // submit.
                    otpEditText.setText("");
                }
            }
        } catch (Exception unused) {
        }
    }

    public void showUpdateDialog(final String message) {
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EbookOtpActivity.this.activity);
                    alertDialogBuilder.setTitle(EbookOtpActivity.this.getResources().getString(R.string.app_name));
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            EbookOtpActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl)));
                            EbookOtpActivity.this.finish();
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    EbookOtpActivity.this.styleDialogButtons(dialog, true, false);
                }
            });
        } catch (Exception unused) {
        }
    }

    /**
     * Checks blank input first, then length; for example, 1234 fails as Invalid OTP. Only a
     * minimum length is enforced here.
     */
    public final boolean validateForm() {
        if (otpEditText.getText().toString().trim().isEmpty()) {
            showErrorDialog("OTP cannot be blank.");
            requestFocus(otpEditText);
            return false;
        } else if (String.valueOf(otpEditText.getText()).length() < 6) {
            showErrorDialog("Invalid OTP.");
            requestFocus(otpEditText);
            return false;
        } else {
            return true;
        }
    }
}
