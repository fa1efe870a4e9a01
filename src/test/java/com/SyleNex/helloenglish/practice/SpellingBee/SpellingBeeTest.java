package com.SyleNex.helloenglish.practice.SpellingBee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

/** Spelling bee: the flowers' letters are tapped in the word's order; coins for words spelt without a slip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpellingBeeTest {
    private static final String TASK = "{\"game\":\"spellingBee\",\"game_json\":{\"assets\":["
            + "{\"answer\":\"Cat\",\"question_left\":\"a pet that says\",\"question_right\":\"meow\",\"question_intro\":[]},"
            + "{\"answer\":\"dog\",\"question_left\":\"a pet that says\",\"question_right\":\"woof\",\"question_intro\":[]}]}}";

    private static void tap(SpellingBee bee, char letter) throws Exception {
        ViewGroup flowers = bee.findViewById(R.id.flowersLayout);
        for (int i = 0; i < bee.wordLengthNoSpaces; i++) {
            TextView text = (TextView) ((ViewGroup) flowers.getChildAt(i)).getChildAt(1);
            if (text.isEnabled() && text.getText().charAt(0) == letter) {
                GamePlay.drag(text, 5, 5);
                GamePlay.run(400);
                return;
            }
        }
        throw new AssertionError("no flower " + letter);
    }

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void wordsAreSpeltInOrderToTheEndScreen() throws Exception {
        SpellingBee bee = GamePlay.launch(SpellingBee.class, TASK);
        GamePlay.run(3000);
        String first = bee.currentWord;
        // A letter out of order wobbles its flower: the cursor stays and this word earns no coins.
        tap(bee, first.charAt(2));
        assertEquals(0, bee.currentLetterIndex);
        assertFalse(bee.coinsAllowed);
        for (char letter : first.toCharArray()) tap(bee, letter);
        GamePlay.run(7000);
        for (char letter : bee.currentWord.toCharArray()) tap(bee, letter);
        GamePlay.run(7000);
        assertEquals(View.VISIBLE, bee.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals("SpellingBee-1", TaskCompletedDB.getAll().get(0).string_identifier);
        // Task 1 is worth 1 coin a word (1 + 1 / 10): only the word spelt without a slip pays.
        assertEquals(1, bee.getEarnedCoins());
        assertEquals(1, bee.getFailedToEarnedCoins());
    }

    @Test
    public void aSlipThenTimeUpMissesTheWordsCoinsOnce() throws Exception {
        SpellingBee bee = GamePlay.launch(SpellingBee.class, TASK);
        GamePlay.run(3000);
        tap(bee, bee.currentWord.charAt(2));
        assertEquals(1, bee.getFailedToEarnedCoins());
        // The word's time runs out (a Timer, in real time): the answer is shown, its coin stays missed once.
        Thread.sleep(bee.timeLimitMs + 1000);
        GamePlay.run(500);
        Thread.sleep(1500); // then the flowers spin away for a second tick
        GamePlay.run(500);
        assertEquals(1, bee.getFailedToEarnedCoins());
    }
}
