/*
 * Hands the clicked view unchanged to the initial screen's digitPress, so that method receives the
 * view itself and not a digit value; this listener adds no logic of its own.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;

/*
 * Passes clicks on to the initial screen's digit handler
 */
public class InitialScreenDigit1Listener implements View.OnClickListener {
    public final InitialScreenActivity initialScreen;

    public InitialScreenDigit1Listener(InitialScreenActivity initialScreen) {
        this.initialScreen = initialScreen;
    }

    public void onClick(View v) {
        initialScreen.digitPress(v);
    }
}
