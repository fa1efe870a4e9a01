/*
 * Callable that passes the stored settings to setConfigSettings on the config's i member and
 * returns null, so the update can run as a task.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.Callable;

public final class RemoteConfigSettingsTask implements Callable<Object> {
    public final FirebaseRemoteConfigSettings settings;

    public RemoteConfigSettingsTask(FirebaseRemoteConfig firebaseRemoteConfig, FirebaseRemoteConfigSettings firebaseRemoteConfigSettings) {
        this.config = firebaseRemoteConfig;
        this.settings = firebaseRemoteConfigSettings;
    }

    /**
     * Declared after the constructor but assigned in it like the settings field.
     */
    public final FirebaseRemoteConfig config;

    @Override
    public Object call() {
        this.config.i.setConfigSettings(settings);
        return null;
    }
}
