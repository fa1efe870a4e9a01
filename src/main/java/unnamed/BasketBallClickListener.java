/*
 * Click handler that selects option 1, with a false flag, in its basketball game through the
 * game's static selectOption, passing the held instance.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

public class BasketBallClickListener implements View.OnClickListener {
    public final BasketBallGame game;

    public BasketBallClickListener(BasketBallGame basketBallGame) {
        this.game = basketBallGame;
    }

    @Override
    public void onClick(View v) {
        BasketBallGame.selectOption(this.game, 1, false);
    }
}
