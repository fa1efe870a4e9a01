/*
 * Schedules tagged background jobs through Firebase JobDispatcher and also, on Lollipop and later,
 * through the platform JobScheduler via CAJobService, and it handles the dispatcher's callbacks.
 * scheduleJob maps a string tag to a CAJobService id and stores the same tag in the job's extras
 * under "JobTag". onStartJob reads that tag back to choose which reminder broadcast or
 * notification to fire. Any other tag falls back to a ConnectivityChangeReceiver broadcast. A
 * static wake lock, shared across calls, is taken by acquireLock and dropped by releaseLock.
 */
package com.SyleNex.common.server;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.SyleNex.chat.support.NotificationAlarmManager;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.reminder.ActivitiesUnlockedNudgeService;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;
import com.SyleNex.settings.reminder.WeeklyProgressNudgeService;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import unnamed.CommonHelpers;

public class CAJobDispatcherService extends JobService
{
    /**
     * Shared by acquireLock and releaseLock. Each acquireLock call replaces this reference with a
     * new lock, so releaseLock only reaches the most recent one.
     */
    public static PowerManager.WakeLock wakeLock;
    @Override
    public boolean onStartJob(JobParameters job)
    {
        Log.i("CAJobDispatcherService", "onStartJob called job = " + job);
        // Starts empty so that a null job or missing extras fall through to the connectivity
        // broadcast in the final else.
        String jobTag = "";
        if(job != null){
            Bundle bundle = job.getExtras();
            if(bundle != null) {
                jobTag = bundle.getString("JobTag", "");
                CommonHelpers.logInfoTwoStrings("onStartJob called jobTag = ", jobTag, "CAJobDispatcherService");
            }
        }

        // Tags are compared without regard to case and must match the strings scheduleJob stores
        // under "JobTag". "jobScheduler" and "notificationJobScheduler" have no branch here, so
        // they reach the final else.
        if("thematicJobScheduler".equalsIgnoreCase(jobTag)){
            NotificationAlarmManager.thematicNotification(getApplicationContext());
        } else if("ninePmJobScheduler".equalsIgnoreCase(jobTag)){
            // Sends an explicit broadcast to the nudge component with isFromJob set to true. The
            // weekly and activities-unlocked branches follow the same pattern.
            Intent intent = new Intent(getApplicationContext(), HomeWorkNudgeService.class);
            intent.putExtra("isFromJob", true);
            sendBroadcast(intent);
        } else if("weeklyJobScheduler".equalsIgnoreCase(jobTag)){
            Intent intent = new Intent(getApplicationContext(), WeeklyProgressNudgeService.class);
            intent.putExtra("isFromJob", true);
            sendBroadcast(intent);
        } else if("ACTIVITIES_UNLOCKED".equalsIgnoreCase(jobTag)){
            Intent intent = new Intent(getApplicationContext(), ActivitiesUnlockedNudgeService.class);
            intent.putExtra("isFromJob", true);
            sendBroadcast(intent);
        } else {
            try{
                Intent intent = new Intent(getApplicationContext(), ConnectivityChangeReceiver.class);
                sendBroadcast(intent);
            } catch (Exception e){
                if(CAUtility.isDebugModeOn){
                    e.printStackTrace();
                }
            }
        }

        // All work is handed off synchronously, by broadcast or by a direct call, so the job is
        // reported finished at once and jobFinished is never needed.
        return false; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters job)
    {
        Log.i("CAJobDispatcherService", "onStopJob called job = " + job);
        // Returning false tells the dispatcher not to reschedule a job that was stopped early.
        boolean needsReschedule = false;
        return needsReschedule;
    }

    public static void acquireLock(Context context){
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SyleNexLock");
            // The lock times out by itself after 60000 ms, one minute, even if releaseLock is
            // never called.
            wakeLock.acquire(60000);
            Log.i("CALock", "acquire");
        } catch (Exception e){
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
    }

    public static void releaseLock(Context context){
        try{
            Log.i("CALock", "release");
            // The isHeld check skips a lock that has already timed out or was never acquired,
            // because releasing such a lock would throw.
            if(wakeLock != null && wakeLock.isHeld()){
                wakeLock.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both intervals are in seconds. The dispatcher's execution window opens minInterval seconds
     * after scheduling and closes at flexInterval seconds. replaceExisting is passed on as
     * CAJobService's checkExistingJob, so false there means an already pending platform job is
     * kept.
     */
    public static void scheduleJob(Context context, String tag, boolean repetetive, boolean connectivity, boolean replaceExisting, int minInterval, int flexInterval)
    {
        int jobId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The main job uses fixed intervals for the platform scheduler only
            int jobMinInterval = minInterval;
            int jobFlexInterval = flexInterval;
            // Unknown tags leave jobId at -1, which skips the platform scheduler, but the
            // dispatcher job below is still scheduled. For "jobScheduler" the platform job uses
            // 3600 s minimum and 7200 s flex instead of the caller's values, while the dispatcher
            // keeps the caller's values.
            switch (tag) {
                case "jobScheduler":
                    jobId = CAJobService.MAIN_JOB;
                    jobMinInterval = 60 * 60;
                    jobFlexInterval = 2 * 60 * 60;
                    break;
                case "ninePmJobScheduler":
                    jobId = CAJobService.NINE_PM_JOB;
                    break;
                case "weeklyJobScheduler":
                    jobId = CAJobService.WEEKLY_JOB;
                    break;
                case "thematicJobScheduler":
                    jobId = CAJobService.THEMATIC_JOB;
                    break;
                case "notificationJobScheduler":
                    jobId = CAJobService.NOTIFICATION_JOB;
                    break;
                case "ACTIVITIES_UNLOCKED":
                    jobId = CAJobService.ACTIVITIES_UNLOCKED;
                    break;
            }

            if (jobId != -1)
                CAJobService.scheduleJob(context, jobId, repetetive, connectivity, replaceExisting, jobMinInterval, jobFlexInterval);
        }

        // The tag goes into the extras so onStartJob can recover it. It is also the dispatcher tag
        // that cancelJob matches.
        Bundle bundle = CommonHelpers.createStringBundle("JobTag", tag);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

        // Lifetime.FOREVER keeps the job across device reboots, and DEFAULT_LINEAR sets a linear
        // retry backoff.
        Job.Builder builder  = dispatcher.newJobBuilder()
                .setService(CAJobDispatcherService.class)
                .setTag(tag)
                .setRecurring(repetetive)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow(minInterval, flexInterval))
                .setReplaceCurrent(replaceExisting)
                .setExtras(bundle)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR);

        if(connectivity){
            builder.setConstraints(Constraint.ON_ANY_NETWORK);
        }

        Job myJob = builder.build();
        Log.i("CAJobDispatcherService", "job schedule tag = " + tag);
        // mustSchedule throws if the driver rejects the job, for example when Google Play services
        // is unavailable, and the exception propagates to the caller.
        dispatcher.mustSchedule(myJob);
    }

    /**
     * Cancels only dispatcher jobs, by tag. The matching CAJobService platform job stays pending.
     */
    public static void cancelJob(Context context, String tag){
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancel(tag);
    }

    public static void cancelAllJob(Context context){
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        dispatcher.cancelAll();
    }
}
