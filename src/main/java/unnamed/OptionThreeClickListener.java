/*
 * Click handler shared by three game types. Each constructor fills exactly one of the three game
 * fields and leaves the other two null.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

/**
 * Click on the third option of a three-option game: forwards it to that game as answer 3.
 */
public class OptionThreeClickListener implements View.OnClickListener {
    public AeroplaneGame aeroplaneGame;
    public BasketBallGame basketBallGame;
    public CarnivalGame carnivalGame;

    public OptionThreeClickListener(AeroplaneGame game) {
        this.aeroplaneGame = game;
    }

    public OptionThreeClickListener(BasketBallGame game) {
        this.basketBallGame = game;
    }

    public OptionThreeClickListener(CarnivalGame game) {
        this.carnivalGame = game;
    }

    @Override
    public void onClick(View v) {
        // The first non-null field picks the game, checked in the order aeroplane, basketball,
        // carnival. With all three null the click does nothing.
        if (aeroplaneGame != null) {
            aeroplaneGame.handleAnswer(3, false);
        } else if (basketBallGame != null) {
            // Basketball answers through a static helper with the same false flag the aeroplane
            // call gets; the carnival handler takes only the option number.
            BasketBallGame.selectOption(basketBallGame, 3, false);
        } else if (carnivalGame != null) {
            carnivalGame.handleAnswer(3);
        }
    }
}
