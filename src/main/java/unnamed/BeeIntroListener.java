package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.helloenglish.kids.R;

/**
 * When the bees have slid in, points the yellow arrow at the flowers for a child who has never
 * tapped one (the arrow goes at the first tap).
 */
public class BeeIntroListener extends CAAnimationListener {
    public final SpellingBee bee;

    public BeeIntroListener(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        if (bee.getNewUserPreference() == 0) {
            bee.yellowArrow.setVisibility(View.VISIBLE);
            bee.yellowArrow.startAnimation(AnimationUtils.loadAnimation(bee, R.anim.pulse));
        }
    }
}
