package com.SyleNex.helloenglish.practice.EggCrackingGame;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5, egg cracking: the tile's letter and its words fill the four eggs; an egg takes taps once it is ready. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EggCrackingGameTest {

    @Test
    public void theLettersWordsFillFourEggsAndTapsWaitForTheEgg() throws Exception {
        EggCrackingGame game = GamesA.launch(EggCrackingGame.class, "{\"game\":\"eggCracking\",\"game_letter\":\"b\"}");
        // The letter b has three words (assets/AtoZ): the first is repeated to fill four eggs.
        assertEquals(4, game.assetsArray.length());
        assertEquals(game.assetsArray.getString(0), game.assetsArray.getString(3));
        GamesA.run(1200);
        // The egg is laid out, but it takes taps only once its box has zoomed in.
        assertEquals(View.VISIBLE, game.findViewById(R.id.centerLetter).getVisibility());
        assertEquals("B", ((TextView) game.findViewById(R.id.centerLetter)).getText().toString());
        GamesA.drag(game.box2temp, 20, 20);
        assertEquals(0, game.counter);
    }
}
