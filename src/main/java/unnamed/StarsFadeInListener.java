package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;

/**
 * When the hat game's stars have faded in, leaves them shown at full strength.
 */
public class StarsFadeInListener extends CAAnimationListener {
    public final HatGame game;
    public final RelativeLayout starsContainer;

    public StarsFadeInListener(HatGame game, RelativeLayout starsContainer) {
        this.game = game;
        this.starsContainer = starsContainer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        starsContainer.setVisibility(View.VISIBLE);
    }
}
