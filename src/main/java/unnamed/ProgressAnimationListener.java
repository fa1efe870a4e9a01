/*
 * Mirrors a running animation onto both timer circles of the carnival game on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener{

    public final CarnivalGame game;

    public ProgressAnimationListener(CarnivalGame game){
        this.game = game;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type makes this cast throw
        // ClassCastException.
        float progress = (Float) animation.getAnimatedValue();
        ProgressBar timerCircle = game.timerCircle;
        // Scales the fraction to a percent and truncates it, so 0.257 becomes 25. Both circles
        // receive the same value.
        int percent = (int) (progress * 100.0F);
        timerCircle.setProgress(percent);
        game.secondTimerCircle.setProgress(percent);
    }
}
