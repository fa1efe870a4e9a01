/*
 * Lays out one round of the drag game on the UI thread. It places the four option texts in the
 * screen corners, sizes and centres the question image, and resets visibility and leftover
 * animations. It then installs a new touch listener on each of the five views. The home-position
 * arrays built here are passed to those listeners by reference, and the listeners later read them
 * as snap-back targets and drop zones. Because it reads the options' measured width and height, it
 * gives correct positions only after those views have been laid out.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.View;
import android.widget.FrameLayout;

import com.helloenglish.kids.R;

class LayoutSetupRunnable implements Runnable{
        /**
         * Every listener reaches the activity and the correct option through this task.
         */
        final LayoutPostTask postTask;
        /** The same task; the drag listeners reach the activity through it under this name. */
        final LayoutPostTask parent;

        LayoutSetupRunnable(LayoutPostTask postTask) {
            this.postTask = postTask;
            this.parent = postTask;
        }

        @Override
        public void run() {
            // Set positions of all 4 options
            FrameLayout.LayoutParams oneParams = (FrameLayout.LayoutParams) postTask.revision.optionOneText.getLayoutParams();
            int optionOneHomePosition[] = new int[2];
            // Options are inset by 56 dp (density times 56 px) from the screen edges. For example, a density
            // of 2.0 gives 112 px.
            optionOneHomePosition[0] = (int) (postTask.revision.density * 56.0F);
            optionOneHomePosition[1] = (int) (postTask.revision.density * 56.0F);
            oneParams.leftMargin = optionOneHomePosition[0];
            oneParams.topMargin = optionOneHomePosition[1];
            postTask.revision.optionOneText.setLayoutParams(oneParams);


            FrameLayout.LayoutParams twoParams;
            twoParams = (FrameLayout.LayoutParams) postTask.revision.optionTwoText.getLayoutParams();
            int optionTwoHomePosition[] = new int[2];
            // Right-aligned with the same inset. With a 1080 px screen, density 2.0 and a 200 px
            // wide option, the margin is 1080 - (112 + 200) = 768. A width of 0, as before layout,
            // would start the option at the inset line, so it would run past the right edge.
            optionTwoHomePosition[0] = (int) (postTask.revision.screenWidthPx - (postTask.revision.density * 56.0F + postTask.revision.optionTwoText.getWidth()));
            optionTwoHomePosition[1] = (int) (postTask.revision.density * 56.0F);
            twoParams.leftMargin = optionTwoHomePosition[0];
            twoParams.topMargin = optionTwoHomePosition[1];
            postTask.revision.optionTwoText.setLayoutParams(twoParams);

            FrameLayout.LayoutParams threeParams;
            threeParams = (FrameLayout.LayoutParams) postTask.revision.optionThreeText.getLayoutParams();
            int optionThreeHomePosition[] = new int[2];
            optionThreeHomePosition[0] = (int) (postTask.revision.density * 56.0F);
            // Bottom-aligned the same way, using the option's height and the screen height.
            optionThreeHomePosition[1] = (int) (postTask.revision.screenHeightPx - (postTask.revision.density * 56.0F + postTask.revision.optionThreeText.getHeight()));
            threeParams.leftMargin = optionThreeHomePosition[0];
            threeParams.topMargin = optionThreeHomePosition[1];
            postTask.revision.optionThreeText.setLayoutParams(threeParams);


            FrameLayout.LayoutParams fourParams;
            fourParams = (FrameLayout.LayoutParams) postTask.revision.optionFourText.getLayoutParams();
            int optionFourHomePosition[] = new int[2];
            // The bottom-right corner combines both rules, so it needs the option's width and its
            // height.
            optionFourHomePosition[0] = (int) (postTask.revision.screenWidthPx - (postTask.revision.density * 56.0F + postTask.revision.optionFourText.getWidth()));
            optionFourHomePosition[1] = (int) (postTask.revision.screenHeightPx - (postTask.revision.density * 56.0F + postTask.revision.optionFourText.getHeight()));
            fourParams.leftMargin = optionFourHomePosition[0];
            fourParams.topMargin = optionFourHomePosition[1];
            postTask.revision.optionFourText.setLayoutParams(fourParams);

            // Set position and size of the question image
            int imageSize = postTask.revision.screenWidthPx/6;
            // In portrait the image gets a third of the screen width instead of a sixth: a 1080 px
            // wide screen gives 360 px instead of 180 px.
            if(postTask.revision.isPortrait) {
                imageSize = postTask.revision.screenWidthPx/3;
            }
            int fiveHomePosition[] = new int[2];
            // Centres the square image with integer division: 1080 / 2 - 360 / 2 = 360 px from the
            // left.
            fiveHomePosition[0] = (postTask.revision.screenWidthPx)/2 - imageSize/2;
            fiveHomePosition[1] = (postTask.revision.screenHeightPx/2) - imageSize/2;
            FrameLayout.LayoutParams fiveParams;
            fiveParams = (FrameLayout.LayoutParams) postTask.revision.chooseFourQuestionImage.getLayoutParams();
            fiveParams.width = imageSize;
            fiveParams.height = imageSize;
            fiveParams.leftMargin = fiveHomePosition[0];
            fiveParams.topMargin = fiveHomePosition[1];
            postTask.revision.chooseFourQuestionImage.setLayoutParams(fiveParams);

            // Shown again in case an earlier round left any option hidden.
            postTask.revision.optionOneText.setVisibility(View.VISIBLE);
            postTask.revision.optionTwoText.setVisibility(View.VISIBLE);
            postTask.revision.optionThreeText.setVisibility(View.VISIBLE);
            postTask.revision.optionFourText.setVisibility(View.VISIBLE);

            // The return slides keep their last frame with setFillAfter(true). Clearing them
            // leaves the margins set above as the only thing that decides where each view is
            // drawn.
            postTask.revision.optionOneText.clearAnimation();
            postTask.revision.optionTwoText.clearAnimation();
            postTask.revision.optionThreeText.clearAnimation();
            postTask.revision.optionFourText.clearAnimation();
            postTask.revision.chooseFourQuestionImage.clearAnimation();

            // Each drag listener gets its own option's home (where it slides back to), the image's
            // home and the image size. OptionFourTouchListener uses the last two as the box it
            // must be dropped into.
            postTask.revision.findViewById(R.id.option_one_text).setOnTouchListener(new Level1DragTouchListener(this, optionOneHomePosition,
                    fiveHomePosition, imageSize));
            postTask.revision.findViewById(R.id.option_two_text).setOnTouchListener(new Level2DragTouchListener(this, optionTwoHomePosition,
                    fiveHomePosition, imageSize));
            postTask.revision.findViewById(R.id.option_three_text).setOnTouchListener(new Level3DragTouchListener(this, optionThreeHomePosition,
                    fiveHomePosition, imageSize));
            postTask.revision.findViewById(R.id.option_four_text).setOnTouchListener(new OptionFourTouchListener(this, optionFourHomePosition,
                    fiveHomePosition, imageSize));
            // The hide listeners set the image to GONE after a correct drop, so it is made visible
            // again here.
            postTask.revision.findViewById(R.id.choose_four_question_image).setVisibility(View.VISIBLE);
            // Receives the same fiveHomePosition array, which QuestionResetListener later reads to
            // put the image back in the centre.
            postTask.revision.findViewById(R.id.choose_four_question_image).setOnTouchListener(new QuestionImageTouchListener(this, fiveHomePosition));
        }
    }
