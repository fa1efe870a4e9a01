/*
 * Click listener for the international initial screen: each click plays the tap sound through the
 * screen's static helper, then moves from the method slide to the help slide.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InternationalOurMethodContinueClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;
    public InternationalOurMethodContinueClickListener(InitialScreenForInternational initialScreenForInternational) {
        this.screen=initialScreenForInternational;
    }

    @Override
    public void onClick(View view) {
        InitialScreenForInternational.playTapSound(screen);
        screen.showNextSlide(screen.methodScreen, screen.helpScreen);
    }
}
