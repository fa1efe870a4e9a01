package com.SyleNex.helloenglish.practice.quiz;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;

import unnamed.CommonHelpers;

/**
 * This class listens for a hide animation to finish and then removes the layout from the screen.
 */
public class HideViewListener extends CAAnimationListener {
    public final RelativeLayout layout;

    /**
     * The owner argument is not stored; only the layout is kept.
     */
    public HideViewListener(GameEndQuiz owner, RelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the layout now. Removal is posted, so it runs after this animation callback has
        // returned.
        CommonHelpers.setLayoutVisibility(this.layout, View.GONE).post(
            new RemoveViewRunnable(this));
    }
}
