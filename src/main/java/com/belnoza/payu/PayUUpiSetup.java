package com.belnoza.payu;

/**
 * PayU UPI SDK 的准备工作。
 * UPI SDK 1.5.3 在 Upi.makePayment 之前不需要任何初始化：商户 key 与支付数据都放在 UpiConfig 中，
 * 所以这里什么也不做。
 */
public class PayUUpiSetup {

    public PayUUpiSetup() {
    }
}
