package com.SyleNex.tasks;

/**
 * Checks task availability off the UI thread, then either launches the task
 * or opens the bulk downloader on the UI thread.
 */
public class TaskCheckRunnable implements Runnable {
    public final TaskLauncher launcher;
    public final int organization;

    public TaskCheckRunnable(TaskLauncher taskLauncher, int organization) {
        launcher = taskLauncher;
        this.organization = organization;
    }

    @Override
    public void run() {
        // Called on a worker thread. Both outcomes touch views or start activities, so they are
        // posted to the UI thread.
        if (launcher.isTaskAvailable(launcher.taskType, launcher.taskNumber)) {
            launcher.runOnUiThread(new LaunchTaskRunnable(this));
        } else {
            launcher.runOnUiThread(new BulkDownloadRunnable(this));
        }
    }
}
