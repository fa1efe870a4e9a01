package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's Query (not served): a collection and equality filters, read
 * from the in-memory FirebaseFirestore stand-in.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    private Query with(String field, Object value, boolean in) {
        List<Object[]> copy = new ArrayList<Object[]>(filters);
        copy.add(new Object[]{field, value, in});
        return new Query(firestore, collectionPath, copy);
    }

    public Query whereEqualTo(String field, Object value) {
        return with(field, value, false);
    }

    /**
     * This stub takes any list, and an empty one matches nothing; Firestore instead rejects an
     * empty or over-long list with IllegalArgumentException.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        return with(field, values, true);
    }

    boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            Object actual = data.get((String) filter[0]);
            if ((Boolean) filter[2]) {
                if (!((List<?>) filter[1]).contains(actual)) return false;
            } else if (actual == null ? filter[1] != null : !actual.equals(filter[1])) {
                return false;
            }
        }
        return true;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = firestore.find(this);
        List<DocumentChange> changes = new ArrayList<DocumentChange>();
        for (DocumentSnapshot document : found) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return Tasks.forResult(new QuerySnapshot(found, changes));
    }

    /**
     * The listener first hears of every matching document (as ADDED), then of each later write.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Registration registration = new Registration(this, listener);
        synchronized (firestore) {
            firestore.listeners.add(registration);
        }
        List<DocumentChange> changes = new ArrayList<DocumentChange>();
        for (DocumentSnapshot document : firestore.find(this)) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        firestore.deliver(registration, changes);
        return registration;
    }

    /** One snapshot listener of a query; remove() stops it. */
    static class Registration implements ListenerRegistration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        volatile boolean active = true;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        public void remove() {
            active = false;
            synchronized (query.firestore) {
                query.firestore.listeners.remove(this);
            }
        }
    }
}
