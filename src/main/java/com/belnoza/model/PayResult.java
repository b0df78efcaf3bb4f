/*
 * Immutable result of one payment: a status code, an order id, and an error that endPay and the
 * SDK callbacks attach to failures. The order id is null when a callback has none to give.
 */
package com.belnoza.model;

/**
 * 支付结果。status：0 取消，1 成功，2 处理中，3 失败。
 */
public class PayResult {

    private int status;
    private String orderId;
    private PayError error;

    public PayResult(int status, String orderId, PayError error) {
        this.status = status;
        this.orderId = orderId;
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public PayError getError() {
        return error;
    }
}
