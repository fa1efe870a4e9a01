/*
 * Exercises push handling in CAFirebaseMessagingService and NotificationIconDownloader.
 * onMessageReceived chooses from the message's data which job to enqueue, and the EnqueuedWork
 * shadow keeps those jobs, which tests count with of() or execute with run().
 * NotificationIconDownloader's onHandleWork is called directly, and the notification with id 2000
 * is inspected for its content intent and picture. setUp starts StandInServer, clears the recorded
 * work, stores a USER_EMAIL and creates a fresh service for each test.
 */
package com.SyleNex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.SyleNex.chat.premium.CAChatPremiumMessageHandler;
import com.SyleNex.chat.support.CAChatNotificationService;
import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.chat.support.NotificationIconDownloader;
import com.SyleNex.common.preferences.PreferenceService;
import com.SyleNex.common.preferences.Preferences;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.StandInServer;

/** A push message delivered to the app is routed by its type and shows its notification. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = EnqueuedWork.class)
public class CAFirebaseMessagingServiceTest {
    private Context app;
    private CAFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Clearing the recorded work keeps the counts per test; otherwise jobs enqueued by an
        // earlier test would add to the sizes of().
        EnqueuedWork.reset();
        app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", "parent.two@mail.example");
        service = Robolectric.setupService(CAFirebaseMessagingService.class);
    }

    @Test
    public void deliveredMessageShowsItsNotification() throws Exception {
        // The payload is JSON carried as a string in the "message" data field; its keys are read
        // by the service as they stand.
        String message = new JSONObject().put("t", "regular").put("ct", "regular").put("msg", "Great work today!")
                .put("nt", "Your English teacher wrote").put("nm", "Great work today!").toString();
        service.onMessageReceived(new RemoteMessage.Builder("helpline@fcm.example").addData("id", "9001")
                .addData("message", message).build());
        // run executes the CAChatNotificationService job this push enqueued and returns how many
        // ran; idling the main looper then runs anything that job posted to the main thread.
        assertEquals(1, EnqueuedWork.run(CAChatNotificationService.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // EXTRA_TEXT may be a styled CharSequence, so it is turned into a String before the
        // contains check.
        assertTrue(String.valueOf(posted.get(0).extras.get(Notification.EXTRA_TEXT)).contains("Great work today!"));
    }

    /** Two helpline pushes run back to back: each one's notification, up when its job ends, opens its own link or chat. */
    @Test
    public void backToBackPushesEachNotifyWithTheirOwnLink() throws Exception {
        NotificationIconDownloader downloader = Robolectric.buildService(NotificationIconDownloader.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        downloader.onHandleWork(new Intent().putExtra(NotificationIconDownloader.EXTRA_MESSAGE_ID, "11").putExtra(NotificationIconDownloader.EXTRA_TITLE, "New class")
                .putExtra(NotificationIconDownloader.EXTRA_PUSH_MESSAGE, new JSONObject().put("launchType", "1").put("deepLink", "https://learning.example/helpline").toString()));
        // This is read right after onHandleWork returns, with no idling, so the notification must
        // have been posted inside the job itself.
        Notification posted = shadowOf(nm).getNotification(2000);
        assertTrue("posted by the end of its job, before the next push's job can start", posted != null);
        // getSavedIntents returns the intents wrapped by the PendingIntent; the last one in the
        // array carries the deep link in its "url" extra.
        Intent[] first = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals("https://learning.example/helpline", first[first.length - 1].getStringExtra("url"));
        // The second push has an empty JSON message and replaces notification 2000; after the
        // looper idles, its intent must carry this push's id 12 as a long under "Id".
        downloader.onHandleWork(new Intent().putExtra(NotificationIconDownloader.EXTRA_MESSAGE_ID, "12").putExtra(NotificationIconDownloader.EXTRA_TITLE, "Well done")
                .putExtra(NotificationIconDownloader.EXTRA_PUSH_MESSAGE, "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent[] second = shadowOf(shadowOf(nm).getNotification(2000).contentIntent).getSavedIntents();
        assertEquals(12L, second[second.length - 1].getLongExtra("Id", 0));
    }

    /** A push with a big picture, then one without: the second notification shows no picture of the first. */
    @Test
    public void aPushWithoutBigPictureShowsNoneOfThePushBefore() throws Exception {
        NotificationIconDownloader downloader = Robolectric.buildService(NotificationIconDownloader.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The picture is written under getFilesDir plus SAVE_PATH with the file name that the
        // first push gives in "nbi".
        File picture = new File(app.getFilesDir() + NotificationIconDownloader.SAVE_PATH + "class.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        downloader.onHandleWork(new Intent().putExtra(NotificationIconDownloader.EXTRA_MESSAGE_ID, "21").putExtra(NotificationIconDownloader.EXTRA_TITLE, "New class")
                .putExtra(NotificationIconDownloader.EXTRA_PUSH_MESSAGE, new JSONObject().put("nbi", "class.png").toString()));
        assertTrue(shadowOf(nm).getNotification(2000).extras.containsKey(Notification.EXTRA_PICTURE));
        downloader.onHandleWork(new Intent().putExtra(NotificationIconDownloader.EXTRA_MESSAGE_ID, "22").putExtra(NotificationIconDownloader.EXTRA_TITLE, "Well done")
                .putExtra(NotificationIconDownloader.EXTRA_PUSH_MESSAGE, "{}"));
        // The second notification reuses id 2000 and must have no EXTRA_PICTURE; a picture carried
        // over from the first push would fail this check.
        assertTrue(!shadowOf(nm).getNotification(2000).extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messagesAreRoutedByTheirType() throws Exception {
        deliver("type", "pref_change", "KIDS_NAME", "Asha");
        deliver("type", "chat_premium", "id", "12", "data", "{}");
        deliver("type", "friends");
        // pref_change enqueues one PreferenceService job and chat_premium one
        // CAChatPremiumMessageHandler job; "friends" adds to none of the three counts checked.
        assertEquals(1, EnqueuedWork.of(PreferenceService.class).size());
        assertEquals(1, EnqueuedWork.of(CAChatPremiumMessageHandler.class).size());
        assertEquals("typed messages post no chat notification", 0, EnqueuedWork.of(CAChatNotificationService.class).size());

        // A message with an id and a message but no type enqueues a chat notification job only
        // while IS_BROADCAST_NOTIFICATION_ENABLED is true.
        Preferences.put(app, "IS_BROADCAST_NOTIFICATION_ENABLED", false);
        deliver("id", "9002", "message", "{}");
        assertEquals("broadcasts turned off", 0, EnqueuedWork.of(CAChatNotificationService.class).size());
        Preferences.put(app, "IS_BROADCAST_NOTIFICATION_ENABLED", true);
        deliver("id", "9003", "message", "{}");
        assertEquals(1, EnqueuedWork.of(CAChatNotificationService.class).size());
    }

    /**
     * Takes keys and values alternately; an odd number of arguments would throw at pairs[i + 1].
     */
    private void deliver(String... pairs) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("helpline@fcm.example");
        for (int i = 0; i < pairs.length; i += 2) builder.addData(pairs[i], pairs[i + 1]);
        service.onMessageReceived(builder.build());
    }
}
