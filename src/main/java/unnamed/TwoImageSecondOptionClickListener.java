/*
 * Click listener that submits option 2 as the player's answer to TwoImageOptionGame whenever its
 * view is clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;

public class TwoImageSecondOptionClickListener implements View.OnClickListener {

    public final TwoImageOptionGame game;

    public TwoImageSecondOptionClickListener(TwoImageOptionGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        TwoImageOptionGame.checkAnswerOf(game, 2);
    }
}
