/*
 * Holds static state shared across one payment: the server menu, the loading dialog, and the
 * current gateway and PayU callbacks, plus helpers that act on it. init gives CardStore its
 * private "belnoza_pay" SharedPreferences. getMenuId searches the stored menu, and loadUpiClients
 * uses it to tag each installed UPI app entry. createOrder and queryOrderStatus post JSON to the
 * payment server through NetworkClient, and onCfResult turns a gateway result into a PayHandler
 * send call. clearAll and releaseCallback drop the shared state between payments.
 */
package com.belnoza.handler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.belnoza.BelnoZaOptionActivity;
import com.belnoza.cf.CfPaymentListener;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOption;
import com.belnoza.network.NetworkCallback;
import com.belnoza.network.NetworkClient;
import com.belnoza.util.CardStore;
import com.belnoza.view.LoadingDialog;
import com.cashfree.pg.a_2;
import com.google.gson.Gson;
import com.payu.upisdk.callbacks.PayUUPICallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付流程的公共数据与请求：菜单、下单、查单、UPI 应用列表、网关结果。
 */
public class PaymentManager {

    // 加载中弹窗
    public static LoadingDialog loadingDialog;
    // 服务端返回的支付菜单
    public static List<PayOption> menuOptions;
    // 网关（cashfree）结果回调
    public static CfPaymentListener cashfreeCallback;
    // PayU UPI 结果回调
    public static PayUUPICallback payuCallback;

    /**
     * 初始化本地存储
     */
    public static void init(Activity activity) {
        CardStore.preferences = activity.getSharedPreferences("belnoza_pay", Context.MODE_PRIVATE);
    }

    /**
     * Hides the loading UI in both forms it can take: the progress view inside the payment page
     * when that page is the current inner listener, and the standalone dialog. The dialog is
     * nulled after dismissing, so a repeated call does nothing to it.
     */
    public static void dismissLoading() {
        if (PayHandler.innerResultListener instanceof BelnoZaOptionActivity) {
            ((BelnoZaOptionActivity) PayHandler.innerResultListener).loadingView.setVisibility(View.GONE);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 查找菜单（含子菜单）中指定支付方式的菜单 id
     *
     * @param option 支付方式
     * @return 菜单 id，找不到时为 -1
     */
    public static int getMenuId(String option) {
        // A null menu gives -1, the same as an option that is not found. option itself must be
        // non-null because equals is called on it.
        if (menuOptions == null) {
            return -1;
        }
        // The search goes only two levels deep: each top-level item, then its children, and the
        // first match in list order wins. For example, with [wallet(id 3, children [card(id 7)]),
        // card(id 9)], getMenuId("card") returns 7 and never reaches 9.
        for (PayOption item : menuOptions) {
            if (option.equals(item.getOption())) {
                return item.getId();
            }
            if (item.getChildList() != null) {
                for (PayOption child : item.getChildList()) {
                    if (option.equals(child.getOption())) {
                        return child.getId();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 下单
     */
    public static void createOrder(BelnoZaOrder order, NetworkCallback cb) {
        NetworkClient client = NetworkClient.getInstance();
        // Gson writes the order's fields by name and leaves out null ones by default. The response
        // goes straight to cb.
        String body = new Gson().toJson(order);
        client.post(NetworkClient.baseUrl + "/order/create", client.buildBody(body), cb);
    }

    /**
     * 查询订单状态
     */
    public static void queryOrderStatus(String orderId, NetworkCallback cb) {
        NetworkClient client = NetworkClient.getInstance();
        try {
            // The key is a constant and the value a string, so put has nothing to reject here. A
            // null orderId makes Android's put remove the key, so the body becomes {}.
            String body = new JSONObject().put("orderId", orderId).toString();
            client.post(NetworkClient.baseUrl + "/order/status", client.buildBody(body), cb);
        } catch (JSONException e) {
            PayHandler.logException(e);
        }
    }

    /**
     * 读取已安装的 UPI 应用，每个应用一个 "upi_intent" 菜单项，回调给 listener。
     */
    public static void loadUpiClients(Context ctx, CfPaymentListener listener) {
        // The listener is stored first so that CfResultChecker can route the later gateway result
        // (request 9919) to the same object.
        cashfreeCallback = listener;
        PackageManager pm = ctx.getPackageManager();
        // Every UPI entry shares the menu id of the "upi_intent" option, or -1 when the menu lacks
        // it.
        int menuId = getMenuId("upi_intent");
        List<PayOption> list = new ArrayList<>();
        String[] packages = a_2.e().f(ctx);
        // A null package array gives an empty list, and the listener is still called with it.
        if (packages != null) {
            for (String pkg : packages) {
                PayOption item = new PayOption();
                item.setId(menuId);
                item.setOption("upi_intent");
                item.setPackageName(pkg);
                try {
                    // The display name is the app's label. If the package cannot be found, the
                    // package name itself is shown.
                    item.setName(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    item.setName(pkg);
                }
                list.add(item);
            }
        }
        // The listener is called synchronously, on the caller's thread, before this method
        // returns.
        listener.onUpiClientCallback(list);
    }

    /**
     * 网关结果（JSON：orderId、txStatus、txMsg）转为支付结果
     */
    public static void onCfResult(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String orderId = obj.optString("orderId");
            String txStatus = obj.optString("txStatus");
            // optString returns "" for a missing key, so a missing txStatus lands in default as a
            // failure. For example, {orderId:"A1", txStatus:"FAILED", txMsg:"Declined"} gives
            // status 3 with PayError(4, "Declined"), and a missing orderId is sent as "".
            switch (txStatus) {
                case "SUCCESS":
                    PayHandler.sendSuccessResult(orderId);
                    break;
                case "PENDING":
                    PayHandler.sendPendingResult(orderId);
                    break;
                case "CANCELLED":
                    PayHandler.sendCancelResult(orderId);
                    break;
                default:
                    PayHandler.sendInnerPayResult(3, orderId, new PayError(4, obj.optString("txMsg")));
                    break;
            }
        } catch (JSONException e) {
            PayHandler.logException(e);
            // Unparseable JSON has no order id to read, so the failure goes out with a null id and
            // code 7 carrying the parser message.
            PayHandler.sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * Empties the given list in place, so everything holding the same reference sees it empty. A
     * null list is ignored.
     */
    public static void clearOptions(List<PayOption> list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * 清除菜单数据与加载弹窗
     */
    public static void clearAll() {
        // The list is cleared rather than nulled, so getMenuId afterwards finds nothing and
        // returns -1.
        if (menuOptions != null) {
            menuOptions.clear();
        }
        dismissLoading();
    }

    /**
     * 释放指定的回调
     */
    public static void releaseCallback(Object callback) {
        // This is a reference comparison, so a callback is released only if it is the one
        // currently registered; passing an older object leaves a newer registration in place. One
        // object that fills both slots clears both.
        if (cashfreeCallback == callback) {
            cashfreeCallback = null;
        }
        if (payuCallback == callback) {
            payuCallback = null;
        }
    }
}
