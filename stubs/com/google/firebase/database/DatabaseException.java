/*
 * Stand-in for the Firebase Realtime Database failure thrown for a refused call (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
