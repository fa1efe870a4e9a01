package com.SyleNex.helloenglish.SyncService;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.login.RegistrationBroadcast;

/**
 * The work that is done for a user who has not logged in yet: the device's messaging token is
 * registered with the server under the pre-login user (RegistrationBroadcast hands it to
 * RegistrationService, which sets GCM_BEFORE_LOGIN_COMPLETED when the server accepts it). The
 * launcher and the connectivity receiver queue this job until DO_BEFORE_LOGIN_SYNCED is set, which
 * happens once that registration has been accepted.
 */
public class DoBeforeLoginService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1032;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DoBeforeLoginService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();
        if (Preferences.get(context, "GCM_BEFORE_LOGIN_COMPLETED", false)) {
            Preferences.put(context, "DO_BEFORE_LOGIN_SYNCED", true);
            return;
        }
        if (CAUtility.isConnectedToInternet(context)) {
            sendBroadcast(new Intent(context, RegistrationBroadcast.class).putExtra("CallFrom", "DoBeforeLoginService"));
        }
    }
}
