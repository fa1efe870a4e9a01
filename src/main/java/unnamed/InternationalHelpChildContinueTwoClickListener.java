/*
 * Second help-child answer of the international start screen. It plays the tap sound, slides from
 * the help view to the why view and stores "help" under KIDS_LEARNING_GOAL.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.SyleNex.common.preferences.Preferences;

/**
 * Second answer of the help-your-child screen: saves the goal and shows the why-Hello-English screen.
 */
public class InternationalHelpChildContinueTwoClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public InternationalHelpChildContinueTwoClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(screen);
        screen.showNextSlide(screen.helpScreen, screen.whyScreen);
        // The seen flag is left unset here, as it is for the second answer on the other start
        // screen.
        Preferences.put(screen.getApplicationContext(), "KIDS_LEARNING_GOAL", "help");
    }
}
