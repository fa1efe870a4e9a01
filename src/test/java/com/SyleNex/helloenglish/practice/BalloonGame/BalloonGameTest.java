/*
 * Plays one balloon-game question from a home tile's JSON. It waits for the intro video and ends
 * it through the shadow's completion listener. It then taps a wrong balloon and the right one, and
 * checks the end screen and the single recorded completion. balloonWith finds a balloon by its
 * label, so the test does not assume which balloon carries which word.
 */
package com.SyleNex.helloenglish.practice.BalloonGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The balloon game from a home tile: after its intro video the balloons float up with the
 * question's words; a wrong balloon shakes and stays, the right one pops and the game ends.
 */
@RunWith(RobolectricTestRunner.class)
public class BalloonGameTest {
    /**
     * One question with four words, each with a colour string as its type and correct set to "1".
     * The test treats cat as the right answer and dog as a wrong one.
     */
    static final String TILE = "{\"game\":\"balloon_game\",\"skills\":[\"vocabulary\"],\"game_json\":[{\"correct\":\"1\",\"assets\":["
            + "{\"word\":\"cat\",\"type\":\"#ef5f78\"},{\"word\":\"dog\",\"type\":\"#42a5f5\"},{\"word\":\"hen\",\"type\":\"#ffca28\"},"
            + "{\"word\":\"pig\",\"type\":\"#66bb6a\"}],\"question_audio\":[\"question1.mp3\"]}]}";

    @Before
    public void setUp() {
        // Preferences and the database are reset before each launch, so the count of 1 checked at
        // the end comes from this test alone.
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void wrongBalloonShakesRightOnePopsToTheEnd() throws Exception {
        BalloonGame game = GamePlay.launch(BalloonGame.class, TILE);
        assertTrue(QuizPlay.until(() -> game.videoView.getVisibility() == View.VISIBLE, 5000));
        // The Robolectric video view does not really play, so its completion callback is fired
        // directly to get past the intro.
        shadowOf(game.videoView).getOnCompletionListener().onCompletion(null);
        // Taps are ignored until the game sets acceptingTaps; the extra 2500 ms then lets the
        // balloons rise.
        assertTrue(QuizPlay.until(() -> game.acceptingTaps, 5000));
        GamePlay.run(2500);
        balloonWith(game, "dog").performClick();
        GamePlay.run(500);
        // The wrong balloon leaves the game on the first question.
        assertEquals(0, game.questionIndex);
        balloonWith(game, "cat").performClick();
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, QuizPlay.done("BalloonGame"));
    }

    /**
     * Option i labels balloon i, so the matching text picks the balloon; if no label matches, the
     * test fails with the word named.
     */
    private static ImageView balloonWith(BalloonGame game, String word) {
        TextView[] options = {game.option1, game.option2, game.option3, game.option4};
        ImageView[] balloons = {game.balloon1, game.balloon2, game.balloon3, game.balloon4};
        for (int i = 0; i < 4; i++) if (word.contentEquals(options[i].getText())) return balloons[i];
        throw new AssertionError("no balloon " + word);
    }
}
