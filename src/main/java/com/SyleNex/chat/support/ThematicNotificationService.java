/*
 * Shows one thematic notification stored in the local database, then deletes it and its icons and
 * records a summary string in preferences. It returns early when broadcast notifications are
 * disabled, and for day-zero users unless the intent sets "isNotificationShow". It also returns
 * when the OFFLINE_THEMATIC_DATE preference already holds today's date. After enqueueing the
 * notification, it schedules a daily "thematicJobScheduler" job.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.CommonHelpers;

public class ThematicNotificationService extends JobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ThematicNotificationService.class, 1023, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        boolean isFromServiceNotificationSeen = false;
        if (intent != null) {
            // isAlarmService is only logged; it does not change the flow.
            boolean isAlarmService = intent.getBooleanExtra("isAlarmService", false);
            Log.i("ThematicService", "isAlarmService = " + isAlarmService);
            isFromServiceNotificationSeen = intent.getBooleanExtra("isNotificationShow", false);
        }
        // Defaults to true, so notifications stay on unless the preference was explicitly set to
        // false.
        boolean isBroadcastOn = Preferences.get(this, "IS_BROADCAST_NOTIFICATION_ENABLED", true);
        if (!isBroadcastOn) {
            Log.i("ThematicService", "isBroadcastOn = " + isBroadcastOn);
            return;
        }
        if (CAUtility.isADayZeroUser_12h(getApplicationContext()) && !isFromServiceNotificationSeen) {
            Log.i("ThematicService", "NotificationService  ADayZeroUser_12h");
            return;
        }

        // A non-zero organizationId re-arms the alarm here, before the date check, so it happens
        // even when nothing is shown today.
        if (Defaults.getInstance(getApplicationContext()).organizationId != 0) {
            CAApplication.setThematicNotificationAlarm(getApplicationContext());
        }
        long currTime = Calendar.getInstance().getTime().getTime();
        Date date = new Date();
        date.setTime(currTime);
        // The date is formatted as "dd-MM-yyyy" with Locale.US. The stored OFFLINE_THEMATIC_DATE
        // must use the same format for the equality check to match.
        String dateCurrent = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
        String saveDate = com.SyleNex.common.preferences.Preferences.get(getApplicationContext(), "OFFLINE_THEMATIC_DATE", "-1");
        Log.i("ThematicService", "thematicNotification dateCurrent = " + dateCurrent + " saveDate = " + saveDate);

        if (dateCurrent.equalsIgnoreCase(saveDate)) {
            return;
        }
        DatabaseInterface di = new DatabaseInterface(this);
        String language = Defaults.getInstance(this).fromLanguage.toLowerCase(Locale.US);
        // The first element is the id and the second the message; if either is null, nothing is
        // shown or deleted.
        String[] notificationData = di.getThematicNotificationData(language);
        String id = notificationData[0];
        String message = notificationData[1];

        if (id != null && message != null) {
            final Bundle bundle = CommonHelpers.createDoubleStringBundle("id", id, "message", message);
            // Marks the bundle with offline=true and broadcast_type "thematic", unlike pulled
            // notifications, which carry an isPullNotification flag inside the message JSON.
            bundle.putBoolean("offline", true);
            bundle.putString("broadcast_type", "thematic");
            CAChatNotificationService.enqueueWork(this, new Intent()
                    .putExtra("EXTRA_REPLY_KEY", bundle));

            try {
                // Both interval arguments are 24 * 60 * 60 = 86400. A scheduling failure is
                // swallowed so the cleanup below still runs.
                CAJobDispatcherService.scheduleJob(getApplicationContext(), "thematicJobScheduler", true, false, true, 24 * 60 * 60, 24 * 60 * 60);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            // Cleanup runs in this order: icons in the downloader's folder, then the stored
            // notification, then status 1 for the shown id.
            di.deleteThematicNotificationIcon(language, getFilesDir() + "/Chat Support/");
            di.deleteThematicNotification(language);
            di.setThematicOfflineNotificationStatus(id, 1, language);
        }
        try {
            // Passes fromLanguage as it is, not the lowercased language used above.
            int count = di.getThematicNotificationCount(Defaults.getInstance(getApplicationContext()).fromLanguage);
            int minute = com.SyleNex.common.preferences.Preferences.get(getApplicationContext(), "NOTIFICATION_TIME_MINUTE", -1);
            long currTime1 = Calendar.getInstance().getTime().getTime();
            Date date1 = new Date();
            date1.setTime(currTime1);
            // Runs even when nothing was shown. For example, a count of 3 and a minute of 15 give
            // "Count:3 ,Time:8:15PM ,Day:" followed by today's dd-MM-yyyy date, and an unset
            // minute gives "Time:8:-1PM".
            String details = "Count:" + count + " ,Time:8:" + minute + "PM ,Day:" + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date1);
            com.SyleNex.common.preferences.Preferences.put(getApplicationContext(), "OFFLINE_THEMATIC_DETAILS", details);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
}
