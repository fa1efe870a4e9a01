/*
 * Listens to a VisibilityAnimator's show animation. At the start it makes the view visible and
 * records the running animator with animState 2. At the end it resets animState to 0, clears the
 * animator and reports onShown through the callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowAnimatorListener extends AnimatorListenerAdapter {
    public final boolean animate;
    public final VisibilityAnimator.HideListener callback;
    public final VisibilityAnimator owner;

    public ShowAnimatorListener(VisibilityAnimator fabVisibilityAnimator, boolean animate, VisibilityAnimator.HideListener callback) {
        this.owner = fabVisibilityAnimator;
        this.animate = animate;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Visibility is set at the start rather than the end so the view can be seen while it
        // animates in.
        owner.view.internalSetVisibility(View.VISIBLE, animate);
        VisibilityAnimator fabVisibilityAnimator = this.owner;
        fabVisibilityAnimator.animState = 2;
        fabVisibilityAnimator.currentAnimator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        VisibilityAnimator fabVisibilityAnimator = this.owner;
        // State and animator are cleared together so the owner is not left pointing at a finished
        // animation.
        fabVisibilityAnimator.animState = 0;
        fabVisibilityAnimator.currentAnimator = null;
        VisibilityAnimator.HideListener callback = this.callback;
        // The callback is optional. When present, it must be a FabVisibilityCallback, or the cast
        // throws ClassCastException.
        if (callback != null) {
            ((FabVisibilityCallback) callback).listener.onShown(((FabVisibilityCallback) callback).button);
        }
    }
}
