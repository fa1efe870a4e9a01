package com.SyleNex.helloenglish.InitialScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.SyncService.UpdateNewKidService;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.OnboardingActions;
import standin.StandInServer;

/** J2: the first-run onboarding pages, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class OnboardingTest {
    private StandInServer server;
    private InitialScreenForInternationalTest screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        EnqueuedWork.reset();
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
        // Sign up: a mistyped confirmation is refused, then the server mails a code; a wrong code
        // is refused, the mailed one verifies the account.
        click(4, R.id.signupButton);
        type(4, R.id.signupEmailBox, "new.parent@mail.example");
        type(4, R.id.passwordSignupBox, "pass12");
        type(4, R.id.repasswordSignupBox, "pass13");
        click(4, R.id.signUp);
        assertEquals("Confirm Password does not match", ShadowToast.getTextOfLatestToast());
        type(4, R.id.repasswordSignupBox, "pass12");
        click(4, R.id.signUp);
        waitFor("doKidsLogin");
        assertEquals(View.VISIBLE, page(4).findViewById(R.id.signupOTPScreen).getVisibility());
        String code = OnboardingActions.mailedCode("new.parent@mail.example");
        type(4, R.id.signupOTPBox, code.equals("000000") ? "111111" : "000000");
        click(4, R.id.submitSignupOTP);
        waitFor("verifyEmail");
        assertEquals(screen.getString(R.string.initialscreen_international_loginscreen_Incorrect_OTP), ShadowToast.getTextOfLatestToast());
        type(4, R.id.signupOTPBox, code);
        click(4, R.id.submitSignupOTP);
        waitFor("verifyEmail", 2);
        assertEquals("new.parent@mail.example", Preferences.get(screen, "DEFAULT_EMAIL", ""));
        assertEquals(5, screen.currentFragmentPosition);
        // The free-trial offer stays unpaid: the parent goes on with the limited version.
        click(5, R.id.seemore);
        idle(2500);
        assertTrue(Preferences.get(screen, "KIDS_INITIAL_SCREEN_SEEN", false));
        Intent home = shadowOf(screen).getNextStartedActivity();
        while (home != null && !home.getComponent().getClassName().equals(NewMainActivity.class.getName())) {
            home = shadowOf(screen).getNextStartedActivity();
        }
        assertTrue(home != null);
        // The home screen sends the new kid to the server, which creates it with its name and level.
        Robolectric.buildActivity(NewMainActivity.class, home).setup();
        assertTrue(EnqueuedWork.run(UpdateNewKidService.class) > 0);
        Map<String, String> kid = server.lastCall("updateKidsInformation");
        assertEquals("Mira", kid.get("name"));
        assertEquals("ukg", kid.get("level"));
        assertEquals("new.parent@mail.example", kid.get("email"));
    }

    private View page(int i) {
        return screen.mAppSectionsPagerAdapter.fragments[i].getView();
    }

    private void click(int page, int id) {
        page(page).findViewById(id).performClick();
        idle(100);
    }

    private void type(int page, int id, String text) {
        ((EditText) page(page).findViewById(id)).setText(text);
    }

    private void waitFor(String action) throws Exception {
        waitFor(action, 1);
    }

    private void waitFor(String action, int calls) throws Exception {
        for (int i = 0; i < 100 && server.calls(action).size() < calls; i++) Thread.sleep(50);
        Thread.sleep(200);
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
