/*
 * One listener per particle: it keeps the shared list and this particle's index, and on animation
 * end clears and hides only that ImageView.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;

import java.util.ArrayList;

/**
 * Hides a celebration item once its scatter move ends.
 */
public class ScatterAnimationListener extends CAAnimationListener {
    public final ArrayList particles;
    public final int index;

    /**
     * The game argument is not kept.
     */
    public ScatterAnimationListener(TwoImageOptionGame game, ArrayList particles, int index) {
        this.particles = particles;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The list is raw, so the element at index must be an ImageView or the cast throws.
        ImageView particle = (ImageView) particles.get(index);
        particle.clearAnimation();
        particle.setVisibility(View.GONE);
    }
}
