/*
 * Handles a tap on the second help-child answer. It plays the tap sound, moves from the help-child
 * view to the why view and stores "help" as the learning goal.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.SyleNex.common.preferences.Preferences;

/**
 * Second answer of the help-your-child screen: saves the goal and shows the why-Hello-English screen.
 */
public class HelpChildContinueTwoClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public HelpChildContinueTwoClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(activity);
        activity.transitionForward(activity.helpChildScreen, activity.whyHEScreen);
        // The seen flag is not set here, because this path reaches the congrats view later through
        // the why view's continue listener.
        Preferences.put(activity.getApplicationContext(), "KIDS_LEARNING_GOAL", "help");
    }
}
