/*
 * Fires when the backend has not answered in time and moves the tracker from UNKNOWN to OFFLINE.
 * It clears the tracker's timer reference, hard-asserts the state is still UNKNOWN, logs the
 * failure and then sets OFFLINE.
 */
package unnamed;

import com.google.firebase.firestore.core.OnlineState;
import com.google.firebase.firestore.util.Assert;

import java.util.Locale;

/** Switches to offline when the backend did not respond in time. */
public final class BackendTimeoutRunnable implements Runnable {
    public final OnlineStateTracker tracker;

    @Override
    public void run() {
        tracker.timer = null;
        // Any other state means the timer should already have been cancelled, so reaching here
        // fails hard.
        Assert.hardAssert(
                tracker.onlineState == OnlineState.UNKNOWN,
                "Timer should be canceled if we transitioned to a different state.");
        tracker.logFailure(
                String.format(Locale.ENGLISH, "Backend didn't respond within %d seconds\n", 10));
        tracker.setOnlineState(OnlineState.OFFLINE);
    }

    public BackendTimeoutRunnable(final OnlineStateTracker tracker) {
        this.tracker = tracker;
    }
}
