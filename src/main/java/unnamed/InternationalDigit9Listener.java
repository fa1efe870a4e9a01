package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Keypad key of the born-year screen: forwards the click to digitPress with the pressed key.
 */
public class InternationalDigit9Listener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public InternationalDigit9Listener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        this.screen.digitPress(v);
    }
}
