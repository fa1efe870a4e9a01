/*
 * Runs the parent section under Robolectric with an onboarded single-kid account in preferences
 * and a StandInServer started for each test. One test stores recalled words and reads the
 * identification percentage off the progress dashboard. One walks from the settings tab through
 * SettingPane to RedeemCouponActivity and checks the server's coupon answers. One clears the
 * app-lock minutes, and one checks how GrammarSectionActivity buckets concepts. Activities are
 * built through open so tearDown can destroy them, and idle and waitFor advance the main looper,
 * waitFor also polling the server's call log.
 */
package com.SyleNex.helloenglish.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.dashboard.GrammarSectionActivity;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.google.firebase.FirebaseApp;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/** The parent zone's progress from the kid's words, and the settings' coupon. */
@RunWith(RobolectricTestRunner.class)
public class ParentZoneTest {
    /**
     * JUnit makes a new instance per test, so this list starts empty each time and holds only that
     * test's controllers.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Preferences.currentPrefs = null;
        app = RuntimeEnvironment.getApplication();
        // Firebase refuses to initialise the default app twice, so it is started only when no app
        // exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        // Marks onboarding as seen and selects kid2 at level "ukg", the level whose word total the
        // progress test divides by.
        Preferences.put(app, "KIDS_INITIAL_SCREEN_SEEN", true);
        Preferences.put(app, "DEFAULT_EMAIL", "parent@mail.example");
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid2\",\"name\":\"Ravi\",\"bornYear\":\"2017\",\"gender\":\"Boy\",\"level\":\"ukg\"}]");
        Preferences.put(app, "KIDS_SELECTED_KID_CODE", "kid2");
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "ukg");
    }

    @After
    public void tearDown() {
        // Destroying every opened activity, then idling 100 ms, lets work posted during destroy
        // run before the next test.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        idle(100);
    }

    @Test
    public void progressCountsTheWordsTheKidRecalls() {
        // UKG counts 139 words; 28 words identified just now are fully recalled: 2800 / 139 = 20%.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // kidId matches the kid selected in setUp, and a right count of 2 seen now is what the
        // progress figure counts as recalled.
        for (int i = 0; i < 28; i++) {
            WordsLearnt word = new WordsLearnt();
            word.word = "word" + i;
            word.kidId = "kid2";
            word.type = "word";
            word.rightCount_objectidentification = 2;
            word.lastSeen_objectidentification = now;
            WordsLearnt.addWord(word);
        }
        ParentSectionActivity parent = open(ParentSectionActivity.class, null);
        // 1.5 s of looper time lets the activity create its fragments and their views before
        // fragments[0] is read.
        idle(1500);
        // The refresh the fragment posts when its view is made (see the report: not seen to run here).
        ((ProgressDashboardFragment) parent.fragments[0]).updateProgressBars();
        TextView identified = parent.fragments[0].getView().findViewById(R.id.identificationProgressText);
        assertEquals("20%", identified.getText().toString());
    }

    @Test
    public void settingsRedeemACouponTheServerChecks() throws Exception {
        ParentSectionActivity parent = open(ParentSectionActivity.class, null);
        parent.findViewById(R.id.settingTab).performClick();
        // The click only queues an intent in the shadow; it is taken here and the activity is then
        // built from it by open, since Robolectric starts nothing itself.
        Intent settings = shadowOf(parent).getNextStartedActivity();
        assertEquals(SettingPane.class.getName(), settings.getComponent().getClassName());
        SettingPane pane = open(SettingPane.class, settings);
        pane.findViewById(R.id.redeemCoupon).performClick();
        Intent redeem = shadowOf(pane).getNextStartedActivity();
        RedeemCouponActivity coupon = open(RedeemCouponActivity.class, redeem);
        // A code the server doesn't hold is refused with its message.
        ((EditText) coupon.findViewById(R.id.couponBox)).setText("NOSUCHCODE");
        coupon.findViewById(R.id.continueCouponButton).performClick();
        // The reply arrives asynchronously: waitFor blocks until one applyCouponCodeBundle call is
        // logged, then pumps the looper so the toast is shown.
        waitFor("applyCouponCodeBundle", 1);
        assertEquals("This coupon code is not valid.", ShadowToast.getTextOfLatestToast());
        // A held code is a discount on the plans, not pro itself: the app stays unpaid.
        ((EditText) coupon.findViewById(R.id.couponBox)).setText("KIDS20");
        coupon.findViewById(R.id.continueCouponButton).performClick();
        // The refused code already logged one call, so the wait is for a count of 2; waiting for 1
        // would return at once.
        waitFor("applyCouponCodeBundle", 2);
        assertEquals("KIDS20", server.lastCall("applyCouponCodeBundle").get("couponCode"));
        // packageList arrives as a JSON string; a "yearly" key shows the plan list was sent with
        // the code.
        assertTrue(new JSONObject(server.lastCall("applyCouponCodeBundle").get("packageList")).has("yearly"));
        assertFalse(Preferences.get(app, "IS_PRO_USER", false));
    }

    @Test
    public void anEmptyLockTimeKeepsTheDialogsMinutes() {
        // A pro parent opens the app-lock timer (it opens at 30 minutes), clears the minutes and taps done.
        Preferences.put(app, "IS_PRO_USER", true);
        ParentSectionActivity parent = open(ParentSectionActivity.class, null);
        parent.findViewById(R.id.settingTab).performClick();
        SettingPane pane = open(SettingPane.class, shadowOf(parent).getNextStartedActivity());
        pane.findViewById(R.id.timerIcon).performClick();
        ((EditText) pane.findViewById(R.id.lockTimeBox)).setText("");
        // before is read just ahead of the click and the upper bound just after, so a lock time of
        // click time plus 1,800,000 ms passes both checks; the 0L default fails the lower bound.
        long before = System.currentTimeMillis();
        pane.findViewById(R.id.doneLockAppTimer).performClick();
        long lockAt = Preferences.get(app, "KIDS_APP_LOCK_TIME", 0L);
        assertTrue(lockAt >= before + 30 * 60 * 1000L && lockAt <= System.currentTimeMillis() + 30 * 60 * 1000L);
    }

    @Test
    public void grammarConceptsFallIntoRetentionBuckets() {
        // Half-life 2^(right - wrong - 5) days: 2^7 = 128 (> 30, long term) for "a"; 2^-2 for
        // "big" seen now (short term) and for "he" seen 30 days ago (recall 2^-120: forgotten).
        String[][] concepts = {{"a", "articles", "12", "0"}, {"big", "opposites", "3", "0"}, {"he", "pronouns", "3", "30"}};
        for (String[] concept : concepts) {
            WordsLearnt word = new WordsLearnt();
            word.word = concept[0];
            word.type = concept[1];
            word.kidId = "kid2";
            word.rightCount_grammar = Integer.parseInt(concept[2]);
            // Days back become milliseconds in long arithmetic: 30 × 86,400,000 = 2,592,000,000,
            // more than an int can hold.
            word.lastSeen_grammar = word.formatTimestamp(System.currentTimeMillis() - Long.parseLong(concept[3]) * 86400000L);
            WordsLearnt.addWord(word);
        }
        GrammarSectionActivity grammar = open(GrammarSectionActivity.class, null);
        idle(600);
        assertEquals("[a]", words(grammar.longTermWords));
        assertEquals("[big]", words(grammar.shortTermWords));
        assertEquals("[he]", words(grammar.forgottenWords));
    }

    /**
     * Collects each bucket entry's "word" in order, skipping entries without one, e.g. "[a]"; an
     * empty bucket gives "[]".
     */
    private static String words(List<HashMap<String, String>> bucket) {
        List<String> words = new ArrayList<String>();
        for (HashMap<String, String> entry : bucket) if (entry.containsKey("word")) words.add(entry.get("word"));
        return words.toString();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Polls real time for up to 100 × 50 ms = 5 s until the server has logged the given number of
     * calls, going on regardless, then spends about 1 s sleeping and idling so the reply is
     * handled on the main looper.
     */
    private void waitFor(String action, int calls) throws Exception {
        for (int i = 0; i < 100 && server.calls(action).size() < calls; i++) Thread.sleep(50);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(10);
        }
    }

    /**
     * idleFor advances the paused main looper's clock, running tasks due within millis; idle then
     * runs whatever those tasks posted for now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
