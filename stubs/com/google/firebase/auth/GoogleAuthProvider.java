/*
 * Stand-in for the Firebase Authentication service's Google provider (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(null, null, idToken);
    }
}
