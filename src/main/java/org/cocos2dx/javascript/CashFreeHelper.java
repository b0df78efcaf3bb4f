/*
 * Starts Cashfree checkouts from parameters supplied by the caller. init keeps the first context.
 * initPay sets the debug flag, the app id and the stage string. Both invoke methods build the same
 * order map with the currency fixed to INR, make the same two preparatory calls, then pass the
 * map, token and stage to a_2. The UPI variant adds a payment mode and VPA and picks between two
 * start calls based on the array from a_2.e().f. onActivityResult only logs the string extras for
 * request code 9919, and each method prints and swallows its exceptions.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cashfree.pg.a_2;

import java.util.HashMap;
import java.util.Map;

public class CashFreeHelper {

    private static final String TAG = CashFreeHelper.class.getSimpleName();
    private static Context mCtx;
    /**
     * Until initPay runs, the helper uses debug mode and the "TEST" stage.
     */
    private static boolean isDebug = true;
    private static String mAppId = "YOUR_CASHFREE_APP_ID";
    private static String mStage = "TEST";

    private static final String STAGE_TEST = "TEST";
    private static final String STAGE_PROD = "PROD";

    /**
     * Only the first call stores a context; later calls keep the original.
     */
    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }

    public static void initPay(boolean isDebug, String appId) {
        CashFreeHelper.isDebug = isDebug;
        mAppId = appId;
        // For example, initPay(false, "id") sets the stage to "PROD", and initPay(true, "id") sets
        // it to "TEST".
        mStage = isDebug ? STAGE_TEST : STAGE_PROD;
    }


    //VPA非必须的情况入口
    public static void invokeOtherPay(String token, String orderId, String orderAmount, String phoneNum, String userEmail, String callBackUrl) {
        try {
            // A HashMap accepts null values, so a missing phone or email is passed on as null.
            Map<String, String> params = new HashMap<>();
            params.put("appId", mAppId);
            params.put("orderId", orderId);
            params.put("orderAmount", orderAmount);
            params.put("customerPhone", phoneNum);
            params.put("customerEmail", userEmail);
            params.put("orderCurrency", "INR");
            params.put("notifyUrl", callBackUrl);

            // invokeOtherPay and invokeUpiPay make these same two calls before starting a payment.
            a_2.e().k(0);
            a_2.e().j(true);

            // If mCtx is not an Activity, the cast throws, the catch below prints it, and no
            // payment starts.
            a_2.e().b((Activity) mCtx,
                    params,
                    token,
                    mStage,
                    "#784BD2",
                    "#FFFFFF",
                    true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    //VPA必须的情况入口
    public static void invokeUpiPay(String token, String orderId, String orderAmount, String phoneNum, String userEmail, String callBackUrl, String vpa) {
        // Millisecond timestamps, logged at error level, bracket the client lookup and the start
        // call.
        Log.e(TAG, "start time：" + System.currentTimeMillis());

        try {
            Map<String, String> params = new HashMap<>();
            params.put("appId", mAppId);
            params.put("orderId", orderId);
            params.put("orderAmount", orderAmount);
            params.put("customerPhone", phoneNum);
            params.put("customerEmail", userEmail);
            params.put("orderCurrency", "INR");
            params.put("notifyUrl", callBackUrl);
            // These two keys are the only difference from the map built in invokeOtherPay.
            params.put("paymentModes", "upi");
            params.put("upi_vpa", vpa);

            a_2.e().k(0);
            a_2.e().j(true);

            String[] apps = a_2.e().f(mCtx);

            Log.e(TAG, "getUpiClients time：" + System.currentTimeMillis());

            // Use the UPI flow when UPI clients are available, otherwise fall back to the generic checkout
            if (apps != null && apps.length > 0) {
                a_2.e().n((Activity) mCtx,
                        params,
                        token,
                        mStage);
            } else {
                a_2.e().b((Activity) mCtx,
                        params,
                        token,
                        mStage,
                        "#784BD2",
                        "#FFFFFF",
                        true);
            }

            Log.e(TAG, "end time：" + System.currentTimeMillis());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9919 is the only request code handled; results arrive only when data is non-null and
        // init has run.
        if (requestCode == 9919) {
            if (data != null && mCtx != null) {
                try {
                    Log.d(TAG, "ReqCode : 9919");
                    Log.d(TAG, "API Response : ");
                    //Prints all extras.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            // Bundle.getString returns null for non-string values, so only string
                            // extras are logged.
                            if (bundle.getString(key) != null) {
                                Log.d(TAG, key + " : " + bundle.getString(key));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
