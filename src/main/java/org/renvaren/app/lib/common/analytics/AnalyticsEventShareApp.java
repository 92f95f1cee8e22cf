/*
 * Fixes the event name share_app; callers fill attributes afterward.
 */
package org.renvaren.app.lib.common.analytics;

/**
 * The share_app analytics event.
 */
public class AnalyticsEventShareApp extends AnalyticsEventBase {
    public AnalyticsEventShareApp() {
        super("share_app");
    }
}
