/*
 * Tests the parent's task index for kid2 (Ravi, ukg). The test opens TaskListForParent, takes the
 * intent its compare button starts, and opens ReadingStageActivity with it. After picking a level
 * card, it hands a RESULT_OK back to the index by hand, because Robolectric does not return
 * results between activities. It then finds a rhyme row by its visible title and checks that
 * tapping the row starts RhymeActivity.
 */
package com.SyleNex.helloenglish.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;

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
import java.util.List;

import standin.StandInServer;

/**
 * The parent's task index takes a reading level chosen on ReadingStageActivity and launches
 * a listed task through the home router.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskIndexTest {
    /**
     * open() appends controllers in the order the screens are opened, and tearDown destroys every
     * one of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        Context app = RuntimeEnvironment.getApplication();
        // Firebase is set up only when no app exists yet, because setting up the default app twice
        // throws.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        Preferences.put(app, "DEFAULT_EMAIL", "parent@mail.example");
        // The seeded kid starts at ukg, so the index must change levels after the LKG card is
        // chosen.
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid2\",\"name\":\"Ravi\",\"bornYear\":\"2017\",\"gender\":\"Boy\",\"level\":\"ukg\"}]");
        Preferences.put(app, "KIDS_SELECTED_KID_CODE", "kid2");
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "ukg");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        idle(100);
    }

    @Test
    public void aChosenLevelIsListedAndARowLaunchesItsTask() {
        TaskListForParent index = open(TaskListForParent.class, null);
        // The click only records the intent, and that same intent opens the stages screen, as it
        // would on a device.
        index.findViewById(R.id.compareLevels).performClick();
        Intent compare = shadowOf(index).getNextStartedActivity();
        ReadingStageActivity stages = open(ReadingStageActivity.class, compare);
        // The parent picks the second card (level 2, LKG).
        RecyclerView cards = stages.findViewById(R.id.top_recycler_view);
        // Position 1 is the second card; its view holder exists only because setup and the idle
        // have already laid out the list.
        View card = cards.findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.continueButton).performClick();
        // Choosing a card writes its level in lower case to the selected level before any result
        // goes back.
        assertEquals("lkg", Preferences.get(index, "KIDS_SELECTED_KID_LEVEL", ""));
        // The result is delivered to the index by hand, which runs the index's result handling so
        // it can reload for the new level.
        shadowOf(index).receiveResult(compare, Activity.RESULT_OK, null);
        idle(500);
        assertEquals("Level 2", ((TextView) index.findViewById(R.id.levelName)).getText().toString());

        // A rhyme of LKG's index starts through NewMainActivity's router.
        View title = find(index.getWindow().getDecorView(), "Twinkle twinkle");
        assertNotNull(title);
        View row = title;
        while (row.getId() != R.id.parent) row = (View) row.getParent();
        row.performClick();
        idle(300);
        // The row starts the rhyme through the home router after posted work; the idle above runs
        // that work first.
        Intent launched = shadowOf(index).getNextStartedActivity();
        assertEquals(RhymeActivity.class.getName(), launched.getComponent().getClassName());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle(500);
        return controller.get();
    }

    private static View find(View view, String text) {
        // Unlike the search in the assessment test, this one also requires isShown, so titles in
        // hidden views are ignored.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
