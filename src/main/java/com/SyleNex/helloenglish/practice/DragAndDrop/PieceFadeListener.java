/*
 * Animation listener for one glow piece. When the piece's outward move ends, it starts a set that
 * slides the piece from its stored offset back to the centre over 500 ms while fading it out over
 * 300 ms. When that set ends, HideOnEndListener hides the shared celebration container, so the
 * first piece to finish hides every piece.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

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

public class PieceFadeListener extends CAAnimationListener {
    public final float fromX;
    public final float fromY;
    public final RelativeLayout container;
    public final ArrayList pieces;
    public final int index;

    public PieceFadeListener(ChoppingGame choppingGame, float x, float y, RelativeLayout celebrationScreen, ArrayList glowViews, int count) {
        this.fromX = x;
        this.fromY = y;
        this.container = celebrationScreen;
        this.pieces = glowViews;
        this.index = count;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet set = CommonHelpers.createFillingAnimationSet(true, true);

        // Runs from (fromX, fromY) back to 0, 0, the reverse of the move in animatePiece.
        TranslateAnimation trans = new TranslateAnim(fromX, 0, fromY, 0);
        trans.setDuration(500);
        trans.setFillAfter(true);
        set.addAnimation(trans);

        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        set.addAnimation(fade);

        set.setAnimationListener(new HideOnEndListener(this));
        ((ImageView) pieces.get(index)).startAnimation(set);
    }
}
