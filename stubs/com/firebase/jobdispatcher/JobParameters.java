package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stand-in for Firebase JobDispatcher's JobParameters (library not served): the tag and extras of
 * a job, read from the platform job that runs it.
 */
public class JobParameters {
    private final android.app.job.JobParameters platformParameters;

    JobParameters(android.app.job.JobParameters platformParameters) {
        this.platformParameters = platformParameters;
    }

    public Bundle getExtras() {
        Bundle extras = new Bundle(platformParameters.getExtras());
        extras.remove(FirebaseJobDispatcher.EXTRA_TAG);
        return extras;
    }

    public String getTag() {
        return platformParameters.getExtras().getString(FirebaseJobDispatcher.EXTRA_TAG);
    }

    @Override
    public String toString() {
        return "JobParameters{tag=" + getTag() + ", id=" + platformParameters.getJobId() + "}";
    }
}
