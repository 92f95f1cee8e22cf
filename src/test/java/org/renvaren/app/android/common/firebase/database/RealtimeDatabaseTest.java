/*
 * Checks the data operations of FirebaseRealtimeDatabaseHandler under a nested path made unique
 * with System.nanoTime. The differences from Cloud Firestore are checked here: updates merge into
 * the stored item, keys containing '.' are refused with the service's message, and a failed read
 * reports to its own listener.
 */
package org.renvaren.app.android.common.firebase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.common.users.User;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealtimeDatabaseTest {
    private final FirebaseRealtimeDatabaseHandler mHandler = new FirebaseRealtimeDatabaseHandler();
    private final RecordingListener mListener = new RecordingListener();
    private final String mPath = "lists/items" + System.nanoTime();

    @Before
    public void signIn() {
        mHandler.signInAnonymously(mListener);
        // Clearing only after outcomes() has delivered the sign-in outcome keeps it out of later
        // counts.
        mListener.outcomes().clear();
    }

    private static Map<String, Object> values(String name, Object value) {
        return new HashMap<>(Collections.singletonMap(name, value));
    }

    private List<String> readAll() {
        mHandler.readItemsInRange(mPath, "name", "", "~", true, mListener);
        return mListener.keysRead();
    }

    @Test
    public void addsUpdatesAndDeletesItems() {
        // Two generated keys hold items with the same name; the read is expected to return them in
        // the order made, before "given".
        String first = mHandler.addNewItem(mPath, null, values("name", "a"), mListener);
        String second = mHandler.addNewItem(mPath, null, values("name", "a"), mListener);
        assertEquals("given", mHandler.addNewItem(mPath, "given", values("name", "b"), mListener));
        assertEquals(Arrays.asList(first, second, "given"), readAll());

        // Unlike in FirestoreTest, the update merges: name stays "b" and size is added.
        mHandler.updateItem(mPath, "given", values("size", 2), mListener);
        readAll();
        Map<String, Object> updated = mListener.items().getItems().get("given");
        assertEquals("b", updated.get("name"));
        assertEquals(2, updated.get("size"));

        mHandler.deleteItem(mPath, first, mListener);
        assertEquals(Arrays.asList(second, "given"), readAll());
        // Five successes are expected: the three adds, the update and the delete.
        assertEquals(Collections.nCopies(5, "success"), mListener.outcomes());
    }

    @Test
    public void addUserSetsTheIdFromTheStoredKey() {
        User user = new User("Ann", "ann@example.com");
        mHandler.addUser(mPath, user, mListener);
        mHandler.readItemsInRange(mPath, "displayName", "A", "Z", true, mListener);
        // The id set on the user is the key the item was stored under.
        assertEquals(Collections.singletonList(user.getId()), mListener.keysRead());
        assertEquals("ann@example.com", mListener.items().getItems().get(user.getId()).get("emailAddress"));
    }

    @Test
    public void readsTheItemsInARangeInOrder() {
        mListener.checkRangeReads(mHandler, mPath);
    }

    @Test
    public void aRefusedKeyReportsAnEmptyCodeAndTheMessage() {
        // A key containing '.' is refused with an empty code and a message naming the path.
        mHandler.addNewItem(mPath, "a.b", values("name", "a"), mListener);
        assertEquals(Collections.singletonList("fail : Invalid Firebase Database path: a.b."
                + " Firebase Database paths must not contain '.', '#', '$', '[', or ']'"), mListener.outcomes());
        // Nothing is stored for the refused key.
        assertTrue(readAll().isEmpty());
    }

    @Test
    public void aFailedReadAfterAWriteReachesTheReadListener() {
        mHandler.addNewItem(mPath, "k1", values("name", "a"), mListener);
        assertEquals(Collections.singletonList("success"), mListener.outcomes());
        RecordingListener reader = new RecordingListener();
        // The bad path fails the read, and the failure reaches only reader, so mListener keeps
        // just the single success of the write.
        mHandler.readItemsInRange(mPath + "/a.b", "name", "a", "z", true, reader);
        assertEquals(1, reader.outcomes().size());
        assertEquals(1, mListener.outcomes().size());
    }
}
