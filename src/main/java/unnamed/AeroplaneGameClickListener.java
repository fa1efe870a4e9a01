/*
 * Click handler that reports answer 1 to the aeroplane game, with false as the second argument,
 * for any tap on its view.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;

public class AeroplaneGameClickListener implements View.OnClickListener {
    public final AeroplaneGame game;

    public AeroplaneGameClickListener(AeroplaneGame g) {
        this.game = g;
    }

    @Override
    public void onClick(View v) {
        game.handleAnswer(1, false);
    }
}
