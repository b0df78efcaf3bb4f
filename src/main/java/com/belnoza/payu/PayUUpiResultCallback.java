/*
 * Maps PayU UPI SDK callbacks to PayHandler results. None of these callbacks gives an order id, so
 * every result is sent with null. Termination and back approval both count as cancel, failure uses
 * code 4 with the PayU response, and UPI errors use code 7.
 */
package com.belnoza.payu;

import com.belnoza.handler.PayHandler;
import com.belnoza.handler.PaymentManager;
import com.belnoza.model.PayError;
import com.payu.upisdk.callbacks.PayUUPICallback;

/**
 * PayU UPI SDK（Upi.makePayment）的支付回调，结果交给 PayHandler。
 * 创建时登记为 PaymentManager.payuCallback，支付结束后由 PayHandler.reset 释放。
 */
public class PayUUpiResultCallback extends PayUUPICallback {

    /**
     * Registering in the constructor makes the newest instance the one PaymentManager holds, and
     * any earlier instance is simply replaced.
     */
    public PayUUpiResultCallback() {
        PaymentManager.payuCallback = this;
    }

    @Override
    public void onPaymentSuccess(String payuResponse, String merchantResponse) {
        // The response strings are not inspected, so any success callback counts as success.
        PayHandler.sendSuccessResult(null);
    }

    @Override
    public void onPaymentFailure(String payuResponse, String merchantResponse) {
        PayHandler.sendInnerPayResult(3, null, new PayError(4, payuResponse));
    }

    /**
     * 支付被终止（用户取消）。
     */
    @Override
    public void onPaymentTerminate() {
        PayHandler.sendCancelResult(null);
    }

    /**
     * 用户确认返回，放弃支付。
     */
    @Override
    public void onBackApprove() {
        PayHandler.sendCancelResult(null);
    }

    @Override
    public void onUpiErrorReceived(int code, String errorMessage) {
        // The numeric error code is dropped; only the message reaches PayError.
        PayHandler.sendInnerPayResult(3, null, new PayError(7, errorMessage));
    }
}
