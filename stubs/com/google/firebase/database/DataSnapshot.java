/*
 * Stand-in for a Firebase Realtime Database snapshot (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;
    private final List<DataSnapshot> mChildren;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        mKey = key;
        mValue = value;
        mChildren = children;
    }

    public Iterable<DataSnapshot> getChildren() {
        // Null for query children, unlike Firebase's iterable.
        return mChildren;
    }

    public String getKey() {
        return mKey;
    }

    /** The value: a Map of the children for a node. */
    public Object getValue() {
        return mValue instanceof Map ? new HashMap<>((Map<?, ?>) mValue) : mValue;
    }
}
