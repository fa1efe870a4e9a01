/*
 * Holds one CarnivalGame so that a tap on any view this listener is attached to reaches that
 * game's handleAnswer.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalClickListener implements View.OnClickListener {

    public final CarnivalGame game;

    public CarnivalClickListener(CarnivalGame carnivalGame) {
        game = carnivalGame;
    }

    @Override
    public void onClick(View v) {
        // Forwards the click to the game as answer 2.
        game.handleAnswer(2);
    }
}
