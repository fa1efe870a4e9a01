/*
 * Animation listener that, when the animation ends, clears the animation from the game's third
 * option view and makes it INVISIBLE, so the view keeps its layout space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalAnimationEndListener3 extends CAAnimationListener
{
    private final CarnivalGame game;
    public CarnivalAnimationEndListener3(CarnivalGame game)
    {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        game.optionThree.clearAnimation();
        game.optionThree.setVisibility(View.INVISIBLE);
    }
}
