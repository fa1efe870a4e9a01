/*
 * Consumer applied to each cursor row, where column 0 holds a target id. Ids missing from the
 * SparseArray are deleted from target_documents and targets, the store's targetCount is decreased,
 * and removedCount[0] is increased.
 */
package unnamed;

import android.database.Cursor;
import android.util.SparseArray;

import com.google.firebase.firestore.util.Consumer;

public final class StaleTargetConsumer implements Consumer {
    public final LocalTargetStore store;
    public final SparseArray targets;
    public final int[] removedCount;

    public StaleTargetConsumer(LocalTargetStore localTargetStore,  SparseArray sparseArray, int[] iArr) {
        this.store = localTargetStore;
        this.targets = sparseArray;
        this.removedCount = iArr;
    }

    @Override
    public void accept(Object obj) {
        LocalTargetStore localTargetStore = this.store;
        SparseArray sparseArray = this.targets;
        int[] iArr = this.removedCount;
        Cursor cursor = (Cursor) obj;
        int i = cursor.getInt(0);
        // SparseArray.get returns null for an absent key, so only targets not in the live set are
        // removed.
        if (sparseArray.get(i) == null) {
            localTargetStore.db.execute("DELETE FROM target_documents WHERE target_id = ?", Integer.valueOf(i));
            localTargetStore.db.execute("DELETE FROM targets WHERE target_id = ?", Integer.valueOf(i));
            localTargetStore.targetCount--;
            // A one-element array lets this consumer raise a count that the caller reads after the
            // cursor is done.
            iArr[0] = iArr[0] + 1;
        }
    }
}
