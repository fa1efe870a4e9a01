/*
 * Supplies a label taken from an application's manifest metadata under the Unity Crashlytics
 * version key, or null when it cannot be read.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UnityVersionProvider implements LabelProvider {
    public final Context context;
    public final String packageName;

    public UnityVersionProvider(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String getLabel() {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Without GET_META_DATA the metaData bundle is not filled in. A missing key also
            // yields null.
            Bundle extras = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            return extras != null ? extras.getString("io.fabric.unity.crashlytics.version") : null;
        } catch (Exception e) {
            // Package or its metadata is not available; no version.
        }
        // Reached when the lookup threw, for example because the package name is unknown.
        return null;
    }
}
