package org.renvaren.app.lib.common.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event: its name, with the attributes and metrics that the app fills in.
 */
public abstract class AnalyticsEventBase {
    private final String mEventName;
    /**
     * Both maps are mutable and handed out directly, so callers fill them through the getters.
     * Metrics take any value, such as an Integer.
     */
    private final Map<String, String> mAttributes = new HashMap<>();
    private final Map<String, Object> mMetrics = new HashMap<>();

    /**
     * Instantiates a new event.
     *
     * @param eventName the event name: letters, digits and underscores
     */
    protected AnalyticsEventBase(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public Map<String, Object> getMetrics() {
        return mMetrics;
    }
}
