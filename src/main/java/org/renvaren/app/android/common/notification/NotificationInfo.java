/*
 * Carries a notification's channel id, title and body, which are fixed at construction, plus a map
 * of intent extras that callers may fill in place or replace whole.
 */
package org.renvaren.app.android.common.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * What a notification shows, and the extras of the intent it opens.
 */
public class NotificationInfo {
    private final String mChannelId;
    private final String mTitle;
    private final String mBody;
    /**
     * Starts empty, so buildNotification has something to iterate even if setIntentArgs is never
     * called.
     */
    private Map<String, String> mIntentArgs = new HashMap<>();

    public NotificationInfo(String channelId, String title, String body) {
        mChannelId = channelId;
        mTitle = title;
        mBody = body;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, String> getIntentArgs() {
        return mIntentArgs;
    }

    public void setIntentArgs(Map<String, String> intentArgs) {
        mIntentArgs = intentArgs;
    }
}
