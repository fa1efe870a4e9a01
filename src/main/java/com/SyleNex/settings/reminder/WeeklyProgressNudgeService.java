/*
 * Builds and posts a weekly progress notification for the current kid when its broadcast arrives,
 * then schedules the next run. onReceive applies the kid's saved app language, counts words added
 * in the last 7 days, reads the kid's name and gender, fills one of two embedded message
 * templates, and hands the resulting bundle to CAChatNotificationService.enqueueWork. It then
 * stores today's formatted date under KEY_WEEKLY_SAVED_DATE, schedules the weeklyJobScheduler job
 * with a seven-day window, and releases the wakeful intent. If no current kid info is found, it
 * returns before all of these later steps.
 */
package com.SyleNex.settings.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyProgressNudgeService extends WakefulBroadcastReceiver {

    public static final int NOTIFICATION_ID = 438971428;

    public WeeklyProgressNudgeService(Context context) {
    }

    public WeeklyProgressNudgeService() {
    }

    public void onReceive(Context context, Intent intent) {
        // The formatted current date is only logged here; it is stored at the end as the date of
        // the last run.
        String dateCurrent = CAUtility.getFormattedDate(Calendar.getInstance().getTime().getTime());
        String dateSaved = Preferences.get(context, "KEY_WEEKLY_SAVED_DATE", "-1");
        boolean isFromJob = false;
        if (intent != null) {
            isFromJob = intent.getBooleanExtra("isFromJob", false);
        }
        if (CAUtility.isDebugModeOn) {
            Log.i("CAJobDispatcherService", "dateCurrent = " + dateCurrent + " dateSaved = " + dateSaved);
        }
        CAApplication app = CAApplication.getApplication();
        // The saved language is split on "-": "en-US" becomes Locale("en","US"), three parts
        // become language, country and variant, and any other count uses the whole string as the
        // language. This runs before the getAppString calls below.
        String kidLocale = Preferences.get(app, "KIDS_APP_LANGUAGE", "");
        if (!kidLocale.equalsIgnoreCase("")) {
            String[] localeArray = kidLocale.split("-");
            if (localeArray.length == 3) {
                app.changeLocale(new Locale(localeArray[0], localeArray[1], localeArray[2]));
            } else if (localeArray.length == 2) {
                app.changeLocale(new Locale(localeArray[0], localeArray[1]));
            } else {
                app.changeLocale(new Locale(kidLocale));
            }
        }
        // Zero selects the 13_0 template below; any other count selects 13_1 and sets the
        // performance word.
        int wordsCount = CAUtility.wordsAddedInLast7Days(context);
        System.out.println("qauser wordsCount:"+wordsCount);
        ArrayList<HashMap<String, String>> gotToRevise = CAUtility.getKidsWordListSortedByProbability(context);


        String descString;

        JSONObject kidInfo = CAUtility.getCurrentKidInfo(context);

        // Returning here also skips storing the date, rescheduling the job and
        // completeWakefulIntent.
        if(kidInfo == null)
            return;


        descString = CAUtility.getAppString(R.string.revise_now);
        // An empty revision list switches descString from the revise text to the start-learning
        // text.
        if(gotToRevise.size()==0){
            descString = CAUtility.getAppString(R.string.start_learning_new_words);
        }



        Preferences.get(context,"USER_FIRSTNAME","user");

        // These defaults stay whenever kidInfo lacks a key: gender is read first, so a missing
        // gender also leaves the name as "kid".
        String user_name = "kid";
        String his = CAUtility.getAppString(R.string.his);
        String he = CAUtility.getAppString(R.string.he);

        try {
            String gender = kidInfo.getString("gender");
            // The name is upper-cased here and then passed through toCamelCase at each
            // substitution.
            user_name = kidInfo.getString("name").toUpperCase();
            if(gender.equalsIgnoreCase("girl"))
            {
                his = CAUtility.getAppString(R.string.her);
                he = CAUtility.getAppString(R.string.she);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Two templates: 13_0 for a week with no words added and 13_1 for a week with words,
            // with <kid_name> and <kid_performance> as placeholders.
            JSONObject object = new JSONObject("{ \"13_0\": { \"receiver\": \"User\", \"message\": { \"t\": \"regular\", \"msg\": \"Hello parent!\\n\\nLooks like this week was a busy one, and <kid_name> was not able to spend time on Word Garden.\\nWhile we highly recommend consistent practice for best learning outcomes, we understand that there may be some busy weeks.\\n\\nTo get <kid_name> back on the learning track, make sure he/she reviews some older activities first and then gets started with his/her fresh set of tasks. Here is <kid_name>'s progress snapshot so far\\n\\n{URL:http://learning.example/progress;LINK:GET DETAILED PROGRESS REPORT}\", \"task\": \"\", \"advancedMessage\": \"\", \"nt\": \"<kid_name>'s Week 2 Learning Progress\", \"ct\": \"regular\", \"nm\": \"Skills that <kid_name> has built this week\", \"ni\": \"day15Grade1.png\", \"nbi\": \"day15Grade1_banner.png\", \"notifId\": \"0\" }, \"id\": \"1659411462\", \"broadcast_type\": \"regular\" }, \"13_1\": { \"receiver\": \"User\", \"message\": { \"t\": \"regular\", \"msg\": \"Hello parent!\\nCongratulations! <kid_name>'s performance this week has been <kid_performance>!\\n\\nTap here to get <kid_name>'s progress report for the week:\\n{URL:http://learning.example/progress;LINK:GET DETAILED PROGRESS REPORT}\", \"task\": \"\", \"advancedMessage\": \"\", \"nt\": \"<kid_name>'s Week 2 Learning Progress\", \"ct\": \"regular\", \"nm\": \"Skills that <kid_name> has built this week\", \"ni\": \"day15Grade1.png\", \"nbi\": \"day15Grade1_banner.png\", \"notifId\": \"0\" }, \"id\": \"1659411462\", \"broadcast_type\": \"regular\" } }");
            Bundle b = new Bundle();
            // The current time in milliseconds, as a string, serves as the bundle id.
            b.putString("id", Calendar.getInstance().getTimeInMillis()+"");

            JSONObject scheduledMsg = new JSONObject();

            if(wordsCount==0){
                scheduledMsg.put("msg",object.getJSONObject("13_0").getJSONObject("message").getString("msg").replace("<kid_name>", CAUtility.toCamelCase(user_name)));
                scheduledMsg.put("task","");
                scheduledMsg.put("t","regular");
                scheduledMsg.put("nt", object.getJSONObject("13_0").getJSONObject("message").getString("nt").replace("<kid_name>", CAUtility.toCamelCase(user_name)));
                scheduledMsg.put("nm", object.getJSONObject("13_0").getJSONObject("message").getString("nm").replace("<kid_name>", CAUtility.toCamelCase(user_name)));
                scheduledMsg.put("ct", "regular");
            }else{
                // 1 to 3 words give "great", 4 to 6 give "remarkable", 7 or more give
                // "phenomenal"; for example 5 words give "remarkable".
                String performance = "great";
                if(wordsCount>3 && wordsCount<7)
                    performance = "remarkable";
                else if(wordsCount>6)
                    performance = "phenomenal";

                scheduledMsg.put("msg",object.getJSONObject("13_1").getJSONObject("message").getString("msg").replace("<kid_name>", CAUtility.toCamelCase(user_name)).replace("<kid_performance>", CAUtility.toCamelCase(performance)));
                scheduledMsg.put("task","");
                scheduledMsg.put("t","regular");
                scheduledMsg.put("nt", object.getJSONObject("13_1").getJSONObject("message").getString("nt").replace("<kid_name>", CAUtility.toCamelCase(user_name)));
                scheduledMsg.put("nm", object.getJSONObject("13_1").getJSONObject("message").getString("nm").replace("<kid_name>", CAUtility.toCamelCase(user_name)));
                scheduledMsg.put("ct", "regular");


            }

            // Both branches take the image names from 13_1; the 13_0 entry holds the same two
            // values.
            scheduledMsg.put("ni", object.getJSONObject("13_1").getJSONObject("message").getString("ni"));
            scheduledMsg.put("nbi",  object.getJSONObject("13_1").getJSONObject("message").getString("nbi"));
            System.out.println("qauser object:"+scheduledMsg.toString());

            // The bundle travels to the notification service inside a fresh Intent under
            // EXTRA_REPLY_KEY.
            b.putString("message", scheduledMsg.toString());
            b.putBoolean("offline",true);
            b.putString("broadcast_type","regular");
            CAChatNotificationService.enqueueWork(context,new Intent().putExtra("EXTRA_REPLY_KEY", b));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Preferences.put(context, "KEY_WEEKLY_SAVED_DATE", dateCurrent);
        try {
            // 60*60*24*7 = 604800 seconds, one week, is passed for both window values.
            CAJobDispatcherService.scheduleJob(context, "weeklyJobScheduler", true, false, true, (60 * 60 * 24 * 7), (60 * 60 * 24 * 7));
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        // Releases the wake lock held for this wakeful broadcast.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void resetNudge() {

    }
}
