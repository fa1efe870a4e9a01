/*
 * Launches the letter reveal game for the letter "c" through GamePlay and checks that seven tiles
 * appear in assetcontainer. It drags each tile away and watches remainingCount fall to zero. It
 * then runs the clock with real sleeps until the end screen is visible, and checks that the
 * completion was recorded. GamePlay.close runs after the test.
 */
package com.SyleNex.helloenglish.practice.LetterRevealGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Letter reveal: every tile of the letter's picture is tapped away, then the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LetterRevealGameTest {

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void theTilesOfTheLetterAreTappedAwayToTheEndScreen() throws Exception {
        LetterRevealGame game = GamePlay.launch(LetterRevealGame.class, "{\"game\":\"revealLetter\",\"game_letter\":\"c\"}");
        GamePlay.run(1000);
        ViewGroup tiles = game.findViewById(R.id.assetcontainer);
        assertEquals(7, tiles.getChildCount());
        // Tiles are dragged from the last child down to the first, so removing a tapped tile would
        // not shift the indices still to come; after each drag remainingCount must equal i, so
        // with 7 tiles the first drag, at index 6, leaves 6.
        for (int i = tiles.getChildCount() - 1; i >= 0; i--) {
            GamePlay.drag(tiles.getChildAt(i), 10, 10);
            GamePlay.run(1200);
            assertEquals(i, game.remainingCount);
        }
        // The celebration's last part waits 4.5 s of real time (a java.util.Timer), then 2 s of the clock.
        View end = game.findViewById(R.id.gameEndAnimationScreen);
        // Each round runs 200 ms of clock and sleeps 60 ms of real time, so 100 rounds give about
        // 6 s of real sleep, enough for the 4.5 s Timer, and 20 s of clock; the loop stops as soon
        // as the end screen shows.
        for (int i = 0; i < 100 && end.getVisibility() != View.VISIBLE; i++) {
            GamePlay.run(200);
            Thread.sleep(60);
        }
        assertEquals("LRG-1", TaskCompletedDB.getAll().get(0).string_identifier);
        assertTrue(end.getVisibility() == View.VISIBLE);
    }
}
