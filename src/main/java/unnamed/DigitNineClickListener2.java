package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Keypad key of the born-year screen: forwards the click to digitPress with the pressed key.
 */
public class DigitNineClickListener2 implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public DigitNineClickListener2(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.digitPress(v);
    }
}
