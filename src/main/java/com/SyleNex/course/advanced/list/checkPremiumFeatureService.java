/*
 * Asks the server for the current user's premium entitlements and stores them in local
 * preferences, running as a background job queued through enqueueWork. onHandleWork sends the user
 * id with a request flag and parses the JSON reply. It then writes ad-free, lesson-unlock, plan
 * and trial values that other code can read from Preferences.
 */
package com.SyleNex.course.advanced.list;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class checkPremiumFeatureService extends JobIntentService {


    /**
     * All callers share the one fixed job id 1002, so each enqueue from any caller joins the same
     * job stream for this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
//           start the service
            JobIntentService.enqueueWork(context, checkPremiumFeatureService.class, 1002, work);
        } catch (IllegalArgumentException e) {
            //ignore crash
        }
    }


    @Override
    public void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        try {
            String userEmail = UserEarning.getUserId(context);
            // One fixed id value makes the job return at once, so no request is made and no
            // preference is written.
            if (userEmail.equalsIgnoreCase("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
                return;
            }

            ArrayList<CAServerParameter> paramsList = new ArrayList<>();
            paramsList.add(new CAServerParameter("user_properties", "true"));
            paramsList.add(new CAServerParameter("email", userEmail));

            // With no connection, nothing is fetched and every stored preference keeps its earlier
            // value.
            if (CAUtility.isConnectedToInternet(context)) {
                JSONObject serverResponse;
                String serverResponseStr = CAServerInterface.callPHPActionSync(context, "getUserPremiumFeature", paramsList);
                serverResponse = new JSONObject(serverResponseStr);
                Log.d("ProFetchPlus", "Json is " + serverResponse);
                // A reply without a "success" object leaves all preferences unchanged.
                if (serverResponse.has("success")) {
                    JSONObject response = serverResponse.getJSONObject("success");
                    // Several spellings of each key are accepted; these flags are only ever set to
                    // true here and are never cleared by a later reply.
                    if (response.has("adFree") || response.has("adfree")) {
                        Preferences.put(context, "AD_FREE_USER", true);
                    }
                    if (response.has("unlock_lesson") || response.has("unlock_Lesson") || response.has("unlock_lessons")) {
                        Preferences.put(context, "IS_UNLOCK_LESSONS", true);
                    }
                    if (response.has("planDetails")) {
                        Preferences.put(context, "PRO_DETAILS", response.getJSONObject("planDetails").toString());
                    }
                    // The optX defaults mean a key missing from the reply resets the stored value
                    // to false, an empty string or 0 on each successful fetch.
                    Preferences.put(context, "IS_PRO_USER", response.optBoolean("HelloEnglishKidsPro", false));
                    Preferences.put(context, "IS_FREE_TRIAL_TAKEN", response.optBoolean("isTrialUsedHelloEnglishKidsPro", false));
                    Log.d("ProFetchPlus", "HelloEnglishPlus is " + response.has("HelloEnglishPlus"));
                    Preferences.put(context, "IS_PLUS_USER", false);
                    Preferences.put(context, "PRO_USER_VALID_TILL", response.optString("HelloEnglishKidsProValidTill", ""));
                    Preferences.put(context, "PRO_USER_FREE_TRIAL_PERIOD", response.optInt("freeTrialPeriod", 0));
                    Preferences.put(context, "PRO_USER_TRIAL_PERIOD_REMAINING", response.optInt("trialPeriodRemaining", 0));
                    // This is written only after a reply holding "success" has been handled.
                    Preferences.put(context, "CHECK_FOR_AD_FREE_USER", true);
                }
            }
        } catch (IOException e) {
            // Network or I/O failure ends the job quietly, and the stack trace is printed only in
            // debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            return;
        } catch (JSONException e) {
            // Reached when the reply is not valid JSON or "success" is not an object; preferences
            // written before the failing line stay written.
            e.printStackTrace();
        }
    }


}
