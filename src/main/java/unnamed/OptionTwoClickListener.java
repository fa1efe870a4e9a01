/*
 * Holds one game and, on each click, calls the static selectOption with it and option 2; nothing
 * is kept between clicks.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

/**
 * Click on the second basketball option: answers 2.
 */
public class OptionTwoClickListener implements View.OnClickListener {
    public final BasketBallGame game;

    public OptionTwoClickListener(BasketBallGame game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        BasketBallGame.selectOption(game, 2, false);
    }
}
