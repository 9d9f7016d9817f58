/*
 * A small working stand-in for the legacy Firebase Android client (com.firebase.client), which
 * needs Firebase's own servers that cannot be had here. AuthData is the signed-in account, as
 * answered by Firebase.authWithPassword and Firebase.getAuth.
 */
package com.firebase.client;

public class AuthData {
    private final String uid;

    AuthData(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
