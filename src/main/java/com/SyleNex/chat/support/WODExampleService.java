/*
 * Sends the stored word-of-day example as a chat notification, then deletes it. It works only
 * while the IS_WORD_OF_DAY_BROADCAST preference is true and the database WOD status for the
 * language is 1. WODService sets that preference to true after sending the word of the day, and
 * this service sets it back to false, so the two alternate.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

public class WODExampleService extends JobIntentService {
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, WODExampleService.class, 1032, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        boolean isEnabled = Preferences.get(this, "IS_WORD_OF_DAY_BROADCAST", false);
        if (isEnabled) {
            DatabaseInterface di = new DatabaseInterface(this);
            String language = Defaults.getInstance(this).fromLanguage;
            // Only a status of exactly 1 proceeds; any other value leaves the flag set.
            int status = di.getWODStatus(language);
            if (status == 1) {
                String[] notificationData = di.getWODExampleData(language);
                String id = notificationData[0];
                String message = notificationData[1];

                // If either value is null, the flag stays true, so a later run can try again.
                if (id != null && message != null) {
                    Bundle intentData = new Bundle();
                    intentData.putString("id", id);
                    intentData.putString("message", message);
                    CAChatNotificationService.enqueueWork(WODExampleService.this, new Intent()
                            .putExtra("EXTRA_REPLY_KEY", intentData));
                    // The example is deleted and the flag cleared only after the notification is
                    // enqueued.
                    di.deleteWodNotification(language);
                    Preferences.put(this, "IS_WORD_OF_DAY_BROADCAST", false);
                }
            }

        }
    }
}
