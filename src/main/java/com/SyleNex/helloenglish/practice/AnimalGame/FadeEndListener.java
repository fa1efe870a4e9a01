/*
 * Hides the celebration layout held by the given TranslateEndListener once a glow image's
 * slide-back-and-fade animation ends.
 */
package com.SyleNex.helloenglish.practice.AnimalGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class FadeEndListener extends CAAnimationListener {
    public final TranslateEndListener listener;
    
    public FadeEndListener(TranslateEndListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        listener.layout.setVisibility(View.GONE);
    }
}
