package org.renvaren.app.android.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Builds and shows the app's notifications.
 */
public class CommonNotificationsManager {
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    /**
     * Starts at 0 and is pre-incremented, so the first id is 1. The count restarts with each
     * manager instance.
     */
    private int mLastNotificationId;

    public CommonNotificationsManager(Context context) {
        mContext = context;
        mNotificationManager = context.getSystemService(NotificationManager.class);
    }

    /**
     * Builds a notification that opens the app's launcher screen with the intent args as extras.
     * The channel is created, named by its id, when missing.
     *
     * @param info the notification info
     * @return the notification
     */
    public Notification buildNotification(NotificationInfo info) {
        String channelId = info.getChannelId();
        // Creates the channel only when missing, using the id as both id and name at default
        // importance.
        if (mNotificationManager.getNotificationChannel(channelId) == null) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // MAIN with LAUNCHER, limited to this package, resolves to the app's launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mContext.getPackageName());
        for (Map.Entry<String, String> arg : info.getIntentArgs().entrySet()) {
            intent.putExtra(arg.getKey(), arg.getValue());
        }
        // FLAG_IMMUTABLE is required for pending intents on newer Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(mContext, channelId)
                .setContentTitle(info.getTitle())
                .setContentText(info.getBody())
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Shows a notification under a new id.
     *
     * @param notification the notification
     */
    public void showNotification(Notification notification) {
        // Each notification gets a fresh id, so it is added beside earlier ones rather than
        // replacing them.
        mNotificationManager.notify(++mLastNotificationId, notification);
    }
}
