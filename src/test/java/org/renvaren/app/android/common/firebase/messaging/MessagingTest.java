/*
 * Robolectric tests of the app's Firebase messaging setup, all run against the one Application
 * that Robolectric provides. The first test starts the messaging manager and waits for an
 * installation ID to appear in the log. The second feeds two push messages to the service and
 * checks the notifications it posts. The third feeds two tokens and checks which one ends up in
 * the default shared preferences.
 */
package org.renvaren.app.android.common.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /** The app's part. */
    public static class AppMessagingService extends MyFirebaseMessagingService {
    }

    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Test
    public void initializeLogsTheInstallationId() throws InterruptedException {
        new FirebaseMessagingManager().initialize(mApplication);
        String line = null;
        // Polls up to 200 times at 50 ms each, about 10 seconds in all, and runs the main looper's
        // posted work on each pass; it stops once anything is logged under the tag.
        for (int i = 0; i < 200 && line == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AB-Messaging")) {
                line = item.msg;
            }
        }
        // After the prefix, the ID must be exactly 22 characters, each a letter, digit, underscore
        // or hyphen.
        assertTrue(line, line.matches("Firebase Installation ID: [\\w-]{22}"));
    }

    @Test
    public void showsAPushMessageAsANotification() {
        AppMessagingService service = Robolectric.setupService(AppMessagingService.class);
        Bundle withNotification = new Bundle();
        // Keys with the gcm.n. prefix form a notification payload, while the second bundle holds
        // only plain data keys, so one message of each kind arrives.
        withNotification.putString("gcm.n.e", "1");
        withNotification.putString("gcm.n.title", "Hello");
        withNotification.putString("gcm.n.body", "From the payload");
        service.onMessageReceived(new RemoteMessage(withNotification));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("title", "Hi");
        dataOnly.putString("message", "From the data");
        service.onMessageReceived(new RemoteMessage(dataOnly));

        List<Notification> shown = shadowOf(mApplication.getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(2, shown.size());
        String[][] expected = {{"Hello", "From the payload"}, {"Hi", "From the data"}};
        // The expected rows follow posting order, so the payload message must be first in the
        // list.
        for (int i = 0; i < 2; i++) {
            Notification notification = shown.get(i);
            assertEquals(expected[i][0], notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(expected[i][1], notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("channel-message", notification.getChannelId());
            // The tap intent is a PendingIntent whose shadow exposes the Intent it wraps, and that
            // Intent must carry the action extra.
            assertEquals("notification-action-message", shadowOf(notification.contentIntent)
                    .getSavedIntent().getStringExtra("notification-action"));
        }
    }

    @Test
    public void keepsTheNewestToken() {
        AppMessagingService service = Robolectric.setupService(AppMessagingService.class);
        service.onNewToken("first-token");
        service.onNewToken("second-token");
        // The second token overwrites the first under the same preference key.
        assertEquals("second-token", PreferenceManager.getDefaultSharedPreferences(mApplication)
                .getString("firebase-token", null));
    }
}
