package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

/** A click listener that does nothing. */
public class NoOpClickListener3 implements View.OnClickListener {
	/**
	 * The argument is ignored and no state is kept.
	 */
	public NoOpClickListener3(final InitialScreenForInternationalTest test) {

	}

    @Override
    public void onClick(View v) {
    }
}
