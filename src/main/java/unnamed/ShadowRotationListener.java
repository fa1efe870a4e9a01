/*
 * Counter-rotates a view's shadow and border drawables before each draw. It compares the view's
 * current rotation with the value cached on the VisibilityAnimator. Only when they differ does it
 * update the cache, adjust the layer type on API 19, and hand the negated angle to whichever
 * drawables are present.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.internal.CircularBorderDrawable;
import com.google.android.material.shadow.ShadowDrawableWrapper;

public class ShadowRotationListener implements ViewTreeObserver.OnPreDrawListener {

    public final VisibilityAnimator animator;

    public ShadowRotationListener(VisibilityAnimator visibilityAnimator) {
        this.animator = visibilityAnimator;
    }

    @Override
    public boolean onPreDraw() {
        float rotation = animator.view.getRotation();
        if (animator.rotation != rotation) {
            animator.rotation = rotation;
            // On API 19 use a software layer while rotated off a right angle
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // For example, 45 leaves a remainder and gets a software layer, while 180 leaves 0
                // and clears the layer.
                if (animator.rotation % 90.0f != 0.0f) {
                    // 1 and 0 are the values of LAYER_TYPE_SOFTWARE and LAYER_TYPE_NONE, so the
                    // layer is set only when it differs from the target.
                    if (animator.view.getLayerType() != 1) {
                        animator.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } else if (animator.view.getLayerType() != 0) {
                    animator.view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
            ShadowDrawableWrapper shadowDrawableWrapper = animator.shadowDrawable;
            if (shadowDrawableWrapper != null) {
                // A view rotated by 30 gives its shadow -30, which cancels the view's turn.
                shadowDrawableWrapper.setRotation(-animator.rotation);
            }
            CircularBorderDrawable circularBorderDrawable = animator.borderDrawable;
            if (circularBorderDrawable != null) {
                circularBorderDrawable.setRotation(-animator.rotation);
            }
        }
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
