/*
 * Launches a memory game with two images and finds the two cards of each image by tag in
 * cardViews. It then taps them in pairs: a mismatched pair returns all four cardStates to -1, a
 * matched pair sets both of its cards to 1, and with all four at 1 the completion is stored. Each
 * tap clicks a card and then runs 700 ms of clock.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import static org.junit.Assert.assertEquals;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Memory cards: two pictures make four cards; a wrong pair turns back, matched pairs stay and the game ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MemoryGameActivityTest {

    @Test
    public void pairsAreMatchedByTheirPicture() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        MemoryGameActivity game = GamePlay.launch(MemoryGameActivity.class,
                "{\"game\":\"MemoryGame\",\"game_json\":{\"assets\":[{\"image\":\"cat\"},{\"image\":\"cup\"}]}}");
        GamePlay.run(2500);
        // The second card is searched from one past the first, so the two indices differ; with
        // cards tagged cup, cat, cat, cup this gives cat1 = 1 and cat2 = 2.
        int cat1 = card(game, "cat", 0), cat2 = card(game, "cat", cat1 + 1);
        int cup1 = card(game, "cup", 0), cup2 = card(game, "cup", cup1 + 1);
        // cat then cup: a wrong pair, both turn back face down
        tap(game, cat1);
        tap(game, cup1);
        // 1.5 s lets the wrong pair turn back face down before the states are read.
        GamePlay.run(1500);
        assertEquals(Arrays.asList(-1, -1, -1, -1), game.cardStates);
        tap(game, cat1);
        tap(game, cat2);
        // States are checked right after the second tap's 700 ms, before the 600 ms pause that
        // follows.
        assertEquals(1, (int) game.cardStates.get(cat1));
        assertEquals(1, (int) game.cardStates.get(cat2));
        GamePlay.run(600);
        tap(game, cup1);
        tap(game, cup2);
        GamePlay.run(3000);
        assertEquals(Arrays.asList(1, 1, 1, 1), game.cardStates);
        assertEquals("MemoryGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    /**
     * Returns the first index from "from" onward whose card tag equals the given tag, or fails
     * with an AssertionError naming it.
     */
    private static int card(MemoryGameActivity game, String tag, int from) {
        for (int i = from; i < game.cardViews.size(); i++) {
            if (tag.equals(game.cardViews.get(i).getTag())) return i;
        }
        throw new AssertionError(tag);
    }

    private static void tap(MemoryGameActivity game, int index) throws InterruptedException {
        game.cardViews.get(index).performClick();
        GamePlay.run(700);
    }
}
