/*
 * Receives the Facebook Graph reply for the current user and starts a new thread to process it.
 * The thread is stored in the screen's thread field, which LoginTimeoutTask interrupts.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.os.Handler;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    public final InitialScreenForInternationalTest screen;
    public final Handler handler;

    public FacebookGraphCallback(InitialScreenForInternationalTest screen, Handler handler) {
        this.screen = screen;
        this.handler = handler;
    }

    @Override
    public void onCompleted(final JSONObject object, final GraphResponse response) {
        screen.thread = new Thread(new FacebookLoginCompletionRunnable(this, object, response));
        screen.thread.start();
    }
}
