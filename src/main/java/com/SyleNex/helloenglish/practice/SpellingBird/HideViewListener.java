/*
 * Hides the celebration container held by the given FlyOutListener when the particle animation it
 * listens to ends; it keeps no layout of its own.
 */
package com.SyleNex.helloenglish.practice.SpellingBird;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {
    public final FlyOutListener flyOutListener;

    public HideViewListener(FlyOutListener listener) {
        this.flyOutListener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.flyOutListener.layout.setVisibility(View.GONE);
    }
}
