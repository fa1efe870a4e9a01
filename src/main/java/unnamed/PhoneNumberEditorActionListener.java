/*
 * Editor action listener for the phone number field that reuses the continue button's own click
 * handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

/**
 * The keyboard's done key in the phone number box acts like the continue button below it.
 */
public class PhoneNumberEditorActionListener implements TextView.OnEditorActionListener {
    public final InitialScreenForInternationalTest screen;

    public PhoneNumberEditorActionListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The button is looked up again on each action and must be in the screen's layout, or
            // findViewById returns null.
            screen.findViewById(R.id.continueButtonPhoneNumber).performClick();
            // True marks the action as handled, so the system's default done behaviour is skipped.
            return true;
        }
        // Other actions, such as next or send, are left to the default handling.
        return false;
    }
}
