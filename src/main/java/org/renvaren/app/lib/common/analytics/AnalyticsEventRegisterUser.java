/*
 * Fixes the event name register_user; callers fill attributes and metrics afterward.
 */
package org.renvaren.app.lib.common.analytics;

/**
 * The register_user analytics event.
 */
public class AnalyticsEventRegisterUser extends AnalyticsEventBase {
    public AnalyticsEventRegisterUser() {
        super("register_user");
    }
}
