/*
 * Wraps a remote-config write through the cache client's storage client as a Callable so it can
 * run on an executor; call returns what write returns, and an IOException reaches the caller
 * through the Future.
 */
package unnamed;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class ConfigWriteCallable implements Callable {
    public final ConfigCacheClient cacheClient;
    public final ConfigContainer container;

    public ConfigWriteCallable(ConfigCacheClient cacheClient, ConfigContainer container) {
        this.cacheClient = cacheClient;
        this.container = container;
    }

    @Override
    public Object call() throws IOException {
        return this.cacheClient.storageClient.write(this.container);
    }
}
