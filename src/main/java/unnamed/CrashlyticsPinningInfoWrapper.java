/*
 * Adapts a Crashlytics core PinningInfoProvider to the Fabric network PinningInfoProvider
 * interface by forwarding the key store password, key store stream and pins to the wrapped
 * provider.
 */
package unnamed;

import io.fabric.sdk.android.services.network.PinningInfoProvider;

import java.io.InputStream;

public class CrashlyticsPinningInfoWrapper implements PinningInfoProvider {
    public final com.crashlytics.android.core.PinningInfoProvider provider;

    public CrashlyticsPinningInfoWrapper(com.crashlytics.android.core.PinningInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getKeyStorePassword() {
        return provider.getKeyStorePassword();
    }

    @Override
    public InputStream getKeyStoreStream() {
        return provider.getKeyStoreStream();
    }

    @Override
    public long getPinCreationTimeInMillis() {
        // Not forwarded: the pin creation time is always reported as -1.
        return -1;
    }

    @Override
    public String[] getPins() {
        return provider.getPins();
    }
}
