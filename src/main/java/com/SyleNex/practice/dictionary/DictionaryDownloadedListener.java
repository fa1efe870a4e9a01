/*
 * Does all its work on a new thread while goAsync keeps the broadcast pending, and finishes it in
 * a finally block. The intent extras carry everything used: the zip path, the target folder, and
 * the notification's title, text and tap intent. The steps run in a fixed order: unzip, completion
 * broadcast, channel, notification. A failure in any step skips the rest.
 */
package com.SyleNex.practice.dictionary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.download.DictionaryDownloadService;
import com.helloenglish.kids.R;

/**
 * Finishes a dictionary download that completed after the Dictionary screen went away: unzips the
 * dictionary zip (ZIP_FILE_PATH) into its folder (WHERE_TO_UNZIP), tells an open Dictionary that
 * the download is complete, and posts the notification the screen prepared, which reopens the app.
 */
public class DictionaryDownloadedListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // goAsync lets the work outlive onReceive; finish must then be called, which the finally
        // block does on every path.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unzipping comes first so that a Dictionary told of completion finds the
                    // files already in place.
                    new FileUnzipper(intent.getStringExtra("ZIP_FILE_PATH"), intent.getStringExtra("WHERE_TO_UNZIP"), false).unzip();
                    // setPackage keeps the broadcast inside this app.
                    context.sendBroadcast(new Intent(DictionaryDownloadService.DICTIONARY_DOWNLOAD_COMPLETED).setPackage(context.getPackageName()));
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification channels exist only from API 26; on older versions the channel
                    // id given to the builder is ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = CAUtility.notificationChannel("Other", "Other", "Hello english helpline");
                        manager.createNotificationChannel(channel);
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Other")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(intent.getStringExtra("NOTIFICATION_TITLE"))
                            .setContentText(intent.getStringExtra("NOTIFICATION_MESSAGE"))
                            .setContentIntent((PendingIntent) intent.getParcelableExtra("NOTIFICATION_INTENT"))
                            .setAutoCancel(true);
                    // With a fixed tag and id 0, a later download replaces this notification
                    // instead of adding another.
                    manager.notify("dictionaryDownloaded", 0, builder.build());
                } catch (Throwable e) {
                    // Any failure, such as a broken zip, also drops the completion broadcast and
                    // the notification; the trace is printed only in debug mode.
                    if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                } finally {
                    // In finally, so the pending broadcast is released even after a failure.
                    result.finish();
                }
            }
        }).start();
    }
}
