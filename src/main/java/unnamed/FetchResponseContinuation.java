/*
 * Success continuation on a ConfigContainer task. Its result comes only from passing the fetch
 * response captured at construction to ConfigFetchHandler.a.
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/** Ignores the stored config and continues with the held fetch response. */
public final class FetchResponseContinuation implements SuccessContinuation<ConfigContainer, ConfigFetchHandler.FetchResponse> {
    @Override
    public Task<ConfigFetchHandler.FetchResponse> then(ConfigContainer container) throws Exception {
    // This runs only when the preceding task succeeded. A failure skips this method and passes on
    // down the chain.
    return ConfigFetchHandler.a(this.fetchResponse);
    }

    public final ConfigFetchHandler.FetchResponse fetchResponse;

    public FetchResponseContinuation(ConfigFetchHandler.FetchResponse fetchResponse) {
      this.fetchResponse = fetchResponse;
    }
}
