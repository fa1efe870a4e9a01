package com.SyleNex.helloenglish.practice.TrainGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The train game from a home tile, its pictures from Kids-App/TrainGame/TrainGame.zip: a
 * letter dropped on another letter's coach goes back, each letter on its own coach stays; with
 * the word complete the train leaves and the end screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainGameActivityTest {
    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void lettersOnTheirCoachesCompleteTheWord() throws Exception {
        TrainGameActivity game = GamePlay.launch(TrainGameActivity.class, "{\"game\":\"TrainGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":[{\"image\":\"cat\"}]}}");
        assertTrue(QuizPlay.until(() -> game.imageContainer.getChildCount() == 3 && game.imageContainer.getChildAt(2).isShown(), 10000));
        View c = game.imageContainer.getChildAt(0), a = game.imageContainer.getChildAt(1), t = game.imageContainer.getChildAt(2);
        drop(game, c, game.letterLayouts.get("a"));
        GamePlay.run(500);
        assertEquals(0, game.completedCount);
        drop(game, c, game.letterLayouts.get("c"));
        drop(game, a, game.letterLayouts.get("a"));
        drop(game, t, game.letterLayouts.get("t"));
        assertEquals(3, game.completedCount);
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 6000));
        assertEquals(1, QuizPlay.done("TrainGame"));
    }

    /** A finger takes the letter from where it is and lets go with its centre on the coach's centre. */
    private static void drop(TrainGameActivity game, View letter, RelativeLayout coach) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) letter.getLayoutParams();
        int[] container = new int[2], at = new int[2];
        game.imageContainer.getLocationOnScreen(container);
        coach.getLocationOnScreen(at);
        float x = at[0] - container[0] + coach.getWidth() / 2f - params.width / 2f;
        float y = at[1] - container[1] + coach.getHeight() / 2f - params.height / 2f;
        long now = SystemClock.uptimeMillis();
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, params.leftMargin, params.topMargin, 0));
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now + 8, MotionEvent.ACTION_MOVE, x, y, 0));
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_UP, x, y, 0));
    }
}
