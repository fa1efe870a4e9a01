package com.SyleNex.helloenglish.practice.RobotGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * The robot game from a home tile: a letter dropped in the mouth out of turn goes back; the
 * letters dropped in their slots in order spell the word, and the end screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotGameTest {
    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void lettersInTheirSlotsSpellTheWord() throws Exception {
        RobotGame game = GamePlay.launch(RobotGame.class, "{\"game\":\"robotGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"data\":[{\"word\":\"cat\","
                + "\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\",\"question_audio\":[[\"woohoo.mp3\"]]}]}}");
        assertTrue(QuizPlay.until(() -> "c".contentEquals(game.letter1.getText()) && game.slot1Bounds[2] > 0, 8000));
        GamePlay.run(1000);
        drop(game, game.letter2Outer, game.slot1Bounds);
        GamePlay.run(500);
        assertEquals(0, game.activeSlot);
        drop(game, game.letter1Outer, game.slot1Bounds);
        GamePlay.run(1500);
        drop(game, game.letter2Outer, game.slot2Bounds);
        GamePlay.run(1500);
        drop(game, game.letter3Outer, game.slot3Bounds);
        assertEquals(3, game.activeSlot);
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 10000));
        assertEquals(1, QuizPlay.done("robotGame"));
    }

    @Test
    public void leavingTheGameEndsItsBlinkTimer() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        RobotGame game = GamePlay.launch(RobotGame.class, "{\"game\":\"robotGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"data\":[{\"word\":\"cat\","
                + "\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\",\"question_audio\":[[\"woohoo.mp3\"]]}]}}");
        assertTrue(QuizPlay.until(() -> "c".contentEquals(game.letter1.getText()), 8000));
        // the Timer threads the game started (the robot's blink among them) end once the child leaves
        GamePlay.closeEndsTimers(before, 1, 5000);
    }

    /** A finger moves the letter's centre onto the slot's centre, the screen is laid out, and it lets go. */
    private static void drop(RobotGame game, View letter, int[] slot) throws InterruptedException {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) letter.getLayoutParams();
        float x = slot[3] - letter.getWidth() / 2f, y = slot[4] - letter.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, params.leftMargin, params.topMargin, 0));
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now + 8, MotionEvent.ACTION_MOVE, x, y, 0));
        GamePlay.run(50);
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now + 70, MotionEvent.ACTION_UP, x, y, 0));
    }
}
