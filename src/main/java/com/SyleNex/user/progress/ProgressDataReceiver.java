/*
 * Turns a broadcast into one synchronous server call on a worker thread. onReceive takes the
 * application context and a PendingResult from goAsync. The thread then builds the email and
 * progressData parameters from UserEarning and UserProgressData, and finishing the result ends the
 * broadcast.
 */
package com.SyleNex.user.progress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.util.ArrayList;

/**
 * Answers the server's "SendUserData" push (forwarded by CAFirebaseMessagingService): sends the
 * user's course progress with the sendUserData action, off the main thread.
 */
public class ProgressDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        // goAsync keeps the broadcast alive after onReceive returns, so the thread can finish the
        // upload; the result must be finished once.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When offline nothing is sent, and the push is dropped.
                    if (CAUtility.isConnectedToInternet(appContext)) {
                        UserProgressData progressData = UserProgressData.getInstance(appContext, Defaults.getInstance(appContext));
                        ArrayList<CAServerParameter> params = new ArrayList<>();
                        params.add(new CAServerParameter("email", UserEarning.getUserId(appContext)));
                        params.add(new CAServerParameter("progressData", progressData.getProgressData().toString()));
                        CAServerInterface.callPHPActionSync(appContext, CAServerInterface.PHP_ACTION_SAVE_USER_DATA, params);
                    }
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                } finally {
                    // In finally, so errors and the offline case also release the broadcast.
                    result.finish();
                }
            }
        }).start();
    }
}
