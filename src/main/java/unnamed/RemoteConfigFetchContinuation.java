/*
 * Stateless success continuation, shared through a single static instance, that ignores the
 * previous task's result and chains on the Task returned by FirebaseRemoteConfig.d().
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigFetchContinuation implements SuccessContinuation {
    public static final RemoteConfigFetchContinuation instance = new RemoteConfigFetchContinuation();

    @Override
    public Task then(Object obj) throws Exception {
        return FirebaseRemoteConfig.d();
    }
}
