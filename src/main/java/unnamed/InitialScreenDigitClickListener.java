/*
 * Passes the tapped view itself on to the initial screen's digitPress, so one listener can serve
 * several digit buttons and the screen still learns which one was pressed.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

public class InitialScreenDigitClickListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public InitialScreenDigitClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.digitPress(view);
    }
}
