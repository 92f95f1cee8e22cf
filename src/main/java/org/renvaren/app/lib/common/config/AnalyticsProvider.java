/*
 * Holds one analytics provider name, set once; the tests pass "firebase".
 */
package org.renvaren.app.lib.common.config;

/**
 * An analytics provider, by name.
 */
public class AnalyticsProvider {
    private final String mName;

    public AnalyticsProvider(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
