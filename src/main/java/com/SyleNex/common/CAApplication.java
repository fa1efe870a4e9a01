/*
 * Application subclass that starts app-wide libraries on launch and schedules the daily
 * notification alarms. onCreate stores the static instance and resets or seeds preferences. It
 * fetches the advertising id on a separate thread, initialises analytics, TTS, the database and
 * crash reporting, and finally sets the alarms and background jobs. Thematic alarms use
 * ThematicNotificationService with request code 1122 everywhere, so the PendingIntents built in
 * the cancel and set methods match and replace one another; extras and flags play no part in that
 * match. The static instance is read through getApplication(), and setThematicNotificationAlarm
 * depends on it, so onCreate must have assigned it first.
 */
package com.SyleNex.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.analytics.CAMixPanel;
import com.SyleNex.app.CACrashHandler;
import com.SyleNex.chat.support.NotificationAlarmManager;
import com.SyleNex.chat.support.ThematicNotificationService;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.helloenglish.kids.R;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONArray;
import org.json.JSONObject;

@ReportsCrashes(
        formKey = "",
        mailTo = "dev1@mail.example,dev2@mail.example,dev3@mail.example",
        customReportContent = {
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.APP_VERSION_CODE,
                ReportField.BRAND,
                ReportField.PHONE_MODEL,
                ReportField.USER_EMAIL,
                ReportField.CUSTOM_DATA,
                ReportField.STACK_TRACE},
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text
)
public class CAApplication extends MultiDexApplication {
    // Assigned in onCreate and cleared in onTerminate, so it is null outside that span.
    public static CAApplication instance;

    public Activity topActivity;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be loaded here, before any class stored in them is touched
        // during onCreate.
        MultiDex.install(this);
    }



    public static void setNewsArticleFetchingAlarm() {

    }

    public static void cancelNewsAlarm() {

    }


    // Builds a PendingIntent equal to the scheduled one and cancels both the alarm and the
    // PendingIntent itself. Afterwards, the FLAG_NO_CREATE lookup in setThematicNotificationAlarm
    // returns null, so the next call schedules the alarm again.
    public static void cancelThematicAlarm(Context mContext) {
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent mNotificationReceiverIntent = new Intent(mContext, ThematicNotificationService.class);
        mNotificationReceiverIntent.putExtra("isAlarmService", true);

        mNotificationReceiverIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 1122, mNotificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mAlarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void setThematicNotificationAlarm(Context mContext) {

        // A null context returns silently with no alarm change.
        if (mContext == null) {
            return;
        }
        // A nonzero organizationId gets an exact one-shot alarm at a configured time. Zero gets an
        // inexact daily repeating alarm between 20:30 and 20:59.
        if (Defaults.getInstance(mContext).organizationId != 0) {
            int time = 0;
            int hour = 0;
            int min = 0;
            // The minute is stored once if absent, as 0..59. The other branch reuses the same key
            // and overwrites it with 30..59 when it resets the alarm.
            int savedTime = Preferences.get(mContext, "NOTIFICATION_TIME_MINUTE", -1);
            if (savedTime == -1) {
                savedTime = new Random().nextInt(60);
                Preferences.put(mContext, "NOTIFICATION_TIME_MINUTE", savedTime);
            }

            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent mNotificationReceiverIntent = new Intent(mContext, ThematicNotificationService.class);

            PendingIntent pendingIntent = PendingIntent.getService(mContext, 1122, mNotificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Any alarm already set for this PendingIntent is dropped before a new trigger time is
            // set.
            mAlarmManager.cancel(pendingIntent);


            // The value is decoded below as HHMM.
            time = CAUtility.getNotificationTimeTime(mContext, "thematicTime");

            Log.d("HUmaraBajaj", " new 1003: " + time);

            if (Defaults.getInstance(mContext).organizationId != 0)

            {
                // For example, 1930 gives hour 19 and minute 30, and 745 gives hour 7 and minute
                // 45.
                hour = time / 100;
                min = time % 100;
            } else {
                hour = 19;
                min = savedTime;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Log.d("HUmaraBajaj", "new 2 time is " + calendar.getTimeInMillis());
            Preferences.put(mContext, "NOTI_THEMATIC_TIME", calendar.getTimeInMillis());

            Calendar calendarCurr = Calendar.getInstance();
            // Reads back the value stored just above, so nextOprTime equals today's date at the
            // chosen hour and minute.
            long nextOprTime = Preferences.get(mContext, "NOTI_THEMATIC_TIME", calendarCurr.getTimeInMillis());

            Calendar ctSetTime = Calendar.getInstance();
            ctSetTime.setTimeInMillis(nextOprTime);
            // If today's time has already passed, move the alarm to the next day
            if (ctSetTime.getTimeInMillis() <= calendarCurr.getTimeInMillis()) {
                int date = calendarCurr.get(Calendar.DAY_OF_MONTH);
                int month = calendarCurr.get(Calendar.MONTH);
                int year = calendarCurr.get(Calendar.YEAR);

                // Only the date fields are moved, so the hour and minute survive. For example, on
                // the 15th the date becomes the 16th. On the last day of a month it becomes the
                // 1st of the next month. On the last day of December both flags are true, giving
                // January 1 of the next year.
                boolean isMaxDate = calendarCurr.getActualMaximum(Calendar.DATE) == date;
                boolean isMaxMonth = calendarCurr.getActualMaximum(Calendar.MONTH) == month;


                if (isMaxDate) {
                    ctSetTime.set(Calendar.DAY_OF_MONTH, 1);
                    ctSetTime.set(Calendar.MONTH, month + 1);
                } else {
                    ctSetTime.set(Calendar.DAY_OF_MONTH, date + 1);
                    ctSetTime.set(Calendar.MONTH, month);
                }

                if (isMaxMonth && isMaxDate) {
                    ctSetTime.set(Calendar.YEAR, year + 1);
                    ctSetTime.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    ctSetTime.set(Calendar.YEAR, year);
                }
            }

            Log.d("ThematicNam", "new 2: " + ctSetTime.getTimeInMillis());
            // From KITKAT, set() may defer delivery, so setExact is used there. The alarm is
            // one-shot and fires a single time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, ctSetTime.getTimeInMillis(), pendingIntent);
            } else {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, ctSetTime.getTimeInMillis(), pendingIntent);
            }
        } else {
            AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent mNotificationReceiverIntent = new Intent(mContext, ThematicNotificationService.class);
            mNotificationReceiverIntent.putExtra("isAlarmService", true);
            mNotificationReceiverIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, which serves as
            // the test for whether the alarm is already scheduled.
            PendingIntent alarmIntent = PendingIntent.getService(mContext, 1122, mNotificationReceiverIntent, PendingIntent.FLAG_NO_CREATE);

            int rand = Preferences.get(mContext, "NOTIFICATION_TIME_MINUTE", -1);

            // In debug mode only, a worker thread counts thematic notifications for the source
            // language and stores a summary string under OFFLINE_THEMATIC_DETAILS, keeping the
            // database query off the calling thread.
            if (CAUtility.isDebugModeOn) {
                final int savedMinute = rand;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int count = new DatabaseInterface(getApplication()).getThematicNotificationCount(Defaults.getInstance(getApplication()).fromLanguage);
                        int time = Preferences.get(getApplication(), "NOTIFICATION_TIME_MINUTE", -1);
                        String day = CAUtility.getFormattedDate(Calendar.getInstance().getTime().getTime());
                        String offlineDetails = "count: " + count + " ,Time: " + "8:" + time + "PM" + " ,Day: " + day;
                        Preferences.put(getApplication(), "OFFLINE_THEMATIC_DETAILS", offlineDetails);
                        Log.i("ThematicService", Preferences.get(getApplication(), "OFFLINE_THEMATIC_DETAILS", "8:" + savedMinute));

                    }
                }).start();

            } else {
                Log.i("ThematicService", Preferences.get(getApplication(), "OFFLINE_THEMATIC_DETAILS", "8:" + rand));
            }

            // The alarm is rescheduled when none exists or when the reset flag is true. The flag
            // defaults to true, so the first launch always schedules it, and it is cleared only
            // after setInexactRepeating succeeds, so a failure retries on the next call.
            if (alarmIntent == null || Preferences.get(getApplication(), "RESET_THEMATIC_ALARM_MANAGER", true)) {
                alarmIntent = PendingIntent.getService(mContext, 1122, mNotificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                /**
                 * If a minute is already saved (not -1) it is reused, otherwise a random one is picked
                 */
                if (rand == -1 || Preferences.get(getApplication(), "RESET_THEMATIC_ALARM_MANAGER", true)) {
                    // nextInt(30) + 30 yields 30..59. For example, a draw of 12 sets the minute to
                    // 42, giving an alarm at 20:42.
                    rand = new Random().nextInt(30) + 30;
                    Preferences.put(mContext, "NOTIFICATION_TIME_MINUTE", rand);
                }

                // If 20:xx has already passed today, the first trigger lies in the past, and
                // AlarmManager fires such an alarm right away; later repeats follow at daily
                // intervals.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 20);
                calendar.set(Calendar.MINUTE, rand);
                calendar.set(Calendar.SECOND, 0);

                /**
                 * Repeat daily at 8 PM plus the random minute offset (between 8:30 and 8:59)
                 */
                try {
                    Log.i("ThematicService", "calender = " + calendar.toString());
                    // This is an inexact daily repeat, so the system may shift delivery to batch
                    // it with other alarms.
                    mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
                    Preferences.put(getApplication(), "RESET_THEMATIC_ALARM_MANAGER", false);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i("ThematicService", "already running");
            }
        }
    }


    // Only the exact string "true" enables the alarms, and an unset preference defaults to "true".
    // The wod, wod_example and thematic alarms are registered together.
    public final void setPullNotificationAlarms() {
        // Set wod alarm
        String isPullNotificationEnable = Preferences.get(getApplicationContext(), "IS_PULL_NOTIFICATION_ENABLE", "true");
        if (isPullNotificationEnable.equals("true")) {
            NotificationAlarmManager.setAlarm("wod", getApplicationContext());
            NotificationAlarmManager.setAlarm("wod_example", getApplicationContext());
            NotificationAlarmManager.setAlarm("thematic", getApplicationContext());
        }
    }

    /**
     * Changes the application's locale settings to the specified locale
     */
    public void changeLocale(Locale locale) {
        System.out.println("devuser locale1:" + locale.getCountry() + "/" + locale.getLanguage());
        // Without base resources there is nothing to update, so the method returns early.
        if (getBaseContext() == null || getBaseContext().getResources() == null) {
            return;
        }
        System.out.println("devuser locale2:" + locale.getCountry() + "/" + locale.getLanguage());
        Configuration config = getBaseContext().getResources().getConfiguration();

        // Nothing to change if the locale is already set
        if (locale.equals(config.locale)) {
            return;
        }

        // Mutates the live Configuration and applies it with updateConfiguration. It also sets the
        // JVM default locale, so code that uses Locale.getDefault() follows the change.
        config.locale = locale;
        // Layout direction, which handles right-to-left languages, exists only from
        // JELLY_BEAN_MR1.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(locale);
        }
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        Locale.setDefault(locale);
    }

    public void initiateFlurryAnalytics() {
        // your Flurry Api key and Applciation context
        try {
            // Throwable is caught so that an analytics start-up failure can never abort onCreate.
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(this, "YOUR_FLURRY_API_KEY");
        } catch (Throwable throwable) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(throwable);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Defaults defaults = Defaults.getInstance(this);
        // After a configuration change, the course locale is reapplied only when organizationId is
        // 0.
        if (defaults.organizationId == 0) {
            Log.d("LocaleFunda", "1: ");
            defaults.resetAppLocale(defaults.courseId);
        }

        // Crash reports are tagged with the course as fromLanguage-toLanguage.
        if (ACRA.getErrorReporter() != null) {
            ACRA.getErrorReporter().putCustomData("Course", defaults.fromLanguage + "-" + defaults.toLanguage);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SourceTracking", "1");
        instance = this;
        String firebaseIdEmail = UserEarning.getUserId(getApplicationContext());
        // Only a value matching the email pattern is written into the preferences index.
        if (Patterns.EMAIL_ADDRESS.matcher(firebaseIdEmail).matches()) {
            Preferences.updateDefaultEmailInIndex(getApplicationContext(), firebaseIdEmail);
        }

        // These popup flags are reset to false on every process start.
        Preferences.put(getApplicationContext(), "DAILY_LIMIT_BUY_PRO_POPUP_SEEN", false);
        Preferences.put(getApplicationContext(), "DAILY_LIMIT_REFERRAL_POPUP_SEEN", false);

        try {
            CAUtility.updateActivitiesUnlockCount();
            // The preference holds a JSON object keyed by today's date formatted dd-MMM-yyyy. The
            // month abbreviation follows the default locale.
            String jsonString = Preferences.get(getApplicationContext(), "DAILY_3_ACTIVITY_LIMIT", "{}");
            JSONObject jsonObject = new JSONObject(jsonString);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = simpleDateFormat.format(Calendar.getInstance().getTime());
            System.out.println("devuser formattedDate:" + formattedDate);
            // When today's key is missing, the whole object is replaced by one holding only
            // today's key with an empty array, which drops earlier days.
            if (!jsonObject.has(formattedDate)) {
                JSONObject jsonObject1 = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonObject1.put(formattedDate, jsonArray);
                Preferences.put(getApplicationContext(), "DAILY_3_ACTIVITY_LIMIT", jsonObject1.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The advertising id lookup blocks and may not run on the main thread, so it runs here. On
        // success it is stored as RESETABLE_DEVICE_ID; on failure the old value stays.
        Thread autoGPlusLoginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    String deviceId = adInfo.getId();
                    Preferences.put(getApplicationContext(), "RESETABLE_DEVICE_ID", deviceId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        });
        autoGPlusLoginThread.start();


        CAAnalyticsUtility.getTracker(CAAnalyticsUtility.GoogleTrackerName.APP_TRACKER, this);
        initiateFlurryAnalytics();

        // Initiate now the tts so that it can download data while we complete the app initialization.
        Defaults defaults = Defaults.initInstance(this);
        // TTS starts early so its data can download while the rest of the setup runs.
        CATTSUtility.initiateInstance(defaults.fromLanguage, defaults.toLanguage, this);
        // Create the tables if not created
        DatabaseInterface.initiateDatabaseCreationIfNotExists(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // enabling crash reporting.
        ACRA.init(this);
        // ACRA.init above must precede this. The user email goes into crash reports unless the
        // user id equals the fixed constant compared here.
        if(!UserEarning.getUserId(getApplicationContext()).equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")){
        String defaultEmail = UserEarning.getUserId(getApplicationContext());
        ACRA.getACRASharedPreferences().edit().putString(ACRA.PREF_USER_EMAIL_ADDRESS, defaultEmail).commit();
        }
        ACRA.getErrorReporter().putCustomData("Course", defaults.fromLanguage + "-" + defaults.toLanguage);
        // The default uncaught-exception handler set on the next line is installed last, so it
        // replaces any default handler registered by the crash libraries started above. Keep this
        // order.
        Fabric.with(this, new Crashlytics());
	/* Setting custom uncaught exception handler */
        Thread.setDefaultUncaughtExceptionHandler(new CACrashHandler(this));
        CAUtility.setFabricId(getApplicationContext(), Preferences.get(getApplicationContext(), "DEFAULT_EMAIL", ""), Preferences.get(getApplicationContext(), "USER_HELLO_CODE", ""));
        CAMixPanel.init(this);

        // Set news article downloader alarm if news is enabled
        if (Preferences.get(instance, "IS_NEWS_ENABLED", false)) {
            setNewsArticleFetchingAlarm();
        }

        long installTime = System.currentTimeMillis();
        Log.d("DayOAds", "installTime is " + installTime);
        // 0 means unset, so the install time is recorded only on the first launch, and later
        // launches keep that value.
        if (Preferences.get(getApplicationContext(), "APP_INSTALL_TIME", 0l) == 0l) {
            Preferences.put(getApplicationContext(), "APP_INSTALL_TIME", installTime);
        }
        // Runs after instance is assigned, which the organizationId == 0 branch needs for
        // getApplication().
        setThematicNotificationAlarm(this);
        setPullNotificationAlarms();
        initHomeworkNudgeTime();
        // Schedule the background jobs
        CAUtility.setJobScheduler(getApplicationContext());
    }

    public final void initHomeworkNudgeTime() {
        // A nudge minute from 0..29 is chosen once and kept across launches.
        if (Preferences.get(instance, "HOMEWORK_NUDGE_TIME", -1) == -1) {
            int rand = new Random().nextInt(30);
            Preferences.put(instance, "HOMEWORK_NUDGE_TIME", rand);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The TTS instance is released and the static reference cleared. Android calls onTerminate
        // only in emulated environments, not on production devices.
        CATTSUtility.destroyInstance();
        instance = null;
    }

    /**
     * @return Application's context.
     */
    public static CAApplication getApplication() {
        // Returns null before onCreate runs or after onTerminate.
        return instance;
    }
}
