/*
 * Click listener whose constructor ignores the screen it is given and whose onClick does nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

public class ForgotPasswordScreenNoOpClickListener implements View.OnClickListener {
    public ForgotPasswordScreenNoOpClickListener(InitialScreenForInternationalTest screen) {
    }

    @Override
    public void onClick(View v) {
    }
}
