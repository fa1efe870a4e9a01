/*
 * Once the pop-in animation of a level card's recommendation badge ends, clears that animation
 * from the badge view in the card held by its RecommendedRevealTask.
 */
package com.SyleNex.helloenglish.parent;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public class ClearRecommendationListener extends CAAnimationListener {

    public final RecommendedRevealTask task;

    public ClearRecommendationListener(RecommendedRevealTask recommendedRevealTask) {
        task = recommendedRevealTask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        task.holder.cardView.findViewById(R.id.recommendedTv).clearAnimation();
    }
}
