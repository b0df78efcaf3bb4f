/*
 * Calls l.J with the app id and key only when running in the app's main process. It also hands f.d
 * an a_2 whose log overloads write to Logcat under TAG. It keeps one Handler that shows string
 * messages as long toasts. init can be called more than once: the context is replaced each time,
 * while the handler is created only on the first call.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.channel.commonutils.logger.a_2;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.l;

import java.util.List;

public class MiPushHelper {
    private static final String TAG = "MiPushHelper";
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Replaced on every init call, unlike the first-call-only pattern of the other helpers.
     */
    private static Context mContext;
    private static DemoHandler sHandler = null;

    private MiPushHelper() {
    }

    /**
     * Returns null until init has run.
     */
    public static DemoHandler getHandler() {
        return sHandler;
    }

    public static void init(Context context) {
        mContext = context;
        // Other processes of the app skip this call.
        if (shouldInit()) {
            l.J(mContext, APP_ID, APP_KEY);
        }

        a_2 newLogger = new a_2() {
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        f.d(mContext, newLogger);
        if (sHandler == null) {
            // Built with the application context so the handler holds no Activity. Handler's
            // no-argument constructor binds it to the looper of the thread that calls init.
            sHandler = new DemoHandler(mContext.getApplicationContext());
        }
    }

    public static void reInitPush(Context ctx) {
        // Unlike init, this skips the main-process check.
        l.J(ctx.getApplicationContext(), APP_ID, APP_KEY);
    }

    private static boolean shouldInit() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Example: for package com.example, a process named com.example:push fails the name
            // test, so init skips l.J there.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static class DemoHandler extends Handler {

        private Context context;

        public DemoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String or null, because any other type throws here. Empty or null
            // text shows nothing.
            String text = (String) msg.obj;
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        }
    }
}
