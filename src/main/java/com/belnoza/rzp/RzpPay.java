/*
 * Turns Razorpay Checkout callbacks into PayHandler results: success is reported as success, the
 * user's cancel as cancel, and any other code as status 3 with a PayError holding msg.
 */
package com.belnoza.rzp;

import com.belnoza.handler.PayHandler;
import com.belnoza.model.PayError;
import com.razorpay.Checkout;

/**
 * Razorpay Checkout 的结果，交给 PayHandler。
 */
public class RzpPay {

    public static void onPaymentSuccess(String paymentId) {
        PayHandler.sendSuccessResult(null);
    }

    /**
     * 用户取消（Checkout.PAYMENT_CANCELED）为取消，其他为失败。
     */
    public static void onPaymentError(int code, String msg) {
        if (code == Checkout.PAYMENT_CANCELED) {
            PayHandler.sendCancelResult(null);
        } else {
            PayHandler.sendInnerPayResult(3, null, new PayError(7, msg));
        }
    }
}
