/*
 * Animation listener for the hat game's wand. When the container's animation ends, it moves
 * wandcontainer to a right margin of 50 dp and clears that animation so the new margin shows
 * without the old transform. It then starts the supplied rotation on magicwand.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;

public class WandRotationListener extends CAAnimationListener {
    public final HatGame game;
    public final RotateAnimation rotateAnimation;
    public WandRotationListener(HatGame game, RotateAnimation rotateAnimation){
        this.game = game;
        this.rotateAnimation = rotateAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) game.wandcontainer.getLayoutParams();
        // 50 dp converted to pixels and rounded; at density 2.0 this gives 100.
        layoutParams.rightMargin = Math.round(50 * game.density);
        game.wandcontainer.setLayoutParams(layoutParams);

        game.wandcontainer.clearAnimation();
        game.magicwand.startAnimation(rotateAnimation);

    }
}
