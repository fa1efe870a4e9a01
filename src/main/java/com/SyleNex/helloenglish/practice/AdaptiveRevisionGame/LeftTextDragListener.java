/*
 * Lets the player drag the left text option toward the question image, moving it by rewriting
 * FrameLayout margins while the finger moves and pulsing the question image while it is held. On
 * lift, a correct drop needs correctOption to be 1 and the lift point to fall inside the drop box.
 * In that case the view shrinks away and LeftTextDropHideListener records the result and advances.
 * Any other lift records a wrong result at most once, plays one of two wrong sounds and slides the
 * view back to startPosition with a ResetPositionListener attached. ACTION_DOWN must come first,
 * because it sets the touch offsets.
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

public class LeftTextDragListener implements View.OnTouchListener {

    /**
     * Gives access to the game screen through layoutRunnable.adaptiveRevision;
     * layoutRunnable.correctOption decides whether this option can be dropped at all.
     */
    public final ViewPositioner viewPositioner;
    /**
     * Holds the [left, top] margins the view slides back to; the array belongs to the caller, and
     * ACTION_DOWN overwrites index 0 in portrait.
     */
    public final int[] startPosition;
    /**
     * Holds the [x, y] corner of the drop box, which dropSize widens into the range of accepted
     * lift margins.
     */
    public final int[] dropZone;
    public final int dropSize;

    /**
     * Holds the finger's distance from the view's corner in raw screen coordinates, set on
     * ACTION_DOWN and reused by MOVE and UP so the grabbed point stays under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float touchDownRawX;
    public float touchDownRawY;

    public LeftTextDragListener(ViewPositioner viewPositioner, int[] startPosition, int[] dropZone, int dropSize) {
        this.viewPositioner = viewPositioner;
        this.startPosition = startPosition;
        this.dropZone = dropZone;
        this.dropSize = dropSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Margins count from the parent's top-left only without gravity, so every margin written
        // below is an absolute position.
        layoutParams.gravity = Gravity.NO_GRAVITY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (viewPositioner.layoutRunnable.adaptiveRevision.isPortrait) {
                    // Centres the return point horizontally; for example, a 1080 px screen and a
                    // 300 px wide view give 540 - 150 = 390.
                    startPosition[0] = viewPositioner.layoutRunnable.adaptiveRevision.screenWidthPx / 2
                            - viewPositioner.layoutRunnable.adaptiveRevision.optionLeftText.getWidth() / 2;
                }

                viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoQuestionImage.clearAnimation();
                viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoQuestionImage.startAnimation(viewPositioner.layoutRunnable.adaptiveRevision.pulseAnimation);

                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                // Subtracting the current left makes the first margin equal view.getLeft(), so the
                // switch to margins does not move the view; for example, raw 500 over a view at
                // left 420 gives offset 80 and margin 420.
                touchOffsetX = touchDownRawX - view.getLeft();
                touchOffsetY = touchDownRawY - view.getTop();
                layoutParams.topMargin = (int) (event.getRawY() - touchOffsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - touchOffsetX);
                view.setLayoutParams(layoutParams);
                viewPositioner.layoutRunnable.adaptiveRevision.playPressAnimation(view,0.5f, 0.5f);

                viewPositioner.layoutRunnable.adaptiveRevision.soundPlayer.play(viewPositioner.layoutRunnable.adaptiveRevision.soundIds.getInt("tap"));
                break;

            case MotionEvent.ACTION_UP:
                viewPositioner.layoutRunnable.adaptiveRevision.chooseTwoQuestionImage.clearAnimation();

                boolean dropped = false;
                int newTopMargin = (int) (event.getRawY() - touchOffsetY);
                int newLeftMargin = (int) (event.getRawX() - touchOffsetX);

                // The press animation is cancelled and the margins moved to the lift point, so the
                // slide back starts where the view was released.
                view.clearAnimation();
                layoutParams.topMargin = newTopMargin;
                layoutParams.leftMargin = newLeftMargin;
                view.setLayoutParams(layoutParams);

                // Moves by the gap to startPosition; for example, lift margin 600 and start 390
                // slide -210 px horizontally.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, startPosition[0] - newLeftMargin, 0, startPosition[1] - newTopMargin);
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new ResetPositionListener(this, layoutParams, view));


                if (viewPositioner.layoutRunnable.correctOption == 1) {

                    // The bounds are strict: with dropZone {300, 500} and dropSize 200, top must
                    // be 501..699 and left 201..499, and dropSize / 2 uses integer division.
                    if (newTopMargin > dropZone[1] && newTopMargin < dropZone[1] + dropSize &&
                            newLeftMargin > dropZone[0] - (dropSize / 2) && newLeftMargin < dropZone[0] + dropSize) {

                        // Shrinks to nothing around the view's centre over 250 ms before
                        // LeftTextDropHideListener runs.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        viewPositioner.layoutRunnable.adaptiveRevision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new LeftTextDropHideListener(this, view));

                        view.startAnimation(scaleAnimation);
                        dropped = true;
                    }
                }

                if (!dropped) {
                    // Only the first outcome per question is stored; once the flag is set, a later
                    // correct drop records nothing.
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

        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }
}
