package com.SyleNex.helloenglish.practice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;

import java.util.function.BooleanSupplier;

/**
 * For the tests of the quiz runners: a child taps the shown option with a given word, the
 * clock runs until the game gets somewhere, and the tasks recorded done are read.
 */
public final class QuizPlay {
    private QuizPlay() {
    }

    /** The database starts afresh for this test (the handler is static). */
    public static void freshDatabase() {
        DatabaseInterface.databaseHandler = null;
    }

    /** Taps the shown view whose text is the word (or its nearest clickable parent). */
    public static void tap(Activity game, String word) {
        View view = find(game.getWindow().getDecorView(), word);
        if (view == null) throw new AssertionError("no option " + word);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /** Taps the first shown view with this tag (the transport game's "correct"/"incorrect"). */
    public static void tapTag(Activity game, String tag) {
        View view = findTag(game.getWindow().getDecorView(), tag);
        if (view == null) throw new AssertionError("no view tagged " + tag);
        view.performClick();
    }

    private static View findTag(View view, String tag) {
        if (!view.isShown()) return null;
        if (tag.equals(view.getTag())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the clock run (frames drawn) until the condition holds, at most maxMillis. */
    public static boolean until(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        for (long left = maxMillis; left > 0 && !condition.getAsBoolean(); left -= 100) GamePlay.run(100);
        return condition.getAsBoolean();
    }

    /** Whether a view with this text is shown. */
    public static boolean shows(Activity game, String word) {
        return find(game.getWindow().getDecorView(), word) != null;
    }

    /** How many times the task type was recorded done. */
    public static int done(String taskType) {
        return TaskCompletedDB.getAll(taskType).size();
    }

    private static View find(View view, String word) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }
}
