/*
 * When an image's outward move ends, this starts a second animation on the same image that carries
 * it back from (startX, startY) to its starting place while fading it out. When that set ends,
 * HideViewListener hides the whole container that the image belongs to.
 */
package com.SyleNex.helloenglish.practice.StoryWithQuiz;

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

public class CelebrationFadeListener extends CAAnimationListener {
	public final RelativeLayout container;
	public final ArrayList items;
	public final int index;
	/**
	 * The offset that the outward move reached. The return move starts from here, so the image
	 * does not jump before it heads back.
	 */
	public final float startX;
	public final float startY;

	public CelebrationFadeListener(StoryWithQuiz quiz, float startX, float startY, RelativeLayout container, ArrayList arrayList, int index) {
		this.startX = startX;
		this.startY = startY;
		this.container = container;
		this.items = arrayList;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AnimationSet movementFadeAnimationSet = CommonHelpers.createFillingAnimationSet(true, true);
		// The move lasts 250 ms but the fade lasts only 150 ms, so the image is already invisible
		// for the last 100 ms of its trip back.
		TranslateAnimation movementAnimation = new TranslateAnim(this.startX, 0.0f, this.startY, 0.0f);
		movementAnimation.setDuration(250);
		movementAnimation.setFillAfter(true);
		movementFadeAnimationSet.addAnimation(movementAnimation);
		AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(150);
		movementFadeAnimationSet.addAnimation(fadeAnimation);
		// Each image gets its own HideViewListener, so the container is set to GONE as soon as the
		// first item's fade ends.
		movementFadeAnimationSet.setAnimationListener(new HideViewListener(this));
		((ImageView) items.get(this.index)).startAnimation(movementFadeAnimationSet);
	}
}
