/*
 * Posted to the UI thread when the availability check succeeds. It starts the launcher's current
 * task only if the activity was not destroyed while the background check ran.
 */
package com.SyleNex.tasks;

import android.util.Log;

import com.SyleNex.common.CAUtility;

public class LaunchTaskRunnable implements Runnable {
    public final TaskCheckRunnable taskCheck;

    public LaunchTaskRunnable(TaskCheckRunnable checker) {
        taskCheck = checker;
    }

    @Override
    public void run() {
        Log.d("NewsNewsFeed","yo5 ");
        if (!CAUtility.isActivityDestroyed(taskCheck.launcher)) {
            Log.d("NewsNewsFeed","yo6 ");

            Log.d("NewsNewsFeed","LaunchTask is called");
            taskCheck.launcher.launchTask(taskCheck.launcher.taskType, taskCheck.launcher.taskNumber);
        }
    }
}
