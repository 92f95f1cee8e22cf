package org.renvaren.app.lib.common.analytics;

/**
 * The screen_view analytics event, with the name of the screen.
 */
public class AnalyticsEventScreenView extends AnalyticsEventBase {
    /**
     * Kept apart from the attributes. The test expects it in the bundle as screenName.
     */
    private final String mScreenName;

    public AnalyticsEventScreenView(String screenName) {
        super("screen_view");
        mScreenName = screenName;
    }

    public String getScreenName() {
        return mScreenName;
    }
}
