package com.google.firebase.firestore;

import java.util.ArrayList;

/**
 * Stand-in for Cloud Firestore's CollectionReference (not served): a query over all the
 * documents of one collection path in the in-memory FirebaseFirestore stand-in.
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new ArrayList<Object[]>());
    }

    public DocumentReference document(String documentId) {
        return new DocumentReference(firestore, collectionPath, documentId);
    }
}
