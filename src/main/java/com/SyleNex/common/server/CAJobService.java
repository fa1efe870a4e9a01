/*
 * Runs the platform JobScheduler side of the app's background jobs, keyed by the integer ids
 * declared here. scheduleJob builds a persisted JobInfo that targets this service. onStartJob maps
 * the id to the same reminder broadcasts and thematic notification as the Firebase dispatcher
 * path. The static helpers query or cancel pending jobs by id.
 */
package com.SyleNex.common.server;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.SyleNex.chat.support.NotificationAlarmManager;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.reminder.ActivitiesUnlockedNudgeService;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;
import com.SyleNex.settings.reminder.WeeklyProgressNudgeService;

import java.util.List;

public class CAJobService extends JobService{

    /**
     * These ids are shared with CAJobDispatcherService's tag mapping. Each must stay unique,
     * because scheduling a JobInfo with an existing id replaces that job.
     */
    public static final int MAIN_JOB = 0;
    public static final int NINE_PM_JOB = 1;
    public static final int THEMATIC_JOB = 2;
    public static final int NOTIFICATION_JOB = 3;
    public static final int ANALYTICS_JOB = 4;
    public static final int WEEKLY_JOB = 5;
    public static final int ACTIVITIES_UNLOCKED = 6;

    public CAJobService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only matters if the service is started with startService. In that case the system
        // restarts it with the last intent after the process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("CAJobService", "jobService created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("CAJobService", "jobService destroyed");
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        int jobId = params.getJobId();
        Log.i("CAJobService", "onStartJob called jobid = " + jobId );

        // MAIN_JOB, NOTIFICATION_JOB, ANALYTICS_JOB and any other id fall through to the
        // connectivity broadcast in the final else.
        if(jobId == THEMATIC_JOB){
            NotificationAlarmManager.thematicNotification(getApplicationContext());
        } else if(jobId == NINE_PM_JOB){
            Intent intent = new Intent(getApplicationContext(), HomeWorkNudgeService.class);
            intent.putExtra("isFromJob", true);
            sendBroadcast(intent);
        } else if(jobId == WEEKLY_JOB){
            Intent intent = new Intent(getApplicationContext(), WeeklyProgressNudgeService.class);
            intent.putExtra("isFromJob", true);
            sendBroadcast(intent);
        } else if(jobId == ACTIVITIES_UNLOCKED){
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

        // Return true if your service needs to process the work (on a separate thread).
        // Return false if there's no work to be done for this job.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters args) {
        Log.i("CAJobService", "on stop job");
        // Returning false means a stopped job is not retried. Periodic jobs still run at their
        // next period.
        return false;
    }

    /**
     * Scans every pending job of this app for a matching id, and returns false on a null or empty
     * list.
     */
    public static boolean getPendingJob(Context context, int id){
        JobScheduler jobScheduler =(JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        if(jobInfos != null && jobInfos.size() != 0){
            boolean isPending = false;
            for(JobInfo jobInfo : jobInfos){
                if(id == jobInfo.getId()){
                    isPending = true;
                    break;
                }
            }

            return isPending;
        }

        return false;
    }

    public static void cancelAllJob(Context context){
        Log.i("CAJobService", "cancelAllJob job");
        JobScheduler jobScheduler =(JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.cancelAll();
    }

    public static void cancelJob(Context context, int id){
        Log.i("CAJobService", "cancelJob job");
        JobScheduler jobScheduler =(JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(id);
    }

    /**
     * Counts every pending job of this app, not only the ids declared here. A null list counts as
     * 0.
     */
    public static int getPendingJobs(Context context){
        JobScheduler jobScheduler =(JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        if(jobInfos != null && jobInfos.size() != 0){
            return jobInfos.size();
        }

        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized static void scheduleJob(Context context, int jobId, boolean repetetive, boolean connectivity, boolean checkExistingJob, int minInterval, int flexInterval) {
        Log.i("CAJobService", "Scheduling job jobid = " + jobId);
        // A false checkExistingJob means an existing pending job is kept, and the method returns
        // without touching it. When true, scheduling goes ahead and replaces any job with the same
        // id.
        if (!checkExistingJob && getPendingJob(context, jobId)) {
            Log.i("CAJobService", "Scheduling job already running = " + jobId);
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        ComponentName jobService = new ComponentName(context, CAJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, jobService);

        if (connectivity) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        } else {
            // NETWORK_TYPE_NONE means there is no network requirement, not that the network must
            // be off.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        }

        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);

        if (repetetive) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Before N there is no flex argument. For example, a minInterval of 3600 gives a
                // 3,600,000 ms period.
                builder.setPeriodic(minInterval * 1000);
            } else {
                // Flex is 5% of the period. A minInterval of 3600 gives a period of 3,600,000 ms
                // and a flex of (3600*5*1000)/100 = 180,000 ms. minInterval must stay below about
                // 429,496 s, or minInterval*5*1000 overflows int.
                builder.setPeriodic(minInterval * 1000, ((minInterval * 5) * 1000) / 100); // 5% flex interval
            }
        } else {
            // One-shot jobs wait at least minInterval seconds, and flexInterval is not used.
            builder.setMinimumLatency(minInterval * 1000);
        }

        // Persisting across reboots requires the RECEIVE_BOOT_COMPLETED permission, or schedule
        // throws.
        builder.setPersisted(true);
        jobScheduler.schedule(builder.build());
    }
}
