/*
 * Fixes the event name share_content; callers fill attributes and metrics afterward.
 */
package org.renvaren.app.lib.common.analytics;

/**
 * The share_content analytics event.
 */
public class AnalyticsEventShareContent extends AnalyticsEventBase {
    public AnalyticsEventShareContent() {
        super("share_content");
    }
}
