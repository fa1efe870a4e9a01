package com.SyleNex.helloenglish.InitialScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.helloenglish.SyncService.UpdateNewKidService;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.SubSectionActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.OnboardingActions;
import standin.StandInServer;

/** The first-run onboarding pages, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnqueuedWork.class)
public class OnboardingTest {
    private StandInServer server;
    private InitialScreenForInternationalTest screen;
    private org.robolectric.android.controller.ActivityController<InitialScreenForInternationalTest> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Preferences.currentPrefs = null;
        EnqueuedWork.reset();
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(InitialScreenForInternationalTest.class).setup();
        screen = controller.get();
        idle(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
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
        await(() -> page(4).findViewById(R.id.signupOTPScreen).getVisibility() == View.VISIBLE);
        String code = OnboardingActions.mailedCode("new.parent@mail.example");
        type(4, R.id.signupOTPBox, code.equals("000000") ? "111111" : "000000");
        click(4, R.id.submitSignupOTP);
        awaitToast(screen.getString(R.string.initialscreen_international_loginscreen_Incorrect_OTP));
        type(4, R.id.signupOTPBox, code);
        click(4, R.id.submitSignupOTP);
        await(() -> screen.currentFragmentPosition == 5);
        assertEquals("new.parent@mail.example", Preferences.get(screen, "DEFAULT_EMAIL", ""));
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
        org.robolectric.android.controller.ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class, home).setup();
        assertEquals("M", ((TextView) main.get().findViewById(R.id.kidLetter)).getText().toString());
        assertTrue(EnqueuedWork.run(UpdateNewKidService.class) > 0);
        Map<String, String> kid = server.lastCall("updateKidsInformation");
        assertEquals("Mira", kid.get("name"));
        assertEquals("ukg", kid.get("level"));
        assertEquals("new.parent@mail.example", kid.get("email"));
        main.pause().stop().destroy();
    }

    @Test
    public void ageAndAnswersGiveTheLevel() throws Exception {
        int[][] ageToLevel = {{2, 1}, {3, 1}, {4, 2}, {5, 3}, {6, 4}, {7, 5}, {8, 6}, {9, 7}};
        for (int[] pair : ageToLevel) {
            View age = new View(screen);
            age.setTag(String.valueOf(pair[0]));
            screen.myAge(age);
            assertEquals(pair[1], screen.childLevelNumber);
        }
        // Under 4: letters and sounds; yes counts 1, maybe 0.62; up to 1.24 nursery, 2.62 lkg, else ukg.
        Preferences.put(screen, "KIDS_AGE", 3);
        screen.storeEntry = new JSONObject().put("upperLetter", "yes").put("lowerLetter", "maybe");
        screen.recreateReadingStage();
        assertEquals("lkg", Preferences.get(screen, "KIDS_LEVEL", ""));
        screen.storeEntry = new JSONObject().put("upperLetter", "maybe").put("sound", "maybe");
        screen.recreateReadingStage();
        assertEquals("nursery", Preferences.get(screen, "KIDS_LEVEL", ""));
        // 4 and up: rhyming and consonants; up to 0.62 lkg, 2.62 ukg, else grade 1.
        Preferences.put(screen, "KIDS_AGE", 6);
        screen.storeEntry = new JSONObject().put("rhyming", "yes").put("firstSound", "yes").put("spellConsonants", "yes")
                .put("upperLetter", "yes");
        screen.recreateReadingStage();
        assertEquals("grade1", Preferences.get(screen, "KIDS_LEVEL", ""));
        screen.storeEntry = new JSONObject().put("rhyming", "maybe");
        screen.recreateReadingStage();
        assertEquals("lkg", Preferences.get(screen, "KIDS_LEVEL", ""));
    }

    @Test
    public void theLastEvaluationQuestionWaitsForItsAnswerAndShowsIt() throws Exception {
        click(0, R.id.continueButton);
        click(1, R.id.age5);
        idle(600);
        click(2, R.id.evaluateButton);
        for (int q = 4; q < 9; q++) {
            screen.evaluationPagerAdapter.fragments[q].getView().findViewById(R.id.noButton).performClick();
            idle(600);
        }
        // The sentences question stays until it is answered, and the answer shows before it closes.
        idle(2000);
        assertEquals(View.VISIBLE, screen.evaluationScreen.getVisibility());
        screen.evaluationPagerAdapter.fragments[9].getView().findViewById(R.id.yesButton).performClick();
        idle(400);
        assertEquals(View.VISIBLE, screen.evaluationScreen.getVisibility());
        idle(1000);
        assertEquals(View.GONE, screen.evaluationScreen.getVisibility());
    }

    @Test
    public void signInMistakesAndPasswordReset() throws Exception {
        screen.showScreenNumber(4);
        idle(600);
        type(4, R.id.emailBox, "not-an-email");
        click(4, R.id.continueEmailBoxButton);
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        // A parent the server knows is asked for the password; a wrong one is refused.
        type(4, R.id.emailBox, "parent@mail.example");
        click(4, R.id.continueEmailBoxButton);
        await(() -> page(4).findViewById(R.id.signinScreen).getVisibility() == View.VISIBLE);
        type(4, R.id.passwordSigninBox, "wrong");
        click(4, R.id.signIn);
        awaitToast(screen.getString(R.string.initialscreen_international_loginscreen_Incorrect_password));
        // Forgotten password: the server mails a code; with it the password is reset and the parent is in.
        click(4, R.id.forgotPassword);
        click(4, R.id.requestOTP);
        await(() -> page(4).findViewById(R.id.forgotPasswordOTPScreen).getVisibility() == View.VISIBLE);
        type(4, R.id.forgotEmailOTPBox, OnboardingActions.mailedCode("parent@mail.example"));
        type(4, R.id.forgotEmailPasswordBox, "secret2");
        type(4, R.id.forgotEmailRePasswordBox, "secret2");
        click(4, R.id.submitForgotPasswordOTP);
        await(() -> screen.currentFragmentPosition == 5);
        assertEquals("parent@mail.example", Preferences.get(screen, "DEFAULT_EMAIL", ""));
        assertEquals("4", new JSONObject(login("parent@mail.example", "secret2")).get("code").toString());
    }

    @Test
    public void aParentWithKidsSignsInAndOneOfTheKidsIsCurrent() throws Exception {
        // The stand-in holds two kids for this parent (stubs/server/data/home-kids.json); the
        // chooser's list ends with its "add new" row, which is no kid.
        screen.showScreenNumber(4);
        idle(600);
        type(4, R.id.emailBox, "parent@mail.example");
        click(4, R.id.continueEmailBoxButton);
        await(() -> page(4).findViewById(R.id.signinScreen).getVisibility() == View.VISIBLE);
        click(4, R.id.forgotPassword);
        click(4, R.id.requestOTP);
        await(() -> page(4).findViewById(R.id.forgotPasswordOTPScreen).getVisibility() == View.VISIBLE);
        type(4, R.id.forgotEmailOTPBox, OnboardingActions.mailedCode("parent@mail.example"));
        type(4, R.id.forgotEmailPasswordBox, "secret3");
        type(4, R.id.forgotEmailRePasswordBox, "secret3");
        click(4, R.id.submitForgotPasswordOTP);
        // The login thread stores the kids, then broadcasts the login's end, whose receiver makes a
        // kid current: wait for that stored choice itself, not the default that getCurrentKidId
        // falls back to.
        await(() -> CAUtility.getKidsList(screen).length() == 2
                && !Preferences.get(screen, Preferences.KEY_KIDS_SELECTED_KID_CODE, "").isEmpty());
        String current = Preferences.get(screen, Preferences.KEY_KIDS_SELECTED_KID_CODE, "");
        assertTrue("current kid: " + current, "kid1".equals(current) || "kid2".equals(current));
    }

    @Test
    public void legacyHostsOpenFromTheSectionsAndCheckTheirInput() throws Exception {
        // Before the onboarding was seen, the sections' screen sends a device to a legacy host by its time zone.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/London"));
            assertEquals(InitialScreenForInternational.class.getName(), redirect());
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals(InitialScreenActivity.class.getName(), redirect());
            // Its circles float without end: frames come only with the clock, as on a device.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            ActivityController<InitialScreenActivity> india = Robolectric.buildActivity(InitialScreenActivity.class).setup();
            InitialScreenActivity host = india.get();
            // The birth year: none is refused, 2021 is kept; in India a mobile number needs 10 digits.
            host.findViewById(R.id.continueBorn).performClick();
            idle(100);
            assertEquals(host.getString(R.string.please_enter_year), ShadowToast.getTextOfLatestToast());
            for (int digit : new int[]{R.id.digit2, R.id.digit0, R.id.digit2, R.id.digit1}) host.findViewById(digit).performClick();
            host.findViewById(R.id.continueBorn).performClick();
            assertEquals("2021", Preferences.get(host, "KIDS_BORN_YEAR", ""));
            ((EditText) host.findViewById(R.id.phoneNumberBox)).setText("98765");
            host.findViewById(R.id.savePhoneNumber).performClick();
            idle(100);
            assertEquals(host.getString(R.string.please_enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());
            ((EditText) host.findViewById(R.id.phoneNumberBox)).setText("9876543210");
            host.findViewById(R.id.savePhoneNumber).performClick();
            assertTrue(Preferences.get(host, "KIDS_INITIAL_SCREEN_SEEN", false));
            india.pause().stop().destroy();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** The screen SubSectionActivity starts instead of itself. */
    private static String redirect() {
        ActivityController<SubSectionActivity> sections = Robolectric.buildActivity(SubSectionActivity.class).create();
        Intent next = shadowOf(sections.get()).getNextStartedActivity();
        sections.destroy();
        return next.getComponent().getClassName();
    }

    /** A sign-in as the app sends it, answered by the server. */
    private String login(String email, String password) throws Exception {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("email", email));
        params.add(new CAServerParameter("password", password));
        params.add(new CAServerParameter("signup", "false"));
        return CAServerInterface.callPHPActionSync(screen, "doKidsLogin", params);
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

    /** Runs the main looper until the pages show the server's answer (bounded: 15 s on a slow machine). */
    private static void await(BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 300 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertTrue(shown.getAsBoolean());
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
