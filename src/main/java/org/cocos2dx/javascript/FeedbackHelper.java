/*
 * Keeps the context from the first init call only; startCommonFeedback accepts the user details
 * and returns without using them.
 */
package org.cocos2dx.javascript;

import android.content.Context;

/**
 *  反馈插件
 *
 */
public class FeedbackHelper {

    private static final String TAG = "FeedbackHelper";

    private static Context mCtx;

    public static void startCommonFeedback(String mid, String userId, String nickName, String language) {
    }

    public static void init(Context ctx) {
        if (mCtx == null) {
            mCtx = ctx;
        }
    }

}
