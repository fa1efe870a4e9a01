package com.SyleNex.helloenglish.practice.EggCrackingGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Egg cracking: the tile's letter and its words fill four eggs; eight taps open each, then the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EggCrackingGameTest {

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void fourEggsOfTheLetterAreCrackedToTheEndScreen() throws Exception {
        EggCrackingGame game = GamePlay.launch(EggCrackingGame.class, "{\"game\":\"eggCracking\",\"game_letter\":\"b\"}");
        // The letter b has three words (assets/AtoZ): the first is repeated to fill four eggs.
        assertEquals(4, game.assetsArray.length());
        assertEquals(game.assetsArray.getString(0), game.assetsArray.getString(3));
        // A tap before the egg's box has zoomed in counts nothing.
        GamePlay.drag(game.box2temp, 20, 20);
        assertEquals(0, game.counter);
        for (int egg = 0; egg < 4; egg++) {
            for (int i = 0; i < 30 && !game.box2temp.isEnabled(); i++) GamePlay.run(100);
            assertEquals("B", ((TextView) game.findViewById(R.id.centerLetter)).getText().toString());
            // The window takes each tap where the egg's box is (a box of no height would take none).
            int[] box = new int[2];
            game.box2temp.getLocationInWindow(box);
            for (int tap = 1; tap <= 8; tap++) {
                GamePlay.drag(game.getWindow().getDecorView(), box[0] + 20, box[1] + 20);
                assertEquals(tap, game.counter);
            }
            // The eighth tap opens the egg; its word's picture goes to the egg's nest.
            assertTrue(!game.box2temp.isEnabled());
            GamePlay.run(1500);
        }
        GamePlay.run(8000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals("EGG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
