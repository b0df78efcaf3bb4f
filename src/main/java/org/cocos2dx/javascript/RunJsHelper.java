/*
 * Sends results from native code to the game's JavaScript by calling a named global function with
 * one string argument. The constants name those callback functions; RunJS builds a call of the
 * form func('para') and queues it on the GL thread, where the Cocos2d-x bridge evaluates the
 * script.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RunJsHelper {

    private static final String TAG = RunJsHelper.class.getSimpleName();

    public static final String ON_ADD_PAY_CLOSED = "cc.nativecb.onAddPayClosed";
    public static final String ON_LOADING = "cc.nativecb.onLoading";
    public static final String ON_OTP_RECEIVED = "cc.nativecb.onOtpReceived";
    public static final String ON_PICK_DATE = "cc.nativecb.onPickDate";
    public static final String ON_FACEBOOK_LOGIN = " cc.nativecb.onFBLogin";
    public static final String ON_FIREBASE_CODE_SENT = "cc.nativecb.onFirebaseCodeSent";
    public static final String ON_FIREBASE_SIGN_IN = "cc.nativecb.onFirebaseSignIn";
    public static final String ON_FIREBASE_VERIFICATION = "cc.nativecb.onFirebaseVerification";
    public static final String ON_PAY = " cc.nativecb.onPay";
    public static final String ON_FILE_UPLOAD = "cc.nativecb.onFileUpload";
    public static final String ON_EARNED_AD_REWARD = "cc.nativecb.onEarnedAdReward";
    public static final String ON_ADJUST_ATTRIBUTION_CHANGED = "cc.nativecb.onAdjustAttributionChanged";
    public static final String ON_GET_GAID = "cc.nativecb.onGetGaid";
    public static final String ON_PUSH_NEW_TOKEN = " cc.nativecb.onPushNewToken";
    public static final String ON_PUSH_MESSAGE_RECEIVED = " cc.nativecb.onPushMessageReceived";
    public static final String ON_FCM_NEW_TOKEN = " cc.nativecb.onFcmNewToken";
    public static final String ON_FCM_MESSAGE_RECEIVED = " cc.nativecb.onFcmMessageReceived";

    /**
     * May be called from any thread; the script only runs when the GL thread takes the queued
     * Runnable, so RunJS returns before the JavaScript has executed.
     */
    public static void RunJS(final String function, final String para) {
        Runnable runJs = new Runnable() {
            // These fields hold the arguments, shadowing the outer parameter para, and are filled
            // by withArgs before the Runnable is queued.
            String func;
            String para;
            @Override
            public void run() {
                Log.i("runJs-func", "func:" + func);
                Log.i("runJs-para", "para:" + para);
                // escape the parameter so it stays inside the single-quoted JS string literal
                String safePara = para == null ? null : para.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // For example, func cc.nativecb.onOtpReceived with para 123456 gives
                // cc.nativecb.onOtpReceived('123456'), and a para of it's becomes 'it\'s'. A null
                // para is formatted as the text null inside the quotes.
                String script = String.format("%s('%s')", func, safePara);
                Log.i("command", script);
                //runOnGLThread is executed on GL thread
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
            // withArgs copies the arguments into fields and returns this, so creation and setup fit
            // in one expression.
            public Runnable withArgs(String func, String para) {
                this.func = func;
                this.para = para;
                return this;
            }
        }.withArgs(function, para);
        Cocos2dxHelper.runOnGLThread(runJs);
    }

}
