/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): no Firebase
 * backend; phone sign-in checks the code PhoneAuthProvider "sent". Results come as the served
 * Tasks API's completed tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Always succeeds with a user that has no phone number.
     */
    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(null);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /**
     * Succeeds only when the credential's code is the one sent for its verification id; the user
     * then carries that phone number. Otherwise fails with FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.check(credential.verificationId, credential.smsCode);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        currentUser = new FirebaseUser(phoneNumber);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
