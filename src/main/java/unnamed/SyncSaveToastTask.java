/*
 * Shows a fixed confirmation toast only when the sync object's showSyncToast flag is true at the
 * moment run is called.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.parent.FirestoreParentSyncClass;

public class SyncSaveToastTask implements Runnable {
    public final FirestoreParentSyncClass syncTask;

    public SyncSaveToastTask(FirestoreParentSyncClass syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void run() {
        if (this.syncTask.showSyncToast) {
            CAUtility.showToast("saveKidsActivityData Done");
        }
    }
}
