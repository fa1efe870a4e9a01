package unnamed;

import com.SyleNex.common.CAUtility;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Posted on the main thread when the last assessment answer upload succeeds: tells the user the
 * kids' activity data is saved.
 */
public class SyncDoneNotifier implements Runnable {
    public final OnSuccessListener listener;

    public SyncDoneNotifier(OnSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CAUtility.showToast("saveKidsActivityData Done");
    }
}
