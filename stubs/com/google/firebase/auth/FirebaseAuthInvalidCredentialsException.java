/*
 * Stand-in for Firebase's invalid-credential error
 * (com.google.firebase.auth.FirebaseAuthInvalidCredentialsException), on the served FirebaseException.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
