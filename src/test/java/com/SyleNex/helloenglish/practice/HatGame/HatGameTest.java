package com.SyleNex.helloenglish.practice.HatGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5, the magic hat: the words of game_json come out of the hat one tap at a time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HatGameTest {

    @Test
    public void theFirstWordComesOutAndTapsWaitForIt() throws Exception {
        HatGame game = GamesA.launch(HatGame.class,
                "{\"game\":\"hat_game\",\"game_json\":{\"assets\":[{\"word\":\"cat\"},{\"word\":\"dog\"}]}}");
        assertEquals(2, game.words.length());
        GamesA.run(1500);
        // The first word comes out by itself; a tap while it is still coming out is ignored.
        assertEquals(0, game.index);
        assertFalse(game.canshownextquestion);
        game.findViewById(R.id.touchScreen).performClick();
        assertEquals(0, game.index);
    }
}
