package com.SyleNex.helloenglish.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import standin.StandInServer;

/**
 * For the tests of the letter games (P06): a Nursery kid taps a home tile whose task JSON goes
 * through NewMainActivity's router, and the game it starts is shown; fingers touch its views.
 */
public final class GamesA {
    private GamesA() {
    }

    /** Routes a game tile with this completeData and shows the activity the router starts. */
    public static <T extends Activity> T launch(Class<T> type, String completeData) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        StandInServer.start();
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid1\",\"name\":\"Asha\",\"bornYear\":\"2019\",\"gender\":\"Girl\",\"level\":\"Nursery\"}]");
        Preferences.put(app, Preferences.KEY_KIDS_SELECTED_KID_CODE, "kid1");
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
        CAUtility.ACTIVITIES_UNLOCKED = 3;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> tile = new HashMap<>();
        tile.put("type", "game");
        tile.put("task_id", "1");
        tile.put("completeData", completeData);
        ArrayList<HashMap<String, String>> tiles = new ArrayList<>();
        tiles.add(tile);
        NewMainActivity.startActivity(home, 0, tiles);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T game = Robolectric.buildActivity(type, intent).setup().get();
        run(100);
        return game;
    }

    /** Lets the main looper's clock run (animations, delayed posts). */
    public static void run(long millis) {
        for (long left = millis; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
        }
    }

    /** A finger goes down at the first point (px in the view), moves through the rest in small steps and lifts: the screen gets the touches there. */
    public static void drag(View target, float... xy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        for (int i = 0; i < xy.length; i++) xy[i] += at[i % 2];
        View view = target.getRootView();
        frame(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i + 1 < xy.length; i += 2) {
            for (int k = 1; k <= 20; k++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t += 8, MotionEvent.ACTION_MOVE,
                        xy[i - 2] + (xy[i] - xy[i - 2]) * k / 20, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 20, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 8, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
        frame(view);
    }

    /** The screen draws a frame, as the device does between touches. */
    public static void frame(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }
}
