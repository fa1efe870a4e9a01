package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

/**
 * Any touch event, of any action, counts as choosing option 2. One gesture can therefore call it
 * several times; returning true consumes each event.
 */
public class BasketBallTouchListener implements View.OnTouchListener{

    public final BasketBallGame game;

    public BasketBallTouchListener(BasketBallGame game){
        this.game = game;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BasketBallGame.selectOption(game, 2, false);
        return true;
    }
}
