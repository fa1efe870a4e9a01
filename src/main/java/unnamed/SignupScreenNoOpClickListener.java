/*
 * Takes the test initial screen at construction but keeps no reference to it; neither the
 * constructor nor the click handler has any effect.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

/** A click listener that does nothing. */
public class SignupScreenNoOpClickListener implements View.OnClickListener {
	public SignupScreenNoOpClickListener(final InitialScreenForInternationalTest test) {

	}

    @Override
    public void onClick(View v) {
    }
}
