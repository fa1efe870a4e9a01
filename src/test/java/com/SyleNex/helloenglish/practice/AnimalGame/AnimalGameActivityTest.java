/*
 * Drives the animal game under Robolectric on a fixed 800x480 landscape mdpi screen. It launches
 * the activity from a tile's JSON, clicks next through the pager and then checks the end screen
 * and the stored completion. A second test reads the isAnimalType flag from the same kind of tile.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Swipe and learn: the pages of game_json's words are turned to the last, then the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AnimalGameActivityTest {
    /**
     * Three assets: two image words and one text letter. Both tests splice this into game_json, so
     * the pager gets one page per entry and its count is 3.
     */
    private static final String WORDS = "\"assets\":[{\"word\":\"duck\",\"type\":\"image\"},{\"word\":\"dog\",\"type\":\"image\"},{\"word\":\"d\",\"type\":\"text\"}]";

    @After
    public void close() throws Exception {
        // JUnit runs this after every test, even a failed one, so the launched game is closed
        // before the next test starts.
        GamePlay.close();
    }

    @Test
    public void thePagesAreTurnedToTheLastAndTheGameEnds() throws Exception {
        AnimalGameActivity game = GamePlay.launch(AnimalGameActivity.class, "{\"game\":\"animalGame\",\"game_json\":{" + WORDS + "}}");
        ViewPager pager = game.findViewById(R.id.pagerMemeAnimal);
        assertEquals(3, pager.getAdapter().getCount());
        // Gives the first page 2500 ms of play before any click.
        GamePlay.run(2500);
        // Pages 1 and 2: each next click must move the pager on by one. The 1500 ms wait comes
        // before getCurrentItem is read, and after the loop the last page (index 2) shows.
        for (int page = 1; page < 3; page++) {
            game.findViewById(R.id.next).performClick();
            GamePlay.run(1500);
            assertEquals(page, pager.getCurrentItem());
        }
        // No click follows the last page. The end screen must appear within the 5000 ms, and the
        // first stored completion must carry AGG-1.
        GamePlay.run(5000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals("AGG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    @Test
    public void isAnimalTypeFalseInAnyCaseMakesAnAlphabetGame() throws Exception {
        // The flag is the string FALSE in capitals, not a JSON boolean, and it must still read as
        // false.
        AnimalGameActivity game = GamePlay.launch(AnimalGameActivity.class, "{\"game\":\"animalGame\",\"game_json\":{\"isAnimalType\":\"FALSE\"," + WORDS + "}}");
        assertFalse(game.isAnimalType);
    }
}
