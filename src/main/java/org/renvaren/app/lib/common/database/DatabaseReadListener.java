package org.renvaren.app.lib.common.database;

/**
 * Hears the outcome of a database read.
 */
public interface DatabaseReadListener {
    /**
     * Called with the items that were read.
     *
     * @param databaseItems the items retrieved
     */
    void onDatabaseOperationRetrievedItems(DatabaseItems databaseItems);

    /**
     * Called when the read fails.
     *
     * @param errorCode     the error code
     * @param errorMessage  the error message
     */
    void onDatabaseOperationFail(String errorCode, String errorMessage);
}
