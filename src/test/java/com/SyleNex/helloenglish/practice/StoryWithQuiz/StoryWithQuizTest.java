package com.SyleNex.helloenglish.practice.StoryWithQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamesA;
import com.SyleNex.helloenglish.practice.GamesC;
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
        GamesC.freshDatabase();
    }

    @Test
    public void pagesThenQuestionsToTheEnd() throws Exception {
        StoryWithQuiz story = GamesA.launch(StoryWithQuiz.class, "{\"game\":\"storyWithQuiz\",\"skills\":[\"vocabulary\"],\"game_json\":{}}");
        assertTrue(GamesC.until(() -> GamesC.shows(story, "Dog"), 10000));
        assertEquals(1, story.pageIndex);
        GamesC.tap(story, "Dog");
        assertTrue(GamesC.until(() -> GamesC.shows(story, "Hot"), 4000));
        GamesC.tap(story, "Hot");
        assertTrue(GamesC.until(() -> story.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 4000));
        assertEquals(1, GamesC.done("StoryWithQuiz"));
    }
}
