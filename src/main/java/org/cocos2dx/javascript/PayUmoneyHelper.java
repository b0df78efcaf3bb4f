/*
 * Stores the context from the first init call and a debug flag set by initPay; invokePay and
 * onActivityResult take their arguments and return without acting on them.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;

public class PayUmoneyHelper {

    private static final String TAG = "PayUmoneyHelper";
    private static boolean isDebug = false;
    private static Context mCtx;

    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }

    public static void initPay(boolean isDebug) {
        // The parameter hides the static field, so the class name is needed to write the field.
        PayUmoneyHelper.isDebug = isDebug;
    }

    public static void invokePay(final String txnId, final String mId,
                          final String mKey, final String amount, final String phone,
                          final String email, final String productName, final String firstName, final String callBackUrl, final String hash) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {


    }
}
