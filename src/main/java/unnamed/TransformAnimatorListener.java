/*
 * Listener for a ChangeTransform animation on one view that stores or clears the view's transform
 * tags as the animation pauses, resumes, is cancelled or ends. A cancel only sets a flag, which
 * onAnimationEnd reads to skip the tag updates; on every end the animation matrix is reset and the
 * listener's a is called.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.view.View;

import androidx.transition.ChangeTransform;
import androidx.transition.R;

public class TransformAnimatorListener extends AnimatorListenerAdapter
{
    /**
     * Set by onAnimationCancel; once true, onAnimationEnd leaves the view's tags unchanged.
     */
    public boolean cancelled;
    public final ChangeTransform.e listener;
    public final Matrix matrix;
    /**
     * Reused buffer, so the matrix stored in the view tag holds copied values and is not the
     * caller's instance.
     */
    public Matrix transformMatrix;
    public final ChangeTransform.d transformState;
    public final boolean useTransform;
    public final View view;
    public final ChangeTransform transform;
    
    public TransformAnimatorListener(final ChangeTransform transform, final boolean useTransform, final Matrix matrix, final View view, final ChangeTransform.e listener, final ChangeTransform.d transformState) {
        this.transformMatrix = new Matrix();
        this.transform = transform;
        this.useTransform = useTransform;
        this.matrix = matrix;
        this.view = view;
        this.listener = listener;
        this.transformState = transformState;
    }
    
    @Override
    public void onAnimationCancel(final Animator animator) {
        this.cancelled = true;
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        if (!this.cancelled) {
            // When useTransform and the transform's J flag are both set, the final matrix is kept
            // as the view's transition_transform tag; otherwise both transform tags are cleared.
            if (this.useTransform && this.transform.J) {
                this.transformMatrix.set(this.matrix);
                this.view.setTag(R.id.transition_transform, (Object)this.transformMatrix);
                this.listener.a(this.view);
            }
            else {
                this.view.setTag(R.id.transition_transform, (Object)null);
                this.view.setTag(R.id.parent_matrix, (Object)null);
            }
        }
        // This runs after either branch, and also after a cancel.
        ViewMatrixHelper.impl.setAnimationMatrix(this.view, (Matrix)null);
        this.listener.a(this.view);
    }
    
    @Override
    public void onAnimationPause(final Animator animator) {
        final Matrix a = this.transformState.a;
        this.transformMatrix.set(a);
        this.view.setTag(R.id.transition_transform, (Object)this.transformMatrix);
        this.listener.a(this.view);
    }
    
    @Override
    public void onAnimationResume(final Animator animator) {
        ChangeTransform.b(this.view);
    }
}
