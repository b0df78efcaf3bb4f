/*
 * Maps PayU CheckoutPro callbacks to PayHandler results for the order reply given at construction,
 * and answers the SDK's hash requests from that reply's hashes map. Every result carries resp's
 * order id. Failures use code 4 with the SDK response as text, and SDK errors use code 7 with the
 * error message.
 */
package com.belnoza.payu;

import android.webkit.WebView;

import com.belnoza.handler.PayHandler;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOrderResp;
import com.payu.base.models.ErrorResponse;
import com.payu.checkoutpro.utils.PayUCheckoutProConstants;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;
import java.util.Map;

/**
 * PayU CheckoutPro 的支付回调，结果交给 PayHandler；所需的哈希取自下单响应。
 */
public class PayUCheckoutResultListener implements PayUCheckoutProListener {

    private final PayOrderResp resp;

    public PayUCheckoutResultListener(PayOrderResp resp) {
        this.resp = resp;
    }

    @Override
    public void onPaymentSuccess(Object response) {
        PayHandler.sendSuccessResult(resp.getOrderId());
    }

    @Override
    public void onPaymentFailure(Object response) {
        // The SDK response object is turned into text with String.valueOf, so a null response
        // becomes "null".
        PayHandler.sendInnerPayResult(3, resp.getOrderId(), new PayError(4, String.valueOf(response)));
    }

    @Override
    public void onPaymentCancel(boolean isTxnInitiated) {
        // Cancel is reported whether or not a transaction was started, because isTxnInitiated is
        // not read.
        PayHandler.sendCancelResult(resp.getOrderId());
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        PayHandler.sendInnerPayResult(3, resp.getOrderId(), new PayError(7, errorResponse.getErrorMessage()));
    }

    @Override
    public void setWebViewProperties(WebView webView, Object bank) {
        // 使用 SDK 默认的 WebView 设置
    }

    /**
     * SDK 需要某个哈希时调用：map 的 hashName 指明哈希名，从下单响应的 hashes 中取出，
     * 以 {hashName: hash} 交回 SDK。
     */
    @Override
    public void generateHash(HashMap<String, String> map, PayUHashGenerationListener listener) {
        String hashName = map.get(PayUCheckoutProConstants.CP_HASH_NAME);
        Map<String, String> hashes = resp.getHashes();
        HashMap<String, String> result = new HashMap<>();
        // A name missing from the map, or a null map, yields {hashName: null}. For example,
        // hashName "payment_hash" with hashes {payment_hash: "ab12"} hands back {payment_hash:
        // "ab12"}.
        result.put(hashName, hashes != null ? hashes.get(hashName) : null);
        listener.onHashGenerated(result);
    }
}
