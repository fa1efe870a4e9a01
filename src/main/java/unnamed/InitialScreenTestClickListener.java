/*
 * Click listener whose constructor ignores the screen passed in and whose onClick does nothing, so
 * clicks have no effect.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

public class InitialScreenTestClickListener implements View.OnClickListener {
    public InitialScreenTestClickListener(InitialScreenForInternationalTest initialScreenForInternationalTest) {
    }

    @Override
    public void onClick(View view) {

    }
}
