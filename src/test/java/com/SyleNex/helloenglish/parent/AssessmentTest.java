/*
 * Checks the kid's at-home assessment screen and the teacher's class list, both backed by
 * Firestore. Each test builds activities through ActivityController, keeps their controllers in a
 * shared list so tearDown can close them, and runs the main looper for fixed times so posted work
 * and background answers are applied before asserting. setUp clears the static preferences and
 * database handler, then seeds a signed-in parent with one Nursery kid, kid1. The teacher tests
 * switch the email to a teacher before opening the list, and find locates views by their exact
 * text.
 */
package com.SyleNex.helloenglish.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.Firestore;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;
import com.google.firebase.firestore.DocumentSnapshot;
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
 * The at-home assessment lists the kid's pending level from Firestore (the stand-in's data
 * file), starts its task, and once the answer is recorded it is uploaded to Firestore and the
 * report shows the kid's score. The teacher's list shows each kid of the class with the answers
 * Firestore holds and starts a pending kid's assessment behind the teacher code.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
    /**
     * Controllers are inserted at index 0, so the newest is first: remove(0) right after an open()
     * takes that screen's controller, and tearDown destroys whatever is left.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Both statics are cleared so this test does not reuse the preferences object or database
        // handler that an earlier test left behind.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "DEFAULT_EMAIL", "parent@mail.example");
        // One kid, kid1 (Asha, Nursery), is both listed and selected, so the home assessment reads
        // the Nursery level.
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid1\",\"name\":\"Asha\",\"bornYear\":\"2019\",\"gender\":\"Girl\",\"level\":\"Nursery\"}]");
        Preferences.put(app, "KIDS_SELECTED_KID_CODE", "kid1");
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
    }

    @After
    public void tearDown() {
        // Controllers are paused, stopped and destroyed in lifecycle order, and the short idle
        // lets work posted during destroy run before the next test.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        idle(100);
    }

    @Test
    public void anAssessmentIsRecordedAndItsReportShowsIt() {
        AssessmentForKidsAtHomeFragmentActivity list = open();
        assertNotNull(find(list.getWindow().getDecorView(), "Sentences"));
        // Under Robolectric the click does not open the game; the shadow only records the intent,
        // which getNextStartedActivity returns.
        find(list.getWindow().getDecorView(), "START ASSESSMENT").performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(SandwichGame.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("completeData").contains("is_assessment"));
        // The game records the kid's answer as SandwichGame does on a right answer.
        CAUtility.updateGameResponseOnDB(app, 1, 0, "grammar", true, "cat", 0, true);
        // The list is destroyed so the next open() builds a new one, and its startup reads and
        // uploads the answer recorded above.
        opened.remove(0).pause().stop().destroy();

        // Opening the list again uploads the answer and shows the level done with Asha's score.
        list = open();
        boolean written = false;
        // getResult is read directly after the idles in open(). The loop ORs over every log for
        // kid1, so any single document with LEVEL "1" (a string) and IS_CORRECT 1 (an Integer)
        // passes.
        for (DocumentSnapshot log : Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS)
                .whereEqualTo("KID_ID", "kid1").get().getResult()) {
            written |= "1".equals(log.getData().get("LEVEL")) && Integer.valueOf(1).equals(log.getData().get("IS_CORRECT"));
        }
        assertTrue(written);
        View page = list.getWindow().getDecorView();
        // A null here means no view holds the START ASSESSMENT text, so the level is no longer
        // offered.
        assertNull(find(page, "START ASSESSMENT"));
        assertNotNull(find(page, "No assessment available"));
        // One recorded answer that was right gives 1 of 1, shown as 100%.
        assertEquals("100%", ((TextView) page.findViewById(R.id.yourProgressText)).getText().toString());
    }

    @Test
    public void theTeacherSeesTheClassResultsAndStartsAPendingKid() {
        // With a teacher email the list loads the teacher's class, whose kids Kabir and Meera are
        // checked below.
        Preferences.put(app, "DEFAULT_EMAIL", "teacher@school.example");
        ActivityController<AssesmentForKidsListActivityFirestore> controller =
                Robolectric.buildActivity(AssesmentForKidsListActivityFirestore.class).setup();
        opened.add(0, controller);
        idle(600);
        AssesmentForKidsListActivityFirestore list = controller.get();
        // The name's parent is the row that holds that kid's completed count and done icon.
        View kabir = (View) find(list.getWindow().getDecorView(), "Kabir").getParent();
        // Kabir already has an answer for the single task, so 1/1 and the done icon show; Meera
        // has none, so 0/1.
        assertEquals("1/1", ((TextView) kabir.findViewById(R.id.completedStatus)).getText().toString());
        assertTrue(kabir.findViewById(R.id.doneIcon).isShown());
        View meera = (View) find(list.getWindow().getDecorView(), "Meera").getParent();
        assertEquals("0/1", ((TextView) meera.findViewById(R.id.completedStatus)).getText().toString());

        // The teacher taps Meera and types the teacher code (0000 unless the server set one).
        meera.performClick();
        idle(500);
        // Four taps on digit 0 enter the code; if it matches, the game starts for Meera.
        for (int i = 0; i < 4; i++) list.findViewById(R.id.digit0).performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(SandwichGame.class.getName(), game.getComponent().getClassName());
        // Starting Meera's assessment makes her id, kid4, the current kid, so the answer below is
        // recorded for her.
        assertEquals("kid4", CAUtility.getCurrentKidId(app));
        CAUtility.updateGameResponseOnDB(app, 1, 0, "grammar", true, "cat", 0, true);

        // Back on the list the answer is uploaded and Meera is done.
        controller.pause().stop().restart().resume();
        idle(600);
        assertEquals(1, Firestore.getFirebaseFirestore().collection(Firestore.TBL_KIDS_ACTIVITY_LOGS)
                .whereEqualTo("KID_ID", "kid4").get().getResult().getDocuments().size());
        // Meera's row is looked up again, because the list can rebuild its rows after the upload.
        meera = (View) find(list.getWindow().getDecorView(), "Meera").getParent();
        assertEquals("1/1", ((TextView) meera.findViewById(R.id.completedStatus)).getText().toString());
    }

    @Test
    public void aKidJoiningTheClassIsAddedOnceAndTheOthersStayOnce() throws Exception {
        Preferences.put(app, "DEFAULT_EMAIL", "teacher@school.example");
        opened.add(0, Robolectric.buildActivity(AssesmentForKidsListActivityFirestore.class).setup());
        idle(600);
        java.util.Map<String, Object> ravi = new java.util.HashMap<String, Object>();
        ravi.put("Name", "Ravi");
        // kid5 is written into cohortA's Kids collection while the list is open, and the idle
        // below gives the list time to react to the change.
        Firestore.getFirebaseFirestore().collection(Firestore.TBL_TEACHERS).document("teacher@school.example")
                .collection("Cohort").document("cohortA").collection("Kids").document("kid5").set(ravi);
        idle(600);
        // The class data cached in preferences must list three kids: the two already there and
        // Ravi, each only once. The array is the failure message.
        org.json.JSONArray kids = new org.json.JSONObject(Preferences.get(app, "ASSESMENT_COHORT_DATA_FIRESTORE", "{}"))
                .getJSONObject("cohortA").getJSONArray("kidList");
        assertEquals(kids.toString(), 3, kids.length());
    }

    private AssessmentForKidsAtHomeFragmentActivity open() {
        ActivityController<AssessmentForKidsAtHomeFragmentActivity> controller =
                Robolectric.buildActivity(AssessmentForKidsAtHomeFragmentActivity.class).setup();
        opened.add(0, controller);
        idle(600);
        return controller.get();
    }

    /**
     * Depth-first search returning the first TextView whose text equals the string exactly;
     * contentEquals also matches styled text. Returns null when no view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * idleFor moves the looper clock forward and runs the tasks that fall due; the extra idle()
     * runs any task still due at the new time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
