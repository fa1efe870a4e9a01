/*
 * Success continuation in a remote config task chain: the previous task's result is ignored and
 * the next task comes from the static FirebaseRemoteConfig.a applied to the held instance.
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigFetchContinuation2 implements SuccessContinuation {

    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigFetchContinuation2(FirebaseRemoteConfig firebaseRemoteConfig) {
        this.remoteConfig = firebaseRemoteConfig;
    }

    @Override
    public Task then(Object obj) throws Exception {
        return FirebaseRemoteConfig.a(this.remoteConfig);
    }
}
