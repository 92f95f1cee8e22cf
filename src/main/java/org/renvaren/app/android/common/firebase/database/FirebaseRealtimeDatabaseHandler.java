/*
 * Writes, updates, deletes and range-reads child nodes under a path below the root of the Firebase
 * Realtime Database, and does so only while isSignedIn() holds. Each operation first hands its
 * listener to setDatabaseListener and then starts an asynchronous task. The task's outcome is
 * reported through the inherited onDatabaseOperationSuccess, onDatabaseOperationFail or
 * onDatabaseOperationRetrievedItems methods. When not signed in, nothing is written and no
 * callback runs. addUser builds on addNewItem so that a user object takes the key its data is
 * stored under.
 */
package org.renvaren.app.android.common.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import org.renvaren.app.lib.common.database.DatabaseItems;
import org.renvaren.app.lib.common.database.DatabaseListener;
import org.renvaren.app.lib.common.database.DatabaseReadListener;
import org.renvaren.app.lib.common.users.User;

public class FirebaseRealtimeDatabaseHandler extends FirebaseDatabaseHandler {


    /**
     * Returns the key the item is stored under: a freshly pushed key when id is null, otherwise id
     * itself, and null when not signed in. The key is returned before the write finishes, so a
     * non-null result does not mean the write succeeded.
     */
    public String addNewItem(String path, String id, Map<String, Object> childUpdates, DatabaseListener listener) {
        String result = null;
        setDatabaseListener(listener);
        if(isSignedIn()) {
            try {
                DatabaseReference myRef = getDatabaseRoot().child(path);
                if (id == null) {
                    // push() makes a unique, time-ordered key on the client without a round trip,
                    // so the key is known at once.
                    result  = myRef.push().getKey();
                } else {
                    result = id;
                    // Stores the id string as the node's value first; the updateChildren that
                    // follows replaces that value with the given child entries.
                    myRef.child(result).setValue(result);
                }
                // With a caller-supplied id this always holds; only a missing pushed key skips the
                // write.
                if (result != null) {
                    myRef.child(result).updateChildren(childUpdates)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    onDatabaseOperationSuccess();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Asynchronous write failures pass a null code, while the
                                    // synchronous catch below passes an empty string, so listeners
                                    // can tell the two apart.
                                    onDatabaseOperationFail(null, e.getMessage());
                                }
                            });
                }
            } catch (DatabaseException ex) {
                // A DatabaseException thrown while building the reference, for example for a path
                // with invalid characters, is reported here before any task starts.
                onDatabaseOperationFail("", ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Merges childUpdates into the node at path/id: only the listed keys change and other children
     * are kept. Nothing is returned, so callers learn the result only through the listener.
     */
    public void updateItem(String path, String id, Map<String, Object> childUpdates, DatabaseListener listener) {
        setDatabaseListener(listener);
        if(isSignedIn()) {
            try {
                DatabaseReference myRef = getDatabaseRoot().child(path);
                myRef.child(id).updateChildren(childUpdates)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                onDatabaseOperationSuccess();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                onDatabaseOperationFail(null, e.getMessage());
                            }
                        });
            } catch (DatabaseException ex) {
                onDatabaseOperationFail("", ex.getMessage());
            }
        }
    }

    @Override
    public void deleteItem(String path, String id, DatabaseListener listener) {
        // Removes the whole node at path/id, including every child below it.
        setDatabaseListener(listener);
        if(isSignedIn()) {
            try {
                DatabaseReference myRef = getDatabaseRoot().child(path);
                myRef.child(id).removeValue()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                onDatabaseOperationSuccess();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                onDatabaseOperationFail(null, e.getMessage());
                            }
                        });
            } catch (DatabaseException ex) {
                onDatabaseOperationFail("", ex.getMessage());
            }
        }
    }

    /**
     * inclusive true keeps both bounds (startAt/endAt); false drops both bounds
     * (startAfter/endBefore). Values compare as strings.
     */
    public void readItemsInRange(String path, String nameRangeField, String startRange, String endRange, boolean inclusive, DatabaseReadListener listener) {
        setDatabaseListener(listener);
        if(isSignedIn()) {
            try {
                DatabaseReference myRef = getDatabaseRoot().child(path);
                Query rangeQuery;
                // With startRange "b" and endRange "d", a child whose field is exactly "b" or "d"
                // is returned only in the inclusive case; values strictly between, such as "c",
                // come back either way.
                if (inclusive) {
                    rangeQuery = myRef.orderByChild(nameRangeField)
                            .startAt(startRange).endAt(endRange);
                } else {
                    rangeQuery = myRef.orderByChild(nameRangeField)
                            .startAfter(startRange).endBefore(endRange);
                }
                // Reads the matching data once and then detaches, so later changes do not call
                // back again.
                rangeQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            DatabaseItems databaseItems = new DatabaseItems();
                            for (DataSnapshot ds : snapshot.getChildren()) {
                                // Children are visited in the query's ordering; a child whose
                                // value is not a map, such as a plain string, is skipped and not
                                // passed on.
                                if (ds.getValue() instanceof Map) {
                                    Map<String, Object> values = (Map<String, Object>) ds.getValue();
                                    databaseItems.add(ds.getKey(), values);
                                }
                            }
                            onDatabaseOperationRetrievedItems(databaseItems);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // Unlike the success path, this reports straight to the passed
                            // listener, with the numeric error code turned into text.
                            listener.onDatabaseOperationFail(String.valueOf(error.getCode()), error.getMessage());
                        }
                    });
            } catch (DatabaseException ex) {
                // failure
                listener.onDatabaseOperationFail("", ex.getMessage());
            }
        }
    }

    /**
     * Overwrites the user's id with the stored key, so a user without an id gets a pushed key.
     * When not signed in, the user keeps the id it had.
     */
    public void addUser(String nodePath, User user, DatabaseListener listener) {
        String id = null;
        if (user.hasId()) {
            id = user.getId();
        }
        // user.toMap() supplies the child values. Because a pushed key is known at once, the user
        // gets its id before the write completes.
        String newId = addNewItem(nodePath, id, user.toMap(), listener);
        if (newId != null) {
            user.setId(newId);
        }
    }

    private DatabaseReference getDatabaseRoot() {
        // Looked up on every call, so each operation uses the root of the default database
        // instance.
        return FirebaseDatabase.getInstance().getReference();
    }

}
