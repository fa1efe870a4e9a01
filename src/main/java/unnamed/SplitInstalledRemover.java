/*
 * Runnable that calls f on the SplitCompat's field a once for each module name, and logs instead
 * of throwing on failure.
 */
package unnamed;

import android.util.Log;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Set;

public final class SplitInstalledRemover implements Runnable{
    public final SplitCompat splitCompat;
    public final Set moduleNames;

    @Override
    public final void run() {

        // The try wraps the whole loop, so the first failing module stops the rest from being
        // processed.
        try {
            for (String moduleName : (Set<String>) moduleNames) {
                splitCompat.a.f(moduleName);
            }
        } catch (Exception e) {
            Log.e("SplitCompat", "Failed to remove from splitcompat storage split that is already installed", e);
        }
    }

    public SplitInstalledRemover(SplitCompat splitCompat, Set moduleNames) {
        this.splitCompat = splitCompat;
        this.moduleNames = moduleNames;
    }
}
