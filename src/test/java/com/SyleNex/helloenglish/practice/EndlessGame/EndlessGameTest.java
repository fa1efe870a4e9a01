package com.SyleNex.helloenglish.practice.EndlessGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Word readers: each letter fits only its own shadow (EndlessGame), its own slot
 * (EndlessGameVisual, whose end waits for real time on a Timer) and each word only its own blank
 * (EndlessGameWithSentence); a wrong drop bounces the tile, the whole word or sentence ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EndlessGameTest {

    @Test
    public void lettersDropOnlyOnTheirOwnShadow() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        EndlessGame game = wordAtInPlay();
        RelativeLayout a = game.targetLetterViews.get(0), t = game.targetLetterViews.get(1);
        // a dropped on t's shadow: wrong, it bounces up and stays in play
        drop(game, a, 1);
        GamePlay.run(1200);
        assertEquals(0, game.tapCount);
        assertTrue(a.isEnabled());
        drop(game, a, 0);
        assertEquals(1, game.tapCount);
        GamePlay.run(300);
        drop(game, t, 1);
        assertEquals(2, game.tapCount);
        GamePlay.run(6000);
        assertEquals("ELG-1", TaskCompletedDB.getAll().get(0).string_identifier);
        GamePlay.close();
    }

    @Test
    public void aLetterTilePictureStopsLoopingOnceReplaced() throws Exception {
        DatabaseInterface.databaseHandler = null;
        EndlessGame game = wordAtInPlay();
        RelativeLayout a = game.targetLetterViews.get(0);
        ImageView image = a.findViewById(R.id.addLetter);
        Drawable first = holdAndLift(a, image, 10);
        GamePlay.run(1200);
        // touched again: another picture takes the first one's place
        long now = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertStopsPulsing(image, first);
        GamePlay.close();
    }

    @Test
    public void aPictureWordEndsOnceItsSoundTimeIsOver() throws Exception {
        DatabaseInterface.databaseHandler = null;
        EndlessGameVisual game = GamePlay.launch(EndlessGameVisual.class, "{\"game\":\"endlessGameVisual\",\"game_json\":{\"isquiz\":false,"
                + "\"assets\":[{\"word\":\"cat\",\"image_name\":\"cat\",\"wrong_options\":[],\"visible_index\":[1,2]}]}}");
        idle(6800); // the picture shrinks away, then the slots (c and a shown) and the tile t come
        RelativeLayout t = game.optionViews.get(0);
        assertEquals(2, game.completedCount);
        // t let go on the c slot: wrong, it bounces up and stays in play
        moveOnto(t, game.wordContainer, game.letterViews.get(0));
        assertEquals(2, game.completedCount);
        assertFalse(t.isEnabled());
        GamePlay.run(1200);
        assertTrue(t.isEnabled());
        moveOnto(t, game.wordContainer, game.letterViews.get(2));
        assertEquals(3, game.completedCount);
        GamePlay.run(600);
        // the word's sound has no clip: a Timer thread gives it 3 s + 1 s a letter of real time,
        // then the letters dance for 3 s and the game ends
        for (int i = 0; i < 130 && !recorded("ELVG-1"); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertTrue(recorded("ELVG-1"));
        GamePlay.close();
    }

    /** The child leaves by the home icon while the first picture shows: no round is built on the closed game. */
    @Test
    public void leavingBeforeTheSlotsComeBuildsNoRound() throws Exception {
        DatabaseInterface.databaseHandler = null;
        EndlessGameVisual game = GamePlay.launch(EndlessGameVisual.class, "{\"game\":\"endlessGameVisual\",\"game_json\":{\"isquiz\":false,"
                + "\"assets\":[{\"word\":\"cat\",\"image_name\":\"cat\",\"wrong_options\":[],\"visible_index\":[1,2]}]}}");
        game.findViewById(R.id.homeIcon).performClick();
        GamePlay.close(); // pause, stop, destroy
        idle(6800);
        assertEquals(0, game.wordContainer.getChildCount());
        assertTrue(game.optionViews.isEmpty());
    }

    @Test
    public void aLaterWordWithoutShownLettersShowsNoneOfTheWordBefore() throws Exception {
        DatabaseInterface.databaseHandler = null;
        EndlessGameVisual game = GamePlay.launch(EndlessGameVisual.class, "{\"game\":\"endlessGameVisual\",\"game_json\":{\"isquiz\":false,"
                + "\"assets\":[{\"word\":\"cat\",\"image_name\":\"cat\",\"wrong_options\":[],\"visible_index\":[1,2]},{\"word\":\"dog\",\"image_name\":\"dog\"}]}}");
        for (int i = 0; i < 100 && game.optionViews.isEmpty(); i++) idle(100);
        moveOnto(game.optionViews.get(0), game.wordContainer, game.letterViews.get(2));
        assertEquals(3, game.completedCount);
        // cat is done: after its sound (real time on a Timer) and dance, "dog" comes with all its letters hidden
        for (int i = 0; i < 130 && game.wordIndex == 0; i++) {
            Thread.sleep(100);
            idle(100);
        }
        GamePlay.run(8600); // cat fades out, dog's picture shows and shrinks away, then its slots and tiles come
        assertEquals("dog", game.word);
        assertEquals(3, game.optionViews.size());
        assertEquals(0, game.completedCount);
        GamePlay.close();
    }

    @Test
    public void aLetterPictureStopsLoopingOnceReplaced() throws Exception {
        DatabaseInterface.databaseHandler = null;
        EndlessGameVisual game = GamePlay.launch(EndlessGameVisual.class, "{\"game\":\"endlessGameVisual\",\"game_json\":{\"isquiz\":false,"
                + "\"assets\":[{\"word\":\"cat\",\"image_name\":\"cat\",\"wrong_options\":[],\"visible_index\":[1,2]}]}}");
        for (int i = 0; i < 100 && game.optionViews.isEmpty(); i++) idle(100); // the picture shrinks away, then the tile t comes
        RelativeLayout t = game.optionViews.get(0);
        ImageView image = t.findViewById(R.id.addLetter);
        Drawable first = holdAndLift(t, image, 20);
        GamePlay.run(500);
        // touched again: another picture takes the first one's place
        GamePlay.drag(t, 20, 20, 20, 20);
        assertStopsPulsing(image, first);
        GamePlay.close();
    }

    @Test
    public void aSentenceTakesEachWordOnlyInItsBlank() throws Exception {
        DatabaseInterface.databaseHandler = null;
        EndlessGameWithSentence game = GamePlay.launch(EndlessGameWithSentence.class, "{\"game\":\"endlessGameWithSentence\",\"game_json\":{\"isquiz\":false,"
                + "\"data\":[{\"assets\":[{\"word\":\"the\",\"options\":\"visible\"},{\"word\":\"big\",\"options\":\"invisible\"},"
                + "{\"word\":\"red\",\"options\":\"invisible\"},{\"word\":\"ball\",\"options\":\"visible\"}],\"wrong_options\":[],"
                + "\"intro\":\"\",\"feedback\":\"\",\"feedback_image\":\"\"}]}}");
        for (int i = 0; i < 50 && game.letterSlots.isEmpty(); i++) {
            Thread.sleep(100); // the task's zip is asked for first (none here: the server says 404)
            GamePlay.run(20);
        }
        idle(2500); // the tiles fly in
        View big = tile(game, "big"), red = tile(game, "red");
        // big let go on red's blank: wrong, it bounces down and stays in play
        moveOnto(big, game.wordContainer, game.wordTiles.get(2));
        assertEquals(0, game.hintCount);
        assertFalse(big.isEnabled());
        GamePlay.run(700);
        assertTrue(big.isEnabled());
        moveOnto(big, game.wordContainer, game.wordTiles.get(1));
        moveOnto(red, game.wordContainer, game.wordTiles.get(2));
        assertEquals(2, game.hintCount);
        idle(1100);
        assertTrue(recorded("ELSG-1"));
        GamePlay.close();
    }

    @Test
    public void aWordWithTwoSkillsRecordsEachSkill() throws Exception {
        DatabaseInterface.databaseHandler = null;
        // "big" counts for the word and for its letter b: each skill gets its answer.
        String none = ",\"db_1\":\"\",\"db_type_1\":\"\",\"db_2\":\"\",\"db_type_2\":\"\"}";
        EndlessGameWithSentence game = GamePlay.launch(EndlessGameWithSentence.class, "{\"game\":\"endlessGameWithSentence\",\"skills\":[\"reading\"],\"game_json\":{\"isquiz\":false,"
                + "\"data\":[{\"assets\":[{\"word\":\"the\",\"options\":\"visible\"" + none + ",{\"word\":\"big\",\"options\":\"invisible\","
                + "\"db_1\":\"big\",\"db_type_1\":\"word\",\"db_2\":\"b\",\"db_type_2\":\"letter\"},{\"word\":\"ball\",\"options\":\"visible\"" + none + "],"
                + "\"wrong_options\":[],\"intro\":\"\",\"feedback\":\"\",\"feedback_image\":\"\"}]}}");
        for (int i = 0; i < 50 && game.letterSlots.isEmpty(); i++) {
            Thread.sleep(100);
            GamePlay.run(20);
        }
        idle(2500);
        moveOnto(tile(game, "big"), game.wordContainer, game.wordTiles.get(1));
        idle(100);
        Set<String> skills = new HashSet<>();
        for (GameAnswerResponseDB r : GameAnswerResponseDB.getAll()) skills.add(r.skill);
        assertTrue(skills.toString(), skills.contains("word") && skills.contains("letter"));
        GamePlay.close();
    }

    /**
     * Whether the task is recorded as completed. (A Timer thread of a game an earlier test of this
     * class played may still record that game's task in this test's database.)
     */
    /** EndlessGame with the word "at", once its letters have flown up into play. */
    private static EndlessGame wordAtInPlay() throws Exception {
        EndlessGame game = GamePlay.launch(EndlessGame.class,
                "{\"game\":\"endlessGame\",\"game_json\":{\"assets\":[{\"word\":\"at\"}]}}");
        GamePlay.run(500);
        // the letters fly up on a timer thread, 1.5 s after the word is built
        for (int i = 0; i < 60 && game.findViewById(R.id.touchScreen).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            GamePlay.run(20);
        }
        GamePlay.run(1200);
        return game;
    }

    /** A finger holds the tile at (xy, xy) where it lies for a second (its picture pulses) and lifts: the picture it pulsed. */
    private static Drawable holdAndLift(View tile, ImageView image, float xy) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy, xy, 0));
        Drawable first = image.getDrawable();
        GamePlay.run(1000);
        assertTrue(((Animatable) first).isRunning());
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, xy, xy, 0));
        return first;
    }

    /** Another picture has taken first's place in image: once the pulse under way ends, first pulses no more. */
    private static void assertStopsPulsing(ImageView image, Drawable first) throws InterruptedException {
        assertNotSame(first, image.getDrawable());
        GamePlay.run(700);
        for (int i = 0; i < 40; i++) {
            GamePlay.run(50);
            assertFalse("the replaced picture still pulses", ((Animatable) first).isRunning());
        }
    }

    private static boolean recorded(String task) {
        for (TaskCompletedDB done : TaskCompletedDB.getAll()) if (task.equals(done.string_identifier)) return true;
        return false;
    }

    /** The main looper's clock runs on; no frames are drawn (view animations stand). */
    private static void idle(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The answer tile whose tag names the word. */
    private static View tile(EndlessGameWithSentence game, String word) {
        for (View v : game.letterSlots) {
            if (v.getTag().toString().contains("\"char\":\"" + word + "\"")) return v;
        }
        throw new AssertionError("no tile " + word);
    }

    /** A finger takes the tile where it is and lets it go centred on the slot (a child of the word row). */
    private static void moveOnto(View tile, View row, View slot) {
        ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) tile.getLayoutParams();
        float toX = row.getLeft() + slot.getLeft() + (slot.getWidth() - tile.getWidth()) / 2f + 10;
        float toY = row.getTop() + slot.getTop() + (slot.getHeight() - tile.getHeight()) / 2f + 10;
        GamePlay.drag(tile, at.leftMargin + 10, at.topMargin + 10, toX, toY);
    }

    /** A finger takes the letter tile where it is and lifts it over the shadow at index slot. */
    private static void drop(EndlessGame game, RelativeLayout tile, int slot) {
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) tile.getLayoutParams();
        View shadow = game.sourceLetterViews.get(slot);
        float toX = game.containerLayout.getLeft() + shadow.getLeft() + 10, toY = game.containerLayout.getTop() + shadow.getTop() + 10;
        GamePlay.drag(tile, at.leftMargin + 10, at.topMargin + 10, toX, toY);
    }
}
