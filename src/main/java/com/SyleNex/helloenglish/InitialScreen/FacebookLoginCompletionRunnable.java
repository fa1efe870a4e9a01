/*
 * Completes a Facebook login on a worker thread. It arms a 60-second LoginTimeoutTask on the
 * screen's shared timer, then runs the blocking LoginSignupUtility call with isInitialized set to
 * true so the timeout can tell the call is still running. Afterwards, if the timer is still
 * present, it cancels the timer. On success it records Facebook as the login and image source in
 * preferences; on failure it clears the access token. Either way it posts a runnable to the
 * handler that hides the loading view.
 */
package com.SyleNex.helloenglish.InitialScreen;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.login.LoginSignupUtility;
import com.facebook.AccessToken;
import com.facebook.GraphResponse;

import java.util.Timer;

import org.json.JSONObject;

public class FacebookLoginCompletionRunnable implements Runnable {
    public final FacebookGraphCallback callback;
    public final JSONObject object;
    public final GraphResponse response;

    public FacebookLoginCompletionRunnable(FacebookGraphCallback callback, JSONObject object,
                                    GraphResponse response) {
        this.callback = callback;
        this.object = object;
        this.response = response;
    }

    @Override
    public void run() {
        // Cancels a timer left from an earlier attempt so that attempt's timeout cannot fire
        // during this one.
        if (callback.screen.timer != null) {
            callback.screen.timer.cancel();
            callback.screen.timer = null;
        }
        if (CAUtility.isActivityDestroyed(callback.screen)) {
            return;
        }
        // Timer.schedule with a delay of 60 * 1000 ms runs the timeout task once, after 60
        // seconds.
        callback.screen.timer = new Timer();
        callback.screen.timer.schedule(new LoginTimeoutTask(this), 60 * 1000);
        callback.screen.isInitialized = true;
        boolean isSuccessFul = LoginSignupUtility.onFacebookLoginCompleted(callback.screen, object, response, callback.handler, false);
        callback.screen.isInitialized = false;

        // If the timer is already null here, no preferences are written and nothing is posted to
        // the handler.
        if (callback.screen.timer != null) {
            callback.screen.timer.cancel();
            callback.screen.timer = null;
            if (isSuccessFul) {
                Preferences.put(callback.screen.getApplicationContext(), "FROM_FACEBOOK", true);
                Preferences.put(callback.screen.getApplicationContext(), "FROM_PHOTOS", false);
                Preferences.put(callback.screen.getApplicationContext(), "FROM_CUSTOM_AVATAR", false);
                Preferences.put(callback.screen.getApplicationContext(), "FROM_GOOGLEPLUS", false);
                Preferences.put(callback.screen.getApplicationContext(), "PROFILE_IMAGE", "FaceBook");
                Preferences.put(callback.screen, "IS_USER_IMAGE_UPLOADED", false);
                Preferences.put(callback.screen, "USER_IMAGE_SAVE_PATH", "facebook");
                callback.handler.post(new FacebookLoginSuccessHideRunnable(this));
            } else {
                // Clearing the current token leaves the SDK holding no token from the failed
                // login.
                AccessToken.setCurrentAccessToken(null);
                callback.handler.post(new FacebookLoginFailureHideRunnable(this));
            }
        }
    }
}
