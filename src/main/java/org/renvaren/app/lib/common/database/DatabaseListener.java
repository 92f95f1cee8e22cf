package org.renvaren.app.lib.common.database;

/**
 * Hears the outcome of a database or account operation.
 */
public interface DatabaseListener {
    /**
     * Called when the operation succeeds.
     */
    void onDatabaseOperationSuccess();

    /**
     * Called when the operation fails.
     *
     * @param errorCode     the error code
     * @param errorMessage  the error message
     */
    void onDatabaseOperationFail(String errorCode, String errorMessage);
}
