/*
 * Runs the aeroplane quiz as a home tile would start it, with one question taken from TILE's
 * game_json. setUp clears the cached preferences and gives QuizPlay a new database. Each test
 * calls frames() repeatedly until the question text appears, clicks options, and then waits for
 * the end screen. The tests check that the task is counted as done. frames() both moves the looper
 * clock forward and draws the window, because the intro's view animations only move when the
 * window is drawn.
 */
package com.SyleNex.helloenglish.practice.AeroplaneGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The aeroplane quiz from a home tile: its question comes from the tile's game_json and its
 * media zip from the stand-in server; a wrong option leaves the blank open, the right one fills it;
 * after the last question the end screen shows and the task is recorded done.
 */
@RunWith(RobolectricTestRunner.class)
public class AeroplaneGameTest {
    /**
     * The single asset makes the first question also the last. Its ___ blank shows as spaces until
     * the right option fills it with cat.
     */
    static final String TILE = "{\"game\":\"aeroplaneGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
            + "{\"question\":\"A ___ says meow.\",\"correct\":\"cat\",\"incorrect\":\"dog\",\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\",\"feedback\":\"question1\"}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        // A new database each time keeps the done count from an earlier test out of the assertions
        // below.
        QuizPlay.freshDatabase();
    }

    @Test
    public void answersTheFirstQuestionWrongThenRight() throws Exception {
        AeroplaneGame game = GamePlay.launch(AeroplaneGame.class, TILE);
        // Polls for up to 100 rounds of 50 ms until the question is shown, by which time the media
        // has arrived.
        for (int i = 0; i < 100 && game.questionText.getText().length() == 0; i++) frames(game, 50);
        // The media zip is unpacked under the app's files dir, into AeroplaneGame/nursery/1, and
        // must include the feedback audio named in TILE.
        assertTrue(new File(game.getFilesDir(), "AeroplaneGame/nursery/1/question1.mp3").isFile());
        assertEquals("A        says meow.", game.questionText.getText().toString());
        // correctOption says which of the two views holds the right answer, so right and wrong are
        // chosen from it and not from fixed views.
        TextView right = game.correctOption == 1 ? game.optionOne : game.optionTwo;
        TextView wrong = game.correctOption == 1 ? game.optionTwo : game.optionOne;
        assertEquals("cat", right.getText().toString());
        wrong.performClick();
        frames(game, 300);
        // After a wrong tap the blank stays unfilled and the right option can still be tapped.
        assertEquals("A        says meow.", game.questionText.getText().toString());
        assertTrue(right.isEnabled());
        right.performClick();
        frames(game, 300);
        assertEquals("A cat says meow.", game.questionText.getText().toString());
        // The index stays at 0 because there is no second question to move on to.
        assertEquals(0, game.questionIndex);
        for (int i = 0; i < 200 && game.findViewById(R.id.gameEndAnimationScreen).getVisibility() != View.VISIBLE; i++) frames(game, 50);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        // A count of 1 for AeroplaneGame means the task was recorded done exactly once.
        assertEquals(1, QuizPlay.done("AeroplaneGame"));
    }

    @Test
    public void aQuestionWithoutFeedbackAudioMovesOnToTheEnd() throws Exception {
        // Dropping the feedback key checks that the game still reaches its end screen with no
        // feedback audio to play.
        AeroplaneGame game = GamePlay.launch(AeroplaneGame.class, TILE.replace(",\"feedback\":\"question1\"", ""));
        for (int i = 0; i < 100 && game.questionText.getText().length() == 0; i++) frames(game, 50);
        (game.correctOption == 1 ? game.optionOne : game.optionTwo).performClick();
        for (int i = 0; i < 200 && game.findViewById(R.id.gameEndAnimationScreen).getVisibility() != View.VISIBLE; i++) frames(game, 50);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals(1, QuizPlay.done("AeroplaneGame"));
    }

    /** Frames every 16 ms and a drawn screen, as on a device, so the intro's view animations run in time. */
    static void frames(AeroplaneGame game, long millis) throws Exception {
        // Frames are set to 16 ms apart, close to a 60 Hz device.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The loop steps in 50 ms slices, so 300 ms gives six steps, each running the looper and
        // drawing once.
        for (long left = millis; left > 0; left -= 50) {
            // A short real sleep gives other threads time to run between steps, since the looper
            // clock alone does not.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = game.getWindow().getDecorView();
            // Reflection sets the attach info's drawing time to the current uptime, so the draw
            // below steps the view animations to now and not to a stale time.
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attach = info.get(root);
            Field time = attach.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(attach, SystemClock.uptimeMillis());
            // The window is drawn onto a bitmap of its own size; this needs a laid-out window,
            // because createBitmap throws on a width or height of zero.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
