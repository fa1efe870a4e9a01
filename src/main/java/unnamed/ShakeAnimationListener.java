/*
 * When the animation this listener watches ends, it clears the tracing screen's monster image
 * animation. It then starts an endless rotation that rocks the image between -10 and 10 degrees
 * around its center. Each swing takes 300 ms and reverses at each end.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;

public class ShakeAnimationListener extends CAAnimationListener {
    public final ShapeTracing.DrawingView view;

    public ShakeAnimationListener(ShapeTracing.DrawingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation _animation) {
        this.view.shapeTracing.monsterImage.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(-10.0f, 10.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.REVERSE);
        this.view.shapeTracing.monsterImage.startAnimation(rotate);
    }
}
