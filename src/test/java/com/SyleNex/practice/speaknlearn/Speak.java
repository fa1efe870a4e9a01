package com.SyleNex.practice.speaknlearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import edu.cmu.pocketsphinx.SpeechRecognizer;
import standin.StandInServer;

/** Drives the speak-and-learn games in the tests: loads a game as a home tile does and says lines. */
final class Speak {
    private Speak() {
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

    /** Opens ConversationWrapper as NewMainActivity.startActivity does for the game key and task id. */
    static Intent load(String game, int id) throws Exception {
        StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationWrapper.class)
                .putExtra("game_name", game).putExtra("id", id).putExtra("download", true)
                .putExtra("isPracticeGame", 1).putExtra("mainActivityPosition", 0);
        Robolectric.buildActivity(ConversationWrapper.class, intent).setup();
        return nextStarted();
    }

    /** Loads the game through ConversationWrapper and starts the screen it opens. */
    static <T extends Activity> T launch(Class<T> type, String game, int id) throws Exception {
        Intent intent = load(game, id);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("ConversationWrapper opened " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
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
