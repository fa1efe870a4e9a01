/*
 * Success handler for a ConfigContainer task. It first calls clear on the remote config's d member
 * and then passes the container's getAbtExperiments result to its a method.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class RemoteConfigSuccessListener implements OnSuccessListener<ConfigContainer> {
    public final FirebaseRemoteConfig config;

    public RemoteConfigSuccessListener(FirebaseRemoteConfig config) {
        this.config = config;
    }

    public void onSuccess(ConfigContainer container) {
        FirebaseRemoteConfig remoteConfig = this.config;
        remoteConfig.d.clear();
        remoteConfig.a(container.getAbtExperiments());
    }
}
