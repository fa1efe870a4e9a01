/*
 * When a star's outward move ends, this starts its return. An AnimationSet carries the star from
 * (fromX, fromY) back toward its laid-out position over 250 ms while fading it from opaque to
 * invisible in 150 ms. A HideViewListener on that set then hides the shared celebration layout.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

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

	/**
	 * index picks this star out of list. fromX and fromY are the offsets where the outward move
	 * stopped, so the return starts from the spot the star was left at.
	 */
	public final int index;
	public final ArrayList list;
	public final RelativeLayout layout;
	public final float fromX;
	public final float fromY;
	@Override
	public void onAnimationEnd(Animation animation) {
		AnimationSet animationset = CommonHelpers.createFillingAnimationSet(true,true);

		TranslateAnimation translation = new TranslateAnim(fromX, 0.0F,
				fromY, 0.0F);
		translation.setDuration(250);
		translation.setFillAfter(true);
		animationset.addAnimation(translation);

		AlphaAnimation hide = new AlphaAnimation(1, 0);
		hide.setDuration(150);
		animationset.addAnimation(hide);

		// Each star builds its own listener, so the layout goes GONE as soon as the first star's
		// return set ends.
		animationset.setAnimationListener(new HideViewListener(this));

		((ImageView)list.get(index)).startAnimation(animationset);
	}

	public CelebrationFadeListener(TwoImageOptionGame game, float fromX, float fromY, RelativeLayout layout, ArrayList list, int index) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.layout = layout;
		this.list = list;
		this.index = index;
	}
}
