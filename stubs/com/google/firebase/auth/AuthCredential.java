/*
 * Stand-in for the Firebase Authentication service's credential (see FirebaseAuth): an email
 * address with its password, or a Google ID token.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String mEmail;
    final String mPassword;
    final String mIdToken;

    AuthCredential(String email, String password, String idToken) {
        mEmail = email;
        mPassword = password;
        mIdToken = idToken;
    }
}
