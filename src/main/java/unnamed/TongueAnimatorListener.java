package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;

/**
 * End of the tongue's reach to the chosen option (whose screen location and width it was given):
 * the tongue pulls back to the mouth over 300 ms while the option flies to the frog.
 */
public class TongueAnimatorListener extends AnimatorListenerAdapter {
    public final FrogGame game;
    public final int[] location;
    public final int optionWidth;

    public TongueAnimatorListener(FrogGame game, int[] location, int optionWidth) {
        this.game = game;
        this.location = location;
        this.optionWidth = optionWidth;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        ValueAnimator back = ValueAnimator.ofInt(location[0] + optionWidth / 2, 0);
        back.setDuration(300);
        back.addUpdateListener(new TongueUpdateListener(game));
        back.start();
    }
}
