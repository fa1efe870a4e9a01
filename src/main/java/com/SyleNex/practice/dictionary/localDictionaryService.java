/*
 * enqueueWork queues an intent under the fixed job id 1023 and swallows any scheduling exception.
 * onHandleWork ignores the intent's contents, opens a new DatabaseInterface and saves the
 * dictionary for the fromLanguage in Defaults.
 */
package com.SyleNex.practice.dictionary;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

/**
 * A {@link JobIntentService} which saves the complete dictionary for the
 * current source language in the background.
 */
public class localDictionaryService extends CAJobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        try {
            // JobIntentService requires the same job id for every enqueue of this class.
            JobIntentService.enqueueWork(context, localDictionaryService.class, 1023, work);
        }catch (Exception e){
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

        DatabaseInterface databaseInterface = new DatabaseInterface(getApplicationContext());
        databaseInterface.SaveCompleteDictionary(Defaults.getInstance(getApplicationContext()).fromLanguage);

    }
}
