/*
 * When run, animates the current word away in the writing activity, passing false, but only while
 * that activity is still waiting for input; otherwise it does nothing.
 */
package unnamed;

import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;

public class ResetFlagRunnable implements Runnable {
    public final WritinhMainActivity activity;

    public ResetFlagRunnable(WritinhMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.waitingForInput) {
            WritinhMainActivity.animateWordAway(activity, false);
        }
    }
}
