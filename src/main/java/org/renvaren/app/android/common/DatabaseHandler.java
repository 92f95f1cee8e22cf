/*
 * Declares the account and data operations the app runs against a database service. Results arrive
 * through a DatabaseListener, or through a DatabaseReadListener for range reads, rather than as
 * return values. Only the two current-user getters and addNewItem return a value, and signOut
 * takes no listener.
 */
package org.renvaren.app.android.common;

import java.util.Map;

import org.renvaren.app.lib.common.database.DatabaseListener;
import org.renvaren.app.lib.common.database.DatabaseReadListener;
import org.renvaren.app.lib.common.database.DatabaseUser;
import org.renvaren.app.lib.common.users.User;

/**
 * Account and data operations of a database service; outcomes reach the given listener.
 */
public interface DatabaseHandler {
    void createUserWithEmailAndPassword(String emailAddress, String password, DatabaseListener listener);

    void signInWithEmailAndPassword(String emailAddress, String password, DatabaseListener listener);

    void signInWithGoogle(String idToken, DatabaseListener listener);

    void signInAnonymously(DatabaseListener listener);

    void changePassword(String currentPassword, String newPassword, DatabaseListener listener);

    /**
     * The tests expect a non-blank dataParentPath to also remove the item keyed by the user's id,
     * and a blank one to delete only the account.
     */
    void deleteUser(String currentPassword, String dataParentPath, DatabaseListener listener);

    void sendPasswordResetEmail(String emailAddress, DatabaseListener listener);

    void updateDisplayNameOfCurrentUser(String displayName, DatabaseListener listener);

    void updateEmailOfCurrentUser(String emailAddress, String currentPassword, DatabaseListener listener);

    void reauthenticateUserUsingEmailAndPassword(String currentPassword, DatabaseListener listener);

    void signOut();

    String getCurrentUserId();

    DatabaseUser getCurrentUser();

    /**
     * Returns the key used: the given one, or a generated one when key is null. The tests expect
     * null back when nobody is signed in.
     */
    String addNewItem(String dataPath, String key, Map<String, Object> values, DatabaseListener listener);

    /**
     * The Firestore test expects the values to replace the item, while the Realtime Database test
     * expects them to merge into it.
     */
    void updateItem(String dataPath, String key, Map<String, Object> values, DatabaseListener listener);

    void deleteItem(String dataPath, String key, DatabaseListener listener);

    void addUser(String dataPath, User user, DatabaseListener listener);

    /**
     * inclusive decides whether items whose sortBy value equals startKey or endKey are returned.
     */
    void readItemsInRange(String dataPath, String sortBy, String startKey, String endKey, boolean inclusive, DatabaseReadListener listener);
}
