package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

/**
 * Swallows taps on the loading overlay so they do not reach the screen behind it.
 */
public class InternationalTestLoadingClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public InternationalTestLoadingClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Do nothing: the overlay only blocks clicks.
    }
}
