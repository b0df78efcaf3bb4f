/*
 * Read-only order status reply with no setters, so its two fields get values only through
 * reflection-based deserialization.
 */
package com.belnoza.model;

/**
 * 订单状态查询结果。status：1 已支付，2 失败，其他为处理中。
 */
public class OrderStatus {

    private long status;
    private String message;

    public long getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
