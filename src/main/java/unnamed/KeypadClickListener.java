/*
 * Click listener that hands each clicked view to digitPress on the international initial screen,
 * which handles the actual key input.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class KeypadClickListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public KeypadClickListener(InitialScreenForInternational currentScreen) {
        this.screen = currentScreen;
    }

    @Override
    public void onClick(View v) {
        this.screen.digitPress(v);
    }
}
