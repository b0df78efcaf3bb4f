/*
 * Reads a one-time code from an incoming SMS with the SMS Retriever API and passes it to the
 * game's JavaScript. init keeps the first context; registerSmsReceiver registers the receiver for
 * SMS_RETRIEVED_ACTION and starts the retriever, and unregisterSmsReceiver removes it. When a
 * message arrives with a success status, the receiver posts it to the main looper, where getCode
 * extracts a 6- or 4-digit number and sends it through RunJsHelper to the onOtpReceived callback.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsHelper {

    public static final String TAG = SmsHelper.class.getSimpleName();
    private static Context mCtx;

    /**
     * One receiver instance is shared by every registration, which lets unregisterSmsReceiver
     * remove it by identity.
     */
    private static BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BroadcastReceiver onReceive : " + intent.getAction());
            try {
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
                    // Only SUCCESS is handled; any other status, such as a timeout, is ignored and
                    // no code reaches the game.
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            String message = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            Log.i(TAG, "sms received");
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getCode(message);
                                }
                            });
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void init(Context context) {
        if(mCtx == null){
            mCtx = context;
        }
    }

    public static void registerSmsReceiver() {
        try {
            if (mCtx == null) return;
            // Unregisters first so repeated calls don't register the same receiver twice; when it
            // isn't registered, unregisterReceiver throws and unregisterSmsReceiver catches and
            // prints that.
            unregisterSmsReceiver();
            Log.i(TAG, "registerSmsReceiver");
            IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            mCtx.registerReceiver(smsVerificationReceiver, filter);

            // startSmsRetriever begins waiting for a matching message; the listeners only log
            // whether the start succeeded.
            Task<Void> task = SmsRetriever.getClient(mCtx).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.i(TAG, "sms task onSuccess : ");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.i(TAG, "sms task onFailure : " + e.getMessage());
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void unregisterSmsReceiver() {
        try {
            if (mCtx == null) return;
            Log.i(TAG, "unregisterSmsReceiver");
            mCtx.unregisterReceiver(smsVerificationReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void getCode(String msg) {
        try {
            // Tries six digits first, then four: "Code 123456, valid 10 min" gives 123456, while
            // "PIN 4821" only matches the four-digit pattern. The first run found wins, so
            // 12345678 yields 123456.
            String regEx = "(\\d{6})";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(msg);
            String result = null;
            if (m.find()) {
                result = m.group(0);
            } else {
                regEx = "(\\d{4})";
                p = Pattern.compile(regEx);
                m = p.matcher(msg);
                if (m.find()) {
                    result = m.group(0);
                }
            }
            Log.i(TAG, "code found: " + (result != null));
            // When neither pattern matches, nothing is sent to the game.
            if(result != null){
                RunJsHelper.RunJS(RunJsHelper.ON_OTP_RECEIVED, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
