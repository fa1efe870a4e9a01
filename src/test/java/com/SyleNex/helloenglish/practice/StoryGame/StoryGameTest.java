package com.SyleNex.helloenglish.practice.StoryGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.GamePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** A story tile starts StoryGame, which fetches story 1 from the server and its zip, and builds its pages. */
@RunWith(RobolectricTestRunner.class)
public class StoryGameTest {
    @Test
    public void fetchesTheStoryAndShowsItsPages() throws Exception {
        StandInServer server = StandInServer.start();
        Preferences.currentPrefs = null;
        Preferences.put(RuntimeEnvironment.getApplication(), "KIDS_SELECTED_KID_LEVEL", "Nursery");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> tile = new HashMap<>();
        tile.put("type", "story");
        tile.put("task_id", "1");
        tile.put("completeData", "{\"title\":\"The sun\",\"image\":\"https://storage.example/Kids-App/StoryGame/story1.png\"}");
        ArrayList<HashMap<String, String>> tiles = new ArrayList<>();
        tiles.add(tile);
        NewMainActivity.startActivity(home, 0, tiles);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryGame.class.getName(), intent.getComponent().getClassName());
        StoryGame story = Robolectric.buildActivity(StoryGame.class, intent).setup().get();
        for (int i = 0; i < 200 && story.pageParentLayout.getChildCount() < 2; i++) {
            Thread.sleep(20);
            GamePlay.run(50);
        }
        assertEquals("1", server.lastCall("getStoryById").get("id"));
        assertEquals("lottie", story.storyJson.getString("storyType"));
        assertEquals(2, story.pageCount);
        assertEquals(2, story.pageParentLayout.getChildCount());
        assertTrue(new File(story.getFilesDir(), "Story/story1/page2.png").isFile());
    }

    /** The child turns a page and closes the story within the second before its clip starts: no player is made after the close. */
    @Test
    public void aPageTurnedJustBeforeClosingPlaysNothingAfterTheClose() throws Exception {
        StoryGame story = GamePlay.launch(StoryGame.class, "story", "{\"title\":\"The sun\",\"image\":\"https://storage.example/Kids-App/StoryGame/story1.png\"}");
        for (int i = 0; i < 200 && story.pageParentLayout.getChildCount() < 2; i++) {
            Thread.sleep(20);
            GamePlay.run(50);
        }
        GamePlay.run(1500);
        assertNotNull(story.mediaPlayer);
        story.nextPageButton.performClick();
        GamePlay.run(300);
        story.finish();
        GamePlay.close(); // pause, stop, destroy
        GamePlay.run(1500);
        assertNull(story.mediaPlayer);
    }

    /** The app goes to the background on page 1 (its player is released) and comes back; the next page still stops at its end time. */
    @Test
    public void aPageAfterABackgroundStopStillStopsAtItsEnd() throws Exception {
        StoryGame story = GamePlay.launch(StoryGame.class, "story", "{\"title\":\"The sun\",\"image\":\"https://storage.example/Kids-App/StoryGame/story1.png\"}");
        for (int i = 0; i < 200 && story.pageParentLayout.getChildCount() < 2; i++) {
            Thread.sleep(20);
            GamePlay.run(50);
        }
        GamePlay.run(1500);
        GamePlay.leave(story);
        GamePlay.run(1000);
        GamePlay.comeBack(story);
        story.nextPageButton.performClick();
        // page 2's clip starts 1 s after the tap and ends at 2 ms (the sound would play on for 1.5 s)
        GamePlay.run(2000);
        assertNotNull(story.mediaPlayer);
        assertFalse(story.mediaPlayer.isPlaying());
        GamePlay.close();
    }

    /** The app is killed while half the story's zip has come: the next launch downloads it again and shows its pages. */
    @Test
    public void aZipCutByAKillIsFetchedAgainOnTheNextLaunch() throws Exception {
        String data = "{\"title\":\"The sun\",\"image\":\"https://storage.example/Kids-App/StoryGame/story1.png\"}";
        byte[] zip = Files.readAllBytes(Paths.get(System.getProperty("standin.dir", "stubs/server"), "content/Kids-App/StoryGame/story1.zip"));
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch killed = new CountDownLatch(1);
        GamePlay.serving("/Kids-App/StoryGame/story1.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            boolean first = requests.incrementAndGet() == 1;
            exchange.getResponseBody().write(zip, 0, first ? zip.length / 2 : zip.length);
            exchange.getResponseBody().flush();
            if (first) try { killed.await(); } catch (InterruptedException e) { }
            exchange.close();
        }, () -> {
            try {
                GamePlay.launch(StoryGame.class, "story", data); // killed mid-download: nothing of it runs again
                for (int i = 0; i < 200 && requests.get() < 1; i++) GamePlay.run(50);
                Thread.sleep(1000);
                StoryGame story = GamePlay.launch(StoryGame.class, "story", data);
                for (int i = 0; i < 200 && story.pageParentLayout.getChildCount() < 2; i++) {
                    Thread.sleep(20);
                    GamePlay.run(50);
                }
                assertTrue(new File(story.getFilesDir(), "Story/story1/page2.png").isFile());
                assertTrue(new File(story.getFilesDir(), "Story/story1.zip").isFile());
            } finally {
                killed.countDown();
            }
        });
    }
}
