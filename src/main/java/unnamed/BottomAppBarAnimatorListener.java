/*
 * Animator callback tied to one BottomAppBar that clears the bar's T field when the animation
 * ends. Android calls onAnimationEnd after a cancel as well, so the field is cleared either way.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bar;
    
    public BottomAppBarAnimatorListener(BottomAppBar bar) {
        this.bar = bar;
    }
    
    @Override
    public void onAnimationEnd(Animator animator) {
        this.bar.T = null;
    }
}
