/*
 * Pairs a Crashlytics core instance with a Fabric preference store in two final fields, both set
 * once in the constructor and never changed afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.services.persistence.PreferenceStore;

@SuppressLint("CommitPrefEdits")
public class CrashlyticsHolder {
    public final CrashlyticsCore crashlyticsCore;
    public final PreferenceStore preferenceStore;

    public CrashlyticsHolder(PreferenceStore preferenceStore, CrashlyticsCore crashlyticsCore) {
        this.preferenceStore = preferenceStore;
        this.crashlyticsCore = crashlyticsCore;
    }
}
