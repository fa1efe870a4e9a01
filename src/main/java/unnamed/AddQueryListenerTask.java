/*
 * Wraps one Firestore query-listener registration in a Runnable, so that the registration with the
 * client's event manager happens on whichever thread or executor runs it.
 */
package unnamed;

import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.QueryListener;

public final class AddQueryListenerTask implements Runnable {

    public final FirestoreClient client;

    public final QueryListener listener;

    @Override
    public void run() {
        client.eventManager.addQueryListener(listener);
    }

    public AddQueryListenerTask(FirestoreClient client, QueryListener listener) {
        this.client = client;
        this.listener = listener;
    }
}
