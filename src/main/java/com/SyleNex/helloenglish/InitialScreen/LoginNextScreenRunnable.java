/*
 * Posted to the UI thread after a new email is accepted. It hides the login screen only when no
 * fragment started the login, and it shows the next screen in both cases, unless the activity was
 * destroyed.
 */
package com.SyleNex.helloenglish.InitialScreen;

import com.SyleNex.common.CAUtility;

public class LoginNextScreenRunnable implements Runnable {
    public final UserPropertiesLoginTask task;

    public LoginNextScreenRunnable(UserPropertiesLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(task.screen)) {
            return;
        }
        if (task.callerFragment == null) {
            task.screen.hideLoginScreen();
            task.screen.showNextScreen();
        } else {
            task.screen.showNextScreen();
        }
    }
}
