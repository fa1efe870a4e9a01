package com.SyleNex.helloenglish.practice.StoryWithQuiz;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;

public class HideViewListener extends CAAnimationListener {

	public final CelebrationFadeListener owner;

	public HideViewListener(CelebrationFadeListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the whole celebration container when any item's fade ends.
		this.owner.container.setVisibility(View.GONE);
	}
}
