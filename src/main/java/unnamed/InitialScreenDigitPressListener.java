/*
 * Hands each tap to the initial screen's digitPress together with the tapped view, so the screen
 * receives the exact button that fired.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InitialScreenDigitPressListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public InitialScreenDigitPressListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.digitPress(view);
    }
}
