/*
 * Second stage of a celebration piece's motion. When the outward move started by
 * SkateBoardGame.animatePiece ends, it builds a set on the same ImageView, taken from the list by
 * index. The set reverses that move, since the offsets startX and startY are passed in swapped
 * order, and runs for 250 ms alongside a 150 ms fade to transparent. It then hands off to
 * PieceHideListener.
 */
package com.SyleNex.helloenglish.practice.SkateBoardGame;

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

public class PieceExitListener extends CAAnimationListener {
    public final float startX;
    public final int index;
    public final float startY;
    public final ArrayList list;
    public final RelativeLayout layout;

    public PieceExitListener(SkateBoardGame activityInstance, float startX1, float startY1, RelativeLayout layout1, ArrayList arraylist, int pieceIndex) {
        super();
        startX = startX1;
        startY = startY1;
        layout = layout1;
        list = arraylist;
        index = pieceIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
        TranslateAnimation translateAnimation1 = new TranslateAnim(startX, 0, startY, 0);
        translateAnimation1.setDuration(250);
        translateAnimation1.setFillAfter(true);
        animationSet.addAnimation(translateAnimation1);
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
        // The fade is shorter than the move, so the piece is already transparent for the last 100
        // ms of its return.
        alphaAnimation1.setDuration(150);
        animationSet.addAnimation(alphaAnimation1);
        // The hide listener reaches the celebration layout through this instance's layout field.
        animationSet.setAnimationListener(new PieceHideListener(this));
        ((ImageView) list.get(index)).startAnimation(animationSet);
    }
}
