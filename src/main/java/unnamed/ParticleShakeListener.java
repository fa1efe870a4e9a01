/*
 * Animation listener that, when a particle's shake ends, finds that particle by its position in a
 * shared list and takes it out of the layout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;

import java.util.ArrayList;

/**
 * Hides a celebration particle once its shake ends.
 */
public class ParticleShakeListener extends CAAnimationListener {
    /**
     * Raw list shared with the caller and read only at animation end, so at that point it must
     * still hold an ImageView at index.
     */
    public final ArrayList particles;
    public final int index;

    /**
     * The activity argument is not kept.
     */
    public ParticleShakeListener(MemoryGameActivity activity, ArrayList particles, int index) {
        this.particles = particles;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Throws if the list has shrunk to index or fewer elements, or if that element is not an
        // ImageView.
        ImageView particle = (ImageView) particles.get(index);
        particle.clearAnimation();
        particle.setVisibility(View.GONE);
    }
}
