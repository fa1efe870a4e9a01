/*
 * Background task that saves the given advertising info through the store. It first reads what the
 * store already holds and writes only when that differs, so a repeat run with the same data makes
 * no second save.
 */
package unnamed;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.BackgroundPriorityRunnable;

public class AdvertisingInfoSaveTask extends BackgroundPriorityRunnable {
    public final AdvertisingInfoStore store;
    public final AdvertisingInfo advertisingInfo;

    public AdvertisingInfoSaveTask(AdvertisingInfoStore store, AdvertisingInfo advertisingInfo) {
        this.store = store;
        this.advertisingInfo = advertisingInfo;
    }

    @Override
    public void onRun() {
        AdvertisingInfo infoToStore = this.store.getStoredInfo();
        if (!this.advertisingInfo.equals(infoToStore)) {
            Fabric.getLogger().d("Fabric", "Asychronously getting Advertising Info and storing it to preferences");
            this.store.saveInfo(this.advertisingInfo);
        }
    }
}
