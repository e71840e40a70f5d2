/*
 * Verifies the user's phone number for login by SMS. The submit button sends MOB_NUM_REQ carrying
 * the app's SMS hash, and the reply supplies one or two target numbers, an SMS key and a reference
 * string. If an active subscription list exists, the messaging app opens prefilled with the key
 * and reference, and MOB_NUM_RESP is sent at once with that reference as REFNUM. A successful
 * MOB_NUM_RESP passes the returned number, the reference and the manual-entry flag to
 * EbookMobileNumberVarifyLogin and finishes; any failure offers a retry from MOB_NUM_REQ. regKey
 * must come from the first reply before the second request is built.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import unnamed.AppFonts;
import unnamed.SmsHashHelper;
import unnamed.BaseEbookActivity;
import unnamed.ServerRequestClient;
import unnamed.ParamMap;

import java.util.ArrayList;
import java.util.List;

public class EbookSilentSmsLogin extends BaseEbookActivity {
public Activity activity;
public Context context;
public int sdkVersion;
public Button submitButton;
public RelativeLayout instructionLayout;
public TextView waitLabel;
    /**
     * Reference taken from SMS_ENCRYPT_STR. It is cleared before each new MOB_NUM_REQ, sent as
     * REFNUM, and forwarded as REG_KEY.
     */
    public String regKey = "";
    public String sendToNumber = "";
    public String mobileNum1 = "";
    public String mobileNum2 = "";
    public String smsKey = "";
    /**
     * String form of MANUAL_ENTRY_ALLOWED. When a reply lacks that key, it keeps its earlier
     * value, which starts empty.
     */
    public String manualEntry = "";
    /**
     * Static, so every instance of this activity shares the last message body.
     */
    public static String smsBody = "";

    @Override
    public ParamMap buildRequestPayload(String taskId,ParamMap params) {
        try{


        if (taskId.equals("MOB_NUM_REQ")){
            params.put("EXECUTOR_TOKEN",taskId);
            // Uses the context field, so a request must not be built before onCreate has set it.
            SmsHashHelper signatureHelper = new SmsHashHelper(context);
            ArrayList<String> smsHashes = signatureHelper.getAppHashes();
            // Only the first hash is sent. An empty list throws, the exception is caught, and the
            // payload goes out without SMS_HASH.
            params.put("SMS_HASH",String.valueOf(smsHashes.get(0)));
        }else if (taskId.equals("MOB_NUM_RESP")){
            params.put("EXECUTOR_TOKEN",taskId);
            // regKey must already hold the reference from the MOB_NUM_REQ reply; sendSms requests
            // MOB_NUM_RESP only after that reply has set it.
            params.put("REFNUM",regKey);
        }}catch (Exception e){}
        return params;
    }

    @Override
    public void onResponse(String taskId, ParamMap params) {
        // Any exception thrown while handling a reply is caught and ignored, which leaves the
        // screen unchanged.
        try {
            if (taskId.equals("MOB_NUM_REQ")){
                if (requestFailed()) {

                    // When an update is required, production SSL shows the update dialog.
                    // Otherwise the reference and body are cleared, the static httpClient is set
                    // to null, certificates are reloaded with argument 2, and the same request is
                    // repeated.
                    if (AppFonts.updateRequired){

                        if (useProductionSsl){
                            showUpdateDialog(getErrorMessage());
                        }else {
                            regKey = "";
                            smsBody = "";

                            new ServerRequestClient();
                            ServerRequestClient.httpClient = null;
                            loadSslCertificates(2);
                            runAsyncRequest("MOB_NUM_REQ");
                        }
                    }else {
                        showErrorDialog(getErrorMessage());
                    }
                }else {

                    if(params.containsKey("MANUAL_ENTRY_ALLOWED")){
                        manualEntry = String.valueOf(params.get("MANUAL_ENTRY_ALLOWED"));
                    }

                    // A success reply that lacks SMS_KEY, or lacks both numbers, sends no SMS and
                    // shows no dialog.
                    if ((params.containsKey("MOBILE_NUM1") || params.containsKey("MOBILE_NUM2")) && params.containsKey("SMS_KEY")){
                          mobileNum1 = String.valueOf(params.get(params.containsKey("MOBILE_NUM1") ? "MOBILE_NUM1" : "MOBILE_NUM2"));
                        // An absent MOBILE_NUM1 falls back to MOBILE_NUM2, and an absent or empty
                        // MOBILE_NUM2 to MOBILE_NUM1, so sendSms always has two values to alternate
                        // between.
                        if (params.containsKey("MOBILE_NUM2") && !params.get("MOBILE_NUM2").toString().isEmpty()){
                            mobileNum2 = String.valueOf(params.get("MOBILE_NUM2"));
                        }else {
                            mobileNum2 = String.valueOf(params.get("MOBILE_NUM1"));
                        }


                        smsKey =  String.valueOf(params.get("SMS_KEY"));
                                    regKey = String.valueOf(params.get("SMS_ENCRYPT_STR"));
                                // checkSimAndSend opens dialogs and activities, so it is posted to
                                // the UI thread.
                                activity.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {

                                    checkSimAndSend();
}});
                    }
                }
            }else  if (taskId.equals("MOB_NUM_RESP")){
                if (requestFailed()) {

                    // Every MOB_NUM_RESP failure offers the retry dialog, whatever its message.
                    showRetryDialog(getErrorMessage());

                }else {

                    // This success branch starts the next screen and finishes on the calling
                    // thread, without posting to the UI thread.
                    String number = "";
                    if(params.containsKey("MOBILE_NUM")){
                        number = params.get("MOBILE_NUM").toString();
                    }




                    Intent intent=new Intent(getApplicationContext(), EbookMobileNumberVarifyLogin.class);
                    intent.putExtra("MOBILE_NUMBER",number);
                    intent.putExtra("REG_KEY",regKey);
                    intent.putExtra("MANUAL",manualEntry);
                    startActivity(intent);
                    // Finishing removes this screen, so pressing back from the next screen does
                    // not return to the SMS step.
                    finish();
}}

        }catch (Exception e){

        }
    }

/**
 * Not cancelable, so the only way out is opening AppFonts.updateUrl, which also finishes this
 * activity.
 */
public void showUpdateDialog(final String msg){
        try{
activity.runOnUiThread(new Runnable(){
@Override
public void run() {
        AlertDialog.Builder updateBuilder = new AlertDialog.Builder(activity);
        updateBuilder.setTitle(getResources().getString(R.string.app_name));
        updateBuilder.setMessage(msg);
        updateBuilder.setCancelable(false);
updateBuilder.setPositiveButton(("UPDATE NOW"),
        new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFonts.updateUrl));
        startActivity(i);
        finish();
}
});

        AlertDialog updateDialog = updateBuilder.create();

        updateDialog.show();
        // Called after show, because an AlertDialog's buttons can be fetched only once the dialog
        // is shown.
        styleDialogButtons(updateDialog,true,false);
        }});}catch (Exception e){}
        }
/**
 * Builds the body as the SMS key, a space, then the reference; for example, key K1 and reference
 * R9 give "K1 R9". It then opens the default messaging app addressed to the next number in turn.
 * The composer is only opened; the user still has to send the message.
 */
public void sendSms(){
        try{

        smsBody = smsKey+" "+regKey;

        // alternate between the two numbers on each attempt
        if (sendToNumber.isEmpty()){
            sendToNumber = mobileNum1;
        }else if (sendToNumber.equalsIgnoreCase(mobileNum1)){

            sendToNumber = mobileNum2;

        }else {

            sendToNumber = mobileNum1;
        }


        // sendToNumber persists across attempts: with numbers A and B the calls target A, B, A. A
        // value matching neither number, left from an earlier reply, gives way to A.
        Uri uri = Uri.parse("smsto:"+sendToNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
        // The reference is sent as soon as the composer opens, without waiting for the user to
        // send the message.
        runAsyncRequest("MOB_NUM_RESP");
        }catch (Exception e){
        try{
        showErrorDialog("Unable to Continue");
        }catch (Exception e2){}
        }
        }


@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
}
@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.silent_sms);
        try{

        activity = this;
context = this;


sdkVersion = Build.VERSION.SDK_INT;




submitButton = (Button) findViewById(R.id.Submit);

        submitButton.setTypeface(AppFonts.buttonTypeface);


        instructionLayout = (RelativeLayout) findViewById(R.id.instrLayout);

waitLabel = (TextView) findViewById(R.id.lblwait);

        waitLabel.setTypeface(AppFonts.labelTypeface);

        TextView registerlabel = findViewById(R.id.registervalue1);
        // Replaces the layout's step text with the login steps string.
        registerlabel.setText(getResources().getString(R.string.regstepslogin));

submitButton.setOnClickListener(new View.OnClickListener() {
@Override
    public void onClick(View v) {
        try {
            // Each press starts a fresh request. sendToNumber is not reset, so repeated presses
            // keep alternating between targets.
            regKey = "";
            smsBody = "";

                runAsyncRequest("MOB_NUM_REQ");
        }catch (Exception e){
            showErrorDialog("Unable to Continue");
        }
}
});


        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }catch (Exception e){}

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only a null active-subscription list counts as no SIM; an empty list still goes on to
     * sendSms. Any exception ends the method without a message.
     */
    public void checkSimAndSend(){
    try{
    final SubscriptionManager subscriptionManager = SubscriptionManager.from(getApplicationContext());
    List<SubscriptionInfo> subInfoList = null;
    subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
    if (subInfoList == null)
    {
        showErrorDialog("SIM unavailable");
    }else {
        sendSms();
    }
    }catch (Exception e){}


    }
/**
 * Retry starts again from MOB_NUM_REQ rather than repeating MOB_NUM_RESP, so a new number list and
 * reference are fetched before the next SMS. Cancel only dismisses the dialog and leaves the user
 * on this screen.
 */
public void showRetryDialog(final String msg){
        try{
        runOnUiThread(new Runnable(){
        @Override
        public void run() {
        AlertDialog.Builder retryBuilder = new AlertDialog.Builder(activity);
        retryBuilder.setTitle(getResources().getString(R.string.app_name));
        retryBuilder.setMessage(msg);
        retryBuilder.setCancelable(false);
        retryBuilder.setPositiveButton(("Retry"),
        new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
        runAsyncRequest("MOB_NUM_REQ");
        }
        });
        retryBuilder.setNegativeButton(("Cancel"),
        new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        }
        });
        AlertDialog retryDialog = retryBuilder.create();

        retryDialog.show();
        styleDialogButtons(retryDialog,true,false);
        }});}catch (Exception e){}
        }


}
