/*
 * Runs as a queued background job that extracts a zip file into a directory named in the intent.
 * On success it can post a notification that opens a caller-supplied PendingIntent. Callers queue
 * work through enqueueWork with EXTRA_ZIP_FILE and EXTRA_UNZIP_LOCATION set. The title and message
 * extras are read only when EXTRA_NOTIFICATION_INTENT is present.
 */
package com.SyleNex.common.unzip;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class FileUnzipperService extends JobIntentService {
    /**
     * A fixed id makes each completion notification replace the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 6458;
    public static final String EXTRA_ZIP_FILE = "ZIP_FILE_PATH";
    public static final String EXTRA_UNZIP_LOCATION = "WHERE_TO_UNZIP";
    public static final String EXTRA_NOTIFICATION_INTENT = "NOTIFICATION_INTENT";
    public static final String EXTRA_NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String EXTRA_NOTIFICATION_MSG = "NOTIFICATION_MESSAGE";

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs the same job id on every enqueue for one service class; 1031 is
        // that id here.
        enqueueWork(context, FileUnzipperService.class, 1031, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Both required extras must be present, and below they must also be non-empty; otherwise
        // the job stops without extracting.
        if(intent == null || !(intent.hasExtra(EXTRA_ZIP_FILE) && intent.hasExtra(EXTRA_UNZIP_LOCATION))) {
            stopSelf();
            return;
        }
        String zipFilePath = intent.getStringExtra(EXTRA_ZIP_FILE);
        String unzipLocation = intent.getStringExtra(EXTRA_UNZIP_LOCATION);
        if(zipFilePath == null || zipFilePath.isEmpty() || unzipLocation == null || unzipLocation.isEmpty()) {
            stopSelf();
            return;
        }

//        unzip the input file and put the contents in the location
        FileUnzipper fileUnzipper = new FileUnzipper(zipFilePath, unzipLocation, true);
        // When extraction fails the job ends without posting the notification.
        if(!fileUnzipper.unzip()) {
            stopSelf();
            return;
        }


//        if needed notify about unzip completion
        if(intent.hasExtra(EXTRA_NOTIFICATION_INTENT)) {
            PendingIntent notificationIntent = intent.getParcelableExtra(EXTRA_NOTIFICATION_INTENT);
            String notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
            String notificationMsg = intent.getStringExtra(EXTRA_NOTIFICATION_MSG);
            // A missing or empty title falls back to the app name; a missing message becomes empty
            // text.
            if(notificationTitle == null || notificationTitle.isEmpty())
                notificationTitle = getString(R.string.app_name_final);
            if(notificationMsg == null)
                notificationMsg = "";

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);

            // Tapping fires the supplied PendingIntent, and auto-cancel then removes the
            // notification.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "Helpline")
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationMsg)
                            .setColor(ContextCompat.getColor(this,R.color.ca_red_darker_10))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setLargeIcon(bitmap)
                            .setContentIntent(notificationIntent)
                            .setLights(Color.GREEN, 1000, 1000)
                            .setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O, a notification needs a channel; the builder's "Helpline" id must
            // match the channel created here, and re-creating an existing channel changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = CAUtility.notificationChannel("Helpline",
                        "Helpline", "Helpline");
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        stopSelf();
    }
}
