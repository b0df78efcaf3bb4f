/*
 * Signs users in with a phone number through Firebase Auth and logs revenue events to Firebase
 * Analytics, reporting results to the Cocos script layer. init must run first with an Activity,
 * because it stores the auth instance and the verification callbacks that verifyPhoneNumber uses.
 * After the SMS is sent, onCodeSent stores the verification id and tells the script, which then
 * passes the typed code to verifyPhoneNumberWithCode. Both that path and automatic verification go
 * through signInWithPhoneAuthCredential, which fetches a fresh ID token and sends the outcome to
 * cc.nativecb.onFirebaseSignIn.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class FirebaseHelper {

    private static final String TAG = "FirebaseHelper";
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;

    private static FirebaseAuth mAuth;

    /**
     * Written by onCodeSent and read by verifyPhoneNumberWithCode, so a code can only be checked
     * after one has been sent.
     */
    private static String mVerificationId;

    private static PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Public and built once in init; verifyPhoneNumber hands this same object to every
     * verification.
     */
    public static PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    private static Context mCtx;

    private static boolean mVerificationInProgress = false;

    public static void init(Context ctx) {
        // Only the first call sets things up. mAuth stays null until then, and onStart,
        // signInAnonymously and the sign-in paths all dereference it.
        if (mCtx == null) {
            mCtx = ctx;
            mAuth = FirebaseAuth.getInstance();
            // Initialize phone auth callbacks
            mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    Log.d(TAG, "onVerificationCompleted:" + credential);

                    // Verification finished without the user typing a code, so sign-in starts
                    // directly.
                    signInWithPhoneAuthCredential(credential);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    Log.w(TAG, "onVerificationFailed", e);

                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        // Invalid request
                    } else if (e instanceof FirebaseTooManyRequestsException) {
                        // The SMS quota for the project has been exceeded
                    }

                }

                @Override
                public void onCodeSent(String verificationId,
                                       PhoneAuthProvider.ForceResendingToken token) {
                    Log.d(TAG, "onCodeSent:" + verificationId);

                    // Save verification ID and resending token so we can use them later
                    mVerificationId = verificationId;
                    mResendToken = token;

                    // The payload is the verification id and the resend token's string form,
                    // joined by a pipe.
                    RunJsHelper.RunJS("cc.nativecb.onFirebaseCodeSent", verificationId + "|" + token.toString());
                }
            };
        }
    }


    public static void logRevenueEvent(String event, String amount, String currency) {
        // Does nothing before init, since the analytics instance needs the context.
        if (mCtx == null) {
            return;
        }
        try {
            Log.i(TAG, "logRevenueEvent:" + event + "," + amount + "," + currency);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mCtx);
            Bundle bundle = new Bundle();
            // Example: the amount "4.99" is stored as 4.99. A value that is not a number throws
            // inside the try, so the event is not logged and only the stack trace is printed.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(amount));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every sign-in result uses the form "token|phone|message". Failures send an empty token and
     * phone, giving "||Invalid code" or "||sign in failed".
     */
    private static void onSignIn(String token, String phoneNumber, String message) {
        RunJsHelper.RunJS("cc.nativecb.onFirebaseSignIn",token + "|" + phoneNumber + "|" + message);
    }

    public static void onStart() {

        // Reads the current user only. It needs init first because mAuth is null until then.
        FirebaseUser currentUser = mAuth.getCurrentUser();
    }

    public static void signInAnonymously() {
        Activity ctx = (Activity)mCtx;
        mAuth.signInAnonymously()
                .addOnCompleteListener(ctx, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The result is only logged; nothing is sent to the script.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                        } else {
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                        }
                    }
                });
    }


    private static void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // mCtx must be an Activity, both for the listener binding here and because init was given
        // one.
        Activity ctx = (Activity)mCtx;
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(ctx, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");

                            // The next step calls getIdToken(true), which forces a refresh, so the
                            // script receives a freshly issued token rather than a cached one.
                            final FirebaseUser user = task.getResult().getUser();
                            // read firebase id token

                            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String tokenId = task.getResult().getToken();
                                        onSignIn(tokenId, user.getPhoneNumber(), "success");
                                    } else {
                                        // A sign-in that succeeded but whose token fetch failed is
                                        // still reported as a failure.
                                        onSignIn("", "", "sign in failed");
                                    }
                                }
                            });
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Only invalid-code failures are reported to the script; other sign-in
                            // failures are just logged.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                onSignIn("", "", "Invalid code");
                            }
                        }
                    }
                });
    }

    public static void signOut() {
        // Uses the default instance directly, so it works even before init.
        FirebaseAuth.getInstance().signOut();
    }

    public static void verifyPhoneNumber(final String phoneNumber) {
        final Activity activity = (Activity) mCtx;
        // Posted to the main thread so the verification starts from the UI thread regardless of
        // the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses a 60-second timeout for automatic code retrieval, with the callbacks bound
                // to this Activity. Results arrive in the mCallbacks built in init.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        phoneNumber,        // Phone number to verify
                        60,                 // Timeout duration
                        TimeUnit.SECONDS,   // Unit of timeout
                        activity,               // Activity (for callback binding)
                        mCallbacks);        // OnVerificationStateChangedCallbacks
            }
        });
    }



    public static void verifyPhoneNumberWithCode(String code) {
        // Uses the id saved by onCodeSent, so the script must call this only after
        // cc.nativecb.onFirebaseCodeSent has fired.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }
}
