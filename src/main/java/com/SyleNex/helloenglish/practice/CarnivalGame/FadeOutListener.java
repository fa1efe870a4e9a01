/*
 * Ends a celebration particle's return: when its fade finishes, the container held by the parent
 * ParticleFlyListener is hidden. Every particle's listener hides that same container.
 */
package com.SyleNex.helloenglish.practice.CarnivalGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class FadeOutListener extends CAAnimationListener {
    private final ParticleFlyListener parent;

    public FadeOutListener(ParticleFlyListener parent) {
        super();
        this.parent = parent;
    }

    public void onAnimationEnd(Animation animation) {
        parent.layout.setVisibility(View.GONE);
    }
}
