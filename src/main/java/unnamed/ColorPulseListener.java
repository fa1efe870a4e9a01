package unnamed;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

/**
 * Tints the tapped quiz option with the colour the animator is at, pulsing from white (no change)
 * to green.
 */
public class ColorPulseListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView image;

    /**
     * The activity argument is not kept.
     */
    public ColorPulseListener(GameEndQuiz activity, ImageView image) {
        this.image = image;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        image.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
    }
}
