/*
 * Lets the user drag the intro bulb view with a finger and decides on release whether the drop
 * counts. ACTION_DOWN records the grab offset and starts the press and pulse feedback. ACTION_MOVE
 * keeps the view under the finger by rewriting its FrameLayout margins. ACTION_UP either shrinks
 * the view and hands off to HideSlideAnimationListener or ResetParamsAnimationListener, or slides
 * it home through RestoreMarginAnimationListener. Shared state lives on the AdaptiveRevision
 * activity: its introSlideDone flag and its screen size and orientation fields.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout.LayoutParams;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

import java.util.Random;

public class BulbDragTouchListener implements OnTouchListener {
        public float downRawX;
        public float downRawY;
        public float offsetX;
        public float offsetY;
        public final AdaptiveRevision revision;
        /**
         * Top of the bulb's home position. It is read from the view on the first touch and is the
         * return target after every failed drop.
         */
        public int initialTop;

        public BulbDragTouchListener(AdaptiveRevision adaptiveRevision) {
            this.revision = adaptiveRevision;
            initialTop = 0;
        }

        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            final LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.NO_GRAVITY;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Captured only once, guarded by the activity's flag, so later drags still
                    // return to the original top rather than to wherever an earlier drop left the
                    // view.
                    if(!revision.introSlideDone) {
                        initialTop = view.getTop();
                        revision.introSlideDone = true;
                    }
                    revision.findViewById(R.id.brain_container).clearAnimation();
                    revision.findViewById(R.id.brain_container).startAnimation(revision.pulseAnimation);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Offset between the finger and the view's top-left corner; subtracting it
                    // from later raw coordinates keeps the grab point fixed. For example, a down
                    // at rawX 300 with left 250 gives offset 50, so a move to rawX 400 sets
                    // leftMargin 350.
                    offsetX = event.getRawX() - view.getLeft();
                    offsetY = event.getRawY() - view.getTop();
                    // At down the margins equal the view's current left and top, which pins it in
                    // place now that gravity is cleared.
                    params.topMargin = (int) (event.getRawY() - offsetY);
                    params.leftMargin = (int) (event.getRawX() - offsetX);
                    view.setLayoutParams(params);
                    revision.soundPlayer.play(revision.soundIds.getInt("tap"));
                    revision.playPressAnimation(revision.introContentImage, 0.5f, 0.5f);
                    revision.playPressAnimation(revision.findViewById(R.id.intro_content_text), 0.5f, 0.5f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // frees view to be anywhere on the screen (given sufficiently accurate
                    // initial screen measurement and margin values)
                    params.topMargin = (int) (event.getRawY() - offsetY);
                    params.leftMargin = (int) (event.getRawX() - offsetX);
                    view.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    revision.findViewById(R.id.brain_container).clearAnimation();
                    params.topMargin = (int) (event.getRawY() - offsetY);
                    params.leftMargin = (int) (event.getRawX() - offsetX);
                    view.clearAnimation();
                    revision.introContentImage.clearAnimation();
                    revision.findViewById(R.id.intro_content_text).clearAnimation();
                    view.setLayoutParams(params);

                    // Landscape success zone is a left edge dropped past mid-screen, e.g.
                    // leftMargin 1000 on a 1920 px wide screen. The overlay is made visible for
                    // the length of the shrink, and the end listener hides the bulb and moves on.
                    if (params.leftMargin > revision.screenWidthPx/2 && revision.isPortrait ==false) {
                        ScaleAnimation shrink =new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        shrink.setDuration(250);
                        revision.blockingOverlay.setVisibility(View.VISIBLE);
                        shrink.setAnimationListener(new HideSlideAnimationListener(this, view));
                        CAUtility.setDrawableResFile("bulb_on", revision.brainImage);
                        view.startAnimation(shrink);
                    } else if(params.topMargin > revision.screenHeightPx*3/5 && revision.isPortrait ==true) {

                        ScaleAnimation shrink =new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        shrink.setDuration(250);
                        revision.blockingOverlay.setVisibility(View.VISIBLE);
                        // Unlike the landscape branch, this end listener also puts the margins
                        // back at the home position before the next question.
                        shrink.setAnimationListener(new ResetParamsAnimationListener(this, view, params));
                        CAUtility.setDrawableResFile("bulb_on", revision.brainImage);
                        view.startAnimation(shrink);

                    }
                    else {
                        CAUtility.setDrawableResFile("bulb_off", revision.brainImage);

                        TranslateAnimation anim;
                        // On a failed drop the view slides back by the gap between the drop point
                        // and home. Portrait home is horizontally centred: width 1080, view 200
                        // and leftMargin 600 give dx 540 - 100 - 600 = -160. Landscape home is a
                        // sixth of the width.
                        if(revision.isPortrait)
                            anim = new TranslateAnimation(0, revision.screenWidthPx/2 - view.getWidth()/2 - params.leftMargin,
                                    0, initialTop - params.topMargin);
                        else
                            anim = new TranslateAnimation(0, revision.screenWidthPx/6 - params.leftMargin,
                                0, initialTop - params.topMargin);
                        anim.setDuration(200);
                        // Fill-after holds the view at home visually until
                        // RestoreMarginAnimationListener moves the real margins there.
                        anim.setFillAfter(true);
                        anim.setAnimationListener(new RestoreMarginAnimationListener(this, params, initialTop, view));
                        Random r = new Random();
                        // Picks 1 or 2 with equal chance to vary the wrong-drop sound.
                        int quizType = r.nextInt(2)+1;
                        if(quizType==1)
                            NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
                        else NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                        view.startAnimation(anim);
                    }
                    break;
                default:
                    break;
            }
            // Always consumes the event, so the view keeps receiving the MOVE and UP events of the
            // gesture.
            return true;
        }
    }
