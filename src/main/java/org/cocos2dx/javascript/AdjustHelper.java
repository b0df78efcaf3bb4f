/*
 * Sets up Adjust attribution and event tracking from tokens stored in the APK's channel extra
 * info. init stores the Application, then initChannelInfo copies the channel extras into
 * mAdjustTokens. isSDKEnable requires the Application, the token map and a non-empty "AppToken",
 * and it gates every call that reaches Adjust except getAdid and getTrackerName. Attribution
 * changes are forwarded to JS as a "token|name|adid" string. The ByKey methods turn a key from the
 * map into a token and pass it to the matching ByToken method.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.walle.ChannelInfo;
import org.cocos2dx.javascript.walle.WalleChannelReader;

public class AdjustHelper {
    public static String TAG = AdjustHelper.class.getSimpleName();
    /**
     * Filled only from the channel extras, keyed by names such as "AppToken", "TrackerToken" and
     * event keys; while it is null, isSDKEnable is false and every gated method returns early.
     */
    private static Map<String, String> mAdjustTokens;
    /**
     * Fixed to production; nothing shown here changes it.
     */
    private static String mEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
    /**
     * Set on each init call; isSDKEnable needs it to be non-null.
     */
    private static Application mApplication;

    /*AdjustTokens*/
    private static Map<String, String> generateTokens() {
        // Returns a new map with the keys init and the ByKey methods look up; "TrackerToken" maps
        // to an empty string, which init treats as having no default tracker.
        Map<String, String> tokens = new HashMap<>();
        tokens.put("TrackerToken", "");
        tokens.put("AppToken", "YOUR_ADJUST_APP_TOKEN");
        tokens.put("AddCash", "YOUR_ADD_CASH_EVENT_TOKEN");
        tokens.put("AddCashButtonClick", "YOUR_ADD_CASH_BUTTON_CLICK_EVENT_TOKEN");
        tokens.put("BonusAmount", "YOUR_BONUS_AMOUNT_EVENT_TOKEN");
        tokens.put("Cash1", "YOUR_CASH1_EVENT_TOKEN");
        tokens.put("Game1", "YOUR_GAME1_EVENT_TOKEN");
        tokens.put("Registration", "YOUR_REGISTRATION_EVENT_TOKEN");
        tokens.put("WithdrawButtonClick", "YOUR_WITHDRAW_BUTTON_CLICK_EVENT_TOKEN");
        tokens.put("RummyClick", "YOUR_RUMMY_CLICK_EVENT_TOKEN");
        tokens.put("TpClick", "YOUR_TP_CLICK_EVENT_TOKEN");
        return tokens;
    }


    /**
     * Not gated by isSDKEnable, so it passes on whatever Adjust.getAdid returns.
     */
    public static String getAdid() {
        return Adjust.getAdid();
    }

    public static String getTrackerName() {
        // Returns null both when there is no attribution yet and when the call throws, so callers
        // must handle null.
        try {
            AdjustAttribution adjustAttr = Adjust.getAttribution();
            if (adjustAttr != null) {
                Log.i(TAG, "getTrackerName " + adjustAttr.trackerName);
                return adjustAttr.trackerName;
            } else {
                Log.i(TAG, "getTrackerName adjustAttr == null");
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return null;
    }


    public static void init(Application application) {
        try {
            // This must run before initChannelInfo, which reads the context from mApplication, and
            // before isSDKEnable, which checks it.
            mApplication = application;
            initChannelInfo();
            // Without a channel "AppToken", init stops here and Adjust.onCreate is never called.
            if (!isSDKEnable()) {
                Log.i(TAG, "unenable");
                return;
            }


            String appToken = mAdjustTokens.get("AppToken");
            String trackerToken = mAdjustTokens.get("TrackerToken");

            AdjustConfig config = new AdjustConfig(application, appToken, mEnvironment);
            // A null or empty tracker token leaves the config's default tracker unset.
            if (!TextUtils.isEmpty(trackerToken)) {
                config.setDefaultTracker(trackerToken);
            }
            config.setLogLevel(LogLevel.VERBOSE);
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    try {
                        Log.i(TAG, attribution.toString());
                        // For example, token "abc", name "Organic" and adid "x1" give
                        // "abc|Organic|x1"; a null field is concatenated as "null".
                        String params = attribution.trackerToken + "|" + attribution.trackerName + "|" + attribution.adid;
                        // Posting to the main looper makes the JS call run on the main thread,
                        // whatever thread the listener runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                RunJsHelper.RunJS("cc.nativecb.onAdjustAttributionChanged", params);
                            }
                        });
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage());
                    }
                }
            });
            Adjust.onCreate(config);
            Log.i(TAG, "init:" + appToken + ", " + trackerToken);
        } catch (Exception e) {
            // Any exception during setup is logged and swallowed, so init never throws to its
            // caller.
            Log.w(TAG, e.getMessage());
        }
    }

    /*init walle ChannelInfo*/
    private static void initChannelInfo() {
        if (mApplication != null) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(mApplication.getApplicationContext());
            Log.v(TAG, "channelInfo" + channelInfo);
            // If no channel info is found, mAdjustTokens keeps its earlier value, which is null on
            // the first call.
            if (channelInfo != null) {
                Log.v(TAG, "channel" + channelInfo.getChannel());
                mAdjustTokens = channelInfo.getExtraInfo();
                Log.v(TAG, "getExtraInfo" + mAdjustTokens);
            }
        }
    }

    public static boolean isGp() {
        return false;
    }

    /*SDK是否可用*/
    public static boolean isSDKEnable() {
        // For example, a map whose "AppToken" is "" makes this false, so no events are sent.
        if (mApplication != null && mAdjustTokens != null && !TextUtils.isEmpty(mAdjustTokens.get("AppToken"))) {
            return true;
        }
        return false;
    }

    public static void onPause() {
        if (!isSDKEnable()) {
            Log.i(TAG, "unenable");
            return;
        }
        Adjust.onPause();
    }

    public static void onResume() {
        if (!isSDKEnable()) {
            Log.i(TAG, "unenable");
            return;
        }
        Adjust.onResume();
    }

    /*事件上报,传递的是配置文件里的事件名*/
    public static void trackCommonEventByKey(String eventName) {
        // An empty key is rejected here; a key missing from the map yields a null token, which
        // trackCommonEventByToken also rejects.
        if (!isSDKEnable() || TextUtils.isEmpty(eventName)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackCommonEventByKey:" + eventName);
            trackCommonEventByToken(mAdjustTokens.get(eventName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackCommonEventByToken(String token) {
        if (!isSDKEnable() || TextUtils.isEmpty(token)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackCommonEventByToken:" + token);
            Adjust.trackEvent(new AdjustEvent(token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*事件上报,传递的是配置文件里的事件名*/
    public static void trackRevenueEventByKey(String eventName, String revenue, String unit, String orderId) {
        if (!isSDKEnable() || TextUtils.isEmpty(eventName)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackRevenueEventByKey:" + eventName);
            // The key is turned into a token from the channel map, with the same null-token
            // handling as trackCommonEventByKey.
            trackRevenueEventByToken(mAdjustTokens.get(eventName), revenue, unit, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackRevenueEventByToken(String token, String revenue, String unit, String orderId) {
        if (!isSDKEnable() || TextUtils.isEmpty(token)) {
            Log.i(TAG, "unenable");
            return;
        }
        try {
            Log.i(TAG, "trackRevenueEventByToken:" + token);
            AdjustEvent event = new AdjustEvent(token);
            // The revenue must be a numeric string: "99.5" with unit "INR" records 99.5. A null or
            // non-numeric value throws, is caught below, and no event is sent.
            event.setRevenue(Double.parseDouble(revenue), unit);
            // The order id is optional and is attached only when it is non-empty.
            if (!TextUtils.isEmpty(orderId)) {
                event.setOrderId(orderId);
            }
            Adjust.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
