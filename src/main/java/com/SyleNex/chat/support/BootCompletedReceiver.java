/*
 * Runs on device boot to restore the app's scheduled work. It resets the homework nudge and
 * re-arms the thematic notification alarm. It sets the three pull-notification alarms only when
 * the stored preference allows them, then schedules a background job through
 * CAJobDispatcherService.
 */
package com.SyleNex.chat.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;

public class BootCompletedReceiver extends BroadcastReceiver {

    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeWorkNudgeService homeWorkNudgeService = new HomeWorkNudgeService(context);
        homeWorkNudgeService.resetNudge();
        CAApplication.setThematicNotificationAlarm(context);
        // The preference is stored as a string and defaults to "true" when missing, so the alarms
        // are skipped only when a different value has been saved.
        String isPullNotificationEnabled = Preferences.get(context, "IS_PULL_NOTIFICATION_ENABLE", "true");
        if(isPullNotificationEnabled.equals("true")){
            NotificationAlarmManager.setAlarm("wod", context);
            NotificationAlarmManager.setAlarm("wod_example", context);
            NotificationAlarmManager.setAlarm("thematic", context);
        }
        try {
            CAJobDispatcherService.scheduleJob(context, "jobScheduler",true,true,false,960,1200);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
}
