/*
 * Sends an SDK crash or event log to the logging endpoint. It stamps the log data with device and
 * SDK details, then posts the data's string form through the shared remote client with the
 * caller's callbacks.
 */
package com.cashfree.pg.data.remote.api;

import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class d extends a.a_2 {

    /**
     * Tag for the Logcat messages written here.
     */
    public static final String b = "CFAnalyticsLogAPI";

    public enum a_2 {
        CRASH,
        EVENT
    }

    public void d(final com.cashfree.pg.data.model.c crashLogData, final a_2 logType, final String env,
                  final b responseCallback, final com.cashfree.pg.data.remote.api.a_2 errorCallback) {
        // For env TEST the path gains a billpay/ segment, giving b("TEST") +
        // "billpay/sdk-util-log?". env must be non-null, because equals is called on it.
        final String url = b(env) + ((env.equals("TEST") ? "billpay/" : "") + "sdk-util-log?");

        try {
            String os = Build.VERSION.SDK_INT + "";
            String deviceName = Build.BRAND;
            String osName = Build.MODEL;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(calendar.getTime());
            // Holds the os.name system property. The gathered values go, in order, to h, f, e, d,
            // j and k, the last receiving the fixed string 1.7.15.
            String manufacturer = System.getProperty("os.name");

            crashLogData.h(os)
                    .f(deviceName)
                    .e(osName)
                    .d(date)
                    .j(manufacturer)
                    .k("1.7.15");
        } catch (Exception e) {
            // If gathering fails, the log is still sent with whatever values were set.
            Log.d(b, "Exception occured while sending crash log. See Logcat for Details.");
            e.printStackTrace();
        }

        Log.d(b, "CrashLogs : " + crashLogData.toString());
        HashMap<String, String> postData = new HashMap<>();
        // The body has one field, crashLog, holding the data's toString, and no headers are added.
        postData.put("crashLog", crashLogData.toString());

        HashMap<String, String> headers = new HashMap<>();

        com.cashfree.pg.data.remote.a_2.d().c(url, headers, postData, responseCallback, errorCallback);
    }


}
