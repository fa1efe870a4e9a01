/*
 * Animation listener that logs start and end under the AnimationDeb tag and, when the animation
 * ends, has the lesson show the rank sparkle with argument 1 and then animate the rank banner;
 * repeats are ignored.
 */
package unnamed;

import android.util.Log;
import android.view.animation.Animation;

import com.SyleNex.common.CoinsAnimationLesson;

public class CoinsAnimationListener implements Animation.AnimationListener {
    public final CoinsAnimationLesson lesson;

    public CoinsAnimationListener(CoinsAnimationLesson animationLesson) {
        this.lesson = animationLesson;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.d("AnimationDeb", "Start");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("AnimationDeb", "StarENDDt");
        this.lesson.showRankAssetSparkle(1);
        this.lesson.animateRankBanner();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
