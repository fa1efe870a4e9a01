package com.SyleNex.helloenglish.practice.SandWichGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamesA;
import com.SyleNex.helloenglish.practice.GamesC;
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
    static final String TILE = "{\"game\":\"SandwichGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"questions\":[{\"options\":[\"The\",\"cat\",\"is\",\"big\"],"
            + "\"question_audio\":[\"question1.mp3\"],\"feedback_audio\":[\"question1.mp3\"],\"db\":[{\"text\":\"cat\",\"type\":\"word\"}]}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        GamesC.freshDatabase();
    }

    @Test
    public void wordsInOrderMakeTheSandwich() throws Exception {
        SandwichGame game = GamesA.launch(SandwichGame.class, TILE);
        assertTrue(GamesC.until(() -> GamesC.shows(game, "big"), 8000));
        GamesC.tap(game, "big");
        GamesA.run(500);
        assertEquals(0, game.slotIndex);
        for (String word : new String[]{"The", "cat", "is", "big"}) {
            GamesC.tap(game, word);
            GamesA.run(1000);
        }
        assertTrue(GamesC.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 8000));
        assertEquals(1, GamesC.done("SandwichGame"));
    }

    @Test
    public void aFingerTapOnTheRightWordCountsAsRight() throws Exception {
        SandwichGame game = GamesA.launch(SandwichGame.class, TILE);
        assertTrue(GamesC.until(() -> GamesC.shows(game, "The"), 8000));
        for (TextView tile : new TextView[]{game.textOne, game.textTwo, game.textThree, game.textFour, game.textFive}) {
            if (tile != null && tile.isShown() && "The".contentEquals(tile.getText())) GamesA.drag(tile, 10, 10);
        }
        GamesA.run(500);
        assertEquals(1, game.slotIndex);
        assertTrue(game.lastAnswerCorrect);
    }
}
