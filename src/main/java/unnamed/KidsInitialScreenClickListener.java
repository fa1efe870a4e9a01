/*
 * Completes the kids initial screen on tap. It plays the tap sound and moves from the help slide
 * to the congratulations slide. It then records the learning goal and marks the screen as seen in
 * preferences.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class KidsInitialScreenClickListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public KidsInitialScreenClickListener(InitialScreenForInternational screen) {
        super();

        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(screen);
        screen.showNextSlide(screen.helpScreen, screen.congratsScreen);
        Preferences.put(screen.getApplicationContext(), "KIDS_LEARNING_GOAL", "learning");
        // Stored as a boolean, unlike the string goal saved just above.
        Preferences.put(screen.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
    }
}
