/*
 * Lets the player drag an answer view by rewriting its FrameLayout margins on each touch, then
 * checks the release point. When setup.parent.correctOption is 3 and the view lands inside the
 * drop zone, it shrinks away and Level3HideAnimationListener records a correct answer and
 * advances. Otherwise a miss is recorded, an error sound plays, and the view slides back over 300
 * ms to targetPosition, where Level3ReturnAnimationListener fixes it. One result per question is
 * kept through the answerRecorded flag in setup.parent.revision.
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

public class Level3DragTouchListener implements View.OnTouchListener {
    public float startRawX, startRawY, offsetX, offsetY;
    public final LayoutSetupRunnable setup;
    public final int dropSize;
    public final int[] targetPosition;
    public final int[] dropArea;

    public Level3DragTouchListener(LayoutSetupRunnable setup, int[] targetPosi, int[] dropArea, int dropSize) {
        this.setup = setup;
        this.targetPosition = targetPosi;
        this.dropArea = dropArea;
        this.dropSize = dropSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Clearing gravity makes the margins set below absolute offsets from the parent's
        // top-left.
        params.gravity = Gravity.NO_GRAVITY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setup.parent.revision.chooseFourQuestionImage.clearAnimation();
                setup.parent.revision.chooseFourQuestionImage.startAnimation(setup.parent.revision.pulseAnimation);
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                offsetX = startRawX - view.getLeft();
                // Raw x 120 on a view whose left is 100 gives offset 20, so the first leftMargin
                // stays 100 and a move to raw x 200 gives 180.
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

                // This is started only on a miss. fillAfter keeps the view drawn at targetPosition
                // until the return listener moves the margins there.
                TranslateAnimation anim = new TranslateAnimation(0, targetPosition[0] - leftMargin, 0, targetPosition[1] - topMargin);
                anim.setDuration(300);
                anim.setFillAfter(true);

                anim.setAnimationListener(new Level3ReturnAnimationListener(this, params, view));

                // With dropArea {250, 150} and dropSize 60, top must be 151..209 and left
                // 221..309, because dropSize / 2 is 30 and every bound is strict.
                if (setup.parent.correctOption == 3 && topMargin > dropArea[1] && topMargin < (dropArea[1] + dropSize) && leftMargin > (dropArea[0] - dropSize / 2) && leftMargin < (dropArea[0] + dropSize)) {
                    ScaleAnimation anim1 = new ScaleAnimation(1f, 0f, 1f,
                            0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim1.setDuration(250);
                    setup.parent.revision.blockingOverlay.setVisibility(View.GONE);
                    setup.parent.revision.blockingOverlay.setVisibility(View.VISIBLE);
                    anim1.setAnimationListener(new Level3HideAnimationListener(this, view));
                    view.startAnimation(anim1);
                } else {
                    // Only the first result per question is stored, so a correct drop later cannot
                    // replace this miss.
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
        // Returning true keeps the MOVE and UP events of this gesture coming to this listener.
        return true;
    }
}
