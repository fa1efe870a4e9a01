/*
 * Touch handler for the first basketball option; the choice is made when the finger lifts, not
 * when it goes down.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

/**
 * Touch on the first basketball option: answers 1, as OptionTwoTouchListener does for option 2.
 */
public class OptionOneTouchListener implements View.OnTouchListener {
    public final BasketBallGame game;

    public OptionOneTouchListener(BasketBallGame game) {
        this.game = game;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            BasketBallGame.selectOption(game, 1, false);
        }
        // Returning true for every event, including ACTION_DOWN, consumes the gesture, so the view
        // keeps receiving the later events up to ACTION_UP.
        return true;
    }
}
