/*
 * Bridges Facebook login and link sharing to the Cocos script layer. init must run first with the
 * game Activity. It creates one CallbackManager that the login and share callbacks share, and the
 * host Activity has to pass its results through onActivityResult or neither callback fires. login
 * either reuses a valid access token or opens the login dialog. Both paths end in
 * profileGraphRequest, which fetches the user's profile asynchronously and hands a pipe-separated
 * string to the script function on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;

/**
 *   FaceBook 集成包
 *
 */
public class FacebookHelper {
    
    private static final String TAG = "FacebookHelper";

    /**
     * Set once by the first init call. It is cast to Activity for the login and share dialogs and
     * to AppActivity for the GL-thread hand-off, so it must be the game's AppActivity.
     */
    private static Context mCtx;

    /**
     * Shared by the login and share callbacks. It stays null until init runs, which is why
     * onActivityResult checks it.
     */
    private static CallbackManager callbackManager;

    private static ShareDialog shareDialog;

    public static void init(Context ctx) {
        // Only the first call takes effect, so the callbacks are registered once and later
        // contexts are ignored.
        if (mCtx == null) {
            mCtx = ctx;
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (loginResult == null || loginResult.getAccessToken() == null) {
                        return;
                    }
                    // A successful dialog login continues the same way as a login call made while
                    // already logged in.
                    profileGraphRequest(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {}

                @Override
                public void onError(FacebookException exception) {}
            });
            // The dialog needs an Activity, so init must receive one. shareToFacebook relies on
            // this dialog existing.
            shareDialog = new ShareDialog((Activity) mCtx);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
        }
    }
    
    public static void login() {
        final Activity activity = (Activity) mCtx;
        // The login APIs launch UI, so the work is posted to the main thread whatever thread the
        // script calls from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Profile profile = Profile.getCurrentProfile();
                AccessToken token = AccessToken.getCurrentAccessToken();

                // A token that exists but has expired counts as logged out and sends the user
                // through the dialog again.
                boolean isLoggedIn = token != null && !token.isExpired();

                if (isLoggedIn) {
                    profileGraphRequest(token);
                } else {
                    // The outcome arrives later in the callback registered in init, delivered
                    // through onActivityResult.
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
                }
            }
        });

    }

    /**
     * Must be called from the host Activity's onActivityResult. Before init it does nothing.
     */
    public static void onActivityResult(int requestCode,int resultCode,Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static void profileGraphRequest(AccessToken token) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            // Kept as a field of the callback object rather than a local so the Runnable below can
            // read the value built up in onCompleted. It stays empty if the response has no JSON
            // body, and the script is still called with that empty string.
            private String loginParams = "";
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {

                    Log.e("zsg", "object ::---" + object.toString());

                    String userID = object.optString("id");
                    String userName = object.optString("name");

                    // Example: id 42, name Ann, picture url U and email a@b give "42|Ann|U|a@b".
                    // With no picture the result becomes "42|Ann||a@b", and with no email it is
                    // "42|Ann|U".
                    loginParams = userID + "|" + userName + "|";
                    JSONObject pictureObj = object.optJSONObject("picture");
                    if (pictureObj != null ) {
                        JSONObject pictureData = pictureObj.optJSONObject("data");
                        if (pictureData != null) {
                            String profileUrl = pictureData.optString("url");

                            loginParams += profileUrl;
                        }
                    }

                    String email = object.optString("email");
                    if (!TextUtils.isEmpty(email)) {
                        loginParams += "|" + email;
                    }
                }

                ((AppActivity) mCtx).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Script calls are made on the GL thread, so the result is posted there
                        // rather than run from the graph callback's thread.
                        RunJsHelper.RunJS(" cc.nativecb.onFBLogin",loginParams);
                    }
                });
            }
        });

        Bundle param =  new Bundle();
        // These fields decide what onCompleted can read. Picture and email appear only if Facebook
        // returns them for the granted permissions.
        param.putString("fields","id,name, picture, email");
        graphRequest.setParameters(param);
        // Returns at once; the callback above runs when the response arrives.
        graphRequest.executeAsync();
    }

    /**
     * Requires init first, since shareDialog is created there.
     */
    public static void shareToFacebook(String title, String shareUrl) {
        // If the dialog cannot show link content, the call returns without sharing or telling
        // anyone.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(title)
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();

            shareDialog.show(linkContent);
        }
    }
}
