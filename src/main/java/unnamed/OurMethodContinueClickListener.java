/*
 * On click, plays the tap sound first and then moves the initial screen flow forward from
 * ourMethodScreen to helpChildScreen through transitionForward.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

public class OurMethodContinueClickListener implements View.OnClickListener {

    public final InitialScreenActivity activity;

    public OurMethodContinueClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(activity);
        activity.transitionForward(activity.ourMethodScreen, activity.helpChildScreen);
    }
}
