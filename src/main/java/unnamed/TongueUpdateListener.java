package unnamed;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

/**
 * Grows or shrinks the frog's tongue: the tongue frame's width follows the animated value in
 * pixels.
 */
public class TongueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FrogGame game;

    public TongueUpdateListener(FrogGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) game.tongueFrame.getLayoutParams();
        params.width = (Integer) animation.getAnimatedValue();
        game.tongueFrame.setLayoutParams(params);
    }
}
