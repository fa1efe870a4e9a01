/*
 * Tests the helpline chat under Robolectric. One test sends a message through CAChatWithSupport
 * and waits for the reply that a refresh fetches from the StandInServer. Others check the offline
 * thematic job, the CAChatWithSupportLauncher brand banner built from saved ad data, and a
 * permission result with empty arrays. The rest exercise CAChatSyncer.mergeServerChats
 * de-duplication, the stored fallback chat and HelplineData's category fallback directly.
 * Background loading is awaited with up to 100 rounds of 50 ms sleeps and main-looper idles, and
 * built activities are driven through pause, stop and destroy at the end.
 */
package com.SyleNex.chat.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** The helpline chat with the English teacher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HelplineChatTest {
    /**
     * This is the user's own address; the merge tests use it as the sender of records that echo
     * the user's messages, so those records are told apart from support's replies.
     */
    private static final String EMAIL = "parent.one@mail.example";

    @Test
    public void messageIsSentStoredShownAndAnswered() throws Exception {
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        // The handle is kept so the test can read the calls the server recorded and its data
        // files.
        StandInServer server = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", EMAIL);
        HelplineCategory category = new HelplineCategory();
        // The category name "regular" is also the key under which the server's data file holds the
        // reply read below.
        category.categoryName = "regular";
        category.categoryTitle = "English teacher";
        ActivityController<CAChatWithSupport> controller = Robolectric.buildActivity(CAChatWithSupport.class,
                new Intent(app, CAChatWithSupport.class).putExtra("category", category).putExtra("circleColor", "ca_green")).setup();
        CAChatWithSupport screen = controller.get();
        CAChatGeneral chat = CAChatGeneral.getChatFragment();
        // chatMessageList stays null until the stored chat has loaded off the main thread.
        for (int i = 0; i < 100 && chat.chatMessageList == null; i++) { // the stored chat loads in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Counting the calls first means any sent while the screen opened are not mistaken for the
        // message below.
        int before = server.calls("sendMessageToSupport").size();

        // A whitespace-only message is tried first: the assertions on the last message and on
        // exactly one more call show it was neither listed nor sent.
        chat.messageInput.setText("   ");
        chat.sendButton.performClick();
        chat.messageInput.setText("How do I say apple?");
        chat.sendButton.performClick();
        // The message shows in the list right away, before the server call has finished.
        assertEquals("How do I say apple?", chat.chatMessageList.getMessage(chat.chatMessageList.size() - 1).getMessage());
        for (int i = 0; i < 100 && server.calls("sendMessageToSupport").size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, server.calls("sendMessageToSupport").size());
        // lastCall returns the parameters of the most recent request to that action.
        assertEquals("How do I say apple?", server.lastCall("sendMessageToSupport").get("message"));

        screen.findViewById(R.id.refreshIcon).performClick();
        // The expected reply is read from the same data file the server answers from, so the text
        // is never repeated in the test.
        String reply = new JSONObject(server.data("chat-helpline.json")).getJSONObject("replies").getString("regular");
        boolean answered = false;
        for (int i = 0; i < 100 && !answered; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment is fetched again on each round, so the check follows whichever fragment
            // getChatFragment returns after the refresh.
            chat = CAChatGeneral.getChatFragment();
            int size = chat.chatMessageList.size();
            // The reply must come last and the question immediately before it, which also needs at
            // least two messages.
            answered = size > 1 && reply.equals(chat.chatMessageList.getMessage(size - 1).getMessage())
                    && "How do I say apple?".equals(chat.chatMessageList.getMessage(size - 2).getMessage());
        }
        assertTrue("the teacher's reply is shown", answered);
        controller.pause().stop().destroy();
    }

    /** Opening the chat online with the offline thematic flag below 2 queues the thematic download. */
    @Test
    public void chatOpenedWithOfflineThematicFlagQueuesItsDownload() throws Exception {
        Preferences.currentPrefs = null;
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", EMAIL);
        // The value 1 is below 2, the condition under which opening the chat online queues the
        // download.
        Preferences.put(app, "IS_OFFLINE_THEMATIC_SERVICE_ENABLED", 1);
        HelplineCategory category = new HelplineCategory();
        category.categoryName = "regular";
        category.categoryTitle = "English teacher";
        ActivityController<CAChatWithSupport> controller = Robolectric.buildActivity(CAChatWithSupport.class,
                new Intent(app, CAChatWithSupport.class).putExtra("category", category).putExtra("circleColor", "ca_green")).setup();
        // The queued download is seen as a pending job with id 1008 in the JobScheduler.
        assertTrue(app.getSystemService(android.app.job.JobScheduler.class).getPendingJob(1008) != null);
        controller.pause().stop().destroy();
    }

    /** The helpline splash's brand banner: a text block without alpha, or with a color name the app lacks, still shows. */
    @Test
    public void brandBannerTextWithoutAlphaOrKnownColorShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The id "7" selects the saved ad object whose name ends in the same id.
        Preferences.put(app, "LAUNCHER_BRANDING_SHOW_ID", "7");
        CAUtility.saveObject(app, new JSONObject().put("Text1", new JSONObject().put("text", "Talk to a teacher").put("color", "black"))
                .put("Text2", new JSONObject().put("text", "Every day").put("color", "no_such_color").put("alpha", "1")).toString(), "brandAdFile_7");
        CAChatWithSupportLauncher splash = Robolectric.buildActivity(CAChatWithSupportLauncher.class).setup().get();
        // The banner fills in asynchronously; the description becoming visible marks it as done.
        for (int i = 0; i < 100 && splash.descriptionView.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Talk to a teacher", splash.titleView.getText().toString());
        // With no alpha given, "black" comes out fully opaque.
        assertEquals(0xff000000, splash.titleView.getCurrentTextColor());
        // An unknown color name does not stop its text from showing.
        assertEquals("Every day", splash.descriptionView.getText().toString());
    }

    /** The helpline splash's brand banner image, from ad data without a color: the banner shows on the default background. */
    @Test
    public void brandBannerImageWithoutColorShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "LAUNCHER_BRANDING_SHOW_ID", "8");
        // The ad data holds only an image path, with no color for the background.
        CAUtility.saveObject(app, new JSONObject().put("imagePath", "https://learning.example/brand8.png").toString(), "brandAdFile_8");
        File image = new File(app.getFilesDir() + "brandImage/brandImage8.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A small 8x4 PNG is written to the file the splash loads for id 8, so the banner can
            // show without any download.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CAChatWithSupportLauncher splash = Robolectric.buildActivity(CAChatWithSupportLauncher.class).setup().get();
        for (int i = 0; i < 100 && splash.brandLayout.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.view.View.VISIBLE, splash.brandLayout.getVisibility());
    }

    /** A microphone request that is interrupted brings empty results: the chat stays open. */
    @Test
    public void interruptedMicrophoneRequestLeavesTheChatOpen() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", EMAIL);
        HelplineCategory category = new HelplineCategory();
        category.categoryName = "regular";
        category.categoryTitle = "English teacher";
        ActivityController<CAChatWithSupport> controller = Robolectric.buildActivity(CAChatWithSupport.class,
                new Intent(app, CAChatWithSupport.class).putExtra("category", category).putExtra("circleColor", "ca_green")).setup();
        // Empty permission and result arrays are what an interrupted request delivers.
        controller.get().onRequestPermissionsResult(CAChatWithSupport.REQUEST_CODE_ASK_PERMISSIONS, new String[0], new int[0]);
        assertTrue(!controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void historyMergingAddsOnlyNewRecords() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", EMAIL);
        // The cast picks the Context constructor overload; the list starts with the single
        // question added below.
        CAChatMessageList list = new CAChatMessageList((Context) null);
        // The third argument marks the message as a question; the answer in the next test passes
        // false.
        list.add(new CAChatMessage("Hello teacher", "", true, 1000L, true, false, ""));
        int before = list.size();
        // The records are the user's own echo differing only in case, the same support answer
        // twice, and a quiz-type record with no message text.
        JSONArray server = new JSONArray()
                .put(record("HELLO TEACHER", EMAIL))
                .put(record("Hello! How can I help?", "contact@company.example"))
                .put(record("Hello! How can I help?", "contact@company.example"))
                .put(new JSONObject().put("message_type", "yt_question_choose_4"));
        CAChatSyncer.mergeServerChats(app, server, list);
        // Only one record is added, so the case-different echo, the duplicate answer and the quiz
        // record are all skipped.
        assertEquals("only the teacher's answer is new, and only once", before + 1, list.size());
        CAChatMessage answer = list.getMessage(list.size() - 1);
        assertEquals("Hello! How can I help?", answer.getMessage());
        assertTrue("a message from the support is an answer, not a question", !answer.isQuestion());
    }

    @Test
    public void historyMergingKnowsAnAnswerWhoseNameWasFilledIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", EMAIL);
        // The first name set here is what the answer already in the list has in place of the
        // placeholder.
        Preferences.put(app, "USER_FIRSTNAME", "Asha");
        CAChatMessageList list = new CAChatMessageList((Context) null);
        list.add(new CAChatMessage("Well done Asha!", "", false, 1000L, true, false, ""));
        int before = list.size();
        // The record carries the "<name>" placeholder and matches the stored answer once the name
        // is filled in.
        CAChatSyncer.mergeServerChats(app, new JSONArray().put(record("Well done <name>!", "contact@company.example")), list);
        assertEquals("the answer already shown with the name filled in is not added again", before, list.size());
    }

    @Test
    public void historyMergingKeepsStoredChatsWhenARecordIsMalformed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A different address keeps these stored messages apart from those of the other tests.
        String email = "parent.two@mail.example";
        Preferences.put(app, "USER_EMAIL", email);
        CAChatMessageList list = new CAChatMessageList((Context) null);
        list.add(new CAChatMessage("Is it an apple?", "", true, 1000L, true, false, ""));
        JSONArray server = new JSONArray()
                .put(record("Hello! How can I help?", "contact@company.example").put("message_type", "question_choose_4")
                        .put("question", "Which is a fruit?").put("options", "apple, chair").put("correct_index", 0));
        CAChatSyncer.mergeServerChats(app, server, list);
        // The loop below guards against a null result and searches each stored message's JSON text
        // for the question.
        JSONArray stored = HelplineData.getAllMessages(email);
        boolean kept = false;
        for (int i = 0; stored != null && i < stored.length(); i++) {
            kept |= stored.getJSONObject(i).toString().contains("Is it an apple?");
        }
        assertTrue("the stored question survives a record that can't be read", kept);
    }

    @Test
    public void fallbackChatIsStoredAsMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "USER_EMAIL", "parent.three@mail.example");
        // The fallback chat is written to storage, and a second list built from the same context
        // reads it back.
        new CAChatMessageList(app).createFallbackChat();
        CAChatMessageList reloaded = new CAChatMessageList(app);
        // The date header sits at index 0, so the question is at 1 and the answer at 2.
        assertEquals("a date header and the two default messages", 3, reloaded.size());
        assertEquals(app.getString(R.string.default_support_chat_question), reloaded.getMessage(1).getMessage());
        assertEquals(app.getString(R.string.default_support_chat_answer), reloaded.getMessage(2).getMessage());
    }

    @Test
    public void aMessageWithAnEmptyCategoryIsListedAndReadUnderItsType() throws Exception {
        DatabaseInterface.databaseHandler = null;
        // The "message_category" is empty, and the message also carries the type "regular".
        HelplineData.storeChatMessage(new JSONObject().put("id", "m1").put("type", "regular")
                .put("message_category", "").put("message", "Hello").put("time", 1000L), EMAIL);
        // A message with an empty category is listed under its type.
        assertEquals("regular", HelplineData.getAllMessagesForList(EMAIL).get(0).categoryName);
        // Marking read by that listed name reaches the message, and its unread count drops to 0.
        HelplineData.updateMessageStatusRead(EMAIL, HelplineData.getAllMessagesForList(EMAIL).get(0).categoryName);
        assertEquals(0, HelplineData.getAllMessagesForList(EMAIL).get(0).unreadCount);
    }

    /**
     * Builds one server history record of type "regular" with a text, a sender and a creation
     * time.
     */
    private static JSONObject record(String text, String sender) throws Exception {
        return new JSONObject().put("message_type", "regular").put("message", text).put("sender_email_id", sender)
                .put("created_at", "2026-01-02 10:00:00");
    }
}
