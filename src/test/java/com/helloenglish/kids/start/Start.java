package com.helloenglish.kids.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.LauncherActivity;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import standin.StandInServer;

/**
 * The app's start here: Robolectric plays the device. It starts the stand-in server, launches
 * LauncherActivity through the real CAApplication and manifest, makes each activity the app starts
 * the screen (created, resumed, on top of the one that started it; one that finishes in onCreate
 * is never started or resumed), hands a finished screen's result only to the screen that started
 * it for a result (as RESULT_CANCELED if none was set), and follows the steps file named by
 * -Dsteps (one step a line). Of several views with the id or text, steps take the one on screen
 * (not off it in a pager or a scrolled list; one wholly on it before one partly on it, such as a
 * bubble rising out of the top). A screen that recreates itself is relaunched with
 * its window, as on a device (Relaunch).
 * <pre>
 *   click ID_NAME | click TEXT     tap a view by its id name or its text
 *   type ID_NAME TEXT              type into a field
 *   back                           press back
 *   wait MILLISECONDS              let the main looper's clock run (background work goes on)
 *   start CLASS [KEY=VALUE ...]    start an activity as the system does (notification, deep link);
 *                                  a VALUE may be typed: int:5, long:5, bool:true, double:1.5
 *                                  (else it is a String), here and in answer and broadcast;
 *                                  a VALUE with spaces is quoted: title="Past tense";
 *                                  action=ACTION and type=MIME are also the intent's own (a share)
 *   answer RESULT [KEY=VALUE ...]  answer the latest screen outside the app (account picker, ...); a
 *                                  sign-in web page in a WebView (Facebook's) goes to its redirect_uri
 *                                  with the values (cancel: error=access_denied)
 *   video-end                      the playing video reaches its end
 *   hear TEXT                      the child says TEXT: the listening speech recognizer hears it
 *                                  (else the next utterance decoded is heard as TEXT)
 *   print                          print the screen and save a PNG of it under target/screens/,
 *                                  and list the notifications posted since the last print
 *   grant PERMISSION ...           grant runtime permissions (android.permission.RECORD_AUDIO ...) and
 *                                  answer the pending permission request as granted (a user taps Allow)
 *   push KEY=VALUE ...             a Firebase message with this data reaches the app's messaging
 *                                  service (the manifest's FirebaseMessagingService), off the main thread
 *   broadcast CLASS|ACTION [KEY=VALUE ...]  deliver a broadcast to a receiver class (with the intent of
 *                                  an alarm set for it, if any) or to the receivers of an action
 *   jobs                           run the work enqueued for JobIntentServices and the jobs scheduled
 *                                  with the JobScheduler (one-off jobs then leave the schedule)
 *   service CLASS                  run the service CLASS as the system does for each start the app
 *                                  asked of it (startService), then its threads go on in real time
 *   item ID_NAME POSITION          tap row POSITION of the ListView/GridView/RecyclerView with that id
 *   drag-to FROM TO                a finger takes FROM (id name or text) at its centre and lets it go
 *                                  on the centre of TO (a letter dragged onto its slot)
 *   drag ID_NAME X,Y [X,Y ...]     a finger goes down at the first point (px in the view), moves
 *                                  through the others and lifts: one point is a tap; the screen
 *                                  is laid out after each move and before the lift, as by frames
 *   menu TITLE                     tap the item TITLE of the popup menu showing over the screen
 *   dialog TEXT                    tap the button (or list row) TEXT of the dialog showing
 *   click-tag TAG [N]              tap the N-th shown view whose tag is TAG (memory cards)
 *   read-pin ID_NAME               read the number words the view shows and tap those digits
 *                                  (views digit0 ... digit9), as a parent does at a PIN gate
 *   print-over                     print what the windows over the screen show (a popup window, a
 *                                  dialog) and the latest toast
 *   frames MILLISECONDS [EVERY]    like wait, but as on a device: animation frames come with the clock
 *                                  (one every EVERY ms, 16 by default; from then on, also in wait) and
 *                                  the screen is drawn, so animations run in time
 *   sleep MILLISECONDS             real time passes (java.util.Timer threads run), the looper's clock stands
 *   timezone ID                    the device's time zone from now on (Asia/Kolkata: a device in India)
 *   pref KEY=VALUE                 only at the top: a preference an earlier run left, set before
 *                                  the launch (true/false are stored as booleans, 123L as a long)
 * </pre>
 * Every sound plays for 1.5 s, a looping one over and over (see sounds()).
 * With -Dphone the device is a phone of 360 by 740 dp that turns to the orientation each screen
 * asks for; click, item, dialog and menu tap by touch at the view's centre (failing when another
 * view takes the touch), and print gives each view's place and size and marks what a user can't
 * use: a control or text 0 px, off the screen or cut off, covered, without word or image, or in
 * its background's colour. With -Dphone=strict such a mark fails the run.
 * Run: mvn test -Dtest=Start [-Dsteps=FILE] (see the README). Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = {com.SyleNex.chat.support.EnqueuedWork.class, Start.Relaunch.class, Start.GraphConnection.class},
        instrumentedPackages = "com.facebook.GraphRequest")
public class Start {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Intent outside;
    private int shots;
    private final java.util.Set<Object> seen = Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
    /** Screens started for a result: the screen that asked and its request code. */
    private final java.util.Map<ActivityController<? extends Activity>, Object[]> askers = new java.util.HashMap<>();
    /** Screens that finished in onCreate: a device never starts or resumes them. */
    private final java.util.Set<ActivityController<? extends Activity>> onlyCreated = new java.util.HashSet<>();

    @Test
    public void run() throws Exception {
        StandInServer.start();
        com.SyleNex.chat.support.EnqueuedWork.reset();
        sounds();
        String file = System.getProperty("steps");
        List<String> steps = file == null || file.isEmpty() ? Collections.singletonList("print")
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        int first = 0;
        for (; first < steps.size() && (steps.get(first).startsWith("pref ") || steps.get(first).startsWith("#")); first++) {
            if (steps.get(first).startsWith("#")) continue;
            String pair = steps.get(first).substring(5).trim();
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.equals("true") || value.equals("false")) Preferences.put(RuntimeEnvironment.getApplication(), key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+L")) Preferences.put(RuntimeEnvironment.getApplication(), key, Long.parseLong(value.substring(0, value.length() - 1)));
            else Preferences.put(RuntimeEnvironment.getApplication(), key, value);
        }
        if (phone()) RuntimeEnvironment.setQualifiers("w740dp-h360dp-land-mdpi");
        // On a device a bound service of the app is created and hands back its binder (the dictionary's downloads).
        System.setProperty("robolectric.bindRealServices", "true");
        // On a device Firebase's init provider starts the default FirebaseApp with the process.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        settle();
        for (String step : steps.subList(first, steps.size())) {
            if (step.trim().isEmpty() || step.startsWith("#")) continue;
            System.out.println("> " + step);
            step(step.trim());
            settle();
        }
    }

    private void step(String step) throws Exception {
        String[] words = step.split("\\s+", 3);
        Activity activity = top();
        switch (words[0]) {
            case "click": {
                String target = step.substring(6).trim();
                View view = find(activity.getWindow().getDecorView(), target);
                if (view == null) throw new AssertionError("no view " + target + " on " + name(activity));
                if (phone()) touch(view);
                else view.performClick();
                break;
            }
            case "type": {
                View view = find(activity.getWindow().getDecorView(), words[1]);
                ((EditText) view).setText(words.length > 2 ? words[2] : "");
                break;
            }
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                for (long left = Long.parseLong(words[1]); left > 0; left -= 100) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                    follow();
                    // on the phone the screen is drawn as time goes, so a pager's scroll comes to its page
                    if (phone() && !screens.isEmpty() && top().getWindow().getDecorView().getWidth() > 0) frame(top().getWindow().getDecorView());
                }
                break;
            case "start": {
                Intent intent = new Intent().setClassName(activity, words[1]);
                extras(intent, words.length > 2 ? words[2] : "");
                // action= and type= are also the intent's own, as a share sheet sends them
                intent.setAction(intent.getStringExtra("action"));
                if (intent.hasExtra("type")) intent.setType(intent.getStringExtra("type"));
                show(intent);
                break;
            }
            case "answer": {
                android.webkit.WebView page = signInPage(activity);
                if (page != null) {
                    // a sign-in page in a WebView (Facebook's web login): as such a page does, it sends
                    // the browser to the redirect_uri it was opened with, with the values (ok) or access_denied
                    List<String> values = new ArrayList<>();
                    for (java.util.Map.Entry<String, String> pair : pairs(words.length > 2 ? words[2] : "").entrySet()) {
                        values.add(pair.getKey() + "=" + java.net.URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                    String redirect = android.net.Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri");
                    shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                            redirect + "#" + (words[1].equals("ok") ? String.join("&", values) : "error=access_denied"));
                    break;
                }
                Intent data = new Intent();
                extras(data, words.length > 2 ? words[2] : "");
                int result = words[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
                shadowOf(activity).receiveResult(outside, result, data);
                screens.peek().resume();
                break;
            }
            case "video-end":
                for (VideoView video : all(activity.getWindow().getDecorView(), VideoView.class)) {
                    shadowOf(video).getOnCompletionListener().onCompletion(null);
                }
                break;
            case "hear": {
                String said = step.substring(5).trim();
                if (!edu.cmu.pocketsphinx.SpeechRecognizer.deliverHypothesis(said)) edu.cmu.pocketsphinx.Decoder.hear(said);
                break;
            }
            case "print":
                print(activity);
                for (android.app.Notification n : shadowOf((android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                    if (seen.add(n)) System.out.println("  (notification: \"" + n.extras.get(android.app.Notification.EXTRA_TITLE) + "\" \"" + n.extras.get(android.app.Notification.EXTRA_TEXT) + "\")");
                }
                break;
            case "grant": {
                String[] permissions = step.substring(6).trim().split("\\s+");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                for (ActivityController<? extends Activity> screen : screens) {
                    ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
                    if (request == null || !seen.add(request)) continue;
                    int[] results = new int[request.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) results[i] = screen.get().checkSelfPermission(request.requestedPermissions[i]);
                    screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                break;
            }
            case "push": {
                com.google.firebase.messaging.RemoteMessage.Builder message = new com.google.firebase.messaging.RemoteMessage.Builder("app@fcm.example");
                java.util.HashMap<String, String> data = new java.util.HashMap<>();
                extras(data, step.substring(5).trim());
                for (java.util.Map.Entry<String, String> e : data.entrySet()) message.addData(e.getKey(), e.getValue());
                final com.google.firebase.messaging.FirebaseMessagingService service = (com.google.firebase.messaging.FirebaseMessagingService)
                        Robolectric.buildService(declared(com.google.firebase.messaging.FirebaseMessagingService.class).get(0)).create().get();
                final com.google.firebase.messaging.RemoteMessage built = message.build();
                Thread delivery = new Thread(() -> service.onMessageReceived(built), "Firebase-Messaging-Intent-Handle");
                delivery.start();
                delivery.join(10000);
                break;
            }
            case "broadcast": {
                Intent intent = new Intent();
                Class<?> receiver = null;
                try {
                    receiver = Class.forName(words[1]);
                    for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
                        Intent saved = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
                        if (saved != null && saved.getComponent() != null && saved.getComponent().getClassName().equals(words[1])) intent = new Intent(saved);
                    }
                    intent.setClassName(activity, words[1]);
                } catch (ClassNotFoundException e) {
                    intent.setAction(words[1]);
                }
                extras(intent, words.length > 2 ? words[2] : "");
                if (receiver != null && !shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(intent)) {
                    ((android.content.BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
                } else {
                    RuntimeEnvironment.getApplication().sendBroadcast(intent);
                }
                break;
            }
            case "service": {
                Intent started;
                while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    if (started.getComponent() != null && started.getComponent().getClassName().equals(words[1])) {
                        Robolectric.buildService(Class.forName(words[1]).asSubclass(android.app.Service.class), started).create().startCommand(0, 1);
                    }
                }
                break;
            }
            case "jobs": {
                for (int round = 0; round < 5; round++) {
                    int ran = 0;
                    for (Class<? extends android.app.Service> service : declared(androidx.core.app.JobIntentService.class)) {
                        if (!com.SyleNex.chat.support.EnqueuedWork.of(service).isEmpty()) ran += com.SyleNex.chat.support.EnqueuedWork.run(service);
                    }
                    if (ran == 0) break;
                    settle();
                }
                android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) activity.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
                for (android.app.job.JobInfo job : scheduler.getAllPendingJobs()) {
                    Class<?> type = Class.forName(job.getService().getClassName());
                    if (androidx.core.app.JobIntentService.class.isAssignableFrom(type)) continue;
                    System.out.println("  (job " + job.getId() + ": " + type.getName() + ")");
                    android.app.job.JobService service = (android.app.job.JobService) Robolectric.buildService(type.asSubclass(android.app.Service.class)).create().get();
                    service.onStartJob(new android.app.job.JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                            null, 0, false, false, false, null, null, null));
                    if (!job.isPeriodic()) scheduler.cancel(job.getId());
                }
                break;
            }
            case "item": {
                View list = find(activity.getWindow().getDecorView(), words[1]);
                if (list == null) throw new AssertionError("no view " + words[1] + " on " + name(activity));
                int position = Integer.parseInt(words[2]);
                frame(list.getRootView());
                if (list instanceof android.widget.AbsListView) {
                    android.widget.AbsListView rows = (android.widget.AbsListView) list;
                    rows.setSelection(position);
                    frame(list.getRootView());
                    View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
                    if (phone()) touch(row);
                    else rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
                } else {
                    androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
                    rows.scrollToPosition(position);
                    frame(list.getRootView());
                    androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
                    if (holder == null) throw new AssertionError("no row " + position + " in " + words[1] + " on " + name(activity));
                    View row = holder.itemView;
                    if (!row.hasOnClickListeners()) {
                        for (View v : all(row, View.class)) {
                            if (v.hasOnClickListeners()) {
                                row = v;
                                break;
                            }
                        }
                    }
                    if (phone()) touch(row);
                    else row.performClick();
                }
                break;
            }
            case "drag": {
                View view = find(activity.getWindow().getDecorView(), words[1]);
                if (view == null) throw new AssertionError("no view " + words[1] + " on " + name(activity));
                drag(view, step.substring(5 + words[1].length()).trim().split("\\s+"));
                break;
            }
            case "drag-to": {
                // from the centre of one view (a letter) to the centre of another (its slot)
                View root = activity.getWindow().getDecorView(), from = find(root, words[1]), to = words.length > 2 ? find(root, words[2]) : null;
                if (from == null || to == null) throw new AssertionError("no view " + (from == null ? words[1] : step.substring(8 + words[1].length())) + " on " + name(activity));
                frame(root);
                int[] a = new int[2], b = new int[2];
                from.getLocationInWindow(a);
                to.getLocationInWindow(b);
                drag(from, new String[] {from.getWidth() / 2 + "," + from.getHeight() / 2,
                        (b[0] - a[0] + to.getWidth() / 2) + "," + (b[1] - a[1] + to.getHeight() / 2)});
                break;
            }
            case "click-tag": {
                // tap the N-th (from 1, default 1) shown view whose tag is TAG (memory cards)
                List<View> tagged = new ArrayList<>();
                for (View v : all(activity.getWindow().getDecorView(), View.class)) {
                    if (v.isShown() && words[1].equals(String.valueOf(v.getTag()))) tagged.add(v);
                }
                int n = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                if (tagged.size() < n) throw new AssertionError("no view tagged " + words[1] + " on " + name(activity));
                tagged.get(n - 1).performClick();
                break;
            }
            case "read-pin": {
                View root = activity.getWindow().getDecorView();
                for (String word : ((TextView) find(root, words[1])).getText().toString().toLowerCase().split("[^a-z]+")) {
                    for (int d = 0; d < 10; d++) {
                        if (word.equals(activity.getString(activity.getResources().getIdentifier("number_" + d, "string", activity.getPackageName())))) {
                            find(root, "digit" + d).performClick();
                            shadowOf(Looper.getMainLooper()).idle();
                        }
                    }
                }
                break;
            }
            case "menu":
            case "dialog": {
                String text = step.substring(words[0].length()).trim();
                if (!tapWindow(activity, text)) throw new AssertionError("no " + words[0] + " showing " + text + " on " + name(activity));
                break;
            }
            case "print-over": {
                // what the windows shown over the screen (popup windows, dialogs) show, and the latest toast
                faults.clear();
                List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                        activity.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
                for (int i = windows.indexOf(activity.getWindow().getDecorView()) + 1; i < windows.size(); i++) {
                    System.out.println("== window over " + name(activity));
                    layout(windows.get(i));
                    describe(windows.get(i), "  ");
                    strict(activity);
                }
                System.out.println("  (toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
                break;
            }
            case "sleep":
                // a game counting real time on a Timer thread (the word reader's 6 s); settle() runs what it posts
                Thread.sleep(Long.parseLong(words[1]));
                break;
            case "timezone":
                java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(words[1]));
                break;
            case "frames":
                org.robolectric.shadows.ShadowChoreographer.setPaused(true);
                org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(words.length > 2 ? Long.parseLong(words[2]) : 16));
                for (long left = Long.parseLong(words[1]); left > 0; left -= 50) {
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    View root = top().getWindow().getDecorView();
                    // the frame's drawing time, which view animations read (set by the view root on a device)
                    java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
                    info.setAccessible(true);
                    Object attach = info.get(root);
                    if (attach != null) {
                        java.lang.reflect.Field time = attach.getClass().getDeclaredField("mDrawingTime");
                        time.setAccessible(true);
                        time.setLong(attach, android.os.SystemClock.uptimeMillis());
                    }
                    root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
                    follow();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /**
     * Activity.recreate(): the activity asks to be relaunched, and the runner does it (relaunch).
     * The back key's default ends in the activity's own finish(), as on a device (Robolectric's
     * skips a screen's finish()).
     */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class Relaunch extends ShadowActivity {
        static final List<Activity> asked = new ArrayList<>();

        @Override
        @org.robolectric.annotation.Implementation
        protected void recreate() {
            asked.add(realActivity);
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    /**
     * The Facebook SDK's Graph connections, as Android's HttpURLConnection takes them: there a GET made
     * in chunked streaming mode (the SDK sets it on every connection) sends no body, while the JVM's
     * refuses to read its answer (ProtocolException), so here the connection is made without it.
     */
    @org.robolectric.annotation.Implements(className = "com.facebook.GraphRequest", isInAndroidSdk = false)
    public static class GraphConnection {
        @org.robolectric.annotation.Implementation
        protected static java.net.HttpURLConnection createConnection(java.net.URL url) throws java.io.IOException {
            return (java.net.HttpURLConnection) url.openConnection();
        }
    }

    /**
     * Relaunches a screen that called recreate(), as a device does: the activity is destroyed and a
     * new one made from its intent and saved state, in its place among the screens (a fresh
     * controller; Robolectric's own recreate wants a laid-out window at once).
     */
    private void relaunch(Activity old) {
        ActivityController<? extends Activity> gone = null;
        for (ActivityController<? extends Activity> screen : screens) if (screen.get() == old) gone = screen;
        if (gone == null || old.isFinishing()) return;
        boolean top = gone == screens.peek();
        android.os.Bundle state = new android.os.Bundle();
        if (top) gone.pause();
        gone.saveInstanceState(state);
        if (top) gone.stop();
        gone.destroy();
        ActivityController<? extends Activity> fresh = Robolectric.buildActivity(old.getClass(), old.getIntent());
        fresh.create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
        if (top) fresh.topActivityResumed(true);
        else fresh.pause().stop();
        List<ActivityController<? extends Activity>> list = new ArrayList<>(screens);
        list.set(list.indexOf(gone), fresh);
        screens.clear();
        screens.addAll(list);
        if (askers.containsKey(gone)) askers.put(fresh, askers.remove(gone));
        for (Object[] asker : askers.values()) if (asker[0] == gone) asker[0] = fresh;
        System.out.println("(screen: " + name(fresh.get()) + ", relaunched)");
    }

    /**
     * Every sound plays for 1.5 s (Robolectric knows no length of a sound), so a screen waiting
     * for a clip's end goes on, and a looping sound starts over every 1.5 s. At a clip's end
     * Robolectric's own event restarts a looping player (or one its completion listener starts
     * again), and then the player's handler schedules the next event once more: each loop doubled
     * the player's events, until the looper ran millions of them at one instant. Here the end of
     * a clip leaves one event for the next.
     */
    public static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1500, 0);
            info.events.clear();
            info.scheduleEventAtOffset(1500, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    shadow.doStart();
                } else {
                    shadow.doStop();
                    shadow.invokeCompletionListener();
                }
                // the handler schedules the playing player's next event after this one
                if (shadow.isReallyPlaying()) shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
            });
            return info;
        });
    }

    /** The screen lays out and draws a frame, as a device does. */
    private static void frame(View root) {
        int width = screen().widthPixels, height = screen().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    private static void extras(java.util.Map<String, String> map, String pairs) {
        map.putAll(pairs(pairs));
    }

    /** KEY=VALUE pairs parted by spaces; a VALUE with spaces is quoted: title="Past tense". */
    private static java.util.Map<String, String> pairs(String text) {
        java.util.Map<String, String> pairs = new java.util.LinkedHashMap<>();
        java.util.regex.Matcher pair = java.util.regex.Pattern.compile("([^\\s=]+)=(\"([^\"]*)\"|\\S*)").matcher(text);
        while (pair.find()) pairs.put(pair.group(1), pair.group(3) != null ? pair.group(3) : pair.group(2));
        return pairs;
    }

    /** A WebView in a window of the app that was opened with a redirect_uri (a sign-in page), or null. */
    private static android.webkit.WebView signInPage(Activity activity) {
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            for (android.webkit.WebView page : all(window, android.webkit.WebView.class)) {
                String url = shadowOf(page).getLastLoadedUrl();
                if (url != null && android.net.Uri.parse(url).getQueryParameter("redirect_uri") != null) return page;
            }
        }
        return null;
    }

    /** Measures and lays out a window's views at its size (the screen's if it has none yet), as a frame does. */
    private static void layout(View root) {
        int width = root.getWidth() > 0 ? root.getWidth() : screen().widthPixels, height = root.getHeight() > 0 ? root.getHeight() : screen().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getLeft() + width, root.getTop() + height);
    }

    /**
     * Taps TEXT in the newest window shown over the screen (a popup menu, a dialog): a row of a list
     * (a menu's item) by an item click, else the view.
     */
    private static boolean tapWindow(Activity activity, String text) {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                activity.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i > windows.indexOf(activity.getWindow().getDecorView()); i--) {
            layout(windows.get(i));
            for (TextView view : all(windows.get(i), TextView.class)) {
                if (!view.isShown() || !text.contentEquals(view.getText())) continue;
                for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                    if (row.getParent() instanceof android.widget.AbsListView) {
                        android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
                        int position = list.getPositionForView(row);
                        if (phone()) touch(row);
                        else list.performItemClick(row, position, list.getItemIdAtPosition(position));
                        return true;
                    }
                }
                if (phone()) touch(clickableParent(view));
                else clickableParent(view).performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Down at the first point, moves in 4 px steps through the rest, up at the last: points are
     * px in the view, and the screen gets the touches there (the view on top takes them).
     */
    private static void drag(View target, String[] points) {
        frame(target.getRootView());
        int[] at0 = new int[2];
        target.getLocationInWindow(at0);
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            points[i] = (Float.parseFloat(xy[0]) + at0[0]) + "," + (Float.parseFloat(xy[1]) + at0[1]);
        }
        View view = target.getRootView();
        long time = android.os.SystemClock.uptimeMillis();
        float[] last = null;
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            float[] at = {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
            if (last == null) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            } else {
                int parts = Math.max(1, (int) (Math.hypot(at[0] - last[0], at[1] - last[1]) / 4));
                for (int k = 1; k <= parts; k++) {
                    time += 8;
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE,
                            last[0] + (at[0] - last[0]) * k / parts, last[1] + (at[1] - last[1]) * k / parts, 0));
                    layout(view);
                }
            }
            last = at;
        }
        layout(view);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 8, android.view.MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /** Runs what is due on the main looper and follows the activities started meanwhile. */
    private void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }
    }

    private void follow() {
        while (!Relaunch.asked.isEmpty()) relaunch(Relaunch.asked.remove(0));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // the same start as logged with its request code (-1: not for a result)
            ShadowActivity.IntentForResult asked = null;
            if (!screens.isEmpty()) {
                do asked = shadowOf(top()).getNextStartedActivityForResult(); while (asked != null && asked.intent != next);
            }
            ActivityController<? extends Activity> starter = screens.peek();
            show(next, asked != null && asked.requestCode >= 0 ? starter : null);
            if (asked != null && asked.requestCode >= 0 && screens.peek() != starter) askers.put(screens.peek(), new Object[] {starter, asked.requestCode});
        }
        // screens that finished under the top go at once, as on a device
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen != screens.peek() && screen.get().isFinishing()) {
                screens.remove(screen);
                end(screen, false);
            }
        }
        while (!screens.isEmpty() && top().isFinishing()) {
            end(screens.pop(), true);
            if (screens.isEmpty()) {
                System.out.println("(the app closed)");
                return;
            }
            screens.peek().restart().resume();
            System.out.println("(back on " + name(top()) + ")");
        }
        if (phone() && !screens.isEmpty()) orient(top());
    }

    private static boolean phone() {
        return System.getProperty("phone") != null;
    }

    /** The screen's size in px. */
    private static android.util.DisplayMetrics screen() {
        return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    }

    /** The phone turns to the orientation the screen asks for, as a device does (the screen is laid out anew); whether it turned. */
    private static boolean orient(Activity activity) {
        int asked = activity.getRequestedOrientation();
        boolean land = screen().widthPixels > screen().heightPixels;
        boolean toLand = asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean toPort = asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (toLand == land && toPort != land || !toLand && !toPort) return false;
        RuntimeEnvironment.setQualifiers(toLand ? "w740dp-h360dp-land-mdpi" : "w360dp-h740dp-port-mdpi");
        System.out.println("(the phone turns to " + (toLand ? "landscape" : "portrait") + ")");
        View root = activity.getWindow().getDecorView();
        // the window takes the turned screen's size, as the window manager resizes it on a device
        if (root.getViewRootImpl() != null) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(root.getViewRootImpl())).callDispatchResized();
        shadowOf(Looper.getMainLooper()).idle();
        root.requestLayout();
        frame(root);
        return true;
    }

    /**
     * A finger taps the view at the centre of its shown part, as on a device: down and up there on its
     * window. Fails when the view isn't shown or another view takes the touch there.
     */
    private static void touch(View view) {
        View root = view.getRootView();
        layout(root);
        android.graphics.Rect shown = new android.graphics.Rect();
        // a page still sliding in (a pager's turn): the finger waits for it, up to a second, as the screen draws
        for (int i = 0; i < 10 && !(view.isShown() && view.getGlobalVisibleRect(shown) && !sliding(view)
                && (long) shown.width() * shown.height() >= (long) view.getWidth() * view.getHeight()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame(root);
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) throw new AssertionError("not on the screen: " + label(view));
        long time = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        View hit = taker(root);
        // a list takes the touch on its row and clicks the row's item, as on a device
        boolean list = hit instanceof android.widget.AdapterView && inside(view, hit);
        if (hit == null || !inside(hit, view) && !list) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_CANCEL, shown.centerX(), shown.centerY(), 0));
            throw new AssertionError("a touch on " + label(view) + " reaches " + (hit == null ? "nothing" : label(hit)));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        // the tap's click comes on a later turn of the main loop, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The view that took the touch going on in the window (each group's first touch target, down to the view), or null. */
    private static View taker(View root) {
        try {
            java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View view = root;
            Object target;
            while (view instanceof ViewGroup && (target = first.get(view)) != null) {
                java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                view = (View) child.get(target);
            }
            return view == root && !root.isClickable() ? null : view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The view a touch at (x, y) of the window would go to: the topmost view there that takes touches
     * (higher Z, then later drawn, first). A view with only a touch listener may pass the touch on: not counted.
     */
    private static View touched(View view, int x, int y) {
        return top(view, x, y, v -> v.isClickable() || v.isLongClickable());
    }

    /** The topmost view at (x, y) of the window that passes the test, or null. */
    private static View top(View view, int x, int y, java.util.function.Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE && view.getAnimation() == null) return null;
        android.graphics.Rect box = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(box) || !box.contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(((ViewGroup) view).getChildAt(i));
            children.sort(java.util.Comparator.comparing(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View hit = top(children.get(i), x, y, test);
                if (hit != null) return hit;
            }
        }
        return test.test(view) ? view : null;
    }

    /** Whether a pager the view lies in is still turning its page. */
    private static boolean sliding(View view) {
        try {
            java.lang.reflect.Field state = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScrollState");
            state.setAccessible(true);
            for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
                if (v instanceof androidx.viewpager.widget.ViewPager && state.getInt(v) != androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) return true;
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether VIEW is OUTER or lies in it. */
    private static boolean inside(View view, View outer) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) return true;
        }
        return false;
    }

    private static String label(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getId() > 0) {
            try {
                return "#" + view.getResources().getResourceEntryName(view.getId()) + text;
            } catch (RuntimeException e) {
                // a view id that names no resource
            }
        }
        return view.getClass().getSimpleName() + text;
    }

    /** Whether the view lies in a list, pager or scrolling view, which brings it on the screen when scrolled. */
    private static boolean scrolled(View view) {
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof android.widget.ScrollView || v instanceof android.widget.HorizontalScrollView
                    || v instanceof android.widget.AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView
                    || v instanceof androidx.viewpager.widget.ViewPager || v instanceof androidx.core.widget.NestedScrollView) return true;
        }
        return false;
    }

    /**
     * What keeps a shown control (a clickable view) or text from a user, as marks: 0 px, off the
     * window or cut off by its parent (unless scrolling brings it), covered by another view (a
     * control: the view a touch at its centre reaches; a text: the view drawn on top there), a
     * control without any word or image, a text in its background's colour.
     */
    private static String faults(View view) {
        boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        View root = view.getRootView();
        if (view == root || !(view.isClickable() || text)) return "";
        if (view.getWidth() == 0 || view.getHeight() == 0) return " !0 px";
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.graphics.Rect shown = new android.graphics.Rect();
        boolean visible = view.getGlobalVisibleRect(shown);
        if (!scrolled(view)) {
            if (at[0] < -1 || at[1] < -1 || at[0] + view.getWidth() > root.getWidth() + 1 || at[1] + view.getHeight() > root.getHeight() + 1) return " !off the screen";
            if (!visible || (long) shown.width() * shown.height() * 2 < (long) view.getWidth() * view.getHeight()) return " !cut off";
        }
        if (!visible || shown.isEmpty()) return "";
        View over = view.isClickable() ? touched(root, shown.centerX(), shown.centerY())
                : top(root, shown.centerX(), shown.centerY(), v -> v == view || drawn(v));
        // under a layer that fills the window or the box it lies in (a pane, shade or lock the code opened
        // over the screen or a tile): no mark
        View layer = over;
        while (layer != null && layer.getParent() instanceof View && !inside(view, (View) layer.getParent())) layer = (View) layer.getParent();
        View box = layer == null || !(layer.getParent() instanceof View) ? root : (View) layer.getParent();
        if (over != null && !inside(over, view) && (long) layer.getWidth() * layer.getHeight() * 20 >= (long) box.getWidth() * box.getHeight() * 19) return " (under " + label(layer) + ")";
        if (over != null && !inside(over, view)) return " !covered by " + label(over);
        if (view.isClickable() && all(view, View.class).stream().noneMatch(v -> v.isShown() && (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0
                || v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null)) && !drawn(view)) return " !no word or image";
        if (text) {
            int colour = ((TextView) view).getCurrentTextColor();
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (!(v.getBackground() instanceof android.graphics.drawable.ColorDrawable)) continue;
                int fill = ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
                if (fill >>> 24 == 0xff && (fill & 0xffffff) == (colour & 0xffffff) || colour >>> 24 == 0) return " !text in its background's colour";
                break;
            }
        }
        return "";
    }

    /** Whether the view draws something of its own there: a background that shows, a picture, a text. */
    private static boolean drawn(View view) {
        android.graphics.drawable.Drawable background = view.getBackground();
        boolean shows = background != null && !(background instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) background).getAlpha() == 0);
        return shows || view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
                || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
    }

    /** Destroys a finished screen and hands its result to the screen that started it for one, if any. */
    @SuppressWarnings("unchecked")
    private void end(ActivityController<? extends Activity> gone, boolean running) {
        ShadowActivity shadow = shadowOf(gone.get());
        if (onlyCreated.remove(gone) || !running) gone.destroy();
        else gone.pause().stop().destroy();
        Object[] asker = askers.remove(gone);
        if (asker != null && screens.contains(asker[0])) {
            shadowOf(((ActivityController<? extends Activity>) asker[0]).get()).callOnActivityResult((Integer) asker[1], shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private void show(Intent intent) {
        show(intent, null);
    }

    /** As show(intent); a screen started for a result by CALLER knows it (getCallingActivity), as on a device. */
    @SuppressWarnings("unchecked")
    private void show(Intent intent, ActivityController<? extends Activity> caller) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = null;
        try {
            if (component != null) type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            type = null;
        }
        if (type == null) {
            outside = intent;
            if (!screens.isEmpty() && !onlyCreated.contains(screens.peek())) screens.peek().pause();
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        if (!screens.isEmpty() && !onlyCreated.contains(screens.peek())) screens.peek().pause().stop();
        // on the phone the screen has turned as the screen before asked (the launcher turns it for the onboarding)
        if (phone() && !screens.isEmpty()) orient(top());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (caller != null) shadowOf(controller.get()).setCallingActivity(caller.get().getComponentName());
        screens.push(controller);
        controller.create();
        if (phone() && !controller.get().isFinishing() && orient(controller.get())) {
            // it asked for the other orientation in onCreate: the device turns and makes the screen anew
            controller.destroy();
            screens.pop();
            controller = Robolectric.buildActivity(type, intent);
            if (caller != null) shadowOf(controller.get()).setCallingActivity(caller.get().getComponentName());
            screens.push(controller);
            controller.create();
        }
        if (controller.get().isFinishing()) {
            // a device skips onStart and onResume of a screen that finished in onCreate
            onlyCreated.add(controller);
            System.out.println("(screen: " + name(controller.get()) + " finished in onCreate)");
            return;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        System.out.println("(screen: " + name(controller.get()) + ")");
    }

    private Activity top() {
        return screens.peek().get();
    }

    private static String name(Activity activity) {
        return activity.getClass().getName();
    }

    private static void extras(Intent intent, String pairs) {
        for (java.util.Map.Entry<String, String> pair : pairs(pairs).entrySet()) {
            String key = pair.getKey(), value = pair.getValue();
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else if (value.startsWith("double:")) intent.putExtra(key, Double.parseDouble(value.substring(7)));
            else intent.putExtra(key, value);
        }
    }

    /** The services the manifest declares that are of the given type. */
    private static List<Class<? extends android.app.Service>> declared(Class<?> type) throws Exception {
        List<Class<? extends android.app.Service>> found = new ArrayList<>();
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES).services) {
            try {
                Class<?> c = Class.forName(info.name);
                if (type.isAssignableFrom(c)) found.add(c.asSubclass(android.app.Service.class));
            } catch (ClassNotFoundException e) {
                // a service of a library left out
            }
        }
        return found;
    }

    /**
     * The view whose id name or text is the given one: of several, the first wholly on the screen,
     * else the first partly on it (not off it in a pager or a scrolled list), else the first.
     */
    private static View find(View root, String target) {
        List<View> found = new ArrayList<>();
        find(root, target, found);
        if (found.size() > 1) {
            layout(root.getRootView());
            android.graphics.Rect rect = new android.graphics.Rect();
            View partly = null;
            for (View view : found) {
                if (!view.getGlobalVisibleRect(rect) || rect.isEmpty()) continue;
                // wholly shown (a turned view's shown box is larger than the view): this one
                if ((long) rect.width() * rect.height() >= (long) view.getWidth() * view.getHeight()) return view;
                if (partly == null) partly = view;
            }
            if (partly != null) return partly;
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void find(View view, String target, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(target)) found.add(view);
            } catch (RuntimeException e) {
                // a view id that names no resource
            }
        }
        if (view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
            found.add(clickableParent(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), target, found);
            }
        }
    }

    private static View clickableParent(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        return view;
    }

    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== " + name(activity));
        faults.clear();
        View root = activity.getWindow().getDecorView();
        int width = screen().widthPixels, height = screen().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        describe(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screens", "target/screens"), (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + png + ")");
        strict(activity);
    }

    /** The marks of the last screen printed (see faults). */
    private final List<String> faults = new ArrayList<>();

    /** With -Dphone=strict a mark on the screen just described fails the run. */
    private void strict(Activity activity) {
        if ("strict".equals(System.getProperty("phone")) && !faults.isEmpty()) throw new AssertionError("on " + name(activity) + ": " + faults);
    }

    private void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() > 0) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        if (!text.isEmpty() || view.isClickable()) {
            String place = "";
            if (phone()) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                String marks = faults(view);
                place = " @" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + marks;
                if (marks.contains("!")) faults.add(label(view) + marks);
            }
            System.out.println(indent + (text.isEmpty() ? "" : "\"" + text + "\" ") + id
                    + (view.isClickable() ? " [clickable]" : "") + place);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
