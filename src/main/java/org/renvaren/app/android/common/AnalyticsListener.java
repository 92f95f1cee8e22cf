/*
 * Receives the app's analytics events, each kind through its own typed method, along with global
 * attributes and a session pause and resume. onInitialise takes the provider to use, and
 * AnalyticsTest calls it before any other method. Event data travels in each event object's
 * attribute and metric maps.
 */
package org.renvaren.app.android.common;

import org.renvaren.app.lib.common.analytics.AnalyticsEventAddUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAudioDuration;
import org.renvaren.app.lib.common.analytics.AnalyticsEventAudioPlay;
import org.renvaren.app.lib.common.analytics.AnalyticsEventRegisterUser;
import org.renvaren.app.lib.common.analytics.AnalyticsEventScreenView;
import org.renvaren.app.lib.common.analytics.AnalyticsEventShareApp;
import org.renvaren.app.lib.common.analytics.AnalyticsEventShareContent;
import org.renvaren.app.lib.common.config.AnalyticsProvider;

/**
 * Hears the app's analytics events and hands them to an analytics service.
 */
public interface AnalyticsListener {
    void onInitialise(AnalyticsProvider analyticsProvider);

    /**
     * In AnalyticsTest, the attribute set here appears in no logged event bundle.
     */
    void setGlobalAttribute(String name, String value);

    void onScreenView(AnalyticsEventScreenView eventScreenView);

    void onAudioPlay(AnalyticsEventAudioPlay eventAudioPlay);

    void onAudioDuration(AnalyticsEventAudioDuration eventAudioDuration);

    void onShareApp(AnalyticsEventShareApp eventShareApp);

    void onShareContent(AnalyticsEventShareContent eventShareContent);

    void onAddUser(AnalyticsEventAddUser eventAddUser);

    void onRegisterUser(AnalyticsEventRegisterUser eventRegisterUser);

    /**
     * Pause and resume bracket a session; in the test, resume follows pause.
     */
    void onSessionPause();

    void onSessionResume();
}
