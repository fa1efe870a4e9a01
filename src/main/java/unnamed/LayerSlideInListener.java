package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;

/**
 * End of the slide-in of a new sandwich question's tiles: the swipe hint is shown on the tile
 * that belongs in the first slot.
 */
public class LayerSlideInListener extends CAAnimationListener {
    public final SandwichGame game;

    public LayerSlideInListener(SandwichGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        game.showSwipeHint();
    }
}
