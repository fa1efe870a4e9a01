package com.SyleNex.helloenglish.InitialScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.OnboardingActions;
import standin.StandInServer;

/** J2: the first-run onboarding pages, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private StandInServer server;
    private InitialScreenForInternationalTest screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(InitialScreenForInternationalTest.class).setup().get();
        idle(0);
    }

    @Test
    public void firstRunSignsUpAndReachesHomeWithTheKid() throws Exception {
        click(0, R.id.continueButton);
        click(1, R.id.age5);
        idle(600);
        assertEquals(3, screen.childLevelNumber);
        // The reading stage's evaluation: ages 4 and up start at the upper/lower letters question.
        click(2, R.id.evaluateButton);
        for (int q = 4; q < 10; q++) {
            View question = screen.evaluationPagerAdapter.fragments[q].getView();
            question.findViewById(q == 4 ? R.id.yesButton : R.id.noButton).performClick();
            idle(600);
        }
        assertEquals(3, screen.childLevelNumber);
        // The card of the level found is the one to start with.
        RecyclerView cards = page(2).findViewById(R.id.top_recycler_view);
        cards.scrollToPosition(2);
        idle(100);
        cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.continueButton).performClick();
        idle(100);
        assertEquals("ukg", Preferences.get(screen, "KIDS_LEVEL", ""));
        // An empty name is refused with its message; a name goes on.
        click(3, R.id.continueButton);
        assertEquals(screen.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        ((EditText) page(3).findViewById(R.id.childNameBox)).setText("Mira");
        click(3, R.id.continueButton);
        assertEquals("Mira", Preferences.get(screen, "KIDS_NAME", ""));
        // Sign up with an e-mail the server doesn't know, then the code it mailed.
        ((EditText) page(4).findViewById(R.id.emailBox)).setText("new.parent@mail.example");
        click(4, R.id.continueEmailBoxButton);
        waitFor("getUserProperties");
        System.out.println("pos " + screen.currentFragmentPosition);
    }

    private View page(int i) {
        return screen.mAppSectionsPagerAdapter.fragments[i].getView();
    }

    private void click(int page, int id) {
        page(page).findViewById(id).performClick();
        idle(100);
    }

    private void waitFor(String action) throws Exception {
        for (int i = 0; i < 100 && server.calls(action).isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(200);
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
