/*
 * Handles a tap on the first help-child answer. It plays the tap sound, starts the move from the
 * help-child view to the congrats view, stores "learning" as the learning goal and marks the
 * initial screens as seen.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.SyleNex.common.preferences.Preferences;

/**
 * First answer of the help-your-child screen: saves the goal and shows the congratulations screen.
 */
public class HelpChildContinueOneClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public HelpChildContinueOneClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(activity);
        activity.transitionForward(activity.helpChildScreen, activity.congratsScreen);
        Preferences.put(activity.getApplicationContext(), "KIDS_LEARNING_GOAL", "learning");
        // Unlike the second answer, this path sets the seen flag because it goes straight to the
        // congrats view.
        Preferences.put(activity.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
    }
}
