/*
 * Fetches the user's forum activity history from the server, stores each usable record as a local
 * forum log row, and tells the forum log list to refresh. Callers go through enqueueWork, and
 * JobIntentService later runs onHandleWork on a worker thread. That method checks connectivity and
 * a hello code, calls getUserNotificationHistory synchronously, then gates on the app version.
 * Each record in the "success" array becomes a ForumLogDB row with a localized description. Most
 * exit paths end with a local "forum.log.list.refresh" broadcast, but a failed version check
 * returns without one.
 */
package com.SyleNex.Forum;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.database.entity.UserEarning;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ForumLogFetchService extends CAJobIntentService {

    public ForumLogFetchService() {

    }

    /**
     * Hands the work Intent to JobIntentService under job id 1014, which must stay the same for
     * this class. ForumNotificationService uses 1013. Any failure to enqueue is swallowed and
     * printed only in debug mode.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, ForumLogFetchService.class, 1014, work);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

        // When offline, nothing is fetched, but listeners still get the same refresh action, sent
        // here through CommonHelpers instead of LocalBroadcastManager directly.
        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {

            CommonHelpers.sendBroadcastAction("forum.log.list.refresh", LocalBroadcastManager.getInstance(getApplicationContext()));

            return;
        }

        try {

            // The "-1" default marks a missing preference, and only then is
            // CAUtility.getUserHelloCode consulted. The resolved code just gates the request: the
            // parameters below send UserEarning.getUserId in both helloCode and email.
            String userHelloCode = Preferences.get(this, "USER_HELLO_CODE", "-1");
            userHelloCode = "-1".equalsIgnoreCase(userHelloCode) ? CAUtility.getUserHelloCode(getApplicationContext()) : userHelloCode;

            if (!CAUtility.isValidString(userHelloCode)) {

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("forum.log.list.refresh"));

                return;
            }

            ArrayList<CAServerParameter> serverParams = new ArrayList<>();
            serverParams.add(new CAServerParameter("helloCode", UserEarning.getUserId(getApplicationContext())));
            serverParams.add(new CAServerParameter("kidsapp","true"));
            serverParams.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));

            // This is a blocking network call, which is acceptable on the JobIntentService worker
            // thread. If the response is null or not a JSON object, the constructor below throws
            // and the outer catch still broadcasts a refresh.
            String resData = CAServerInterface.callHelloEnglishActionSync(this, "getUserNotificationHistory", serverParams);

            JSONObject resObj = new JSONObject(resData);
            System.out.println("devuser resObj:"+resObj.toString());
            String minAppVersion = resObj.optString("min_app_version");

            // Entries are stored only when the installed version name, read as a float, is at
            // least min_app_version. If either fails to parse, the exception lands in the outer
            // catch, which still broadcasts a refresh. An absent min_app_version gives an empty string,
            // which fails to parse.
            if (Float.valueOf(CAUtility.getAppVersionName(getApplicationContext())) >= Float.valueOf(minAppVersion)) {
                // optJSONArray gives null when "success" is missing or is not an array. That case
                // is reported as a plain refresh with no isEmpty extra.
                JSONArray logArray = resObj.optJSONArray("success");

                if (logArray == null) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("forum.log.list.refresh"));
                    return;
                }

                for (int i = 0; i < logArray.length(); i++) {
                    // Elements that are not JSON objects are skipped silently.
                    JSONObject logObj = logArray.optJSONObject(i);

                    if (logObj == null) {
                        continue;
                    }

                    // optString returns "" for absent keys, so none of these fields is ever null.
                    // A record lacking "image" stores an empty imagePath.
                    String id = logObj.optString("recordId");
                    String userName = logObj.optString("name");
                    String questionText = logObj.optString("questionText");
                    String userHelloCode1 = logObj.optString("helloCode");
                    String createdAt = logObj.optString("creationDate");
                    String type = logObj.optString("type");
                    String questionId = logObj.optString("questionId");
                    String answerId = logObj.optString("answerId");
                    String imagePath = logObj.optString("image");

                    Log.i("ForumTesting", "1. createdAt = " + createdAt);

                    // Records without a recordId are dropped, since recordId becomes the row's
                    // logId.
                    if (CAUtility.isValidString(id)) {
                        String des = "";

                        // The type picks a string template and its argument order, matched
                        // case-insensitively. For example, type "upvoted" with questionText "What
                        // is a noun?" formats forum_log_text2 with ("What is a noun?", "upvoted").
                        // An unrecognised type leaves des empty, so the record is not stored.
                        if ("answered".equalsIgnoreCase(type)) {
                            String nameStr = getString(R.string.forum_log_text1);
                            des = String.format(Locale.US, nameStr, userName, questionText);
                        } else if ("downvoted".equalsIgnoreCase(type)) {
                            String desStr = getString(R.string.forum_log_text2);
                            des = String.format(Locale.US, desStr, questionText, "downvoted");
                        } else if ("upvoted".equalsIgnoreCase(type)) {
                            String desStr = getString(R.string.forum_log_text2);
                            des = String.format(Locale.US, desStr, questionText, "upvoted");
                        } else if ("reported".equalsIgnoreCase(type)) {
                            // Only "reported" records carry the two extra fields subType and
                            // type1, which fill the three-argument forum_log_text3.
                            String subType = logObj.optString("subType");
                            String type1 = logObj.optString("type1");
                            String desStr = getString(R.string.forum_log_text3);
                            des = String.format(Locale.US, desStr, subType, questionText, type1);
                        } else if ("comment".equalsIgnoreCase(type)) {
                            String nameStr = getString(R.string.forum_log_text4);
                            des = String.format(Locale.US, nameStr, userName, questionText);
                        } else if ("comment_downvoted".equalsIgnoreCase(type)) {
                            String desStr = getString(R.string.forum_log_text5);
                            des = String.format(Locale.US, desStr, questionText, "downvoted");
                        } else if ("comment_upvoted".equalsIgnoreCase(type)) {
                            String desStr = getString(R.string.forum_log_text5);
                            des = String.format(Locale.US, desStr, questionText, "upvoted");
                        }

                        Log.i("ForumTesting", "id = " + id);
                        Log.i("ForumTesting", "answerId = " + answerId);
                        Log.i("ForumTesting", "questionId = " + questionId);
                        Log.i("ForumTesting", "type = " + type);
                        Log.i("ForumTesting", "userName = " + userName);
                        Log.i("ForumTesting", "userHelloCode = " + userHelloCode1);
                        Log.i("ForumTesting", "questionText = " + questionText);
                        Log.i("ForumTesting", "des = " + des);
                        Log.i("ForumTesting", "2. createdAt = " + createdAt);

                        // Rows are written only when a description was produced. userEmail comes
                        // from UserEarning.getUserId, not from the record.
                        if (CAUtility.isValidString(des)) {
                            ForumLogDB forumLogDB = new ForumLogDB();
                            forumLogDB.logId = id;
                            forumLogDB.answerId = answerId;
                            forumLogDB.questionId = questionId;
                            forumLogDB.date = createdAt;
                            forumLogDB.description = des;
                            forumLogDB.questionText = questionText;
                            forumLogDB.type = type;
                            forumLogDB.userEmail = UserEarning.getUserId(getApplicationContext());
                            forumLogDB.userName = userName;
                            forumLogDB.imagePath = imagePath;
                            forumLogDB.helloCode = userHelloCode1;

                            // The row id returned by add is not checked here, unlike in
                            // ForumNotificationService.
                            ForumLogDB.add(forumLogDB);
                        }
                    }
                }

                // isEmpty is sent only when the server returned zero elements. An array whose
                // elements were all skipped above still sends a plain refresh.
                if (logArray.length() == 0) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("forum.log.list.refresh").putExtra("isEmpty", true));
                } else {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("forum.log.list.refresh"));
                }
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
            // Any exception, including a failed JSON or version parse, ends with a plain refresh
            // broadcast, so listeners hear back on failures too.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("forum.log.list.refresh"));
        }
    }
}
