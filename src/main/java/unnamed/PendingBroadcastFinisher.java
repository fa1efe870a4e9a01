/*
 * Keeps a broadcast's pending result open until finish is called. A timeout task is scheduled 9000
 * ms after construction.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PendingBroadcastFinisher {
    public boolean finished = false;
    public final Intent intent;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final ScheduledFuture<?> timeout;

    public PendingBroadcastFinisher(Intent intent, BroadcastReceiver.PendingResult pendingResult, ScheduledExecutorService scheduledExecutorService) {
        this.intent = intent;
        this.pendingResult = pendingResult;
        // Scheduling in the constructor starts the timeout as soon as the object exists.
        this.timeout = scheduledExecutorService.schedule(new ServiceTimeoutRunnable(this, intent), 9000, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized together with the finished flag, so the pending result is finished only once
     * even if two callers race. cancel(false) lets a timeout task that is already running complete
     * instead of interrupting it.
     */
    public final synchronized void finish() {
        if (!this.finished) {
            this.pendingResult.finish();
            this.timeout.cancel(false);
            this.finished = true;
        }
    }
}
