/*
 * Decides, 1500 ms after each bounce, whether the next-page button bounces again. It follows the
 * bounce, shrink and pulse listeners back to the StoryGame and the view, then calls bounceView
 * unless the activity is destroyed or animationStopped is set.
 */
package com.SyleNex.helloenglish.practice.StoryGame;

import com.SyleNex.common.CAUtility;

import unnamed.CommonHelpers;

public class StopAnimatingRunnable implements Runnable {

	public final BounceAnimationListener bounceListener;

	public StopAnimatingRunnable(BounceAnimationListener bounceListener) {
		this.bounceListener = bounceListener;
	}

	@Override
	public void run() {
		CommonHelpers.logDebugWithBoolean(CommonHelpers.builderOf("stopAnimating val is "), bounceListener.shrinkListener.pulseListener.game.animationStopped, "AnimationNExt");
		if(!CAUtility.isActivityDestroyed(bounceListener.shrinkListener.pulseListener.game)) {
			if (!bounceListener.shrinkListener.pulseListener.game.animationStopped) {
				bounceListener.shrinkListener.pulseListener.game.bounceView(bounceListener.shrinkListener.pulseListener.view);
			}
		}
	}
}
