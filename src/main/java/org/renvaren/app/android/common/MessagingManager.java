package org.renvaren.app.android.common;

import android.content.Context;

/**
 * Starts a push messaging service for the app.
 */
public abstract class MessagingManager {
    /**
     * Initialises messaging.
     *
     * @param context the context
     */
    public abstract void initialize(Context context);
}
