/*
 * Runs on the UI thread when the availability check finds the task missing. A nonzero organization
 * closes the launcher; otherwise the bulk downloader opens with the launcher's task type and
 * number.
 */
package com.SyleNex.tasks;

import android.util.Log;

public class BulkDownloadRunnable implements Runnable {
    public final TaskCheckRunnable taskCheck;

    public BulkDownloadRunnable(TaskCheckRunnable checker) {
        taskCheck = checker;
    }

    @Override
    public void run() {

        if(taskCheck.organization!=0){
            taskCheck.launcher.finish();
        }else{
            Log.d("SpB2BHandle","Elsese");
            taskCheck.launcher.openBulkDownloader(taskCheck.launcher.taskType, taskCheck.launcher.taskNumber);
        }
    }
}
