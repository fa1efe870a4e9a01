/*
 * Drags an option view under the finger and judges the drop on release. Touch down restarts the
 * question-text pulse, stores where on the view the finger landed, and plays a press animation and
 * a tap sound; each move rewrites the margins to keep that grip point under the finger. On
 * release, a slot 1 option inside the screen-centred zone shrinks away and
 * LeftHideAnimationListener finishes the question. Any other drop records a wrong answer, plays a
 * wrong sound and slides home through LeftReturnAnimationListener.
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
 * Touch Listener for dragging the left option button.
 */
public class LeftOptionTouchListener implements View.OnTouchListener {

    public final LayoutSlidesRunnable layoutSlidesRunnable;
    final public int optionSlot;
    /**
     * Home left and top in pixels: a missed drop animates back here, and
     * LeftReturnAnimationListener writes them into the margins. The array is held by reference.
     */
    final public int[] homePosition;

    public LeftOptionTouchListener(LayoutSlidesRunnable layoutSlidesRunnable, int[] homePos, int option) {
        this.layoutSlidesRunnable = layoutSlidesRunnable;
        homePosition = homePos;
        optionSlot = option;
    }

    public float offsetX, offsetY, touchStartX, touchStartY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Cleared on every event so the margins place the view from the parent's top-left corner,
        // instead of being added to the horizontally centred position that ViewPositioner sets in
        // portrait.
        layoutParams.gravity = Gravity.NO_GRAVITY;


        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layoutSlidesRunnable.outer.revision.contentSlideQuestionText.clearAnimation();

                layoutSlidesRunnable.outer.revision.contentSlideQuestionText.startAnimation(layoutSlidesRunnable.outer.revision.pulseAnimation);

                touchStartX = motionEvent.getRawX();
                touchStartY = motionEvent.getRawY();
                float x = motionEvent.getRawX();
                // Example: a press at raw (300, 500) on a view whose left and top are (250, 450)
                // gives offsets (50, 50); moving to (400, 700) then sets margins (350, 650).
                offsetX = touchStartX - view.getLeft();
                offsetY = touchStartY - view.getTop();
                float y = motionEvent.getRawY();
                layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                layoutSlidesRunnable.outer.revision.playPressAnimation(view, 0.5f, 0.5f);

                view.setLayoutParams(layoutParams);
                layoutSlidesRunnable.outer.revision.soundPlayer.play(layoutSlidesRunnable.outer.revision.soundIds.getInt("tap"));
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                view.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                layoutSlidesRunnable.outer.revision.contentSlideQuestionText.clearAnimation();

                // These are the view's final left and top at release, not distances moved.
                int deltaY = (int) (motionEvent.getRawY() - offsetY);
                int deltaX = (int) (motionEvent.getRawX() - offsetX);

                view.clearAnimation();

                layoutParams.topMargin = deltaY;
                layoutParams.leftMargin = deltaX;
                view.setLayoutParams(layoutParams);
                // The animation is built before the hit test but started only on a miss. From a
                // drop at (400, 700) to home (112, 112), it travels (-288, -588).
                TranslateAnimation animator = new TranslateAnimation(0, homePosition[0] - deltaX, 0, homePosition[1] - deltaY);
                animator.setDuration(200);
                animator.setFillAfter(true);
                animator.setAnimationListener(new LeftReturnAnimationListener(this, layoutParams, view));
                int[] circle = new int[2];
                // The hit zone runs a sixth of the screen each side of this point, so the option's
                // resting place lies outside it: on 1080x1920 the point is (360, 640), so x must
                // fall in (180, 540) and y in (320, 960), bounds excluded.
                circle[0] = layoutSlidesRunnable.outer.revision.screenWidthPx / 2 - (layoutSlidesRunnable.outer.revision.screenWidthPx / 6);
                circle[1] = layoutSlidesRunnable.outer.revision.screenHeightPx / 2 - (layoutSlidesRunnable.outer.revision.screenHeightPx / 6);
                // Only a slot 1 option dropped inside the zone takes this branch; anything else,
                // including a slot 2 option dropped there, is judged wrong.
                if (optionSlot == 1 && deltaY >  circle[1] - (layoutSlidesRunnable.outer.revision.screenHeightPx / 6) &&
                        deltaY < circle[1] + (layoutSlidesRunnable.outer.revision.screenHeightPx / 6) && deltaX >  circle[0] - (layoutSlidesRunnable.outer.revision.screenWidthPx / 6) &&
                        deltaX < circle[0] + (layoutSlidesRunnable.outer.revision.screenWidthPx / 6)) {
                    ScaleAnimation hideAnimators = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    hideAnimators.setDuration(250);
                    layoutSlidesRunnable.outer.revision.blockingOverlay.setVisibility(View.VISIBLE);
                    LeftHideAnimationListener listener = new LeftHideAnimationListener(this, view);
                    hideAnimators.setAnimationListener(listener);
                    view.startAnimation(hideAnimators);
                } else {
                    // A false result is written only if this question has none, and the flag is
                    // set either way, so a later correct drop cannot overwrite it.
                    if (!layoutSlidesRunnable.outer.revision.answerRecorded) {
                        layoutSlidesRunnable.outer.revision.recordWordResult(false);
                    }
                    layoutSlidesRunnable.outer.revision.answerRecorded = true;
                    // One of two wrong-answer sounds is played, chosen by the CommonHelpers result.
                    if(CommonHelpers.randomIntWithOffset(2,1)==1){
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    }else{
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }
                    view.startAnimation(animator);
                }


                break;
        }
        // Returning true claims the whole gesture, so this view keeps receiving the move and up
        // events.
        return true;
    }
};
