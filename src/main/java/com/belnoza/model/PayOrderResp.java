/*
 * Reply of the order creation request, deserialized from the server's JSON. Most fields have only
 * getters; name, email, product info, code and package name also have setters. RazorpayRunnable
 * builds its checkout from appId, orderId, amount, name, phone and email.
 * PayUCheckoutResultListener reports with orderId and answers hash requests from hashes.
 */
package com.belnoza.model;

import java.util.Map;

/**
 * 下单接口的返回数据
 */
public class PayOrderResp {

    // 渠道：payu / cashfree / paytm ...
    private String payChannel;
    // link 为网页支付，其他为拉起 app / SDK 支付
    private String payType;
    private String url;
    private String upiUrl;
    /**
     * Reported with every PayU CheckoutPro result and passed to Razorpay as order_id.
     */
    private String orderId;
    /**
     * Used as the Razorpay key id by RazorpayRunnable.
     */
    private String appId;
    private String mid;
    private String txnToken;
    private String hash;
    private String callback;
    private String phone;
    private String name;
    private String email;
    private String productInfo;
    private String code;
    private String packageName;
    /**
     * Passed unchanged to Razorpay as the amount option.
     */
    private long amount;
    // PayU 的 hash 名称 -> hash
    private Map<String, String> hashes;

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayType() {
        return payType;
    }

    public String getUrl() {
        return url;
    }

    public String getUpiUrl() {
        return upiUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getMid() {
        return mid;
    }

    public String getTxnToken() {
        return txnToken;
    }

    public String getHash() {
        return hash;
    }

    public String getCallback() {
        return callback;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * When the reply has no hashes this is null, and PayUCheckoutResultListener then returns a
     * null hash for every name.
     */
    public Map<String, String> getHashes() {
        return hashes;
    }
}
