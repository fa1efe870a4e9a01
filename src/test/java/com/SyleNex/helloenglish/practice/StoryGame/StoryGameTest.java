package com.SyleNex.helloenglish.practice.StoryGame;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.HashMap;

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
}
