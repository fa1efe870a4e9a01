package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;

/**
 * When the hat game's stars have faded out, hides them until the next animal is revealed.
 */
public class StarsFadeOutListener extends CAAnimationListener {
    public final HatGame game;
    public final RelativeLayout starsContainer;

    public StarsFadeOutListener(HatGame game, RelativeLayout starsContainer) {
        this.game = game;
        this.starsContainer = starsContainer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        starsContainer.clearAnimation();
        starsContainer.setVisibility(View.GONE);
    }
}
