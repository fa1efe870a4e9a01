package com.SyleNex.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.SyleNex.common.CAUtility;

/**
 * Registered on the current user's preference file: reports each changed key to the debug log.
 */
public class PreferencesChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Context context;

    public PreferencesChangeListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (CAUtility.isDebugModeOn) {
            Log.d("PreferencesChange", key + " = " + sharedPreferences.getAll().get(key));
        }
    }
}
