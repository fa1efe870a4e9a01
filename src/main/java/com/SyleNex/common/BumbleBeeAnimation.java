/*
 * Sizes and animates a character built from image views inside rootView. The constructor looks up
 * every part by id and then sizes and places it from fixed design units multiplied by scale, so it
 * must run before anything else. The start/stop pairs then run separate effects: ValueAnimators
 * step the ear images, a Timer updates the mouth, a one-second Timer loop replays the bounce and
 * eye effects while their flags are set, and sensor readings move the pupils. Timer callbacks run
 * on background threads, so every view change they cause is posted back with runOnUiThread.
 * stopTimerAnimations ends the loop, and stopAnimation ends the ear and mouth effects.
 */
package com.SyleNex.common;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.helloenglish.kids.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CommonHelpers;

public class BumbleBeeAnimation {
    public Activity activity;
    public View rootView;

    public float density;
    /**
     * Counts mouth timer ticks: it goes up by one every 100 ms on the timer's background thread
     * while startMouthAnimation's timer runs, and this class never resets it.
     */
    public int mouthCounter = 0;
    /**
     * Read on each tick of the startTimerAnimations loop; while true, the tick restarts the eye
     * effect. No method here sets it to true, so callers do that, and stopTimerAnimations clears
     * it.
     */
    public boolean isEyeAnimStarted = false;
    /**
     * Read on each loop tick like isEyeAnimStarted; while true, the bounce animation restarts
     * about once a second.
     */
    public boolean isBounceAnimStarted = false;

    public RelativeLayout monsterContainer;
    public ImageView base;
    public ImageView wing;
    public FrameLayout earLeftContainer;
    public ImageView earLeft;
    public FrameLayout earRightContainer;
    public ImageView earRight;
    public RelativeLayout baseContainer;
    public ImageView bodyGlowBack;
    public ImageView bodyGlow;
    public ImageView bodyRightGlow;
    public ImageView cheekGlow;
    public ImageView eyebrowLeft;
    public ImageView eyebrowRight;
    public RelativeLayout eyeContainerLeft;
    public ImageView eyelidLeft;
    public ImageView eyeWhiteLeft;
    public ImageView eyeGreenLeft;
    public RelativeLayout eyeContainerRight;
    public ImageView eyelidRight;
    public ImageView eyeWhiteRight;
    public ImageView eyeGreenRight;
    public ImageView mouth;
    /**
     * After construction this holds pixels per design unit. The constructor argument is divided by
     * 413, the design width of the wing, so an argument of N makes the wing N pixels wide.
     */
    public float scale = 1.0f;

    /**
     * One-shot timer that is replaced on every tick of the loop. Null means the loop has been
     * stopped, and the posted tick checks for exactly that.
     */
    public Timer earAnimationTimer;
    /**
     * Delay in milliseconds between loop ticks.
     */
    public int earAnimationTimerDelay = 1000;
    /**
     * Repeating mouth timer. It is held so that startMouthAnimation and stopAnimation can cancel
     * it.
     */
    public Timer mouthAnimationTimer;

    /**
     * The two ear animators are held so that a restart or stopAnimation can cancel the running
     * one; otherwise its listener would keep moving the ear.
     */
    public ValueAnimator eatingAnimatorLeft;
    public ValueAnimator eatingAnimatorRight;

    /**
     * rootView must contain every id looked up below, and each view's layout params must match the
     * cast type (RelativeLayout or FrameLayout params), or a ClassCastException is thrown. All
     * views are found first because the sizing block and every later method use these fields.
     */
    public BumbleBeeAnimation(Activity activity, View rootView, float scale, float density) {
        this.activity = activity;
        this.rootView = rootView;
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        this.density = activity.getResources().getDisplayMetrics().density;
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        monsterContainer = (RelativeLayout) rootView.findViewById(R.id.monstercontainer);
        base = (ImageView) rootView.findViewById(R.id.bumblebee_base);
        wing = (ImageView) rootView.findViewById(R.id.bumblebee_wing);

        earLeftContainer = (FrameLayout)rootView.findViewById(R.id.bumblebee_ear_left_container);
        earLeft = (ImageView) rootView.findViewById(R.id.bumblebee_ear_left);

        earRightContainer = (FrameLayout)rootView.findViewById(R.id.bumblebee_ear_right_container);
        earRight = (ImageView) rootView.findViewById(R.id.bumblebee_ear_right);

        baseContainer = (RelativeLayout)rootView.findViewById(R.id.baseContainer);
        bodyGlowBack = (ImageView) rootView.findViewById(R.id.bumblebee_body_glow_back);
        bodyGlow = (ImageView) rootView.findViewById(R.id.bumblebee_body_glow);
        bodyRightGlow = (ImageView) rootView.findViewById(R.id.bumblebee_body_right_glow);
        cheekGlow = (ImageView) rootView.findViewById(R.id.bumblebee_cheek_glow);

        eyebrowLeft = (ImageView) rootView.findViewById(R.id.bumblebee_eyebrow_left);
        eyebrowRight = (ImageView) rootView.findViewById(R.id.bumblebee_eyebrow_right);

        eyeContainerLeft = (RelativeLayout)rootView.findViewById(R.id.bumblebee_eyecontainer_left);
        eyelidLeft = (ImageView) rootView.findViewById(R.id.bumblebee_eyelid_left);
        eyeWhiteLeft = (ImageView) rootView.findViewById(R.id.bumblebee_eye_white_left);
        eyeGreenLeft = (ImageView) rootView.findViewById(R.id.bumblebee_eye_green_left);

        eyeContainerRight = (RelativeLayout)rootView.findViewById(R.id.bumblebee_eyecontainer_right);
        eyelidRight = (ImageView) rootView.findViewById(R.id.bumblebee_eyelid_right);
        eyeWhiteRight = (ImageView) rootView.findViewById(R.id.bumblebee_eye_white_right);
        eyeGreenRight = (ImageView) rootView.findViewById(R.id.bumblebee_eye_green_right);

        mouth = (ImageView) rootView.findViewById(R.id.bumblebee_mouth);

        // For example, scale 413 gives 1.0, and 826 gives 2.0, which makes the container below 930
        // by 600 pixels.
        this.scale = scale / 413;

        // When the argument is zero or negative, the layout keeps its XML sizes. this.scale still
        // becomes zero or negative, and the ear and pupil methods later multiply by it.
        if(scale > 0){
            RelativeLayout.LayoutParams monsterContainerLayoutParams = (RelativeLayout.LayoutParams) monsterContainer.getLayoutParams();
            monsterContainerLayoutParams.width = (int) (465 * this.scale);
            monsterContainerLayoutParams.height = (int) (300 * this.scale);
            monsterContainer.setLayoutParams(monsterContainerLayoutParams);

            RelativeLayout.LayoutParams wingLayoutParams = (RelativeLayout.LayoutParams) wing.getLayoutParams();
            wingLayoutParams.width = (int) (413 * this.scale);
            wingLayoutParams.height = (int) (182 * this.scale);
            wingLayoutParams.topMargin = (int) (115 * this.scale);
            wingLayoutParams.leftMargin = (int) (26 * this.scale);
            wing.setLayoutParams(wingLayoutParams);

            // Each ear container is 210 by 200 design units, but the ear image inside it is 1470
            // wide, seven container widths. The eating animations move the image's leftMargin by
            // multiples of 210 so that one 210-wide slice lines up with the container.
            RelativeLayout.LayoutParams earLeftLayoutParams = (RelativeLayout.LayoutParams) earLeftContainer.getLayoutParams();
            earLeftLayoutParams.width = (int) (210 * this.scale);
            earLeftLayoutParams.height = (int) (200 * this.scale);
            earLeftLayoutParams.leftMargin = (int) (0 * this.scale);
            earLeftLayoutParams.topMargin = (int) (40 * this.scale);
            earLeftContainer.setLayoutParams(earLeftLayoutParams);

            FrameLayout.LayoutParams earLeftLayoutParams1 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
            earLeftLayoutParams1.width = (int) (1470 * this.scale);
            earLeftLayoutParams1.height = (int) (200 * this.scale);
            earLeft.setLayoutParams(earLeftLayoutParams1);

            RelativeLayout.LayoutParams earRightLayoutParams = (RelativeLayout.LayoutParams) earRightContainer.getLayoutParams();
            earRightLayoutParams.width = (int) (210 * this.scale);
            earRightLayoutParams.height = (int) (200 * this.scale);
            earRightLayoutParams.rightMargin = (int) (0 * this.scale);
            earRightLayoutParams.topMargin = (int) (40 * this.scale);
            earRightContainer.setLayoutParams(earRightLayoutParams);

            FrameLayout.LayoutParams earRightLayoutParams1 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
            earRightLayoutParams1.width = (int) (1470 * this.scale);
            earRightLayoutParams1.height = (int) (200 * this.scale);
            earRight.setLayoutParams(earRightLayoutParams1);

            RelativeLayout.LayoutParams baseContainerLayoutParams = (RelativeLayout.LayoutParams) baseContainer.getLayoutParams();
            baseContainerLayoutParams.width = (int) (249 * this.scale);
            baseContainerLayoutParams.height = (int) (237 * this.scale);
            baseContainerLayoutParams.topMargin = (int) (65 * this.scale);
            baseContainer.setLayoutParams(baseContainerLayoutParams);

            RelativeLayout.LayoutParams baseLayoutParams = (RelativeLayout.LayoutParams) base.getLayoutParams();
            baseLayoutParams.width = (int) (249 * this.scale);
            baseLayoutParams.height = (int) (237 * this.scale);
            base.setLayoutParams(baseLayoutParams);

            RelativeLayout.LayoutParams bodyGlowBackLayoutParams = (RelativeLayout.LayoutParams) bodyGlowBack.getLayoutParams();
            bodyGlowBackLayoutParams.width = (int) (335 * this.scale);
            bodyGlowBackLayoutParams.height = (int) (275 * this.scale);
            bodyGlowBackLayoutParams.topMargin = (int) (35 * this.scale);
            bodyGlowBack.setLayoutParams(bodyGlowBackLayoutParams);

            RelativeLayout.LayoutParams bodyGlowLayoutParams = (RelativeLayout.LayoutParams) bodyGlow.getLayoutParams();
            bodyGlowLayoutParams.width = (int) (335 * this.scale);
            bodyGlowLayoutParams.height = (int) (275 * this.scale);
            bodyGlow.setLayoutParams(bodyGlowLayoutParams);

            RelativeLayout.LayoutParams bodyRightGlowLayoutParams = (RelativeLayout.LayoutParams) bodyRightGlow.getLayoutParams();
            bodyRightGlowLayoutParams.width = (int) (135 * this.scale);
            bodyRightGlowLayoutParams.height = (int) (98 * this.scale);
            bodyRightGlowLayoutParams.topMargin = (int) (155 * this.scale);
            bodyRightGlow.setLayoutParams(bodyRightGlowLayoutParams);

            RelativeLayout.LayoutParams cheekGlowLayoutParams = (RelativeLayout.LayoutParams) cheekGlow.getLayoutParams();
            cheekGlowLayoutParams.width = (int) (262 * this.scale);
            cheekGlowLayoutParams.height = (int) (116 * this.scale);
            cheekGlowLayoutParams.topMargin = (int) (90 * this.scale);
            cheekGlow.setLayoutParams(cheekGlowLayoutParams);

            RelativeLayout.LayoutParams eyebrowLeftLayoutParams = (RelativeLayout.LayoutParams) eyebrowLeft.getLayoutParams();
            eyebrowLeftLayoutParams.width = (int) (16 * this.scale);
            eyebrowLeftLayoutParams.height = (int) (8 * this.scale);
            eyebrowLeftLayoutParams.leftMargin = (int) (70 * this.scale);
            eyebrowLeftLayoutParams.topMargin = (int) (30 * this.scale);
            eyebrowLeft.setLayoutParams(eyebrowLeftLayoutParams);

            RelativeLayout.LayoutParams eyebrowRightLayoutParams = (RelativeLayout.LayoutParams) eyebrowRight.getLayoutParams();
            eyebrowRightLayoutParams.width = (int) (16 * this.scale);
            eyebrowRightLayoutParams.height = (int) (8 * this.scale);
            eyebrowRightLayoutParams.rightMargin = (int) (70 * this.scale);
            eyebrowRightLayoutParams.topMargin = (int) (35 * this.scale);
            eyebrowRight.setLayoutParams(eyebrowRightLayoutParams);

            // The left eye container is 107 wide and its pupil is 50, leaving 57 units of travel.
            // The right eye gives 85 minus 40, or 45. moveEyesWithSensor uses exactly these 57 and
            // 45.
            RelativeLayout.LayoutParams eyeContainerLeftLayoutParams = (RelativeLayout.LayoutParams) eyeContainerLeft.getLayoutParams();
            eyeContainerLeftLayoutParams.width = (int) (107 * this.scale);
            eyeContainerLeftLayoutParams.height = (int) (107 * this.scale);
            eyeContainerLeftLayoutParams.leftMargin = (int) (30 * this.scale);
            eyeContainerLeftLayoutParams.topMargin = (int) (50 * this.scale);
            eyeContainerLeft.setLayoutParams(eyeContainerLeftLayoutParams);

            RelativeLayout.LayoutParams eyeContainerRightLayoutParams = (RelativeLayout.LayoutParams) eyeContainerRight.getLayoutParams();
            eyeContainerRightLayoutParams.width = (int) (85 * this.scale);
            eyeContainerRightLayoutParams.height = (int) (85 * this.scale);
            eyeContainerRightLayoutParams.rightMargin = (int) (35 * this.scale);
            eyeContainerRightLayoutParams.topMargin = (int) (65 * this.scale);
            eyeContainerRight.setLayoutParams(eyeContainerRightLayoutParams);

            RelativeLayout.LayoutParams eyelidLeftLayoutParams = (RelativeLayout.LayoutParams) eyelidLeft.getLayoutParams();
            eyelidLeftLayoutParams.width = (int) (107 * this.scale);
            eyelidLeftLayoutParams.height = (int) (107 * this.scale);
            eyelidLeft.setLayoutParams(eyelidLeftLayoutParams);

            RelativeLayout.LayoutParams eyelidRightLayoutParams = (RelativeLayout.LayoutParams) eyelidRight.getLayoutParams();
            eyelidRightLayoutParams.width = (int) (85 * this.scale);
            eyelidRightLayoutParams.height = (int) (85 * this.scale);
            eyelidRight.setLayoutParams(eyelidRightLayoutParams);

            RelativeLayout.LayoutParams eyeWhiteLeftLayoutParams = (RelativeLayout.LayoutParams) eyeWhiteLeft.getLayoutParams();
            eyeWhiteLeftLayoutParams.width = (int) (107 * this.scale);
            eyeWhiteLeftLayoutParams.height = (int) (107 * this.scale);
            eyeWhiteLeft.setLayoutParams(eyeWhiteLeftLayoutParams);

            RelativeLayout.LayoutParams eyeWhiteRightLayoutParams = (RelativeLayout.LayoutParams) eyeWhiteRight.getLayoutParams();
            eyeWhiteRightLayoutParams.width = (int) (85 * this.scale);
            eyeWhiteRightLayoutParams.height = (int) (85 * this.scale);
            eyeWhiteRight.setLayoutParams(eyeWhiteRightLayoutParams);

            RelativeLayout.LayoutParams eyeGreenLeftLayoutParams = (RelativeLayout.LayoutParams) eyeGreenLeft.getLayoutParams();
            eyeGreenLeftLayoutParams.width = (int) (50 * this.scale);
            eyeGreenLeftLayoutParams.height = (int) (50 * this.scale);
            eyeGreenLeft.setLayoutParams(eyeGreenLeftLayoutParams);

            RelativeLayout.LayoutParams eyeGreenRightLayoutParams = (RelativeLayout.LayoutParams) eyeGreenRight.getLayoutParams();
            eyeGreenRightLayoutParams.width = (int) (40 * this.scale);
            eyeGreenRightLayoutParams.height = (int) (40 * this.scale);
            eyeGreenRight.setLayoutParams(eyeGreenRightLayoutParams);

            RelativeLayout.LayoutParams mouthLayoutParam = (RelativeLayout.LayoutParams) mouth.getLayoutParams();
            mouthLayoutParam.width = (int) (67 * this.scale);
            mouthLayoutParam.height = (int) (40 * this.scale);
            // The top margin works out to 140 design units.
            mouthLayoutParam.topMargin = (int) ( (175f - 35f) * this.scale);
            mouthLayoutParam.leftMargin = (int) (100f * this.scale);
            mouth.setLayoutParams(mouthLayoutParam);
        }
    }

    /**
     * To trigger the eating animation
     */
    public void startLeftEatingAnimation()
    {
        // Cancel any running animator before replacing the field, so two listeners never both
        // write earLeft's margin.
        if (eatingAnimatorLeft != null) {
            eatingAnimatorLeft.cancel();
        }
        // The value runs from 0 to 1150 over 1150 ms and repeats until cancelled. Each band of 100
        // values picks one leftMargin.
        eatingAnimatorLeft = ValueAnimator.ofInt(0, 1150);
        eatingAnimatorLeft.setDuration(1150);
        eatingAnimatorLeft.setRepeatCount(ValueAnimator.INFINITE);
        eatingAnimatorLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                // Worked trace: a value of 150 falls in the over-100 branch and gives -210 times
                // scale, the second slice. A value of 650 gives -1260 times scale, the seventh and
                // last slice. A value of exactly 0 matches no branch, so the margin stays as it
                // was.
                int animatedValue = (Integer)updatedAnimation.getAnimatedValue();

                // Read from the bottom up, the chain steps forward from slice 0 to slice 6 (values
                // up to 700), then back to slice 1 (values over 1100). The next cycle starts again
                // at slice 0, so the motion ping-pongs without repeating the end slices.
                if(animatedValue > 1100) {
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-210 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 1000){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-420 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 900){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-630 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 800){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-840 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 700){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-1050 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 600){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-1260 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 500){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-1050 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 400){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-840 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 300){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-630 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 200){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-420 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 100){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-210 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 0){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earLeft.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (0 * scale);
                    earLeft.setLayoutParams(earLeftLayoutParams2);
                }
            }
        });

        eatingAnimatorLeft.start();
    }

    /**
     * Uses the same table and timing as startLeftEatingAnimation, but writes earRight's leftMargin
     * with the same negative offsets, so both ears step through their strips in the same
     * direction. A separate animator lets either ear run alone.
     */
    public void startRightEatingAnimation()
    {
        // Same cancel-before-replace rule as the left ear.
        if (eatingAnimatorRight != null) {
            eatingAnimatorRight.cancel();
        }
        eatingAnimatorRight = ValueAnimator.ofInt(0, 1150);
        eatingAnimatorRight.setDuration(1150);
        eatingAnimatorRight.setRepeatCount(ValueAnimator.INFINITE);
        eatingAnimatorRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                int animatedValue = (Integer)updatedAnimation.getAnimatedValue();

                if(animatedValue > 1100) {
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-210 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 1000){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-420 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 900){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-630 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 800){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-840 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 700){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-1050 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 600){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-1260 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 500){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-1050 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 400){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-840 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 300){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-630 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 200){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-420 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 100){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (-210 * scale);
                    earRight.setLayoutParams(earLeftLayoutParams2);
                }else if(animatedValue > 0){
                    FrameLayout.LayoutParams earLeftLayoutParams2 = (FrameLayout.LayoutParams) earRight.getLayoutParams();
                    earLeftLayoutParams2.leftMargin = (int) (0 * scale);

                    earRight.setLayoutParams(earLeftLayoutParams2);
                }
            }
        });
        eatingAnimatorRight.start();
    }



    /**
     * The animation resource is reloaded on every call. startAnimation replaces whatever is
     * running on the container, so each loop tick restarts the bounce from its beginning.
     */
    public void startBounceAnimation(){

        Animation bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce_up_down);
        monsterContainer.startAnimation(bounceAnimation);

    }

    /**
     * Only clears the current run. If isBounceAnimStarted is still true and the loop is running,
     * the next tick starts the bounce again.
     */
    public void stopBounceAnimation(){

        monsterContainer.clearAnimation();
    }

    public void startWingAnimation(){


        // Shrinks the wing to 80% on both axes around its own centre.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        CommonHelpers.setupRepeatingAnimation(animation, 100, -1,  2);

        // Keeps the final transform applied after the animation ends, until stopWingAnimation
        // clears it.
        animation.setFillAfter(true);
        wing.startAnimation(animation);

    }

    public void stopWingAnimation(){
        wing.clearAnimation();

    }
    /**
     * Hides the eye whites and pupils for 100 ms so that only the eyelid views show, then makes
     * them visible again. new Handler() binds to the calling thread's Looper, so this must run on
     * a thread that has one. The loop calls it from inside runOnUiThread.
     */
    public void startEyesAnimation(){

        eyeWhiteLeft.setVisibility(View.GONE);
        eyeGreenLeft.setVisibility(View.GONE);
        eyeWhiteRight.setVisibility(View.GONE);
        eyeGreenRight.setVisibility(View.GONE);

        // The delayed Runnable is not tracked, so calling again within 100 ms just posts another
        // show step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                eyeWhiteLeft.setVisibility(View.VISIBLE);
                eyeGreenLeft.setVisibility(View.VISIBLE);
                eyeWhiteRight.setVisibility(View.VISIBLE);
                eyeGreenRight.setVisibility(View.VISIBLE);
            }
        }, 100);

    }

    /**
     * Cancels any previous mouth timer first, so only one tick stream runs. schedule with delay 0
     * and period 100 makes the first tick immediate and spaces the rest 100 ms apart (fixed delay,
     * not fixed rate).
     */
    public void startMouthAnimation(){
        if (mouthAnimationTimer != null) {
            mouthAnimationTimer.cancel();
            mouthAnimationTimer = null;
        }

        mouthAnimationTimer = new Timer();
        mouthAnimationTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                mouthCounter++;

                // The tick runs on the Timer's own thread, and views may only change on the UI
                // thread, so the image change is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mouth.setImageResource(-1);
                    }
                });

            }
        }, 0, 100);

    }

    /**
     * Self-rescheduling loop: each call cancels the old timer and schedules one tick after
     * earAnimationTimerDelay. On the UI thread, that tick calls this method again and then replays
     * the bounce and eye effects whose flags are set. The result is one cycle roughly every
     * second, with a new Timer thread each time, until stopTimerAnimations nulls the field.
     */
    public void startTimerAnimations() {
        if(earAnimationTimer != null) {

            // By the time a tick calls back in, the old one-shot timer has already fired, and
            // cancelling it does nothing more. The catch block ignores any failure here.
            try {
                earAnimationTimer.cancel();
                earAnimationTimer = null;
            }catch (Exception e) {}
        }

        earAnimationTimer = new Timer();
        earAnimationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If stopTimerAnimations ran on the UI thread after this tick was posted,
                        // the field is null, and the tick ends without rescheduling or replaying
                        // anything.
                        if (earAnimationTimer == null) {
                            return;
                        }
                        // The next tick is scheduled before the effects run, so the loop continues
                        // even if one of them throws after this point.
                        startTimerAnimations();
                        if(isBounceAnimStarted) {
                            startBounceAnimation();
                        }
                        if(isEyeAnimStarted) {
                            startEyesAnimation();
                        }
                    }
                });
            }
        }, earAnimationTimerDelay);
    }

    /**
     * Clears both flags before dropping the timer, so a tick that is already posted neither
     * reschedules nor replays. An animation already running on the container is not cleared here.
     */
    public void stopTimerAnimations() {
        isBounceAnimStarted = false;
        isEyeAnimStarted = false;
        if(earAnimationTimer != null) {
            try {
                earAnimationTimer.cancel();
                earAnimationTimer = null;
            } catch (Exception e){}
        }
    }

    /**
     * Stops only the two ear animators and the mouth timer. The ear images keep their last margin,
     * and the loop, bounce and wing animations are left running.
     */
    public void stopAnimation(){
        if (eatingAnimatorLeft != null) {
            eatingAnimatorLeft.cancel();
        }
        if (eatingAnimatorRight != null) {
            eatingAnimatorRight.cancel();
        }
        if (mouthAnimationTimer != null) {
            mouthAnimationTimer.cancel();
            mouthAnimationTimer = null;
        }


    }

    /**
     * sensorData[0] drives the pupils' vertical offset and sensorData[1] drives their horizontal
     * offset. Each is clamped to the range -10 to 10.
     */
    public void moveEyesWithSensor(float[] sensorData){


        // The clamp writes back into the caller's array, so the caller sees the limited values
        // afterwards.
        if(sensorData[0] < -10)
            sensorData[0] = -10;
        else
            if(sensorData[0] > 10)
                sensorData[0] = 10;
        if(sensorData[1] < -10)
            sensorData[1] = -10;
        else
            if(sensorData[1] > 10)
                sensorData[1] = 10;
        // This maps a reading v from -10 to 10 onto 0 to 57 times scale. With scale 1 and v = 0,
        // 28.5 * 0 / 10 + 28.5 truncates to 28; v = 10 gives 57, and v = -10 gives 0.
        int leftMargin = (int) ((57 * scale) /2 * sensorData[1] / 10 + (57 * scale) /2);
        int topMargin = (int) ((57 * scale) /2 * sensorData[0] / 10 + (57 * scale) /2);

        RelativeLayout.LayoutParams eyeGreenLeftLayoutParam = (RelativeLayout.LayoutParams) eyeGreenLeft.getLayoutParams();
        // Subtracting from the 57-unit free space reverses the direction: a reading of 10 gives
        // margin 0 (the pupil at the left or top edge), and -10 gives margin 57 (the far edge).
        // With scale 1 and v = 0 the margin is 57 - 28 = 29, about centred.
        eyeGreenLeftLayoutParam.leftMargin = (int) ((57 * scale) - leftMargin);
        eyeGreenLeftLayoutParam.topMargin = (int) ((57 * scale) - topMargin);
        // Passing 0 removes CENTER_IN_PARENT. While that rule is set, RelativeLayout centres the
        // view and the margins just written would not place it.
        eyeGreenLeftLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        eyeGreenLeft.setLayoutParams(eyeGreenLeftLayoutParam);

        // Same mapping for the right eye, over its 45-unit free space (85-wide container minus
        // 40-wide pupil).
        leftMargin = (int) ((45 * scale) /2 * sensorData[1] / 10 + (45 * scale) /2);
        topMargin = (int) ((45 * scale) /2 * sensorData[0] / 10 + (45 * scale) /2);

        RelativeLayout.LayoutParams eyeGreenRightLayoutParam = (RelativeLayout.LayoutParams) eyeGreenRight.getLayoutParams();
        eyeGreenRightLayoutParam.leftMargin = (int) ((45 * scale) - leftMargin);
        eyeGreenRightLayoutParam.topMargin = (int) ((45 * scale) - topMargin);
        eyeGreenRightLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        eyeGreenRight.setLayoutParams(eyeGreenRightLayoutParam);
    }

    /**
     * Looks up a drawable by name in the app's own package and shows it on the mouth. The lookup
     * and the change both run on the UI thread, so this can be called from any thread.
     */
    public void changeMouthImage(final String imageName){
        // An empty name is ignored. A null name throws a NullPointerException here, before
        // anything is posted.
        if(!imageName.equalsIgnoreCase("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("devuser res:" + imageName);
                    // getIdentifier returns 0 when no drawable has this name, and that 0 is then
                    // passed to setImageResource.
                    int imageResource = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
                    mouth.setImageResource(imageResource);
                }
            });
        }
    }

}
