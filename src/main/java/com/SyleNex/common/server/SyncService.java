/*
 * Runs a background sync pass that keeps a queue of server request URLs stored as a JSON array
 * string under the preference key "UNSYNCED_URLS". Callers add a URL with sync=false when a
 * request could not be delivered, and onHandleWork replays each queued URL through
 * CAServerInterface.doSync, removing it when the reply counts as final. Before the replay, a
 * single pass triggers registration when needed, syncs completed daily tasks, earnings and
 * sessions, and enqueues the kid-update and word-learnt services. The queue methods are static
 * synchronized, so the read-modify-write of the preference is serialized on the class.
 */
package com.SyleNex.common.server;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.SyncService.UpdateNewKidService;
import com.SyleNex.helloenglish.SyncService.WordLearntSyncService;
import com.SyleNex.login.RegistrationBroadcast;
import com.SyleNex.tasks.DailyTask;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends JobIntentService {

    public static void enqueueWork(Context context,Intent intent) {
       enqueueWork(context, SyncService.class, 1018, intent);
    }

    public static JSONArray getUnsyncedUrls(Context context) throws JSONException {
        JSONArray defaultValue = new JSONArray();
        // An absent key falls back to "[]", giving an empty array; a stored string that is not a
        // valid JSON array throws JSONException to the caller.
        JSONArray unSyncedUrlsArray = new JSONArray(Preferences.get(context, "UNSYNCED_URLS", defaultValue.toString()));
        return unSyncedUrlsArray;
    }

    public static synchronized JSONArray updateUnsyncedUrls(Context context, String command, String part, ArrayList<CAServerParameter> parameters, boolean sync) throws JSONException {
        return updateUnsyncedUrls(context, CAServerInterface.buildUrl(command, part, parameters), sync);
    }

    /**
     * A null or empty URL returns the current queue without writing it back. With sync=false the
     * URL is appended even if already present; with sync=true every copy is removed, e.g. [a, b,
     * a] with a becomes [b].
     */
    public static synchronized JSONArray updateUnsyncedUrls(Context context, String url, boolean sync) throws JSONException {
        JSONArray unsyncedUrls	= getUnsyncedUrls(context);
        if(url != null && url.length() != 0) {
            if(sync) {
                for (int i = 0; i < unsyncedUrls.length(); i++) {
                    if(url.equals(unsyncedUrls.getString(i))) {
                        unsyncedUrls = CAUtility.removeObjectAtIndex(i, unsyncedUrls);
                        // Stepping back after a removal re-checks the element that shifted into
                        // index i, so adjacent duplicates are not skipped.
                        i--;
                    }
                }
            } else {
                unsyncedUrls.put(url);
            }

            Preferences.put(context, "UNSYNCED_URLS", unsyncedUrls.toString());
        }
        return unsyncedUrls;
    }

    @Override
    public void onHandleWork(Intent intent) {
        try {
            Log.d ("GCMEMAILMARSHMALLOW", "2");

            Log.i("SyncService", "1. before login = " + Preferences.get(getApplicationContext(), "GCM_BEFORE_LOGIN_COMPLETED", false));
            //check before login completed or not
            if (!Preferences.get(getApplicationContext(), "GCM_BEFORE_LOGIN_COMPLETED", false) || !UserEarning.getUserId(getApplicationContext()).equalsIgnoreCase("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
                Log.i("SyncService", "2. before login = " + Preferences.get(getApplicationContext(), "GCM_BEFORE_LOGIN_COMPLETED", false));
                sendBroadcast(new Intent(this, RegistrationBroadcast.class).putExtra("CallFrom", "SyncService"));
            }


            //Sync the completed tasks
            DailyTask dailyTask = new DailyTask(SyncService.this);
            dailyTask.syncCompletedTasks();


            DatabaseInterface db = new DatabaseInterface(this);
            db.updateUserEarningsInMainDatabase();
            db.syncSessions();
            db.syncNotificationSessions();

            UpdateNewKidService.enqueueWork(getApplicationContext(), new Intent());

            // The word-learnt sync is queued only with a connection and when the current kid id is
            // not "kid1", ignoring case; the kid-update service above is queued on every pass.
            if (CAUtility.isConnectedToInternet(this) && !CAUtility.getCurrentKidId(this).equalsIgnoreCase("kid1")) {
                WordLearntSyncService.enqueueWork(getApplicationContext(), new Intent());
            }

            // The queue is read once here; updateUnsyncedUrls rewrites the stored preference but
            // not this local array, so the loop indices stay valid while entries are removed.
            JSONArray unsyncedUrls = getUnsyncedUrls(SyncService.this);
            for (int i = 0 ; i < unsyncedUrls.length() ; i++) {
                String url = unsyncedUrls.getString(i);
                try {
                    String json = CAServerInterface.doSync(url);
                    // A null reply leaves the URL for a later sync.
                    if(json != null) {
                        try {
                            JSONObject	reply	= new JSONObject(json);
                            // Either a "success" key of any value or a "status" equal to
                            // "success", ignoring case, counts as delivered.
                            if(reply.has("success") || "success".equalsIgnoreCase(reply.optString("status"))) {
                                // Remove success url from the list.
                                updateUnsyncedUrls(this, url, true);
                            }
                            // If error code is not 1, then remove this url from the unsynced urls list
                            else if(reply.has("errorCode")) {
                                // An errorCode of exactly 1 keeps the URL queued for a retry; any
                                // other code drops it. A non-numeric errorCode throws, is caught
                                // below and leaves the URL queued.
                                if(reply.getInt("errorCode") != 1) {
                                    updateUnsyncedUrls(this, url, true);
                                }
                            }
                            else if(reply.has("error")) {
                                String errorMessage	=  reply.optString("error");
                                // The URL is dropped when the message is exactly "no data found"
                                // or "already exists" in any case, or contains "invalid" in one of
                                // these four casings; any other error keeps it queued.
                                if("no data found".equalsIgnoreCase(errorMessage) || "already exists".equalsIgnoreCase(errorMessage) || errorMessage.contains("invalid") || errorMessage.contains("inValid") || errorMessage.contains("Invalid") || errorMessage.contains("InValid")) {
                                    updateUnsyncedUrls(this, url, true);
                                }
                            }
                        }
                        catch (Exception e) {
                            if(CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                catch (MalformedURLException e) {
                    //invalid request. Remove this url from sync list.
                    updateUnsyncedUrls(this, url, true);
                }
                catch (Throwable t) {
                    // Any other failure for this URL, such as a network error, leaves it queued
                    // and the loop moves on to the next one.
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        } catch (Throwable t) {
            // A failure outside the per-URL handling ends the whole pass, so any later steps and
            // remaining URLs wait for the next run.
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
        stopSelf();
    }

}
