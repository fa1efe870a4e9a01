/*
 * Runs on the Timer thread 60 seconds after FacebookLoginCompletionRunnable arms it. It acts only
 * if isInitialized is still true, which means the login call has not yet returned.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.os.Handler;

import com.SyleNex.common.CAUtility;
import com.SyleNex.login.LoginSignupUtility;
import com.helloenglish.kids.R;

import java.util.TimerTask;

public class LoginTimeoutTask extends TimerTask {
    public final FacebookLoginCompletionRunnable completion;

    public LoginTimeoutTask(FacebookLoginCompletionRunnable completion) {
        this.completion = completion;
    }

    @Override
    public void run() {
        if (completion.callback.screen.isInitialized) {
            // Login still running after the timeout: stop it and sign the user out
            try {
                // Whether or not the interrupt throws, the finally block signs the user out, posts
                // the network-error toast through the handler, and closes the screen with a slide
                // transition.
                completion.callback.screen.thread.interrupt();
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            } finally {
                LoginSignupUtility.signoutUser(completion.callback.screen.getApplication());
                completion.callback.handler.post(new NetworkErrorToastRunnable(this));
                completion.callback.screen.finish();
                completion.callback.screen.overridePendingTransition(R.anim.right_out, R.anim.left_in);
            }
        }
    }
}
