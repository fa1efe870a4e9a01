/*
 * Ignores taps; the test screen passed to its constructor is not kept.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

public class NoOpTestClickListener implements View.OnClickListener {

    public NoOpTestClickListener(InitialScreenForInternationalTest test) {
        super();
    }

    @Override
    public void onClick(View v) {
    }
}
