/*
 * Reacts to a broadcast, from the system or from the job services, by starting the app's
 * background sync work when the device is online. With a connection, it enqueues the sync, premium
 * upload, feedback, icon download and analytics work. It queues the pre-login sync and the
 * time-zone update only when their stored values say they are pending, retries a pending profile
 * image upload on its own thread, and starts pull notifications unless they are disabled. Online
 * or not, it ends by asking NotificationAlarmManager for the thematic notification.
 */
package com.SyleNex.common.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.chat.premium.CAChatPremiumMessageHandler;
import com.SyleNex.chat.premium.CAChatPremiumUploader;
import com.SyleNex.chat.support.NotificationAlarmManager;
import com.SyleNex.chat.support.PullNotificationService;
import com.SyleNex.chat.support.ThematicNotificationIconDownloader;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.SyncService.DoBeforeLoginService;
import com.SyleNex.location.SendTimeZoneService;
import com.SyleNex.settings.defaults.Defaults;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CommonHelpers;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    public ConnectivityChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When offline, every enqueue below is skipped and only the thematic notification call at
        // the end runs.
        boolean isConnected = CAUtility.isConnectedToInternet(context);
        if (isConnected) {
            SyncService.enqueueWork(context, new Intent());

            CAChatPremiumUploader.enqueueWork(context, new Intent());

            //Send logged feedback
            Intent feedbackUpIntent = new Intent(context, CAChatPremiumMessageHandler.class);
            feedbackUpIntent.putExtra("ACTION", "SEND_FEEDBACK");
            CAChatPremiumMessageHandler.enqueueWork(context, feedbackUpIntent);
            ThematicNotificationIconDownloader.enqueueWork(context, new Intent(context, ThematicNotificationIconDownloader.class));

            CAAnalyticsUtility.startServiceForAnalyticsEvents(context);
            Log.d("ExtraAnalytics", "startServiceForSyncingUserProperties 2 ");
            CAAnalyticsUtility.startServiceForSyncingUserProperties(context);
            // DO_BEFORE_LOGIN_SYNCED defaults to false, so the pre-login sync is queued on every
            // connection until something stores true.
            boolean doBeforeLoginSyncedDone = Preferences.get(context, "DO_BEFORE_LOGIN_SYNCED", false);
            if(!doBeforeLoginSyncedDone){
                DoBeforeLoginService.enqueueWork(context, new Intent());
            }

            String timezone = Preferences.get(context, "TIMEZONE_UPDATED", "NA");
            CommonHelpers.logDebugTwoStrings("4: ", timezone, "TZOne");
            try {
                // The time zone is sent again when none was stored ("NA" or null) or when the
                // device's current zone display name in Locale.US differs from the stored value.
                // The stored value is compared as a display name, not as a zone id.
                if (timezone == null || timezone.equals("NA") || !TimeZone.getDefault().getDisplayName(Locale.US).equals(timezone)) {
                    SendTimeZoneService.enqueueWork(context, new Intent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int organizationId = Defaults.getInstance(context).organizationId;
            // The flag defaults to true, so an upload is attempted only after something stores
            // false.
            boolean isImageUploaded = Preferences.get(context, "IS_USER_IMAGE_UPLOADED", true);
            if (isImageUploaded == false) {
                // "-1" marks that no image path was saved. In that case the flag is reset to true,
                // so later broadcasts stop checking.
                final String imagePath = Preferences.get(context, "USER_IMAGE_SAVE_PATH", "-1");
                final float density = context.getResources().getDisplayMetrics().density;
                if(!"-1".equals(imagePath)) {
                    // Density is read here on the receiver's thread and passed to the upload as a
                    // string, together with the image path.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean imageUploaded = CAServerInterface.uploadProfileImage(imagePath, String.valueOf(density));
                            if (imageUploaded) {
                                // The application context is used because the receiver's context
                                // is only valid during onReceive.
                                Preferences.put(CAApplication.getApplication(), "IS_USER_IMAGE_UPLOADED", true);
                                Preferences.put(CAApplication.getApplication(), "USER_IMAGE_SAVE_PATH", "-1");
                                try {
                                    // The local file is deleted only after a successful upload. A
                                    // failed upload leaves both preferences unchanged, so the next
                                    // connection retries.
                                    File f = new File(imagePath);
                                    f.delete();
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                else
                {
                    Preferences.put(context, "IS_USER_IMAGE_UPLOADED", true);
                }
            }

            // Stored as the string "true", not as a boolean. Any other value disables pull
            // notifications.
            String pull_notification = Preferences.get(context, "IS_PULL_NOTIFICATION_ENABLE", "true");
            if(pull_notification.equals("true"))
            {
                Intent pullNotificationIntent = new Intent(context, PullNotificationService.class);
                PullNotificationService.enqueueWork(context, pullNotificationIntent);
            }
        }

        Log.i("ThematicService", "thematicNotification connectivitychangeslistener");
        // Runs whether or not the device is online.
        NotificationAlarmManager.thematicNotification(context);

    }
}
