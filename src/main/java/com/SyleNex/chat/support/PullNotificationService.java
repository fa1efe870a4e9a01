/*
 * Downloads a per-language, per-type JSON notification over HTTP and passes its "message" object
 * to CAChatNotificationService as a bundle. onHandleWork drops day-zero users (unless the type is
 * "all") and offline devices, then calls fetchNotification for all three known types with the time
 * check, or for one given type without it. fetchNotification keeps one saved date per type in
 * preferences and writes it before fetching. It clears that date through resetPullDay when the
 * response is unusable, so a later run can try again. getNotificationFromServer does the same
 * download and parse with no daily gate and no preference writes.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class PullNotificationService extends JobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs one stable job id per service class; every piece of work enqueued
        // for this class shares id 1005.
        enqueueWork(context, PullNotificationService.class, 1005, work);
    }

    public static JSONObject getNotification(Context context, String type) {
        try {
            String defaultLanguage = Defaults.getInstance(context).fromLanguage.toLowerCase();
            // Builds the file name from the lowercased source language and the type; for example,
            // fromLanguage "English" and type "wod" give "kids_english_wod.json".
            String name = "kids_" + defaultLanguage + "_" + type + ".json";
            String DOWNLOAD_PATH = "https://storage.example/Notification_Pull_Requests/" + name;
            Log.i("PullService", "DownloadPath = " + DOWNLOAD_PATH);
            URL url = new URL(DOWNLOAD_PATH);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // For an HTTP error status, getInputStream throws an IOException. The outer catch
            // absorbs it and the method returns null.
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();

            try {
                // The reader uses an 8-character buffer and decodes the body as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a newline is added back after each
                    // line; JSON parsing ignores this whitespace.
                    sb.append(line + "\n");
                }
                inputStream.close();
                String data = sb.toString();
                // A response that CAUtility.isValidString rejects yields null. Malformed JSON
                // throws JSONException, which the catch below logs, and the method falls through
                // to the final null.
                return CAUtility.isValidString(data) ? new JSONObject(data) : null;
            } catch (Exception e) {
                Log.e("Buffer Error", "Error converting result " + e.toString());
            } finally {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
                urlConnection.disconnect();
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // Reached on every failure path: a connection error, a read error or a parse error.
        return null;
    }

    /**
     * Static path with no date gate and no preference writes: it fetches, validates and shows, so
     * repeated calls show the notification each time.
     */
    public static void getNotificationFromServer(Context context, String type) {
        JSONObject json = getNotification(context, type);
        Log.i("PullService", "getPullNotification json = " + json);
        if (json == null || !json.has("message"))
            return;

        JSONObject messObject = json.optJSONObject("message");
        Log.i("PullService", "getPullNotification messObject = " + messObject);
        if (messObject == null)
            return;

        // id, broadcast_type and priority come from the top level of the response, not from
        // "message". optString gives "" for a missing key, and priority falls back to "0".
        String id = json.optString("id");
        String broadcast_type = json.optString("broadcast_type");
        String priority = json.optString("priority", "0");

        try {
            // Adds the flag inside the message JSON before it is serialized. put with a literal
            // non-null key and a boolean value does not hit the JSONException cases.
            messObject.put("isPullNotification", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showNotification(context, id, messObject.toString(), broadcast_type, priority);
    }

    public static void showNotification(Context context, String id, String message, String broadcast_type, String priority) {
        // The receiving service gets a single bundle under "EXTRA_REPLY_KEY" holding id, message,
        // broadcast_type and priority.
        final Bundle bundle = CommonHelpers.createDoubleStringBundle("id", id, "message", message);
        bundle.putString("broadcast_type", broadcast_type);
        bundle.putString("priority", priority);

        // With a null context nothing is enqueued and the call returns silently.
        if (context != null) {
            CAChatNotificationService.enqueueWork(context, new Intent()
                    .putExtra("EXTRA_REPLY_KEY", bundle));
        }
    }

    // Fetches at most once a day per type; with isCheckForTime only after the type's hour
    // (or more than five minutes past its saved minute within that hour).
    public final void fetchNotification(String type, boolean isCheckForTime) {
        Log.i("PullService", "getPullNotification type = " + type + " isCheckForTime = " + isCheckForTime);
        boolean isFetch = false;
        long currTime = Calendar.getInstance().getTime().getTime();
        String dateCurrent = CAUtility.getFormattedDate(currTime);
        Log.i("PullService", "isFetchNotification dateCurrent = " + dateCurrent + " type = " + type);
        if ("wod".equalsIgnoreCase(type)) {
            // The default "-1" means never fetched, or reset after a failure, so the first run for
            // a type always passes the date comparison below.
            String saveDate = com.SyleNex.common.preferences.Preferences.get(getApplicationContext(), "WOD_PULL_DAY", "-1");
            Log.d("PullService", "current = " + dateCurrent + " saved = " + saveDate + " type = " + type);
            if (!dateCurrent.equalsIgnoreCase(saveDate)) {
                if (!isCheckForTime) {
                    // The date is saved before the network request, so a second call on the same
                    // date skips this type. resetPullDay undoes the save when the response proves
                    // unusable.
                    com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_PULL_DAY", dateCurrent);
                    isFetch = true;
                } else {
                    String time = CAUtility.getFormattedTime(currTime);
                    // Splits on '-' or ':' and treats the first part as the hour and the second as
                    // the minute; for example, "14:07" becomes ["14", "07"].
                    String[] timeValues = time.split("-|\\:");
                    Log.i("PullService", "isFetchNotification time = " + time);
                    if (timeValues.length >= 2) {
                        Log.i("PullService", "isFetchNotification timeValues[0] = " + timeValues[0] + " timeValues[1] = " + timeValues[1]);
                        if (CAUtility.isValidString(timeValues[0])) {
                            int fetchHour = Integer.valueOf(timeValues[0]);
                            // Worked case for "wod" with a saved WOD_TIME_MINUTE of 1: at 15:02
                            // the hour beats 14 and fetches. At 14:07 the minute 7 exceeds 1 + 5
                            // and fetches, but 14:06 does not. With no saved minute (-1), any
                            // minute above 4 in hour 14 fetches.
                            if (fetchHour > 14) {
                                isFetch = true;
                                com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_PULL_DAY", dateCurrent);
                            } else if (fetchHour == 14 && CAUtility.isValidString(timeValues[1])) {
                                int minute = com.SyleNex.common.preferences.Preferences.get(getApplicationContext(), "WOD_TIME_MINUTE", -1);
                                int fetchMin = Integer.valueOf(timeValues[1]);
                                if (fetchMin > (minute + 5)) {
                                    isFetch = true;
                                    com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_PULL_DAY", dateCurrent);
                                }
                            }
                        }
                    }
                }
            }
        } else if ("wod_example".equalsIgnoreCase(type)) {
            String saveDate = com.SyleNex.common.preferences.Preferences.get(getApplicationContext(), "WOD_EXAMPLE_PULL_DAY", "-1");
            Log.d("PullService", "current = " + dateCurrent + " saved = " + saveDate + " type = " + type);
            if (!dateCurrent.equalsIgnoreCase(saveDate)) {
                if (!isCheckForTime) {
                    com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_EXAMPLE_PULL_DAY", dateCurrent);
                    isFetch = true;
                } else {
                    String time = CAUtility.getFormattedTime(currTime);
                    Log.i("PullService", "isFetchNotification time = " + time);
                    String[] timeValues = time.split("-|\\:");
                    if (timeValues.length >= 2) {
                        Log.i("PullService", "isFetchNotification timeValues[0] = " + timeValues[0] + " timeValues[1] = " + timeValues[1]);
                        if (CAUtility.isValidString(timeValues[0])) {

                            int fetchHour = Integer.valueOf(timeValues[0]);
                            // Same rule as "wod" but keyed to hour 8 and the WOD_EXAMPLE_*
                            // preferences. Before 8 o'clock nothing is fetched and the saved date
                            // is left untouched.
                            if (fetchHour > 8) {
                                isFetch = true;
                                com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_EXAMPLE_PULL_DAY", dateCurrent);
                            } else if (fetchHour == 8 && CAUtility.isValidString(timeValues[1])) {
                                int minute = com.SyleNex.common.preferences.Preferences.get(getApplicationContext(), "WOD_EXAMPLE_TIME_MINUTE", -1);
                                int fetchMin = Integer.valueOf(timeValues[1]);
                                if (fetchMin > (minute + 5)) {
                                    isFetch = true;
                                    com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_EXAMPLE_PULL_DAY", dateCurrent);
                                }
                            }

                        }
                    }
                }
            }
        } else if ("thematic".equalsIgnoreCase(type)) {
            String saveDate = Preferences.get(getApplicationContext(), "THEMATIC_PULL_DAY", "-1");
            Log.d("PullService", "current = " + dateCurrent + " saved = " + saveDate + " type = " + type);
            if (!dateCurrent.equalsIgnoreCase(saveDate)) {
                if (!isCheckForTime) {
                    com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "THEMATIC_PULL_DAY", dateCurrent);
                    isFetch = true;
                } else {
                    String time = CAUtility.getFormattedTime(currTime);
                    Log.i("PullService", "isFetchNotification time = " + time);
                    String[] timeValues = time.split("-|\\:");
                    if (timeValues.length >= 2) {
                        Log.i("PullService", "isFetchNotification timeValues[0] = " + timeValues[0] + " timeValues[1] = " + timeValues[1]);
                        if (CAUtility.isValidString(timeValues[0])) {
                            int fetchHour = Integer.valueOf(timeValues[0]);
                            // Same rule keyed to hour 20 and the THEMATIC_* preferences. An
                            // unrecognised type matches no branch, so isFetch stays false and
                            // nothing is fetched.
                            if (fetchHour > 20) {
                                isFetch = true;
                                com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "THEMATIC_PULL_DAY", dateCurrent);
                            } else if (fetchHour == 20 && CAUtility.isValidString(timeValues[1])) {
                                int minute = Preferences.get(getApplicationContext(), "THEMATIC_TIME_MINUTE", -1);
                                int fetchMin = Integer.valueOf(timeValues[1]);
                                if (fetchMin > (minute + 5)) {
                                    isFetch = true;
                                    com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "THEMATIC_PULL_DAY", dateCurrent);
                                }
                            }
                        }
                    }
                }
            }
        }
        // If the device is offline at this point, the date saved above is kept and resetPullDay is
        // not called, so this type is not tried again until the date string changes.
        if (isFetch && CAUtility.isValidString(type) && CAUtility.isConnectedToInternet(getApplicationContext())) {
            Log.i("PullService", "getPullNotification type = " + type + " isCheckForTime = " + isCheckForTime + " isFetch = " + isFetch);
            JSONObject json = getNotification(getApplicationContext(), type);
            Log.i("PullService", "getPullNotification json = " + json);
            if (json == null || !json.has("message")) {
                // A null response or one without "message" clears the saved date so a later run
                // retries. The exception is a response carrying "BROADCAST_NOT_AVAILABLE", which
                // keeps the day marked as done.
                if (json == null || !json.has("BROADCAST_NOT_AVAILABLE")) {
                    resetPullDay(type);
                }
                return;
            }

            JSONObject messObject = json.optJSONObject("message");
            Log.i("PullService", "getPullNotification messObject = " + messObject);
            if (messObject == null) {
                // A "message" value that is not a JSON object also clears the day for a retry.
                resetPullDay(type);
                return;
            }

            String id = json.optString("id");
            String broadcast_type = json.optString("broadcast_type");
            String priority = json.optString("priority", "0");

            try {
                messObject.put("isPullNotification", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The bundle built here matches the one from getNotificationFromServer; this call uses
            // the application context.
            showNotification(getApplicationContext(), id, messObject.toString(), broadcast_type, priority);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.i("PullService", "onHandleIntent");

        // A null intent carries no type, so no work is done.
        if (intent == null) {
            Log.i("PullService", "null intent skip pull notification");
            return;
        }

        Bundle bundle = intent.getExtras();

        // type stays "" when there are no extras. getString returns null when the key is absent,
        // and "all".equalsIgnoreCase(null) is false, so the day-zero check still applies.
        String type = "";
        if (bundle != null){
            type = bundle.getString("type");
        }
        // Only the "all" request gets past the day-zero check; single-type requests from day-zero
        // users are dropped.
        if (CAUtility.isADayZeroUser_12h(getApplicationContext()) && !"all".equalsIgnoreCase(type)) {
            Log.i("PullService", "Day zero user skip pull notification");
            return;
        }

        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            Log.i("PullService", "offline user skip pull notification");
            return;
        }

        if (CAUtility.isValidString(type)) {
            Log.i("PullService", "onHandleIntent type = " + type);
            if ("all".equalsIgnoreCase(type)) {
                // Each type has its own saved date, so one type fetching or failing does not block
                // the others. The order is only the order in which they are tried.
                fetchNotification("wod_example", true);
                fetchNotification("wod", true);
                fetchNotification("thematic", true);
            } else {
                // A single named type skips the time-of-day check but is still limited by its
                // saved date.
                fetchNotification(type, false);
            }
        }
    }

    /**
     * Writes back "-1", the default fetchNotification reads, so the next run treats the type as
     * not yet fetched today. Unknown types change nothing.
     */
    public final void resetPullDay(String type) {
        if ("wod".equalsIgnoreCase(type)) {
            com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_PULL_DAY", "-1");
        } else if ("wod_example".equalsIgnoreCase(type)) {
            com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "WOD_EXAMPLE_PULL_DAY", "-1");
        } else if ("thematic".equalsIgnoreCase(type)) {
            Preferences.put(getApplicationContext(), "THEMATIC_PULL_DAY", "-1");
        }

    }
}
