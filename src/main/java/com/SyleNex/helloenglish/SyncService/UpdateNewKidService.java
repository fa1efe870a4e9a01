package com.SyleNex.helloenglish.SyncService;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the kid entered during onboarding (name, born year, gender, level, phone number and
 * learning goal from the KIDS_* preferences) to the server once, with PHP updateKidsInformation.
 * Until then the kid's words are kept under the placeholder id "kid1". When the server answers
 * with the kid's id, that id becomes the current kid, the kid's profile is stored, the words move
 * to the new id and KIDS_INITIAL_SCREEN_PARAMETER_SYNCED is set, so later runs do nothing.
 */
public class UpdateNewKidService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1031;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UpdateNewKidService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        // Nothing to do once synced, while offline, or before onboarding has stored a kid.
        if (Preferences.get(context, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", false)
                || !CAUtility.isConnectedToInternet(context)
                || !Preferences.get(context, "KIDS_INITIAL_SCREEN_SEEN", false)) {
            return;
        }
        try {
            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
            params.add(new CAServerParameter("user_properties", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(context)));
            params.add(new CAServerParameter("bornYear", Preferences.get(context, "KIDS_BORN_YEAR", "")));
            params.add(new CAServerParameter("level", Preferences.get(context, "KIDS_LEVEL", "")));
            params.add(new CAServerParameter("gender", Preferences.get(context, "KIDS_GENDER", "")));
            params.add(new CAServerParameter("name", Preferences.get(context, "KIDS_NAME", "")));
            params.add(new CAServerParameter("phoneNumber", Preferences.get(context, "KIDS_PHONE_NUMBER", "")));
            params.add(new CAServerParameter("learningGoal", Preferences.get(context, "KIDS_LEARNING_GOAL", "")));
            String response = CAServerInterface.callPHPActionSync(context, "updateKidsInformation", params);
            JSONObject result = new JSONObject(response);
            if (!result.has("success")) {
                return;
            }
            String kidId = result.getString("success");
            Preferences.put(context, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
            CAUtility.updateCurrentKidId(context, kidId);

            JSONArray kids = new JSONArray();
            JSONObject kid = new JSONObject();
            kid.put("kidId", kidId);
            kid.put("bornYear", Preferences.get(context, "KIDS_BORN_YEAR", ""));
            kid.put("level", Preferences.get(context, "KIDS_LEVEL", ""));
            kid.put("gender", Preferences.get(context, "KIDS_GENDER", ""));
            kid.put("name", Preferences.get(context, "KIDS_NAME", ""));
            kid.put("phoneNumber", Preferences.get(context, "KIDS_PHONE_NUMBER", ""));
            kid.put("learningGoal", Preferences.get(context, "KIDS_LEARNING_GOAL", ""));
            kids.put(kid);
            CAUtility.addKidsInfoList(context, kids);

            // Words recorded under the placeholder id "kid1" move to the id from the server.
            WordsLearnt.updateKidId(kidId, "kid1");
            CAAnalyticsUtility.sendEvent(CAAnalyticsUtility.CATEGORY_UPDATE_NEW_KID_SERVICE, "NewKidSynced", "KidId=" + kidId);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
}
