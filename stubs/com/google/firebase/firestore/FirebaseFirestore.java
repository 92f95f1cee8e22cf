/*
 * Stand-in for the Cloud Firestore service, which is not served as a package: documents live in
 * memory for the process, by collection path and id, and each call answers with a completed Task
 * whose listeners run on the main looper, as on a device.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> mCollections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(documents(path));
    }

    private Map<String, Map<String, Object>> documents(String path) {
        return mCollections.computeIfAbsent(path, p -> new LinkedHashMap<>());
    }
}
