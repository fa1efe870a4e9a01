package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

/**
 * The release of a touch counts as choosing option 2; returning true consumes each event.
 */
public class OptionTwoTouchListener implements View.OnTouchListener{

    public final BasketBallGame game;

    public OptionTwoTouchListener(BasketBallGame game){
        this.game = game;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            BasketBallGame.selectOption(game, 2, false);
        }
        return true;
    }
}
