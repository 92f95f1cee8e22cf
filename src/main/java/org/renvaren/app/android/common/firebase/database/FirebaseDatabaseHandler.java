package org.renvaren.app.android.common.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;

import org.renvaren.app.android.common.DatabaseHandler;
import org.renvaren.app.lib.common.database.DatabaseItems;
import org.renvaren.app.lib.common.database.DatabaseListener;
import org.renvaren.app.lib.common.database.DatabaseReadListener;
import org.renvaren.app.lib.common.database.DatabaseUser;
import org.renvaren.app.lib.common.utils.StringUtils;

/**
 * The FirebaseDatabaseHandler handles database operations for Firebase or
 * Firebase Cloud Firestore databases.
 *
 */
public abstract class FirebaseDatabaseHandler implements DatabaseHandler {
    /**
     * Write and read listeners are held separately; onDatabaseOperationFail prefers the write
     * listener when both are set.
     */
    private DatabaseListener mDatabaseListener;
    private DatabaseReadListener mDatabaseReadListener;

    /**
     * Creates a user by email address and password.
     *
     * @param emailAddress  the email address
     * @param password      the password
     * @param listener      the database listener
     */
    @Override
    public void createUserWithEmailAndPassword(String emailAddress, String password, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(emailAddress, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        doOnDatabaseOperationComplete(task, listener);
                    }
                });
    }

    /**
     * Signs in with email and password.
     *
     * @param emailAddress  the email address
     * @param password      the password
     * @param listener      the database listener
     */
    @Override
    public void signInWithEmailAndPassword(String emailAddress, String password, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(emailAddress, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        doOnDatabaseOperationComplete(task, listener);
                    }
                });
    }

    /**
     * Signs in with google.
     *
     * @param idToken       the id token
     * @param listener      the database listener
     */
    @Override
    public void signInWithGoogle(String idToken, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Only a Google ID token is passed; the access token is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        doOnDatabaseOperationComplete(task, listener);
                    }
                });
    }

    /**
     * Signs in anonymously.
     *
     * @param listener      the database listener
     */
    @Override
    public void signInAnonymously(final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        doOnDatabaseOperationComplete(task, listener);
                    }
                });
    }

    /**
     * Changes the password for the currently authenticated user.
     *
     * @param currentPassword   the current password
     * @param newPassword       the new password
     * @param listener          the database listener
     */
    @Override
    public void changePassword(final String currentPassword, final String newPassword, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser user = auth.getCurrentUser();
        // With no signed-in user nothing happens and the listener is never called.
        if (user != null) {
            // Updating a password needs a recent sign-in, so the change runs only after
            // re-authentication succeeds.
            DatabaseListener innerListener = new DatabaseListener() {
                @Override
                public void onDatabaseOperationSuccess() {
                    user.updatePassword(newPassword)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    doOnDatabaseOperationCompleteTaskVoid(task, listener);
                                }
                            });
                }

                @Override
                public void onDatabaseOperationFail(String errorCode, String errorMessage) {
                    listener.onDatabaseOperationFail(errorCode, errorMessage);
                }
            };
            // If the user has no email address, re-authentication fails and the listener is told.
            reauthenticateUserUsingEmailAndPassword(currentPassword, innerListener);
        }
    }

    /**
     * Deletes the currently authenticated user.
     *
     * @param currentPassword   the current password
     * @param dataParentPath    the data parent path
     * @param listener          the database listener
     */
    @Override
    public void deleteUser(final String currentPassword, final String dataParentPath, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            // Deleting the account also needs a recent sign-in, so it waits for re-authentication.
            DatabaseListener innerListener = new DatabaseListener() {
                @Override
                public void onDatabaseOperationSuccess() {
                    doOnReauthenticatedBeforeDeleteUser(user, dataParentPath, listener);
                }

                @Override
                public void onDatabaseOperationFail(String errorCode, String errorMessage) {
                    listener.onDatabaseOperationFail(errorCode, errorMessage);
                }
            };
            reauthenticateUserUsingEmailAndPassword(currentPassword, innerListener);
        }
    }


    /**
     * Delete a user after reauthorising.
     *
     * @param user           the user
     * @param dataParentPath the data parent path
     * @param listener       the database listener
     */
    private void doOnReauthenticatedBeforeDeleteUser(final FirebaseUser user, String dataParentPath, final DatabaseListener listener) {
        // With a data path, the user's document, keyed by the user uid, is removed first and the
        // account only after that succeeds; a blank path skips the data step.
        if (StringUtils.isNotBlank(dataParentPath)) {
            String key = user.getUid();

            DatabaseListener innerListener = new DatabaseListener() {
                @Override
                public void onDatabaseOperationSuccess() {
                    deleteAuthenticatedUser(user, listener);
                }

                @Override
                public void onDatabaseOperationFail(String errorCode, String errorMessage) {
                    listener.onDatabaseOperationFail(errorCode, errorMessage);
                }
            };
            // deleteItem stores innerListener on the handler and does nothing when signed out, in
            // which case the account is never deleted and no callback fires.
            deleteItem(dataParentPath, key, innerListener);
        } else {
            deleteAuthenticatedUser(user, listener);
        }
    }

    /**
     * Deletes the currently authenticated user.
     *
     * @param user      the user
     * @param listener  the database listener
     */
    private void deleteAuthenticatedUser(final FirebaseUser user, final DatabaseListener listener) {
        user.delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        doOnDatabaseOperationCompleteTaskVoid(task, listener);
                    }
                });
    }

    /**
     * Sends a password reset email.
     *
     * @param emailAddress  the email address
     * @param listener      the database listener
     */
    @Override
    public void sendPasswordResetEmail(String emailAddress, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.sendPasswordResetEmail(emailAddress)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        doOnDatabaseOperationCompleteTaskVoid(task, listener);
                    }
                });
    }

    /**
     * Updates the display name of the currently authenticated user.
     *
     * @param displayName the display name
     * @param listener    the database listener
     */
    @Override
    public void updateDisplayNameOfCurrentUser(String displayName, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                    .setDisplayName(displayName)
                    .build();
            firebaseUser.updateProfile(profileUpdates)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            doOnDatabaseOperationCompleteTaskVoid(task, listener);
                        }
                    });
        }
    }

    /**
     * Updates the email address of the currently authenticated user.
     *
     * @param emailAddress      the email address
     * @param currentPassword   the current password
     * @param listener          the database listener
     */
    @Override
    public void updateEmailOfCurrentUser(final String emailAddress, String currentPassword, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        final FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            DatabaseListener innerListener = new DatabaseListener() {
                @Override
                public void onDatabaseOperationSuccess() {
                    // Email change runs only after re-authentication, as the account change needs
                    // a recent sign-in.
                    firebaseUser.updateEmail(emailAddress)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    doOnDatabaseOperationCompleteTaskVoid(task, listener);
                                }
                            });
                }

                @Override
                public void onDatabaseOperationFail(String errorCode, String errorMessage) {
                    listener.onDatabaseOperationFail(errorCode, errorMessage);
                }
            };
            reauthenticateUserUsingEmailAndPassword(currentPassword, innerListener);
        }
    }

    /**
     * Re-authenticates the user using the email address and password.
     *
     * @param currentPassword   the current password
     * @param listener          the database listener
     */
    @Override
    public void reauthenticateUserUsingEmailAndPassword(String currentPassword, final DatabaseListener listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            String emailAddress = firebaseUser.getEmail();

            // Users without an email, such as anonymous or Google-only accounts, cannot
            // re-authenticate here; the listener is told so.
            if ((emailAddress != null) && StringUtils.isNotBlank(emailAddress)) {
                AuthCredential credential = EmailAuthProvider.getCredential(emailAddress, currentPassword);
                firebaseUser.reauthenticate(credential)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                doOnDatabaseOperationCompleteTaskVoid(task, listener);
                            }
                        });
            } else {
                listener.onDatabaseOperationFail("", "The user has no email address to re-authenticate with.");
            }
        }
    }

    /**
     * Does on-database-operation-complete when there is an AuthResult.
     *
     * @param task      the task
     * @param listener  the listener for database operations
     */
    private void doOnDatabaseOperationComplete(@NonNull Task<AuthResult> task, DatabaseListener listener) {
        if (task.isSuccessful()) {
            doOnDatabaseOperationSuccess(listener);
        } else {
            doOnDatabaseOperationFailed(task, listener);
        }
    }

    /**
     * Does on-database-operation-complete when there is a Void result.
     * @param task      the task
     * @param listener  the listener for database operations
     */
    private void doOnDatabaseOperationCompleteTaskVoid(@NonNull Task<Void> task, DatabaseListener listener) {
        if (task.isSuccessful()) {
            doOnDatabaseOperationSuccess(listener);
        } else {
            doOnDatabaseOperationFailedTaskVoid(task, listener);
        }
    }

    /**
     * Does on-database-operation-success.
     *
     * @param listener the listener
     */
    private void doOnDatabaseOperationSuccess(DatabaseListener listener) {
        if (listener != null) {
            listener.onDatabaseOperationSuccess();
        }
    }

    /**
     * Does on-database-operation-failed.
     *
     * @param task      the task
     * @param listener  the listener
     */
    private void doOnDatabaseOperationFailed(@NonNull Task<AuthResult> task, DatabaseListener listener) {
        // The cast assumes auth task failures are FirebaseExceptions; any other exception type
        // throws ClassCastException here.
        FirebaseException e = (FirebaseException) task.getException();
        // Never passes null to the listener: a missing exception becomes an empty message.
        String message = (e != null) ? e.getMessage() : "";
        String errorCode = "";
        // Only auth exceptions carry an error code; other failures report an empty code.
        if (e instanceof FirebaseAuthException) {
            errorCode = ((FirebaseAuthException) e).getErrorCode();
        }
        if (listener != null) {
            listener.onDatabaseOperationFail(errorCode, message);
        }
    }

    /**
     * Does on-database-operation-failed for Void results.
     *
     * @param task the task
     * @param listener the listener
     */
    private void doOnDatabaseOperationFailedTaskVoid(@NonNull Task<Void> task, DatabaseListener listener) {
        Exception e = task.getException();
        String message = (e != null) ? e.getMessage() : "";
        if (listener != null) {
            // Void tasks report no error code, only the message.
            listener.onDatabaseOperationFail("", message);
        }
    }

    /**
     * Signs the user out.
     */
    @Override
    public void signOut() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
    }

    /**
     * Returns whether there is a user signed in.
     *
     * @return true if signed in
     */
    public boolean isSignedIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        return auth.getCurrentUser() != null;
    }

    /**
     * Gets the current user id.
     *
     * @return the user id
     */
    @Override
    public String getCurrentUserId() {
        String userId = null;

        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            // getCurrentUser is called twice, so a sign-out between the calls can make the second
            // return null.
            userId = auth.getCurrentUser().getUid();
        }
        return userId;
    }

    /**
     * Gets the current user.
     *
     * @return the user
     */
    @Override
    public DatabaseUser getCurrentUser() {
        DatabaseUser user = null;

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            user = new DatabaseUser();
            user.setUserId(firebaseUser.getUid());
            user.setEmailAddress(firebaseUser.getEmail());
            user.setDisplayName(firebaseUser.getDisplayName());
        }

        return user;
    }

    /**
     * Gets the database listener.
     * @return the listener
     */
    protected DatabaseListener getDatabaseListener() {
        return mDatabaseListener;
    }

    /**
     * Sets the database listener.
     * @param listener the listener
     */
    protected void setDatabaseListener(DatabaseListener listener) {
        // Callbacks from asynchronous writes read this field when they fire, not when they were
        // started, so the latest setter wins.
        mDatabaseListener = listener;
    }

    /**
     * Sets the read database listener.
     * @param listener the listener
     */
    protected void setDatabaseListener(DatabaseReadListener listener) {
        mDatabaseReadListener = listener;
    }

    /**
     * Called when a database operation (e.g. write, delete) succeeds.
     */
    protected void onDatabaseOperationSuccess() {
        if (mDatabaseListener != null) {
            mDatabaseListener.onDatabaseOperationSuccess();
        }
    }

    /**
     * Called when a database operation fails.
     * @param errorCode     the error code
     * @param errorMessage  the error message
     */
    protected void onDatabaseOperationFail(String errorCode, String errorMessage) {
        if (mDatabaseListener != null) {
            // Reads report their failures to their own listener, so the write listener comes first.
            mDatabaseListener.onDatabaseOperationFail(errorCode, errorMessage);
        } else if (mDatabaseReadListener != null) {
            mDatabaseReadListener.onDatabaseOperationFail(errorCode, errorMessage);
        }
    }

    /**
     * Called when records (or sometimes other database items) are retrieved as part of a read
     * operation.
     *
     * @param simpleDatabaseItems a list of the items retrieved
     */
    protected void onDatabaseOperationRetrievedItems(DatabaseItems simpleDatabaseItems) {
        if (mDatabaseReadListener != null) {
            mDatabaseReadListener.onDatabaseOperationRetrievedItems(simpleDatabaseItems);
        }
    }
}
