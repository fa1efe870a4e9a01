package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.parent.FirestoreParentSyncClass$SaveTask;

public class SyncSaveToastTask implements Runnable {
    public final FirestoreParentSyncClass$SaveTask syncTask;

    public SyncSaveToastTask(FirestoreParentSyncClass$SaveTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void run() {
        // The flag is read when this runs, not when it was posted.
        if (this.syncTask.this$0.showToast) {
            CAUtility.showToast("saveKidsActivityData Done");
        }
    }
}
