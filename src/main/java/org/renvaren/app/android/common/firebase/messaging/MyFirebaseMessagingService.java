/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification on the
 * "channel-message" channel, through the notification manager held by the application. It also
 * writes each new registration token to default shared preferences under "firebase-token". It is
 * abstract, so a subclass must be the service the app registers.
 */
package org.renvaren.app.android.common.firebase.messaging;

import android.app.Notification;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.android.common.CommonBaseApplication;
import org.renvaren.app.android.common.notification.CommonNotificationsManager;
import org.renvaren.app.android.common.notification.NotificationInfo;

public abstract class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = null;
        String messageBody = null;

        // A notification payload takes precedence; the data keys "title" and "message" are read
        // only when there is none. If neither payload is present, both stay null and a
        // notification is still built and shown.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            messageBody = notification.getBody();
        }else{
            if (!remoteMessage.getData().isEmpty()) {
                title = remoteMessage.getData().get("title");
                messageBody = remoteMessage.getData().get("message");
            }
        }

        Log.i("Firebase Notification", title + ": " + messageBody);
        CommonNotificationsManager nm = getNotificationsManager();
        // The "notification-action" argument is attached to the notification's intent, marking it
        // as coming from a message.
        NotificationInfo ni = new NotificationInfo("channel-message", title, messageBody);
        Map<String, String> args = new HashMap<>();
        args.put("notification-action", "notification-action-message");
        ni.setIntentArgs(args);
        Notification messageNotification = nm.buildNotification(ni);
        nm.showNotification(messageNotification);

    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d("FirebaseMessaging", "New token: " + token);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("firebase-token", token);
        // apply() writes in the background and does not block the service; a later token
        // overwrites the stored one.
        editor.apply();
    }

    private CommonNotificationsManager getNotificationsManager(){
        // The cast requires the app's Application class to extend CommonBaseApplication; otherwise
        // it throws ClassCastException.
        CommonBaseApplication application  = (CommonBaseApplication) getApplicationContext();
        return application.getNotificationsManager();
    }

}
