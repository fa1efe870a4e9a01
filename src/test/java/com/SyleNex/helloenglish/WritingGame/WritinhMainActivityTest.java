package com.SyleNex.helloenglish.WritingGame;

import static org.junit.Assert.assertEquals;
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

/**
 * Writing: the word's missing letter is written on the board (game_json of the tile, sounds
 * from Kids-App/WritingGame/WritingGame1.zip) and read by the classifier.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WritinhMainActivityTest {
    static final String TASK = "{\"game\":\"writingGame\",\"game_letter\":\"b\",\"game_json\":{\"word\":[\"bat\"],\"letter\":[\"b\"],"
            + "\"index\":[1],\"intro\":[[\"word\"]],\"inactive\":[[\"letter\"]],\"correct\":[[\"word\"]],\"shift\":[[\"letter\"]]}}";

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void aWrongLetterIsToldOffAndTheRightOneIsTaken() throws Exception {
        WritinhMainActivity game = GamePlay.launch(WritinhMainActivity.class, TASK);
        for (int i = 0; i < 40 && game.classifier == null; i++) {
            Thread.sleep(50);
            GamePlay.run(250);
        }
        GamePlay.run(5000);
        // An o where the b of "bat" goes: after three seconds the word comes back to be tried again.
        GamePlay.drag(game.fingerPaintView, 140, 200, 210, 270, 140, 340, 70, 270, 140, 200);
        for (int i = 0; i < 200 && game.wrongAttempts == 0; i++) {  // counted from the game's Timer thread
            Thread.sleep(50);
            GamePlay.run(1);
        }
        GamePlay.run(2000);
        assertTrue(game.wrongAttempts > 0);
        GamePlay.run(3000);
        assertEquals(View.GONE, game.overlayLayout.getVisibility());
        GamePlay.drag(game.fingerPaintView, 80, 60, 80, 400, 80, 260, 150, 230, 200, 300, 150, 400, 80, 390);
        // The b is taken: the board closes while the praise plays, then the end screen.
        assertEquals(View.VISIBLE, game.overlayLayout.getVisibility());
        for (int i = 0; i < 80 && game.findViewById(R.id.closeGame) == null; i++) GamePlay.run(100);
        assertEquals("WritinhMainActivity-1", TaskCompletedDB.getAll().get(0).string_identifier);
        assertTrue(game.findViewById(R.id.closeGame).isShown());
    }

    @Test
    public void theWordIsSaidOnAfterTheAppIsLeftAndOpenedAgain() throws Exception {
        WritinhMainActivity game = GamePlay.launch(WritinhMainActivity.class, TASK);
        for (int i = 0; i < 40 && game.classifier == null; i++) {
            Thread.sleep(50);
            GamePlay.run(250);
        }
        // While "bat" is being said the child goes to the home screen and comes back.
        GamePlay.leave(game);
        GamePlay.comeBack(game);
        GamePlay.run(5000);
        // The word and the letter are said again to the end and the board opens for writing.
        assertEquals(View.GONE, game.overlayLayout.getVisibility());
    }
}
