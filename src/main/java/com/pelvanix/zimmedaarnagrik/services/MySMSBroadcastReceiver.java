/*
 * Takes SMS Retriever broadcasts and passes on the first four digits in a row found in the
 * message. The code goes to the listener set through initOTPListener, and a timeout status goes to
 * onOTPTimeOut. Until a listener is set, every broadcast is ignored.
 */
package com.pelvanix.zimmedaarnagrik.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's broadcast and hands the 4-digit OTP in the message to the listener.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    private OTPReceiveListener otpListener;

    public void initOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with another action, or those that arrive before initOTPListener, are
        // dropped.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpListener == null) return;
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // find takes the first four digits in a row. A message holding 123456 gives
                // "1234", and a message with no such digits sends nothing.
                Matcher otp = Pattern.compile("\\d{4}").matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                if (otp.find()) otpListener.onOTPReceived(otp.group());
                break;
            // Status codes other than success and timeout fall through the switch and do nothing.
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();
    }
}
