/*
 * Plays the sandwich game under Robolectric from a tile holding one four-word question, driving it
 * only by taps and drags on its word tiles. Each test clears the shared preferences and database,
 * launches the game, waits with QuizPlay.until for a word to show, then runs GamePlay.run between
 * steps so the game's queued work happens before slotIndex, lastAnswerCorrect, the end screen or
 * the completion count are read.
 */
package com.SyleNex.helloenglish.practice.SandWichGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sandwich game from a home tile: a word out of order is refused, the words in order
 * build the sentence; then the end screen shows and the task is recorded done.
 */
@RunWith(RobolectricTestRunner.class)
public class SandwichGameTest {
    /**
     * One question whose four options, in this order, form the sentence the first test taps word
     * by word.
     */
    static final String TILE = "{\"game\":\"SandwichGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"questions\":[{\"options\":[\"The\",\"cat\",\"is\",\"big\"],"
            + "\"question_audio\":[\"question1.mp3\"],\"feedback_audio\":[\"question1.mp3\"],\"db\":[{\"text\":\"cat\",\"type\":\"word\"}]}]}}";

    @Before
    public void setUp() {
        // Both resets clear state left by earlier tests, so the done count of 1 checked later
        // counts only this run.
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void wordsInOrderMakeTheSandwich() throws Exception {
        SandwichGame game = GamePlay.launch(SandwichGame.class, TILE);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "big"), 8000));
        QuizPlay.tap(game, "big");
        GamePlay.run(500);
        // "big" belongs last, so tapping it first is refused and the slot cursor stays at 0.
        assertEquals(0, game.slotIndex);
        for (String word : new String[]{"The", "cat", "is", "big"}) {
            QuizPlay.tap(game, word);
            GamePlay.run(1000);
        }
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 8000));
        assertEquals(1, QuizPlay.done("SandwichGame"));
    }

    @Test
    public void aFingerTapOnTheRightWordCountsAsRight() throws Exception {
        SandwichGame game = GamePlay.launch(SandwichGame.class, TILE);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "The"), 8000));
        // Five tile fields but four options: null or hidden tiles are skipped, and a drag of 10 by
        // 10 pixels acts as a finger tap on the shown "The".
        for (TextView tile : new TextView[]{game.textOne, game.textTwo, game.textThree, game.textFour, game.textFive}) {
            if (tile != null && tile.isShown() && "The".contentEquals(tile.getText())) GamePlay.drag(tile, 10, 10);
        }
        GamePlay.run(500);
        assertEquals(1, game.slotIndex);
        assertTrue(game.lastAnswerCorrect);
    }
}
