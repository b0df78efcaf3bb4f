/*
 * Opens Razorpay checkout for an order and logs the payment outcome. init keeps the first context,
 * which must be an Activity because invokePay casts it; initPay stores the key id that invokePay
 * passes to the checkout, so it should run first. invokePay posts its work to the main looper and
 * reports failures only to the log.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.brpoker.star.R;
import com.razorpay.Checkout;

import org.json.JSONObject;

public class RazorpayHelper {

    private static final String TAG = RazorpayHelper.class.getSimpleName();
    private static Context mCtx;
    private static WebView webView;
    private static final int PAY_REQUEST_CODE = 10130;
    private static boolean isDebug = false;
    private static String apiKeyId = "";

    public static void init(Context context) {
        if (mCtx == null) {
            mCtx = context;
        }
    }

    public static void initPay(boolean debug, String key){
        isDebug = debug;
        apiKeyId = key;
    }

    /**
     * amount is passed to the options unchanged, so its unit and format must match what the
     * checkout expects for INR. Exceptions from posting or from opening the checkout are logged
     * and not reported to the caller.
     */
    public static void invokePay(final String amount, final String orderId, final String name) {
        Log.w(TAG, "invokeRazorpay:" + amount + ", " + orderId + ", " + name);
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checkout opens UI, so it runs inside the posted Runnable on the main
                        // thread; preload is called right before each open.
                        Checkout.preload(mCtx);
                        Checkout checkout = new Checkout();
                        checkout.setKeyID(apiKeyId);
                        checkout.setImage(R.mipmap.ic_launcher);
                        Activity activity = (Activity) mCtx;
                        JSONObject options = new JSONObject();
                        options.put("name", name);
                        options.put("order_id", orderId);
                        options.put("currency", "INR");
                        options.put("amount", amount);
                        checkout.open(activity, options);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    public static void onPaymentError(int code, String response) {
        try {
            Log.e(TAG, "Payment failed: " + code + " " + response);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Both result callbacks only log; nothing here notifies the game of the payment outcome.
     */
    public static void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.e(TAG, "Payment Successful: " + razorpayPaymentID);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }


}
