package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Swallows taps on the loading overlay so they do not reach the screen behind it.
 */
public class LoadingOverlayClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public LoadingOverlayClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Do nothing: the overlay only blocks clicks.
    }
}
