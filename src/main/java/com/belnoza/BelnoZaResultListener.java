package com.belnoza;

import com.belnoza.model.PayError;

/**
 * 支付结果监听器：商户（对外）与付款页（对内）共用。
 */
public interface BelnoZaResultListener {

    /**
     * 用户返回取消支付
     */
    void onBackPressedCancel(String orderId);

    /**
     * 支付失败
     */
    void onPayError(String orderId, PayError error);

    /**
     * 支付成功
     */
    void onPaySuccess(String orderId);

    /**
     * 支付处理中
     */
    void onTranPending(String orderId);
}
