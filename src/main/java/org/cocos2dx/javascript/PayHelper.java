/*
 * Payment entry points that take order and user details without acting on them.
 * startPayTransaction reports true, getVersion returns a fixed string, and the other methods
 * return at once.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;

public class PayHelper {

    private static Context mCtx;
    private static final String TAG = "PayHelper";
    private static final int PAY_REQUEST_CODE = 10140;
    private static String mOrderId;
    private static String mid = "";

    private static String userSource = "";
    private static String clientType = "";

    /**
     * Returns true whatever the arguments.
     */
    public static boolean startPayTransaction(final String userId, final String orderId, final String mid,
                                      final String value, final String phone, final String callBack, final boolean isRealPhone,
                                      final String channelId, final String unit, final String orderName, final String sign,
                                      final String userName, final String email) {
        return true;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void paySucIssuedReport(final String userId, final String orderId) {
    }

    public static void initPay(String mid, String clientType, String userSource, boolean isDebug) {
    }

    public static void loginSucReport(final String userId) {

    }

    public static void payBtnClickReport(final String userId) {
    }


    /**
     * A constant that depends on neither initPay nor any other state.
     */
    public static String getVersion() {
        return "2.8.4";
    }

}
