/*
 * When the listened animation ends, every child of the train game's image container fades in, each
 * with its own animation.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

public class TrainGameFadeInListener extends CAAnimationListener {
    public final TrainGameActivity activity;

    public TrainGameFadeInListener(TrainGameActivity trainGameActivity) {
        this.activity = trainGameActivity;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // A new animation object is built for each child, from 0 to 1 with a 500 duration
        // argument, and starts after a 200 ms offset.
        for (int i = 0; i < this.activity.imageContainer.getChildCount(); i++) {
            AlphaAnimation createFadeAnimation = CommonHelpers.createFadeAnimation(0.0f, 1.0f, 500L);
            createFadeAnimation.setStartOffset(200);
            this.activity.imageContainer.getChildAt(i).startAnimation(createFadeAnimation);
            // Made visible right after its animation starts; the fade runs from 0 once the offset
            // passes.
            this.activity.imageContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
}
