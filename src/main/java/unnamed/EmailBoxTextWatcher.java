/*
 * On each change to the e-mail box text, sets the continue button on the screen's login view to
 * full opacity when anything but whitespace is typed, and to 0.54 alpha otherwise.
 */
package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

/**
 * Dims the continue button of the e-mail box while the box is blank.
 */
public class EmailBoxTextWatcher extends CATextWatcher {
    public final InitialScreenForInternationalTest screen;

    public EmailBoxTextWatcher(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trim makes a box of only spaces count as blank: "   " trims to length 0, so the
        // button dims.
        if (s.toString().trim().length() > 0) {
            screen.loginScreen.findViewById(R.id.continueEmailBoxButton).setAlpha(1.0f);
        } else {
            screen.loginScreen.findViewById(R.id.continueEmailBoxButton).setAlpha(0.54f);
        }
    }
}
