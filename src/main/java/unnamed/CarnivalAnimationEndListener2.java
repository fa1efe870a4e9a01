/*
 * Animation-end listener that takes the game's third option off screen once its animation
 * finishes.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalAnimationEndListener2 extends CAAnimationListener {
    public final CarnivalGame game;

    public CarnivalAnimationEndListener2(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.optionThree.clearAnimation();
        // INVISIBLE rather than GONE, so the option keeps its layout space and the views around it
        // do not shift.
        game.optionThree.setVisibility(View.INVISIBLE);
    }
}
