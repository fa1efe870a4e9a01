package com.SyleNex.helloenglish.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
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
import com.helloenglish.kids.start.Start;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/**
 * For the tests of the letter games: a Nursery kid taps a home tile whose task JSON goes
 * through NewMainActivity's router, and the game it starts is shown; fingers touch its views.
 */
public final class GamePlay {
    private static View screen;
    private static Bitmap frame;
    /** The games shown since the last close(). */
    private static final List<Activity> games = new ArrayList<>();
    private GamePlay() {
    }

    /** Routes a game tile with this completeData and shows the activity the router starts. */
    public static <T extends Activity> T launch(Class<T> type, String completeData) throws Exception {
        return launch(type, "game", completeData);
    }

    /**
     * Routes a tile of this type (game, rhyme, video, story), with more of the tile's keys and
     * values in pairs (such as "isLiveSession", "true"), and shows the activity started.
     */
    public static <T extends Activity> T launch(Class<T> type, String tileType, String completeData, String... more) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        StandInServer.start();
        Preferences.currentPrefs = null;
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid1\",\"name\":\"Asha\",\"bornYear\":\"2019\",\"gender\":\"Girl\",\"level\":\"Nursery\"}]");
        Preferences.put(app, Preferences.KEY_KIDS_SELECTED_KID_CODE, "kid1");
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
        CAUtility.ACTIVITIES_UNLOCKED = 3;
        frameEvery16ms();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> tile = new HashMap<>();
        tile.put("type", tileType);
        tile.put("task_id", "1");
        tile.put("completeData", completeData);
        for (int i = 0; i + 1 < more.length; i += 2) tile.put(more[i], more[i + 1]);
        ArrayList<HashMap<String, String>> tiles = new ArrayList<>();
        tiles.add(tile);
        NewMainActivity.startActivity(home, 0, tiles);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return shown(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** The activity is the screen that run() draws. */
    public static <T extends Activity> T shown(T game) throws InterruptedException {
        frameEvery16ms();
        games.add(game);
        screen = game.getWindow().getDecorView();
        run(100);
        return game;
    }

    /** The instrumentation that takes the app's activities through their lifecycle. */
    private static Instrumentation instrumentation() throws ReflectiveOperationException {
        Object thread = RuntimeEnvironment.getActivityThread();
        return (Instrumentation) thread.getClass().getMethod("getInstrumentation").invoke(thread);
    }

    /** The child goes to the home screen: the game is paused and stopped. */
    public static void leave(Activity game) throws ReflectiveOperationException {
        instrumentation().callActivityOnPause(game);
        instrumentation().callActivityOnStop(game);
    }

    /** The child opens the app again: the game is restarted, started and resumed. */
    public static void comeBack(Activity game) throws ReflectiveOperationException {
        instrumentation().callActivityOnRestart(game);
        instrumentation().callActivityOnStart(game);
        instrumentation().callActivityOnResume(game);
    }

    /** The games shown are destroyed (their timers, players and animations stop), as at the end of each test. */
    public static void close() throws ReflectiveOperationException {
        Instrumentation instrumentation = instrumentation();
        for (Activity game : games) {
            if (game.isDestroyed()) continue;
            instrumentation.callActivityOnPause(game);
            instrumentation.callActivityOnStop(game);
            instrumentation.callActivityOnDestroy(game);
        }
        games.clear();
        screen = null;
    }

    /**
     * The child leaves (close): the Timer threads started since before (at least started of them)
     * must end within millis each.
     */
    public static void closeEndsTimers(Set<Thread> before, int started, long millis) throws Exception {
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) timers.add(t);
        }
        assertTrue(timers.size() >= started);
        close(); // pause, stop, destroy
        for (Thread t : timers) t.join(millis);
        for (Thread t : timers) assertFalse(t.getName() + " still runs", t.isAlive());
    }

    /** What a test does while the stand-in server answers one path its own way. */
    public interface Body {
        void run() throws Exception;
    }

    /** The stand-in server answers path with handler (on each of its sockets) while body runs. */
    public static void serving(String path, HttpHandler handler, Body body) throws Exception {
        StandInServer.start();
        List<?> sockets = (List<?>) System.getProperties().get("standin.sockets");
        for (Object socket : sockets) ((HttpServer) socket).createContext(path, handler);
        try {
            body.run();
        } finally {
            for (Object socket : sockets) ((HttpServer) socket).removeContext(path);
        }
    }

    /** The stand-in server answers path with not found while body runs. */
    public static void notFound(String path, Body body) throws Exception {
        serving(path, exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }, body);
    }

    /**
     * Animation frames come with the clock, one every 16 ms, as on a device: an animation that
     * starts another when it ends (the eggs' circles) then never holds up the looper.
     */
    public static void frameEvery16ms() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Every sound plays for 1.5 s, so the games that wait for a clip to end go on (a looping one
        // over and over, one event a loop), as in the start runner.
        Start.sounds();
    }

    /**
     * Lets the main looper's clock run (animations, delayed posts), drawing a frame every 50 ms
     * and giving background work (downloads, image loading) a little real time.
     */
    public static void run(long millis) throws InterruptedException {
        for (long left = millis; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            if (screen != null) frame(screen);
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger goes down at the first point (px in the view), moves through the rest in small steps and lifts. */
    public static void drag(View view, float... xy) {
        frame(view.getRootView());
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
        frame(view.getRootView());
    }

    /**
     * The screen draws a frame, as the device does between touches. As a device's view root does,
     * the frame's drawing time (read by view animations as they draw) is the clock's time: left at
     * 0, a view animation that is drawn before it steps starts at 0 and never ends.
     */
    public static void frame(View root) {
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attach = info.get(root);
            if (attach != null) {
                Field time = attach.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attach, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }
}
