/*
 * Posted to the login handler by LoginTimeoutTask. It shows the network_error_1 string as a toast,
 * looked up on the screen reached through the timeout's completion and callback.
 */
package com.SyleNex.helloenglish.InitialScreen;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class NetworkErrorToastRunnable implements Runnable {
    public final LoginTimeoutTask timeout;

    public NetworkErrorToastRunnable(LoginTimeoutTask timeout) {
        this.timeout = timeout;
    }

    @Override
    public void run() {
        CAUtility.showToast(timeout.completion.callback.screen.getString(R.string.network_error_1));
    }
}
