/*
 * Shared, stateless success continuation that ignores the fetch response it receives and returns
 * the Task given by FirebaseRemoteConfig.b().
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

public final class RemoteConfigContinuation2 implements SuccessContinuation
{
    public static final RemoteConfigContinuation2 INSTANCE;
    
    @Override
    public final Task then(final Object o) throws Exception {
        // The cast only checks the input type; any value that is not a FetchResponse throws
        // ClassCastException.
        final ConfigFetchHandler.FetchResponse fetchResponse = (ConfigFetchHandler.FetchResponse)o;
        return FirebaseRemoteConfig.b();
    }
    
    static {
        INSTANCE = new RemoteConfigContinuation2();
    }
}
