/*
 * Lets the player drag the question image onto the option in the matching screen corner. While the
 * image is held the four options pulse. On release, the image's top-left corner is tested against
 * the corner region of the correct option, which is worked out from fractions of the screen size
 * and not from where the option views are. A hit shrinks the image and hands over to the matching
 * HideOption listener, which records the answer and shows the next question. A miss records a
 * wrong answer once, plays a sound and slides the image back to the centre, where
 * QuestionResetListener sets its margins.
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

class QuestionImageTouchListener implements View.OnTouchListener{
        final LayoutSetupRunnable setupRunnable;
        /**
         * The image's centred home corner. It is shared with LayoutSetupRunnable and read by
         * QuestionResetListener when the slide back ends.
         */
        int homePosition[];

        private float downTouchX;
        private float downTouchY;
        /**
         * Finger-to-corner offset taken at touch-down, so dragging moves the image by the same
         * amount as the finger.
         */
        private float downTouchOffsetX;
        private float downTouchOffsetY;

        QuestionImageTouchListener(LayoutSetupRunnable setupRunnable, int[] homePosition) {
            this.setupRunnable = setupRunnable;
            this.homePosition = homePosition;
        }
        /**
         * Returns true for every event, which keeps the MOVE and UP events of the gesture coming
         * to this listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();

            params.gravity = Gravity.NO_GRAVITY;
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Restart the pulse on all option layouts
                    setupRunnable.postTask.revision.findViewById(R.id.option_one_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_two_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_three_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_four_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_one_text).startAnimation(setupRunnable.postTask.revision.pulseAnimation);
                    setupRunnable.postTask.revision.findViewById(R.id.option_two_text).startAnimation(setupRunnable.postTask.revision.pulseAnimation);
                    setupRunnable.postTask.revision.findViewById(R.id.option_three_text).startAnimation(setupRunnable.postTask.revision.pulseAnimation);
                    setupRunnable.postTask.revision.findViewById(R.id.option_four_text).startAnimation(setupRunnable.postTask.revision.pulseAnimation);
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
                    // The margins follow the finger minus the stored offset, so the image's corner
                    // tracks the finger.
                    params.topMargin = (int) (event.getRawY() - downTouchOffsetY);
                    params.leftMargin = (int) (event.getRawX() - downTouchOffsetX);
                    v.setLayoutParams(params);
                    break;

                case MotionEvent.ACTION_UP:
                    // stop all pulses
                    setupRunnable.postTask.revision.findViewById(R.id.option_one_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_two_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_three_text).clearAnimation();
                    setupRunnable.postTask.revision.findViewById(R.id.option_four_text).clearAnimation();
                     // Update position of view
                    int targeYtPosition = (int) (event.getRawY() - downTouchOffsetY);
                    int targetXPosition = (int) (event.getRawX() - downTouchOffsetX);
                    params.topMargin = targeYtPosition;
                    params.leftMargin = targetXPosition;
                    // Any running animation on the image is dropped before its margins jump to the
                    // drop point.
                    v.clearAnimation();
                    v.setLayoutParams(params);


                    // Slides from the drop point back to the centred home. It only starts after a
                    // miss, and fill-after holds its last frame until QuestionResetListener moves
                    // the margins.
                    TranslateAnimation animation = new TranslateAnimation(0, homePosition[0] - targetXPosition, 0, homePosition[1] - targeYtPosition);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new QuestionResetListener(this, params, v));

                    // Calculate whether correct option is chosen or not
                    LayoutPostTask postTask = setupRunnable.postTask;
                    // Logs the drop point, the correct option and two screen fractions at info
                    // level.
                    Log.i("whatthehell", "xpos : " + targetXPosition);
                    Log.i("whatthehell", "ypos : " + targeYtPosition);
                    Log.i("whatthehell", "corect_option : " + postTask.correctOption);
                    Log.i("whatthehell", "fullheight*2/3 : " + postTask.revision.screenHeightPx*2/3);
                    Log.i("whatthehell", "fullwidth/3 : " + postTask.revision.screenWidthPx/3);

                    // Option one's region is the top-left: the corner must be above 2/5 of the
                    // height and left of 1/3 of the width. On a 1080 x 1920 screen that means y <
                    // 768 and x < 360. Only the branch that matches correctOption can succeed.
                    if(postTask.correctOption == 1 && targeYtPosition < postTask.revision.screenHeightPx*2/5
                            && targetXPosition < postTask.revision.screenWidthPx/3) {
                        // Shrinks the image to nothing about its centre over 250 ms. The return
                        // slide is not started, so the image stays put until HideOptionOneListener
                        // sets it to GONE.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.GONE);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new HideOptionOneListener(this, v));
                        v.startAnimation(scaleAnimation);

                        return true;
                    }

                    // Top-right: y below 2/5 of the height and x beyond 2/3 of the width, which is
                    // y < 768 and x > 720 on a 1080 x 1920 screen.
                    if(postTask.correctOption == 2 && targeYtPosition < postTask.revision.screenHeightPx*2/5 && targetXPosition > postTask.revision.screenWidthPx*2/3) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new HideOptionTwoListener(this, v));
                        v.startAnimation(scaleAnimation);

                        return true;
                    }

                    // Bottom-left: y beyond 3/5 of the height and x below 1/3 of the width, which
                    // is 1152 and 360 on 1080 x 1920. The band between 2/5 and 3/5 of the height
                    // belongs to no region.
                    if(postTask.correctOption == 3 && targeYtPosition > postTask.revision.screenHeightPx*3/5 && targetXPosition < postTask.revision.screenWidthPx/3) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new HideOptionThreeListener(this, v));
                        v.startAnimation(scaleAnimation);

                        return true;
                    }

                    // Bottom-right: y > 1152 and x > 720 on the same screen. There, the centred
                    // home of a 360 px portrait image is (360, 780), which lies in no region, so a
                    // tap without dragging counts as wrong.
                    if(postTask.correctOption == 4 && targeYtPosition > postTask.revision.screenHeightPx*3/5
                            && targetXPosition > postTask.revision.screenWidthPx*2/3) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        setupRunnable.postTask.revision.blockingOverlay.setVisibility(View.VISIBLE);
                        scaleAnimation.setAnimationListener(new HideOptionFourListener(this, v));
                        v.startAnimation(scaleAnimation);

                        return true;
                    }
                    // Any release outside the correct region lands here. Only the first result per
                    // question is recorded, and the flag is set either way, so the HideOption
                    // listeners record nothing after a miss.
                    if(!setupRunnable.postTask.revision.answerRecorded) {
                        setupRunnable.postTask.revision.recordWordResult(false);
                    }
                    setupRunnable.postTask.revision.answerRecorded = true;
                    // A result of 1 picks one wrong-answer sound; any other value picks the other.
                    int wrongResponseRandom = CommonHelpers.randomIntWithOffset(2, 1);
                    if(wrongResponseRandom == 1) {
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }
                    v.startAnimation(animation);
                    break;
            }
            return true;
        }
    }
