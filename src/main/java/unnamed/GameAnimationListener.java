/*
 * When the animation ends, clears it from the CarnivalGame's optionTwo view and sets that view
 * INVISIBLE, which hides it but keeps its space in the layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class GameAnimationListener extends CAAnimationListener {

    public final CarnivalGame game;

    public GameAnimationListener(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.optionTwo.clearAnimation();
        game.optionTwo.setVisibility(View.INVISIBLE);
    }
}
