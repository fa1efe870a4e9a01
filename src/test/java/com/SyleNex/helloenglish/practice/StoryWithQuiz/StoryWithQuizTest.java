package com.SyleNex.helloenglish.practice.StoryWithQuiz;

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
 * The story with a quiz from a home tile, its pages and questions from game.json in the
 * downloaded zip: the pages are read out, a wrong choice moves on to the next question, a right
 * one on the last brings the end screen and the story is recorded done.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryWithQuizTest {
    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void pagesThenQuestionsToTheEnd() throws Exception {
        StoryWithQuiz story = GamePlay.launch(StoryWithQuiz.class, "{\"game\":\"storyWithQuiz\",\"skills\":[\"vocabulary\"],\"game_json\":{}}");
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(story, "Dog"), 10000));
        assertEquals(1, story.pageIndex);
        QuizPlay.tap(story, "Dog");
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(story, "Hot"), 4000));
        QuizPlay.tap(story, "Hot");
        assertTrue(QuizPlay.until(() -> story.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 4000));
        assertEquals(1, QuizPlay.done("StoryWithQuiz"));
    }
}
