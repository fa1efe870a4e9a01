/*
 * Runnable that calls a() on the SplitCompat's a field and logs any Exception under the
 * "SplitCompat" tag instead of letting it escape run.
 */
package unnamed;

import android.util.Log;

import com.google.android.play.core.splitcompat.SplitCompat;

public final class SplitCompatCleanupTask implements Runnable {
    public final SplitCompat splitCompat;

    public final void run() {
        try {
            this.splitCompat.a.a();
        } catch (Exception e) {
            Log.e("SplitCompat", "Failed to cleanup splitcompat storage", e);
        }
    }

    public SplitCompatCleanupTask(SplitCompat splitCompat) {
        this.splitCompat = splitCompat;
    }
}
