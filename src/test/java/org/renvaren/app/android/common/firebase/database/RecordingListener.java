/*
 * Implements both listener interfaces for the database tests. It records each success or failure
 * as a string and keeps the latest retrieved items, which are what the tests compare against.
 * checkRangeReads holds the range checks shared by the Firestore and Realtime Database tests.
 */
package org.renvaren.app.android.common.firebase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.renvaren.app.android.common.DatabaseHandler;
import org.renvaren.app.lib.common.database.DatabaseItems;
import org.renvaren.app.lib.common.database.DatabaseListener;
import org.renvaren.app.lib.common.database.DatabaseReadListener;

/** Records what a handler reports, after the main looper has run the task listeners. */
class RecordingListener implements DatabaseListener, DatabaseReadListener {
    /**
     * Entries read "success" or "fail <code>: <message>", so an empty code shows as "fail : ". The
     * list is returned live, which lets tests clear it.
     */
    private final List<String> mOutcomes = new ArrayList<>();
    /**
     * Replaced on each retrieval and null until the first one, so keysRead before any read would
     * throw.
     */
    private DatabaseItems mItems;

    @Override
    public void onDatabaseOperationSuccess() {
        mOutcomes.add("success");
    }

    @Override
    public void onDatabaseOperationFail(String errorCode, String errorMessage) {
        mOutcomes.add("fail " + errorCode + ": " + errorMessage);
    }

    @Override
    public void onDatabaseOperationRetrievedItems(DatabaseItems databaseItems) {
        mItems = databaseItems;
    }

    List<String> outcomes() {
        shadowOf(Looper.getMainLooper()).idle();
        return mOutcomes;
    }

    List<String> keysRead() {
        shadowOf(Looper.getMainLooper()).idle();
        // Copies the keys in the order the read added them.
        return new ArrayList<>(mItems.getItems().keySet());
    }

    DatabaseItems items() {
        shadowOf(Looper.getMainLooper()).idle();
        return mItems;
    }

    /** Reads ranges, inclusive and exclusive, over items of which one lacks the sort field. */
    void checkRangeReads(DatabaseHandler handler, String path) {
        String[] names = {"d", "b", "c", "a"};
        for (int i = 0; i < names.length; i++) {
            handler.addNewItem(path, "k" + (i + 1), new HashMap<>(Collections.singletonMap("name", names[i])), this);
        }
        // k5 has no name field and is expected in no name range.
        handler.addNewItem(path, "k5", new HashMap<>(Collections.singletonMap("size", 3)), this);

        handler.readItemsInRange(path, "name", "b", "d", true, this);
        // The inclusive range b to d returns k2 (b), k3 (c) and k1 (d), ordered by name rather
        // than by key.
        assertEquals(Arrays.asList("k2", "k3", "k1"), keysRead());
        handler.readItemsInRange(path, "name", "b", "d", false, this);
        // The exclusive range drops both bounds, leaving only k3 (c).
        assertEquals(Collections.singletonList("k3"), keysRead());
        handler.readItemsInRange(path, "name", "x", "z", false, this);
        assertTrue(items().getItems().isEmpty());
    }
}
