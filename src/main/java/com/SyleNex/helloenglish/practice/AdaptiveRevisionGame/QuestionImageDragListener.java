/*
 * Lets the player drag the question image onto one of two text options, moving it by rewriting
 * FrameLayout margins, and pulses both options while it is held. On lift, only the option named by
 * correctOption is checked. A value of 1 tests a box around leftDropZone and hides the image
 * through QuestionImageLeftDropHideListener; a value of 2 tests rightDropZone and uses
 * QuestionImageRightDropHideListener. Any other lift records a wrong result at most once, plays a
 * wrong sound and slides the image back to startPosition, where QuestionImageReturnListener
 * settles the margins. ACTION_DOWN must come first, because it sets the touch offsets.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class QuestionImageDragListener implements View.OnTouchListener {
    public final ViewPositioner viewPositioner;
    /**
     * Holds the [left, top] margins the image returns to; QuestionImageReturnListener reads the
     * same array.
     */
    public final int[] startPosition;
    /**
     * Holds the [x, y] reference points of the options; the UP handler widens each into a box by
     * 56 dp.
     */
    public final int[] leftDropZone;
    public final int[] rightDropZone;
    /**
     * Holds the finger position minus the view's corner in raw coordinates, fixed on ACTION_DOWN
     * so the grab point stays under the finger while it moves.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float touchDownRawX;
    public float touchDownRawY;

    public QuestionImageDragListener(ViewPositioner viewPositioner, int[] startPosition, int[] leftDropZone, int[] rightDropZone) {
        this.viewPositioner = viewPositioner;
        this.startPosition = startPosition;
        this.leftDropZone = leftDropZone;
        this.rightDropZone = rightDropZone;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Without gravity, margins count from the parent's top-left, so each margin set here is an
        // absolute position.
        layoutParams.gravity = Gravity.NO_GRAVITY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both options pulse as possible targets; clearing first stops any running
                // animation before the pulse starts.
                viewPositioner.layoutRunnable.adaptiveRevision.optionRightText.clearAnimation();
                viewPositioner.layoutRunnable.adaptiveRevision.optionRightText.startAnimation(viewPositioner.layoutRunnable.adaptiveRevision.pulseAnimation);

                viewPositioner.layoutRunnable.adaptiveRevision.optionLeftText.clearAnimation();
                viewPositioner.layoutRunnable.adaptiveRevision.optionLeftText.startAnimation(viewPositioner.layoutRunnable.adaptiveRevision.pulseAnimation);

                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                // The first margin equals view.getLeft() / getTop(), so the view does not jump;
                // for example, raw 500 over left 420 gives offset 80 and margin 420.
                touchOffsetX = touchDownRawX - view.getLeft();
                touchOffsetY = touchDownRawY - view.getTop();
                layoutParams.topMargin = (int) (event.getRawY() - touchOffsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - touchOffsetX);
                view.setLayoutParams(layoutParams);
                viewPositioner.layoutRunnable.adaptiveRevision.playPressAnimation(view,0.5f, 0.5f);

                break;

            case MotionEvent.ACTION_UP:
                // The pulses stop as soon as the finger lifts, whatever the outcome.
                viewPositioner.layoutRunnable.adaptiveRevision.optionRightText.clearAnimation();
                viewPositioner.layoutRunnable.adaptiveRevision.optionLeftText.clearAnimation();

                boolean dropped = false;

                int newTopMargin = (int) (event.getRawY() - touchOffsetY);
                int newLeftMargin = (int) (event.getRawX() - touchOffsetX);

                layoutParams.topMargin = newTopMargin;
                layoutParams.leftMargin = newLeftMargin;
                // The press animation is cleared and the margins are placed at the lift point, so
                // the slide back starts from there.
                view.clearAnimation();
                view.setLayoutParams(layoutParams);

                // Slides by the gap to startPosition over 300 ms; fillAfter holds the end position
                // until QuestionImageReturnListener moves the margins.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, startPosition[0] - newLeftMargin,0, startPosition[1] - newTopMargin);
                translateAnimation.setDuration(300);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new QuestionImageReturnListener(this, layoutParams, view));


                // Logs the lift margins, correctOption and two screen fractions; the checks below
                // do not use these values.
                Log.i("whatthehell","xpos : "+newLeftMargin);
                Log.i("whatthehell","ypos : "+newTopMargin);
                Log.i("whatthehell","corect_option : "+viewPositioner.layoutRunnable.correctOption);
                Log.i("whatthehell","fullheight*2/3 : "+ viewPositioner.layoutRunnable.adaptiveRevision.screenHeightPx * 2 /3);
                Log.i("whatthehell","fullwidth/3 : "+ viewPositioner.layoutRunnable.adaptiveRevision.screenWidthPx /3);

                if (viewPositioner.layoutRunnable.correctOption == 1) {
                    // The box spans 56 dp above and below leftDropZone[1], reaches right to
                    // optionLeftText's right edge plus 56 dp, and starts left at leftDropZone[0]
                    // minus 56 dp. For example, density 2 and leftDropZone {100, 800} allow top
                    // 689..911 and left from -11 up to the right edge plus 111.
                    if (newTopMargin > leftDropZone[1]- (56*viewPositioner.layoutRunnable.adaptiveRevision.density) && newTopMargin < leftDropZone[1] + (56*viewPositioner.layoutRunnable.adaptiveRevision.density)
                            && newLeftMargin < viewPositioner.layoutRunnable.adaptiveRevision.optionLeftText.getRight()+(56*viewPositioner.layoutRunnable.adaptiveRevision.density)
                            && newLeftMargin > leftDropZone[0] - (56*viewPositioner.layoutRunnable.adaptiveRevision.density)) {

                        // Shrinks the image to nothing around its centre over 250 ms before the
                        // hide listener advances the game.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        viewPositioner.layoutRunnable.adaptiveRevision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new QuestionImageLeftDropHideListener(this, view));
                        view.startAnimation(scaleAnimation);
                        dropped = true;
                    }
                }
                // This is a separate if, not else-if. Because correctOption has one value, at most
                // one branch sets dropped, and a value other than 1 or 2 sends every lift to the
                // wrong path.
                if(viewPositioner.layoutRunnable.correctOption == 2){
                    // Uses the same 56 dp box around rightDropZone, bounded on the right by
                    // optionRightText's right edge.
                    if (newTopMargin > rightDropZone[1] - (56*viewPositioner.layoutRunnable.adaptiveRevision.density) && newTopMargin < rightDropZone[1] + (56*viewPositioner.layoutRunnable.adaptiveRevision.density)
                            && newLeftMargin < viewPositioner.layoutRunnable.adaptiveRevision.optionRightText.getRight()+(56*viewPositioner.layoutRunnable.adaptiveRevision.density)
                            && newLeftMargin > rightDropZone[0] - (56*viewPositioner.layoutRunnable.adaptiveRevision.density)) {

                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        viewPositioner.layoutRunnable.adaptiveRevision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new QuestionImageRightDropHideListener(this, view));
                        view.startAnimation(scaleAnimation);
                        dropped = true;
                    }
                }

                if (!dropped) {
                    // Only the first outcome for the question is stored; once answerRecorded is
                    // true, later drops record nothing.
                    if(!viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded) {
                        viewPositioner.layoutRunnable.adaptiveRevision.recordWordResult(false);
                    }

                    viewPositioner.layoutRunnable.adaptiveRevision.answerRecorded = true;

                    // A result of 1 plays incorrectsound2, and any other value plays quiz_wrong.
                    int i = CommonHelpers.randomIntWithOffset(2, 1);
                    if(i == 1){
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }

                    view.startAnimation(translateAnimation);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Uses the same offset calculation as ACTION_DOWN, so the image follows the finger
                // without its corner snapping to it.
                newTopMargin = (int) (event.getRawY() - touchOffsetY);
                newLeftMargin = (int) (event.getRawX() - touchOffsetX);

                layoutParams.topMargin = newTopMargin;
                layoutParams.leftMargin = newLeftMargin;
                view.setLayoutParams(layoutParams);

                break;

            default:
                break;
        }

        // Returning true on ACTION_DOWN is what keeps MOVE and UP coming to this listener.
        return true;
    }
}
