/*
 * Holds one preference store; the crash report opt-in listener reaches the store through this
 * holder.
 */
package unnamed;

import io.fabric.sdk.android.services.persistence.PreferenceStore;

public class PreferenceStoreHolder {
  public final PreferenceStore preferenceStore;

  public PreferenceStoreHolder(PreferenceStore preferenceStore) {
    this.preferenceStore = preferenceStore;
  }
}
