/*
 * Starts a Paytm payment from the init Activity and falls back to the web payment page when no
 * activity can handle it. initPay chooses between the staging and production page URLs through the
 * shared isDebug flag. The host Activity must forward onActivityResult, which logs the result for
 * this helper's request code and ignores other codes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;

public class PaytmHelper {

    private static final String TAG = PaytmHelper.class.getSimpleName();

    /**
     * Links the transaction started in invokePaytm to the result handled in onActivityResult.
     */
    private static final int PAY_REQUEST_CODE = 10110;

    private static Context mCtx;
    private static boolean isDebug = false;

    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }

    /**
     * Always returns true; the flag only affects getUrl.
     */
    public static boolean initPay(boolean isDebug) {
        PaytmHelper.isDebug = isDebug;
        return true;
    }

    public static String getUrl() {
        // After initPay(true) the fallback opens the staging page; otherwise it opens the
        // production page.
        if (isDebug) {
            return "https://securegw-stage.paytm.in/theia/api/v1/showPaymentPage";
        }

        return "https://securegw.paytm.in/theia/api/v1/showPaymentPage";
    }

    public static void invoke() {
        DeviceHelper.showText("invoke");
    }

    public static void invokePaytm(final String amount, final String token, final String mid, final String orderId, final String callBackUrl){
        Log.i(TAG, "invokePaytm");
        try {
            // PaytmOrder takes the arguments in the order orderId, mid, token, amount,
            // callBackUrl, which differs from the order invokePaytm receives them.
            PaytmOrder paytmOrder = new PaytmOrder( orderId, mid, token, amount, callBackUrl );
            TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle bundle) {
                    if (bundle != null) {
                        Log.i(TAG, "Payment Transaction response " + bundle.toString());
                    }

                }

                @Override
                public void networkNotAvailable() {
                }

                @Override
                public void onErrorProceed(String message) {
                }

                public void clientAuthenticationFailed(String message) {
                }

                @Override
                public void someUIErrorOccurred(String message) {
                }

                public void onErrorLoadingWebPage(int code, String msg, String url) {
                }

                public void onBackPressedCancelTransaction() {
                }

                @Override
                public void onTransactionCancel(String message, Bundle bundle) {
                }

            });

            // mCtx must be an Activity. The result comes back through onActivityResult with
            // PAY_REQUEST_CODE.
            transactionManager.startTransaction((Activity)mCtx, PAY_REQUEST_CODE);
        }
        catch(ActivityNotFoundException ane){
            // Paytm app not available: fall back to the web payment page
            String data = "mid="+mid+"&txnToken="+token+"&orderId="+orderId;
            // Example: mid M, token T and order O open getUrl() plus "?mid=M&orderId=O", posting
            // the body "mid=M&txnToken=T&orderId=O". The values are joined exactly as given.
            DeviceHelper.openURL(getUrl()+"?mid="+mid+"&orderId="+orderId,
                    "Add Cash", "post", data);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        String result = "";
        if(requestCode==PAY_REQUEST_CODE && data!=null){
            // If either extra is missing, string concatenation inserts the text "null" in its
            // place. The result is only logged.
            result = data.getStringExtra("nativeSdkForMerchantMessage")
                    + data.getStringExtra("response");
            Log.i(TAG, result);
        }
    }
}
