/*
 * Starts a Paytm payment by handing the order data to the installed Paytm app, and falls back to
 * the hosted payment page in the web view when that app's activity cannot be started. init stores
 * the activity context that invokePay casts and uses, and initPay chooses the staging or
 * production gateway URL for the fallback. The installed app's version, compared with 8.6.0,
 * decides which activity is targeted and how the extras are laid out.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

public class DokyPayHelper {
    /**
     * Passed to startActivityForResult so this payment's result can be told apart from other
     * activity results.
     */
    private static final int PAY_REQUEST_CODE = 10120;
    private static final String TAG = "DokyPayHelper";
    private static Context mCtx;
    private static WebView webView;
    private static boolean isDebug;

    /**
     * Returns the versionName of package net.one97.paytm, or null when it is not installed.
     */
    private static String getPayVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo("net.one97.paytm", PackageManager.GET_ACTIVITIES);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Paytm app not installed");
        }
        return null;
    }
    public static String getUrl() {
        // isDebug starts false, so the production gateway is used unless initPay(true) ran.
        if (isDebug) {
            return "https://securegw-stage.paytm.in/theia/api/v1/showPaymentPage";
        } else {
            return "https://securegw.paytm.in/theia/api/v1/showPaymentPage";
        }
    }
    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }
    public static void initPay(boolean debug) {
        isDebug = debug;
    }
    public static void invoke() {
        DeviceHelper.showText("invoke");
    }

    /**
     * Versions below 8.6.0 get the AJRJarvisSplash entry with a Bundle under "bill" holding the
     * amount as a double; other versions get AJRRechargePaymentActivity with flat extras and the
     * amount as a string. When the app is missing, payVersion is null, versionCompare returns 1,
     * and the newer branch is built. Its launch then throws ActivityNotFoundException, which opens
     * the web page and POSTs mid, txnToken and orderId.
     */
    public static void invokePay(final String amount, final String txnToken, final String mId, final String orderId, final String callBackUrl) {
        try {
            String payVersion = getPayVersion(mCtx);
            Intent intent = new Intent();
            if (versionCompare(payVersion, "8.6.0") < 0) {
                Bundle bundle = new Bundle();
                bundle.putDouble("nativeSdkForMerchantAmount", Double.valueOf(amount));
                bundle.putString("orderid", orderId);
                bundle.putString("txnToken", txnToken);
                bundle.putString("mid", mId);
                intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
                intent.putExtra("paymentmode", 2);
                intent.putExtra("bill", bundle);
            } else {
                intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"));
                intent.putExtra("paymentmode", 2);
                intent.putExtra("enable_paytm_invoke", true);
                intent.putExtra("paytm_invoke", true);
                intent.putExtra("price", amount);
                intent.putExtra("nativeSdkEnabled", true);
                intent.putExtra("orderid", orderId);
                intent.putExtra("txnToken", txnToken);
                intent.putExtra("mid", mId);
            }
            ((Activity) mCtx).startActivityForResult(intent, PAY_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            DeviceHelper.openURL(getUrl() + "?mid=" + mId + "&orderId=" + orderId, "Add Cash", "post", "mid=" + mId + "&txnToken=" + txnToken + "&orderId=" + orderId);
        }
    }
    public static void invokePaytm(final String amount, final String txnToken, final String mId, final String orderId) {
        invokePay(amount, txnToken, mId, orderId, null);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * Skips equal leading parts, then compares the first differing part as a number: "8.10.2"
     * against "8.6.0" gives 1, since 10 > 6. If one version is a prefix of the other, the longer
     * one wins, so "8.6" against "8.6.0" gives -1. A null or empty side gives 1.
     */
    private static int versionCompare(String str1, String str2) {
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return 1;
        }
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        while (i < vals1.length && i < vals2.length && vals1[i].equalsIgnoreCase(vals2[i])) {
            i++;
        }
        if (i < vals1.length && i < vals2.length) {
            // A non-numeric differing part, such as "0b", makes Integer.valueOf throw
            // NumberFormatException.
            return Integer.signum(Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])));
        } else {
            return Integer.signum(vals1.length - vals2.length);
        }
    }
}
