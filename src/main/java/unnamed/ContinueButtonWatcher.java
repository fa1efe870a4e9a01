/*
 * Dims or brightens the continue button as the watched text changes, so the button looks active
 * only while the field holds non-blank text.
 */
package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class ContinueButtonWatcher extends CATextWatcher
{
    public final InitialScreenForInternationalTest screen;

    public ContinueButtonWatcher(InitialScreenForInternationalTest internationalTest)
    {
        this.screen = internationalTest;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // Trimming first means whitespace-only input such as "   " counts as empty and leaves the
        // button at 0.54 alpha.
        if (charSequence.toString().trim().length() > 0)
        {
            screen.findViewById(R.id.continueButtonName).setAlpha(1.0f);
        }
        else
        {
            screen.findViewById(R.id.continueButtonName).setAlpha(0.54f);
        }
    }
}
