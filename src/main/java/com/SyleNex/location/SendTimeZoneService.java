/*
 * Reports the device's current time zone to the server as queued background work, and records the
 * zone's US-English display name once the server accepts it. onHandleWork skips the call when that
 * stored name matches the current zone, so a report happens only after a change or after an
 * earlier failure reset the preference to "NA".
 */
package com.SyleNex.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class SendTimeZoneService extends JobIntentService {

    // Unique job ID for this service.
    private static final int JOB_ID = 1030;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SendTimeZoneService.class, JOB_ID, intent);
    }

    public SendTimeZoneService() {
    }

    /**
     * Does nothing when offline, which leaves the preference unchanged.
     */
    public final void sendTimeZone() throws Exception {
        if (CAUtility.isConnectedToInternet(getBaseContext())) {
            Log.d("TZOne", "14: ");
            TimeZone tz = TimeZone.getDefault();

            ArrayList<CAServerParameter> params = new ArrayList();
            params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
            params.add(new CAServerParameter("country", CAUtility.getCountry(tz)));
            // For America/New_York this sends "Eastern Standard Time" as the name and "EST" as the
            // short form, along with the ID.
            params.add(new CAServerParameter("timezoneName", tz.getDisplayName(Locale.US)));
            params.add(new CAServerParameter("timezoneId", tz.getID()));
            params.add(new CAServerParameter("timezoneShort", tz.getDisplayName(false, TimeZone.SHORT, Locale.US)));

            Log.d("TZOne", "15: ");
            String data = CAServerInterface.callSyleNexActionSync(getApplicationContext(), "saveUserTimezoneData", params);
            JSONObject result = new JSONObject(data);
            Log.d("TZOne", "16: " + result);
            // The preference is written only when "success" is boolean true; a non-boolean value
            // makes getBoolean throw, and onHandleWork then resets the preference.
            if (result.has("success") && result.getBoolean("success"))
                Preferences.put(getApplicationContext(), "TIMEZONE_UPDATED", tz.getDisplayName(Locale.US));
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

        Log.d("TZOne", "10: ");
        String timeZoneUpdatedPrefVal = Preferences.get(SendTimeZoneService.this, "TIMEZONE_UPDATED", "NA");

        CommonHelpers.logDebugTwoStrings("11: ",timeZoneUpdatedPrefVal, "TZOne");
        if (timeZoneUpdatedPrefVal != null && !timeZoneUpdatedPrefVal.equals("NA")) {
            TimeZone tz = TimeZone.getDefault();
            // Comparison uses the display name, not the ID, so zones that share a name, such as
            // America/New_York and America/Toronto, count as unchanged.
            if (tz.getDisplayName(Locale.US).equals(timeZoneUpdatedPrefVal)) {
                return;
            }
        }
        try {
            Log.d("TZOne", "12: " + timeZoneUpdatedPrefVal);
            sendTimeZone();
        } catch (Exception e) {
            Log.d("TZOne", "13: " + timeZoneUpdatedPrefVal);
            // Resetting to "NA" makes the next run send again regardless of the current zone.
            Preferences.put(getApplicationContext(), "TIMEZONE_UPDATED", "NA");
        }
    }

}
