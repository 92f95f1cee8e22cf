/*
 * Stand-in for the Firebase Authentication service, which is not served as a package: accounts
 * live in memory for the process, keyed by email address, and each call answers with a completed
 * Task whose listeners run on the main looper, as on a device.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    final Map<String, FirebaseUser> mAccounts = new HashMap<>();
    final Map<String, FirebaseUser> mGoogleAccounts = new HashMap<>();
    FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Every failure here is a plain FirebaseAuthException, whereas the real service throws
        // subclasses such as FirebaseAuthUserCollisionException or
        // FirebaseAuthWeakPasswordException, so a catch on those never fires.
        FirebaseAuthException error = checkEmail(email);
        if (error == null && mAccounts.containsKey(email)) {
            error = new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account.");
        }
        if (error == null) {
            error = checkPassword(password);
        }
        if (error != null) {
            return Tasks.forException(error);
        }
        FirebaseUser user = new FirebaseUser(this, newUid(), email, password);
        mAccounts.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseAuthException error = checkEmail(email);
        if (error == null) {
            error = checkAccount(mAccounts.get(email), password);
        }
        return error != null ? Tasks.forException(error) : signIn(mAccounts.get(email));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.mIdToken == null) {
            return signInWithEmailAndPassword(credential.mEmail, credential.mPassword);
        }
        // Any ID token is accepted without checking, and each new token string makes a new account
        // with no email; the real service verifies the token with Google and takes the email from
        // it.
        FirebaseUser user = mGoogleAccounts.get(credential.mIdToken);
        if (user == null) {
            user = new FirebaseUser(this, newUid(), null, null);
            mGoogleAccounts.put(credential.mIdToken, user);
        }
        return signIn(user);
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(this, newUid(), null, null));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        FirebaseAuthException error = checkEmail(email);
        if (error == null && !mAccounts.containsKey(email)) {
            error = userNotFound();
        }
        if (error != null) {
            return Tasks.forException(error);
        }
        Log.i("FirebaseAuth", "Password reset email for " + email + " (not sent by the stand-in)");
        return Tasks.forResult(null);
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        mCurrentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    static FirebaseAuthException checkEmail(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        return null;
    }

    static FirebaseAuthException checkPassword(String password) {
        if (password == null || password.length() < 6) {
            return new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.");
        }
        return null;
    }

    static FirebaseAuthException checkAccount(FirebaseUser user, String password) {
        if (user == null) {
            return userNotFound();
        }
        if (!user.mPassword.equals(password)) {
            return new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password.");
        }
        return null;
    }

    private static FirebaseAuthException userNotFound() {
        return new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier.");
    }
}
