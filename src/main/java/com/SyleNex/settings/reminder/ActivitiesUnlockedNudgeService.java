/*
 * Posts a nudge saying that new activities are available. It builds a chat-notification payload
 * with one of two randomly chosen title and message pairs and queues it through
 * CAChatNotificationService. It then clears the stored limit-completed time, schedules the next
 * ACTIVITIES_UNLOCKED job and logs a Notification event to Firebase and CAAnalyticsUtility.
 * Failures while building the payload or scheduling are caught and printed only in debug mode, so
 * the later steps still run.
 */
package com.SyleNex.settings.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Text Informing that the daily activies are unlocked
 */
public class ActivitiesUnlockedNudgeService extends WakefulBroadcastReceiver {
    public static final int NOTIFICATION_ID = 438176428;

    public ActivitiesUnlockedNudgeService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar c = Calendar.getInstance();
        Date currentDate = c.getTime();
        String dateCurrent = CAUtility.getFormattedDate(currentDate.getTime());
        String dateSaved = Preferences.get(context, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "-1");
        System.out.println("devlog ActivitiesUnlockedNudgeService onreceive:dateSaved="+dateSaved+"&dateCurrent="+dateCurrent);
        if(intent != null){
            intent.getBooleanExtra("isFromJob", false);
        }
        if(CAUtility.isDebugModeOn){
            Log.i("CAJobDispatcherService", "dateCurrent = " + dateCurrent + " dateSaved = " + dateSaved);
        }

        try {
            Bundle bundle = new Bundle();
            // The current epoch time in milliseconds becomes the payload id, so nudges sent in
            // different milliseconds get different ids.
            bundle.putString("id", Calendar.getInstance().getTimeInMillis()+"");
            JSONObject message = new JSONObject();
            message.put("msg", "");
            message.put("task", "");
            message.put("t", "regular");
            // Math.random() lies in [0,1), so value lies in [1,3) and the cast truncates it to 1
            // or 2 with about equal odds; for example 0.4 gives 1.8, which becomes 1 and picks the
            // first title and message pair.
            double value = 1 + Math.random() * 2;
            int times = (int) value;
            if(times == 1){
                message.put("nt", "Get back to learning");
                message.put("nm", "Now you can get access to new activities");
            }else{
                message.put("nt", "Don't stop the Fun");
                message.put("nm", "Continue learning with new activities NOW!");
            }
            message.put("showInHelpline", "0");
            message.put("launchType", "1");
            message.put("deepLink", "http://learnapp.example/ActivityUnlocked");
            bundle.putString("message", message.toString());
            bundle.putBoolean("offline", true);
            bundle.putString("broadcast_type", "sundayNotification");
            // The whole bundle travels under the EXTRA_REPLY_KEY extra, and the message JSON
            // inside it is stored as a string rather than as a nested object.
            Intent intent1 = new Intent().putExtra("EXTRA_REPLY_KEY", bundle);
            CAChatNotificationService.enqueueWork(context, intent1);
            System.out.println("devlog ActivitiesUnlockedNudgeService object:"+message.toString());
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        // Clears the saved limit-completed time to an empty string once the nudge has been queued.
        Preferences.put(context, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "");

        // Falls back to 86400 when no delay is stored; both scheduling bounds get twice the value,
        // so the default gives 172800 for each.
        int delay = Preferences.get(context, "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY", 86400);
        try {
            CAJobDispatcherService.scheduleJob(context, "ACTIVITIES_UNLOCKED", true, false, true, delay*2, delay*2);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }

        Bundle logEvent = CommonHelpers.createStringBundle("ActivitiesUnlockedNudgeService", "true");
        logEvent.putString("delay", String.valueOf(delay));
        analytics.logEvent("Notification", logEvent);
        CAAnalyticsUtility.sendEvent("Notification", "ActivitiesUnlockedNudgeService", "delay=" + String.valueOf(delay));
        // Releases any wake lock that startWakefulService attached to this intent; when the intent
        // carries none, the call just returns false.
        completeWakefulIntent(intent);
    }

    public ActivitiesUnlockedNudgeService(Context context) {
    }

    public void resetNudge(){

    }
}
