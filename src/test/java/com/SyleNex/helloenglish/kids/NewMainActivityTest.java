/*
 * Exercises NewMainActivity, the home screen, for the HomeTestData account with kid1 at Nursery
 * selected. Tests cover how its static task lists are filled and locked and what a tile tap
 * starts. They cover how the static startActivity router maps a task's type and game to a screen
 * and applies the free daily limit, upsell and lock screens. They also cover the pin and
 * screen-time gates. The CAUtility unlock counts and DailyActivityLimitExtendedActivity.isShown
 * are static, so they are set before each test. Started screens are read from the shadow's queue
 * with next.
 */
package com.SyleNex.helloenglish.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import standin.StandInServer;

/** The home's tiles, the task router, the free-tier limits and the locks. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        Preferences.currentPrefs = null;
        HomeTestData.startFirebase(RuntimeEnvironment.getApplication());
        StandInServer.start();
        HomeTestData.signIn(app);
        // With all three counts at 3, the tile test expects every fourth tile, positions 3, 7 and
        // 11, to be locked.
        CAUtility.ACTIVITIES_UNLOCKED = CAUtility.RHYMES_UNLOCKED = CAUtility.STORY_UNLOCKED = 3;
        DailyActivityLimitExtendedActivity.isShown = false;
    }

    @After
    public void closeScreens() {
        HomeTestData.closeAll();
    }

    /**
     * Idling after setup lets posted work finish filling the tiles before a test reads them.
     */
    private NewMainActivity home() {
        NewMainActivity home = HomeTestData.open(NewMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Each call consumes one queued intent, so a second call for the same start returns null.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheLevelTilesByCategory() throws Exception {
        NewMainActivity home = home();
        JSONObject level = new JSONObject(CAUtility.getCurrentLevelDataFromKidHomeJSON(home));
        assertEquals("Nursery", level.getString("level"));
        assertEquals(12, NewMainActivity.mFullListTaskArray.size());
        assertEquals(12, ((RecyclerView) home.findViewById(R.id.top_recycler_view)).getAdapter().getItemCount());
        assertEquals("Trace the letter A", NewMainActivity.mTaskArray.get(0).get("title"));
        for (int i = 0; i < 12; i++) {
            // Positions 3, 7 and 11 are locked and the other nine open; islocked is stored as the
            // text "true" or "false".
            assertEquals(i % 4 == 3 ? "true" : "false", NewMainActivity.mFullListTaskArray.get(i).get("islocked"));
        }
        assertEquals(4, NewMainActivity.mRhymeTaskArray.size());
        assertEquals(4, NewMainActivity.mStoryTaskArray.size());
    }

    @Test
    public void tileTapStartsItsTask() throws Exception {
        NewMainActivity home = home();
        RecyclerView tiles = home.findViewById(R.id.top_recycler_view);
        // Measuring and laying out by hand at 2000 × 480 px creates view holders, which
        // findViewHolderForAdapterPosition needs.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 2000, 480);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(LetterTracing.class.getName(), game.getComponent().getClassName());
        // The first tile carries task_id 1; the default 0 would mean the extra was missing.
        assertEquals(1, game.getIntExtra("task_id", 0));
        assertEquals("letterTracing", new JSONObject(game.getStringExtra("completeData")).getString("game"));

        // Scrolling and laying out again binds position 3, a locked tile, whose tap queues
        // PinLockActivity instead of a game.
        tiles.scrollToPosition(3);
        tiles.layout(0, 0, 2000, 480);
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(PinLockActivity.class.getName(), next(home));
    }

    @Test
    public void homeReopenedFromTheParentZoneKeepsItsTiles() throws Exception {
        // The parent zone answers OK: a fresh home starts, then the old one is finished.
        ActivityController<NewMainActivity> old = Robolectric.buildActivity(NewMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // REQUEST_CODE_SETTING with RESULT_OK is the parent zone's answer; the old home queues a
        // new home.
        old.get().onActivityResult(NewMainActivity.REQUEST_CODE_SETTING, Activity.RESULT_OK, null);
        assertEquals(NewMainActivity.class.getName(), next(old.get()));
        // Pausing the old home, creating the fresh one, then destroying the old follows the
        // platform's replacement order, so the old destroy runs while the fresh home already uses
        // the static lists.
        old.pause();
        NewMainActivity fresh = home();
        old.stop().destroy();
        assertNotNull(NewMainActivity.mFullListTaskArray);
        assertEquals(12, NewMainActivity.mFullListTaskArray.size());
        assertEquals(12, ((RecyclerView) fresh.findViewById(R.id.top_recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Builds a task map in the home's shape: type, task_id and islocked as strings, plus
     * completeData holding the JSON with game and game_letter.
     */
    private static HashMap<String, String> task(String type, String game, String letter, String taskId, boolean locked) throws Exception {
        JSONObject data = new JSONObject().put("type", type).put("game", game).put("game_letter", letter).put("task_id", taskId);
        HashMap<String, String> task = new HashMap<>();
        task.put("type", type);
        task.put("task_id", taskId);
        task.put("islocked", String.valueOf(locked));
        task.put("completeData", data.toString());
        return task;
    }

    @Test
    public void routerMapsTaskTypeAndGameKeyToItsScreen() throws Exception {
        Preferences.put(app, "IS_PRO_USER", true);
        Activity from = HomeTestData.open(Activity.class);
        ArrayList<HashMap<String, String>> tasks = new ArrayList<>();
        tasks.add(task("game", "letterTracing", "A", "1", false));
        tasks.add(task("game", "letterTracing", "0", "2", false));
        tasks.add(task("game", "tapAndFind", "A", "3", false));
        tasks.add(task("rhyme", "", "", "4", false));
        tasks.add(task("story", "story", "", "5", false));
        // letterTracing with letter "A" goes to LetterTracing, with "0" to ShapeTracing,
        // tapAndFind to PictureIdentification, type rhyme to RhymeActivity and story to StoryGame.
        String[] screens = {LetterTracing.class.getName(), ShapeTracing.class.getName(), PictureIdentification.class.getName(),
                RhymeActivity.class.getName(), StoryGame.class.getName()};
        for (int i = 0; i < tasks.size(); i++) {
            assertTrue(NewMainActivity.startActivity(from, i, tasks));
            assertEquals(screens[i], next(from));
        }
        // Pro opens every tile: no limit, and the home marks nothing locked.
        home();
        for (HashMap<String, String> tile : NewMainActivity.mFullListTaskArray) assertEquals("false", tile.get("islocked"));
    }

    @Test
    public void freeLimitsAndLockedTilesStayInForce() throws Exception {
        Activity from = HomeTestData.open(Activity.class);
        ArrayList<HashMap<String, String>> tasks = new ArrayList<>();
        // Four open tasks with ids 1 to 4, plus a fifth that repeats id 1 but is locked.
        for (int i = 1; i <= 4; i++) tasks.add(task("game", "tapAndFind", "A", String.valueOf(i), false));
        tasks.add(task("game", "tapAndFind", "A", "1", true));
        for (int i = 0; i < 3; i++) {
            assertTrue(NewMainActivity.startActivity(from, i, tasks));
            assertEquals(PictureIdentification.class.getName(), next(from));
        }
        // The fourth task of the day hits the free daily limit.
        assertFalse(NewMainActivity.startActivity(from, 3, tasks));
        // Index 3 is the fourth distinct id of the day, so startActivity returns false and queues
        // the limit screen.
        assertEquals(DailyActivityLimitLockActivity.class.getName(), next(from));
        // A task played today may be replayed, but a locked one opens the lock screen.
        assertFalse(NewMainActivity.startActivity(from, 4, tasks));
        // Index 4's id was played today, yet it is locked, and the lock screen takes precedence
        // over the replay.
        assertEquals(ActivityLockActivity.class.getName(), next(from));
        // Index 0 repeats id 1, so it starts although the limit is reached.
        assertTrue(NewMainActivity.startActivity(from, 0, tasks));
        assertEquals(PictureIdentification.class.getName(), next(from));

        // With a higher daily limit, every third activity brings the upsell screen first.
        Preferences.put(app, "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE", "{\"n\":{\"dailylimit\":{\"totallimit\":10}},\"pop_up_shown\":3}");
        // The stored JSON raises totallimit to 10 and records pop_up_shown as 3, so index 3 now
        // queues the upsell instead of the limit lock.
        assertFalse(NewMainActivity.startActivity(from, 3, tasks));
        assertEquals(DailyActivityLimitExtendedActivity.class.getName(), next(from));
        // Closed by back before its auto-advance, it starts no task afterwards.
        DailyActivityLimitExtendedActivity upsell = HomeTestData.open(DailyActivityLimitExtendedActivity.class);
        upsell.findViewById(R.id.backIcon).performClick();
        // Six seconds of looper time run any pending auto-advance; none may queue a task after
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, next(upsell));
    }

    @Test
    public void pinGateOpensTheParentZoneAndTheScreenTimeLockCloses() throws Exception {
        NewMainActivity home = home();
        home.findViewById(R.id.lockIcon).performClick();
        String code = home.lastTaskId;
        assertTrue(((TextView) home.findViewById(R.id.lockNumbers)).getText().length() > 0);
        for (char digit : code.toCharArray()) {
            // Digit buttons are found by the resource name "digit" plus the character, so a code
            // "4172" taps digit4, digit1, digit7 and digit2.
            home.findViewById(home.getResources().getIdentifier("digit" + digit, "id", home.getPackageName())).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ParentSectionActivity.class.getName(), next(home));

        // The locked-tile gate: a wrong code keeps it shut, the shown one opens the pro screen.
        PinLockActivity pin = HomeTestData.open(PinLockActivity.class);
        // The first try always differs from the real code: "2222" when the code is "1111",
        // otherwise "1111".
        String[] tries = {pin.generatedPasscode.equals("1111") ? "2222" : "1111", pin.generatedPasscode};
        for (int t = 0; t < 2; t++) {
            for (char digit : tries[t].toCharArray()) {
                pin.findViewById(pin.getResources().getIdentifier("digit" + digit, "id", pin.getPackageName())).performClick();
            }
            assertEquals(t == 1, pin.isFinishing());
        }
        assertEquals(CAProFeaturesList.class.getName(), next(pin));

        // Once the screen time set by the parent is up, the home gives way to the app lock.
        Preferences.put(app, "KIDS_APP_LOCK_TIME", System.currentTimeMillis() - 1);
        // A lock time 1 ms in the past means screen time is already over when this home opens.
        NewMainActivity locked = home();
        String shown = null;
        // The first home's lock timer polls too and may start the lock first: wait for this one's.
        for (int i = 0; i < 40 && (shown == null || !locked.isFinishing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (shown == null) shown = next(locked);
        }
        assertEquals(AppLockActivity.class.getName(), shown);
        assertTrue(locked.isFinishing());
    }
}
