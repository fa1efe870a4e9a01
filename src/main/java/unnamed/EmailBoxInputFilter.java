package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

/**
 * Keeps the login e-mail box in lower case: every typed or pasted text is lowered.
 */
public class EmailBoxInputFilter extends InputFilter.AllCaps {
    public final InitialScreenForInternationalTest screen;

    public EmailBoxInputFilter(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return String.valueOf(source).toLowerCase();
    }
}
