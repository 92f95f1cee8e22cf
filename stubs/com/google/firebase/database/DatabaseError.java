/*
 * Stand-in for a Firebase Realtime Database read failure (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseError {
    private final int mCode;
    private final String mMessage;

    public DatabaseError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
