/*
 * Stand-in for the Firebase Authentication service's sign-in result (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
