/*
 * Click handler that passes answer 1 to the carnival game whenever its view is tapped, whichever
 * view it is.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalGameClickListener implements View.OnClickListener {

    public final CarnivalGame game;

    public CarnivalGameClickListener(CarnivalGame g) {
        this.game = g;
    }

    @Override
    public void onClick(View v) {
        game.handleAnswer(1);
    }
}
