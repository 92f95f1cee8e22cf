/*
 * Checks the data operations of FirebaseCloudFirestoreHandler: adding items under given or
 * generated keys, replacing and deleting them, adding users, range reads and refusing writes when
 * signed out. Each instance works under a collection name made unique with System.nanoTime, and
 * signs in anonymously before each test.
 */
package org.renvaren.app.android.common.firebase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class FirestoreTest {
    private final FirebaseCloudFirestoreHandler mHandler = new FirebaseCloudFirestoreHandler();
    private final RecordingListener mListener = new RecordingListener();
    private final String mPath = "items" + System.nanoTime();

    @Before
    public void signIn() {
        mHandler.signInAnonymously(mListener);
        // outcomes() first runs the main looper, so the sign-in outcome is recorded before the
        // list is cleared; later counts then cover only the test's own calls.
        mListener.outcomes().clear();
    }

    /**
     * Builds a map from alternating keys and values. Each even-position argument must be a String,
     * and an odd count throws.
     */
    private static Map<String, Object> values(Object... pairs) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private List<String> readAll() {
        // The range "" to "~" inclusive covers every name used in these tests, all of which are
        // lowercase letters.
        mHandler.readItemsInRange(mPath, "name", "", "~", true, mListener);
        return mListener.keysRead();
    }

    @Test
    public void addsUpdatesAndDeletesItems() {
        String generated = mHandler.addNewItem(mPath, null, values("name", "a", "size", 1), mListener);
        // A null key makes the handler generate one, which is 20 characters long here.
        assertEquals(20, generated.length());
        assertEquals("given", mHandler.addNewItem(mPath, "given", values("name", "b", "size", 2), mListener));
        mHandler.updateItem(mPath, "given", values("name", "c"), mListener);
        readAll();
        // The whole document is replaced: "size" is gone.
        assertEquals(values("name", "c"), mListener.items().getItems().get("given"));

        mHandler.deleteItem(mPath, generated, mListener);
        assertEquals(Collections.singletonList("given"), readAll());
        // Four writes succeed: the two adds, the update and the delete. Reads report through the
        // retrieved-items callback and add no outcome.
        assertEquals(Collections.nCopies(4, "success"), mListener.outcomes());
    }

    @Test
    public void addUserSetsTheIdFromTheKey() {
        User user = new User("Ann", "ann@example.com");
        mHandler.addUser(mPath, user, mListener);
        // addUser stores the generated key as the id of a user that has none, and keeps an id that
        // is already set.
        assertEquals(20, user.getId().length());
        User known = new User("Bob", "bob@example.com");
        known.setId("bob");
        mHandler.addUser(mPath, known, mListener);
        assertEquals("bob", known.getId());

        mHandler.readItemsInRange(mPath, "displayName", "A", "Z", true, mListener);
        // Ordered by displayName, Ann comes before Bob.
        assertEquals(Arrays.asList(user.getId(), "bob"), mListener.keysRead());
        assertEquals("ann@example.com", mListener.items().getItems().get(user.getId()).get("emailAddress"));
    }

    @Test
    public void readsTheItemsInARangeInOrder() {
        mListener.checkRangeReads(mHandler, mPath);
    }

    @Test
    public void writesNothingWhenNobodyIsSignedIn() {
        mHandler.signOut();
        // While signed out, addNewItem returns null, and reading after signing in again finds
        // nothing stored.
        assertNull(mHandler.addNewItem(mPath, "k1", values("name", "a"), mListener));
        mHandler.signInAnonymously(mListener);
        assertTrue(readAll().isEmpty());
    }
}
