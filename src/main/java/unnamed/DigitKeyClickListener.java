/*
 * Click listener that passes the tapped view to the international initial screen's digitPress,
 * which decides what the key press means.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class DigitKeyClickListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public DigitKeyClickListener(InitialScreenForInternational currentScreen) {
        this.screen = currentScreen;
    }

    @Override
    public void onClick(View v) {
        this.screen.digitPress(v);
    }
}
