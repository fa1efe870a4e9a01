/*
 * Continuation that ignores the task it is given and returns FirebaseRemoteConfig.b applied to the
 * task stored at construction.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigContinuation
        implements Continuation
{
    public final Task task;

    public RemoteConfigContinuation(final Task task) {
        this.task = task;
    }

    @Override
    public Object then(final Task task) throws Exception {
        return FirebaseRemoteConfig.b(this.task);
    }
}
