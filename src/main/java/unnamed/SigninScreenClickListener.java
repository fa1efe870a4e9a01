package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

/**
 * Swallows taps on the sign-in panel so they do not reach the view below it.
 */
public class SigninScreenClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public SigninScreenClickListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Do nothing: the panel only blocks clicks on the lower view.
    }
}
