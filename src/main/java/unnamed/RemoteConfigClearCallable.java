/*
 * Wraps a FirebaseRemoteConfig as a Callable whose call runs clear on its fields e, d, f and i in
 * that order, then returns null because it has no result.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Callable;

public final class RemoteConfigClearCallable implements Callable {
    public final FirebaseRemoteConfig config;

    public RemoteConfigClearCallable(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public Object call() {
        FirebaseRemoteConfig config = this.config;
        config.e.clear();
        config.d.clear();
        config.f.clear();
        config.i.clear();
        return null;
    }
}
