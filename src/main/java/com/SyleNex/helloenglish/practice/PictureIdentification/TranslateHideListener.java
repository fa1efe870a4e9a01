/*
 * Last stage of the glow animation: keeps the TranslateEndListener that created it and acts on
 * that listener's layout once the slide-back-and-fade set ends.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class TranslateHideListener extends CAAnimationListener {
    public final TranslateEndListener parentListener;

    public TranslateHideListener(TranslateEndListener translateEndListener) {
        this.parentListener = translateEndListener;
    }

    @Override // com.SyleNex.common.CAAnimationListener
    public void onAnimationEnd(Animation animation) {
        // It hides the whole celebration layout, not just one glow.
        this.parentListener.layout.setVisibility(View.GONE);
    }
}
