/*
 * Stand-in for Firebase's signed-in user (com.google.firebase.auth.FirebaseUser): the phone number
 * (null for an anonymous user) and a random id token made at sign-in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String phoneNumber;
    private final String idToken = "standin." + UUID.randomUUID();

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Always the token made at sign-in; forceRefresh is unused.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
