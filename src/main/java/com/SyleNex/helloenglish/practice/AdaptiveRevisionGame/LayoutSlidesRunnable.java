/*
 * Places the two square answer options and arms the drag listeners for a content slide. Options
 * take a third of the width in portrait, stacked top and bottom, or a sixth in landscape, set left
 * and right. The computed positions go to the option and question listeners, which hit-test
 * against them, so the layout and the hit zones come from the same numbers.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.helloenglish.kids.R;

public class LayoutSlidesRunnable implements Runnable {
		public final PostLayoutRunnable postLayout;
		/** The same PostLayoutRunnable; the option listeners reach the activity through it. */
		public final PostLayoutRunnable outer;

		public LayoutSlidesRunnable(PostLayoutRunnable postLayout) {
			this.postLayout = postLayout;
			this.outer = postLayout;
		}

		@Override
		public void run() {
			// Side length of each square option, also passed on as optionSize for hit testing.
			int quadWidth;
			if(postLayout.revision.isPortrait)
				quadWidth = postLayout.revision.screenWidthPx/3;
			else
				quadWidth = postLayout.revision.screenWidthPx/6;
			
			LayoutParams p1 = (LayoutParams)postLayout.revision.leftSwipeOption.getLayoutParams();
			int[] leftPosition = new int[2];
			if(postLayout.revision.isPortrait){
				// In portrait, x matches the centre gravity set below: width 1080 gives quadWidth
				// 360 and x 360. y is 56 dp from the top, which is 168 px at density 3.
				leftPosition[0] = postLayout.revision.screenWidthPx/2 - quadWidth/2;
				leftPosition[1] = (int) (56*postLayout.revision.density);
				p1.gravity = Gravity.CENTER_HORIZONTAL;
				p1.topMargin = leftPosition[1];
			}
			else{
				leftPosition[0] = (int) (56*postLayout.revision.density);
			leftPosition[1] = postLayout.revision.screenHeightPx/2 - quadWidth/2;			
			p1.leftMargin = leftPosition[0];
			p1.topMargin = leftPosition[1];
			}
			p1.width = quadWidth;
			p1.height = quadWidth; 
			postLayout.revision.leftSwipeOption.setLayoutParams(p1);	
			
			int[] rightPosition = new int[2];
			LayoutParams p2 = (LayoutParams)postLayout.revision.rightSwipeOption.getLayoutParams();
			if(postLayout.revision.isPortrait){
				rightPosition[0] = postLayout.revision.screenWidthPx/2 - quadWidth/2;
				// The portrait right option sits 56 dp above the bottom edge: 1920 - 168 - 360 =
				// 1392 on a 1080 x 1920 screen at density 3.
				rightPosition[1] = (int) (postLayout.revision.screenHeightPx-56*postLayout.revision.density-quadWidth);
				p2.topMargin = rightPosition[1];
				p2.gravity = Gravity.CENTER_HORIZONTAL;
			}
			else{
				// The landscape right option keeps 56 dp from the right edge, mirroring the left
				// one.
				rightPosition[0] = (int) (postLayout.revision.screenWidthPx - (quadWidth+56*postLayout.revision.density));			
				rightPosition[1] = postLayout.revision.screenHeightPx/2 - quadWidth/2;				
				p2.leftMargin = rightPosition[0];
				p2.topMargin = rightPosition[1];
			}
			p2.width = quadWidth;
			p2.height = quadWidth; 
			postLayout.revision.rightSwipeOption.setLayoutParams(p2);
			
			int[] originalPosition = new int[2];
			// Starting guess for the question text's home, the screen centre less 18 dp and 24 dp.
			// ContentSlideTouchListener replaces it with the view's real position on the first
			// touch.
			originalPosition[0] = (int) (postLayout.revision.screenWidthPx/2-(18*postLayout.revision.density)  );
			originalPosition[1] = (int) (postLayout.revision.screenHeightPx/2-(24*postLayout.revision.density));
			
			FrameLayout.LayoutParams params = (LayoutParams) postLayout.revision.contentSlideQuestionText.getLayoutParams();
			params.gravity = Gravity.CENTER;
			postLayout.revision.contentSlideQuestionText.setLayoutParams(params);
			// The slide index doubles as the correct side: 1 for the left option, 2 for the right.
			final int correctOption = postLayout.slideIndex;
			postLayout.revision.leftSwipeOption.setVisibility(View.VISIBLE);
			postLayout.revision.rightSwipeOption.setVisibility(View.VISIBLE);
			postLayout.revision.findViewById(R.id.left_swipe_option).setOnTouchListener(new LeftOptionTouchListener(this, leftPosition, correctOption));
			postLayout.revision.findViewById(R.id.right_swipe_option).setOnTouchListener(new RightOptionTouchListener(this, rightPosition, correctOption));
			
			postLayout.revision.findViewById(R.id.content_slide_text_question).setVisibility(View.VISIBLE);
		postLayout.revision.findViewById(R.id.content_slide_text_question).setOnTouchListener(new ContentSlideTouchListener(this, originalPosition, correctOption, rightPosition, quadWidth, leftPosition));
		}
	}
