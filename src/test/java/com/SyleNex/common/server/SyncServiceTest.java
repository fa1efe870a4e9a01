/*
 * Tests SyncService's queue of unsynced request URLs. queue() adds one request through
 * updateUnsyncedUrls, onHandleWork replays the queue against the StandInServer, and server.on
 * scripts the replies that decide whether a request stays or is dropped. It also covers
 * WordLearntSyncService merging a kid's local word counts with the server's, and
 * CAServerInterface.buildUrl for each back end. setUp clears the cached preferences and starts the
 * server before each test.
 */
package com.SyleNex.common.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.SyncService.WordLearntSyncService;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** The background sync pass: queued requests are replayed, and the server's reply decides their fate. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        Preferences.currentPrefs = null;
        server = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Each queued request carries one parameter with a space and an ampersand, so the tests can
     * check that encoding survives the round trip.
     */
    private String queue(String action) throws Exception {
        ArrayList<CAServerParameter> params = new ArrayList<>(Arrays.asList(new CAServerParameter("note", "a b&c")));
        JSONArray queued = SyncService.updateUnsyncedUrls(context, CAServerInterface.PHP_SERVER_PATH, action, params, false);
        // The new URL is the last entry of the returned queue.
        return queued.getString(queued.length() - 1);
    }

    @Test
    public void syncPassDeliversQueuedRequestsAndEmptiesTheQueue() throws Exception {
        queue("saveActivityLinkClick");
        Robolectric.buildService(SyncService.class).create().get().onHandleWork(new Intent());
        // The server receives the parameter decoded back to its original text.
        assertEquals("a b&c", server.lastCall("saveActivityLinkClick").get("note"));
        assertEquals(0, SyncService.getUnsyncedUrls(context).length());
    }

    @Test
    public void retryableErrorKeepsTheRequestAndPermanentErrorDropsIt() throws Exception {
        // An "errorCode" reply is the retryable case, and an "Invalid user" error is the permanent
        // one.
        server.on("syncTestRetry", params -> "{\"errorCode\":1}");
        server.on("syncTestInvalid", params -> "{\"error\":\"Invalid user\"}");
        String retry = queue("syncTestRetry");
        queue("syncTestInvalid");
        Robolectric.buildService(SyncService.class).create().get().onHandleWork(new Intent());
        JSONArray left = SyncService.getUnsyncedUrls(context);
        assertEquals(1, left.length());
        // The request that survives is the retryable one, left unchanged.
        assertEquals(retry, left.getString(0));
    }

    @Test
    public void aDeliveredRequestQueuedTwiceLeavesNoCopyToResend() throws Exception {
        String url = queue("saveActivityLinkClick");
        queue("saveActivityLinkClick");
        // Marking the URL delivered removes both identical copies, so nothing is left to resend.
        assertEquals(0, SyncService.updateUnsyncedUrls(context, url, true).length());
        assertEquals(0, SyncService.getUnsyncedUrls(context).length());
    }

    @Test
    public void theFirstWordDownloadAddsTheKidsOwnCountsOnce() throws Exception {
        DatabaseInterface.databaseHandler = null;
        Preferences.put(context, "KIDS_SELECTED_KID_CODE", "kid2");
        Preferences.put(context, "KIDS_SELECTED_KID_LEVEL", "ukg");
        // The kid got "cat" right twice on this device; the server already holds 3 right answers.
        WordsLearnt local = new WordsLearnt();
        local.word = "cat";
        local.kidId = "kid2";
        local.type = "word";
        // The local right count is 2; the scripted server reply below holds 3 for the same word
        // and kid.
        local.rightCount = 2;
        WordsLearnt.addWord(local);
        server.on("getKidsWordData", params -> "{\"success\":[{\"word\":\"cat\",\"kidId\":\"kid2\",\"level\":\"ukg\","
                + "\"rightCount\":3,\"wrongCount\":0,\"halfLife\":8,\"type\":\"word\",\"seenCount\":3,\"lastSeen\":0,"
                + "\"lastSeenTime\":\"2026-12-01 10:00:00\",\"rRightCount\":0,\"rWrongCount\":0,\"rLastSeen\":\"\","
                + "\"wRightCount\":0,\"wWrongCount\":0,\"wLastSeen\":\"\",\"lRightCount\":0,\"lWrongCount\":0,\"lLastSeen\":\"\","
                + "\"sRightCount\":0,\"sWrongCount\":0,\"sLastSeen\":\"\",\"OIRightCount\":0,\"OIWrongCount\":0,\"OILastSeen\":\"\","
                + "\"gRightCount\":0,\"gWrongCount\":0,\"gLastSeen\":\"\"}]}");
        Robolectric.buildService(WordLearntSyncService.class).create().get().syncWordsLearnt();
        ArrayList<WordsLearnt> words = WordsLearnt.getAll();
        assertEquals(1, words.size());
        // 2 local plus 3 from the server gives 5, stored in a single row rather than two.
        assertEquals(5, words.get(0).rightCount);
    }

    @Test
    public void urlsAreBuiltOnlyForTheTwoKnownBackEnds() {
        // An unsupported back end gets no URL at all.
        assertNull(CAServerInterface.buildUrl(CAServerInterface.HE_SERVER_PATH, "getQuestions", new ArrayList<>()));
        String url = CAServerInterface.buildUrl(CAServerInterface.NEW_SERVER_PATH, "saveUserTimezoneData",
                new ArrayList<>(Arrays.asList(new CAServerParameter("k", "a b&c"))));
        // Spaces are encoded as "+" and "&" as "%26" before the common parameters are appended.
        assertTrue(url, url.startsWith("https://api.example/saveUserTimezoneData.action?k=a+b%26c&"));
        assertTrue(url, url.contains("os=kids") && url.contains("User_App_Version=1"));
        // For the PHP path the action becomes a "function" parameter, and null parameters leave
        // only that parameter and a trailing "&".
        assertEquals(CAServerInterface.PHP_SERVER_PATH + "?function=x&",
                CAServerInterface.buildUrl(CAServerInterface.PHP_SERVER_PATH, "x", null));
    }
}
