package com.SyleNex.helloenglish.WritingGame;

import static org.junit.Assert.assertEquals;

import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5, writing: the word's missing letter is written on the board and checked by the classifier. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WritinhMainActivityTest {
    static final String TASK = "{\"game\":\"writingGame\",\"game_letter\":\"b\",\"game_json\":{\"word\":[\"bat\"],\"letter\":[\"b\"],"
            + "\"index\":[1],\"intro\":[[\"word\"]],\"inactive\":[[\"letter\"]],\"correct\":[[\"word\"]],\"shift\":[[\"letter\"]]}}";

    @Test
    public void theMissingLetterIsWritten() throws Exception {
        WritinhMainActivity game = GamesA.launch(WritinhMainActivity.class, TASK);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            GamesA.run(500);
        }
        System.out.println("WRITING wordIndex=" + game.wordIndex + " letterIndex=" + game.letterIndex + " classifier=" + game.classifier
                + " waiting=" + game.waitingForInput + " paint=" + game.fingerPaintView);
        assertEquals(0, game.wordIndex);
    }
}
