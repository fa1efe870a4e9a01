package com.SyleNex.helloenglish.practice.HatGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The magic hat: the words of game_json come out of the hat one tap at a time, then the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HatGameTest {

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void theWordsComeOutOneTapAtATimeToTheEndScreen() throws Exception {
        HatGame game = GamePlay.launch(HatGame.class,
                "{\"game\":\"hat_game\",\"game_json\":{\"assets\":[{\"word\":\"cat\"},{\"word\":\"dog\"}]}}");
        assertEquals(2, game.words.length());
        GamePlay.run(1500);
        // The first word comes out by itself; a tap while it is still coming out is ignored.
        assertEquals(0, game.index);
        assertFalse(game.canshownextquestion);
        game.findViewById(R.id.touchScreen).performClick();
        assertEquals(0, game.index);
        // Once it has dropped, a tap brings the next word; the last one's drop ends the game.
        for (int i = 0; i < 60 && !game.canshownextquestion; i++) GamePlay.run(100);
        game.findViewById(R.id.touchScreen).performClick();
        assertEquals(1, game.index);
        View end = game.findViewById(R.id.gameEndAnimationScreen);
        for (int i = 0; i < 80 && end.getVisibility() != View.VISIBLE; i++) GamePlay.run(100);
        GamePlay.run(1000);
        assertEquals("HatGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
        assertTrue(game.findViewById(R.id.closeGame).isShown());
    }
}
