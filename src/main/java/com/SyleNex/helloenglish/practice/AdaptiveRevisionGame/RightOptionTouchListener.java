/*
 * Drags an option view with the finger and judges the drop on release, as LeftOptionTouchListener
 * does but for slot 2. Touch down restarts the question-text pulse, stores the finger's offset
 * from the view's top-left and plays a press animation; moves rewrite the margins to keep that
 * offset. On release, a slot 2 option inside the centred zone shrinks and
 * RightHideAnimationListener finishes the question. Otherwise a wrong answer is recorded, a wrong
 * sound plays and the option slides home through RightReturnAnimationListener.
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

/**
 * Touch Listener for dragging the right option button.
 */
public class RightOptionTouchListener implements View.OnTouchListener {

    public final LayoutSlidesRunnable layoutSlidesRunnable;
    /**
     * Only slot 2 can be a correct drop in this listener.
     */
    public final int optionSlot;

    /**
     * Home left and top in pixels. The return animation aims here, and
     * RightReturnAnimationListener copies these values into the margins.
     */
    final public int[] homePosition;
    public RightOptionTouchListener(LayoutSlidesRunnable layoutSlidesRunnable, int[] homePos, int option) {
        this.layoutSlidesRunnable = layoutSlidesRunnable;
        homePosition = homePos;
        optionSlot = option;
    }

    public float offsetX, offsetY, touchStartX, touchStartY;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Dropping gravity makes the margins an absolute offset from the parent's top-left, not
        // one added to the centred position used in portrait.
        layoutParams.gravity = Gravity.NO_GRAVITY;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layoutSlidesRunnable.outer.revision.contentSlideQuestionText.clearAnimation();

                layoutSlidesRunnable.outer.revision.contentSlideQuestionText.startAnimation(layoutSlidesRunnable.outer.revision.pulseAnimation);
                touchStartX = motionEvent.getRawX();
                touchStartY = motionEvent.getRawY();
                float x = motionEvent.getRawX();
                offsetX = touchStartX - view.getLeft();
                // For example, a press at raw (700, 1800) on a view at (600, 1790) gives offsets
                // (100, 10).
                offsetY = touchStartY - view.getTop();
                float y = motionEvent.getRawY();
                layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                layoutSlidesRunnable.outer.revision.playPressAnimation(view, 0.5f, 0.5f);

                view.setLayoutParams(layoutParams);

                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                view.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                layoutSlidesRunnable.outer.revision.contentSlideQuestionText.clearAnimation();

                int deltaY = (int) (motionEvent.getRawY() - offsetY);
                int deltaX = (int) (motionEvent.getRawX() - offsetX);

                layoutParams.topMargin = deltaY;
                layoutParams.leftMargin = deltaX;

                view.clearAnimation();

                view.setLayoutParams(layoutParams);
                // With fillAfter, the option stays drawn at home after the 300 ms slide until the
                // return listener moves it for real.
                TranslateAnimation animator = new TranslateAnimation(0, homePosition[0] - deltaX, 0, homePosition[1] - deltaY);

                animator.setDuration(300);
                animator.setFillAfter(true);
                animator.setAnimationListener(new RightReturnAnimationListener(this, layoutParams, view));
                int[] circle = new int[2];
                circle[0] = layoutSlidesRunnable.outer.revision.screenWidthPx / 2 - (layoutSlidesRunnable.outer.revision.screenWidthPx / 6);
                circle[1] = layoutSlidesRunnable.outer.revision.screenHeightPx / 2 - (layoutSlidesRunnable.outer.revision.screenHeightPx / 6);
                // The zone spans a third of the screen on each side of the point at a third of
                // width and height. On 1080x1920 the point is (360, 640), so x must fall in (0,
                // 720) and y in (0, 1280), bounds excluded.
                if (optionSlot == 2 && deltaY > circle[1] - (layoutSlidesRunnable.outer.revision.screenHeightPx / 3) &&
                        deltaY < circle[1] + (layoutSlidesRunnable.outer.revision.screenHeightPx / 3) && deltaX > circle[0] - (layoutSlidesRunnable.outer.revision.screenWidthPx / 3) &&
                        deltaX < circle[0] + (layoutSlidesRunnable.outer.revision.screenWidthPx / 3)) {
                    ScaleAnimation hideAnimators = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hideAnimators.setDuration(250);
                    // The overlay is made visible as the 250 ms shrink starts.
                    layoutSlidesRunnable.outer.revision.blockingOverlay.setVisibility(View.VISIBLE);
                    RightHideAnimationListener listener = new RightHideAnimationListener(this, view);
                    hideAnimators.setAnimationListener(listener);
                    view.startAnimation(hideAnimators);
                } else {
                    // A false result is written only if this question has none, then the flag is
                    // set, so a later correct drop leaves it unchanged.
                    if (!layoutSlidesRunnable.outer.revision.answerRecorded) {
                        layoutSlidesRunnable.outer.revision.recordWordResult(false);
                    }
                    layoutSlidesRunnable.outer.revision.answerRecorded = true;
                    if(CommonHelpers.randomIntWithOffset(2,1)==1){
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    }else{
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }
                    view.startAnimation(animator);
                }


                break;
        }
        return true;
    }
};
