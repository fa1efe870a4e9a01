/*
 * Runnable that releases one query target from the local store. It checks the target exists and
 * drops the document references held under its id. It passes each freed key to the reference
 * delegate's d and then the query data to its a, and finally removes the target from two lookup
 * tables.
 */
package unnamed;

import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.local.QueryData;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.util.Assert;

import java.util.Iterator;

public final class ReleaseTargetTask implements Runnable {
    public final LocalStore localStore;
    public final int targetId;

    public ReleaseTargetTask(LocalStore localStore, int targetId) {
        this.localStore = localStore;
        this.targetId = targetId;
    }

    @Override // java.lang.Runnable
    public void run() {
        QueryData queryData = (QueryData) this.localStore.h.get(this.targetId);
        // Releasing an id that is not registered fails hard instead of being ignored, so each
        // target can be released only once.
        Assert.hardAssert(queryData != null, "Tried to release nonexistent target: %s", Integer.valueOf(this.targetId));
        Iterator<DocumentKey> it = this.localStore.f.removeReferencesForId(this.targetId).iterator();
        while (it.hasNext()) {
            this.localStore.a.getReferenceDelegate().d(it.next());
        }
        this.localStore.a.getReferenceDelegate().a(queryData);
        // Both tables are cleared last, one by id and one by target, after the delegate has
        // received the query data.
        this.localStore.h.remove(this.targetId);
        this.localStore.i.remove(queryData.getTarget());
    }
}
