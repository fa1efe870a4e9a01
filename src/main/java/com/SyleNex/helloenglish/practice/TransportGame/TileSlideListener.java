/*
 * Second stage of an end-celebration tile animation: when a tile's outward slide ends, it starts a
 * set that moves the tile back from its offset to its start while fading it out, and hands the end
 * of that set to a FadeOutListener. The fields hold the offset, the tile list with this tile's
 * index, and the layout to hide afterwards.
 */
package com.SyleNex.helloenglish.practice.TransportGame;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.views.TranslateAnim;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class TileSlideListener extends CAAnimationListener {
    public final ArrayList items;
    public final RelativeLayout itemLayout;
    public final int index;
    public final float fromX;
    public final float fromY;

    public TileSlideListener(TransportGameActivity transportGameActivity, float fromX2, float fromY2, RelativeLayout itemLayout2, ArrayList items2, int index2) {
        this.fromX = fromX2;
        this.fromY = fromY2;
        this.itemLayout = itemLayout2;
        this.items = items2;
        this.index = index2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.createFillingAnimationSet(true, true);
        // Starts at the offset where the first slide ended (fromX, fromY) and returns to zero
        // offset over 250 ms; a 150 ms fade to transparent is added to the same set.
        TranslateAnimation anim2 = new TranslateAnim(this.fromX, 0.0f, this.fromY, 0.0f);
        anim2.setDuration(250);
        anim2.setFillAfter(true);
        set.addAnimation(anim2);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(150);
        set.addAnimation(alphaAnim);
        // Each tile's set gets its own FadeOutListener, so whichever tile's set ends first hides
        // the shared layout.
        set.setAnimationListener(new FadeOutListener(this));
        ((ImageView) this.items.get(this.index)).startAnimation(set);
    }
}
