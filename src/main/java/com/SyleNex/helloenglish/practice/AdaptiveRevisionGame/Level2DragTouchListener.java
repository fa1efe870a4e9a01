/*
 * Moves an answer view with the finger by rewriting its FrameLayout margins and judges where it is
 * released. When setup.parent.correctOption is 2 and the release falls inside the drop zone, the
 * view shrinks away and Level2HideAnimationListener records a correct answer and advances. Any
 * other release records a miss, plays an error sound and slides the view back over 300 ms to
 * targetPosition, where Level2ReturnAnimationListener fixes it. The answerRecorded flag in
 * setup.parent.revision keeps one result per question.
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

public class Level2DragTouchListener implements View.OnTouchListener {
    public float startRawX, startRawY, offsetX, offsetY;
    public final LayoutSetupRunnable setup;
    public final int dropSize;
    public final int[] targetPosition;
    public final int[] dropArea;

    public Level2DragTouchListener(LayoutSetupRunnable setup, int[] targetPosi, int[] dropArea, int dropSize) {
        this.setup = setup;
        this.targetPosition = targetPosi;
        this.dropArea = dropArea;
        this.dropSize = dropSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // With gravity cleared, the margins below are plain offsets from the parent's top-left
        // corner.
        params.gravity = Gravity.NO_GRAVITY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setup.parent.revision.chooseFourQuestionImage.clearAnimation();
                setup.parent.revision.chooseFourQuestionImage.startAnimation(setup.parent.revision.pulseAnimation);
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                offsetX = startRawX - view.getLeft();
                // The offset is the touch point's distance from the view's corner. Raw y 500 on a
                // view whose top is 420 gives 80, so the margin stays 420, and a move to raw y 560
                // gives 480.
                offsetY = startRawY - view.getTop();

                params.topMargin = (int) (event.getRawY() - offsetY);
                params.leftMargin = (int) (event.getRawX() - offsetX);
                view.setLayoutParams(params);

                setup.parent.revision.playPressAnimation(view, 0.5f, 0.5f);
                break;

            case MotionEvent.ACTION_MOVE:
                params.topMargin = (int) (event.getRawY() - offsetY);
                params.leftMargin = (int) (event.getRawX() - offsetX);
                view.setLayoutParams(params);
                break;

            case MotionEvent.ACTION_UP:


                setup.parent.revision.chooseFourQuestionImage.clearAnimation();
                int topMargin = (int) (event.getRawY() - offsetY);
                int leftMargin = (int) (event.getRawX() - offsetX);
                params.topMargin = topMargin;
                params.leftMargin = leftMargin;
                view.clearAnimation();
                view.setLayoutParams(params);

                // This is started only on a miss. fillAfter leaves the view drawn at
                // targetPosition until the return listener sets the margins to match.
                TranslateAnimation anim = new TranslateAnimation(0, targetPosition[0] - leftMargin, 0, targetPosition[1] - topMargin);
                anim.setDuration(300);
                anim.setFillAfter(true);

                anim.setAnimationListener(new Level2ReturnAnimationListener(this, params, view));

                // With dropArea {40, 300} and dropSize 120, the view's top must be 301..419 and
                // its left -19..159, with all bounds strict.
                if (setup.parent.correctOption == 2 && topMargin > dropArea[1] && topMargin < (dropArea[1] + dropSize) && leftMargin > (dropArea[0] - dropSize / 2) && leftMargin < (dropArea[0] + dropSize)) {
                    ScaleAnimation anim1 = new ScaleAnimation(1f, 0f, 1f,
                            0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim1.setDuration(250);
                    setup.parent.revision.blockingOverlay.setVisibility(View.GONE);
                    setup.parent.revision.blockingOverlay.setVisibility(View.VISIBLE);
                    anim1.setAnimationListener(new Level2HideAnimationListener(this, view));
                    view.startAnimation(anim1);
                } else {
                    // Only the first result per question is recorded, so a correct drop after this
                    // miss will not overwrite it.
                    if (!setup.parent.revision.answerRecorded) {
                        setup.parent.revision.recordWordResult(false);
                    }

                    setup.parent.revision.answerRecorded = true;
                    if (CommonHelpers.randomIntWithOffset(2, 1) == 1) {
                        NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                    } else {
                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                    }
                    view.startAnimation(anim);
                }
                break;
        }
        // Returning true claims the gesture, so MOVE and UP keep arriving here.
        return true;
    }
}
