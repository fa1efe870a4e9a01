/*
 * Ends a landscape bulb drop: once the shrink finishes, it removes the bulb from layout, asks
 * AdaptiveRevision to trigger the next question for the intro slide, and stops the intro arrow's
 * animation.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public class HideSlideAnimationListener extends CAAnimationListener {

		public final View view;
		public final BulbDragTouchListener bulbDrag;

		public HideSlideAnimationListener(BulbDragTouchListener bulbDrag,
				View view) {
			this.bulbDrag = bulbDrag;
			this.view = view;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			super.onAnimationEnd(animation);
			view.clearAnimation();
			// GONE also frees the bulb's layout space, unlike INVISIBLE.
			view.setVisibility(View.GONE);
			AdaptiveRevision.triggerNextQuestion(bulbDrag.revision, bulbDrag.revision.findViewById(R.id.word_intro_slide));
			bulbDrag.revision.findViewById(R.id.arrow_intro).clearAnimation();
		}
	}
