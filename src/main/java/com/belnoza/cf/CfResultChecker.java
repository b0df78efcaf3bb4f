/*
 * Turns the result Intent for request code 9919 into a JSON string of its string extras and hands
 * it to the listener stored in PaymentManager.cashfreeCallback. A false return lets the caller
 * handle other results itself.
 */
package com.belnoza.cf;

import android.content.Intent;
import android.os.Bundle;

import com.belnoza.handler.PaymentManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关支付结果（请求码 9919）的处理。
 */
public class CfResultChecker {

    /**
     * 把网关的结果转成 JSON（全部字符串 extras）交给 PaymentManager.cashfreeCallback。
     *
     * @return true 已处理；请求码不是 9919、没有回调或没有数据时 false
     */
    public static boolean handleActivityResult(int requestCode, Intent data) {
        if (requestCode != 9919 || data == null) {
            return false;
        }
        CfPaymentListener listener = PaymentManager.cashfreeCallback;
        Bundle bundle = data.getExtras();
        if (listener == null || bundle == null) {
            return false;
        }
        Map<String, String> result = new HashMap<>();
        // Bundle.getString gives null for extras that are not strings, so only string extras reach
        // the JSON. For example, {orderId:"A1", txStatus:"SUCCESS", code:5} yields
        // {"orderId":"A1","txStatus":"SUCCESS"}.
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        listener.onCfPayResult(new JSONObject(result).toString());
        return true;
    }
}
