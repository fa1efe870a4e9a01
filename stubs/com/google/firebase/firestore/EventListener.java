package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's EventListener (not served): hears of query snapshots.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
