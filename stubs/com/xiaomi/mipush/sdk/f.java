/*
 * Stand-in for the Xiaomi push SDK's logger holder (com.xiaomi.mipush.sdk): keeps the app's logger,
 * which l.J reports registration to.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.a_2;

public class f {

    static volatile a_2 logger;

    /**
     * Replaces the logger; the context is unused.
     */
    public static void d(Context context, a_2 newLogger) {
        logger = newLogger;
    }
}
