/*
 * Looks up a text by key among the app's string values and falls back to a default supplied by the
 * caller.
 */
package unnamed;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.settings.PromptSettingsData;

public class PromptStringResolver {
    public final Context context;
    public final PromptSettingsData settings;

    public PromptStringResolver(Context context, PromptSettingsData settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * A null result and an empty result both count as missing, so getStringOrDefault("title",
     * "Hello") returns "Hello" when the value is absent or "".
     */
    public final String getStringOrDefault(String key, String defaultValue) {
        String stringsFileValue = CommonUtils.getStringsFileValue(this.context, key);
        if (stringsFileValue != null && stringsFileValue.length() != 0) {
            return stringsFileValue;
        }
        return defaultValue;
    }
}
