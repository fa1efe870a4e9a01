package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.BaseTransientBottomBar$d;

import java.lang.ref.WeakReference;

/**
 * Keeps at most one shown record (current) and one waiting record (next). Every change to them
 * happens under lock, and timeouts are posted to a main-looper handler with the record itself as
 * the message token.
 */
public class SnackbarManager {
    /**
     * Used for any duration that is not positive, not LENGTH_SHORT and not LENGTH_INDEFINITE.
     */
    private static final int LONG_DURATION_MS = 2750;
    private static final int SHORT_DURATION_MS = 1500;
    static final int MSG_TIMEOUT = 0;

    public static SnackbarManager instance;

    /**
     * Runs on the main thread. A timeout for a record that is no longer current or next is
     * ignored, so a late message cannot dismiss a replacement.
     */
    public void handleTimeout(Record record) {
        synchronized (lock) {
            if (current == record || next == record) {
                dismissRecord(record, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }

    public static class Record {
        public boolean paused;
        public final WeakReference<SnackbarTarget> target;
        public int duration;

        public Record(int duration, SnackbarTarget callback) {
            this.target = new WeakReference<>(callback);
            this.duration = duration;
        }
    }

    public Record current;
    public Record next;

    public final Object lock = new Object();
    public final Handler handler;

    public interface SnackbarTarget {

    }

    public SnackbarManager() {
        // Bound to the main looper, so timeouts are handled on the UI thread whichever thread
        // scheduled them.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT:
                        handleTimeout((Record) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    /**
     * A callback that is already current only gets its duration updated and its timeout restarted.
     * Any other callback becomes next, replacing an earlier waiting record.
     */
    public void show(int duration, SnackbarTarget callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Means that the callback is already in the queue. We'll just update the duration
                current.duration = duration;

                // If this is the Snackbar currently being shown, call re-schedule it's
                // timeout
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
                return;
            } else if (isNext(callback)) {
                next.duration = duration;
            } else {
                // Else, we need to create a new record and queue it
                next = new Record(duration, callback);
            }

            // dismissRecord returns false when current's target has been collected. Current is
            // then dropped and next is shown at once. When it returns true, next waits until the
            // dismissed bar calls cancel.
            if (current != null && dismissRecord(current, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE)) {
                // If we currently have a Snackbar, try and cancel it and wait in line
                return;
            } else {
                // Clear out the current snackbar
                current = null;
                // Otherwise, just show it now
                showNext();
            }
        }
    }

    /**
     * Compares the referent by identity. A null callback or a collected target never matches.
     */
    public final boolean isCurrent(SnackbarTarget callback) {
        return current != null && callback != null && current.target.get() == callback;
    }

    public final boolean isNext(SnackbarTarget callback) {
        return next != null && callback != null && next.target.get() == callback;
    }

    /**
     * Acts only on the current record; a callback that is only queued as next is left in place.
     */
    public void cancel(SnackbarTarget callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                current = null;
                // Finally, show any pending snackbars
                if (next != null) {
                    showNext();
                }
            }
        }
    }

    /**
     * Reschedules the timeout of the {@link SnackbarTarget} if it is currently shown.
     */
    public void restartTimeout(SnackbarTarget callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    /**
     * Pauses an active timeout for the callback.
     */
    public void pause(SnackbarTarget callback) {
        synchronized (lock) {
            // Removing messages by the record token drops the pending timeout. The paused flag
            // makes a second pause or resume a no-op.
            if (isCurrent(callback) && !current.paused) {
                current.paused = true;
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    /**
     * Resumes a paused timeout for the callback.
     */
    public void resume(SnackbarTarget callback) {
        synchronized (lock) {
            if (isCurrent(callback) && current.paused) {
                current.paused = false;
                scheduleTimeout(current);
            }
        }
    }

    /**
     * Returns whether the callback is currently displayed or scheduled to be displayed next.
     */
    public boolean isShownOrQueued(SnackbarTarget callback) {
        synchronized (lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    /**
     * A positive duration is taken as milliseconds: 4000 gives 4000 ms, LENGTH_SHORT gives 1500
     * ms, and any other value gives 2750 ms.
     */
    public final void scheduleTimeout(SnackbarManager.Record r) {
        if (r.duration == BaseTransientBottomBar.LENGTH_INDEFINITE) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        }

        int durationMs = LONG_DURATION_MS;
        if (r.duration > 0) {
            durationMs = r.duration;
        } else if (r.duration == BaseTransientBottomBar.LENGTH_SHORT) {
            durationMs = SHORT_DURATION_MS;
        }
        // Clears any earlier timeout first, so each record has at most one pending.
        handler.removeCallbacksAndMessages(r);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, r), durationMs);
    }

    public void dismiss(SnackbarTarget callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                dismissRecord(current, event);
            } else if (isNext(callback)) {
                dismissRecord(next, event);
            }
        }
    }

    public boolean isShowing(SnackbarTarget callback) {
        synchronized (lock) {
            return isCurrent(callback);
        }
    }

    /**
     * Caller must hold lock. If the waiting target has been collected, current ends up null and
     * nothing is shown. No timeout is scheduled here.
     */
    public final void showNext() {
        if (next != null) {
            current = next;
            next = null;

            final SnackbarTarget callback = current.target.get();
            if (callback != null) {
                // Message 0 shows the bar
                BaseTransientBottomBar.handler.sendMessage(
                        BaseTransientBottomBar.handler.obtainMessage(0,
                                ((BaseTransientBottomBar$d) callback).this$0));
            } else {
                // The callback doesn't exist any more, clear out the record
                current = null;
            }
        }
    }

    /**
     * Returns true only when the target still exists and the dismiss was posted. Current and next
     * are not cleared here.
     */
    public final boolean dismissRecord(SnackbarManager.Record record, int event) {
        final SnackbarTarget callback = record.target.get();
        if (callback != null) {
            // Make sure we remove any timeouts for the SnackbarManager.Record
            handler.removeCallbacksAndMessages(record);
            // Message 1 dismisses the bar with the given event
            BaseTransientBottomBar.handler.sendMessage(
                    BaseTransientBottomBar.handler.obtainMessage(
                            1, event, 0, ((BaseTransientBottomBar$d) callback).this$0));
            return true;
        }
        return false;
    }
}
