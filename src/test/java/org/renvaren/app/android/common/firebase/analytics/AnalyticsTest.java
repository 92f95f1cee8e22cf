/*
 * Drives a FirebaseAnalyticsListener through initialisation, a global attribute, one event of each
 * kind and a session pause and resume. It then compares the messages logged under the AB-Analytics
 * tag with an expected list. The assertion is on exact strings, so each expected Bundle text fixes
 * which keys survive and the order they print in. Robolectric supplies the application and
 * captures the log.
 */
package org.renvaren.app.android.common.firebase.analytics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAddUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAudioDuration;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAudioPlay;
import org.renvaren.app.lib.common.analytics.AnalyticsEventBase;
import org.renvaren.app.lib.common.analytics.AnalyticsEventRegisterUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventScreenView;
import org.renvaren.app.lib.common.analytics.AnalyticsEventShareApp;
import org.renvaren.app.lib.common.analytics.AnalyticsEventShareContent;
import org.renvaren.app.lib.common.config.AnalyticsProvider;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Fills an event's attribute map from alternating name and value arguments and returns the
     * same event, keeping its concrete type for the typed listener calls. For ("verse", "3") the
     * loop runs once with i = 0; an odd argument count would throw on pairs[i + 1].
     */
    private static <T extends AnalyticsEventBase> T withAttributes(T event, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            event.getAttributes().put(pairs[i], pairs[i + 1]);
        }
        return event;
    }

    @Test
    public void logsEachEventWithTheBundleSent() {
        FirebaseAnalyticsListener listener = new FirebaseAnalyticsListener(RuntimeEnvironment.getApplication());
        listener.onInitialise(new AnalyticsProvider("firebase"));
        listener.setGlobalAttribute("plan", "free");
        // The blank chapter value is expected to be dropped, and the screen name to join the
        // bundle as screenName.
        listener.onScreenView(withAttributes(new AnalyticsEventScreenView("Home"), "bookId", "GEN", "chapter", " "));
        listener.onAudioPlay(withAttributes(new AnalyticsEventAudioPlay(), "damId", "D1", "access", "free"));
        AnalyticsEventAudioDuration duration = withAttributes(new AnalyticsEventAudioDuration(), "verse", "3");
        // Metrics sit in a separate map but are expected in the same bundle as the attributes.
        duration.getMetrics().put("playDuration", 42);
        listener.onAudioDuration(duration);
        // The empty shareAppName is expected to be dropped, like the blank chapter above.
        listener.onShareApp(withAttributes(new AnalyticsEventShareApp(), "shareType", "link", "shareAppName", ""));
        listener.onShareContent(withAttributes(new AnalyticsEventShareContent(), "contentType", "verse"));
        listener.onAddUser(withAttributes(new AnalyticsEventAddUser(), "addUserAdminId", "A1"));
        listener.onRegisterUser(withAttributes(new AnalyticsEventRegisterUser(), "bookCol", "OT"));
        listener.onSessionPause();
        listener.onSessionResume();

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AB-Analytics")) {
            lines.add(item.msg);
        }
        // setGlobalAttribute adds no line, and plan=free appears in no bundle; session resume is
        // expected to log resumeSession.
        assertEquals(Arrays.asList(
                "fb-analytics: onInitialise",
                "fb-analytics: screen_view: Bundle[{bookId=GEN, screenName=Home}]",
                "fb-analytics: audio_play: Bundle[{access=free, damId=D1}]",
                "fb-analytics: audio_duration: Bundle[{verse=3, playDuration=42}]",
                "fb-analytics: share_app: Bundle[{shareType=link}]",
                "fb-analytics: share_content: Bundle[{contentType=verse}]",
                "fb-analytics: add_user: Bundle[{addUserAdminId=A1}]",
                "fb-analytics: register_user: Bundle[{bookCol=OT}]",
                "fb-analytics: onSessionPause",
                "fb-analytics: resumeSession"), lines);
    }
}
