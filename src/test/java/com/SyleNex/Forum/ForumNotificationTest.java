/*
 * Drives a forum push from start to finish under Robolectric. push builds an answered-type JSON
 * message and hands it to CAFirebaseMessagingService.onMessageReceived as a forum_questions data
 * message. It then runs the work queued for ForumNotificationService through the EnqueuedWork
 * shadow and returns every notification the NotificationManager shadow holds. signedIn clears
 * cached preferences and queued work before each test, so no earlier test's state carries over.
 * One test reads the notification's last saved intent and the forum log entry keyed by recordId.
 * The other mutes the new-answer type first and expects no notification but still a log entry.
 */
package com.SyleNex.Forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.gcm.CAFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helloenglish.kids.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A forum push (another parent answered the user's question) reaches the messaging
 * service, which hands it to ForumNotificationService: the entry goes into the forum log and the
 * notification opens the question; a type muted in ForumSetting posts none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class ForumNotificationTest {
    @Before
    public void signedIn() {
        // Dropping the cached preferences makes the next read go back to the store, so a value
        // cached by an earlier test cannot survive into this one.
        Preferences.currentPrefs = null;
        // Clears work queued by earlier tests, so EnqueuedWork.run below only runs what this
        // test's push queued.
        EnqueuedWork.reset();
        Preferences.put(RuntimeEnvironment.getApplication(), "DEFAULT_EMAIL", "sam@mail.example");
    }

    @Test
    public void answerPushIsLoggedAndOpensTheQuestion() throws Exception {
        List<Notification> posted = push("101");
        assertEquals(1, posted.size());
        // A pending intent can carry a stack of intents; the last saved one is the screen shown on
        // top, so that is the one checked.
        Intent[] opens = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent question = opens[opens.length - 1];
        assertEquals(ForumQuestionDetailsFragmentActivity.class.getName(), question.getComponent().getClassName());
        // The id checked is the questionId that push put into the message.
        assertEquals("3", question.getStringExtra("QuestionId"));
        // The log description is built from the message's name and questionText fields, with the
        // question text in quotes.
        assertEquals("riya answered your question \"What is the past tense of go?\"", ForumLogDB.get("101").description);
    }

    @Test
    public void mutedTypePostsNoNotification() throws Exception {
        // One click flips the new-answer toggle off, so the answered type is muted before the push
        // arrives.
        Robolectric.buildActivity(ForumSetting.class).setup().get()
                .findViewById(R.id.forum_setting_new_answer_posted_toggle).performClick();
        assertEquals(0, push("102").size());
        // The entry is still logged under its recordId even though no notification was posted.
        assertEquals("answered", ForumLogDB.get("102").type);
    }

    /**
     * Each test passes its own recordId so that its log entry can be looked up on its own.
     */
    private List<Notification> push(String recordId) throws Exception {
        String message = new JSONObject().put("type", "answered").put("questionId", "3").put("answerId", "4")
                .put("name", "riya").put("questionText", "What is the past tense of go?").put("recordId", recordId)
                .put("time", "2026-01-05 09:30:00").put("title", "New answer").toString();
        // The outer data type routes the message to the forum handler, and the inner JSON travels
        // as a string under the message key.
        Robolectric.setupService(CAFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("forum@fcm.example")
                .addData("type", "forum_questions").addData("message", message).build());
        // The messaging service only queues work; running it here is what posts the notification
        // and writes the log entry.
        EnqueuedWork.run(ForumNotificationService.class);
        // Returns all notifications posted so far, so the count is read right after a single push.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
