package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Stand-in for Firebase JobDispatcher (library not served, deprecated). It hands each job to the
 * platform JobScheduler: the job's service must be a (stand-in) JobService declared with the
 * BIND_JOB_SERVICE permission. A job's id is derived from its tag, and its tag travels in its
 * extras.
 */
public class FirebaseJobDispatcher {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    /** Job ids of dispatcher jobs lie in their own range, away from the app's own JobScheduler ids. */
    private static final int ID_BASE = 0x4A440000;

    private final Context context;
    private final JobScheduler scheduler;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        context = driver.context;
        scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    static int idFor(String tag) {
        return ID_BASE | (tag.hashCode() & 0xFFFF);
    }

    /** Schedules the job, throwing when the scheduler refuses it. */
    public void mustSchedule(Job job) {
        int id = idFor(job.tag);
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) {
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        if (job.extras != null) {
            for (String key : job.extras.keySet()) {
                Object value = job.extras.get(key);
                if (value instanceof String) {
                    extras.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    extras.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    extras.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    extras.putDouble(key, (Double) value);
                } else if (value instanceof Boolean && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    extras.putBoolean(key, (Boolean) value);
                }
            }
        }
        extras.putString(EXTRA_TAG, job.tag);
        JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context, job.service))
                .setExtras(extras)
                .setPersisted(job.lifetime == Lifetime.FOREVER)
                .setBackoffCriteria(job.retryStrategy.initialBackoff * 1000L,
                        job.retryStrategy.policy == RetryStrategy.RETRY_POLICY_LINEAR
                                ? JobInfo.BACKOFF_POLICY_LINEAR : JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        for (int constraint : job.constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            }
        }
        long start = job.trigger.windowStart * 1000L;
        long end = job.trigger.windowEnd * 1000L;
        if (job.recurring) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPeriodic(Math.max(end, 1000L), Math.max(end - start, 1000L));
            } else {
                builder.setPeriodic(Math.max(end, 1000L));
            }
        } else {
            builder.setMinimumLatency(start).setOverrideDeadline(end);
        }
        if (scheduler.schedule(builder.build()) != JobScheduler.RESULT_SUCCESS) {
            throw new RuntimeException("The job " + job.tag + " could not be scheduled");
        }
    }

    public void cancel(String tag) {
        scheduler.cancel(idFor(tag));
    }

    /** Cancels every job scheduled through the dispatcher, leaving the app's other jobs. */
    public void cancelAll() {
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getExtras().containsKey(EXTRA_TAG)) {
                scheduler.cancel(info.getId());
            }
        }
    }
}
