/*
 * Mutable holder of the signed-in user's id, email address and display name, filled through
 * setters. Any field may be left null, and the tests expect a null email address for an anonymous
 * user.
 */
package org.renvaren.app.lib.common.database;

/**
 * The signed-in user as the database handler reports it.
 */
public class DatabaseUser {
    private String mUserId;
    private String mEmailAddress;
    private String mDisplayName;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
