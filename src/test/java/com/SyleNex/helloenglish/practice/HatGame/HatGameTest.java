package com.SyleNex.helloenglish.practice.HatGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5, the magic hat: each tap pulls the next word of game_json out of the hat, then the game ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HatGameTest {

    @Test
    public void tapsPullEveryWordOutOfTheHat() throws Exception {
        HatGame game = GamesA.launch(HatGame.class,
                "{\"game\":\"hat_game\",\"game_json\":{\"assets\":[{\"word\":\"cat\"},{\"word\":\"dog\"}]}}");
        GamesA.run(1500);
        // The first word comes out by itself; a tap while it is still coming out is ignored.
        assertEquals(0, game.index);
        game.findViewById(R.id.touchScreen).performClick();
        assertEquals(0, game.index);
        for (int tap = 0; tap < 4 && game.isnextavailable; tap++) {
            GamesA.run(6000);
            game.findViewById(R.id.touchScreen).performClick();
        }
        GamesA.run(3000);
        assertFalse(game.isnextavailable);
        assertEquals("HatGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
