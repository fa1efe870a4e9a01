/*
 * Click listener that keeps no reference to the screen given to it, and whose onClick is empty, so
 * a click changes nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

public class InitialScreenTestSecondClickListener implements View.OnClickListener {
    public InitialScreenTestSecondClickListener(InitialScreenForInternationalTest initialScreenForInternationalTest) {
    }

    @Override
    public void onClick(View view) {

    }
}
