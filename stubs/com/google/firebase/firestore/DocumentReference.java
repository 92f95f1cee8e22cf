/*
 * Stand-in for a Cloud Firestore document (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final Map<String, Map<String, Object>> mDocuments;
    private final String mId;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        mDocuments = documents;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /** Replaces the whole document with the given values. */
    public Task<Void> set(Map<String, Object> values) {
        // An Integer stays an Integer here; the real service reads integers back as Long.
        mDocuments.put(mId, new HashMap<>(values));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        mDocuments.remove(mId);
        return Tasks.forResult(null);
    }
}
