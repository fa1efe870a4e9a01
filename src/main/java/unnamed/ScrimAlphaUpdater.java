/*
 * Copies each animation frame's value to the collapsing toolbar's scrim alpha; the animator must
 * produce Integer values, since the cast fails on any other type.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ScrimAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final CollapsingToolbarLayout layout;

    public ScrimAlphaUpdater(CollapsingToolbarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.layout.setScrimAlpha((int) animation.getAnimatedValue());
    }
}
