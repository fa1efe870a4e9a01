/*
 * Fills a feedback layer with one of six randomly chosen animated layouts and keeps them moving.
 * setupLayout inflates the chosen layout with its images and voice clip, adds it, calls the
 * matching show method and starts a looping background track. The show methods start particle
 * confetti and pulsing or swaying views. Sizes and particle origins come from the screen size in
 * dp taken by the constructor, multiplied back by density to get pixels. The class also drives an
 * endlessly repeating next-button pulse through a chain of listener objects, and a timer-stepped
 * sprite strip whose timer and frame counter are static and shared.
 */
package com.SyleNex.helloenglish.common;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Timer;

import unnamed.CommonHelpers;

public class EndScreenAnimation {
    /**
     * Used for resources, inflation, Glide and particle systems, and checked for destruction
     * before inflating or loading the GIF.
     */
    public Activity activity;
    /**
     * Kept so the caller can later cancel the vertical sweep started by translateAnimation.
     */
    public ValueAnimator translateAnimator;
    /**
     * Kept so the caller can later cancel the endless swing started by rotationAnimation.
     */
    public ValueAnimator rotationAnimator;
    /**
     * Particle and bubble parent inside the current layout. Each show method that emits particles
     * reassigns it, and startIceCreamEndScreenBubbles needs it set first.
     */
    public RelativeLayout bubbleContainer;
    /**
     * Static, so one sprite timer exists across all instances. startSpriteAnimationForLetters
     * cancels the previous one before scheduling a new one.
     */
    public static Timer mSpriteLetterAnimationTimer;
    /**
     * Static frame index shared with SpriteLetterStepRunnable. It cycles 0, 1, 2, 3 and is reset
     * to 0 whenever a new sprite timer starts.
     */
    public static int mSpriteLetterAnimationCounter = 0;
    /**
     * Screen size in dp, not pixels, plus the density needed to convert back. For example, 1080 x
     * 1920 px at density 3 gives 360 x 640 dp, and every placement multiplies by density again to
     * reach 1080 or 1920 px.
     */
    public float screenHeight = 0, screenWidth = 0, density = 0;

    /**
     * Applies the app font to every TextView under v and records the display size, which every
     * show method later reads.
     */
    public EndScreenAnimation(Activity activity, View v) {
        this.activity = activity;
        CAUtility.setPatricFontToAllTextView(activity, v);

        // The real size comes from the window's default display and the density from the
        // resources, so dividing one by the other below yields dp.
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(this.activity.getWindowManager().getDefaultDisplay());

        density = this.activity.getResources().getDisplayMetrics().density;
        screenHeight = dm.heightPixels / density;
        screenWidth = dm.widthPixels / density;
        CommonHelpers.runGarbageCollection();
    }

    /**
     * Pops the word from nothing to full size with a bounce over 1000 ms. When that ends,
     * LetterAnimationListener plays the fast sprite animation, then the word flies sideways by
     * index dp while animationView spins, and finally the word is hidden.
     */
    public static void startEndSpriteLetters(final Context context, View word, View animationView,int index){
         Animation zoomOut = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         zoomOut.setDuration(1000);
         zoomOut.setInterpolator(new BounceInterpolator());
         // Note the argument order: word becomes the listener's container and animationView
         // becomes its letter.
         zoomOut.setAnimationListener(new LetterAnimationListener(word, animationView, context, index));
         word.startAnimation(zoomOut);
         // Visibility is set after the animation is attached, so the first frame drawn is already
         // at scale 0.
         word.setVisibility(View.VISIBLE);
    }

    /**
     * After 500 ms, and then every 100 ms, a timer thread posts a step to the UI thread. Each step
     * shifts the view's left margin to the next of four frames; SpriteLetterStepRunnable holds the
     * arithmetic.
     */
    public static void startSpriteAnimationForLetters(Activity activity, View view, int index){
        // Cancelling first keeps a single task advancing the shared static counter. Two live
        // timers would each increment it and skip frames.
        if(mSpriteLetterAnimationTimer != null){
            mSpriteLetterAnimationTimer.cancel();
            mSpriteLetterAnimationTimer = null;
        }
        // Resetting here makes the new run begin at frame 0, which is left margin 0.
        mSpriteLetterAnimationCounter = 0;
        mSpriteLetterAnimationTimer = new Timer();
        mSpriteLetterAnimationTimer.schedule(new SpriteLetterTimerTask(activity, view, index), 500, 100);
    }

    /**
     * Uses a property animator, so the view's real rotation swings between 20 and -20 degrees each
     * second, reversing forever.
     */
    public void rotationAnimation(View imageView){
        rotationAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 20, -20);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotationAnimator.start();
    }

    /**
     * Returns the layout it added to feedbackLayer. The buttons layout is inflated first, without
     * being attached, so there is always something to return. If the activity is already
     * destroyed, that layout is returned without being added. Otherwise the number picked below
     * selects a layout, images and voice clip in the first if-chain and the matching show method
     * in the second. A value matching none of 1 to 6 keeps the buttons layout and runs no
     * animation.
     */
    public RelativeLayout setupLayout(RelativeLayout feedbackLayer, CASoundPlayer mGameSoundPlayer, Bundle savedInstanceState) {
        NewMainActivity.stopAllSound();

        // Inflated with attachToRoot false, so the layer gains exactly one child, added explicitly
        // below once the choice is made.
        RelativeLayout endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_endscreen_buttons, feedbackLayer, false);

        // The same number drives both if-chains below, so layout ids and show methods stay paired.
        // For example, 3 inflates congo_layout4 and later runs showIceCreamAnimation, which looks
        // up iceCream1 and iceCream2 inside it.
        int endAnimationNumber = (int) CommonHelpers.randomDouble(6, 1);
        // Glide.with throws for a destroyed activity, so this early return also keeps the Glide
        // calls below from running.
        if (CAUtility.isActivityDestroyed(activity)) return endScreenLayout;
        try {
            if (endAnimationNumber == 1) {
               endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.congo_layout2, feedbackLayer, false);
                Glide.with(activity).load(R.drawable.ki_spaceship).into((ImageView) endScreenLayout.findViewById(R.id.spaceShip));

                NewMainActivity.startMediaPlayer2(R.raw.awesome);
            } else if (endAnimationNumber == 2) {
                endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.congo_layout3, feedbackLayer, false);
                Glide.with(activity).load(R.drawable.grass_bottom_congo).into((ImageView) endScreenLayout.findViewById(R.id.grass_bottom_congo));
                Glide.with(activity).load(R.drawable.ki_with_cap).into((ImageView) endScreenLayout.findViewById(R.id.animal1));
                Glide.with(activity).load(R.drawable.hef_with_cap).into((ImageView) endScreenLayout.findViewById(R.id.animal2));

                NewMainActivity.startMediaPlayer2(R.raw.you_did_it);
            }  else if (endAnimationNumber == 3) {
                endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.congo_layout4, feedbackLayer, false);
                Glide.with(activity).load(R.drawable.balloon_rays).into((ImageView) endScreenLayout.findViewById(R.id.balloon_rays));
                Glide.with(activity).load(R.drawable.balloon_rays).into((ImageView) endScreenLayout.findViewById(R.id.balloon_rays1));
                Glide.with(activity).load(R.drawable.icecream_1).into((ImageView) endScreenLayout.findViewById(R.id.iceCream1));
                Glide.with(activity).load(R.drawable.icecream_2).into((ImageView) endScreenLayout.findViewById(R.id.iceCream2));

                NewMainActivity.startMediaPlayer2(R.raw.well_done);
            } else if (endAnimationNumber == 4) {
                endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.congo_layout6_very_good, feedbackLayer, false);
                Glide.with(activity).load(R.drawable.end_screen_animation_very_good).into((ImageView) endScreenLayout.findViewById(R.id.end_screen_animation_very_good));
                Glide.with(activity).load(R.drawable.end_screen_animation_very_good_wave).into((ImageView) endScreenLayout.findViewById(R.id.end_screen_animation_very_good_wave));

                NewMainActivity.startMediaPlayer2(R.raw.very_good);
            } else if (endAnimationNumber == 5) {
                endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.congo_layout6_icecream, feedbackLayer, false);

                NewMainActivity.startMediaPlayer2(R.raw.superb);
            } else if (endAnimationNumber == 6) {
                endScreenLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.congo_layout_candyland, feedbackLayer, false);
                Glide.with(activity).load(R.drawable.candyland).into((ImageView) endScreenLayout.findViewById(R.id.candyland));

                NewMainActivity.startMediaPlayer2(R.raw.oh_wow);
            } 
        } catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError keeps the screen going: whichever layout was inflated last
            // is still added below, possibly with some images not loaded.
            e.printStackTrace();
        }
        // The layout must be attached before the show methods run, because each ParticleSystem
        // finds its parent by looking up bubbleContainer's id in the activity.
        feedbackLayer.addView(endScreenLayout);

        // Fonts are applied again because the newly inflated layout's text views were not under
        // the view passed to the constructor.
        CAUtility.setPatricFontToAllTextView(activity, endScreenLayout);

        // Animation failures are printed and swallowed, so the background track below still
        // starts.
        try {
            if (endAnimationNumber == 1) {
                showSpaceAnimation(endScreenLayout);
            } else if (endAnimationNumber == 2) {
                showAnimalAnimation(endScreenLayout);
            } else if (endAnimationNumber == 3) {
                showIceCreamAnimation(endScreenLayout);
            } else if (endAnimationNumber == 4) {
                showWaveAnimation(endScreenLayout);
            } else if (endAnimationNumber == 5) {
                showMultiIcecreamAnimation(endScreenLayout);
            } else if (endAnimationNumber == 6) {
               showStarFromTopAnimation(endScreenLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewMainActivity.startBackgroundSound(R.raw.bg_quiz_end);
        return endScreenLayout;
    }

    /**
     * Used for choice 2: confetti, pulsing bursts and two rising images. Twenty-seven particle
     * systems are made, from nine emitter columns times three tinted confetti shapes.
     */
    public void showAnimalAnimation(RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        // Any failure while preparing a confetti bitmap stops all confetti emission
        confettiLoop:
        for (int multi = 1; multi < 10; multi++) {
            for (int multi2 = 0; multi2 < 3; multi2++) {
                try {
                    Bitmap icon = null;
                    // The first shape is decoded on every pass and replaced for passes 1 and 2, so
                    // each pass ends with the shape that matches multi2.
                    icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.confetti1_congo_screen);
                    if (multi2 == 1)
                        icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.confetti2_congo_screen);
                    if (multi2 == 2)
                        icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.confetti3_congo_screen);

                    // Each confetti sprite is a 10 dp square, which is 30 px at density 3.
                    int size = (int) (10 * density);
                    // The bitmap is cropped one pixel in from its right and bottom edges, then
                    // scaled to the square without filtering.
                    Bitmap image = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon, 0, 0, icon.getWidth() - 1, icon.getHeight() - 1), size, size, false);
                    Paint paint = new Paint();
                    ColorFilter filter;

                    // SRC_IN keeps the sprite's alpha but replaces its colour. Drawing the bitmap
                    // onto its own canvas bakes the tint in, so the particle system draws it
                    // already coloured, and each of the three shapes gets its own tint.
                    if (multi2 == 0) {
                        filter = new PorterDuffColorFilter(Color.parseColor("#49bdec"), PorterDuff.Mode.SRC_IN);

                        paint.setColorFilter(filter);
                        Canvas canvas = new Canvas(image);
                        canvas.drawBitmap(image, 0, 0, paint);
                    }
                    if (multi2 == 1) {
                        filter = new PorterDuffColorFilter(Color.parseColor("#A788AE"), PorterDuff.Mode.SRC_IN);
                        paint.setColorFilter(filter);
                        Canvas canvas = new Canvas(image);
                        canvas.drawBitmap(image, 0, 0, paint);
                    }
                    if (multi2 == 2) {
                        filter = new PorterDuffColorFilter(Color.parseColor("#49C9AF"), PorterDuff.Mode.SRC_IN);

                        paint.setColorFilter(filter);
                        Canvas canvas = new Canvas(image);
                        canvas.drawBitmap(image, 0, 0, paint);
                    }
                    try {
                        // Each system keeps at most 10 particles alive, each living 4000 ms. They
                        // launch at speed 0.2 to 0.3 within 70 to 110 degrees, at half to full
                        // scale, spinning at 144 degrees per second.
                        ParticleSystem ps = new ParticleSystem(activity, 10, image, 4000, bubbleContainer.getId())
                                .setSpeedModuleAndAngleRange(0.2f, 0.3f, 70, 110)
                                .setRotationSpeed(144)
                                .setScaleRange(0.5f, 1.0f);

                        // Emitters sit 100 dp above the top edge at tenths of the width and emit 2
                        // particles per second. On a 1080 px wide screen, multi 1 to 9 gives x =
                        // 108, 216, and so on up to 972.
                        ps.emit((int) (screenWidth * density * multi / 10), (int) (-100 * density), 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (OutOfMemoryError e) {
                    // The label breaks out of both loops, so the first failure here ends all
                    // remaining confetti setup. The inner try, by contrast, only skips one
                    // emitter.
                    break confettiLoop;
                } catch (Exception e) {
                    break confettiLoop;
                }
            }
        }
        // Eight burst images are placed at fixed fractions of the screen. Burst 0, for instance,
        // lands at 30 percent of the width and 20 dp below mid-height.
        for (int bursts = 0; bursts < 8; bursts++) {
            ImageView burst = new ImageView(activity);
            try {
                // A failed decode leaves an empty ImageView that is still placed and animated.
                burst.setImageResource(R.drawable.burst);
            } catch (OutOfMemoryError e) {}

            // Adding the view first makes the container generate RelativeLayout params, which the
            // cast on the next line relies on.
            bubbleContainer.addView(burst);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) burst.getLayoutParams();
            // Every burst is a 50 dp square.
            params.width = (int) (50 * density);
            params.height = params.width;
            if (bursts == 0) {
                params.leftMargin = (int) (screenWidth * density * 0.3);
                params.topMargin = (int) ((screenHeight * density) / 2 + 20 * density);
            } else if (bursts == 1) {
                params.leftMargin = (int) (60 * density);
                params.topMargin = (int) (screenHeight * density * 0.1);
            } else if (bursts == 2) {
                params.leftMargin = (int) (screenWidth * density / 2);
                params.topMargin = (int) (screenHeight * density * 0.25);
            } else if (bursts == 3) {
                params.leftMargin = (int) (screenWidth * density * 0.6);
                params.topMargin = (int) (screenHeight * density * 0.6);
            } else if (bursts == 4) {
                params.leftMargin = (int) (screenWidth * density * 0.5);
                params.topMargin = (int) (screenHeight * density * 0.8);
            } else if (bursts == 5) {
                params.leftMargin = (int) (screenWidth * density * 0.8);
                params.topMargin = (int) (screenHeight * density * 0.15);
            } else if (bursts == 6) {
                params.leftMargin = (int) (screenWidth * density * 0.8);
                params.topMargin = (int) (screenHeight * density * 0.45);
            } else if (bursts == 7) {
                params.leftMargin = (int) (screenWidth * density * 0.9);
                params.topMargin = (int) (screenHeight * density * 0.9);
            }
            burst.setLayoutParams(params);
            // Each burst grows from a point at its centre to full size every second, restarting
            // rather than reversing, so it blinks.
            ScaleAnimation blinkAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            blinkAnimation.setDuration(1000);
            // Start offsets of 0 to 700 ms stagger the eight bursts so they do not blink in
            // unison.
            blinkAnimation.setStartOffset(bursts * 100);
            blinkAnimation.setRepeatCount(ScaleAnimation.INFINITE);
            blinkAnimation.setRepeatMode(ScaleAnimation.RESTART);
            burst.startAnimation(blinkAnimation);
        }

        // The feedback text breathes between 1x and 1.5x scale; the helper receives 1500 ms,
        // infinite repeats and reverse mode.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        CommonHelpers.configureScaleAnimation(scaleAnimation, 1500, ScaleAnimation.INFINITE, ScaleAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.feedBackText).startAnimation(scaleAnimation);

        // animal1 is 70 percent of the screen height, with width 222/500 of that height. On a 1920
        // px tall screen that is 1344 x 596 px, with integer division dropping the fraction.
        endScreenLayout.findViewById(R.id.animal1).getLayoutParams().height = (int) (screenHeight * density * 0.7);
        endScreenLayout.findViewById(R.id.animal1).getLayoutParams().width =
                endScreenLayout.findViewById(R.id.animal1).getLayoutParams().height * 222 / 500;

        // animal2 is 30 percent of the height, with width 500/629 of it: 576 px tall and 457 px
        // wide on the same screen.
        endScreenLayout.findViewById(R.id.animal2).getLayoutParams().height = (int) (screenHeight * density * 0.3);
        endScreenLayout.findViewById(R.id.animal2).getLayoutParams().width =
                endScreenLayout.findViewById(R.id.animal2).getLayoutParams().height * 500 / 629;

        // Both images rise into place over 200 ms, their y arguments running from one full screen
        // height in pixels to 0.
        TranslateAnimation anim = new TranslateAnim(0, 0, screenHeight * density, 0);
        anim.setDuration(200);
        endScreenLayout.findViewById(R.id.animal1).startAnimation(anim);

        anim = new TranslateAnim(0, 0, screenHeight * density, 0);
        anim.setDuration(200);
        endScreenLayout.findViewById(R.id.animal2).startAnimation(anim);
    }

    /**
     * Brings the feedback text up from one screen height below over 600 ms, ending 5 dp left of
     * its place. It then keeps the text swaying while its colour cycles.
     */
    public void showBallonAnimation(final RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        TranslateAnimation translateAnimation = new TranslateAnim(0, (int) (-5 * density), (int) (screenHeight * density), 0);
        translateAnimation.setDuration(600);
        translateAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The sway starts at -5 dp, where the entry ended, so the hand-off has no jump. It
                // runs to +5 dp and back, 600 ms each way.
                TranslateAnimation translateAnimation1 = new TranslateAnim((int) (-5 * density), (int) (5 * density), 0, 0);
                translateAnimation1.setDuration(600);
                translateAnimation1.setRepeatCount(TranslateAnimation.INFINITE);
                translateAnimation1.setRepeatMode(TranslateAnimation.REVERSE);
                endScreenLayout.findViewById(R.id.feedBackText).startAnimation(translateAnimation1);

                int colorFrom = activity.getResources().getColor(R.color.ca_blue);
                int colorTo = activity.getResources().getColor(R.color.ca_red);
                // ArgbEvaluator blends channel by channel between the two resource colours.
                // Interpolating the packed int directly would pass through unrelated colours.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(1000);
                // These repeat constants come from Animation but equal ValueAnimator.INFINITE (-1)
                // and ValueAnimator.REVERSE (2), so the colour fades back and forth forever.
                colorAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                colorAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        ((TextView) endScreenLayout.findViewById(R.id.feedBackText)).setTextColor((Integer) animator.getAnimatedValue());
                    }

                });
                colorAnimation.start();
            }
        });
        endScreenLayout.findViewById(R.id.feedBackText).startAnimation(translateAnimation);
    }

    /**
     * Nine emitters of sprinkle sprites across the top, each using one of three sprinkler
     * drawables picked by name.
     */
    public void showConfettiLetterTracingAnimation(RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        for (int i = 1; i < 10; i++) {
            try {
                // (int)(Math.random() * 3) is 0, 1 or 2, so rand is 1 to 3.
                int rand = 1 + (int) (Math.random() * 3);
                Bitmap image1 = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("sprinkler" + rand, "drawable", activity.getPackageName()));
                // CAUtility.getBitmap produces the 20 dp sprite that is actually emitted.
                Bitmap image = CAUtility.getBitmap(activity.getResources(), activity.getResources().getIdentifier("sprinkler" + rand, "drawable", activity.getPackageName()), (int) (20 * density), (int) (20 * density));
                try {
                    // Each column holds up to 10 particles with a 4000 ms life, launched within 70
                    // to 110 degrees at fixed scale, with a slower spin of 72 degrees per second.
                    ParticleSystem ps = new ParticleSystem(activity, 10, image, 4000, bubbleContainer.getId())
                            .setSpeedModuleAndAngleRange(0.15f, 0.2f, 70, 110)
                            .setRotationSpeed(72)
                            .setScaleRange(1f, 1f);

                    ps.emit((int) (screenWidth * density * i / 10), (int) (-100 * density), 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // A failing column is logged and the loop moves on to the next one.
                e.printStackTrace();
            }
        }
    }

    /**
     * Nine emitters of randomly chosen confetti shapes. The full-size decoded bitmap is emitted
     * and shrunk by a fixed 0.2 scale rather than being pre-scaled.
     */
    public void showConfettiShapeTracingAnimation(RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        for (int i = 1; i < 10; i++) {
            try {
                // rand runs from 1 to 11 and selects the drawable named
                // confetti<rand>_congo_screen.
                int rand = 1 + (int) (Math.random() * 11);
                Bitmap image = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("confetti" + rand + "_congo_screen", "drawable", activity.getPackageName()));

                try {
                    ParticleSystem ps = new ParticleSystem(activity, 10, image, 4000, bubbleContainer.getId())
                            .setSpeedModuleAndAngleRange(0.3f, 0.4f, 70, 110)
                            .setRotationSpeed(144)
                            .setScaleRange(0.2f, 0.2f);

                    ps.emit((int) (screenWidth * density * i / 10), (int) (-100 * density), 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (OutOfMemoryError e) {
                // Running out of memory stops the remaining columns; any other exception only
                // skips the current one.
                e.printStackTrace();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for choice 3: nine columns of tinted circle confetti, then two images that pop in and
     * sway in opposite directions.
     */
    public void showIceCreamAnimation(RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        for (int multi = 1; multi < 10; multi++) {
            Bitmap icon = null;
            // The circle bitmap is decoded again for each column.
            icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.circles_confetti);

            // These are 30 dp squares, larger than the other confetti: 90 px at density 3.
            int size = (int) (30 * density);
            Bitmap image = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon, 0, 0, icon.getWidth() - 1, icon.getHeight() - 1), size, size, false);
            Paint paint = new Paint();
            ColorFilter filter;

            // multi % 4 cycles through the four tints. For multi 1 to 9 the remainders are 1, 2,
            // 3, 0, 1, 2, 3, 0, 1, so the remainder-1 tint appears three times.
            if (multi % 4 == 0) {
                filter = new PorterDuffColorFilter(Color.parseColor("#F8CE46"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi % 4 == 1) {
                filter = new PorterDuffColorFilter(Color.parseColor("#A788AE"), PorterDuff.Mode.SRC_IN);
                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi % 4 == 2) {
                filter = new PorterDuffColorFilter(Color.parseColor("#49C9AF"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi % 4 == 3) {
                filter = new PorterDuffColorFilter(Color.parseColor("#49bdec"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            try {
                // Shorter 2000 ms lives at 4 particles per second give a denser, quicker fall with
                // no spin.
                ParticleSystem ps = new ParticleSystem(activity, 10, image, 2000, bubbleContainer.getId())
                        .setSpeedModuleAndAngleRange(0.25f, 0.3f, 70, 110)
                        .setScaleRange(0.5f, 1.0f);

                ps.emit((int) (screenWidth * density * multi / 10), (int) (-100 * density), 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both images are 60 percent of the screen height, with width 450/766 of that. On a 1920
        // px tall screen that is 1152 x 676 px.
        endScreenLayout.findViewById(R.id.iceCream1).getLayoutParams().height = (int) (screenHeight * density * 0.6);
        endScreenLayout.findViewById(R.id.iceCream1).getLayoutParams().width =
                endScreenLayout.findViewById(R.id.iceCream1).getLayoutParams().height * 450 / 766;

        endScreenLayout.findViewById(R.id.iceCream2).getLayoutParams().height = (int) (screenHeight * density * 0.6);
        endScreenLayout.findViewById(R.id.iceCream2).getLayoutParams().width =
                endScreenLayout.findViewById(R.id.iceCream1).getLayoutParams().height * 450 / 766;
        
        // The left image scales up from a point at its centre with an overshoot tension of 2, so
        // it briefly grows past full size before settling.
        ScaleAnimation scaleAnimationLeft = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationLeft.setDuration(500);
        scaleAnimationLeft.setInterpolator(new OvershootInterpolator(2));
        scaleAnimationLeft.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once popped in, it sways from -10 dp to +10 dp and back forever, 500 ms each
                // way.
                TranslateAnimation scaleAnimationLeft = new TranslateAnim((int) (-10 * density), (int) (+10 * density), 0, 0);
                scaleAnimationLeft.setDuration(500);
                scaleAnimationLeft.setRepeatCount(ScaleAnimation.INFINITE);
                scaleAnimationLeft.setRepeatMode(ScaleAnimation.REVERSE);
                endScreenLayout.findViewById(R.id.iceCream1).startAnimation(scaleAnimationLeft);
            }
        });

        endScreenLayout.findViewById(R.id.iceCream1).startAnimation(scaleAnimationLeft);

        ScaleAnimation scaleAnimationRight = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationRight.setDuration(500);
        scaleAnimationRight.setInterpolator(new OvershootInterpolator(2));
        scaleAnimationRight.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The right image sways along the mirror path, +10 dp to -10 dp, and starts 50 ms
                // later, so the pair move against each other slightly out of step.
                TranslateAnimation scaleAnimationRight = new TranslateAnim((int) (+10 * density), (int) (-10 * density), 0, 0);
                scaleAnimationRight.setDuration(500);
                scaleAnimationRight.setStartOffset(50);
                scaleAnimationRight.setRepeatCount(ScaleAnimation.INFINITE);
                scaleAnimationRight.setRepeatMode(ScaleAnimation.REVERSE);
                endScreenLayout.findViewById(R.id.iceCream2).startAnimation(scaleAnimationRight);
            }
        });
        endScreenLayout.findViewById(R.id.iceCream2).startAnimation(scaleAnimationRight);
    }

    /**
     * Used for choice 5: an animated GIF becomes the background, and no particles are emitted here
     * even though bubbleContainer is set.
     */
    public void showMultiIcecreamAnimation(final RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);
        // Skipped when the activity is destroyed, because Glide refuses to start a load for a
        // destroyed activity.
        if (!CAUtility.isActivityDestroyed(activity))
            Glide.with(activity)
                    .asGif()
                    .load(R.drawable.end_screen_animation_icecream)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            GifDrawable drawable = (GifDrawable) resource;
                            return false;
                        }
                    }).
                    into((ImageView) endScreenLayout.findViewById(R.id.icecreamBG));
    }


    /**
     * Used for choice 1. It sizes the text, planets and ship from the screen size, sets each
     * swaying on its own period, and fires star and circle confetti in from off the left edge.
     */
    public void showSpaceAnimation(RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        // The text takes half the screen width, with height 142/998 of that width; at 1080 px wide
        // that is 540 x 76 px.
        endScreenLayout.findViewById(R.id.feedBackText).getLayoutParams().width = (int) (screenWidth * density / 2);
        endScreenLayout.findViewById(R.id.feedBackText).getLayoutParams().height = (int) (142 * screenWidth * density * 0.5 / 998);

        System.out.println("jdoe width:" + screenWidth * density);

        // The planets are square. Planets 1, 2 and 5 are 7 percent of the width (75 px at 1080),
        // and planets 3 and 4 are 9.3 percent (100 px).
        endScreenLayout.findViewById(R.id.planet1).getLayoutParams().width = (int) (screenWidth * density * .07);
        endScreenLayout.findViewById(R.id.planet1).getLayoutParams().height = (int) (screenWidth * density * .07);

        endScreenLayout.findViewById(R.id.planet2).getLayoutParams().width = (int) (screenWidth * density * .07);
        endScreenLayout.findViewById(R.id.planet2).getLayoutParams().height = (int) (screenWidth * density * .07);

        endScreenLayout.findViewById(R.id.planet3).getLayoutParams().width = (int) (screenWidth * density * .093);
        endScreenLayout.findViewById(R.id.planet3).getLayoutParams().height = (int) (screenWidth * density * .093);

        endScreenLayout.findViewById(R.id.planet4).getLayoutParams().width = (int) (screenWidth * density * .093);
        endScreenLayout.findViewById(R.id.planet4).getLayoutParams().height = (int) (screenWidth * density * .093);

        endScreenLayout.findViewById(R.id.planet5).getLayoutParams().width = (int) (screenWidth * density * .07);
        endScreenLayout.findViewById(R.id.planet5).getLayoutParams().height = (int) (screenWidth * density * .07);

        // The text rocks between -10 and 10 degrees about its bottom centre (pivot y 1.0),
        // reversing each second.
        RotateAnimation rotateAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);

        rotateAnimation.setDuration(1000);
        // fillAfter keeps the last applied angle rather than snapping back if the rotation stops.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(RotateAnimation.REVERSE);
        rotateAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        endScreenLayout.findViewById(R.id.feedBackText).startAnimation(rotateAnimation);



        /*planet movements*/
        TranslateAnimation anim = new TranslateAnim((int) (-10 * density), (int) (10 * density), 0, 0);
        // Each planet sways ±10 dp with a different period (900, 800, 1100, 1200 and 1000 ms), so
        // they drift out of phase instead of moving together.
        anim.setDuration(900);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.planet1).startAnimation(anim);

        anim = new TranslateAnim((int) (-10 * density), (int) (10 * density), 0, 0);
        anim.setDuration(800);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.planet2).startAnimation(anim);

        anim = new TranslateAnim((int) (-10 * density), (int) (10 * density), 0, 0);
        anim.setDuration(1100);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.planet3).startAnimation(anim);

        anim = new TranslateAnim((int) (-10 * density), (int) (10 * density), 0, 0);
        anim.setDuration(1200);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.planet4).startAnimation(anim);

        anim = new TranslateAnim((int) (-10 * density), (int) (10 * density), 0, 0);
        anim.setDuration(1000);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.planet5).startAnimation(anim);

        /* space ship*/

        endScreenLayout.findViewById(R.id.spaceShip).getLayoutParams().height = (int) (screenHeight * density * 0.6);
        // The ship is 60 percent of the screen height, with width 686/699 of that, nearly square:
        // 1152 x 1130 px on a 1920 px tall screen.
        endScreenLayout.findViewById(R.id.spaceShip).getLayoutParams().width =
                (int) (686 * screenHeight * density * 0.6 / 699);

        anim = new TranslateAnim((int) (-10 * density), (int) (10 * density), 0, 0);
        // A 100 ms offset and an 850 ms period keep the ship's sway apart from the planets'.
        anim.setStartOffset(100);
        anim.setDuration(850);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        endScreenLayout.findViewById(R.id.spaceShip).startAnimation(anim);


        // The star bitmap is decoded once and reused by all three emitters, each of which scales
        // its own copy.
        Bitmap icon = null;
        icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bigstar_conffetti);

        for (int multi = 0; multi < 3; multi++) {
            double rand01 = Math.random();
            // Each emitter's sprite size is random between 5 and 15 dp. For example, rand01 of 0.5
            // at density 3 gives 15 + 15 = 30 px.
            double rand1 = rand01 * (10 * density) + (5 * density);
            int size = (int) rand1;
            Bitmap image = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon, 0, 0, icon.getWidth() - 1, icon.getHeight() - 1), size, size, false);
            Paint paint = new Paint();
            ColorFilter filter;

            if (multi == 0) {
                filter = new PorterDuffColorFilter(Color.parseColor("#fe8783"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi == 1) {
                filter = new PorterDuffColorFilter(Color.parseColor("#2ad4ff"), PorterDuff.Mode.SRC_IN);
                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi == 2) {
                filter = new PorterDuffColorFilter(Color.parseColor("#80F8CE46"), PorterDuff.Mode.SRC_IN);
                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            System.out.println("jdoe rand1:" + size);

            try {
                // Each system keeps up to 25 particles living 5000 ms, launched between the angle
                // bounds 315 and 45 at 3 particles per second.
                ParticleSystem ps = new ParticleSystem(activity, 25, image, 5000, bubbleContainer.getId())
                        .setSpeedModuleAndAngleRange(0.2f, 0.3f, 315, 45)
                        .setRotationSpeed(144);

                // All emitters share one point, 100 dp left of the screen and halfway down.
                ps.emit((int) (-100 * density), (int) (screenHeight * density / 2), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The circle confetti repeats the star loop with its own bitmap, giving six emitters in
        // total at the same origin.
        Bitmap icon1 = null;
        icon1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.circles_confetti);
        for (int multi = 0; multi < 3; multi++) {
            double rand01 = Math.random();
            double rand1 = rand01 * (10 * density) + (5 * density);
            int size = (int) rand1;
            Bitmap image = Bitmap.createScaledBitmap(Bitmap.createBitmap(icon1, 0, 0, icon1.getWidth() - 1, icon1.getHeight() - 1), size, size, false);
            Paint paint = new Paint();
            ColorFilter filter;

            if (multi == 0) {
                filter = new PorterDuffColorFilter(Color.parseColor("#fe8783"), PorterDuff.Mode.SRC_IN);

                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi == 1) {
                filter = new PorterDuffColorFilter(Color.parseColor("#2ad4ff"), PorterDuff.Mode.SRC_IN);
                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            if (multi == 2) {
                filter = new PorterDuffColorFilter(Color.parseColor("#80F8CE46"), PorterDuff.Mode.SRC_IN);
                Canvas canvas = CommonHelpers.createFilteredCanvas(paint, filter, image);
                canvas.drawBitmap(image, 0, 0, paint);
            }
            try {
                ParticleSystem ps = new ParticleSystem(activity, 25, image, 5000, bubbleContainer.getId())
                        .setSpeedModuleAndAngleRange(0.2f, 0.3f, 315, 45)
                        .setRotationSpeed(144);

                ps.emit((int) (-100 * density), (int) (screenHeight * density / 2), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for choice 6: nine columns of 15 dp stars, all given one tint, falling from 100 dp
     * above the top edge at tenths of the width.
     */
    public void showStarFromTopAnimation(RelativeLayout endScreenLayout) {
        bubbleContainer = (RelativeLayout) endScreenLayout.findViewById(R.id.endScreenBubbleContainer);

        for (int i = 1; i < 10; i++) {
            try {
                Math.random();
                // The star drawable is looked up by name and decoded again in each column.
                Bitmap image1 = BitmapFactory.decodeResource(activity.getResources(), activity.getResources().getIdentifier("bigstar_conffetti", "drawable", activity.getPackageName()));
                int s = (int) (15 * density);
                Bitmap image = Bitmap.createScaledBitmap(Bitmap.createBitmap(image1, 0, 0, image1.getWidth() - 1, image1.getHeight() - 1), s, s, false);

                Paint paint = new Paint();
                ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#F8CE46"), PorterDuff.Mode.SRC_IN);

                paint.setColorFilter(filter);
                Canvas canvas = new Canvas(image);
                // Drawing the bitmap onto itself with the SRC_IN filter bakes the single tint into
                // every star.
                canvas.drawBitmap(image, 0, 0, paint);

                try {
                    ParticleSystem ps = new ParticleSystem(activity, 10, image, 4000, bubbleContainer.getId())
                            .setSpeedModuleAndAngleRange(0.15f, 0.2f, 70, 110)
                            .setRotationSpeed(72)
                            .setScaleRange(1f, 1f);

                    ps.emit((int) (screenWidth * density * i / 10), (int) (-100 * density), 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for choice 4. It sizes the wave background, then drops the wave layout into place from
     * one screen height above over 2000 ms.
     */
    public void showWaveAnimation(final RelativeLayout endScreenLayout) {
        // The cast requires waveBG to sit inside a LinearLayout in congo_layout6_very_good.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) endScreenLayout.findViewById(R.id.waveBG).getLayoutParams();
        // The height is the screen height minus width × 494/1920, all in pixels. At 1080 x 1920 px
        // that is 1920 − 277.875, truncated to 1642.
        params.height = (int) (screenHeight * density - screenWidth * 494 * density / 1920);
        endScreenLayout.findViewById(R.id.waveBG).setLayoutParams(params);

        TranslateAnimation upAnimation = new TranslateAnim(0, 0, (int) (-1 * screenHeight * density), 0);
        upAnimation.setDuration(2000);
        // When the drop ends, the animation is cleared and the layout stays visible at its
        // laid-out position.
        upAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                endScreenLayout.findViewById(R.id.waveLayout).clearAnimation();
                endScreenLayout.findViewById(R.id.waveLayout).setVisibility(View.VISIBLE);
            }
        });
        endScreenLayout.findViewById(R.id.waveLayout).startAnimation(upAnimation);
        // Visibility is set right after starting, so the layout shows while it moves in, not only
        // after it arrives.
        endScreenLayout.findViewById(R.id.waveLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Plays the bg_quiz_end loop on the given player unless it is already playing. If mPlayer is
     * null, the player created here is assigned only to the parameter, so the caller's own
     * variable is not changed.
     */
    public void startBackgroundSoundForGameEndScreen(Activity activity, MediaPlayer mPlayer) {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            if (!mPlayer.isPlaying()) {
                // The raw resource is opened as a file descriptor with an offset and a length,
                // because it sits inside the APK rather than as a standalone file. The descriptor
                // is closed once the player has taken its data source.
                final AssetFileDescriptor bdescriptor = activity.getResources().openRawResourceFd(R.raw.bg_quiz_end);
                mPlayer.setDataSource(bdescriptor.getFileDescriptor(), bdescriptor.getStartOffset(), bdescriptor.getLength());
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Playback starts, and then loops, only if the activity still exists.
                        if(!CAUtility.isActivityDestroyed(activity)) {
                            player.start();
                            player.setLooping(true);
                        }
                    }
                });
                bdescriptor.close();
            }
        } catch (Exception e) {
            // Errors are printed only in debug mode; otherwise the sound simply does not play.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    // Start iCecream Animation
    public void startIceCreamEndScreenBubbles() {
        // Needs bubbleContainer from an earlier show method. Each call adds one falling, rocking
        // confetti bubble that removes itself once it has fallen past the bottom.
        final ImageView bubble = new ImageView(activity);
        bubble.setImageResource(R.drawable.circles_confetti);

        // Set Bubble Color
        int randNo2 = 1 + (int) (Math.random() * 4);
        // randNo2 is 1 to 4, which picks one of four tints; the 0.7 alpha then leaves the bubble
        // partly see-through.
        if(randNo2 == 1)
            bubble.setColorFilter(Color.parseColor("#F8CE46"));
        else if(randNo2 == 2)
            bubble.setColorFilter(Color.parseColor("#A788AE"));
        else if(randNo2 == 3)
            bubble.setColorFilter(Color.parseColor("#49C9AF"));
        else if(randNo2 == 4)
            bubble.setColorFilter(Color.parseColor("#49bdec"));
        bubble.setAlpha(0.7f);

        double rand01 = Math.random();
        // The diameter is 10 to 50 dp. At density 3, a random 0.25 gives 30 + 30 = 60 px.
        double rand1 = rand01 * (40 * density) + (10 * density);

        final int size = (int) rand1;

        double rand02 = Math.random();
        double range = (screenWidth - 50) * density;

        // The left margin runs from 50 dp up to the full screen width. At 360 dp and density 3 the
        // range is 930 px, so startX lies between 150 and 1080 px.
        double rand2 = rand02 * range + (50 * density);
        int startX = (int) rand2;

        // Added before reading params, so the container supplies the RelativeLayout.LayoutParams
        // the cast expects.
        bubbleContainer.addView(bubble);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubble.getLayoutParams();
        params.width = size;
        params.height = size;
        params.leftMargin = startX;
        bubble.setLayoutParams(params);

        // Passing false lets the fall and the rock each keep their own interpolator.
        final AnimationSet animationSet = new AnimationSet(false);
        // The fall starts 100 dp above the top and ends 10 percent past the bottom, so the bubble
        // both enters and leaves off-screen.
        TranslateAnimation anim = new TranslateAnim(0, 0, (int) (-100 * density), (int) (screenHeight * density * 1.1));
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                bubble.clearAnimation();
                bubble.setVisibility(View.GONE);
                bubble.clearAnimation();

                // Removing the view after the fall keeps repeated calls from piling hidden bubbles
                // into the container.
                bubbleContainer.removeView(bubble);
            }
        });
        anim.setDuration(2000);
        animationSet.addAnimation(anim);

        // (int)(3 + random × 10) yields 3 to 12, the rocking amplitude in degrees either side of
        // upright.
        int randomSize = (int) (3 + (Math.random() * 10));
        RotateAnimation rotateAnimation = new RotateAnimation(randomSize, -randomSize, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        animationSet.addAnimation(rotateAnimation);

        bubble.startAnimation(animationSet);
    }

    /**
     * Starts the next-button pulse loop. This method scales 1.0 to 1.2 in 50 ms,
     * NextButtonListener scales 1.2 to 0.8, and BounceBackListener bounces 0.8 back to 1.0 over
     * 1000 ms. RestartDelayListener then pauses 1500 ms before RestartButtonAnimationRunnable
     * calls this method again for the same view, about 2600 ms per cycle.
     */
    public void startNextButtonAnimation(View view) {
        ScaleAnimation blinkAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        blinkAnimation.setDuration(50);
        blinkAnimation.setAnimationListener(new NextButtonListener(this, view));
        view.startAnimation(blinkAnimation);
    }

    /**
     * Slides the view's Y property from the screen height to its negative over 4500 ms, so the
     * view crosses the whole screen upward and ends off the top.
     */
    public void translateAnimation(View imageView){
        translateAnimator = ObjectAnimator.ofFloat(imageView, View.Y, Utils.getScreenHeight(), -Utils.getScreenHeight());
        translateAnimator.setDuration(4500);
        translateAnimator.start();
    }
}
