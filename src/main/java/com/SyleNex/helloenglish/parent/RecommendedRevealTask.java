/*
 * A delayed runnable that reveals the "recommended" badge on a level card, posted 1.5 s after
 * binding by updateLevelViews.
 */
package com.SyleNex.helloenglish.parent;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.helloenglish.kids.R;

public class RecommendedRevealTask implements Runnable {
    public final ReadingStageActivity.TaskAdapter.ViewHolder holder;

    public RecommendedRevealTask(ReadingStageActivity.TaskAdapter taskAdapter, ReadingStageActivity.TaskAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // A badge that is not yet visible is shown and scaled from 60% to full size about its
        // centre over 300 ms with a strong overshoot. ClearRecommendationListener then clears that
        // animation. A badge that is already visible is left untouched.
        if (holder.cardView.findViewById(R.id.recommendedTv).getVisibility() != View.VISIBLE) {
            holder.cardView.findViewById(R.id.recommendedTv).setVisibility(View.VISIBLE);
            ScaleAnimation popIn = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            popIn.setInterpolator(new OvershootInterpolator(5f));
            popIn.setDuration(300);
            popIn.setAnimationListener(new ClearRecommendationListener(this));
            holder.cardView.findViewById(R.id.recommendedTv).startAnimation(popIn);
        }
    }
}
