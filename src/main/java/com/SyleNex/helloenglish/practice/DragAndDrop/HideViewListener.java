/*
 * Sets the layout held by a TranslateFadeListener to GONE when its animation ends, so the first
 * glow view to finish hides the whole celebration layout.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {

    public final TranslateFadeListener listener;

    public HideViewListener(TranslateFadeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.layout.setVisibility(View.GONE);
    }
}
