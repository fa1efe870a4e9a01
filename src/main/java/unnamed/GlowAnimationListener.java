package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;

/**
 * End of the white fade over the sandwich game's last question: the radial glow is hidden and
 * the end screen shows.
 */
public class GlowAnimationListener extends CAAnimationListener {
    public final SandwichGame game;
    public final RelativeLayout glowContainer;

    public GlowAnimationListener(SandwichGame game, RelativeLayout glowContainer) {
        this.game = game;
        this.glowContainer = glowContainer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        glowContainer.setVisibility(View.GONE);
        SandwichGame.finishGame(game);
    }
}
