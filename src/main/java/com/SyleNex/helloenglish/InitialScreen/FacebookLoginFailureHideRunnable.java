/*
 * Runs on the handler's thread after a failed Facebook login and hides the loading view of the
 * screen reached through the completion's callback.
 */
package com.SyleNex.helloenglish.InitialScreen;

public class FacebookLoginFailureHideRunnable implements Runnable {
    public final FacebookLoginCompletionRunnable completion;

    public FacebookLoginFailureHideRunnable(FacebookLoginCompletionRunnable completion) {
        this.completion = completion;
    }

    @Override
    public void run() {
        completion.callback.screen.hideLoading();
    }
}
