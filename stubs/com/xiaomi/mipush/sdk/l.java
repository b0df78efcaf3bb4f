/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk): no push server; registration
 * checks the app id and key, makes a registration id and reports the result to the logger set by
 * f.d, on the main thread after the call returns (as the SDK answers asynchronously).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class l {

    private static volatile String regId;

    /**
     * Registers the app: "register success, regId=<id>" when both the id and the key are
     * non-empty, otherwise "register failed: empty appId or appKey". A later call makes a new id.
     */
    public static void J(Context context, String appId, String appKey) {
        final String message;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            message = "register failed: empty appId or appKey";
        } else {
            regId = UUID.randomUUID().toString().replace("-", "");
            message = "register success, regId=" + regId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (f.logger != null) {
                    f.logger.log(message);
                }
            }
        });
    }
}
