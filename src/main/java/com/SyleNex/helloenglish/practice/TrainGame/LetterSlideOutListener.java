/*
 * Chains a second animation onto one celebration image. When the outward move ends, the image at
 * index in list is sent from (startX, startY) back to its own place while it fades out.
 * HideOnEndListener then sets the shared layout to GONE.
 */
package com.SyleNex.helloenglish.practice.TrainGame;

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

public class LetterSlideOutListener extends CAAnimationListener
    {
        public final float startX;
        public final float startY;
        /**
         * The screen that holds the celebration images. Every image's return animation hides this
         * same layout, so the first one to finish hides them all.
         */
        public final RelativeLayout layout;
        public final ArrayList list;
        public final int index;

        public LetterSlideOutListener(TrainGameActivity owner, float startX, float startY, RelativeLayout layout, ArrayList list, int index)
        {
            this.startX = startX;
            this.startY = startY;
            this.layout = layout;
            this.list = list;
            this.index = index;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
            // The first move filled after, so the image is still at (startX, startY). Moving from
            // there to 0 returns it to its layout position over 250 ms.
            TranslateAnimation yDistanceAnimation = new TranslateAnim(startX, 0,
                    startY, 0);
            yDistanceAnimation.setDuration(250);
            yDistanceAnimation.setFillAfter(true);
            animationSet.addAnimation(yDistanceAnimation);
            // Goes from fully opaque to fully transparent over 150 ms, alongside the move in the
            // same set.
            Animation fadeOutCompleteBackground = new AlphaAnimation(1, 0);
            fadeOutCompleteBackground.setDuration(150);
            animationSet.addAnimation(fadeOutCompleteBackground);
            animationSet.setAnimationListener(new HideOnEndListener(this));
            ((ImageView)list.get(index)).startAnimation(animationSet);
        }
    }
