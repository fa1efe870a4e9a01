/*
 * Sends the stored word-of-day notification for the current language while the
 * IS_WORD_OF_DAY_BROADCAST preference is false. Once the notification is enqueued, it sets the
 * preference to true and marks the row with offline flag 1. That true value then blocks further
 * runs here and lets WODExampleService send the matching example.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

public class WODService extends JobIntentService {
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, WODService.class, 1027, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.d("NewsSrvice", "Startted ");
        boolean isEnabled = Preferences.get(this, "IS_WORD_OF_DAY_BROADCAST", false);
        // When the flag is already true, a word is waiting for its example, so this run does
        // nothing.
        if (!isEnabled) {
            DatabaseInterface di = new DatabaseInterface(this);
            String language = Defaults.getInstance(this).fromLanguage;
            String[] notificationData = di.getWODData(language);
            String id = notificationData[0];
            String message = notificationData[1];

            // When the id or the message is null, nothing is sent and the flag stays false.
            if (id != null && message != null) {
                Bundle intentData = new Bundle();
                intentData.putString("id", id);
                intentData.putString("message", message);
                CAChatNotificationService.enqueueWork(WODService.this, new Intent()
                        .putExtra("EXTRA_REPLY_KEY", intentData));
                Preferences.put(this, "IS_WORD_OF_DAY_BROADCAST", true);
                // The id string is parsed as an integer to mark the stored row after the
                // preference is set.
                di.setOfflineNotificationFlag(Integer.valueOf(id), 1, language);
            }
        }
    }
}
