/*
 * Runs its single request on the JobIntentService worker thread, so the synchronous server call
 * does not block the caller; enqueueWork is the entry point and onHandleWork fetches and stores.
 */
package com.SyleNex.landingpage;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Background job started by the content version check when the server has a newer set of special
 * avatars ("version" extra): fetches their details and keeps them under
 * KEY_USER_SPECIAL_AVATAR_DETAILS, recording the version fetched.
 */
public class FetchSpeciaAvatarsFromServer extends CAJobIntentService {
    /**
     * Job id passed to JobIntentService.enqueueWork; work for this service must use the same id
     * each time.
     */
    public static final int JOB_ID = 1047;

    public static void enqueueWork(Context context, Intent work) {
        try {
            // Enqueue failures are swallowed (logged in debug mode), so the caller never sees an
            // exception.
            JobIntentService.enqueueWork(context, FetchSpeciaAvatarsFromServer.class, JOB_ID, work);
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) ex.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
        params.add(new CAServerParameter("kidsapp", "true"));
        try {
            String response = CAServerInterface.callPHPActionSync(getApplicationContext(), CAServerInterface.PHP_ACTION_GET_SPECIAL_AVATAR, params);
            JSONObject json = new JSONObject(response);
            // Both preferences are written only when the reply has a success key, so a failed
            // fetch leaves the stored details and version as they were.
            if (json.has("success")) {
                Preferences.put(getApplicationContext(), Preferences.KEY_USER_SPECIAL_AVATAR_DETAILS, json.get("success").toString());
                // A missing version extra is stored as 0.
                Preferences.put(getApplicationContext(), "SPECIAL_AVATAR_VERSION", intent.getIntExtra("version", 0));
            }
        } catch (Throwable e) {
            // Any error, a non-JSON reply included, is only logged; nothing is retried here.
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        }
    }
}
