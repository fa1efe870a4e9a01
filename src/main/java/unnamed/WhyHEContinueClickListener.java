/*
 * Plays the tap sound and hands the why and congrats screens to showNextSlide. Then it stores
 * KIDS_INITIAL_SCREEN_SEEN as true in preferences, after the slide change has been requested.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.SyleNex.common.preferences.Preferences;

/**
 * Continue on the why-Hello-English screen: moves on to the congratulations screen.
 */
public class WhyHEContinueClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public WhyHEContinueClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(screen);
        screen.showNextSlide(screen.whyScreen, screen.congratsScreen);
        Preferences.put(screen.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
    }
}
