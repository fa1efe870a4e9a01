/*
 * Click handler that, on any tap of its view, sends answer 2 with a false flag to the aeroplane
 * game it holds.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;

public class AeroplaneClickListener implements View.OnClickListener {
    public final AeroplaneGame game;

    public AeroplaneClickListener(AeroplaneGame aeroplaneGame) {
        this.game = aeroplaneGame;
    }

    @Override
    public void onClick(View v) {
        game.handleAnswer(2, false);
    }
}
