/*
 * Lifecycle driven by calls to start, stop and destroy, which set flags and notify every
 * registered listener. addListener immediately replays the current state to the new listener.
 * Listeners live in a weak-keyed set, so ones no longer referenced elsewhere drop out without
 * removeListener.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenerLifecycle implements Lifecycle {

    public final Set<LifecycleListener> listeners =
        Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());

    public boolean isStarted;
    public boolean isDestroyed;

    public void destroy() {
        isDestroyed = true;
        // Iterates over a snapshot, so a listener may add or remove listeners during its callback.
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void addListener(@NonNull LifecycleListener listener) {
        listeners.add(listener);

        // Destroyed takes precedence over started because destroy leaves isStarted unchanged. A
        // listener added before start receives onStop.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    public void start() {
        isStarted = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    public void stop() {
        isStarted = false;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }

    @Override
    public void removeListener(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }
}
