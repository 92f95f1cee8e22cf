/*
 * Initializes the default Firebase app for a context, then asynchronously fetches the Firebase
 * Installation ID and logs either the ID or the failure under LOG_TAG.
 */
package org.renvaren.app.android.common.firebase.messaging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import org.renvaren.app.android.common.MessagingManager;

public class FirebaseMessagingManager extends MessagingManager{
    private static final String LOG_TAG = "AB-Messaging";

    public void initialize(Context context){
        // Must run before FirebaseInstallations.getInstance(), which relies on the default app
        // being set up.
        FirebaseApp.initializeApp(context);
        findFirebaseInstallationId();
    }

    private void findFirebaseInstallationId(){
        // The ID arrives later on a completion callback and is only logged, not kept.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    Log.i(LOG_TAG, "Firebase Installation ID: " + task.getResult());
                } else {
                    Log.i(LOG_TAG, "Fetching Firebase Installation ID failed", task.getException());
                }
            }
        });
    }

}
