/*
 * Plays a two-picture carnival quiz from a home tile's JSON. It taps the wrong option on the first
 * picture, waits for the second picture, then taps the right option, which ends the game. QuizPlay
 * polls for shown text and counts the completions recorded under the game's name.
 */
package com.SyleNex.helloenglish.practice.CarnivalGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The carnival quiz from a home tile: a wrong option is dropped, the right one shown and the
 * next picture comes; a right answer on the last one brings the end screen and the task is done.
 */
@RunWith(RobolectricTestRunner.class)
public class CarnivalGameTest {
    /**
     * Two questions, each with one right and one wrong option: cat against dog, then hot against
     * cold.
     */
    static final String TILE = "{\"game\":\"carnivalGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
            + "{\"question\":\"cat\",\"correct\":\"cat\",\"incorrect\":\"dog\",\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"},"
            + "{\"question\":\"hot\",\"correct\":\"hot\",\"incorrect\":\"cold\",\"db_1\":\"hot\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        // Reset before each test, so the final done count of 1 belongs to this run.
        QuizPlay.freshDatabase();
    }

    @Test
    public void wrongThenRightReachesTheEnd() throws Exception {
        CarnivalGame game = GamePlay.launch(CarnivalGame.class, TILE);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "dog"), 8000));
        QuizPlay.tap(game, "dog");
        GamePlay.run(500);
        // Within 500 ms the wrong option is gone and the right one, cat, is showing.
        assertFalse(QuizPlay.shows(game, "dog"));
        assertTrue(QuizPlay.shows(game, "cat"));
        // The second picture comes without any tap on cat.
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "hot"), 8000));
        // questionIndex 1 confirms that the second question is the one on screen.
        assertEquals(1, game.questionIndex);
        QuizPlay.tap(game, "hot");
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 8000));
        // One completion, stored under carnivalGame.
        assertEquals(1, QuizPlay.done("carnivalGame"));
    }
}
