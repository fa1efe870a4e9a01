package unnamed;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;

/**
 * When the pulse has popped in, the monster of letter tracing rocks between -10 and 10 degrees
 * about its centre, reversing every 300 ms, until cleared.
 */
public class HandAnimationListener extends CAAnimationListener {
    public final LetterTracing.DrawingView view;

    public HandAnimationListener(LetterTracing.DrawingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LetterTracing tracing = view.getTracing();
        tracing.monsterView.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(-10.0f, 10.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.REVERSE);
        tracing.monsterView.startAnimation(rotate);
    }
}
