/*
 * Ends the first, 50 ms stage of the bounce started by StoryGame.bounceView. Once the grow from
 * 1.0 to 1.2 scale finishes, it starts a 50 ms shrink to 0.8 and chains ShrinkAnimationListener,
 * which keeps this listener to reach the game and the view.
 */
package com.SyleNex.helloenglish.practice.StoryGame;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.SyleNex.common.CAAnimationListener;

public class PulseAnimationListener extends CAAnimationListener {
	
	public final StoryGame game;
	public final View view;
	
	public PulseAnimationListener(StoryGame storyGame, View view) {
		this.game = storyGame;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		//Pulse complete now shrink
		view.clearAnimation();

		final ScaleAnimation shrinkAnimation = new ScaleAnimation(1.2f, .8f, 1.2f, .8f, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5, ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5);
		shrinkAnimation.setDuration(50);
		shrinkAnimation.setAnimationListener(new ShrinkAnimationListener(this));
		view.startAnimation(shrinkAnimation);
	}
}
