/*
 * The Cocos2d-x host activity for the app. onCreate hands the activity to each helper's init right
 * after super.onCreate; Adjust alone receives the Application. Later lifecycle, activity-result,
 * permission and Razorpay payment callbacks are forwarded to the helpers that take them. The order
 * in which the helpers get each call is fixed by the sequence of the statements.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.razorpay.PaymentResultListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's start. Every helper keeps this activity as its context, and it forwards activity
 * results, permission results and lifecycle calls to the helpers.
 */
public class AppActivity extends Cocos2dxActivity implements PaymentResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceHelper.init(this);
        PermissionHelper.init(this);
        PhotoHelper.init(this);
        SmsHelper.init(this);
        FacebookHelper.init(this);
        FirebaseHelper.init(this);
        ByPayHelper.init(this);
        CashFreeHelper.init(this);
        PaytmHelper.init(this);
        DokyPayHelper.init(this);
        RazorpayHelper.init(this);
        PayUmoneyHelper.init(this);
        FeedbackHelper.init(this);
        MiPushHelper.init(this);
        AdjustHelper.init(getApplication());
        GpInstallReferrerHelper.startConnect(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only FirebaseHelper hears onStart, while AdjustHelper alone gets onResume and onPause.
        FirebaseHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdjustHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdjustHelper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is offered to all eight helpers below, one after another. Nothing here
        // chooses a single helper by requestCode.
        PhotoHelper.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        ByPayHelper.onActivityResult(requestCode, resultCode, data);
        CashFreeHelper.onActivityResult(requestCode, resultCode, data);
        PaytmHelper.onActivityResult(requestCode, resultCode, data);
        DokyPayHelper.onActivityResult(requestCode, resultCode, data);
        PayUmoneyHelper.onActivityResult(requestCode, resultCode, data);
        PayHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PermissionHelper receives permission results.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Razorpay Checkout calls back the activity that opened it. */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        RazorpayHelper.onPaymentSuccess(razorpayPaymentID);
    }

    @Override
    public void onPaymentError(int code, String response) {
        // code and response reach RazorpayHelper unchanged, so telling a cancel from a failure is
        // left to it.
        RazorpayHelper.onPaymentError(code, response);
    }
}
