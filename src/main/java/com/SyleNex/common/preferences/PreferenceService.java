package com.SyleNex.common.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Applies preference pushes from the server (FCM types pref_change and pref_read). The push's
 * "data" field holds the payload: for pref_change (extra com.SyleNex.extra.UPDATES) a JSON object
 * of key to value, written into the current preferences with the value's own type; for pref_read
 * (extra com.SyleNex.extra.READS) a JSON array of keys whose current values are sent back with the
 * sendPreferences action.
 */
public class PreferenceService extends JobIntentService {

    public static final String EXTRA_UPDATES = "com.SyleNex.extra.UPDATES";
    public static final String EXTRA_READS = "com.SyleNex.extra.READS";

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 1030;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, PreferenceService.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            Bundle updates = intent.getBundleExtra(EXTRA_UPDATES);
            if (updates != null && CAUtility.isValidString(updates.getString("data"))) {
                JSONObject values = new JSONObject(updates.getString("data"));
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = values.get(key);
                    if (value instanceof Boolean) {
                        Preferences.put(this, key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        Preferences.put(this, key, (Integer) value);
                    } else if (value instanceof Long) {
                        Preferences.put(this, key, (Long) value);
                    } else if (value instanceof Double) {
                        Preferences.put(this, key, ((Double) value).floatValue());
                    } else {
                        Preferences.put(this, key, String.valueOf(value));
                    }
                }
                // The server has now overridden app preferences; start-up screens read this flag.
                Preferences.put(this, Preferences.KEY_IS_APP_PREFS_OVERRIDDEN, true);
            }
            Bundle reads = intent.getBundleExtra(EXTRA_READS);
            if (reads != null && CAUtility.isValidString(reads.getString("data"))) {
                JSONArray keys = new JSONArray(reads.getString("data"));
                Map<String, ?> all = Preferences.openCurrentPrefs(this).getAll();
                JSONObject values = new JSONObject();
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.getString(i);
                    values.put(key, all.containsKey(key) ? all.get(key) : JSONObject.NULL);
                }
                ArrayList<CAServerParameter> params = new ArrayList<>();
                params.add(new CAServerParameter("email", UserEarning.getUserId(this)));
                params.add(new CAServerParameter("preferences", values.toString()));
                CAServerInterface.callPHPActionSync(this, CAServerInterface.PHP_ACTION_SEND_PREFERENCES, params);
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }
}
