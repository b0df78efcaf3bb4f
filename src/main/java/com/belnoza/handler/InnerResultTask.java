/*
 * Carries one intermediate payment outcome (code, order id, error), fixed at construction, and
 * forwards it to PayHandler.innerResultListener when run. PayHandler.sendInnerPayResult posts it
 * on the main-thread handler. Unlike FinalResultTask it does not reset shared state, so several of
 * these can be delivered in one session.
 */
package com.belnoza.handler;

import com.belnoza.BelnoZaResultListener;
import com.belnoza.model.PayError;

/**
 * 在主线程分发支付流程内的回调结果。
 */
public class InnerResultTask implements Runnable {

    public final int code;
    public final String orderId;
    public final PayError error;

    public InnerResultTask(int code, String orderId, PayError error) {
        this.code = code;
        this.orderId = orderId;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            // The listener is read at run time, so a reset() between posting and running leaves it
            // null and the result is dropped.
            BelnoZaResultListener listener = PayHandler.innerResultListener;
            if (listener == null) {
                return;
            }

            // 0 取消，1 成功，2 处理中，3 失败
            switch (this.code) {
                case 0:
                    listener.onBackPressedCancel(this.orderId);
                    break;
                case 3:
                    listener.onPayError(this.orderId, error);
                    break;
                case 1:
                    listener.onPaySuccess(this.orderId);
                    break;
                case 2:
                    listener.onTranPending(this.orderId);
                    break;
                // Codes outside 0–3 are ignored without any callback.
                default:
                    break;
            }
        } catch (Exception e) {
            PayHandler.logException(e);
        }
    }

}
