/*
 * Delivers the single final payment outcome to the external listener and then clears all shared
 * payment state. It reads PayHandler.payResult and PayHandler.resultListener when it runs, not
 * when it is posted, and maps the status code to one listener method.
 * PayHandler.dispatchFinalResult posts it on the main-thread handler.
 */
package com.belnoza.handler;

import com.belnoza.model.PayResult;

/**
 * 支付结果回调任务
 */
public class FinalResultTask implements Runnable {

    @Override
    public void run() {
        try {
            if (PayHandler.resultListener != null) {
                PayResult payResult = PayHandler.payResult;
                // A missing result is still reported, as a cancel with a null order id, so the
                // listener gets a callback either way.
                if (payResult == null) {
                    PayHandler.resultListener.onBackPressedCancel(null);
                    return;
                }
                // 0 取消，1 成功，2 处理中，3 失败
                switch (payResult.getStatus()) {
                    case 0:
                        PayHandler.resultListener.onBackPressedCancel(PayHandler.payResult.getOrderId());
                        break;
                    case 3:
                        PayHandler.resultListener.onPayError(PayHandler.payResult.getOrderId(), PayHandler.payResult.getError());
                        break;
                    case 1:
                        PayHandler.resultListener.onPaySuccess(PayHandler.payResult.getOrderId());
                        break;
                    case 2:
                        PayHandler.resultListener.onTranPending(PayHandler.payResult.getOrderId());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            PayHandler.logException(e);
        } finally {
            // Runs even when there is no listener or a callback throws. resultListener is null
            // afterwards, so any later dispatch posts nothing.
            PayHandler.reset();
        }
    }

}
