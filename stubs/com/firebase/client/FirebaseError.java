/*
 * A small working stand-in for the legacy Firebase Android client (com.firebase.client), which
 * needs Firebase's own servers that cannot be had here. FirebaseError carries the error code and
 * message that a failed read, write or sign-in call hands to its callback.
 */
package com.firebase.client;

public class FirebaseError {
    private final int code;
    private final String message;

    public FirebaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
