/*
 * Stand-in for the Firebase Authentication service's user (see FirebaseAuth).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth mAuth;
    private final String mUid;
    private String mEmail;
    String mPassword;
    private String mDisplayName;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        mAuth = auth;
        mUid = uid;
        mEmail = email;
        mPassword = password;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Neither this, updateEmail nor delete asks for a recent sign-in, unlike the real service,
     * which can refuse them with ERROR_REQUIRES_RECENT_LOGIN.
     */
    public Task<Void> updatePassword(String password) {
        FirebaseAuthException error = FirebaseAuth.checkPassword(password);
        if (error != null) {
            return Tasks.forException(error);
        }
        mPassword = password;
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        FirebaseAuthException error = FirebaseAuth.checkEmail(email);
        if (error == null && mAuth.mAccounts.containsKey(email)) {
            error = new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account.");
        }
        if (error != null) {
            return Tasks.forException(error);
        }
        mAuth.mAccounts.remove(mEmail);
        mEmail = email;
        mAuth.mAccounts.put(email, this);
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        mDisplayName = request.mDisplayName;
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        FirebaseUser account = mAuth.mAccounts.get(credential.mEmail);
        FirebaseAuthException error = FirebaseAuth.checkAccount(account, credential.mPassword);
        if (error == null && account != this) {
            error = new FirebaseAuthException("ERROR_USER_MISMATCH",
                    "The supplied credentials do not correspond to the previously signed in user.");
        }
        return error != null ? Tasks.forException(error) : Tasks.<Void>forResult(null);
    }

    public Task<Void> delete() {
        mAuth.mAccounts.values().remove(this);
        mAuth.mGoogleAccounts.values().remove(this);
        if (mAuth.mCurrentUser == this) {
            mAuth.signOut();
        }
        return Tasks.forResult(null);
    }
}
