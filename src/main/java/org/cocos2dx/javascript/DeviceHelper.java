/*
 * Static helpers give the game's script layer device facts, system services and UI actions, all
 * through one shared context held in mCtx. init must run first, and several methods cast that
 * context to Activity or AppActivity, so it has to be an activity for them. Identity data from the
 * IMEI, Android ID, serial and a UUID built from Build fields flows into getDeviceId, which hashes
 * the joined string with SHA-1 and hex-encodes it. Results that arrive later, the advertising ID
 * and a picked date, go back to script through RunJsHelper.RunJS on the main thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.javascript.walle.WalleChannelReader;
import com.belnoza.BelnoZaWebViewActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceHelper {
    private static final String TAG = "DeviceHelper";
    /**
     * Stored once by init and read by nearly every method; it stays null until then, and methods
     * that do not check it fail with NullPointerException.
     */
    private static Context mCtx;

    /**
     * Writes each byte as two hex digits, padding single digits with a leading zero, then
     * upper-cases the result, so the 20-byte SHA-1 digest used by getDeviceId becomes 40
     * characters.
     */
    private static String bytesToHex(byte[] hashBytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString yields
            // "ff" rather than a sign-extended "ffffffff".
            String hex = Integer.toHexString(hashBytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }
    /**
     *
     * true 横屏
     * false 竖屏
     *
     */
    public static void changeOrientationH(boolean horizontalScreen ) {
        // The cast requires mCtx to be an AppActivity, and a call before init fails on
        // setRequestedOrientation.
        AppActivity activity = (AppActivity) mCtx;
        if(horizontalScreen){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.d("heng ping>>>>>", "SCREEN_ORIENTATION_LANDSCAPE: ");
        }else{
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.d("shu ping>>>>>", "SCREEN_ORIENTATION_LANDSCAPE: ");
        }
    }
    /**
     * installApk calls this before handing the file to the package installer; it makes the parent
     * folder readable and traversable for all users, then the file readable for all. Each step has
     * its own catch, so a SecurityException on the folder still lets the file step run.
     */
    private static void chmodApk(String filePath) {
        Log.d("chmodApk", filePath);
        try {
            File folder = new File(getFolderPath(filePath));
            folder.setReadable(true, false);
            folder.setExecutable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(filePath);
            file.setReadable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    public static void copy(final String text) {
        final AppActivity activity = (AppActivity) mCtx;
        // Clipboard access is posted to the UI thread. The clip label is the fixed string from
        // getPackageName, not the running package name.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getPackageName(), text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }
    /**
     * Gives the empty string when the lookup throws; getDeviceId skips the value when it is null
     * or empty.
     */
    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
    public static String getAppName() {
        if (mCtx == null) {
            return "";
        }
        // labelRes is the string resource of the application label in the manifest; an empty
        // string is returned before init.
        int stringId = mCtx.getApplicationInfo().labelRes;
        return mCtx.getString(stringId);
    }
    /**
     * Parses the channel string from WalleChannelReader as an int, falling back to 12 when none is
     * found; a non-numeric channel throws NumberFormatException to the caller.
     */
    public static int getChannel() {
        String channel = WalleChannelReader.getChannel(mCtx);
        return channel != null ? Integer.parseInt(channel) : 12;
    }
    /**
     * Same as getChannel() but with an explicit context, so it can be used before init.
     */
    public static int getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        return channel != null ? Integer.parseInt(channel) : 12;
    }
    public static String getDeviceBrandModel() {
        return Build.BRAND + "_" + Build.MODEL;
    }
    /**
     * Joins the non-empty parts IMEI, Android ID, serial and the dash-free build UUID, each but
     * the last followed by "|", hashes that string with SHA-1 and returns 40 upper-case hex
     * characters. The same device normally gives the same value on every call, unless the inputs
     * are all empty or hashing fails.
     */
    public static String getDeviceId() {
        StringBuilder deviceId = new StringBuilder();
        String imei = getIMEI(mCtx);
        String androidId = getAndroidId(mCtx);
        String serial = getSERIAL();
        String uuid = getDeviceUUID().replace("-", "");
        if (imei != null && imei.length() > 0) {
            deviceId.append(imei);
            deviceId.append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            deviceId.append(androidId);
            deviceId.append("|");
        }
        if (serial != null && serial.length() > 0) {
            deviceId.append(serial);
            deviceId.append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            deviceId.append(uuid);
        }
        // When no part was found, or the hash comes back empty, the code falls through to a random
        // 32-character UUID, which differs on every call.
        if (deviceId.length() > 0) {
            try {
                byte[] hash = getHashByString(deviceId.toString());
                String sha1 = bytesToHex(hash);
                // getHashByString returns an empty array on failure, and bytesToHex turns that
                // into "", so this check is what sends that case to the random fallback.
                if (sha1 != null && sha1.length() > 0) {
                    return sha1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return UUID.randomUUID().toString().replace("-", "");
    }
    /**
     * Builds a UUID from Build data alone: the last decimal digit of the length of each of eight
     * Build fields is appended to a fixed digit prefix. For example, a BOARD of length 7 adds "7",
     * and a MODEL of length 12 adds "2".
     */
    private static String getDeviceUUID() {
        String uniqueId = "";
        try {
            int len1 = Build.BOARD.length() % 10;
            int len2 = Build.BRAND.length() % 10;
            int len3 = Build.DEVICE.length() % 10;
            int len4 = Build.HARDWARE.length() % 10;
            int len5 = Build.ID.length() % 10;
            int len6 = Build.MODEL.length() % 10;
            int len7 = Build.PRODUCT.length() % 10;
            int len8 = Build.SERIAL.length() % 10;
            String seed = "3883756" + len1 + len2 + len3 + len4 + len5 + len6 + len7 + len8;
            // The high 64 bits come from the seed string's hashCode and the low 64 bits from the
            // serial's hashCode; both are ints, so each half is a sign-extended 32-bit value.
            UUID uuid = new UUID(seed.hashCode(), Build.SERIAL.hashCode());
            uniqueId = uuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uniqueId;
    }
    /**
     * Cuts at the last '/', so "/a/b/app.apk" gives "/a/b"; a path without any slash comes back
     * unchanged.
     */
    private static String getFolderPath(String filePath) {
        int lastIndex = filePath.lastIndexOf("/");
        if (lastIndex != -1) {
            filePath = filePath.substring(0, lastIndex);
        }
        return filePath;
    }
    /**
     * Never returns the ID; the result always reaches script through the cc.nativecb.onGetGaid
     * callback on the main looper. A missing context or any failure sends the empty string
     * instead.
     */
    public static void getGaid() {
        if (mCtx == null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RunJsHelper.RunJS("cc.nativecb.onGetGaid", "");
                }
            });
            return;
        }
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be called on the main
        // thread, so the lookup runs on a new thread and only the callback is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String gaid = AdvertisingIdClient.getAdvertisingIdInfo(mCtx).getId();
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RunJsHelper.RunJS("cc.nativecb.onGetGaid", gaid);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RunJsHelper.RunJS("cc.nativecb.onGetGaid", "");
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Reads the value saved by setGpInstallReferrer under key "referrer" in the private
     * preferences file "my_app_info"; gives null when nothing was stored or context is null.
     */
    public static String getGpInstallReferrer(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("my_app_info", Context.MODE_PRIVATE);
            return prefs.getString("referrer", null);
        }
        return null;
    }
    public static String getGpInstallReferrer() {
        if (mCtx != null) {
            return getGpInstallReferrer(mCtx);
        }
        return null;
    }
    /**
     * Returns the SHA-1 digest of the UTF-8 bytes of text; any exception yields an empty array
     * rather than propagating.
     */
    private static byte[] getHashByString(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(text.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception ex) {
            return "".getBytes();
        }
    }
    /**
     * TelephonyManager.getDeviceId throws SecurityException when the app lacks phone-state
     * permission; the catch then leaves the empty string.
     */
    private static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
    /**
     * Returns the MCC plus MNC of the registered network, whose first three digits isSimIndia
     * tests; null before init.
     */
    public static String getNetworkOperator() {
        if (mCtx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperator();
    }
    /**
     * A fixed literal, not mCtx.getPackageName(); restartApp launches the same literal package.
     */
    public static String getPackageName() {
        return "com.brpoker.star";
    }
    private static String getSERIAL() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }
    public static String getSimOperator() {
        if (mCtx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /**
     * Fixed values that are not read from the package manager, so they must be kept in step with
     * the build by hand.
     */
    public static int getVersionCode() {
        return 4;
    }
    public static String getVersionName() {
        return "4.0";
    }
    /**
     * Restricts the view intent to the package com.android.vending and returns true only when an
     * activity there resolves the link and starts. NEW_TASK lets a non-activity context start it.
     */
    public static boolean gotoGooglePlay(Context ctx, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static boolean hasPreferredApplication(Intent intent) {
        // When several apps match and none is set as default, resolveActivity returns the system
        // chooser from package "android", so true means one default handler exists. mCtx must be
        // set first.
        final ResolveInfo resolveInfo = mCtx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && !"android".equals(resolveInfo.activityInfo.packageName);
    }
    /**
     * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no card; any other state, such as a
     * locked card, counts as present.
     */
    public static boolean hasSimCard() {
        if (mCtx == null) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephony.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        Log.d(TAG, result ? "has sim" : "has not sim");
        return result;
    }
    /**
     * Only the first call while mCtx is null stores a context; later calls are ignored even when
     * they pass a different one.
     */
    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }
    public static void installApk(String filePath) {
        try {
            if (mCtx == null || filePath == null) {
                return;
            }
            chmodApk(filePath);
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName() + ".fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mCtx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * NameNotFoundException means not installed; any other exception, including a call before
     * init, also gives false.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            PackageManager pm = mCtx.getPackageManager();
            boolean installed = false;
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * True only when the top activity of the first task from getRunningTasks(1) belongs to this
     * app's package; a missing context or any exception gives false.
     */
    public static boolean isForeground() {
        Log.w(TAG, "isForeground");
        try {
            if (mCtx != null) {
                ActivityManager manager = (ActivityManager) mCtx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(1);
                if (tasksInfo != null && !tasksInfo.isEmpty()) {
                    if (tasksInfo.get(0).topActivity.getPackageName().equals(mCtx.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    public static boolean isRoot() {
        return CheckRootHelper.isDeviceRooted();
    }
    public static boolean isSimIndia() {
        if (mCtx == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        String netOperator = tm.getNetworkOperator();
        Log.d(TAG, "operator:" + operator);
        Log.d(TAG, "netOperator:" + netOperator);
        // Both the SIM and the network operator codes must be non-empty and start with 404, 405 or
        // 406. For example, "40445" for both passes, while a SIM "40445" on network "31026" fails.
        boolean result = !TextUtils.isEmpty(operator)
                && !TextUtils.isEmpty(netOperator)
                && (operator.startsWith("404") || operator.startsWith("405") || operator.startsWith("406"))
                && (netOperator.startsWith("404") || netOperator.startsWith("405") || netOperator.startsWith("406"));
        Log.d(TAG, result ? "is SimIndia" : "is not SimIndia");
        return result;
    }
    /**
     * Walks every network interface and returns true at the first tracked name containing "tun",
     * "ppp" or "pptp", such as "tun0"; a SocketException gives false.
     */
    public static boolean isVpn() {
        if (mCtx == null) {
            return false;
        }
        try {
            String iface = "";
            List<NetworkInterface> inters = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface inter : inters) {
                if (inter.isUp()) {
                    iface = inter.getName();
                }
                Log.d(TAG, "isVpn IFACE NAME: " + iface);
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    Log.d(TAG, "isVpn: true");
                    return true;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Scans up to 100 running tasks and brings to the front the first one whose top activity
     * belongs to this package; failures are caught and give false.
     */
    public static boolean moveTaskToFront() {
        Log.w(TAG, "moveTaskToFront");
        try {
            if (mCtx != null) {
                ActivityManager manager = (ActivityManager) mCtx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {
                    if (taskInfo.topActivity.getPackageName().equals(mCtx.getPackageName())) {
                        manager.moveTaskToFront(taskInfo.id, 0);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Starts BelnoZaWebViewActivity with the page passed as extras key_url and key_title, and
     * key_method fixed to "get"; mCtx must be an Activity.
     */
    public static void openURL(String url, String title) {
        Activity activity = (Activity) mCtx;
        Intent intent = new Intent(activity, BelnoZaWebViewActivity.class);
        intent.putExtra("key_method", "get");
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        activity.startActivity(intent);
    }
    /**
     * Same launch with a caller-chosen method and a key_params string; DokyPayHelper uses it for a
     * "post" with form-encoded parameters.
     */
    public static void openURL(String url, String title, String method, String params) {
        Activity activity = (Activity) mCtx;
        Intent intent = new Intent(activity, BelnoZaWebViewActivity.class);
        intent.putExtra("key_method", method);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_params", params);
        activity.startActivity(intent);
    }
    /**
     * Only starts the launch activity of the fixed package in a new task; a missing launch intent
     * or any exception leaves things as they are.
     */
    public static void restartApp(Context context) {
        Log.w(TAG, "restartApp");
        if (context != null) {
            try {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.brpoker.star");
                if (launchIntent != null) {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public static void setGpInstallReferrer(Context context, String referrer) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("my_app_info", Context.MODE_PRIVATE);
            // apply writes to disk in the background, but the new value is visible to
            // getGpInstallReferrer at once.
            prefs.edit().putString("referrer", referrer).apply();
        }
    }
    public static void shareText(String subject, String content, String packages) {
        AppActivity activity = (AppActivity) mCtx;
        // A null packages shares to any app; otherwise the list is split on '|', escaped because
        // split takes a regex, so "a.b|c.d" gives two package names.
        if (packages == null) {
            ShareUtils.shareText(activity, subject, content);
        } else {
            ShareUtils.shareTextPartial(activity, subject, content, packages.split("\\|"));
        }
    }
    /**
     * Ages come in as strings and are parsed on the main thread. If the current year is Y, minimum
     * 18 and maximum 60 allow birth dates from Y-60 to Y-18 on today's month and day. A parse
     * failure is caught, and then no dialog appears.
     */
    public static void showCalendar(final String minYearOld, final String maxYearOld) {
        if (mCtx == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    int minAge = Integer.parseInt(minYearOld);
                    int maxAge = Integer.parseInt(maxYearOld);
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.set(maxDate.get(Calendar.YEAR) - minAge, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
                    Calendar minDate = Calendar.getInstance();
                    minDate.set(minDate.get(Calendar.YEAR) - maxAge, minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
                    DatePickerDialog datePickerDialog = new DatePickerDialog(mCtx,
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    // DatePicker months are 0-based, so 0 becomes 1; day and month
                                    // are zero-padded, giving "05/03/1990" in day/month/year order
                                    // for the script callback.
                                    month += 1;
                                    String dayStr = day > 9 ? String.valueOf(day) : ("0" + day);
                                    String monthStr = month > 9 ? String.valueOf(month) : ("0" + month);
                                    RunJsHelper.RunJS("cc.nativecb.onPickDate", dayStr + "/" + monthStr + "/" + year);
                                }
                            },
                            maxDate.get(Calendar.YEAR),
                            maxDate.get(Calendar.MONTH),
                            maxDate.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTime().getTime());
                    datePickerDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    public static void showText(final String text) {
        // mCtx must be an Activity; the short toast is shown on the UI thread.
        final Activity activity = (Activity) mCtx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mCtx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 震动
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);

        // Vibrates for 1000 ms; this needs the VIBRATE permission, and mCtx must be set first.
        vibrator.vibrate(1000);
    }
}
