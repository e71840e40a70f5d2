package com.mobile.canaraepassbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.OtpListener;
import unnamed.OtpValidator;

/**
 * Handles SMS Retriever broadcasts. A code is forwarded only when it validates, a listener is
 * registered and an OTP screen (EbookOtpActivity or EbookOtpLogin) is active.
 */
public class IncomingSms extends BroadcastReceiver {
    public static OtpListener listener = null;
    public static String smsSender = null;
    public String otp = "";

    /**
     * A single static listener is kept, so a later registration replaces the earlier one.
     */
    public static void registerListener(OtpListener l, String sndr) {
        listener = l;
        smsSender = sndr;
    }

    // Returns the first six-digit number in the message, or an empty string
    public static String extractOtp(String data) {
        // The pattern has no boundaries, so longer digit runs also match. For example, "1234567"
        // gives "123456".
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(data);
        String val = "";
        if (matcher.find()) {
            val = matcher.group(0);
        }
        return val;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Only SUCCESS is handled, and every other status is silently ignored.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    otp = extractOtp(message);
                    if (OtpValidator.isValidOtp(otp) && listener != null && (EbookOtpActivity.isActive() || EbookOtpLogin.isActive())) {
                        listener.onOtpReceived(otp);
                    }
                    break;
            }
        }
    }
}
