/*
 * Last step of the next-button bounce loop: when the 1000 ms bounce ends, it waits 1500 ms and
 * then runs StopAnimatingRunnable, which may restart the whole cycle.
 */
package com.SyleNex.helloenglish.practice.StoryGame;

import android.os.Handler;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class BounceAnimationListener extends CAAnimationListener {

	public final ShrinkAnimationListener shrinkListener;

	public BounceAnimationListener(ShrinkAnimationListener shrinkListener) {
		this.shrinkListener = shrinkListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			new Handler().postDelayed(new StopAnimatingRunnable(this), 1000 + 500);
		} catch (Exception e) {
		}
	}

}
