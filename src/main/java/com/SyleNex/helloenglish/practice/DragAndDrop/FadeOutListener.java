/*
 * Hides the whole sparkLayout held by the given SlideListener when that particle's return-and-fade
 * ends, so the first particle to finish hides all.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class FadeOutListener extends CAAnimationListener {

    private SlideListener sl;

    public FadeOutListener(SlideListener sl) {
        this.sl = sl;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        sl.sparkLayout.setVisibility(View.GONE);
    }
}
