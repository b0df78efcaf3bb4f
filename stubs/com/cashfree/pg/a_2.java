/*
 * Stand-in for the card/UPI gateway's payment service (com.cashfree.pg.a_2 of the gateway's
 * obfuscated Android client, which no package registry serves). Only the members the app calls are
 * here. Every pay call (a, b, d, h, n) opens CheckoutStandInActivity for result 9919 on the
 * activity it gets, carrying the params, token, stage and the call kind; that activity answers at
 * once with the order unpaid unless a test sets CheckoutStandInActivity.txStatus.
 */
package com.cashfree.pg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a_2 {

    /** 支付结果的请求码 */
    public static final int REQUEST_CODE = 9919;

    private static a_2 instance;

    // i(): the UPI app the next UPI call (n) opens
    private String upiPackage;
    // j(): ask before leaving the checkout
    private boolean confirmOnExit;
    // k(): orientation of the checkout
    private int orientation;

    /**
     * The one service instance (settings made with i, j, k hold for later calls).
     */
    public static a_2 e() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(Activity activity, Map<String, String> params, String token, String stage) {
        start(activity, "a", params, token, stage, new Intent());
    }

    /**
     * The generic checkout, with its two colours and whether the order id is hidden.
     */
    public void b(Activity activity, Map<String, String> params, String token, String stage,
                  String color1, String color2, boolean hideOrderId) {
        Intent intent = new Intent();
        intent.putExtra("color1", color1);
        intent.putExtra("color2", color2);
        intent.putExtra("hideOrderId", hideOrderId);
        start(activity, "b", params, token, stage, intent);
    }

    public void d(Activity activity, Map<String, String> params, String token, String stage) {
        start(activity, "d", params, token, stage, new Intent());
    }

    public void h(Activity activity, Map<String, String> params, String token, String stage) {
        start(activity, "h", params, token, stage, new Intent());
    }

    /**
     * The UPI flow: opens the app chosen with i(), which holds for this call only.
     */
    public void n(Activity activity, Map<String, String> params, String token, String stage) {
        Intent intent = new Intent();
        intent.putExtra("upiPackage", upiPackage);
        upiPackage = null;
        start(activity, "n", params, token, stage, intent);
    }

    /**
     * Package names of the installed UPI apps: those with an activity for ACTION_VIEW "upi://pay".
     * Empty when there is none.
     */
    public String[] f(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(intent, 0);
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo info : infos) {
            packages.add(info.activityInfo.packageName);
        }
        return packages.toArray(new String[0]);
    }

    public void i(String packageName) {
        upiPackage = packageName;
    }

    public void j(boolean confirmOnExit) {
        this.confirmOnExit = confirmOnExit;
    }

    public void k(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Opens the stand-in checkout for result 9919 with the call's params, token, stage and kind.
     */
    private void start(Activity activity, String kind, Map<String, String> params, String token,
                       String stage, Intent intent) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        intent.setClass(activity, CheckoutStandInActivity.class);
        intent.putExtra("kind", kind);
        intent.putExtra("params", bundle);
        intent.putExtra("token", token);
        intent.putExtra("stage", stage);
        intent.putExtra("confirmOnExit", confirmOnExit);
        intent.putExtra("orientation", orientation);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
