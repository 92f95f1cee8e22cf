/*
 * Stand-in for a Firebase Realtime Database location (see FirebaseDatabase).
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    private static long sLastPushId = System.currentTimeMillis() * 1000;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, true, null, true);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(mPath);
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            childPath.add(key);
        }
        return new DatabaseReference(mDatabase, childPath);
    }

    /** A child with a new key that sorts after the keys of earlier pushes. */
    public DatabaseReference push() {
        // Keys are a dash and a 19-digit counter seeded from the clock, unlike the real
        // 20-character push ids.
        return child(String.format("-%019d", ++sLastPushId));
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        Map<String, Object> parent = mDatabase.mRoot;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (String key : mPath.subList(0, mPath.size() - 1)) {
            parents.add(parent);
            Object node = parent.get(key);
            if (!(node instanceof Map)) {
                node = new TreeMap<String, Object>();
                parent.put(key, node);
            }
            parent = (Map<String, Object>) node;
        }
        // Only Maps are copied, and any other value, such as a bean or a List, is stored as given;
        // the real client turns beans into their properties and lists into index-keyed children.
        Object stored = copy(value);
        if (stored == null) {
            parent.remove(getKey());
            // A node left empty is no longer there.
            for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                parent = parents.get(i);
                parent.remove(mPath.get(i));
            }
        } else {
            parent.put(getKey(), stored);
        }
        return Tasks.forResult(null);
    }

    /** Changes only the listed children, each key a path below this location. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            child(entry.getKey());
        }
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            child(entry.getKey()).setValue(entry.getValue());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Query orderByChild(String field) {
        return new Query(mDatabase, mPath, field, null, true, null, true);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                node.put(entry.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }
}
