package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's ListenerRegistration (not served): stops a snapshot listener.
 */
public interface ListenerRegistration {
    void remove();
}
