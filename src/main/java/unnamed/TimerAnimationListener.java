package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * When the spelling bee's timer bar has run down the screen, takes the bar away (the time-up
 * task deals with the word).
 */
public class TimerAnimationListener extends CAAnimationListener {
    public final SpellingBee bee;

    public TimerAnimationListener(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        bee.questionTimerLayout.clearAnimation();
        bee.questionTimerLayout.setVisibility(View.GONE);
    }
}
