/*
 * Builds an animator that moves a view's translation from a start point to an end point and lets
 * an interrupted move be resumed. createTranslationAnimator first reads any position an earlier
 * cancelled run left under the transition_position tag. It then places the view at the start
 * translation and returns an ObjectAnimator, or null when start and end are equal.
 * TranslationListener keeps the view's base offset and writes the reached position back to that
 * tag on cancel. On end, and while paused, it snaps the view to its end translation.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

import androidx.transition.R;
import androidx.transition.TransitionValues;

public class ChangeTransformHelper {

    public ChangeTransformHelper() {
    }

    public static Animator createTranslationAnimator(View view, TransitionValues transitionValues, int startX, int startY, float transitionPathX, float transitionPathY, float endX, float endY, TimeInterpolator translationInterpolator) {
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();
        int[] position = (int[]) transitionValues.view.getTag(R.id.transition_position);
        // A tagged position from a cancelled run replaces the given start path. Example: tag x
        // 150, startX 100 and current translation 10 give a start of (150 - 100) + 10 = 60.
        if (position != null) {
            transitionPathX = (float)(position[0] - startX) + terminalX;
            transitionPathY = (float)(position[1] - startY) + terminalY;
        }

        // With the same numbers, deltaX is 100 + round(60 - 10) = 150. That is the start position
        // shifted by the gap between the start translation and the current one.
        int deltaX = startX + Math.round(transitionPathX - terminalX);
        int deltaY = startY + Math.round(transitionPathY - terminalY);
        view.setTranslationX(transitionPathX);
        view.setTranslationY(transitionPathY);
        // Equal start and end translations need no animation, so null is returned after the view
        // has been placed.
        if (transitionPathX != endX || transitionPathY != endY) {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{transitionPathX, endX}), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[]{transitionPathY, endY})});
            ChangeTransformHelper.TranslationListener translationListener = new ChangeTransformHelper.TranslationListener(view, transitionValues.view, deltaX, deltaY, terminalX, terminalY);
            animator.addListener(translationListener);
            AnimatorPauseHelper.addPauseListener(animator, translationListener);
            animator.setInterpolator(translationInterpolator);
            return animator;
        } else {
            return null;
        }
    }

    public static class TranslationListener extends AnimatorListenerAdapter {
        public final View view;
        public final View startView;
        public final int startX;
        public final int startY;
        public final float endX;
        public final float endY;
        public int[] startPosition;
        public float pausedX;
        public float pausedY;

        public TranslationListener(View view, View startView, int startX, int startY, float endX, float endY) {
            this.view = view;
            this.startView = startView;
            // The view already sits at the start translation, so subtracting it leaves a base
            // where base + translation = position. In the example that is 150 - 60 = 90.
            this.startX = startX - Math.round(this.view.getTranslationX());
            this.startY = startY - Math.round(this.view.getTranslationY());
            this.endX = endX;
            this.endY = endY;
            // Any tagged position is taken and the tag is cleared, so this run uses it up. It is
            // written back only if the animation is cancelled.
            this.startPosition = (int[]) this.startView.getTag(R.id.transition_position);
            if (this.startPosition != null) {
                this.startView.setTag(R.id.transition_position, null);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (this.startPosition == null) {
                this.startPosition = new int[2];
            }

            // On cancel, the reached position (base plus current translation, e.g. 90 + 30 = 120)
            // is stored under the tag so a later run can start from it.
            this.startPosition[0] = Math.round((float)this.startX + this.view.getTranslationX());
            this.startPosition[1] = Math.round((float)this.startY + this.view.getTranslationY());
            this.startView.setTag(R.id.transition_position, this.startPosition);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            this.view.setTranslationX(this.endX);
            this.view.setTranslationY(this.endY);
        }

        @Override
        public void onAnimationPause(Animator animator) {
            // Pausing saves the current translation and shows the end state. Resume restores the
            // saved values.
            this.pausedX = this.view.getTranslationX();
            this.pausedY = this.view.getTranslationY();
            this.view.setTranslationX(this.endX);
            this.view.setTranslationY(this.endY);
        }

        @Override
        public void onAnimationResume(Animator animator) {
            this.view.setTranslationX(this.pausedX);
            this.view.setTranslationY(this.pausedY);
        }
    }
}
