/*
 * Runnable that, when run, calls disableNetwork on the object held in the client's f field.
 */
package unnamed;

import com.google.firebase.firestore.core.FirestoreClient;

public final class FirestoreNetworkDisabler implements Runnable {
    public final FirestoreClient client;

    public FirestoreNetworkDisabler(FirestoreClient firestoreClient) {
        this.client = firestoreClient;
    }

    @Override
    public void run() {
        this.client.f.disableNetwork();
    }
}
