/*
 * Reports to the server that this install came from a referral, once the user has a first name or
 * an email-shaped user id. The two static triggers debounce their callers: each replaces any
 * pending 10-second timer with a new one that enqueues a job, so a burst of calls produces one
 * job. The job posts the stored referral code and type with the user id to the
 * acceptReferralRequest action. On a success status or an error field, it clears the stored
 * referral and sets the friend-referral preference. The static isAcknowledging flag is shared by
 * the triggers, the timer tasks and the job, so a timer that fires while the flag is up enqueues
 * nothing.
 */
package com.SyleNex.referral.tracking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ReferralAcknowledgementService extends JobIntentService {
    /**
     * Holds only the most recently scheduled timer so that the next trigger can cancel it before
     * it fires.
     */
    public static Timer acknowledgementTimer;
    public static boolean isAcknowledging;
    public static void enqueueWork(Context context, Intent intent) {
        // Job id 1015 puts every enqueue on one JobIntentService queue, whose work items are
        // handled one at a time.
        JobIntentService.enqueueWork(context, ReferralAcknowledgementService.class, 1015, intent);
    }

    /**
     * Schedules the referral acknowledgement to run after a short delay
     * once a valid email has been found for the user.
     */
    public static synchronized void onDefaultEmailFound(Context context) {
        // The flag is up while the old timer is swapped out and comes down once the new one is
        // scheduled, so a task that checks during the swap sees true and skips.
        isAcknowledging = true;
        if(acknowledgementTimer != null) {
            acknowledgementTimer.cancel();
            acknowledgementTimer = null;
        }
        Log.i("ReferralService", "main service called IS_WORKING = " + isAcknowledging);
        Context applicationContext = context.getApplicationContext();
        final Timer timer = new Timer();
        acknowledgementTimer = timer;
        acknowledgementTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling its own Timer lets the background thread end after this single run.
                timer.cancel();
                // Checked when the timer fires, so if the job is running at that moment this
                // trigger is dropped instead of queued.
                if(!isAcknowledging) {
                    CommonHelpers.logInfoBuilderWithBoolean(CommonHelpers.createStringBuilder("2 main service called IS_WORKING = "), isAcknowledging, "ReferralService");
                    enqueueWork(applicationContext, new Intent());
                }
            }
        }, 10 * 1000);
        isAcknowledging = false;
    }

    /**
     * Uses the same debounce as onDefaultEmailFound, without the log line, for callers that report
     * a changed name.
     */
    public static synchronized void onNameChanged(Context context) {
        isAcknowledging = true;
        if(acknowledgementTimer != null) {
            acknowledgementTimer.cancel();
            acknowledgementTimer = null;
        }
        Context applicationContext = context.getApplicationContext();
        final Timer timer = new Timer();
        acknowledgementTimer = timer;
        acknowledgementTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if(!isAcknowledging) {
                    enqueueWork(applicationContext, new Intent());
                }
            }
        }, 10 * 1000);
        isAcknowledging = false;
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.i("ReferralService", "onHandleIntent called");
        // A job that starts while another run or trigger holds the flag returns at once, and its
        // intent is not requeued here.
        if (isAcknowledging) {
            return;
        }
        isAcknowledging = true;
        boolean success = false;
        // Acknowledge only when the user has a name, or an email as user id
        String referralCode = Preferences.get(this, "INSTALLED_FROM_REFERRAL_ID", "");
        String referralType = "" + Preferences.get(this, "INSTALLED_FROM_REFERRAL_TYPE", "");
        String userId = UserEarning.getUserId(this);
        // The stored first name wins; without one, the user id serves as the name only if it
        // matches the email pattern, otherwise the default is "" and the job stops below.
        String userName = Preferences.get(this, "USER_FIRSTNAME", Patterns.EMAIL_ADDRESS.matcher(userId).matches() ? userId : "");
        if (userName.length() == 0) {
            isAcknowledging = false;
            return;
        }

        CAUtility.getAppInstallTime(this);

        Log.i("ReferralService", "referralId = " + referralCode + " userId = " + userId);

        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("referral", "true"));
        params.add(new CAServerParameter("referrerIdentifier", referralCode));
        CommonHelpers.addTwoServerParameters("email", userId, params, "referralType", referralType);

        try {
            String response = CAServerInterface.callPHPActionSync(this, "acceptReferralRequest", params);
            Log.i("ReferralService", "new response = " + response);
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.optString("status");
                // A reply carrying an "error" key is treated like success, so the stored referral
                // is cleared either way and not sent again; a null or unparsable reply leaves it
                // stored for a later run.
                if ((status != null && status.equals("success")) || jsonObject.has("error")) {
                    success = true;
                }
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }

        if (success) {
            Preferences.remove(this, "INSTALLED_FROM_REFERRAL_ID");
            Preferences.remove(this, "INSTALLED_FROM_REFERRAL_TYPE");
            Preferences.put(this, "FRIEND_REFERRAL_CODE", true);
        }
        // Lowered on every path that gets past the name check, so later triggers can enqueue
        // again.
        isAcknowledging = false;
    }

}
