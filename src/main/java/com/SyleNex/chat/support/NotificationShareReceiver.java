/*
 * Shares a notification's message, with an image when one exists on disk, straight to one fixed
 * messaging app. If that app cannot be started, it shows a toast instead. It reports the share
 * only after the activity launch succeeds.
 */
package com.SyleNex.chat.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import java.io.File;

import unnamed.CommonHelpers;

public class NotificationShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String message=intent.getStringExtra("message");
            String imagePath=intent.getStringExtra("imagePath");
            String messageId=intent.getStringExtra("messageId");
            String categoryName=intent.getStringExtra("category");

            Intent share = new Intent(Intent.ACTION_SEND);

            Log.i("NotificationShare", "message= "+message);
            Log.i("NotificationShare", "imagePath= "+imagePath);
            Log.i("NotificationShare", "messageId= "+messageId);
            Log.i("NotificationShare", "categoryName= "+categoryName);

            if (CAUtility.isValidString(imagePath) && CommonHelpers.fileExists(imagePath)) {
                Log.i("NotificationShare", "file exists imagePath= "+imagePath);
                // The file is exposed through a FileProvider whose authority is the app's package
                // name, so the receiving app can read it.
                share.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context,
                                context.getPackageName(),
                                new File(imagePath)));
                share.setType("image/*");
            } else {
                share.setType("text/plain");
            }
            // Fixing the package sends the share to that app only, with no chooser.
            share.setPackage("com.whatsapp");
            // Put the message to share
            share.putExtra(Intent.EXTRA_TEXT, message);
            try {
                // A receiver has no activity task, so starting an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(share);
                CAUtility.sendSharedEvent(context, "whatsApp", messageId, categoryName);
				// Closing system dialogs collapses the notification shade, so the launched app is
				// visible.
				context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception e) {
                CAUtility.showToast(context.getString(R.string.no_whatsapp_client));
            }
        }
    }
}
