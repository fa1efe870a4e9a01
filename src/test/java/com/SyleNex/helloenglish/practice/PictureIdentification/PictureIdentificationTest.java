/*
 * Opens tap-and-find the way the home screen does. A one-tile list for task 5 goes to
 * NewMainActivity.startActivity from a bare Activity, and the intent it starts builds
 * PictureIdentification. The test clicks the three children of gameScreen in turn. A second click
 * on the first picture leaves completedCount at 1, and the last find records "PIG-5", which
 * carries the tile's task_id.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuizTest;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;

/** Tap and find: the home tile's level (task 5) comes from assets/picture_identification.json; each picture is found once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PictureIdentificationTest {

    @Test
    public void everyPictureFoundEndsTheGame() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        GameEndQuizTest.start();
        // This bare Activity serves only as the context whose started intent is read back through
        // its Robolectric shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> tile = new HashMap<>();
        tile.put("type", "game");
        tile.put("task_id", "5");
        tile.put("completeData", "{\"game\":\"tapAndFind\",\"game_letter\":\"A\"}");
        ArrayList<HashMap<String, String>> tiles = new ArrayList<>();
        tiles.add(tile);
        NewMainActivity.startActivity(home, 0, tiles);
        // getNextStartedActivity returns the intent that startActivity fired from home, and the
        // game is built from that same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        PictureIdentification game = GamePlay.shown(Robolectric.buildActivity(PictureIdentification.class, intent).setup().get());
        GamePlay.run(1000);
        RelativeLayout board = game.findViewById(R.id.gameScreen);
        // Three pictures, so children 0 to 2 of the board are the ones clicked below.
        assertEquals(3, game.questionCount);
        board.getChildAt(0).performClick();
        GamePlay.run(2500);
        // a picture already found only says its name again
        board.getChildAt(0).performClick();
        GamePlay.run(2500);
        // Read after the repeat click on child 0, so a count of 1 shows that a picture already
        // found is not counted twice.
        assertEquals(1, game.completedCount);
        board.getChildAt(1).performClick();
        GamePlay.run(2500);
        board.getChildAt(2).performClick();
        // 5 s after the last find, twice the 2.5 s between finds, lets the game end and store its
        // completion before the database is read.
        GamePlay.run(5000);
        assertEquals("PIG-5", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
