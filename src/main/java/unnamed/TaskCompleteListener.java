/*
 * Calls finisher.finish when the task completes, whether it succeeded, failed or was cancelled;
 * the result is ignored.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener implements OnCompleteListener {
    public final PendingBroadcastFinisher finisher;

    public TaskCompleteListener(PendingBroadcastFinisher pendingBroadcastFinisher) {
        this.finisher = pendingBroadcastFinisher;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        this.finisher.finish();
    }
}
