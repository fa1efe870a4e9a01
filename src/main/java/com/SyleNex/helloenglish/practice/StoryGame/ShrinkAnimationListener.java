/*
 * Second stage of the button bounce. After the 50 ms shrink ends, it plays a 1000 ms scale from
 * 0.8 back to 1.0 through MyBounceInterpolator on the view held by the pulse listener, then chains
 * BounceAnimationListener.
 */
package com.SyleNex.helloenglish.practice.StoryGame;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.MyBounceInterpolator;

public class ShrinkAnimationListener extends CAAnimationListener {

	public final PulseAnimationListener pulseListener;

	public ShrinkAnimationListener(PulseAnimationListener pulseListener) {
		this.pulseListener = pulseListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pulseListener.view.clearAnimation();

		// Pivots at the view's centre (0.5 of its own size), as the earlier stages do, so the
		// button grows and shrinks in place.
		ScaleAnimation bounceAnimation = new ScaleAnimation(.8f, 1.0f, .8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5);
		bounceAnimation.setDuration(1000);
		bounceAnimation.setInterpolator(new MyBounceInterpolator(0.5*4, 3.75*4));
		bounceAnimation.setAnimationListener(new BounceAnimationListener(this));
		pulseListener.view.startAnimation(bounceAnimation);
	}
}
