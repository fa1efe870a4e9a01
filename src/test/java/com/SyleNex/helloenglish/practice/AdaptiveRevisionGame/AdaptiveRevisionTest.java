package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adaptive revision tile revises the kid's learnt words, the one least likely to be
 * recalled first, and an answer updates the word's half-life to 2^(right - wrong - 5).
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptiveRevisionTest {
    @Test
    public void revisesTheWeakestLearntWordAndUpdatesItsHalfLife() throws Exception {
        selectKid("kid9");
        learnt("cat", 6, 0);
        learnt("dog", 0, 3);
        Intent intent = openFromHomeTile();
        assertEquals(AdaptiveRevision.class.getName(), intent.getComponent().getClassName());
        AdaptiveRevision game = Robolectric.buildActivity(AdaptiveRevision.class, intent).setup().get();
        assertEquals("dog", game.currentSlide.getString("word"));
        game.recordWordResult(true);
        WordsLearnt dog = WordsLearnt.getByType("dog", "object", "kid9");
        assertEquals(1, dog.rightCount);
        assertEquals(3, dog.wrongCount);
        assertEquals(Math.pow(2, 1 - 3 - 5), dog.halfLife, 1e-12);
    }

    @Test
    public void aKidWhoseOnlyLearntWordHasNoPictureIsTakenBackHome() throws Exception {
        selectKid("kid8");
        WordsLearnt jump = new WordsLearnt();
        jump.word = "jump";
        jump.type = "object";
        jump.kidId = "kid8";
        WordsLearnt.addWord(jump);
        Intent intent = openFromHomeTile();
        // No word has a picture to revise: the game closes instead of looking past the list.
        AdaptiveRevision game = Robolectric.buildActivity(AdaptiveRevision.class, intent).setup().get();
        assertTrue(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aTapOnTheLeftPictureWithoutDraggingItIsAMiss() throws Exception {
        selectKid("kid9");
        learnt("cat", 6, 0);
        AdaptiveRevision game = Robolectric.buildActivity(AdaptiveRevision.class, openFromHomeTile()).setup().get();
        game.currentSlide.put("slide_type", "choose_two_option_image").put("text", "CAT").put("option1", "cat").put("option2", "dog").put("correct", 1);
        game.findViewById(R.id.choose_two_option_image).setVisibility(View.VISIBLE);
        game.setupChooseTwoImageSlide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the two pictures are placed
        View root = game.getWindow().getDecorView(), left = game.leftSwipeOption;
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        // the left picture (the right answer) tapped where it lies, by the screen's left edge: not dropped on the word, so a miss
        long now = SystemClock.uptimeMillis();
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left.getLeft() + 10, left.getTop() + 10, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, left.getLeft() + 10, left.getTop() + 10, 0));
        assertTrue(game.answerRecorded);
        assertEquals(View.GONE, game.blockingOverlay.getVisibility());
    }

    /** The kid whose learnt words are revised, at the Nursery level. */
    private static void selectKid(String kidId) {
        Context app = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
        Preferences.put(app, Preferences.KEY_KIDS_SELECTED_KID_CODE, kidId);
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
    }

    /** The screen that the home's adaptive revision tile starts, as NewMainActivity starts it. */
    private static Intent openFromHomeTile() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> tile = new HashMap<>();
        tile.put("type", "game");
        tile.put("task_id", "1");
        tile.put("completeData", "{\"game\":\"adaptive_revision\"}");
        ArrayList<HashMap<String, String>> tiles = new ArrayList<>();
        tiles.add(tile);
        NewMainActivity.startActivity(home, 0, tiles);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void learnt(String word, int right, int wrong) {
        WordsLearnt w = new WordsLearnt();
        w.word = word;
        w.type = "object";
        w.kidId = "kid9";
        w.rightCount = w.rightCount_objectidentification = right;
        w.wrongCount = w.wrongCount_objectidentification = wrong;
        w.halfLife = Math.pow(2, right - wrong - 5);
        // seen an hour ago: recall falls as 2^(-time / half-life), faster for the weaker word
        w.lastSeen_objectidentification = w.lastSeen_speaking = w.lastSeen_listening =
                CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis() - 3600000L);
        WordsLearnt.addWord(w);
    }
}
