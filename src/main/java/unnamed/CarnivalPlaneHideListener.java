/*
 * Animation listener that, once an animation ends, detaches any animation from the carnival game's
 * plane container and removes it from layout with GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalPlaneHideListener extends CAAnimationListener
{
    public final CarnivalGame game;

    public CarnivalPlaneHideListener(CarnivalGame carnivalGame)
    {
        super();
        game = carnivalGame;
        return;
    }


    @Override
    public void onAnimationEnd(Animation animation)
    {
        game.planeContainer.clearAnimation();
        // GONE also frees the space it took in layout.
        game.planeContainer.setVisibility(View.GONE);
    }
}
