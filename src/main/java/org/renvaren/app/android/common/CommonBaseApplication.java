package org.renvaren.app.android.common;

import android.app.Application;

import org.renvaren.app.android.common.notification.CommonNotificationsManager;

/**
 * The application, holding the one notifications manager.
 */
public class CommonBaseApplication extends Application {
    private CommonNotificationsManager mNotificationsManager;

    /**
     * Gets the notifications manager.
     *
     * @return the notifications manager
     */
    public CommonNotificationsManager getNotificationsManager() {
        // Built on first use and then reused, so the notification id counter in the one manager
        // keeps rising for every caller.
        if (mNotificationsManager == null) {
            mNotificationsManager = new CommonNotificationsManager(this);
        }
        return mNotificationsManager;
    }
}
