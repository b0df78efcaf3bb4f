/*
 * Starts payments in the BelnoZa SDK and reports only successful ones back to JS. init keeps the
 * first context it receives. startPay records the order id, builds the order on the UI thread and
 * starts the SDK with PAY_REQUEST_CODE and the one shared listener. onActivityResult clears the
 * recorded id when that request code returns. Cancel, error and pending results are only logged,
 * and the three report methods only log and check their arguments.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belnoza.BelnoZaResultListener;
import com.belnoza.BelnoZaSDK;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;

/**
 * Bridges the BelnoZa SDK to the JS layer through the first context passed to init. That context
 * must be an AppActivity for the success callback to reach JS.
 */
public class ByPayHelper {

    private static final String TAG = ByPayHelper.class.getSimpleName();
    /**
     * startPay passes this value and onActivityResult matches it, so the two must stay the same.
     */
    private static final int PAY_REQUEST_CODE = 10150;
    /**
     * Set by startPay and cleared when a result for PAY_REQUEST_CODE arrives.
     */
    private static String mOrderId;
    private static Context mCtx;
    /**
     * One listener is shared by every payment; only onPaySuccess sends anything to JS.
     */
    private static BelnoZaResultListener mPayListener = new BelnoZaResultListener() {
        @Override
        public void onBackPressedCancel(String orderId) {
            Log.e(TAG, "onBackPressedCancel:" + orderId);
        }

        @Override
        public void onPayError(String orderId, PayError payError) {
            Log.e(TAG, "onPayError:" + orderId + "---" + payError.getCode() + "---" + payError.getMsg());
        }

        @Override
        public void onPaySuccess(final String orderId) {
            Log.e(TAG, "onPaySuccess:" + orderId);
            ((AppActivity) mCtx).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    RunJsHelper.RunJS(" cc.nativecb.onPay", orderId);
                }
            });

        }

        @Override
        public void onTranPending(String orderId) {
            Log.e(TAG, "onTranPending:" + orderId);
        }
    };

    /**
     * Only the first call stores a context; later calls are ignored once mCtx is non-null.
     */
    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }

    /**
     * Only sets the SDK's debug mode; no other state changes.
     */
    public static void initPay(boolean isDebug) {
        BelnoZaSDK.setDebugMode(isDebug);
        Log.i(TAG, "initPay:" + isDebug);
    }

    public static void loginSucReport(final String userId) {
        Log.i(TAG, "loginSucReport:" + userId);
        // Returns when init has not run or the user id is empty; otherwise nothing further
        // happens.
        if (mCtx == null || TextUtils.isEmpty(userId)) {
            return;
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read; the only effect is clearing the recorded order id.
        if (requestCode == PAY_REQUEST_CODE) {
            mOrderId = null;
        }
    }

    public static void payBtnClickReport(final String userId) {
        Log.i(TAG, "payBtnClickReport");
        if (mCtx == null || TextUtils.isEmpty(userId)) {
            return;
        }

    }

    public static void paySucIssuedReport(final String userId, final String orderId) {
        Log.i(TAG, "paySucIssuedReport:" + orderId);
        if (mCtx == null || TextUtils.isEmpty(userId) || !TextUtils.isEmpty(orderId)) {
            return;
        }

    }

    public static boolean startPay(final String userId, final String orderId, final String appId, final String amount,
                                   final String phone, final String callBack, final String channelId,
                                   final String productInfo, final String sign, final String userName,
                                   final String email, final String payType) {
        Log.i(TAG, "startPay: " + userId + "," + orderId + "," + appId + "," + amount + ","
                + phone + "," + sign + "," + channelId
                + "," + callBack + "," + userName + ","
                + email + "," + payType);
        // Returns true even when init has not run and no payment starts; the payment result comes
        // through mPayListener, not this return value.
        if (mCtx == null) {
            return true;
        }
        mOrderId = orderId;
        // The cast happens on the calling thread, before the UI work, so mCtx must be an Activity.
        final Activity activity = (Activity) mCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BelnoZaOrder order = new BelnoZaOrder();
                order.setAppid(appId);
                order.setOrderId(orderId);
                order.setUserId(userId);
                // The amount must be an integer string: "100" becomes 100L.
                order.setAmount(Long.valueOf(amount));
                order.setPhone(phone);
                order.setCallback(callBack);
                order.setChannel(channelId);
                order.setProductInfo(productInfo);
                order.setSign(sign);//订单签名
                order.setName(userName);
                order.setEmail(email);
                // The activity result for this launch arrives with PAY_REQUEST_CODE, which
                // onActivityResult looks for.
                BelnoZaSDK.startPay(activity, order, PAY_REQUEST_CODE, mPayListener);
            }
        });
        return true;
    }


    public static String getVersion() {
        return "2.8.4";
    }
}
