/*
 * Uploads locally stored activity sessions to the server from a background job. enqueueWork
 * schedules onHandleWork, which does nothing unless the device is online. For each pending session
 * it marks the session SYNCING and saves it, then posts its fields with the action
 * insertTimeSpentOnActivity. If the JSON reply has a "success" key, the session is deleted. Any
 * other reply, or any exception, sets it back to NOT_SYNCED so a later run can retry it.
 */
package com.SyleNex.common;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.ActivitySession;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivitySessionService extends CAJobIntentService {

    /**
     * Enqueue failures are swallowed and printed only in debug mode, so pending sessions wait for
     * the next successful enqueue.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            // JobIntentService requires every enqueue for this class to use the same job id, 7801.
            JobIntentService.enqueueWork(context, ActivitySessionService.class, 7801, work);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            ArrayList<ActivitySession> sessions = ActivitySession.getSessionsToBeSynced();
            // A null or empty list ends the run with no server call.
            if(sessions != null && sessions.size() > 0) {
                for(ActivitySession activitySession : sessions) {
                    activitySession.mSyncStatus = ActivitySession.SYNC_STATUS.SYNCING;
                    // The in-progress status is written before the blocking network call, so the
                    // stored row reflects an upload underway.
                    ActivitySession.updateSession(activitySession);
                    try {
                        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                        params.add(new CAServerParameter("EMAIL", UserEarning.getUserId(getApplicationContext())));
                        params.add(new CAServerParameter("ACTIVITY_TYPE", activitySession.activityType));
                        params.add(new CAServerParameter("premium", "true"));
                        params.add(new CAServerParameter("ACTIVITY_ID", activitySession.activityId));
                        params.add(new CAServerParameter("COURSE_NAME", activitySession.org));
                        params.add(new CAServerParameter("PRO_VALUE", CAUtility.isProUser(getApplicationContext()) ? "true" : "false"));
                        params.add(new CAServerParameter("TIME_SPENT", activitySession.mSessionDuration + ""));
                        params.add(new CAServerParameter("START_TIME_GMT", activitySession.mAppStartTime));
                        params.add(new CAServerParameter("END_TIME_GMT", activitySession.mAppCloseTime));
                        params.add(new CAServerParameter("LOCAL_APP_TIME_GMT", activitySession.mCreatedAt));
                        String action = "insertTimeSpentOnActivity";
                        // The call blocks this worker thread. A reply that is not a JSON object
                        // makes the constructor below throw JSONException, which the catch handles
                        // as a failure.
                        String response = CAServerInterface.callPHPActionSync(getApplicationContext(), action, params);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the presence of the key is checked, not its value, so a reply of
                        // {"success":false} still deletes the session.
                        if (jsonObject.has("success")) {
                            ActivitySession.deleteSession("" + activitySession.mId);
                            // Skips the status reset below, which would otherwise write to the row
                            // just deleted.
                            continue;
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after a reply without "success" or after any exception, so the
                    // session is picked up again by a later run.
                    activitySession.mSyncStatus = ActivitySession.SYNC_STATUS.NOT_SYNCED;
                    ActivitySession.updateSession(activitySession);
                }
            }
        }
    }
}
