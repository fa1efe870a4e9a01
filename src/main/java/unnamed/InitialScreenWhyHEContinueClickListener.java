/*
 * Continue handler on the initial screen that plays the tap sound and then moves forward from the
 * whyHEScreen view to the congratsScreen view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

public class InitialScreenWhyHEContinueClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialScreenWhyHEContinueClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(activity);
        activity.transitionForward(activity.whyHEScreen, activity.congratsScreen);
    }
}
