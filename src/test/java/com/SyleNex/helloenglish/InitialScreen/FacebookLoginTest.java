/*
 * Runs the Facebook sign-in from the onboarding's login page (page 4) through the Facebook SDK's
 * FacebookActivity and then the app's server. answer() clicks the Facebook button and starts
 * FacebookActivity from the recorded intent. It then finds that activity's WebView and fakes the
 * redirect Facebook's page would make with the given values, and the login result is fed back to
 * the onboarding screen. GraphRequest is instrumented, and Start.GraphConnection is installed as a
 * shadow, alongside EnqueuedWork. A cancelled login leaves page 4 and stores nothing; a token
 * moves to page 5 and, after the server signup, the email and login method are stored.
 */
package com.SyleNex.helloenglish.InitialScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.SyleNex.chat.support.EnqueuedWork;
import com.SyleNex.common.preferences.Preferences;
import com.facebook.FacebookActivity;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;
import com.helloenglish.kids.start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

/** The onboarding's Facebook button signs the user in through Facebook's SDK and the app's server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EnqueuedWork.class, Start.GraphConnection.class}, instrumentedPackages = "com.facebook.GraphRequest")
public class FacebookLoginTest {
    private StandInServer server;
    private ActivityController<InitialScreenForInternationalTest> controller;
    private InitialScreenForInternationalTest screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Preferences.currentPrefs = null;
        EnqueuedWork.reset();
        // The default FirebaseApp is initialized only when none exists, since initializing it a
        // second time throws.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(InitialScreenForInternationalTest.class).setup();
        screen = controller.get();
        // Jumps straight to page 4, the login page, and lets the page change settle over 600 ms of
        // looper time.
        screen.showScreenNumber(4);
        idle(600);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theFacebookUserIsSignedInAtTheServerAndStored() throws Exception {
        // Cancelled on Facebook's page: the login page stays and nothing is stored.
        answer("error=access_denied");
        assertEquals(4, screen.currentFragmentPosition);
        assertEquals("", Preferences.get(screen, "DEFAULT_EMAIL", ""));
        assertEquals("", Preferences.get(screen, "KIDS_CHOOSE_CLIENT_LOGIN", ""));
        // No facebookAndroidLoginSignup request may reach the server after a cancelled login.
        assertEquals(0, server.calls("facebookAndroidLoginSignup").size());
        // Signed in as the stand-in user (stubs/server/data/facebook-users.json): its profile signs it up.
        answer("access_token=standin-facebook-token-1&expires_in=5184000&signed_request=standin.eyJ1c2VyX2lkIjoiMTAwMDAxIn0");
        assertEquals(5, screen.currentFragmentPosition);
        // The server signup finishes off the main thread, so this polls up to 300 times at 50 ms,
        // about 15 s, until USER_METHOD reads FACEBOOK.
        for (int i = 0; i < 300 && !Preferences.get(screen, "USER_METHOD", "").equals("FACEBOOK"); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals("sam.rivera@mail.example", Preferences.get(screen, "DEFAULT_EMAIL", ""));
        assertEquals("facebook", Preferences.get(screen, "KIDS_CHOOSE_CLIENT_LOGIN", ""));
        assertEquals("FACEBOOK", Preferences.get(screen, "USER_METHOD", ""));
        Map<String, String> signup = server.lastCall("facebookAndroidLoginSignup");
        // The signup request carries the Facebook user id and the first name taken from the
        // profile.
        assertEquals("100001", signup.get("mainFacebookId"));
        assertEquals("Sam", signup.get("firstName"));
    }

    /** Taps Facebook; Facebook's web page (in FacebookActivity) sends the SDK to its redirect with these values. */
    private void answer(String values) throws Exception {
        // fragments[4] is the login page, and its view holds the Facebook button.
        screen.mAppSectionsPagerAdapter.fragments[4].getView().findViewById(R.id.facebookButton).performClick();
        // The SDK starts FacebookActivity for a result; the recorded intent is reused below both
        // to build the activity and to match the result.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> login = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        // FacebookActivity gets the onboarding screen as its caller before setup, as
        // startActivityForResult would arrange.
        shadowOf(login.get()).setCallingActivity(screen.getComponentName());
        login.setup();
        idle(100);
        // The login page is a WebView inside the dialog of the fragment tagged
        // FacebookDialogFragment; page() searches that dialog's decor view for it.
        WebView page = page(((DialogFragment) login.get().getSupportFragmentManager().findFragmentByTag("FacebookDialogFragment"))
                .getDialog().getWindow().getDecorView());
        // The loaded URL holds redirect_uri as a query parameter. Appending "#" and the values
        // forms the redirect that the WebViewClient intercepts, as it would when Facebook's page
        // sends its result.
        String redirect = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect + "#" + values);
        idle(100);
        // The activity must already be finishing with its result before that result is passed on.
        assertTrue(login.get().isFinishing());
        // receiveResult delivers the result code and data to the screen, matched to the request
        // started above.
        shadowOf(screen).receiveResult(started.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        login.pause().stop().destroy();
        idle(100);
    }

    // Depth-first search that returns the first WebView found, or null when there is none; for a
    // view that is not a ViewGroup, the loop stops at once.
    private static WebView page(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = page(((ViewGroup) view).getChildAt(i));
            if (page != null) return page;
        }
        return null;
    }

    // idleFor advances the looper clock by the given time and runs the tasks due by then, and
    // idle() then runs anything those tasks posted for now.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
