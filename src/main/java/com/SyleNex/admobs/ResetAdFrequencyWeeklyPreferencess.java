/*
 * Keeps a weekly reset of locally stored ad frequency counters running on one-shot alarms. The
 * outer class sets an RTC_WAKEUP alarm for 00:00 at the start of the coming Sunday. When it fires,
 * the nested receiver zeroes the weekly counters in ad files, ad-set files and brand objects named
 * in Preferences, and deletes a cached image folder. It then schedules the next Sunday through a
 * fresh instance. Alarms are set only in resetAdsWeeklyFrequency, so one call there is needed to
 * start the cycle, and each firing must reach its end for the cycle to continue.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetAdFrequencyWeeklyPreferencess {

	/**
	 * This request code and a receiver class of its own keep this PendingIntent apart from the
	 * daily one. Rescheduling replaces only the weekly alarm.
	 */
	public static final int ALARM_ID = 78658;
	public AlarmManager alarmManager;
	public Context context;
	public PendingIntent alarmIntent;
	/**
	 * Removes the files directly inside filesDir/Friend ImagesNew and then the folder itself. A
	 * missing folder is left as it is, and only direct entries are deleted, each with File.delete.
	 */
	public static void deletePhotos(Context context) {

		String path = context.getFilesDir() + "/Friend ImagesNew/";
		Log.d("LBRefresh", "path: " + path);
		File file = new File(path);
		if (!file.exists()) {

		} else {

			// To list files
			File list[] = file.listFiles();

			for (int i = 0; i < list.length; i++) {
				Log.d("LBRefresh", "file " + list[i].getName());
			}

			for (File f : list) {
				f.delete();
			}

			// The folder is deleted last because File.delete fails on a directory that still has
			// entries.
			file.delete();
		}

	}

    public ResetAdFrequencyWeeklyPreferencess(Context context) {
        this.context = context;

        Intent alarmIntent = new Intent(this.context, ResetAdsWeeklyBroadcastReceiver.class);
        // Flags 0 reuse a matching PendingIntent, so each new instance schedules onto the same
        // weekly alarm.
        this.alarmIntent = PendingIntent.getBroadcast(this.context,ALARM_ID,alarmIntent,0);

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

    }

    /**
     * Counts weeks as Sunday to Saturday and targets 00:00 on the Sunday that follows this week's
     * Saturday.
     */
    public void resetAdsWeeklyFrequency() {

        Log.d("Frequency","inside resetAdsWeeklyFrequency fuction");

        Calendar cal = Calendar.getInstance();
        Calendar resetAdsCalender = Calendar.getInstance();

        int day = resetAdsCalender.get(Calendar.DAY_OF_MONTH);

        int dayOfWeek = resetAdsCalender.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. This gives the number of days up to
        // Saturday, from 0 to 6, so the negative check below never changes it.
        int dMonday = 7 - dayOfWeek;

        if (dMonday < 0) {
            dMonday += 7;
        }

        // Adding to DAY_OF_YEAR carries month and year ends. Example: a Wednesday (4) adds 3 to
        // reach Saturday, a Saturday adds 0, and a Sunday adds 6.
        resetAdsCalender.add(Calendar.DAY_OF_YEAR, dMonday);

        if(!DateFormat.is24HourFormat(context)) {
            // HOUR 12 with PM resolves as hour-of-day 24, moving from that Saturday to 00:00 on
            // Sunday.
            resetAdsCalender.set(Calendar.HOUR, 12);
            resetAdsCalender.set(Calendar.MINUTE, 00);
            resetAdsCalender.set(Calendar.SECOND, 00);
            resetAdsCalender.set(Calendar.AM_PM, Calendar.PM);
        }
        else {
            // In 24-hour mode HOUR_OF_DAY 24 also resolves to 00:00 on the Sunday after that
            // Saturday, matching the 12-hour target.
            resetAdsCalender.set(Calendar.HOUR_OF_DAY, 24);
            resetAdsCalender.set(Calendar.MINUTE, 00);
            resetAdsCalender.set(Calendar.SECOND, 00);
        }

        // Traced examples: Wednesday 15:00 gives Sunday 00:00, 3 days 9 hours ahead. Saturday
        // 23:00 gives 00:00 one hour later. Sunday 10:00 gives the next Sunday, 6 days 14 hours
        // ahead.
        Log.d("Frequency","inside resetAdsWeeklyFrequency fuction VAL "+resetAdsCalender.getTimeInMillis()+" cur "+cal);
        // to check day is already passed or not
        if (resetAdsCalender.getTimeInMillis() <= cal.getTimeInMillis()) {
            // Not reached while the target is always ahead of now. The alarm would go to the next midnight rather
            // than a week ahead, with month and year carried by hand; for example, 31 Dec becomes
            // 1 Jan of the next year.
            day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            int maximumDaysInCurrentMonth = cal.getActualMaximum(Calendar.DATE);
            int maximumMonthInCurrentYear = cal.getActualMaximum(Calendar.MONTH);

            boolean isLastDayOfMonth = false;
            boolean isLastDayofYear = false;

            if (maximumDaysInCurrentMonth == day) {
                isLastDayOfMonth = true;
            }
            if (maximumMonthInCurrentYear == month && isLastDayOfMonth) {
                isLastDayofYear = true;
            }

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

        Log.d("FrequencyNew",resetAdsCalender.get(Calendar.DAY_OF_WEEK)+" resetAdsCalender is "+resetAdsCalender.getTimeInMillis());
        //4.4 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19, set may be deferred and batched, so setExact is used to keep the Sunday
            // midnight. Older versions fire set at the given time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, resetAdsCalender.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, resetAdsCalender.getTimeInMillis(), alarmIntent);
        }
    }

    /**
     * Runs when the weekly alarm fires. It resets the weekly counters, clears the image folder and
     * sets the next alarm.
     */
    public static class ResetAdsWeeklyBroadcastReceiver extends BroadcastReceiver {

        /**
         * MODE_PRIVATE overwrites the whole file with the object's JSON text. A null context
         * writes nothing.
         */
        public final void saveJsonToFile(Context context, JSONObject jsonObj, String fileName) throws IOException {
            if (context == null)
                return;

            Log.d("DEBFR", "jsonObj is " + jsonObj + " fileName is " + fileName);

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

            Log.d("Frequency","weekly onReceive");

            Context context = ctx.getApplicationContext();

            String offlineAdsList = Preferences.get(context,"OFFLINE_AD_IDS","");

            // Splits on single commas. An empty preference gives one empty id, so the loop runs
            // once and tries to open "adFile"; if that file is missing, the IOException catch
            // below handles it.
            String[] arrayofOfflineAdIds = offlineAdsList.split("[,]");

            for (int i = 0 ; i < arrayofOfflineAdIds.length ; i++)
            {

                Log.d("OfflineAds1213","Inside is "+arrayofOfflineAdIds[i]);

                // A separate try for each id means one unreadable or malformed file skips only
                // that id.
                try {

                    String fileName = "adFile" + arrayofOfflineAdIds[i];
                    String adDataOBJ = readFileToString(context, fileName);
                    JSONObject adDataOBJNEW = new JSONObject(adDataOBJ);

                    Log.d("OfflineAds1213","adDataOBJNEW is "+adDataOBJNEW);

                    int newWeeklyCount = 0;
                    // Only the weekly key changes here. The daily key in the same file is left for
                    // the daily receiver to reset, so each receiver writes back the other's value
                    // as it read it.
                    adDataOBJNEW.put("local_weekly_max_count",newWeeklyCount);

                    Log.d("Frequency","newWeeklyCount Reset "+adDataOBJNEW);

                    saveJsonToFile(context, adDataOBJNEW, fileName);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

            String offlineAdsListAdSets = Preferences.get(context,"LESSONS_NATIVE_ADS_ADSET_IDS","");

            String[] arrayofOfflineAdSetIds = offlineAdsListAdSets.split("[,]");

            for (int i = 0 ; i < arrayofOfflineAdSetIds.length ; i++)
            {

                Log.d("OfflineAds1213","Inside is "+arrayofOfflineAdSetIds[i]);

                try {

                    String fileName = "adSetsFile" + arrayofOfflineAdSetIds[i];
                    String adDataOBJ = readFileToString(context, fileName);
                    JSONObject adDataOBJNEW = new JSONObject(adDataOBJ);

                    Log.d("OfflineAds1213","adDataOBJNEW is "+adDataOBJNEW);

                    int newWeeklyCount = 0;
                    // Ad-set files keep their weekly count under localCountWeekly rather than
                    // local_weekly_max_count.
                    adDataOBJNEW.put("localCountWeekly",newWeeklyCount);

                    Log.d("Frequency","newWeeklyCount Reset "+adDataOBJNEW);

                    saveJsonToFile(context, adDataOBJNEW, fileName);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            }

            //to reset weekly counts for brand ads launcher

            try {
                String brandIds = Preferences.get(context, "LAUNCHER_BRANDING_IDS", "");

                Log.d("AdTesting", " reset ads ids = " + brandIds);

                // Brand ids are JSON array text. One catch covers the whole loop, so an exception
                // on one brand leaves the brands after it unreset.
                if (CAUtility.isValidString(brandIds)) {

                    JSONArray jsonArray = new JSONArray(brandIds);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String bId = jsonArray.getString(i);

                        String brandJson = (String) CAUtility.getObject(context, "brandAdFile" + "_" + bId);

                        if (CAUtility.isValidString(brandJson)) {
                            JSONObject brandJsonObject = new JSONObject(brandJson);

                            // Only the weekly counter of the brand object is zeroed before it is
                            // saved back under the same key.
                            brandJsonObject.put("local_weekly_max_count",0);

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



            Log.d("FetchArticleBG","fetchArticlesFRomeServer called ");
            Log.d("FetchArticleBG","1");

            if (CAUtility.isConnectedToInternet(ctx)) {
                Log.d("FetchArticleBG","2");
            }



            // Runs after all counter files are rewritten. The cached images are cleared on every
            // weekly firing, before the next alarm is set.
            deletePhotos(context);

			// Each alarm fires once, so this call is what moves the cycle on to the next Sunday
			// midnight.
			new ResetAdFrequencyWeeklyPreferencess(context).resetAdsWeeklyFrequency();

        }

        /**
         * Concatenates the lines without their terminators, which is enough for JSON text. Returns
         * null when the context is null; a missing file throws FileNotFoundException, which is an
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
