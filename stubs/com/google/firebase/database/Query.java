/*
 * Stand-in for a Firebase Realtime Database query (see FirebaseDatabase): the children that hold
 * the ordering field, ordered by its value and then by key, between the bounds; values compare as
 * strings.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase mDatabase;
    final List<String> mPath;
    private final String mField;
    private final String mStart;
    private final boolean mStartInclusive;
    private final String mEnd;
    private final boolean mEndInclusive;

    Query(FirebaseDatabase database, List<String> path, String field,
          String start, boolean startInclusive, String end, boolean endInclusive) {
        mDatabase = database;
        mPath = path;
        mField = field;
        mStart = start;
        mStartInclusive = startInclusive;
        mEnd = end;
        mEndInclusive = endInclusive;
    }

    public Query startAt(String value) {
        return new Query(mDatabase, mPath, mField, value, true, mEnd, mEndInclusive);
    }

    public Query startAfter(String value) {
        return new Query(mDatabase, mPath, mField, value, false, mEnd, mEndInclusive);
    }

    public Query endAt(String value) {
        return new Query(mDatabase, mPath, mField, mStart, mStartInclusive, value, true);
    }

    public Query endBefore(String value) {
        return new Query(mDatabase, mPath, mField, mStart, mStartInclusive, value, false);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = mDatabase.mRoot;
        for (String key : mPath) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                String value = fieldOf(child.getValue());
                // Children lacking the field are left out even with no bounds; the real service
                // keeps them and orders them first.
                if (mField == null || (value != null && inBounds(value))) {
                    // Calling getChildren on these gives null, unlike a real snapshot.
                    children.add(new DataSnapshot((String) child.getKey(), child.getValue(), null));
                }
            }
        }
        if (mField != null) {
            children.sort(Comparator.comparing((DataSnapshot c) -> fieldOf(c.getValue())));
        }
        final String key = mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, node, children);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private String fieldOf(Object child) {
        Object value = child instanceof Map ? ((Map<?, ?>) child).get(mField) : null;
        return value == null ? null : value.toString();
    }

    private boolean inBounds(String value) {
        if (mStart != null) {
            // Values compare as text, so "10" sorts before "9"; the real service orders numbers by
            // value, ahead of strings.
            int c = value.compareTo(mStart);
            if (c < 0 || (c == 0 && !mStartInclusive)) {
                return false;
            }
        }
        if (mEnd != null) {
            int c = value.compareTo(mEnd);
            return c < 0 || (c == 0 && mEndInclusive);
        }
        return true;
    }
}
