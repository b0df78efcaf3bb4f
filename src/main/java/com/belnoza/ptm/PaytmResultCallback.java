/*
 * Maps Paytm transaction callbacks to PayHandler results. Only onTransactionResponse reads an
 * order id, from the ORDERID extra; every other callback sends null. No network and page-load
 * failures use error code 1, other SDK errors use code 7, and both back press and explicit cancel
 * are reported as cancel.
 */
package com.belnoza.ptm;

import android.os.Bundle;

import com.belnoza.handler.PayHandler;
import com.belnoza.model.PayError;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

/**
 * Paytm SDK 的交易回调，结果交给 PayHandler。
 */
public class PaytmResultCallback implements PaytmPaymentTransactionCallback {

    /**
     * STATUS：TXN_SUCCESS 成功，PENDING 处理中，其他为失败（RESPMSG 为原因）。
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        // A null bundle has no status to read, so it is reported as a failure with code 7.
        if (bundle == null) {
            PayHandler.sendInnerPayResult(3, null, new PayError(7, "empty response"));
            return;
        }
        String status = bundle.getString("STATUS");
        String orderId = bundle.getString("ORDERID");
        // The comparison is exact and case-sensitive. For example, STATUS "TXN_FAILURE" with
        // RESPMSG "Insufficient balance" falls to the else branch and gives status 3 with
        // PayError(4, that message).
        if ("TXN_SUCCESS".equals(status)) {
            PayHandler.sendSuccessResult(orderId);
        } else if ("PENDING".equals(status)) {
            PayHandler.sendPendingResult(orderId);
        } else {
            PayHandler.sendInnerPayResult(3, orderId, new PayError(4, bundle.getString("RESPMSG")));
        }
    }

    @Override
    public void networkNotAvailable() {
        PayHandler.sendInnerPayResult(3, null, new PayError(1, "network not available"));
    }

    @Override
    public void onErrorProceed(String message) {
        PayHandler.sendInnerPayResult(3, null, new PayError(7, message));
    }

    @Override
    public void clientAuthenticationFailed(String message) {
        PayHandler.sendInnerPayResult(3, null, new PayError(7, message));
    }

    @Override
    public void someUIErrorOccurred(String message) {
        PayHandler.sendInnerPayResult(3, null, new PayError(7, message));
    }

    /**
     * 网页加载失败（网络错误）。
     */
    @Override
    public void onErrorLoadingWebPage(int code, String msg, String url) {
        // code and url are not passed on; only msg reaches the error.
        PayHandler.sendInnerPayResult(3, null, new PayError(1, msg));
    }

    @Override
    public void onBackPressedCancelTransaction() {
        PayHandler.sendCancelResult(null);
    }

    /**
     * The message and bundle are ignored, and the cancel carries no order id.
     */
    @Override
    public void onTransactionCancel(String message, Bundle bundle) {
        PayHandler.sendCancelResult(null);
    }
}
