/*
 * Fixes the event name audio_duration; callers fill attributes and metrics afterward.
 */
package org.renvaren.app.lib.common.analytics;

/**
 * The audio_duration analytics event.
 */
public class AnalyticsEventAudioDuration extends AnalyticsEventBase {
    public AnalyticsEventAudioDuration() {
        super("audio_duration");
    }
}
