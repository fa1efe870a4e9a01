/*
 * Plays the spelling bird game for the one-word task "cat" under Robolectric by clicking birds by
 * the letter they carry, then checks letterIndex, wordIndex, the end screen and the first
 * completion record. GamePlay.close runs after each test.
 */
package com.SyleNex.helloenglish.practice.SpellingBird;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Spelling bird: the birds carrying the word's letters are tapped in the word's order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpellingBirdActivityTest {

    /**
     * Scans birdContainer's children in order and clicks the first visible bird whose letter text
     * equals the given string exactly, then runs 300 ms so the game reacts; with no match it fails
     * the test.
     */
    private static void tap(SpellingBirdActivity game, String letter) throws Exception {
        ViewGroup birds = game.findViewById(R.id.birdContainer);
        for (int i = 0; i < birds.getChildCount(); i++) {
            TextView text = birds.getChildAt(i).findViewById(R.id.letter);
            if (birds.getChildAt(i).getVisibility() == View.VISIBLE && text.getText().toString().equals(letter)) {
                text.performClick();
                GamePlay.run(300);
                return;
            }
        }
        throw new AssertionError("no bird " + letter);
    }

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void theWordIsSpeltBirdByBirdToTheEndScreen() throws Exception {
        SpellingBirdActivity game = GamePlay.launch(SpellingBirdActivity.class,
                "{\"game\":\"spellingBird\",\"game_json\":{\"assets\":[{\"word\":\"cat\"}]}}");
        GamePlay.run(2000);
        // A bird out of turn: the owl says no and the word stays where it was.
        tap(game, "T");
        assertEquals(0, game.letterIndex);
        // The task's word is lowercase, yet the birds are matched by capital letters.
        for (String letter : new String[]{"C", "A", "T"}) tap(game, letter);
        // The third right letter finishes the only word, so the word cursor moves from 0 to 1.
        assertEquals(1, game.wordIndex);
        GamePlay.run(5000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        // With one completion recorded, get(0) is the record of this task 1.
        assertEquals("SpellingBird-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
