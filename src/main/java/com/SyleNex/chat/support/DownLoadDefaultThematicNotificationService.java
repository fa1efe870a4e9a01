/*
 * A JobIntentService queued under job id 1008. Its work handler builds a DatabaseInterface on the
 * base context and logs the stored IS_OFFLINE_THEMATIC_SERVICE_ENABLED value under the "Thematic"
 * tag. The path constants are not read in this class.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

import unnamed.CommonHelpers;

public class DownLoadDefaultThematicNotificationService extends JobIntentService {

    public final static String BASE_PATH = Defaults.RESOURCES_BASE_PATH+"English-App/Resources/NotificationIcon/";
    public final static String DOWNLOAD_PATH_OFFLINE_THEMATIC = Defaults.RESOURCES_BASE_PATH+"English-App/ThematicJsons/";
    public static final String SAVE_PATH = "/Chat Support/";

    /**
     * JobIntentService needs the same job id on every enqueue for one service class, so 1008 must
     * not change between calls.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DownLoadDefaultThematicNotificationService.class, 1008, work);
    }

    @Override
    public void onHandleWork(Intent intent) {

        new DatabaseInterface(getBaseContext());

        // Logs -1 when the flag has never been stored.
        CommonHelpers.log("onhandle intent flagvalue = ", Preferences.get(getApplicationContext(), "IS_OFFLINE_THEMATIC_SERVICE_ENABLED", -1), "Thematic");
    }

}
