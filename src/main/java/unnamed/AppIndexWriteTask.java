package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.appindexing.internal.zzy;

/**
 * A wrapper task that contains a {@link TaskCompletionSource} and a {@link zzy} request to
 * manage the App Indexing API request.
 *
 */
@VisibleForTesting
public final class AppIndexWriteTask {

    public final WriteQueue owner;
    public final TaskCompletionSource<Void> completionSource;
    public final zzy request;

    public AppIndexWriteTask(WriteQueue owner, zzy request) {
        this.owner = owner;
        this.completionSource = new TaskCompletionSource<>();
        this.request = request;
    }

    /**
     * Runs this write. If it fails, this task is removed from the owner's queue and the next
     * queued task, if one exists, is run.
     */
    public final void runNextWrite() {
        // state 0 means no write is running; checkState throws if one already is.
        synchronized (owner.queue) {
            Preconditions.checkState(owner.state == 0);
            owner.state = 1;
        }

        // Make the write API call and handle a failure.
        owner.appIndexApi
                .doWrite(new AppIndexWriteCall(this))
                .addOnFailureListener(owner, e -> {
                    // On failure this task is dropped only if it is still at the head of the
                    // queue.
                    AppIndexWriteTask next = null;

                    synchronized (owner.queue) {
                        if (owner.queue.peek() == this) {
                            owner.queue.remove();
                            owner.state = 0;
                            next = owner.queue.peek();
                        }
                    }

                    // The exception is set outside the lock so listeners do not run while it is
                    // held.
                    completionSource.trySetException(e);

                    // The next write starts after the lock is released.
                    if (next != null) {
                        next.runNextWrite();
                    }
                });
    }
}
