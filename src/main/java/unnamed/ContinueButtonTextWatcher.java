/*
 * Watches a text field and shows the phone-number continue button at full opacity once the field
 * holds non-whitespace text, or at 0.54 while it is empty or only spaces.
 */
package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class ContinueButtonTextWatcher extends CATextWatcher {
    public final InitialScreenForInternationalTest screen;

    public ContinueButtonTextWatcher(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty.
        if (s.toString().trim().length() > 0) {
            this.screen.findViewById(R.id.continueButtonPhoneNumber).setAlpha(1.0f);
        } else {
            this.screen.findViewById(R.id.continueButtonPhoneNumber).setAlpha(0.54f);
        }
    }
}
