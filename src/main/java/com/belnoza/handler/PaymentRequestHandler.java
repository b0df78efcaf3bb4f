/*
 * Handles the server's reply to the payment menu request for one order. On success the JSON list
 * becomes PaymentManager.menuOptions and the payment page is started with the order in its Intent.
 * Every failure path ends the payment through endPay.
 */
package com.belnoza.handler;

import android.app.Activity;
import android.content.Intent;

import com.belnoza.BelnoZaOptionActivity;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOption;
import com.belnoza.model.PayResult;
import com.belnoza.network.NetworkCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * 支付菜单请求的回调：成功时保存菜单并打开付款页，失败时结束支付。
 */
public class PaymentRequestHandler implements NetworkCallback {

    private final Activity activity;
    private final BelnoZaOrder order;

    public PaymentRequestHandler(Activity activity, BelnoZaOrder order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Error codes by cause: network failure is 1, a non-2xx reply is 5, and a parse or launch
        // exception is 7.
        endPay(new PayError(1, e.getMessage()));
    }

    @Override
    public void onHttpError(long httpCode, String msg) {
        endPay(new PayError(5, msg));
    }

    @Override
    public void onSuccess(String body) {
        try {
            List<PayOption> options = new Gson().fromJson(body, new TypeToken<List<PayOption>>() {
            }.getType());
            // The menu is stored before the page starts, so anything that reads
            // PaymentManager.menuOptions after launch sees the new list. The loading UI is hidden
            // before the page opens.
            PaymentManager.menuOptions = options;
            PaymentManager.dismissLoading();
            Intent intent = new Intent(activity, BelnoZaOptionActivity.class);
            intent.putExtra(BelnoZaOptionActivity.PAY_ORDER, order);
            activity.startActivity(intent);
        } catch (Exception e) {
            PayHandler.logException(e);
            endPay(new PayError(7, e.getMessage()));
        }
    }

    /**
     * 关闭加载弹窗，以失败结果结束支付
     */
    private void endPay(PayError error) {
        PaymentManager.dismissLoading();
        // Status 3 is failed in PayResult's codes. The result is stored on PayHandler before
        // dispatchFinalResult is called.
        PayHandler.payResult = new PayResult(3, order.getOrderId(), error);
        PayHandler.dispatchFinalResult();
    }
}
