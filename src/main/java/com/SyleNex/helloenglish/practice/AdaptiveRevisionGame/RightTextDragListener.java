/*
 * Lets the player drag the right text option toward the question image, moving it by rewriting
 * FrameLayout margins and pulsing the image while the option is held. A lift inside the drop box
 * while correctOption is 2 shrinks the view away, and RightTextDropHideListener then records
 * success and advances. Every other lift records a wrong result at most once, plays one of two
 * wrong sounds and slides the view back to startPosition. ACTION_DOWN must come first, because it
 * sets the offsets that MOVE and UP rely on.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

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

public class RightTextDragListener implements View.OnTouchListener {

    public final ViewPositioner viewPositioner;
    /**
     * Holds the [left, top] margins to return to; the array is the caller's, and ACTION_DOWN
     * overwrites index 0 in portrait.
     */
    public final int[] startPosition;
    /**
     * Holds the [x, y] corner of the drop box, which dropSize extends into the accepted range.
     */
    public final int[] dropZone;
    public final int dropSize;

    /**
     * Holds the finger's distance from the view's corner in raw coordinates, set once per gesture
     * on ACTION_DOWN.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float touchDownRawX;
    public float touchDownRawY;

    public RightTextDragListener(ViewPositioner viewPositioner, int[] startPosition, int[] dropZone, int dropSize) {
        this.viewPositioner = viewPositioner;
        this.startPosition = startPosition;
        this.dropZone = dropZone;
        this.dropSize = dropSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Without gravity, margins are absolute offsets from the parent's top-left.
        layoutParams.gravity = Gravity.NO_GRAVITY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (viewPositioner.layoutRunnable.adaptiveRevision.isPortrait) {
                    // Centres the return point horizontally; for example, a 1080 px screen and a
                    // 300 px view give 390.
                    startPosition[0] = viewPositioner.layoutRunnable.adaptiveRevision.screenWidthPx / 2
                            - viewPositioner.layoutRunnable.adaptiveRevision.optionRightText.getWidth() / 2;
                }

                viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoQuestionImage.clearAnimation();
                viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoQuestionImage.startAnimation(viewPositioner.layoutRunnable.adaptiveRevision.pulseAnimation);

                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                // The offsets make the first margin equal the view's current left and top, so
                // taking control of the margins does not move it; for example, raw 500 over left
                // 420 gives offset 80.
                touchOffsetX = touchDownRawX - view.getLeft();
                touchOffsetY = touchDownRawY - view.getTop();
                layoutParams.topMargin = (int) (event.getRawY() - touchOffsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - touchOffsetX);
                view.setLayoutParams(layoutParams);

                viewPositioner.layoutRunnable.adaptiveRevision.playPressAnimation(view, 0.5f, 0.5f);

                break;

            case MotionEvent.ACTION_UP:
                // The image's pulse stops as soon as the finger lifts.
                viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoQuestionImage.clearAnimation();

                boolean dropped = false;
                int newTopMargin = (int) (event.getRawY() - touchOffsetY);
                int newLeftMargin = (int) (event.getRawX() - touchOffsetX);

                layoutParams.topMargin = newTopMargin;
                layoutParams.leftMargin = newLeftMargin;
                // The press animation is cleared after the margins are set to the lift point, so
                // the view stays where it was released.
                view.clearAnimation();
                view.setLayoutParams(layoutParams);

                // Slides from the lift point to startPosition over 300 ms. fillAfter holds the end
                // position until RightTextReturnListener moves the margins.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, startPosition[0] - newLeftMargin,
                        0, startPosition[1] - newTopMargin);
                translateAnimation.setDuration(300);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new RightTextReturnListener(this, layoutParams, view));

                if (viewPositioner.layoutRunnable.correctOption == 2) {
                    // The bounds are strict: with dropZone {300, 500} and dropSize 200, top must
                    // be 501..699 and left 201..499, and dropSize / 2 is integer division.
                    if (newTopMargin > dropZone[1] && newTopMargin < dropZone[1] + dropSize
                            && newLeftMargin > dropZone[0] - (dropSize / 2) && newLeftMargin < dropZone[0] + dropSize) {

                        // Shrinks the view to nothing around its centre over 250 ms.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        viewPositioner.layoutRunnable.adaptiveRevision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new RightTextDropHideListener(this, view));

                        view.startAnimation(scaleAnimation);
                        dropped = true;
                    }
                }

                if (!dropped) {
                    // Only the first outcome for the question is stored; once answerRecorded is
                    // set, later drops record nothing.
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
                newTopMargin = (int) (event.getRawY() - touchOffsetY);
                newLeftMargin = (int) (event.getRawX() - touchOffsetX);

                layoutParams.topMargin = newTopMargin;
                layoutParams.leftMargin = newLeftMargin;
                view.setLayoutParams(layoutParams);

                break;

            default:
                break;
        }

        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return true;
    }
}
