/*
 * Plays the frog quiz from a one-question tile: a wrong tap leaves the question in place and a
 * right tap leads to the end screen and one recorded completion. Before each test, the cached
 * preferences are set to null and the database is made fresh.
 */
package com.SyleNex.helloenglish.practice.FrogGame;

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

import java.io.File;

/**
 * The frog quiz from a home tile, version-2 questions with their zip from the stand-in server:
 * a wrong option keeps the question, the right one ends it; then the end screen, the task done.
 */
@RunWith(RobolectricTestRunner.class)
public class FrogGameTest {
    /**
     * correct_option counts from 1: [2] picks cat, the second option, and the test taps cat last.
     */
    static final String TILE = "{\"game\":\"frogGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"version\":2,\"download\":true,"
            + "\"activity_audio\":[\"intro.mp3\"],\"questions\":[{\"question\":{\"text\":\"A ___ says meow.\"},\"options\":[\"dog\",\"cat\"],"
            + "\"option_type\":[\"text\",\"text\"],\"correct_option\":[2],\"question_audio\":[\"question1.mp3\"],"
            + "\"feedback_audio\":[\"feedback1.mp3\"],\"db\":[{\"text\":\"cat\",\"type\":\"word\"}]}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void wrongThenRightReachesTheEnd() throws Exception {
        FrogGame game = GamePlay.launch(FrogGame.class, TILE);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "dog"), 8000));
        // The path's parts match the tile's version 2 and the Nursery level and task_id 1 that
        // launch sets.
        assertTrue(new File(game.getFilesDir(), "FrogGame/2/nursery/1/question1.mp3").isFile());
        QuizPlay.tap(game, "dog");
        GamePlay.run(500);
        // A wrong option does not move the quiz past its only question.
        assertEquals(0, game.questionIndex);
        QuizPlay.tap(game, "cat");
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, QuizPlay.done("FrogGame"));
    }
}
