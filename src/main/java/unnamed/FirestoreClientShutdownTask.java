/*
 * Runnable that stops a Firestore client's parts: it calls shutdown on the client's f and then its
 * d, and stops the LRU garbage-collection scheduler when one is set.
 */
package unnamed;

import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.local.LruGarbageCollector;

public final class FirestoreClientShutdownTask implements Runnable {
    public final FirestoreClient client;

    @Override // java.lang.Runnable
    public void run() {
        FirestoreClient firestoreClient = this.client;
        firestoreClient.f.shutdown();
        firestoreClient.d.shutdown();
        LruGarbageCollector.Scheduler scheduler = firestoreClient.j;
        // The scheduler field can be null, so it is stopped only when present.
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    public FirestoreClientShutdownTask(FirestoreClient firestoreClient) {
        this.client = firestoreClient;
    }
}
