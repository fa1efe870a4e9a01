/*
 * Turns a forum push payload into a stored forum log entry and a system notification that opens
 * the question details screen. onHandleWork reads the EXTRA_DATA bundle and creates the
 * FirebaseAnalytics instance before calling handleNotificationBundle. That method applies a
 * minimum-version gate and parses the "message" JSON into the public fields, which later steps in
 * the same call read. It then stores a ForumLogDB row and broadcasts a list refresh, applies the
 * per-type notification setting, and logs an analytics event. Finally it fetches an optional large
 * icon, caching it on disk, and posts the notification.
 */
package com.SyleNex.Forum;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.database.entity.UserEarning;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumNotificationService extends CAJobIntentService {
    /**
     * Intent extra key under which callers must put the payload Bundle. A work Intent without it
     * is ignored.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public FirebaseAnalytics analytics;
    public String questionId;
    public String answerId;
    public String type;
    public String recordId;
    public String title;
    public String description;
    public String imagePath;
    public String userName;
    public String helloCode;
    public String questionText;
    public String creationTime;

    public ForumNotificationService() {

    }

    /**
     * Same enqueue pattern as ForumLogFetchService, but under job id 1013, which must stay fixed
     * for this class.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, ForumNotificationService.class, 1013, work);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the instance fields from the bundle and performs every step of the notification flow
     * in order. A malformed "message" or a non-numeric notifId throws out of here and is caught in
     * onHandleWork.
     */
    public final void handleNotificationBundle(Bundle bundle) throws JSONException {

        try {
            // The bundle is dropped when minAppVersion, read as an integer, exceeds the installed
            // version name read as an integer. For example, "120" against "115" returns here. If
            // either value is not a plain integer, such as "1.2", the exception is caught and
            // processing continues.
            if (bundle.containsKey("minAppVersion")) {
                String appVersionStr = bundle.getString("minAppVersion");
                String appCurrentVersionStr = CAUtility.getAppVersionName(getApplicationContext());

                if (CAUtility.isValidString(appVersionStr) && CAUtility.isValidString(appCurrentVersionStr) && Integer.valueOf(appVersionStr) > Integer.valueOf(appCurrentVersionStr)) {
                    return;
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        // The default of 201 is kept when the message has no notifId. The value feeds only the
        // analytics event: the notification itself is always posted with id 201.
        int notifId = 201;

        if (bundle.containsKey("message")) {
            JSONObject messageObj = new JSONObject(bundle.getString("message"));
            questionId = messageObj.optString("questionId");
            answerId = messageObj.optString("answerId");

            title = messageObj.optString("title");
            description = messageObj.optString("description");
            imagePath = messageObj.optString("imageName");
            String notifIdStr = messageObj.optString("notifId");
            notifId = CAUtility.isValidString(notifIdStr) ? Integer.valueOf(notifIdStr) : notifId;

            type = messageObj.optString("type");
            recordId = messageObj.optString("recordId");
            userName = messageObj.optString("name");
            questionText = messageObj.optString("questionText");
            helloCode = messageObj.optString("helloCode");
            creationTime = messageObj.optString("time");

            // Storage uses the same recordId requirement and type-to-template mapping as
            // ForumLogFetchService, with the date taken from "time" instead of "creationDate".
            if (CAUtility.isValidString(recordId)) {
                String des = "";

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
                    String subType = messageObj.optString("subType");
                    String type1 = messageObj.optString("type1");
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

                if (CAUtility.isValidString(des)) {
                    ForumLogDB forumLogDB = new ForumLogDB();
                    forumLogDB.logId = recordId;
                    forumLogDB.answerId = answerId;
                    forumLogDB.questionId = questionId;
                    forumLogDB.date = creationTime;
                    forumLogDB.description = des;
                    forumLogDB.questionText = questionText;
                    forumLogDB.type = type;
                    forumLogDB.userEmail = UserEarning.getUserId(getApplicationContext());
                    forumLogDB.userName = userName;
                    forumLogDB.imagePath = imagePath;
                    forumLogDB.helloCode = helloCode;

                    long rowId = ForumLogDB.add(forumLogDB);

                    // A row id of -1 is treated as not stored. Only a successful insert sends the
                    // refresh, marked with isListRefresh.
                    if (rowId != -1) {
                        Intent intent = new Intent("forum.log.list.refresh");
                        intent.putExtra("isListRefresh", true);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                }
            }

            // The settings preference is read as a JSON object mapping each type to a boolean, and
            // a type absent from it counts as enabled. A false value stops here, after the log row
            // has already been stored. Malformed settings are printed and ignored, so the
            // notification still goes out.
            if (CAUtility.isValidString(type)) {
                String notificationSettings = Preferences.get(getApplicationContext(), "FORUM_NOTIFICATION_SETTINGS", "");

                try {
                    if (CAUtility.isValidString(notificationSettings)) {
                        JSONObject jsonObject = new JSONObject(notificationSettings);

                        if (!jsonObject.optBoolean(type, true)) {
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Without a questionId there is nothing for the notification to open, so no notification
        // is shown even though a log row may already exist.
        if (!CAUtility.isValidString(questionId))
            return;

        try {
            // analytics is set in onHandleWork, so it is null only when this method is called some
            // other way.
            if (analytics != null) {
                Bundle logBundle = new Bundle();
                logBundle.putString("notifId", String.valueOf(notifId));
                logBundle.putString("notificationMode", "online");
                logBundle.putString("notificationType", "forumResponse");
                analytics.logEvent("HelplineMessageShown", logBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The details screen gets the ids plus empty placeholders for text, date and user name.
        // listJSONObject repeats them as a one-element JSON array.
        Intent intent = new Intent(this, ForumQuestionDetailsFragmentActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putString("QuestionId", questionId);
        bundle1.putString("answerId", answerId);
        bundle1.putString("QuestionText", "");
        bundle1.putString("creationDate", "");
        bundle1.putString("userName", "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("QuestionBody", "");
            jsonObject.put("QuestionId", questionId);
            jsonObject.put("answerId", answerId);
            jsonObject.put("creationDate", "");
            jsonObject.put("userName", "");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            bundle1.putString("listJSONObject", jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtras(bundle1);

        // The parent stack lets Back from the details screen return to its declared parent. With
        // request code 201 and FLAG_CANCEL_CURRENT, each new notification replaces the previous
        // PendingIntent, so a tap opens the latest question.
        PendingIntent notifPendingIntent = TaskStackBuilder.create(this)
                .addParentStack(ForumQuestionDetailsFragmentActivity.class)
                .addNextIntent(intent)
                .getPendingIntent(201, PendingIntent.FLAG_CANCEL_CURRENT);

        // The "Other" channel id must match the channel created below for API 26 and above.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Other");

        Bitmap bitmap = null;

        if (CAUtility.isValidString(imagePath)) {
            // The cache name is the last path segment of imagePath, so a path ending in abc.png is
            // cached as Forum Images/abc.png under getFilesDir(). Two images with the same file
            // name share one cache file.
            String fileName = new File(imagePath).getName();
            String filePath = getFilesDir() + "/Forum Images/" + fileName;
            String urlStr = imagePath;

            try {
                File file = new File(filePath);

                // A cached file is used whenever it exists. Otherwise it is downloaded only when
                // online, and offline leaves bitmap null so the launcher icon is used.
                if (!file.exists()) {
                    if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                        URL url = new URL(urlStr);
                        try (InputStream in = url.openConnection().getInputStream()) {

                            // Creates the "Forum Images" folder on first use. The stream is copied
                            // in 4096-byte chunks until read returns no more data.
                            file.getParentFile().mkdirs();

                            if (!file.exists()) {
                                file.createNewFile();
                            }

                            try (FileOutputStream out = new FileOutputStream(file)) {
                                byte[] buffer = new byte[4096];
                                int len;

                                while ((len = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, len);
                                }

                                out.flush();
                            }
                        }

                        bitmap = CAUtility.getBitmap(filePath, null, 100, 100);
                    }
                } else {
                    bitmap = CAUtility.getBitmap(filePath, null, 100, 100);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }

                // Deletes the file after any failure. Existence alone decides reuse above, so a
                // partial download left behind would otherwise be decoded on later notifications.
                File deleteFile = new File(filePath);
                deleteFile.delete();
                bitmap = null;
            }
        }

        // setWhen(0) gives a fixed timestamp, and the large icon falls back to the launcher icon
        // when no bitmap was loaded.
        mBuilder
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setColor(ContextCompat.getColor(this, R.color.ca_red_darker_10))
                .setContentIntent(notifPendingIntent)
                .setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher) : bitmap)
                .setContentText(description);

        // The sound points at a raw resource through an android.resource URI built from the
        // package name.
        mBuilder.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notification));

        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating the channel again with the
        // same id on each notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = CAUtility.notificationChannel("Other", "Other", "Hello english helpline");

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // With a fixed tag and id, each forum notification replaces the one already shown rather
        // than stacking.
        String id = "forumQuestion";

        notificationManager.notify(id, 201, notification);
    }

    @Override
    public void onHandleWork(@NonNull Intent work) {
        // A Bundle missing under EXTRA_DATA means nothing is done. Any exception from handling is
        // swallowed and printed only in debug mode.
        Bundle bundle = work.getBundleExtra(EXTRA_DATA);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        if (bundle != null) {
            try {
                handleNotificationBundle(bundle);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    }
}
