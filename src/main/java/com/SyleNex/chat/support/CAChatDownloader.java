package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class CAChatDownloader extends JobIntentService {

    public static CAChatDownloader instance;
    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1003;

    // Convenience method for enqueuing work in to this service.
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CAChatDownloader.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        if(instance == null) {
            instance = this;
            CAChatMessage message = intent.getParcelableExtra("chatMessage");
        }
    }

}
