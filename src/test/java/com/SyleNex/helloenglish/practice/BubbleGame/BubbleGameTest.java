package com.SyleNex.helloenglish.practice.BubbleGame;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Bubbles: the letter's and its words' bubbles are popped; each resting one lets the next group rise. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BubbleGameTest {

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void theRestingBubblesArePoppedToTheEndScreen() throws Exception {
        BubbleGame game = GamePlay.launch(BubbleGame.class, "{\"game\":\"bubbleGame\",\"game_letter\":\"d\"}");
        ViewGroup bubbles = game.findViewById(R.id.rlgame);
        for (int round = 0; round < 3; round++) {
            GamePlay.run(7000);
            // Three words of d, each with a small d, the first two with a capital D, and a last capital D.
            assertEquals(9, game.bubbleItems.length());
            assertEquals("D", game.bubbleItems.getJSONObject(8).getString("text"));
            // Only the bubble resting mid-screen is left after its group floated away.
            View resting = null;
            for (int i = 0; i < bubbles.getChildCount(); i++) {
                if (bubbles.getChildAt(i).isEnabled()) resting = bubbles.getChildAt(i);
            }
            GamePlay.drag(resting, 20, 20);
            assertEquals(false, resting.isEnabled());
        }
        GamePlay.run(8000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals("BGG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
