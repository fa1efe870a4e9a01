/*
 * Manages an in-app key allowance whose rules come from a JSON config stored in Preferences under
 * USER_KEYS_DETAILS, where lookups map a level or a key count onto configured ranges for refill
 * delays, the hold limit, pass percentages and ways to win keys. Key changes go through
 * UserKeysDB.awardKey as CREDIT or DEBIT entries tagged with a type string. Refilling is a
 * two-step cycle: replenishKeySchedule records a numbered deadline and schedules a background job,
 * then replenishKeys checks that deadline and credits one key. The timer state (running flag,
 * counter, pending count, per-counter details) lives in Preferences and is shared by both steps,
 * so replenishKeys only credits a counter that replenishKeySchedule has already recorded with a
 * deadline.
 */
package com.SyleNex.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.database.entity.UserKeysDB;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * All members are static and hold no instance state; everything that persists is kept in
 * Preferences or UserKeysDB.
 */
public class CAKeysUtility {
    /**
     * Used both as the notify id and as the PendingIntent request code, so each new key
     * notification replaces the one already shown.
     */
    public static final int NOTIFICATION_ID = 438976434;

    /**
     * Type tags passed to UserKeysDB.awardKey to label why keys changed; replenishKeys also
     * accepts the tag from its caller.
     */
    public static String free_replenish = "free_replenish";
    public static String purchase_replenish = "purchase_replenish";
    public static String referal_replenish = "referal_replenish";
    public static String revision_replenish = "revision_replenish";
    public static String type_replenish = "type_replenish";
    public static String type_replenish_temp = "type_replenish_temp";
    public static String type_sangria_exit = "type_sangria_exit";
    public static String type_lesson_fail = "lesson_fail";
    public static String type_lesson_exit = "lesson_exit";
    public static String type_one_time = "one_time";
    /**
     * Direction passed with every awardKey call; the fail path pairs DEBIT with a count of -1,
     * while credits pass positive counts.
     */
    public static String DEBIT = "DEBIT";
    public static String CREDIT = "CREDIT";

    /**
     * Looks up the delay, which replenishKeySchedule treats as minutes, for the given counter in
     * the replenish_timer object, keyed by the count as a string. With {"1":5,"default":30}, count
     * 1 gives 5 and count 4 gives 30. Returns -1 if the config, the object or the default entry is
     * missing.
     */
    public static int getReplenishTimer(Context mAcitity,int currentCount) {
        int replenishTim = -1;
        try {
            JSONObject keysConfig = new JSONObject(Preferences.get(mAcitity, "USER_KEYS_DETAILS", "{}"));
            JSONObject replenTimerJSon = keysConfig.getJSONObject("replenish_timer");
            if (replenTimerJSon.has("" + currentCount)) {
                replenishTim = replenTimerJSon.getInt("" + currentCount);
            } else {
                replenishTim = replenTimerJSon.getInt("default");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return replenishTim;
    }

    /**
     * Keeps one entry per counter number in USER_KEYS_WAIT_TIMER_COUNTER_DETAILS holding a
     * deadline (timeVal) and whether that counter has already paid out. An unknown counter is
     * registered with replenishTime and returns false; a known one ignores replenishTime and
     * returns true only on the first check after its deadline.
     */
    public static boolean addUpdateWaitCounterDetails(Context mActivity,int oldCnt,long replenishTime){
        String counterDetailStr = Preferences.get(mActivity, "USER_KEYS_WAIT_TIMER_COUNTER_DETAILS", "{}");
        Log.d("STRESSKEYTEST",oldCnt+" Insdie addUpdateWaitCounterDetails "+counterDetailStr);

        JSONObject counterDetailObj = new JSONObject();
        boolean awardStatus = false;

        try {
            // If the stored string does not parse, counterDetailObj remains the empty object from
            // above, and that empty object is what gets written back.
            counterDetailObj = new JSONObject(counterDetailStr);
            if(counterDetailObj.has(""+oldCnt)){
                JSONObject counetrObj = counterDetailObj.getJSONObject(""+oldCnt);
                Log.d("STRESSKEYTEST","counetrObj is "+counetrObj);

                // An entry that already paid out is skipped and the method returns false, so each
                // counter can credit a key at most once.
                if(!counetrObj.optBoolean("awardStatus")) {
                    long replenishTimeVal = counetrObj.optLong("timeVal", 0);

                    long keysTime = System.currentTimeMillis();
                    Log.d("STRESSKEYTEST", "replenishTimeVal " + replenishTimeVal + ":" + keysTime);

                    // A deadline of zero or below is never treated as due, so an entry registered
                    // with -1 can never pay out.
                    if (replenishTimeVal > 0 && keysTime >= replenishTimeVal) {
                        awardStatus = true;
                        counetrObj.put("awardStatus",awardStatus);
                    }
                }
            }else{

                JSONObject newEventObj = new JSONObject();
                newEventObj.put("timeVal",replenishTime);
                newEventObj.put("awardStatus",awardStatus);
                counterDetailObj.put(""+oldCnt,newEventObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("STRESSKEYTEST","counterDetailStr is "+counterDetailObj);
        // The details are written back on every call, including when only the awardStatus flag
        // changed.
        Preferences.put(mActivity, "USER_KEYS_WAIT_TIMER_COUNTER_DETAILS", counterDetailObj.toString());

        return awardStatus;
    }

    /**
     * Grants the configured one_time_keys count once per install, guarded by the
     * IS_ONE_TIME_KEYS_AWARDED preference; a missing count credits 0.
     */
    public static void awardInitialKeys(Context mActivity){

        boolean isOneTimeKeysAwarded = Preferences.get(mActivity,"IS_ONE_TIME_KEYS_AWARDED",false);
        if(isOneTimeKeysAwarded){
            return ;
        }

        try{
            // The flag is set before the award so a second call made meanwhile returns early
            // instead of granting twice.
            Preferences.put(mActivity,"IS_ONE_TIME_KEYS_AWARDED",true);
            JSONObject keysConfig = new JSONObject(Preferences.get(mActivity, "USER_KEYS_DETAILS", "{}"));
            int keysToBeAwarded = keysConfig.optInt("one_time_keys", 0);
            Log.d("REPlenishKeysAward","Isnide replenishKeys "+isOneTimeKeysAwarded+": "+keysToBeAwarded);

            UserKeysDB.getAllKeysData();
            long dSt= UserKeysDB.awardKey(type_one_time,keysToBeAwarded,CREDIT,"");
            Log.d("REPlenishKeysAward","replenishKeys dSt "+dSt);
            // A negative result from awardKey clears the flag again so a later call can retry the
            // grant.
            if(dSt<0){
                Preferences.put(mActivity,"IS_ONE_TIME_KEYS_AWARDED",false);
            }
            UserKeysDB.getAllKeysData();
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the result of isLevelPassed and, when that is false, debits one key tagged
     * lesson_fail with msg attached; a pass changes nothing.
     */
    public static boolean awardKeyIfNeeded(Context mActivity,int level,String msg,int attemptTriesCount,int allowTriesCount,String lessonType,int keysPerTryCount){
        CommonHelpers.logDebugWithInt("Isndie awardKeysIfNeded ",level,"NewFeatureKey");

        boolean isLevelPassed = isLevelPassed(mActivity,level,attemptTriesCount,allowTriesCount,lessonType,keysPerTryCount);
        if(isLevelPassed == false){
            UserKeysDB.getAllKeysData();
            long dSt= UserKeysDB.awardKey(type_lesson_fail,-1,DEBIT,msg);
            Log.d("NewFeatureKey","dSt "+dSt);
            UserKeysDB.getAllKeysData();
        }

        UserKeysDB.getAllKeysData();


        return isLevelPassed;
    }

    /**
     * Returns the data array of the first get_keys entry whose inclusive start to end range holds
     * the level. With ranges 1 to 10 and 11 to 20, level 10 picks the first; a level outside every
     * range, or a config error, gives an empty array.
     */
    public static JSONArray getKeysWinMethods(Context mContext, int level) {
        JSONArray retVal = new JSONArray();

        try {
            JSONObject keysConfig = new JSONObject(Preferences.get(mContext, "USER_KEYS_DETAILS", "{}"));

            JSONArray winningMethodArr = keysConfig.getJSONArray("get_keys");

            Log.d("CarousalKeys",level+" get_keys "+winningMethodArr);

            for (int count = 0; count < winningMethodArr.length(); count++) {
                JSONObject winningMethodObj = winningMethodArr.getJSONObject(count);

                int startLevel = winningMethodObj.getInt("start");
                int endLevel = winningMethodObj.getInt("end");
                if (level >= startLevel && level <= endLevel) {
                    JSONArray dataArr = winningMethodObj.getJSONArray("data");
                    retVal = dataArr;

                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Reads max_keys from the config, falling back to 3 when the config does not parse or lacks
     * the field.
     */
    public static int getMaxHoldableKeys(Context mContext) {
        int keysToRetain = 3;

        try {
            JSONObject keysConfig = new JSONObject(Preferences.get(mContext, "USER_KEYS_DETAILS", "{}"));
            keysToRetain = keysConfig.getInt("max_keys");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keysToRetain;
    }

    /**
     * Scans the ranges listed under key_retain_percentage for lessonType and returns perc from the
     * first inclusive range holding the level; no match or a missing lesson type gives 0.
     */
    public static int getPassingPercentPerTypeAndunit(Context mContext, String lessonType, int level) {
        int minPassPercentPerTypeAndunit = 0;

        try {
            JSONObject keysConfig = new JSONObject(Preferences.get(mContext, "USER_KEYS_DETAILS", "{}"));
            JSONObject keyRetionJSon = keysConfig.getJSONObject("key_retain_percentage");

            Log.d("PassingKeys","key_retain_percentage is "+keyRetionJSon);

            JSONArray keyRetentionArr = keyRetionJSon.getJSONArray(lessonType);

            for (int count = 0; count < keyRetentionArr.length(); count++) {
                JSONObject keyRetentionObj = keyRetentionArr.getJSONObject(count);

                int startLevel = keyRetentionObj.getInt("start");
                int endLevel = keyRetentionObj.getInt("end");
                int perc = keyRetentionObj.getInt("perc");

                if (level >= startLevel && level <= endLevel) {
                    minPassPercentPerTypeAndunit = perc;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return minPassPercentPerTypeAndunit;
    }

    /**
     * Uses the same range lookup as getPassingPercentPerTypeAndunit, and returns false when no
     * range holds the level or the config lacks this lesson type.
     */
    public static boolean isLevelPassed(Context mContext, int totalAttemptsFromLife, int attempsThisTime, int totalAllowdAttemps, String lessonType, int level) {
        boolean retVal = false;

        try {
            JSONObject keysConfig = new JSONObject(Preferences.get(mContext, "USER_KEYS_DETAILS", "{}"));
            JSONObject keyRetionJSon = keysConfig.getJSONObject("key_retain_percentage");

            JSONArray keyRetentionArr = keyRetionJSon.getJSONArray(lessonType);

            for (int count = 0; count < keyRetentionArr.length(); count++) {
                JSONObject keyRetentionObj = keyRetentionArr.getJSONObject(count);

                int startLevel = keyRetentionObj.getInt("start");
                int endLevel = keyRetentionObj.getInt("end");
                int perc = keyRetentionObj.getInt("perc");

                // With perc 70 and 5 allowed attempts the threshold is ceil(3.5) = 4, so 4
                // attempts pass and 3 fail; the 100.0 divisor keeps the division in floating point
                // so the ceiling sees the fraction.
                if (level >= startLevel && level <= endLevel) {
                    // Passed when at least perc percent of the allowed attempts, rounded up, were made
                    if (attempsThisTime >= (int) Math.ceil(perc * totalAllowdAttemps / 100.0)) {
                        retVal = true;
                    } else {
                        retVal = false;
                    }

                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Starts the next refill timer, or queues the request when one is already running; queued
     * requests are picked up later by replenishKeys.
     */
    public static void replenishKeySchedule(Context mActivity){
        int oldCnt = Preferences.get(mActivity,"USER_KEYS_WAIT_TIMER_AUTO_COUNTER",-1);
        int oldPendingCnt = Preferences.get(mActivity,"USER_PENDING_WAIT_TIMER_COUNT",0);
        Log.d("STRESSKEYTEST","Isndie replenishKeySchedule oldCnt "+oldCnt+":"+Preferences.get(mActivity,"IS_USER_WAIT_TIMER_RUNNING",false));

        // Only one timer runs at a time; an extra request just raises the pending count and
        // schedules nothing.
        if(Preferences.get(mActivity,"IS_USER_WAIT_TIMER_RUNNING",false)){
            Log.d("STRESSKEYTEST","Already running ");

            Log.d("STRESSKEYTEST","before adding oldPendingCnt "+oldPendingCnt);

            oldPendingCnt++;
            Log.d("STRESSKEYTEST","After adding "+oldPendingCnt);
            Preferences.put(mActivity,"USER_PENDING_WAIT_TIMER_COUNT",oldPendingCnt);
        }else {

            Log.d("STRESSKEYTEST","Isnide replenishKeySchedule else");
            try {
                // Starting a timer uses up one queued request, if any, so the pending count falls
                // as queued timers are started one by one.
                if(oldPendingCnt>0){
                    oldPendingCnt--;
                    Log.d("STRESSKEYTEST","After subtracting "+oldPendingCnt);
                    Preferences.put(mActivity,"USER_PENDING_WAIT_TIMER_COUNT",oldPendingCnt);
                }

                // The counter starts at -1 when unset, so the first timer is number 0 and each
                // later one gets the next number.
                oldCnt++;
                Log.d("STRESSKEYTEST","After adding "+oldCnt);

                long sysTime = System.currentTimeMillis();
                Log.d("STRESSKEYTEST","System.currentTimeMillis() is "+sysTime);

                int replenishTimeInSec = getReplenishTimer(mActivity,oldCnt); //Getting in Minutes
                replenishTimeInSec = replenishTimeInSec*60; // Changing minutes to seconds

                Log.d("STRESSKEYTEST","replenishTim is "+replenishTimeInSec);

                // A 15-minute timer gives 900 seconds, so the deadline is now plus 900000 ms,
                // stored both as NEXT_REPLENISH_TIME and as this counter's timeVal.
                long replenishTime = sysTime+replenishTimeInSec*1000;

                Preferences.put(mActivity,"NEXT_REPLENISH_TIME",replenishTime);
                Preferences.put(mActivity,"USER_KEYS_WAIT_TIMER_AUTO_COUNTER",oldCnt);
                Log.d("STRESSKEYTEST","putting replTime is "+replenishTime);

                addUpdateWaitCounterDetails(mActivity,oldCnt,replenishTime);

                // The running flag is set only after the counter and deadline are stored, so a
                // queued request arriving now is counted as pending.
                Preferences.put(mActivity,"IS_USER_WAIT_TIMER_RUNNING",true);

                // The job window runs from the delay to ten minutes past it, so with a 900-second
                // delay it may fire between 900 and 1500 seconds from now.
                CAJobDispatcherService.scheduleJob(mActivity,"replenishKeyJobScheduler",false,false,false,replenishTimeInSec,replenishTimeInSec+600);
            }catch (Exception e){
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Credits one key for counter replenId when its deadline has passed and the user holds fewer
     * than the maximum, then starts a queued timer if any are pending.
     */
    public static void replenishKeys(Context mActivity,String lesson_type, int replenId) {

        int keysToRetain = getMaxHoldableKeys(mActivity);
        int totalKeysInHandTemp = UserKeysDB.getNetKeyCount();
        int totalKeysInHand = totalKeysInHandTemp;

        Log.d("STRESSKEYTEST","maxHoldableKeys is "+keysToRetain+":"+totalKeysInHand+":"+replenId+":"+lesson_type);

        if(totalKeysInHand<keysToRetain) {
            CommonHelpers.logDebugWithInt("oldCnt is ", replenId, "STRESSKEYTEST");

            if (replenId >= 0) {
                // Passing -1 as the time makes this a check only: an existing entry is tested
                // against its stored deadline, while an unknown counter is stored with -1 and
                // never pays out.
                boolean awardStatus = addUpdateWaitCounterDetails(mActivity, replenId, -1);
                Log.d("STRESSKEYTEST", "Isnide replenishKeys " + awardStatus);

                UserKeysDB.getAllKeysData();

                if (awardStatus) {
                    long dSt = UserKeysDB.awardKey(lesson_type, 1, CREDIT, "");
                    Log.d("STRESSKEYTEST", "replenishKeys dSt " + dSt);

                    // The running flag is cleared only when a key was credited; if the deadline
                    // has not yet passed, the timer stays marked as running.
                    Preferences.put(mActivity, "IS_USER_WAIT_TIMER_RUNNING", false);
                }
                UserKeysDB.getAllKeysData();
            }
        }else {
            // At or above the limit no key is credited, and the flag is cleared so the next
            // scheduling call can start a new timer.
            Preferences.put(mActivity, "IS_USER_WAIT_TIMER_RUNNING", false);
        }

        int oldPendingCnt = Preferences.get(mActivity,"USER_PENDING_WAIT_TIMER_COUNT",0);
        CommonHelpers.logDebugWithInt("before adding ", oldPendingCnt, "REPlenishKeysLogic");
        boolean pendingRepTimer = oldPendingCnt > 0 ? true : false;

        // If the running flag is still set at this point, replenishKeySchedule only raises the
        // pending count instead of starting a timer.
        if(pendingRepTimer){
            Log.d("STRESSKEYTEST","Has Pending ");
            replenishKeySchedule(mActivity);
        }else{
            Log.d("STRESSKEYTEST","NOT PENFIFBb ");
        }
    }

    /**
     * Posts a notification that opens NewMainActivity with isHomeWorkNudgeClicked set, using the
     * full-keys wording when the count equals the maximum.
     */
    public static void showKeyREplenishNotification(Context context,int currentKeysinHand,int maxKeys){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, NewMainActivity.class);
        Bundle bundle = new Bundle();

        bundle.putBoolean("isHomeWorkNudgeClicked", true);

        String title = context.getString(R.string.next_key_available_title);
        if(currentKeysinHand == maxKeys) {
            title = context.getResources().getString(R.string.full_key_available_title);
        }

        intent.putExtras(bundle);
        if(context.getResources() == null){
            return;
        }
        String text = context.getResources().getString(R.string.next_key_available_subtitle);

        String backGroundImageBitmap = "noti_coins";

        if(currentKeysinHand == maxKeys){
            text = context.getResources().getString(R.string.full_key_available_subtitle) ;
        }
        // CLEAR_TOP with SINGLE_TOP reuses a NewMainActivity already on top and clears any
        // activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // addParentStack adds the parent activities declared for NewMainActivity, so Back from the
        // opened screen leads into the app rather than out of it.
        PendingIntent pendingIntent = TaskStackBuilder.create(context).addParentStack(NewMainActivity.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, Intent.FLAG_ACTIVITY_NEW_TASK);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Homework Reminder")
                .setContentTitle(title)
                .setContentText(text)
                .setColor(ContextCompat.getColor(context, R.color.ca_red_darker_10))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent);

        // Priority is read by devices below Android O; from O onward the channel's importance
        // applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        JSONObject customObj = new JSONObject();
        try{

            customObj.put("background_imageBitmap", backGroundImageBitmap);

        }catch (JSONException e){
            e.printStackTrace();
        }

        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131755967"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later drop notifications whose channel does not exist, so the channel
            // is created before notify; creating one with an existing id is allowed.
            notificationManager.createNotificationChannel(CAUtility.notificationChannel("Homework Reminder", "Homework Reminder", "Hello english helpline"));
        }
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Sends one key record to the syncLifelineKeys action on a new thread for each call; the
     * server call returns its response directly, so running it here keeps that wait off the
     * caller.
     */
    public static void syncKeysToServer(Context mActivity,UserKeysDB uPojo){
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray dataArr = new JSONArray();
                try {
                    JSONObject dataObj = new JSONObject();
                    // The record is wrapped in a one-element array under keysToBeSynced, carrying
                    // the change, the running total, the identifier and the source tag.
                    dataObj.put("keys", uPojo.keyCount);
                    dataObj.put("totalKeys", uPojo.netKeyCount);
                    dataObj.put("identifier", uPojo.stringIdentifier);
                    dataObj.put("earnedVia", uPojo.earnedVia);

                    dataArr.put(dataObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayList<CAServerParameter> customParams = new ArrayList<CAServerParameter>();
                customParams.add(new CAServerParameter("email", UserEarning.getUserId(mActivity)));
                customParams.add(new CAServerParameter("keysToBeSynced", dataArr.toString()));
                Log.d("ServerSIde","dataArr is "+dataArr);
                // Adds the lifeline_key flag to the same parameter list before posting.
                CommonHelpers.addServerParameter("lifeline_key","true",customParams);


                try {
                    // The response is only logged and any failure is dropped, printed only in
                    // debug mode, with no retry, so a failed sync is not repeated by this method.
                    String response = CAServerInterface.callPHPActionSyncPost(mActivity,"syncLifelineKeys",customParams);
                    Log.d("ServerSIde","response is "+response);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
