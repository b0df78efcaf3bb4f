package com.belnoza.cf;

import com.belnoza.model.PayOption;

import java.util.List;

/**
 * 网关（Cashfree）的回调：支付结果与已安装的 UPI 应用。
 */
public interface CfPaymentListener {

    /**
     * 网关的支付结果
     *
     * @param json 结果 Intent 的全部字符串 extras（orderId、txStatus、txMsg ...）
     */
    void onCfPayResult(String json);

    /**
     * 已安装的 UPI 应用，每个一个 "upi_intent" 选项。
     */
    void onUpiClientCallback(List<PayOption> options);
}
