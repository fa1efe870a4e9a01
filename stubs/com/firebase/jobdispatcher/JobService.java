package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher's JobService (library not served). The service is a platform
 * JobService: the JobScheduler starts it and its jobs reach onStartJob/onStopJob with the
 * dispatcher's parameters.
 */
public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }
}
