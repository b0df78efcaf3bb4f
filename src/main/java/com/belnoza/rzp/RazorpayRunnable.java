/*
 * Opens Razorpay Checkout from an order creation reply. run preloads Checkout, sets the key,
 * builds the options JSON with a nested prefill object, and opens the payment on the given
 * Activity. Any exception during setup or open is logged and sent as a failure with code 7 and a
 * null order id.
 */
package com.belnoza.rzp;

import android.app.Activity;

import com.belnoza.handler.PayHandler;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOrderResp;
import com.razorpay.Checkout;

import org.json.JSONObject;

/**
 * 在主线程打开 Razorpay Checkout。结果回到打开它的 Activity（PaymentResultListener），再交给 RzpPay。
 */
public class RazorpayRunnable implements Runnable {

    private final Activity activity;
    private final PayOrderResp resp;

    public RazorpayRunnable(Activity activity, PayOrderResp resp) {
        this.activity = activity;
        this.resp = resp;
    }

    /**
     * Key 为下单响应的 appId，order_id 为 Razorpay 的订单号，金额原样传入，币种 INR。
     */
    @Override
    public void run() {
        try {
            Checkout.preload(activity.getApplicationContext());
            Checkout checkout = new Checkout();
            checkout.setKeyID(resp.getAppId());
            JSONObject prefill = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a missing phone
            // or email is simply left out of prefill.
            prefill.put("contact", resp.getPhone());
            prefill.put("email", resp.getEmail());
            JSONObject options = new JSONObject();
            // A null name is likewise left out of the options rather than sent as null.
            options.put("name", resp.getName());
            options.put("order_id", resp.getOrderId());
            options.put("currency", "INR");
            options.put("amount", resp.getAmount());
            options.put("prefill", prefill);
            checkout.open(activity, options);
        } catch (Exception e) {
            PayHandler.logException(e);
            PayHandler.sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }
}
