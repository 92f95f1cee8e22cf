/*
 * Fixes the event name audio_play; callers fill attributes and metrics afterward.
 */
package org.renvaren.app.lib.common.analytics;

/**
 * The audio_play analytics event.
 */
public class AnalyticsEventAudioPlay extends AnalyticsEventBase {
    public AnalyticsEventAudioPlay() {
        super("audio_play");
    }
}
