/*
 * Stand-in for a Cloud Firestore query (see FirebaseFirestore): the documents that hold the
 * ordering field, ordered by it, between the bounds; numbers sort before strings.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final Map<String, Map<String, Object>> mDocuments;
    private final String mField;
    private final Object mStart;
    private final boolean mStartInclusive;
    private final Object mEnd;
    private final boolean mEndInclusive;

    Query(Map<String, Map<String, Object>> documents, String field,
          Object start, boolean startInclusive, Object end, boolean endInclusive) {
        mDocuments = documents;
        mField = field;
        mStart = start;
        mStartInclusive = startInclusive;
        mEnd = end;
        mEndInclusive = endInclusive;
    }

    public Query orderBy(String field) {
        return new Query(mDocuments, field, mStart, mStartInclusive, mEnd, mEndInclusive);
    }

    public Query startAt(Object value) {
        return new Query(mDocuments, mField, value, true, mEnd, mEndInclusive);
    }

    public Query startAfter(Object value) {
        return new Query(mDocuments, mField, value, false, mEnd, mEndInclusive);
    }

    public Query endAt(Object value) {
        return new Query(mDocuments, mField, mStart, mStartInclusive, value, true);
    }

    public Query endBefore(Object value) {
        return new Query(mDocuments, mField, mStart, mStartInclusive, value, false);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : mDocuments.entrySet()) {
            // Without orderBy no document holds the null field, so the result is empty, whereas
            // the real service returns every document.
            Object value = document.getValue().get(mField);
            if (value != null && inBounds(value)) {
                matches.add(new QueryDocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
            }
        }
        matches.sort(Comparator.comparing((QueryDocumentSnapshot d) -> d.getData().get(mField), Query::compare)
                .thenComparing(QueryDocumentSnapshot::getId));
        return Tasks.forResult(new QuerySnapshot(matches));
    }

    private boolean inBounds(Object value) {
        if (mStart != null) {
            int c = compare(value, mStart);
            if (c < 0 || (c == 0 && !mStartInclusive)) {
                return false;
            }
        }
        if (mEnd != null) {
            int c = compare(value, mEnd);
            return c < 0 || (c == 0 && mEndInclusive);
        }
        return true;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number != b instanceof Number) {
            return a instanceof Number ? -1 : 1;
        }
        // Anything that is not a number, booleans and timestamps included, compares by its text
        // here; the real service gives each type its own place, with booleans before numbers.
        return a.toString().compareTo(b.toString());
    }
}
