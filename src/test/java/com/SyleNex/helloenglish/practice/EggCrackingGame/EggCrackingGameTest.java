package com.SyleNex.helloenglish.practice.EggCrackingGame;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5, egg cracking: eight taps open an egg, four eggs of the letter's words reach the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EggCrackingGameTest {

    @Test
    public void fourEggsOfTheLetterAreCrackedToTheEndScreen() throws Exception {
        EggCrackingGame game = GamesA.launch(EggCrackingGame.class, "{\"game\":\"eggCracking\",\"game_letter\":\"b\"}");
        // The letter b has three words (assets/AtoZ): the first is repeated to fill four eggs.
        assertEquals(4, game.assetsArray.length());
        for (int egg = 0; egg < 4; egg++) {
            // The egg takes taps once it has slid into the middle.
            for (int wait = 0; wait < 100 && !game.box2temp.isEnabled(); wait++) GamesA.run(100);
            System.out.println("EGG " + egg + " enabled=" + game.box2temp.isEnabled() + " shown=" + game.box2temp.isShown() + " counter=" + game.counter);
            for (int tap = 1; tap <= 8; tap++) {
                GamesA.drag(game.findViewById(R.id.boxtwotemp), 20, 20);
                // Seven taps only crack the egg; the eighth opens it.
                if (tap == 7) assertEquals(7, game.counter);
            }
            GamesA.run(3000);
        }
        GamesA.run(8000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals("EGG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
