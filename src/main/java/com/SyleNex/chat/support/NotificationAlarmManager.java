/*
 * Schedules and cancels daily repeating notification alarms, and decides whether to queue the
 * thematic notification. Each type string maps to an hour and a request code. setAlarm builds the
 * matching PendingIntent: a broadcast to HomeWorkNudgeService for "ninepm", otherwise a service
 * start of PullNotificationService carrying the type as an extra. It probes with FLAG_NO_CREATE to
 * see whether one already exists, then registers it to fire once a day. cancelAlarm rebuilds the
 * same PendingIntent so the system can match and cancel it. Random minutes and one-shot reset
 * flags persist in Preferences between calls.
 */
package com.SyleNex.chat.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;

import java.util.Calendar;
import java.util.Random;

public class NotificationAlarmManager {

    /**
     * Request codes are part of a PendingIntent's identity, so setAlarm and cancelAlarm must use
     * the same code for a type.
     */
    public static final int NINE_PM_INTENT =1001;
    public static final int WEEKLY_PM_INTENT=1101;

    public static final String TYEP_NINE_PM ="ninepm";
    public static final String TYEP_WEEKLY ="weekly";
    /**
     * setAlarm schedules the "ninepm" type at SIX_PM_HOUR (18) and the "weekly" type at
     * NINE_PM_HOUR (21).
     */
    public static final int SIX_PM_HOUR = 18;
    public static final int NINE_PM_HOUR = 21;

    public static final String TYPE_WOD_EXAMPLE = "wod_example";
    public static final int WOD_EXAMPLE_HOUR = 8;
    public static final int WOD_EXAMPLE_INTENT = 9956;

    public static final String TYPE_WOD = "wod";
    public static final int WOD_HOUR = 14;
    public static final int WOD_INTENT = 9955;

    public static final String TYPE_THEMATIC = "thematic";
    public static final int THEMATIC_HOUR = 20;
    public static final int THEMATIC_INTENT = 9957;

    /**
     * A null context falls back to the application. A type that matches none of the constants
     * keeps request code 0 and takes the service branch.
     */
    public static void cancelAlarm(String type, Context ctx) {
        int alarmCount = 0;

        if (ctx == null) {
            ctx = CAApplication.getApplication();
        }

        if (NotificationAlarmManager.TYPE_WOD.equalsIgnoreCase(type)) {
            alarmCount = NotificationAlarmManager.WOD_INTENT;
        } else if (NotificationAlarmManager.TYPE_WOD_EXAMPLE.equalsIgnoreCase(type)) {
            alarmCount = NotificationAlarmManager.WOD_EXAMPLE_INTENT;
        } else if (NotificationAlarmManager.TYPE_THEMATIC.equalsIgnoreCase(type)) {
            alarmCount = NotificationAlarmManager.THEMATIC_INTENT;
        }else if (NotificationAlarmManager.TYEP_NINE_PM.equalsIgnoreCase(type)) {
            alarmCount = NotificationAlarmManager.NINE_PM_INTENT;
        }else if (NotificationAlarmManager.TYEP_WEEKLY.equalsIgnoreCase(type)) {
            alarmCount = NotificationAlarmManager.WEEKLY_PM_INTENT;
        }
        Log.i("PullService", "alarm cancel type = " + type);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pi = null;

        // Must rebuild the same component, request code and PendingIntent kind as setAlarm, or the
        // FLAG_NO_CREATE lookup returns null and nothing is cancelled.
        if (NotificationAlarmManager.TYEP_NINE_PM.equalsIgnoreCase(type)) {
            Intent serviceIntent = new Intent(ctx, HomeWorkNudgeService.class);
            serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            pi = PendingIntent.getBroadcast(ctx, alarmCount, serviceIntent, PendingIntent.FLAG_NO_CREATE);
        } else {
            Intent serviceIntent = new Intent(ctx, PullNotificationService.class);
            serviceIntent.putExtra("type", type);
            serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            pi = PendingIntent.getService(ctx, alarmCount, serviceIntent, PendingIntent.FLAG_NO_CREATE);
        }

        // A null pi means no such PendingIntent exists. Cancelling the PendingIntent as well as
        // the alarm makes setAlarm's later FLAG_NO_CREATE probe return null.
        if (pi != null) {
            am.cancel(pi);
            pi.cancel();
        }
    }

    public static void setAlarm(String type, Context ctx) {
        boolean alarmRunning = false;
        int alarmCount = 0;
        int hour=-1;
        int minute=0;

        if (ctx == null) {
            ctx = CAApplication.getApplication();
        }

        if (NotificationAlarmManager.TYPE_WOD.equalsIgnoreCase(type)) {
            hour = NotificationAlarmManager.WOD_HOUR;
            alarmCount = NotificationAlarmManager.WOD_INTENT;

            // The minute is drawn once in 0..59 and stored, so the alarm keeps the same time
            // across reschedules; a draw of 37 gives 14:37 every day.
            minute = Preferences.get(ctx, "WOD_TIME_MINUTE", -1);
            if(minute == -1){
                minute = new Random().nextInt(60);
                Preferences.put(ctx, "WOD_TIME_MINUTE",minute);
            }

        } else if (NotificationAlarmManager.TYPE_WOD_EXAMPLE.equalsIgnoreCase(type)) {
            hour = NotificationAlarmManager.WOD_EXAMPLE_HOUR;
            alarmCount = NotificationAlarmManager.WOD_EXAMPLE_INTENT;

            minute = Preferences.get(ctx, "WOD_EXAMPLE_TIME_MINUTE", -1);
            if(minute == -1){
                minute = new Random().nextInt(60);
                Preferences.put(ctx, "WOD_EXAMPLE_TIME_MINUTE",minute);
            }

        } else if (NotificationAlarmManager.TYPE_THEMATIC.equalsIgnoreCase(type)) {
            hour = NotificationAlarmManager.THEMATIC_HOUR;
            alarmCount = NotificationAlarmManager.THEMATIC_INTENT;

            minute = Preferences.get(ctx, "THEMATIC_TIME_MINUTE", -1);
            if(minute == -1){
                minute = new Random().nextInt(60);
                Preferences.put(ctx, "THEMATIC_TIME_MINUTE",minute);
            }
        } else if(NotificationAlarmManager.TYEP_NINE_PM.equalsIgnoreCase(type)){
            hour=NotificationAlarmManager.SIX_PM_HOUR;
            // With no stored value the nudge minute is 0, giving 18:00.
            minute=Preferences.get(ctx,"HOMEWORK_NUDGE_TIME",0);
            alarmCount = NotificationAlarmManager.NINE_PM_INTENT;
        }else if(NotificationAlarmManager.TYEP_WEEKLY.equalsIgnoreCase(type)){
            hour=NotificationAlarmManager.NINE_PM_HOUR;
            minute=Preferences.get(ctx,"WEEKLY_PROGRESS_NUDGE_TIME",0);
            alarmCount = NotificationAlarmManager.WEEKLY_PM_INTENT;
        }
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = null;

        if (NotificationAlarmManager.TYEP_NINE_PM.equalsIgnoreCase(type)) {
            Intent serviceIntent = new Intent(ctx, HomeWorkNudgeService.class);
            serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // FLAG_NO_CREATE only looks up: a non-null result means this alarm was already
            // registered.
            pi = PendingIntent.getBroadcast(ctx, alarmCount, serviceIntent, PendingIntent.FLAG_NO_CREATE);

            alarmRunning = (pi != null);
            if (alarmRunning) {
                Log.i("PullService", type + " Alaram already running! hour = " + hour + " minute = " + minute);
                // The reset flag defaults to true, so the first time an existing alarm is found it
                // is cancelled and re-registered. After false is stored, later calls return and
                // leave it alone.
                boolean isEnabled=Preferences.get(ctx,"RESET_NINE_PM_ALARM_MANAGER",true);
                if(!isEnabled){
                    return;
                }
                Preferences.put(ctx,"RESET_NINE_PM_ALARM_MANAGER",false);
                NotificationAlarmManager.cancelAlarm(NotificationAlarmManager.TYEP_NINE_PM,ctx);
            }
            // FLAG_UPDATE_CURRENT creates the PendingIntent or reuses the existing one and updates
            // its extras.
            pi = PendingIntent.getBroadcast(ctx, alarmCount, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent serviceIntent = new Intent(ctx, PullNotificationService.class);
            serviceIntent.putExtra("type", type);
            serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            pi = PendingIntent.getService(ctx, alarmCount, serviceIntent, PendingIntent.FLAG_NO_CREATE);

            alarmRunning = (pi != null);
            if (alarmRunning) {
                Log.i("PullService", type + " Alaram already running! hour = " + hour + " minute = " + minute);

                // Only the two WOD types get a one-time re-registration when already running.
                if (NotificationAlarmManager.TYPE_WOD.equalsIgnoreCase(type)) {
                    boolean isEnabled = Preferences.get(ctx, "RESET_PULL_WOD_ALARM_MANAGER", true);
                    if (!isEnabled) {
                        return;
                    }
                    Preferences.put(ctx, "RESET_PULL_WOD_ALARM_MANAGER", false);
                } else if (NotificationAlarmManager.TYPE_WOD_EXAMPLE.equalsIgnoreCase(type)) {
                    boolean isEnabled = Preferences.get(ctx, "RESET_PULL_WOD_EXAMPLE_ALARM_MANAGER", true);
                    if (!isEnabled) {
                        return;
                    }
                    Preferences.put(ctx, "RESET_PULL_WOD_EXAMPLE_ALARM_MANAGER", false);
                } else {
                    // For thematic, weekly or unmatched types, an existing alarm is left
                    // unchanged.
                    return;
                }
            }

            pi = PendingIntent.getService(ctx, alarmCount, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Uses today's date at the chosen hour and minute. If that time has already passed, the
        // first trigger lies in the past and AlarmManager fires it right away.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        Log.i("PullService", "alarm set type = " + type + " hour = " + hour + " minute = " + minute);
        try {
            // From KitKat on, the inexact call lets the system batch the daily alarm, so delivery
            // can drift from the exact minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns without action when OFFLINE_THEMATIC_DATE equals today's formatted date. Otherwise
     * it queues ThematicNotificationService only once the current hour is THEMATIC_HOUR (20) or
     * later. Any exception is swallowed.
     */
    public static void thematicNotification(Context context) {

        try {

            String dateCurrent = CAUtility.getFormattedDate(Calendar.getInstance().getTime().getTime());
            String saveDateThematic = Preferences.get(context, "OFFLINE_THEMATIC_DATE", "-1");
            Log.i("ThematicService", "thematicNotification dateCurrent = " + dateCurrent + " saveDate = " + saveDateThematic);
            if (dateCurrent.equalsIgnoreCase(saveDateThematic)) {
                return;
            }

            String time = CAUtility.getFormattedTime(Calendar.getInstance().getTime().getTime());
            // Splits on '-' or ':' and reads the first token as the hour. A time such as "21:05"
            // gives ["21","05"], and 21 >= 20 sets show. "19:30" gives 19, so nothing is queued.
            String[] token = time.split("-|\\:");
            boolean show = false;
            if (token.length >= 2) {
                Log.i("ThematicService", "thematicNotification Hour = " + token[0] + " minute = " + token[1]);
                if (CAUtility.isValidString(token[0])) {
                    // A non-numeric token makes Integer.valueOf throw NumberFormatException, which
                    // the catch below absorbs.
                    if (Integer.valueOf(token[0]) >= NotificationAlarmManager.THEMATIC_HOUR) {
                        show = true;
                    } else {
                        show = false;
                    }
                }
            }
            if (show) {
                // The intent carries only the isNotificationShow extra, which is always true here.
                Intent intent = new Intent();
                intent.putExtra("isNotificationShow", show);
                ThematicNotificationService.enqueueWork(context, intent);

            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

}
