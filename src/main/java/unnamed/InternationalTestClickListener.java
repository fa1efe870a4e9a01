/*
 * Click listener whose constructor keeps nothing from the screen it is given and whose onClick
 * does nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

public class InternationalTestClickListener implements View.OnClickListener {
    public InternationalTestClickListener(InitialScreenForInternationalTest initialScreenForInternationalTest) {
    }

    @Override
    public void onClick(View view) {
    }
}
