/*
 * Runs one fill-in-the-blank basketball question from a home tile's JSON. It taps the wrong ball
 * and checks that the blank is still open. It then taps the right ball and checks the filled
 * sentence, the end screen and one recorded completion.
 */
package com.SyleNex.helloenglish.practice.BasketballGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The basketball quiz from a home tile: a wrong ball leaves the question open, the right one
 * fills the blank; after the last question the end screen shows and the task is recorded done.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketBallGameTest {
    /**
     * One question whose ___ marks the blank, with cat right and dog wrong. The empty db_2 fields
     * are kept in the tile.
     */
    static final String TILE = "{\"game\":\"basketballGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
            + "{\"question\":\"A ___ says meow.\",\"correct\":\"cat\",\"incorrect\":\"dog\",\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\",\"feedback\":\"question1\"}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        // Reset before each test, so the completion count read at the end starts from this game
        // only.
        QuizPlay.freshDatabase();
    }

    @Test
    public void wrongBallThenRightBallEndsTheGame() throws Exception {
        BasketBallGame game = GamePlay.launch(BasketBallGame.class, TILE);
        // Waits up to 8000 ms for the wrong option to be shown before tapping.
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "dog"), 8000));
        QuizPlay.tap(game, "dog");
        GamePlay.run(500);
        assertEquals(0, game.questionIndex);
        // After a wrong tap the ___ shows as spaces, with no word put in.
        assertEquals("A        says meow.", game.questionText.getText().toString());
        QuizPlay.tap(game, "cat");
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 8000));
        // The right tap puts cat in place of the blank.
        assertEquals("A cat says meow.", game.questionText.getText().toString());
        assertEquals(1, QuizPlay.done("BasketballGame"));
    }
}
