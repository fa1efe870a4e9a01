/*
 * Touch handler that picks option 3 in the basketball game when the finger lifts, passing false as
 * selectOption's third argument.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

public class OptionThreeTouchListener implements View.OnTouchListener {

    public final BasketBallGame game;

    public OptionThreeTouchListener(BasketBallGame game) {
        this.game = game;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release chooses option 3; returning true consumes every event.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            BasketBallGame.selectOption(game, 3, false);
        }
        return true;
    }

}
