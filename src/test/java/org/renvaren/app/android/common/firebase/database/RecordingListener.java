package org.renvaren.app.android.common.firebase.database;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.database.DatabaseItems;
import org.renvaren.app.lib.common.database.DatabaseListener;
import org.renvaren.app.lib.common.database.DatabaseReadListener;

/** Records what a handler reports, after the main looper has run the task listeners. */
class RecordingListener implements DatabaseListener, DatabaseReadListener {
    private final List<String> mOutcomes = new ArrayList<>();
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
        return new ArrayList<>(mItems.getItems().keySet());
    }

    DatabaseItems items() {
        shadowOf(Looper.getMainLooper()).idle();
        return mItems;
    }
}
