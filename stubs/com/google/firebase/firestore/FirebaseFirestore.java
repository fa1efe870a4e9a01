package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore, not
 * served). It keeps the documents in memory, in this process only: paths are
 * "collection/document/collection/...", writes replace the whole document, queries filter on
 * field equality, and snapshot listeners hear of every later write to their collection. The
 * server's documents (assessment levels, the parent's kids, cohorts and classes) are loaded at
 * first use from the data file stubs/server/data/firestore.json (document path to its fields).
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Document path to its fields, in insertion order. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<String, Map<String, Object>>();
    final List<Query.Registration> listeners = new ArrayList<Query.Registration>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load(new File(System.getProperty("standin.dir", "stubs/server"), "data/firestore.json"));
        }
        return instance;
    }

    /** Stores the documents of the data file, if there is one. */
    private void load(File file) {
        if (!file.isFile()) return;
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> paths = all.keys();
            while (paths.hasNext()) {
                String path = paths.next();
                documents.put(path, toMap(all.getJSONObject(path)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad Firestore data file " + file, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(toValue(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onEvent(new QuerySnapshot(find(registration.query), changes), null);
                }
            }
        });
    }
}
