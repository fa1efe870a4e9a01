package unnamed;

import android.animation.ValueAnimator;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

/**
 * End of the fade-in of a carnival question's options: the options are enabled and the question
 * timer starts. Its animator fills the timer circles over questionTime; when it ends with the
 * options still enabled, CarnivalAnimationListener answers wrong for the player.
 */
public class OptionHolderFadeInListener extends CAAnimationListener {
    public final CarnivalGame game;

    public OptionHolderFadeInListener(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        game.optionOne.setEnabled(true);
        game.optionTwo.setEnabled(true);
        game.optionThree.setEnabled(true);
        game.runningAnimator = ValueAnimator.ofInt(0, 100);
        game.runningAnimator.setDuration(game.questionTime);
        game.runningAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();
                game.timerCircle.setProgress(value);
                game.secondTimerCircle.setProgress(value);
            }
        });
        game.runningAnimator.addListener(new CarnivalAnimationListener(game));
        game.runningAnimator.start();
    }
}
