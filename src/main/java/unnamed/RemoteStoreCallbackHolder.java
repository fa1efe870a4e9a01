/*
 * Wraps a Firestore remote store callback as a RemoteStoreEvents.Callback, holding it in a final
 * field with no behaviour of its own.
 */
package unnamed;

import com.google.firebase.firestore.remote.RemoteStore;

public final class RemoteStoreCallbackHolder implements RemoteStoreEvents.Callback {
    public final RemoteStore.RemoteStoreCallback callback;

    public RemoteStoreCallbackHolder(RemoteStore.RemoteStoreCallback callback) {
        this.callback = callback;
    }
}
