/*
 * Shows an overlay drawable on a circular-reveal widget only while an animation runs: the drawable
 * is set when the animation starts and cleared when it ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class CircularRevealAnimatorListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealWidget;
    public final Drawable overlayDrawable;

    public CircularRevealAnimatorListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget revealWidget2, Drawable overlayDrawable2) {
        this.revealWidget = revealWidget2;
        this.overlayDrawable = overlayDrawable2;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.revealWidget.setCircularRevealOverlayDrawable(this.overlayDrawable);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Passing null removes the overlay, and because onAnimationEnd also runs after a cancel,
        // the overlay does not stay on screen.
        this.revealWidget.setCircularRevealOverlayDrawable(null);
    }
}
