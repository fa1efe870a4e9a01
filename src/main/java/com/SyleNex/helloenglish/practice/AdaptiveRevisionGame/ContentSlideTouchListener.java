/*
 * Lets the user drag the question text onto one of two option views and judges the drop. Touch
 * handling mirrors the bulb drag: DOWN stores the grab offset and pulses both options, and MOVE
 * rewrites the FrameLayout margins. UP hit-tests the drop point against the option positions
 * LayoutSlidesRunnable computed. A drop on the option matching correctOption shrinks the text and
 * hands off to ImageHideAnimationListener or ImageDismissAnimationListener. Any other drop records
 * a wrong answer once and animates the text back to originalPosition via
 * ImageReturnAnimationListener.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout.LayoutParams;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class ContentSlideTouchListener implements OnTouchListener {
		public float offsetX;
		public float offsetY;
		/**
		 * Two-element array shared with LayoutSlidesRunnable that holds the text's home left and
		 * top; it is overwritten in place on the first touch.
		 */
		public final int[] originalPosition;
		public final int optionSize;
		/**
		 * 1 means the left option is correct and 2 the right one; any other value makes every drop
		 * a miss.
		 */
		public final int correctOption;
		public final int[] rightPosition;
		public final int[] leftPosition;
		public float downRawX;
		public float downRawY;
		public final LayoutSlidesRunnable layoutSlides;

		public ContentSlideTouchListener(LayoutSlidesRunnable layoutSlides,
				int[] originalPosition, int correctOption,
				int[] rightPosition, int optionSize, int[] leftPosition) {
			this.layoutSlides = layoutSlides;
			this.originalPosition = originalPosition;
			this.correctOption = correctOption;
			this.rightPosition = rightPosition;
			this.optionSize = optionSize;
			this.leftPosition = leftPosition;
		}

		@Override
		public boolean onTouch(final View view, MotionEvent event) {
			final LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.gravity = Gravity.NO_GRAVITY;
			switch(event.getAction()) {
			  case MotionEvent.ACTION_DOWN:
				  // The home position is taken from the real view only while the activity's
				  // answered flag is false, so repeated drags of the same question keep returning
				  // to the first spot.
				  if(!layoutSlides.postLayout.revision.answered) {
						originalPosition[0] = view.getLeft();
						originalPosition[1] = view.getTop();
						layoutSlides.postLayout.revision.answered = true;
					}
				  layoutSlides.postLayout.revision.leftSwipeOption.clearAnimation();
				  layoutSlides.postLayout.revision.rightSwipeOption.clearAnimation();
				  View leftSwipeOption = layoutSlides.postLayout.revision.leftSwipeOption;
				  View rightSwipeOption = layoutSlides.postLayout.revision.rightSwipeOption;
				  // Both options pulse while the text is held; the pulse is cleared on release.
				  leftSwipeOption.startAnimation(layoutSlides.postLayout.revision.pulseAnimation);
				  rightSwipeOption.startAnimation(layoutSlides.postLayout.revision.pulseAnimation);
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					offsetX = event.getRawX() - view.getLeft();
					offsetY = event.getRawY() - view.getTop();
					params.topMargin = (int) (event.getRawY() - offsetY);
					params.leftMargin = (int) (event.getRawX() - offsetX);
					layoutSlides.postLayout.revision.playPressAnimation(view, 0.5f, 0.5f);
					view.setLayoutParams(params);
			      break;
			  case MotionEvent.ACTION_MOVE:
					// frees view to be anywhere on the screen (given sufficiently accurate
					// initial screen measurement and margin values)
					params.topMargin = (int) (event.getRawY() - offsetY);
					params.leftMargin = (int) (event.getRawX() - offsetX);
					view.setLayoutParams(params);
			      break;
			  case MotionEvent.ACTION_UP:
					layoutSlides.postLayout.revision.leftSwipeOption.clearAnimation();
					layoutSlides.postLayout.revision.rightSwipeOption.clearAnimation();
					params.topMargin = (int) (event.getRawY() - offsetY);
					params.leftMargin = (int) (event.getRawX() - offsetX);
					view.clearAnimation();
					view.setLayoutParams(params);
					// Delta from the drop point back to originalPosition. It is built before the
					// hit test but started only on a miss.
					TranslateAnimation anim = new TranslateAnimation(0, originalPosition[0] - (int) (event.getRawX() - offsetX), 0, originalPosition[1] - (int) (event.getRawY() - offsetY));									
					anim.setDuration(300);
					anim.setFillAfter(true);
					anim.setAnimationListener(new ImageReturnAnimationListener(this, params, view));
					// Drop position in the same margin coordinates as the option position arrays.
					int xPOs = (int) (event.getRawX() - offsetX);
					int yPos = (int) (event.getRawY() - offsetY);
					Log.i("whatthehell", "xpos : "+xPOs);
					Log.i("whatthehell", "ypos : "+yPos);
					Log.i("whatthehell", "corect_option : "+correctOption);
					Log.i("whatthehell", "fullheight*2/3 : "+layoutSlides.postLayout.revision.screenHeightPx*2/3);
					Log.i("whatthehell", "fullwidth/3 : "+layoutSlides.postLayout.revision.screenWidthPx/3);
					
					// A hit needs the drop point to lie past half an option before the target's
					// left and top, and below the bound CommonHelpers.multiplyDivideAdd derives
					// from optionSize and that coordinate. For example, target x 360 with
					// optionSize 360 puts the lower x bound at 180.
					if(correctOption == 2  && (xPOs>rightPosition[0]-optionSize/2) && (xPOs<CommonHelpers.multiplyDivideAdd(optionSize,3, 2, rightPosition[0])) && (yPos>rightPosition[1]-optionSize/2) && (yPos<CommonHelpers.multiplyDivideAdd(optionSize,3, 2, rightPosition[1]))){
						 ScaleAnimation shrink =new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
					                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						// Fill-after keeps the shrunken text hidden until the end listener acts,
						// and the early return skips the miss branch below.
						shrink.setFillAfter(true);
						shrink.setDuration(250);
						layoutSlides.postLayout.revision.blockingOverlay.setVisibility(View.VISIBLE);
						shrink.setAnimationListener(new ImageHideAnimationListener(this, view,
								params));
						view.startAnimation(shrink);
						return true;
					  }						
					else if(correctOption == 1 && (xPOs>leftPosition[0]-optionSize/2) && (xPOs<CommonHelpers.multiplyDivideAdd(optionSize,3, 2, leftPosition[0])) && (yPos>leftPosition[1]-optionSize/2) && (yPos<CommonHelpers.multiplyDivideAdd(optionSize,3, 2, leftPosition[1]))){
						 ScaleAnimation shrink =new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
					                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						shrink.setFillAfter(true);
						shrink.setDuration(250);
						layoutSlides.postLayout.revision.blockingOverlay.setVisibility(View.VISIBLE);
						shrink.setAnimationListener(new ImageDismissAnimationListener(this, view,
								params));
						view.startAnimation(shrink);
						return true;
					  }
					else{
						  // answerRecorded stops a question from being scored wrong twice when the
						  // user misses several times.
						  if(!layoutSlides.postLayout.revision.answerRecorded) {
								layoutSlides.postLayout.revision.recordWordResult(false);
							}
						  layoutSlides.postLayout.revision.answerRecorded = true;
						// The result chooses between the two wrong-answer sounds: 1 plays one,
						// anything else plays the other.
						int quizType = CommonHelpers.randomIntWithOffset(2, 1);
						if(quizType==1)
							NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
							else NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
						view.startAnimation(anim);
					}
				  break;
			  default:
			    break;
			} 
			return true;
		}
	}
