/*
 * A small working stand-in for the legacy Firebase Android client (com.firebase.client), which
 * needs Firebase's own servers that cannot be had here. Receives the value at a location, once
 * or on every change; callbacks run on the main thread.
 */
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
