/*
 * Runs as queued background work that, for each item, logs the homework bonus total for the
 * previous day from the database and then posts a fixed homework-ready notification. Work enters
 * through the static enqueueWork. showNotification builds the notification on the "Helpline"
 * channel, with a raw-resource sound and a tap action that opens NewMainActivity. It creates the
 * channel first on Oreo and later, and posts under NOTIFICATION_ID.
 */
package com.SyleNex.settings.reminder;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Calendar;

/*
 * Notifies that the homework is ready
 */
public class HomeWorkReadyNudgeService extends JobIntentService {
    public static final int NOTIFICATION_ID = 438976427;
    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs the same job id for every enqueue of a given service class, so
        // 1011 must stay fixed for this class.
        enqueueWork(context, HomeWorkReadyNudgeService.class, 1011, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Log.d("TestAlarm", "Inside onHandleIntent of the ready service");
        Calendar expectedExpireDate = Calendar.getInstance();
        // Calendar.add rolls across month and year edges, so on the first of a month this gives
        // the last day of the previous month.
        expectedExpireDate.add(Calendar.DATE, -1);
        Log.d("TestAlarm", "Inside totalBonusEarningsFromPreviousDay the calende date is " + expectedExpireDate.toString());
        Log.d("TestAlarm", "Inside onHandleIntent of the ready service-- total is "+ ( new DatabaseInterface(this)).getHomeWorkBonusUserEarning(UserEarning.getUserId(getApplicationContext()), expectedExpireDate, Defaults.getInstance(getBaseContext()).fromLanguageId.intValue(), Defaults.getInstance(getBaseContext()).toLanguageId.intValue()));

        showNotification();
    }

    @SuppressLint("InlinedApi")
    public void showNotification() {

        Log.d("NudgeTest", "Inside showNotifcatuion");
        NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getBaseContext(), NewMainActivity.class);
        String notificationMessage = getBaseContext().getResources().getString(R.string.homework_ready_message);

        Log.d("Ready", "NewHomeWorkNudge shoNotificaoin message is"+ notificationMessage);

        // CLEAR_TOP with SINGLE_TOP reuses an existing NewMainActivity in the task, clearing
        // activities above it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0);

        Bitmap notificatioIcon = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_launcher);

        // The channel id "Helpline" must match the channel created below for the notification to
        // show on Oreo and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(), "Helpline");

        notificationBuilder.setContentTitle("HOMEWORK")
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(this, R.color.ca_red_darker_10))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(notificatioIcon)
                .setContentIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //Priority for Heads-up notification
            // Only works in android versions below Oreo
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // Tapping the notification dismisses it.
        notificationBuilder.setAutoCancel(true);
        Uri myUri = Uri.parse("android.resource://" + getBaseContext().getPackageName() + "/" +  R.raw.knock_knock);
        notificationBuilder.setSound(myUri);
        // From Oreo on, the channel's settings govern sound and importance, and creating a channel
        // whose id already exists leaves its user settings unchanged, so repeated calls are
        // harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            notificationChannel = CAUtility.notificationChannel("Helpline", "Helpline", "Helpline");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with the fixed NOTIFICATION_ID replaces any earlier homework-ready notification
        // instead of adding another.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

}
