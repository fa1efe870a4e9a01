package com.SyleNex.practice.speaknlearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import edu.cmu.pocketsphinx.SpeechRecognizer;
import standin.StandInServer;

/** Drives the speak-and-learn games in the tests: loads a game from its home tile and says lines. */
final class Speak {
    /** The screens a test opened: closeAll() destroys them, so their timers and players stop. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Speak() {
    }

    /** Starts the screen (created, started, resumed) and keeps it for closeAll(). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys every screen the test opened (a test's @After). */
    static void closeAll() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper's clock run for the given time while background work goes on. */
    static void run(long millis) throws InterruptedException {
        for (long left = millis; left > 0; left -= 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, in real time as the games' timers run, up to ten seconds until the condition holds. */
    static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    /** The activity the app started next, or null after waiting ten seconds for one. */
    static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Taps the Grade1 home tile of the game (the level JSON's item with this game key and task id):
     * NewMainActivity's router opens ConversationWrapper, which loads the game and opens its screen.
     */
    static Intent load(String game, int id) throws Exception {
        // A new day's counts for the daily limit: no preferences cached from an earlier test.
        Preferences.currentPrefs = null;
        StandInServer.start();
        JSONArray categories = new JSONObject(CAUtility.getLevelDataFromKidHomeJSON(RuntimeEnvironment.getApplication(), "Grade1")).getJSONArray("success");
        ArrayList<HashMap<String, String>> tiles = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONArray items = categories.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (!game.equals(item.optString("game")) || !String.valueOf(id).equals(item.optString("task_id"))) continue;
                HashMap<String, String> tile = new HashMap<>();
                tile.put("type", item.getString("type"));
                tile.put("task_id", item.getString("task_id"));
                tile.put("completeData", item.toString());
                tiles.add(tile);
            }
        }
        if (tiles.isEmpty()) throw new AssertionError("no home tile " + game + " " + id);
        NewMainActivity.startActivity(open(Activity.class, null), 0, tiles);
        Intent wrapper = nextStarted();
        if (wrapper == null || !ConversationWrapper.class.getName().equals(wrapper.getComponent().getClassName())) {
            throw new AssertionError("the router opened " + wrapper);
        }
        open(ConversationWrapper.class, wrapper);
        return nextStarted();
    }

    /** Loads the game through ConversationWrapper and starts the screen it opens. */
    static <T extends Activity> T launch(Class<T> type, String game, int id) throws Exception {
        Intent intent = load(game, id);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("ConversationWrapper opened " + intent);
        }
        T activity = open(type, intent);
        run(1500);
        return activity;
    }

    /** The child says the sentence to the listening recognizer. */
    static boolean say(String sentence) throws InterruptedException {
        boolean heard = SpeechRecognizer.deliverHypothesis(sentence);
        run(2000);
        return heard;
    }
}
