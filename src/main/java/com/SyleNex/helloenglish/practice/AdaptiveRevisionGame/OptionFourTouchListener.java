/*
 * Lets the player drag the fourth option text onto the question image. The view follows the
 * finger. On release it shrinks away if option four is the answer and its top-left corner lies
 * inside the image's box. Otherwise it records a wrong answer, plays a sound and slides back to
 * its home. The steps after each animation run in listeners that receive this object.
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

class OptionFourTouchListener implements View.OnTouchListener{
        final LayoutSetupRunnable setupRunnable;
        /**
         * Receives the question image's home corner, not this option's; it is the top-left of the
         * drop box.
         */
        int homePosition[];
        /**
         * This option's own home corner, where it slides back to after a wrong drop.
         */
        int defaultPosition[];
        private float downTouchX;
        private float downTouchY;
        /**
         * Offset from the view's top-left to the finger at touch-down, so dragging moves the view
         * by exactly as much as the finger moves.
         */
        private float downTouchOffsetX;
        private float downTouchOffsetY;

        /**
         * The question image's side length, used as the size of the drop box.
         */
        private final int optionSize;

        OptionFourTouchListener(LayoutSetupRunnable setupRunnable, int[] defaultPosition, int homePosition[], int optionSize) {
            this.setupRunnable = setupRunnable;
            this.defaultPosition = defaultPosition;
            this.homePosition = homePosition;
            this.optionSize = optionSize;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();

            params.gravity = Gravity.NO_GRAVITY;
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    // Restart the pulse on the question image
                    setupRunnable.postTask.revision.chooseFourQuestionImage.clearAnimation();
                    setupRunnable.postTask.revision.chooseFourQuestionImage.startAnimation(setupRunnable.postTask.revision.pulseAnimation);

                    downTouchX = event.getRawX();
                    downTouchY = event.getRawY();
                    float xPos = event.getRawX();
                    downTouchOffsetX = downTouchX - v.getLeft();
                    downTouchOffsetY = downTouchY - v.getTop();
                    float yPos = event.getRawY();
                    params.topMargin = (int) (event.getRawY() - downTouchOffsetY);
                    params.leftMargin = (int) (event.getRawX() - downTouchOffsetX);
                    v.setLayoutParams(params);

                    setupRunnable.postTask.revision.playPressAnimation(v, 0.5f, 0.5f);
                    break;

                case MotionEvent.ACTION_MOVE:
                    params.topMargin = (int) (event.getRawY() - downTouchOffsetY);
                    params.leftMargin = (int) (event.getRawX() - downTouchOffsetX);
                    v.setLayoutParams(params);
                    break;

                case MotionEvent.ACTION_UP:
                    // clear animation on question
                    setupRunnable.postTask.revision.chooseFourQuestionImage.clearAnimation();
                    // Update position of view
                    int targeYtPosition = (int) (event.getRawY() - downTouchOffsetY);
                    int targetXPosition = (int) (event.getRawX() - downTouchOffsetX);
                    params.topMargin = targeYtPosition;
                    params.leftMargin = targetXPosition;
                    v.clearAnimation();
                    v.setLayoutParams(params);

                    // Slides from the drop point back to this option's home; it only starts when
                    // the drop is wrong.
                    TranslateAnimation animation = new TranslateAnimation(0, defaultPosition[0] - targetXPosition, 0, defaultPosition[1] - targeYtPosition);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Level4ReturnAnimationListener(this, params, v));
                    // Calculate whether correct option is chosen or not
                    if(setupRunnable.postTask.correctOption == 4 && targeYtPosition > homePosition[1] &&
                            targeYtPosition < (homePosition[1] + optionSize) && targetXPosition > (homePosition[0] - optionSize/2) &&
                            targetXPosition < (homePosition[0] + optionSize)) {
                        // Shrinks the option to nothing about its centre over 250 ms.
                        // Level4HideAnimationListener takes over from there, and the return slide
                        // is never started.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.GONE);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new Level4HideAnimationListener(this, v));
                        v.startAnimation(scaleAnimation);

                        return true;
                    }
                    // Only the first result of a question is recorded; the flag is set either way,
                    // so a later correct drop adds nothing.
                    if(!setupRunnable.postTask.revision.answerRecorded) {
                        setupRunnable.postTask.revision.recordWordResult(false);
                    }
                    setupRunnable.postTask.revision.answerRecorded = true;
                    // A result of 1 plays one wrong-answer sound; any other value plays the other.
                    int wrongResponseRandom = CommonHelpers.randomIntWithOffset(2, 1);
                    if(wrongResponseRandom == 1) {
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }
                    v.startAnimation(animation);
                    break;
            }

            // Consuming every event, ACTION_DOWN included, is what lets the MOVE and UP events of
            // the gesture reach this listener.
            return true;
        }
    }
