/*
 * Public entry points of the payment SDK: one selects the backend base URL, the other validates a
 * merchant order and requests the payment menu. startPay resets PayHandler and stores the listener
 * before anything else, so even a validation failure reaches that listener. A valid order triggers
 * a menu request whose response PaymentRequestHandler handles.
 */
package com.belnoza;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belnoza.handler.PayHandler;
import com.belnoza.handler.PaymentManager;
import com.belnoza.handler.PaymentRequestHandler;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;
import com.belnoza.model.PayResult;
import com.belnoza.network.NetworkClient;
import com.belnoza.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BelnoZaSDK {

    /**
     * 对外提供切换到测试环境的接口
     */
    public static void setDebugMode(boolean debug) {
        // Changes the static base URL that startPay's menu request reads, so call it before
        // startPay for it to take effect.
        NetworkClient.baseUrl = debug ? "https://staging.example" : "https://prod.example";
    }

    /**
     * 对外提供唤起收银台的接口
     *
     * @param activity        商户宿主
     * @param payOrder        商户订单
     * @param resultListener  支付结果监听器
     */
    public static void startPay(Activity activity, BelnoZaOrder payOrder, int styleId, BelnoZaResultListener resultListener) {

        PayHandler.reset();
        PayHandler.resultListener = resultListener;

        String errorMessage = "";
        boolean error = false;
        // Checks run in order and only the first failure is reported; an amount of zero or less is
        // rejected with the "empty" message.
        if (activity == null) {
            error = true;
            errorMessage = "The activity is null.";
        } else if (payOrder == null) {
            error = true;
            errorMessage = "The PayOrder obj is null.";
        } else if (TextUtils.isEmpty(payOrder.getAppid())) {
            error = true;
            errorMessage = "The appid can not be empty.";
        } else if (TextUtils.isEmpty(payOrder.getOrderId())) {
            error = true;
            errorMessage = "The orderId can not be empty.";
        } else if (TextUtils.isEmpty(payOrder.getUserId())) {
            error = true;
            errorMessage = "The userId can not be empty.";
        } else if (payOrder.getAmount() <= 0) {
            error = true;
            errorMessage = "The amount can not be empty.";
        }

        if (error) {
            Log.e("BelnoZaSDK", errorMessage);
            // Invalid input is answered at once with result 3 and PayError code 8, and no network
            // call is made.
            String orderId = payOrder == null ? "" : payOrder.getOrderId();
            PayHandler.payResult = new PayResult(3, orderId, new PayError(8, errorMessage));
            PayHandler.dispatchFinalResult();
            return;
        }

        // 初始化
        PaymentManager.init(activity);

        payOrder.setPackageName(activity.getPackageName());
        payOrder.setPlatform("android");

        // 获取支付菜单
        LoadingDialog optionDialog = PaymentManager.loadingDialog;
        // Any dialog left in PaymentManager is dismissed and replaced, so only one shared loading
        // dialog is tracked.
        if (optionDialog != null) {
            optionDialog.dismiss();
            PaymentManager.loadingDialog = null;
        }
        optionDialog = new LoadingDialog(activity);
        PaymentManager.loadingDialog = optionDialog;
        optionDialog.show();

        NetworkClient networkClient = NetworkClient.getInstance();
        String appId = payOrder.getAppid();
        String packageName = payOrder.getPackageName();
        PaymentRequestHandler callback = new PaymentRequestHandler(activity, payOrder);
        try {
            // Request body, for example {"appid":"A","packageName":"com.x","version":"1.0.4"}; if
            // a JSONException occurs it is only logged and no request is sent.
            String body = new JSONObject().put("appid", appId).put("packageName", packageName).put("version", "1.0.4")
                    .toString();
            networkClient.post(NetworkClient.baseUrl + "/menu/getMenuList", networkClient.buildBody(body), callback);
        } catch (JSONException e) {
            PayHandler.logException(e);
        }

    }

}
