/*
 * Lays out the two option views and the question image for a question from the activity's screen
 * size, density and orientation, then makes them visible and attaches drag listeners.
 * LayoutRunnable runs it on the UI thread. The home positions computed here are handed to the drag
 * listeners, which animate dropped views back to them, so any change to the placement must keep
 * those arrays in step with the margins.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.helloenglish.kids.R;

/**
 * Positions the option texts and the question image, then attaches their drag listeners.
 */
public class ViewPositioner implements Runnable {
    public final LayoutRunnable layoutRunnable;
    public ViewPositioner(LayoutRunnable layoutRunnable) {
        this.layoutRunnable = layoutRunnable;
    }
    @Override
    public void run() {
        // Clearing leftover animations first stops a fill-after transform from the previous
        // question from offsetting the views placed below.
        layoutRunnable.revision.optionLeftText.clearAnimation();
        layoutRunnable.revision.optionRightText.clearAnimation();
        layoutRunnable.revision.chooseTwoQuestionImage.clearAnimation();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutRunnable.revision.optionLeftText.getLayoutParams();
        int[] leftHome = new int[2];
        if (layoutRunnable.revision.isPortrait) {
            leftHome[0] = (int) (56 * layoutRunnable.revision.density);
            params.leftMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            leftHome[1] = (int) (56 * layoutRunnable.revision.density);
            params.topMargin = leftHome[1];
        } else {
            leftHome[0] = (int) (56 * layoutRunnable.revision.density);
            // Landscape example at 1920x1080 and density 2: the left home is (112, 540 - 32) =
            // (112, 508).
            leftHome[1] = (int) ((layoutRunnable.revision.screenHeightPx / 2) - (16 * layoutRunnable.revision.density));
            params.leftMargin = leftHome[0];
            params.topMargin = leftHome[1];
        }
        layoutRunnable.revision.optionLeftText.setLayoutParams(params);

        if (layoutRunnable.revision.isPortrait) {
            // getLeft() gives the edge from the last completed layout pass, since setLayoutParams
            // only requests a new one. That edge replaces the 56dp value as the portrait home x.
            leftHome[0] = layoutRunnable.revision.optionLeftText.getLeft();
        }

        int[] rightHome = new int[2];
        params = (FrameLayout.LayoutParams) layoutRunnable.revision.optionRightText.getLayoutParams();
        if (layoutRunnable.revision.isPortrait) {
            // Portrait example at 1080x1920 and density 2: the top is 1920 - 128 = 1792. The x
            // computed here is overwritten by getLeft() below.
            rightHome[0] = (int) (layoutRunnable.revision.screenWidthPx - (56 * layoutRunnable.revision.density + layoutRunnable.revision.optionRightText.getWidth()));
            rightHome[1] = (int) (layoutRunnable.revision.screenHeightPx - (64 * layoutRunnable.revision.density));
            params.leftMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = rightHome[1];
        } else {
            // Width is 0 before the view has been laid out, so a fixed 72dp inset is used: 1920 -
            // 144 = 1776 at density 2. Once the view measures 200 px, x is 1920 - (112 + 200) =
            // 1608.
            if(layoutRunnable.revision.optionRightText.getWidth() == 0){
                rightHome[0] = (int) (layoutRunnable.revision.screenWidthPx - (72 * layoutRunnable.revision.density));
            } else {
                rightHome[0] = (int) (layoutRunnable.revision.screenWidthPx - (56 * layoutRunnable.revision.density + layoutRunnable.revision.optionRightText.getWidth()));
            }
            rightHome[1] = (int) ((layoutRunnable.revision.screenHeightPx / 2) - (16 * layoutRunnable.revision.density));
            params.leftMargin = rightHome[0];
            params.topMargin = rightHome[1];
        }

        layoutRunnable.revision.optionRightText.setLayoutParams(params);
        if (layoutRunnable.revision.isPortrait) {
            rightHome[0] = layoutRunnable.revision.optionRightText.getLeft();
        }

        int[] imageHome = new int[2];
        int imgWidth = (layoutRunnable.revision.screenWidthPx / 6);
        if (layoutRunnable.revision.isPortrait) {
            // Portrait uses a third of the width and landscape a sixth. A 1080x1920 portrait
            // screen gives 360 px at home (360, 780); a 1920x1080 landscape screen gives 320 px at
            // (800, 380).
            imgWidth = (layoutRunnable.revision.screenWidthPx / 3);
        } else {
            imgWidth = (layoutRunnable.revision.screenWidthPx / 6);
        }
        imageHome[0] = ((layoutRunnable.revision.screenWidthPx / 2) - imgWidth / 2);
        imageHome[1] = ((layoutRunnable.revision.screenHeightPx / 2) - imgWidth / 2);
        // square image centred on the screen
        params = (FrameLayout.LayoutParams) layoutRunnable.revision.chooseTwoQuestionImage.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        params.leftMargin = imageHome[0];
        params.topMargin = imageHome[1];
        layoutRunnable.revision.chooseTwoQuestionImage.setLayoutParams(params);

        layoutRunnable.revision.findViewById(R.id.option_left_text).setVisibility(View.VISIBLE);
        layoutRunnable.revision.findViewById(R.id.option_right_text).setVisibility(View.VISIBLE);
        // Each option's drag listener gets its own home plus the image home and size; the image
        // listener gets all three homes.
        layoutRunnable.revision.findViewById(R.id.option_left_text).setOnTouchListener(new LeftTextDragListener(this, leftHome, imageHome, imgWidth));
        layoutRunnable.revision.findViewById(R.id.option_right_text).setOnTouchListener(new RightTextDragListener(this, rightHome, imageHome, imgWidth));

        layoutRunnable.revision.findViewById(R.id.choose_two_question_image).setVisibility(View.VISIBLE);
        layoutRunnable.revision.findViewById(R.id.choose_two_question_image).setOnTouchListener(new QuestionImageDragListener(this, imageHome, leftHome, rightHome));
    }
}
