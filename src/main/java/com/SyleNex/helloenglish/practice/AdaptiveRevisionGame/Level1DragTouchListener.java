/*
 * Drags an answer view around its FrameLayout by rewriting its top and left margins, then judges
 * where it is released. A release inside the drop zone while setup.parent.correctOption is 1
 * shrinks the view away through Level1HideAnimationListener, which records a correct answer and
 * moves on. Any other release records a miss, plays an error sound and slides the view back to
 * targetPosition, where Level1ReturnAnimationListener pins it. The answerRecorded flag in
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

public class Level1DragTouchListener implements View.OnTouchListener {
    public float startRawX, startRawY, offsetX, offsetY;
    public final LayoutSetupRunnable setup;
    public final int dropSize;
    public final int[] targetPosition;
    public final int[] dropArea;

    public Level1DragTouchListener(LayoutSetupRunnable setup, int[] targetPosi, int[] dropArea, int dropSize) {
        this.setup = setup;
        this.targetPosition = targetPosi;
        this.dropArea = dropArea;
        this.dropSize = dropSize;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Margins count from the parent's top-left only when gravity is cleared, so this runs
        // before every margin write.
        params.gravity = Gravity.NO_GRAVITY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setup.parent.revision.chooseFourQuestionImage.clearAnimation();
                setup.parent.revision.chooseFourQuestionImage.startAnimation(setup.parent.revision.pulseAnimation);
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                // Touching at raw x 300 on a view whose left is 250 gives offset 50, so the first
                // leftMargin stays 250 and a move to raw x 340 gives 290.
                offsetX = startRawX - view.getLeft();
                offsetY = startRawY - view.getTop();

                params.topMargin = (int) (event.getRawY() - offsetY);
                params.leftMargin = (int) (event.getRawX() - offsetX);
                view.setLayoutParams(params);

                setup.parent.revision.playPressAnimation(view, 0.5f, 0.5f);
                setup.parent.revision.soundPlayer.play(setup.parent.revision.soundIds.getInt("tap"));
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
                view.clearAnimation();
                params.topMargin = topMargin;
                params.leftMargin = leftMargin;
                view.setLayoutParams(params);

                // This is started only on a miss. fillAfter holds the view at targetPosition until
                // the return listener moves the real margins there.
                TranslateAnimation anim = new TranslateAnimation(0, targetPosition[0] - leftMargin, 0, targetPosition[1] - topMargin);
                anim.setDuration(200);
                anim.setFillAfter(true);
                anim.setAnimationListener(new Level1ReturnAnimationListener(this, params, view));

                // Bounds are strict. With dropArea {100, 200} and dropSize 80, top must be
                // 201..279 and left 61..179, because dropSize / 2 is integer division and the zone
                // reaches only half a size left of dropArea[0].
                if (setup.parent.correctOption == 1 && topMargin > dropArea[1] && topMargin < (dropArea[1] + dropSize) && leftMargin > (dropArea[0] - dropSize / 2) && leftMargin < (dropArea[0] + dropSize)) {
                    ScaleAnimation anim1 = new ScaleAnimation(1f, 0f, 1f,
                            0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim1.setDuration(250);
                    setup.parent.revision.blockingOverlay.setVisibility(View.VISIBLE);
                    anim1.setAnimationListener(new Level1HideAnimationListener(this, view));
                    view.startAnimation(anim1);
                } else {
                    // Only a question's first result is recorded, so a later correct drop keeps
                    // this miss.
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
        // Returning true keeps the following MOVE and UP events coming to this listener.
        return true;
    }
}
