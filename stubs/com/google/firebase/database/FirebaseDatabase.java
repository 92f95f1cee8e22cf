/*
 * Stand-in for the Firebase Realtime Database service, which is not served as a package: one tree
 * in memory for the process, whose writes answer with a completed Task and whose reads are
 * delivered, like the Tasks' listeners, on the main looper, as on a device.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final TreeMap<String, Object> mRoot = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }
}
