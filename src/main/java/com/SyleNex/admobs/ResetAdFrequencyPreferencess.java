/*
 * Keeps a daily reset of locally stored ad frequency counters running on a repeating chain of
 * alarms. The outer class builds a PendingIntent aimed at the nested receiver and sets a one-shot
 * RTC_WAKEUP alarm for the coming local midnight. When the alarm fires, the receiver zeroes the
 * daily counter in each ad file, ad-set file and brand object listed in Preferences. It then
 * creates a new instance and schedules the following midnight. Alarms are set only from
 * resetAdsFrequency, so that method has to be called once to start the chain, and each firing
 * keeps it going only if it reaches its last line.
 */
package com.SyleNex.admobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetAdFrequencyPreferencess {

    public static final int ALARM_ID = 78659;
    public AlarmManager alarmManager;
    public Context context;
    public PendingIntent alarmIntent;


    public ResetAdFrequencyPreferencess(Context context) {
        this.context = context;

        Intent alarmIntent = new Intent(this.context, ResetAdsBroadcastReceiver.class);
        // Flags 0 return the existing PendingIntent when the request code and intent match.
        // Rebuilding this object in the receiver therefore reuses the same alarm, and each new
        // schedule replaces the pending one instead of adding a second alarm.
        this.alarmIntent = PendingIntent.getBroadcast(this.context,ALARM_ID,alarmIntent,0);

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

    }

    /**
     * Works out the next local midnight and sets the alarm for it. Both clock-format branches
     * reach that same instant by different routes.
     */
    public void resetAdsFrequency() {

        Log.d("ResetAds","inside resetAdsFrequency fuction");

        Calendar cal = Calendar.getInstance();
        Calendar resetAdsCalender = Calendar.getInstance();

        if(!DateFormat.is24HourFormat(context)) {
            // HOUR 12 with PM resolves as hour-of-day 24, which is 00:00 of the next day. This
            // target is therefore always ahead of now, and the passed-day branch below leaves it
            // alone.
            resetAdsCalender.set(Calendar.HOUR, 12);
            resetAdsCalender.set(Calendar.MINUTE, 00);
            resetAdsCalender.set(Calendar.SECOND, 00);
            resetAdsCalender.set(Calendar.AM_PM, Calendar.PM);
        }
        else {
            // In 24-hour mode this is 00:00 today, which is always at or before now. The branch
            // below therefore always moves it one day ahead.
            resetAdsCalender.set(Calendar.HOUR_OF_DAY, 00);
            resetAdsCalender.set(Calendar.MINUTE, 00);
            resetAdsCalender.set(Calendar.SECOND, 00);
        }

        // to check day is already passed or not
        if (resetAdsCalender.getTimeInMillis() <= cal.getTimeInMillis()) {
            // Only the date is advanced here, and the midnight hour, minute and second stay as
            // set. Example: at 15:00 on day 10, the target 00:00 on day 10 is behind now, so it
            // becomes 00:00 on day 11.
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            int maximumDaysInCurrentMonth = cal.getActualMaximum(Calendar.DATE);
            int maximumMonthInCurrentYear = cal.getActualMaximum(Calendar.MONTH);

            boolean isLastDayOfMonth = false;
            boolean isLastDayofYear = false;

            // getActualMaximum gives the length of this month, for example 30 or 31. For MONTH it
            // gives the last month index, 11 (December) in the Gregorian calendar.
            if (maximumDaysInCurrentMonth == day) {
                isLastDayOfMonth = true;
            }
            if (maximumMonthInCurrentYear == month && isLastDayOfMonth) {
                isLastDayofYear = true;
            }

            // On day 30 of a 30-day month, the day becomes 1 of month + 1. On the last day of
            // month 11, the block below also raises the year and sets the month back to January.
            if (isLastDayOfMonth) {
                resetAdsCalender.set(Calendar.DAY_OF_MONTH, 1);
                resetAdsCalender.set(Calendar.MONTH, month + 1);
            } else {
                resetAdsCalender.set(Calendar.DAY_OF_MONTH, day + 1);
                resetAdsCalender.set(Calendar.MONTH, month);
            }

            if (isLastDayofYear) {
                resetAdsCalender.set(Calendar.YEAR, year + 1);
                resetAdsCalender.set(Calendar.MONTH, Calendar.JANUARY);
            } else {
                resetAdsCalender.set(Calendar.YEAR, year);
            }

        }

        //4.4 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 on, plain set may be deferred and batched by the system, so setExact
            // keeps the reset at midnight. Below 19, set already fires at the given time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, resetAdsCalender.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, resetAdsCalender.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * Runs when the alarm fires. It resets three groups of stored counters and then reschedules
     * itself for the next midnight.
     */
    public static class ResetAdsBroadcastReceiver extends BroadcastReceiver {
        public static final int NOTIFICATION_ID = 938976427;

        /**
         * MODE_PRIVATE replaces any existing content, so the file ends up holding only the given
         * object's JSON text. A null context writes nothing.
         */
        public final void saveJsonToFile(Context context, JSONObject jsonObj, String fileName) throws IOException {
            if (context == null)
                return;

            Log.d("Frequency", "jsonObj is " + jsonObj + " fileName is " + fileName);

            FileOutputStream fileos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(fileos));
            writer.write(jsonObj.toString());
            writer.flush();
            writer.close();

            fileos.close();
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {

            Log.d("ResetAds","onReceive");

            Context context = ctx.getApplicationContext();

            String offlineAdsList = Preferences.get(context,"OFFLINE_AD_IDS","");

            // The regex class splits on single commas. An empty preference yields one empty id, so
            // the loop still runs once and tries a file named just "adFile"; if that file is not
            // found, the IOException catch below handles it.
            String[] arrayofOfflineAdIds = offlineAdsList.split("[,]");

            for (int i = 0 ; i < arrayofOfflineAdIds.length ; i++)
            {

                Log.d("OfflineAds1213","Inside is "+arrayofOfflineAdIds[i]);

                // Each id has its own try, so a missing or malformed file skips only that id and
                // the rest are still reset.
                try {

                    String fileName = "adFile" + arrayofOfflineAdIds[i];
                    String adDataOBJ = readFileToString(context, fileName);
                    JSONObject adDataOBJNEW = new JSONObject(adDataOBJ);

                    Log.d("OfflineAds1213","adDataOBJNEW is "+adDataOBJNEW);

                    int newDailyCount = 0;
                    // Only local_daily_max_count is replaced. Every other field of the stored
                    // object is written back as it was read.
                    adDataOBJNEW.put("local_daily_max_count",newDailyCount);

                    saveJsonToFile(context, adDataOBJNEW, fileName);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

            // Ad-set files use a different prefix, adSetsFile, and their daily counter key is
            // localCountDaily.
            String offlineAdsListAdSets = Preferences.get(context,"LESSONS_NATIVE_ADS_ADSET_IDS","");

            String[] arrayofOfflineAdSetIds = offlineAdsListAdSets.split("[,]");

            for (int i = 0 ; i < arrayofOfflineAdSetIds.length ; i++)
            {

                Log.d("OfflineAds1213","Inside is "+arrayofOfflineAdSetIds[i]);

                try {

                    String fileName = "adSetsFile" + arrayofOfflineAdSetIds[i];
                    String adDataOBJ = readFileToString(context, fileName);
                    JSONObject adDataOBJNEW = new JSONObject(adDataOBJ);

                    Log.d("DEBFR","adDataOBJNEW is "+adDataOBJNEW);

                    int newDailyCount = 0;
                    Log.d("DEBFR","put 2 ");

                    adDataOBJNEW.put("localCountDaily",newDailyCount);

                    saveJsonToFile(context, adDataOBJNEW, fileName);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }


            //to reset daily counts for brand ads launcher

            try {
                String brandIds = Preferences.get(context, "LAUNCHER_BRANDING_IDS", "");

                Log.d("AdTesting", " reset ads ids = " + brandIds);

                // Brand ids are stored as JSON array text, not comma-separated text. A single
                // catch wraps the whole loop, so an error on one brand stops the brands after it.
                if (CAUtility.isValidString(brandIds)) {

                    JSONArray jsonArray = new JSONArray(brandIds);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String bId = jsonArray.getString(i);

                        String brandJson = (String) CAUtility.getObject(context, "brandAdFile" + "_" + bId);

                        if (CAUtility.isValidString(brandJson)) {
                            JSONObject brandJsonObject = new JSONObject(brandJson);

                            // The brand object is rewritten through the same key it was read from,
                            // with only its daily counter set to 0.
                            brandJsonObject.put("local_daily_max_count",0);

                            CAUtility.saveObject(context, brandJsonObject.toString(), "brandAdFile" + "_" + bId);
                        }

                    }
                }
            }
            catch (Exception e){
              if (CAUtility.isDebugModeOn) {
                  e.printStackTrace();
              }
            }

            // The alarm is one-shot, so without this call the counters would reset only once.
            // Scheduling runs after the resets, so the next midnight is computed from the current
            // time.
            new ResetAdFrequencyPreferencess(context).resetAdsFrequency();

        }

        /**
         * Lines are joined without their terminators, which is enough for JSON text. Returns null
         * for a null context; a missing file throws FileNotFoundException, which is an
         * IOException.
         */
        public final String readFileToString(Context context, String fileName) throws IOException {

            if (context == null)
                return null;

            InputStream inputStream = context.openFileInput(fileName);
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    inputStream, "UTF-8"));
            StringBuilder total = new StringBuilder();
            for (String line = null; (line = r.readLine()) != null; ) {
                total.append(line);
            }
            r.close();
            inputStream.close();

            Log.d("AdFileRead", "str is " + total.toString());


            return total.toString();
        }
    }
}
