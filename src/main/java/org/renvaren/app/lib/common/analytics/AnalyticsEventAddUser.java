/*
 * Fixes the event name add_user; callers fill attributes afterward.
 */
package org.renvaren.app.lib.common.analytics;

/**
 * The add_user analytics event.
 */
public class AnalyticsEventAddUser extends AnalyticsEventBase {
    public AnalyticsEventAddUser() {
        super("add_user");
    }
}
