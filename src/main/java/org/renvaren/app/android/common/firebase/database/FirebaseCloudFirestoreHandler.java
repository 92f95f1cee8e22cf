package org.renvaren.app.android.common.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Map;

import org.renvaren.app.lib.common.database.DatabaseItems;
import org.renvaren.app.lib.common.database.DatabaseListener;
import org.renvaren.app.lib.common.database.DatabaseReadListener;
import org.renvaren.app.lib.common.users.User;

/**
 * The FirebaseCloudFirestoreHandler adds support for cloud firestore databases to
 * FirebaseDatabaseHandler.
 *
 */
public class FirebaseCloudFirestoreHandler extends FirebaseDatabaseHandler {
    // Firestore instance
    private FirebaseFirestore mFirebaseFirestore;

    /**
     * Add a new item to the database.
     *
     * @param dataPath  the path to the data
     * @param key       the key
     * @param values    the values
     * @param listener  the database listener
     * @return the key of the new item
     */
    @Override
    public String addNewItem(String dataPath, String key, Map<String, Object> values, final DatabaseListener listener) {
        // Stays null when nobody is signed in, so callers get null and no write is attempted.
        String newKey = null;

        // The listener is stored before the signed-in check, so even when nothing is written it
        // replaces the listener of any earlier operation still in flight.
        setDatabaseListener(listener);
        if (isSignedIn()) {
            DocumentReference documentReference;
            if (key == null) {
                // Add a new document with a generated ID
                documentReference = getFirestoreInstance().collection(dataPath).document();
                newKey = documentReference.getId();
            } else {
                newKey = key;
                documentReference = getFirestoreInstance().collection(dataPath).document(key);
            }
            // The write is asynchronous; newKey is returned before success or failure reaches the
            // stored listener.
            updateDocumentValues(documentReference, values);
        }

        return newKey;
    }

    /**
     * Delete an item from the database.
     *
     * @param dataPath  the path to the data
     * @param key       the key
     * @param listener  the database listener
     */
    @Override
    public void deleteItem(String dataPath, String key, final DatabaseListener listener) {
        // Stored on the handler, so a second operation started before this one finishes redirects
        // this one's callbacks to the newer listener.
        setDatabaseListener(listener);

        if (isSignedIn()) {
            DocumentReference documentReference = getFirestoreInstance().collection(dataPath).document(key);
            documentReference
                    .delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            onDatabaseOperationSuccess();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Firestore failures carry no error code, so null is passed and only
                            // the message describes the failure.
                            onDatabaseOperationFail(null, e.getMessage());
                        }
                    });
        }
    }

    /**
     * Update an items values on the database.
     *
     * @param dataPath  the path to the data
     * @param key       the key
     * @param values    the values
     * @param listener  the database listener
     */
    @Override
    public void updateItem(String dataPath, String key, Map<String, Object> values, final DatabaseListener listener) {
        setDatabaseListener(listener);
        if (isSignedIn()) {
            DocumentReference documentReference = getFirestoreInstance().collection(dataPath).document(key);
            updateDocumentValues(documentReference, values);
        }
    }

    /**
     * Update the values.
     *
     * @param documentReference the document reference
     * @param values            the values
     */
    private void updateDocumentValues(DocumentReference documentReference, Map<String, Object> values) {
        // set replaces the whole document with these values, so fields missing from the map are
        // removed rather than kept.
        documentReference
                .set(values)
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
    }

    /**
     * Add a user.
     *
     * @param dataPath the data path
     * @param user     the user
     * @param listener the database listener
     */
    public void addUser(String dataPath, User user, final DatabaseListener listener) {
        // Use the user id if available.
        // If not, a new id is generated.
        String key = null;
        // Reusing the existing id overwrites that user's document; with no id a fresh document is
        // created.
        if (user.hasId()) {
            key = user.getId();
        }
        // When not signed in addNewItem returns null and the user keeps the id it had.
        key = addNewItem(dataPath, key, user.toMap(), listener);
        if (key != null) {
            user.setId(key);
        }
    }

    /**
     * Read items between a range.
     *
     * @param dataPath  the path to the data
     * @param sortBy    the sort by
     * @param startKey  the start key
     * @param endKey    the end key
     * @param inclusive inclusive
     * @param listener  the database read listener
     */
    @Override
    public void readItemsInRange(String dataPath, String sortBy, String startKey, String endKey, boolean inclusive, final DatabaseReadListener listener) {
        setDatabaseListener(listener);

        if (isSignedIn()) {
            Query query = getFirestoreInstance().collection(dataPath).orderBy(sortBy);
            if (inclusive) {
                query = query.startAt(startKey).endAt(endKey);
            } else {
                query = query.startAfter(startKey).endBefore(endKey);
            }
            query.get()
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot querySnapshot) {
                            DatabaseItems databaseItems = new DatabaseItems();
                            for (QueryDocumentSnapshot document : querySnapshot) {
                                databaseItems.add(document.getId(), document.getData());
                            }
                            onDatabaseOperationRetrievedItems(databaseItems);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            listener.onDatabaseOperationFail(null, e.getMessage());
                        }
                    });
        }
    }

    /**
     * Gets the firestore instance.
     *
     * @return the firestore instance
     */
    private FirebaseFirestore getFirestoreInstance() {
        // Fetched lazily and cached, so FirebaseFirestore.getInstance runs only on first use.
        if (mFirebaseFirestore == null) {
            mFirebaseFirestore = FirebaseFirestore.getInstance();
        }
        return mFirebaseFirestore;
    }
}
