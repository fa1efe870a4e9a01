package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore, not
 * served). It keeps the documents in memory, in this process only: paths are
 * "collection/document/collection/...", writes replace the whole document, queries filter on
 * field equality, and snapshot listeners hear of every later write to their collection.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Document path to its fields, in insertion order. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<String, Map<String, Object>>();
    final List<Query.Registration> listeners = new ArrayList<Query.Registration>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Stores the document and tells the listeners of its collection. */
    void write(String collectionPath, String documentId, Map<String, Object> data) {
        String path = collectionPath + "/" + documentId;
        DocumentChange.Type type;
        List<Query.Registration> toNotify;
        synchronized (this) {
            type = documents.containsKey(path) ? DocumentChange.Type.MODIFIED : DocumentChange.Type.ADDED;
            documents.put(path, new LinkedHashMap<String, Object>(data));
            toNotify = new ArrayList<Query.Registration>(listeners);
        }
        DocumentSnapshot snapshot = new DocumentSnapshot(documentId, data);
        for (Query.Registration registration : toNotify) {
            if (registration.query.collectionPath.equals(collectionPath) && registration.query.matches(data)) {
                List<DocumentChange> changes = new ArrayList<DocumentChange>();
                changes.add(new DocumentChange(type, snapshot));
                deliver(registration, changes);
            }
        }
    }

    /** The documents directly in the collection that match the query's filters. */
    synchronized List<DocumentSnapshot> find(Query query) {
        List<DocumentSnapshot> found = new ArrayList<DocumentSnapshot>();
        String prefix = query.collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0 && query.matches(entry.getValue())) {
                found.add(new DocumentSnapshot(path.substring(prefix.length()), entry.getValue()));
            }
        }
        return found;
    }

    /** Calls the listener on the main thread with the query's documents and the changes. */
    void deliver(final Query.Registration registration, final List<DocumentChange> changes) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onEvent(new QuerySnapshot(find(registration.query), changes), null);
                }
            }
        });
    }
}
