/*
 * Animation listener that sets the layout held by a SwipeAnimationEndListener to View.GONE once
 * its animation ends.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewOnEndListener extends CAAnimationListener {

    private final SwipeAnimationEndListener owner;

    public HideViewOnEndListener(SwipeAnimationEndListener swipeAnimationEndListener) {
        owner = swipeAnimationEndListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.layout.setVisibility(View.GONE);
    }
}
