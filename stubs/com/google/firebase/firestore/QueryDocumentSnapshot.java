/*
 * Stand-in for a Cloud Firestore document in a query result (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {
    private final String mId;
    private final Map<String, Object> mData;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data;
    }

    public String getId() {
        return mId;
    }

    public Map<String, Object> getData() {
        return mData;
    }
}
