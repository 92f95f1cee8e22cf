package org.renvaren.app.lib.common.users;

import java.util.HashMap;
import java.util.Map;

/**
 * A user as stored in the database: an id, with the display name and email address as values.
 */
public class User {
    /**
     * Null until set. The database handlers fill it from the stored key.
     */
    private String mId;
    private final String mDisplayName;
    private final String mEmailAddress;

    /**
     * Instantiates a new User with no id.
     *
     * @param displayName  the display name
     * @param emailAddress the email address
     */
    public User(String displayName, String emailAddress) {
        mDisplayName = displayName;
        mEmailAddress = emailAddress;
    }

    public boolean hasId() {
        return mId != null;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Gets the values to store.
     *
     * @return the display name and email address by name
     */
    public Map<String, Object> toMap() {
        // A new map on every call, without the id. These keys are the fields the tests sort by.
        Map<String, Object> values = new HashMap<>();
        values.put("displayName", mDisplayName);
        values.put("emailAddress", mEmailAddress);
        return values;
    }
}
