/*
 * Each run loads a fresh left_in animation, plays the tap sound and reveals boostCoinsLayout.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.SyleNex.common.CoinsAnimationLesson;
import com.helloenglish.kids.R;

/**
 * Slides in the claim (boost coins) buttons after the "no thanks" row.
 */
public class ClaimButtonsDelayTask implements Runnable {
    public final CoinsAnimationLesson lesson;

    public ClaimButtonsDelayTask(CoinsAnimationLesson lesson) {
        this.lesson = lesson;
    }

    @Override
    public void run() {
        Animation animation = AnimationUtils.loadAnimation(lesson.context, R.anim.left_in);
        lesson.playTapSound();
        // The layout is made visible before the animation starts, so the slide is seen from its
        // first frame.
        lesson.boostCoinsLayout.setVisibility(View.VISIBLE);
        lesson.boostCoinsLayout.startAnimation(animation);
    }
}
