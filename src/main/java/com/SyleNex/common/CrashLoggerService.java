/*
 * Background job that takes a crash message from an intent extra and hands it to a
 * BackgroundStringTask for execution.
 */
package com.SyleNex.common;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import unnamed.BackgroundStringTask;

public class CrashLoggerService extends JobIntentService {

    public static final String FILE_PATH = "english-app/home.php";

    public static final String EXTRA_LOG_CRASH_MESSAGE = "EXTRA_LOG_CRASH_MESSAGE";

    public static final String DEFAULT_QUERY = "function=logCrashReport&message=";

    public static final String SERVER = "https://mail.lessonserver.example/";
    public static void enqueueWork(Context context, Intent intent) {
        // Every enqueue uses the same job id, which JobIntentService expects for all work sent to
        // one service class.
        enqueueWork(context, CrashLoggerService.class, 1001, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // A missing extra yields null, which is passed on to the task unchanged.
        String crashReport = intent.getStringExtra(EXTRA_LOG_CRASH_MESSAGE);
        new BackgroundStringTask(this).execute(crashReport);
    }
}
