/*
 * Drives the coin reward sequence on a CoinsAnimationActivity screen. Each award gets a coin
 * flip-and-fly with sparkles and a random cheer. The round ends with a stack of up to eleven coins
 * dropping into place, a total label, an end score table and staggered pop-in buttons. Callers
 * feed counts in through ShowAwardPoint or updateCoinCountForLessons, which set coinsWonCount and
 * coinsWonCountForText; showCoinStack and the end-popup methods read them back to choose how many
 * coins drop and how long each later element waits. Steps chain the next one from animation end
 * listeners or a delayed Handler post, so timing lives in start offsets rather than in call order.
 * startCoinStackAnimation zeroes coinsWonCount, so end-popup methods called after it fall back to
 * their base delay.
 */
package com.SyleNex.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.ContinueButtonBlinkListener;
import unnamed.NoCoinsAnimationEndListener;
import unnamed.CommonHelpers;

/**
 * Holds the views, sounds and logic for the coins award animations.
 */
public class CoinsAnimation {

    /**
     * Screen used for resources, string arrays, the sound preference and loading the button
     * animation. The activity field serves view lookups, display metrics and score queries; the
     * constructor receives the two separately.
     */
    public CoinsAnimationActivity context;

    /**
     * Coins to drop into the stack. Every assignment in this class keeps it between 0 and 11, so
     * it can index stackDelayFactors as coinsWonCount - 1. startCoinStackAnimation sets it back to
     * 0 once the drops are scheduled.
     */
    public int coinsWonCount = 0;

    /**
     * Uncapped running total used for labels and thresholds; with three coins per award, four
     * awards make it 12 while coinsWonCount stops at 11.
     */
    public int coinsWonCountForText = 0;

    /**
     * Filled from the activity by showEndScoreTable; the score code treats -1 as no earlier best.
     */
    public int lastHighestEarnedCoins;

    /**
     * Coins added per ShowAwardPoint call. It starts at 1 and only updateEquivalentCoins with a
     * value above 1 changes it.
     */
    public int coinsPerAward = 1;

    /**
     * One factor per stack slot, in slot order. A coin's drop waits factor * 30 ms, so slot 1
     * starts at 30 ms and slot 11 at 1950 ms. The factor for the current coin count also sets how
     * long the total label, end table, buttons and banner wait.
     */
    public int[] stackDelayFactors = {1, 20, 27, 34, 37, 40, 43, 47, 50, 52, 65};

    /**
     * Set to 1 once updateCoinCountForLessons runs, otherwise 0. In lesson mode the stack drops
     * coinsWonCount coins instead of the gain over the last best, the total label is always
     * filled, and the end popup fades out instead of the new-screen layout.
     */
    public int isLessonMode = 0;

    /**
     * Pixels per dp from the activity's resources; turns dp distances such as the 75 dp text rise
     * into pixels.
     */
    public float density;

    /**
     * Screen height in dp; multiplied by density it gives back the pixel height, which is the
     * distance the award coin travels up.
     */
    public float screenHeightDp;

    /**
     * Source of view lookups, display metrics, and the score and bonus values read for the end
     * screen.
     */
    public CoinsAnimationActivity activity;

    /**
     * Read once from the IS_BG_SOUND_ON preference in the constructor; both play methods stay
     * silent while it is false.
     */
    public boolean isSoundOn = true;

    /**
     * The computed feedback sentence appears only when this is true; otherwise showEndScoreTable
     * blanks the feedback line.
     */
    public boolean isBroadcastActivity = false;

    public CASoundPlayer soundPlayer;

    /**
     * Maps the keys coin_sound and slide_transition to the ids returned when the constructor loads
     * the two clips.
     */
    public Bundle soundIds;

    /**
     * Bonus coins plus the gain over the last best, computed in showEndScoreTable.
     */
    public int improvedScoreWithBonus = 0;

    /**
     * Milliseconds the award coin takes to fly off the top of the screen after its 700 ms pause.
     */
    public int awardCoinDuration = 300;

    //UI Elements rquired for facilitate the animation.
    public TextView coinImage;
    public TextView coinWonFeedbackText;
    /**
     * Container made visible before the three award sparkles animate.
     */
    public FrameLayout sparkleLayout;
    /**
     * Award sparkles, played in order, each one starting when the previous one's burst ends.
     */
    public ImageView firstSparkle, secondSparkle, thirdSparkle;
    /**
     * This class only ever hides it: in resetAnimation, and again once at least one coin drops.
     */
    public ImageView sadMonster;
    /**
     * End popup that lesson mode fades out after the coin drops; hideEndPopUpLayout hides it at
     * once.
     */
    public RelativeLayout endPopUpLayout;
    public FrameLayout coinStackLayout;
    /**
     * Eleven coin slots, matched one-to-one with stackDelayFactors. resetAnimation marks them
     * INVISIBLE so the layout keeps their space.
     */
    public ImageView coinStackOne, coinStackTwo, coinStackThree, coinStackFour, coinStackFive, coinStackSix, coinStackSeven, coinStackEight, coinStackNine, coinStackTen, coinStackEleven;
    public TextView totalCoinsWinText;
    /**
     * Sparkles over the stack; the second and third play only once the total reaches two or three
     * coins.
     */
    public ImageView sparkleInStackOne, sparkleInStackTwo, sparkleInStackThree;
    public LinearLayout endScoreTable;
    /**
     * Cells of the end score table filled by showEndScoreTable; feedbackText holds the sentence
     * shown only for a broadcast activity.
     */
    public TextView maxScoreText, lastBestScoreText, currentScoreText, improvedScoreText, improvedScoreWithBonusText, feedbackText;

    public CoinsAnimation(CoinsAnimationActivity activityArg, CoinsAnimationActivity contextArg) {

        // Looks up every animated view once, loads the two sound clips and reads the sound
        // preference. The activity's layout must already contain these ids when this runs, or the
        // typeface calls below fail on a null view.
        context = contextArg;
        activity = activityArg;
        // Pixel height from the helper's metrics divided by density gives dp; for example, 1920 px
        // at density 3.0 is 640 dp.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        float scale = activity.getResources().getDisplayMetrics().density;
        density = scale;
        screenHeightDp = metrics.heightPixels / scale;
        int screenWidth = metrics.widthPixels;

        coinImage = (TextView) activity.findViewById(R.id.coinImage);

        coinWonFeedbackText = (TextView) activity.findViewById(R.id.coinWonFeedBackText);

        // Devices that can't run the full animation get a larger 45 dp cheer text.
        if (!DeviceUtility.canAnimate(contextArg)) {
            coinWonFeedbackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
        }

        sparkleLayout = (FrameLayout) activity.findViewById(R.id.sparkleLayout);

        firstSparkle = (ImageView) activity.findViewById(R.id.sparkle1);

        secondSparkle = (ImageView) activity.findViewById(R.id.sparkle2);

        thirdSparkle = (ImageView) activity.findViewById(R.id.sparkle3);

        sadMonster = (ImageView) activity.findViewById(R.id.sadMonster);

        endPopUpLayout = (RelativeLayout) activity.findViewById(R.id.endPopUpLayout);

        coinStackLayout = (FrameLayout) activity.findViewById(R.id.coinStackLayout);

        coinStackOne = (ImageView) activity.findViewById(R.id.coinStack1);

        coinStackTwo = (ImageView) activity.findViewById(R.id.coinStack2);

        coinStackThree = (ImageView) activity.findViewById(R.id.coinStack3);

        coinStackFour = (ImageView) activity.findViewById(R.id.coinStack4);

        coinStackFive = (ImageView) activity.findViewById(R.id.coinStack5);

        coinStackSix = (ImageView) activity.findViewById(R.id.coinStack6);

        coinStackSeven = (ImageView) activity.findViewById(R.id.coinStack7);

        coinStackEight = (ImageView) activity.findViewById(R.id.coinStack8);

        coinStackNine = (ImageView) activity.findViewById(R.id.coinStack9);

        coinStackTen = (ImageView) activity.findViewById(R.id.coinStack10);

        coinStackEleven = (ImageView) activity.findViewById(R.id.coinStack11);

        totalCoinsWinText = (TextView) activity.findViewById(R.id.totalCoinsWinText);

        sparkleInStackOne = (ImageView) activity.findViewById(R.id.sparkleInStack1);

        sparkleInStackTwo = (ImageView) activity.findViewById(R.id.sparkleInStack2);

        sparkleInStackThree = (ImageView) activity.findViewById(R.id.sparkleInStack3);

        endScoreTable = (LinearLayout) activity.findViewById(R.id.endScoreTable);

        maxScoreText = (TextView) activity.findViewById(R.id.max_score);
        lastBestScoreText = (TextView) activity.findViewById(R.id.last_best_score);
        currentScoreText = (TextView) activity.findViewById(R.id.current_score);
        improvedScoreText = (TextView) activity.findViewById(R.id.improved_score);
        improvedScoreWithBonusText = (TextView) activity.findViewById(R.id.improved_score_with_bonus);
        feedbackText = (TextView) activity.findViewById(R.id.text_2);

        // One bold italic condensed face, shared by the +N coin label and the cheer text.
        Typeface tf = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);

        coinImage.setTypeface(tf);
        coinWonFeedbackText.setTypeface(tf);

        //For sound.
        soundPlayer = new CASoundPlayer(activity, 2);
        // Clips are loaded up front so that a play call only needs the stored id.
        soundIds = new Bundle();
        soundIds.putInt("coin_sound", soundPlayer.load(R.raw.coin_sound, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        isSoundOn = Preferences.get(context, "IS_BG_SOUND_ON", true);

    }

    //Show Award Point animation and sparkle animation.

    public void ShowAwardPoint() {

        // The label total grows by the per-award amount with no ceiling, while the stack count
        // copies it but never goes above 11. For example, 10 plus an award of 3 gives 13 for the
        // label and 11 for the stack.
        coinsWonCountForText = coinsWonCountForText + coinsPerAward;
        if (coinsWonCount > 11) {
            coinsWonCount = 11;
        }

        if (coinsWonCountForText > 11) {
            coinsWonCount = 11;
        } else {
            coinsWonCount = coinsWonCountForText;
        }

        // The coin is shown before its flip starts, so the fade and rotation are visible from
        // their first frame.
        coinImage.setVisibility(View.VISIBLE);

        // Sparkles and the cheer text run on their own chain alongside the coin flip.
        showSparkleAnimation();

        AnimatorSet rotateSet = new AnimatorSet();
        // Flip from edge-on, at -90 degrees about the X axis, to face-on over 300 ms.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(coinImage, "rotationX", -90, 0);
        rotate.setDuration(300);
        rotateSet.play(rotate);

        AnimatorSet fadeAnimSet = new AnimatorSet();
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(coinImage, "alpha", 0f, 1f);
        fadeAnim.setDuration(300);
        fadeAnimSet.play(fadeAnim);

        AnimatorSet coinWonAnimSet = new AnimatorSet();
        // Rotation and fade run together; the coin sound fires as they start.
        coinWonAnimSet.playTogether(rotateSet, fadeAnimSet);
        coinWonAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                playCoinSound();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the flip, the coin waits 700 ms and then slides up by the full screen
                // height in pixels over awardCoinDuration. Fill-after keeps it off screen until
                // the end listener hides it.
                coinImage.clearAnimation();
                coinImage.setVisibility(View.VISIBLE);
                TranslateAnimation positionAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - (screenHeightDp * density));
                positionAnimation.setStartOffset(700);
                positionAnimation.setDuration(awardCoinDuration);
                positionAnimation.setFillAfter(true);
                positionAnimation.setInterpolator(new LinearInterpolator());
                coinImage.startAnimation(positionAnimation);
                // The listener is attached after startAnimation; a view animation only begins on
                // the next drawing pass, so its callbacks still arrive.
                positionAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation and setting GONE leave the coin hidden and
                        // untranslated, ready for the next award to show it in place.
                        coinImage.clearAnimation();
                        coinImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        coinWonAnimSet.start();
    }

    //Reset the animation.
    public void resetAnimation() {
        // Only the stack count is reset here; coinsWonCountForText keeps its total. Coins become
        // INVISIBLE rather than GONE so the stack layout keeps its shape, and the cheer text is
        // left fully transparent.
        coinsWonCount = 0;
        coinStackOne.setVisibility(View.INVISIBLE);
        coinStackTwo.setVisibility(View.INVISIBLE);
        coinStackThree.setVisibility(View.INVISIBLE);
        coinStackFour.setVisibility(View.INVISIBLE);
        coinStackFive.setVisibility(View.INVISIBLE);
        coinStackSix.setVisibility(View.INVISIBLE);
        coinStackSeven.setVisibility(View.INVISIBLE);
        coinStackEight.setVisibility(View.INVISIBLE);
        coinStackNine.setVisibility(View.INVISIBLE);
        coinStackTen.setVisibility(View.INVISIBLE);
        coinStackEleven.setVisibility(View.INVISIBLE);
        firstSparkle.clearAnimation();
        secondSparkle.clearAnimation();
        thirdSparkle.clearAnimation();
        firstSparkle.setVisibility(View.INVISIBLE);
        secondSparkle.setVisibility(View.INVISIBLE);
        thirdSparkle.setVisibility(View.INVISIBLE);
        coinWonFeedbackText.setAlpha(0f);
        coinWonFeedbackText.setVisibility(View.INVISIBLE);
        sadMonster.setVisibility(View.GONE);

    }

    public void resetCoinCount() {
        // Clears both counts for a new round; isLessonMode and coinsPerAward keep their values.
        coinsWonCount = 0;
        coinsWonCountForText = 0;
    }

    //Reset count when in Lesson
    public void resetCoinCountForLessons() {
        // Same reset as resetCoinCount, for lesson callers.
        coinsWonCount = 0;
        coinsWonCountForText = 0;
    }

    public void updateCoinCountForLessons(int count) {
        // Takes a lesson's coin total as it is for the labels and caps the stack at 11, so 14
        // gives 14 and 11. It also switches on lesson mode, which no method here turns off again.
        if (count > 11) {
            coinsWonCount = 11;
        } else {
            coinsWonCount = count;
        }
        coinsWonCountForText = count;
        isLessonMode = 1;
    }

    public void updateEquivalentCoins(int equiCoins) {
        // Values of 1 or below keep the current per-award amount, which starts at 1. The coin
        // label is refreshed either way, so 0 leaves it reading +1.
        if (equiCoins > 1) {
            coinsPerAward = equiCoins;
        }

        coinImage.setText("+" + coinsPerAward);

    }

    public void resetCoinWonFeedBackTextForLEsson() {
        // Unlike resetAnimation, this restores full opacity so the next minimal feedback is
        // visible as soon as it is shown.
        coinWonFeedbackText.clearAnimation();
        coinWonFeedbackText.setVisibility(View.INVISIBLE);
        coinWonFeedbackText.setAlpha(1.0f);
    }

    public void showMinimalFeedbackForLessons() {
        // Shows a random cheer at once with no motion. Math.random is below 1, so the index runs
        // from 0 to length - 1; for example, 0.73 with 5 strings picks index 3. The coins_feedback
        // array must not be empty.
        Resources res = context.getResources();
        String feedBackTxtArray[] = res.getStringArray(R.array.coins_feedback);
        int max = feedBackTxtArray.length;
        int min = 0;
        double random = Math.random();
        int range = (max - min);
        int index = (int) (random * range + min);
        coinWonFeedbackText.setText(feedBackTxtArray[index]);
        coinWonFeedbackText.setVisibility(View.VISIBLE);
        coinWonFeedbackText.clearAnimation();

    }

    public void fadeOutMinimalFeedbackForLessons() {

        AnimationSet coinWonTextAnim = CommonHelpers.createAnimationSet(true, 0, 1000);

        Animation changeAlpha = new AlphaAnimation(1.0f, 0.0f);

        coinWonTextAnim.addAnimation(changeAlpha);

        // The text is forced opaque and visible on start, so the fade always begins from full
        // alpha. It is made INVISIBLE at the end, so it stays hidden once the animation is
        // cleared.
        coinWonTextAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinWonFeedbackText.setVisibility(View.VISIBLE);
                coinWonFeedbackText.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinWonFeedbackText.setVisibility(View.INVISIBLE);
                coinWonFeedbackText.clearAnimation();
            }
        });

        coinWonFeedbackText.startAnimation(coinWonTextAnim);

    }

    public void animateCoinStack(final View view, long coinSloatNumber, long duration) {
        // Drops one coin into its slot after coinSloatNumber * 30 ms (27 gives 810 ms), then plays
        // the coin sound and a short wobble. The true argument makes the child animations share
        // the set's linear interpolator.
        AnimationSet set = new AnimationSet(true);
        set.setStartOffset(coinSloatNumber * 30);
        set.setDuration(duration);
        set.setFillAfter(true);
        set.setInterpolator(new LinearInterpolator());

        // The drop starts coinStackOne's Y plus this coin's height above the coin's own place, so
        // every slot falls the same distance; with Y at 400 px and a 60 px coin, the coin starts
        // 460 px higher.
        TranslateAnimation dropAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f - coinStackOne.getY() - view.getHeight(), 0.0f);
        dropAnimation.setStartOffset(0);
        set.addAnimation(dropAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On landing the sound plays, the drop is cleared, and six 30 ms rotations about
                // the coin's centre follow, each started by the previous one's end: 40 to 0, 0 to
                // -15, -15 to 10, 10 to -5, -5 to 5, 5 to 0 degrees, about 180 ms in all.
                playCoinSound();
                view.clearAnimation();
                // Each step clears the previous rotation first, so the new one starts from its own
                // from-angle instead of stacking on a held transform.
                RotateAnimation rotateAnim = new RotateAnimation(40.0f, 0.0f, view.getWidth() / 2, view.getHeight() / 2);
                rotateAnim.setDuration(30);
                rotateAnim.setStartOffset(0);
                view.startAnimation(rotateAnim);
                rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.clearAnimation();
                        RotateAnimation rotateAnim1 = new RotateAnimation(0.0f, -15f, view.getWidth() / 2, view.getHeight() / 2);
                        rotateAnim1.setDuration(30);
                        rotateAnim1.setStartOffset(0);
                        view.startAnimation(rotateAnim1);
                        rotateAnim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.clearAnimation();
                                RotateAnimation rotateAnim2 = new RotateAnimation(-15.0f, 10f, view.getWidth() / 2, view.getHeight() / 2);
                                rotateAnim2.setDuration(30);
                                rotateAnim2.setStartOffset(0);
                                view.startAnimation(rotateAnim2);
                                rotateAnim2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        view.clearAnimation();
                                        RotateAnimation rotateAnim3 = new RotateAnimation(10.0f, -5f, view.getWidth() / 2, view.getHeight() / 2);
                                        rotateAnim3.setDuration(30);
                                        rotateAnim3.setStartOffset(0);
                                        view.startAnimation(rotateAnim3);
                                        rotateAnim3.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                view.clearAnimation();
                                                RotateAnimation rotateAnim4 = new RotateAnimation(-5.0f, 5f, view.getWidth() / 2, view.getHeight() / 2);
                                                rotateAnim4.setDuration(30);
                                                rotateAnim4.setStartOffset(0);
                                                view.startAnimation(rotateAnim4);
                                                rotateAnim4.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        view.clearAnimation();
                                                        RotateAnimation rotateAnim5 = new RotateAnimation(5.0f, 0f, view.getWidth() / 2, view.getHeight() / 2);
                                                        rotateAnim5.setDuration(30);
                                                        rotateAnim5.setStartOffset(0);
                                                        view.startAnimation(rotateAnim5);
                                                        rotateAnim5.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                // The last swing ends at 0 degrees, so clearing
                                                                // leaves the coin upright at rest.
                                                                view.clearAnimation();
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
        view.setVisibility(View.VISIBLE);

    }

    public void showSparkleAnimation() {

        // Award sparkle chain: the first sparkle appears after a 300 ms offset, then the cheer
        // text rises and grows while the first sparkle bursts. When the burst ends, the lesson
        // versions of sparkles 2 and 3 follow.
        sparkleLayout.setVisibility(View.VISIBLE);

        Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setStartOffset(300);
        // The 10 ms fade mostly acts as a timer that starts the burst and the cheer after the 300
        // ms offset.
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        firstSparkle.startAnimation(fadeInAnim);
        firstSparkle.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation fadeInAnim) {
            }

            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                //Make text to fly up.
                firstSparkle.clearAnimation();

                //Set random feedback text.
                Resources res = context.getResources();
                // A random string from coins_feedback; the index is cast from the helper's result
                // and must stay below the array length.
                String feedBackTxtArray[] = res.getStringArray(R.array.coins_feedback);

                int max = feedBackTxtArray.length;
                int min = 0;

                double random = Math.random();
                int range = (max - min);

                int index = (int) (CommonHelpers.multiplyAddValue(range, random, range, 0));

                coinWonFeedbackText.setText(feedBackTxtArray[index]);
                coinWonFeedbackText.clearAnimation();

                // The cheer rises 75 dp and scales to 1.7 about its centre over 500 ms; fill-after
                // holds it there until the fade replaces the animation.
                AnimationSet set = new AnimationSet(true);
                set.setStartOffset(0);
                set.setDuration(500);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                //Set fly up animation for text.
                TranslateAnimation positionAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - (density * 75));
                Animation scaleAnim = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                //Add animation to Set.
                set.addAnimation(positionAnimation);
                set.addAnimation(scaleAnim);

                //Animate the set.
                coinWonFeedbackText.startAnimation(set);
                coinWonFeedbackText.setVisibility(View.VISIBLE);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        //Make text disappear.
                        AlphaAnimation changeAlpha = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0);
                        // A 100 ms alpha animation from the helper. At its end the text is hidden
                        // and its view alpha is set back to 1 for the next award.
                        changeAlpha.setDuration(100);
                        changeAlpha.setFillAfter(true);
                        coinWonFeedbackText.startAnimation(changeAlpha);
                        changeAlpha.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                coinWonFeedbackText.clearAnimation();
                                coinWonFeedbackText.setVisibility(View.INVISIBLE);
                                coinWonFeedbackText.setAlpha(1.0f);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //Play the first sparkle.
                AnimationSet set1 = new AnimationSet(true);
                // Burst of the first sparkle over 90 ms: scale 1 to 1.5 about its centre, plus the
                // 0 to 30 degree rotation and the 1 to 0 values handed to
                // CommonHelpers.addRotateAndFadeAnimations.
                set1.setStartOffset(0);
                set1.setDuration(90);
                set1.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim1 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The pivot comes from the sparkle's laid-out size, so it is 0,0 if the view has
                // not been measured yet.
                RotateAnimation rotationAnim2 = new RotateAnimation(0.0f, 30.0f, firstSparkle.getWidth() / 2, firstSparkle.getHeight() / 2);
                set1.addAnimation(scaleAnim1);
                CommonHelpers.addRotateAndFadeAnimations(set1, rotationAnim2, 1.0f, 0.0f);
                firstSparkle.startAnimation(set1);
                set1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        firstSparkle.setVisibility(View.GONE);
                        firstSparkle.clearAnimation();
                        // Sparkle 2 is called with offset 0, so the three sparkles play back to
                        // back.
                        showSparkle2ForLesson(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //For lesson mode.
    public void showSparkleAnimationForLesson() {

        // Same chain as showSparkleAnimation, except that the first sparkle waits 250 ms instead
        // of 300 ms; sparkles 2 and 3 also run through their lesson versions.
        sparkleLayout.setVisibility(View.VISIBLE);

        Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setStartOffset(250);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        firstSparkle.startAnimation(fadeInAnim);
        firstSparkle.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation fadeInAnim) {
            }

            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                //Make text to fly up.
                firstSparkle.clearAnimation();

                //Set random feedback text.
                Resources res = context.getResources();
                // Same random cheer choice as the award chain, with the same non-empty requirement
                // on coins_feedback.
                String feedBackTxtArray[] = res.getStringArray(R.array.coins_feedback);

                int max = feedBackTxtArray.length;
                int min = 0;

                double random = Math.random();
                int range = (max - min);

                int index = (int) (CommonHelpers.multiplyAddValue(range, random, range, 0));

                coinWonFeedbackText.setText(feedBackTxtArray[index]);
                coinWonFeedbackText.clearAnimation();

                AnimationSet set = new AnimationSet(true);
                set.setStartOffset(0);
                set.setDuration(500);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                //Set fly up animation for text.
                TranslateAnimation positionAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - (density * 75));
                Animation scaleAnim = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                //Add animation to Set.
                set.addAnimation(positionAnimation);
                set.addAnimation(scaleAnim);

                //Animate the set.
                coinWonFeedbackText.startAnimation(set);
                coinWonFeedbackText.setVisibility(View.VISIBLE);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        //Make text disappear.
                        AlphaAnimation changeAlpha = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0);
                        changeAlpha.setDuration(100);
                        changeAlpha.setFillAfter(true);
                        coinWonFeedbackText.startAnimation(changeAlpha);
                        changeAlpha.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                coinWonFeedbackText.clearAnimation();
                                coinWonFeedbackText.setVisibility(View.INVISIBLE);
                                coinWonFeedbackText.setAlpha(1.0f);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //Play the first sparkle.
                AnimationSet set1 = new AnimationSet(true);
                set1.setStartOffset(0);
                set1.setDuration(90);
                set1.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim1 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim2 = new RotateAnimation(0.0f, 30.0f, firstSparkle.getWidth() / 2, firstSparkle.getHeight() / 2);
                set1.addAnimation(scaleAnim1);
                CommonHelpers.addRotateAndFadeAnimations(set1, rotationAnim2, 1.0f, 0.0f);
                firstSparkle.startAnimation(set1);
                set1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        firstSparkle.setVisibility(View.GONE);
                        firstSparkle.clearAnimation();
                        showSparkle2ForLesson(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //Shapshot 1 - Show second sparkle
    public void showSparkle2(long startOffset) {

        // Second award sparkle. startOffset is passed on to the fade helper, and the fade itself
        // runs 10 ms. The sparkle then bursts with scale 1 to 1.5 and rotation 15 to 45 degrees
        // about its centre; on ending it is hidden and hands over to showSparkle3 with no extra
        // wait.
        AlphaAnimation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        secondSparkle.startAnimation(fadeInAnim);
        secondSparkle.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation fadeInAnim) {
            }

            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                // The set helper receives 0 and 200 here, where the lesson version passes 0 and
                // 90.
                AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 200);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(15.0f, 45.0f, secondSparkle.getWidth() / 2, secondSparkle.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.
                secondSparkle.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        secondSparkle.clearAnimation();
                        secondSparkle.setVisibility(View.GONE);
                        showSparkle3(0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //For lesson mode.

    public void showSparkle2ForLesson(long startOffset) {

        // Lesson variant of showSparkle2: identical except that the set helper receives 90 instead
        // of 200, and the chain continues to showSparkle3ForLesson.
        AlphaAnimation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        secondSparkle.startAnimation(fadeInAnim);
        secondSparkle.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation fadeInAnim) {
            }

            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 90);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(15.0f, 45.0f, secondSparkle.getWidth() / 2, secondSparkle.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.
                secondSparkle.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        secondSparkle.clearAnimation();
                        secondSparkle.setVisibility(View.GONE);
                        showSparkle3ForLesson(0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //Shapshot 2 - Show Third Sparkle
    public void showSparkle3(long startOffset) {

        // Third and last award sparkle, rotating -15 to 15 degrees. When its burst ends it is
        // hidden and nothing is chained after it.
        AlphaAnimation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        thirdSparkle.startAnimation(fadeInAnim);
        thirdSparkle.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation fadeInAnim) {
            }

            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 200);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(-15.0f, 15.0f, thirdSparkle.getWidth() / 2, thirdSparkle.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.
                thirdSparkle.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        thirdSparkle.clearAnimation();
                        thirdSparkle.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //For lesson mode
    public void showSparkle3ForLesson(long startOffset) {

        // Lesson variant of showSparkle3, with 90 passed to the set helper instead of 200; it ends
        // the award sparkle chain.
        AlphaAnimation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        thirdSparkle.startAnimation(fadeInAnim);
        thirdSparkle.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation fadeInAnim) {
            }

            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 90);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(-15.0f, 15.0f, thirdSparkle.getWidth() / 2, thirdSparkle.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.
                thirdSparkle.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        thirdSparkle.clearAnimation();
                        thirdSparkle.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void showCoinStack(long startOffset) {
        // Fades the stack area in over 300 ms, with startOffset passed to the fade helper, and
        // then decides how many coins to drop.
        AlphaAnimation coinStackAnimtion = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        coinStackAnimtion.setDuration(300);
        coinStackAnimtion.setFillAfter(true); //Makes the animation stay in their final state after end.

        coinStackLayout.startAnimation(coinStackAnimtion);
        coinStackLayout.setVisibility(View.VISIBLE);

        // A value of -1 from the activity is treated as no previous best, so the whole total
        // counts.
        int coinWonCountFlag = activity.getLastHighestEarnedCoins();

        if (coinWonCountFlag == -1) {
            coinWonCountFlag =  0;
        }
        // Outside lessons the stack shows the gain over the last best, capped at 11. A total of 9
        // over a best of 4 drops 5 coins, while 3 over a best of 5 gives -2 and drops none.
        int originalStackCount = coinsWonCountForText - coinWonCountFlag;

        int stackCount = originalStackCount;

        if (stackCount > 11) {
            stackCount = 11;
        }

        // In lesson mode the stack count is coinsWonCount, which is already capped at 11.
        if (isLessonMode == 1) {
            stackCount = coinsWonCount;
        }

        // The stack sparkle cycle starts now, not after the fade; its first step passes 1000 to
        // the helper as its offset.
        if (stackCount > 0) {
            showSparkleInStackAnimation();
        }

        // Copied into a final local so the listener below can read it.
        final int finalStackCount = stackCount;

        coinStackAnimtion.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // With coins to drop, the sad monster is removed and the drops begin. With none,
                // both the new-screen layout and the stack area are hidden at once.
                if (finalStackCount > 0) {
                    sadMonster.setVisibility(View.GONE);
                    startCoinStackAnimation(finalStackCount);
                } else {
                    RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.coinStackNewScreen);
                    layout.setVisibility(View.GONE);
                    coinStackLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showSparkleInStackAnimation() {

        // Starts the stack sparkle cycle. Sparkle 1 bursts with scale 1 to 1.5 and rotation 0 to
        // 30 degrees about its centre. It is then hidden, with its view scale restored to 1,
        // before showSparkleInStack2 runs.
        Animation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, 1000);
        fadeInAnim.setDuration(10);

        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.

        sparkleInStackOne.startAnimation(fadeInAnim);
        sparkleInStackOne.setVisibility(View.VISIBLE);

        fadeInAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 200);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(0.0f, 30.0f, sparkleInStackOne.getWidth() / 2, sparkleInStackOne.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.
                sparkleInStackOne.startAnimation(set);
                set.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        sparkleInStackOne.clearAnimation();
                        sparkleInStackOne.setScaleX(1.0f);
                        sparkleInStackOne.setScaleY(1.0f);
                        sparkleInStackOne.setVisibility(View.GONE);
                        showSparkleInStack2(0);

                    }
                });
            }
        });
    }

    public void showSparkleInStack2(long startOffset) {
        // The second stack sparkle plays only when the total is at least 2; otherwise it stays
        // INVISIBLE and the chain jumps straight to sparkle 3. The listener is attached before
        // that decision, so the played path also continues to showSparkleInStack3.
        AlphaAnimation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        fadeInAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 200);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(15.0f, 45.0f, sparkleInStackTwo.getWidth() / 2, sparkleInStackTwo.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.
                sparkleInStackTwo.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        sparkleInStackTwo.clearAnimation();
                        sparkleInStackTwo.setScaleX(1.0f);
                        sparkleInStackTwo.setScaleY(1.0f);
                        sparkleInStackTwo.setVisibility(View.GONE);
                        showSparkleInStack3(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A total of 1 skips this sparkle; 2 or more plays it.
        if (coinsWonCountForText >= 2) {
            sparkleInStackTwo.setVisibility(View.VISIBLE);
            sparkleInStackTwo.startAnimation(fadeInAnim);
        } else {
            sparkleInStackTwo.setVisibility(View.INVISIBLE);
            showSparkleInStack3(0);
        }
    }

    public void showSparkleInStack3(long startOffset) {
        // Third stack sparkle, played only for totals of 3 or more and rotating -15 to 15 degrees.
        // Either way the chain then calls showSparkleInStackAnimation again, so the stack sparkles
        // keep cycling, with each round starting from sparkle 1.
        AlphaAnimation fadeInAnim = CommonHelpers.createOffsetFadeAnimation(0, 1, startOffset);
        fadeInAnim.setDuration(10);
        fadeInAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        fadeInAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                sparkleInStackThree.clearAnimation();
                AnimationSet set = new AnimationSet(true);
                set.setStartOffset(0);
                set.setDuration(200);
                set.setFillAfter(true); //Makes the animation stay in their final state after end.

                Animation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation rotationAnim = new RotateAnimation(-15.0f, 15.0f, sparkleInStackThree.getWidth() / 2, sparkleInStackThree.getHeight() / 2);

                //Add animation to Set.
                set.addAnimation(scaleAnim);
                CommonHelpers.addRotateAndFadeAnimations(set, rotationAnim, 1.0f, 0.0f);

                //Animate the set.

                sparkleInStackThree.startAnimation(set);

                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation fadeInAnim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation fadeInAnim) {
                        sparkleInStackThree.clearAnimation();
                        sparkleInStackThree.setScaleX(1.0f);
                        sparkleInStackThree.setScaleY(1.0f);
                        sparkleInStackThree.setVisibility(View.GONE);
                        showSparkleInStackAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (coinsWonCountForText >= 3) {
            sparkleInStackThree.setVisibility(View.VISIBLE);
            sparkleInStackThree.startAnimation(fadeInAnim);
        } else {
            sparkleInStackThree.clearAnimation();
            sparkleInStackThree.setVisibility(View.GONE);
            showSparkleInStackAnimation();
        }
    }

    public void showTotalCoinsWinText(long startOffset) {

        // The label shows the whole total when there is no earlier best or in lesson mode, and
        // otherwise the total minus the last best; homework adds the activity's bonus coins. For
        // example, a total of 8 over a best of 5 with a homework bonus of 2 gives 5.
        int coinWonCountFlag = activity.getLastHighestEarnedCoins();

        if (coinWonCountFlag == -1) {
            //If no previous score was found.
            coinWonCountFlag = coinsWonCountForText;
        } else {
            coinWonCountFlag = coinsWonCountForText - activity.getLastHighestEarnedCoins();
        }

        if (isLessonMode == 1) {
            coinWonCountFlag = coinsWonCountForText;
        }

        if (activity.isHomeWork()) {
            coinWonCountFlag = coinWonCountFlag + activity.getBonusCoins();
        }

        Resources res = context.getResources();
        String coinsText = res.getString(R.string.conversation_count_coins_won);
        String coins = null;

        // Locale.US keeps the number in ASCII digits whatever the device locale is.
        coins = String.format(Locale.US, coinsText, coinWonCountFlag);

        // The label is filled only on tall screens or in lessons. When checkNavigationBar returns
        // 0, an on-screen bar is assumed and its dp height times density is taken off the pixel
        // height before comparing with 820 px; 1920 px minus 48 dp at density 3.0 is 1776, so the
        // text shows. Otherwise the label is blank, but its animation still runs.
        if (checkNavigationBar() == 0) {
            if (screenHeightDp * density - getNavigationbarHeight() * density > 820 || isLessonMode == 1) {
                totalCoinsWinText.setText(coins);
            } else {
                totalCoinsWinText.setText("");
            }
        } else {
            if (screenHeightDp * density > 820 || isLessonMode == 1) {
                totalCoinsWinText.setText(coins);
            } else {
                totalCoinsWinText.setText("");
            }
        }

        // The set helper receives startOffset and 300. The label grows from nothing about its
        // centre while rising 120 dp, and fill-after keeps it raised and full size.
        final AnimationSet set = CommonHelpers.createAnimationSet(true, startOffset, 300);
        set.setFillAfter(true); //Makes the animation stay in their final state after end.

        Animation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation posAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - (density * 120));

        //Add animation to Set.
        set.addAnimation(scaleAnim);
        set.addAnimation(posAnim);

        //Animate the set.
        totalCoinsWinText.startAnimation(set);

    }

    public void startCoinStackAnimation(int stackCount) {
        // The label delay is the last slot's factor times 30 ms, taken from coinsWonCount, which
        // must be 0 to 11 here. For example, 5 coins give 37 * 30 = 1110 ms; with no coins the
        // label is not animated at all.
        long maxDelay = 0;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = delaFactor * 30;
            showTotalCoinsWinText(maxDelay);
        }
        // Each slot i from 1 to stackCount drops with factor stackDelayFactors[i - 1]; a count
        // above 11 matches no slot past the eleventh.
        for (int i = 1; i <= stackCount; i++) {
            if (i == 1) {
                animateCoinStack(coinStackOne, stackDelayFactors[i - 1], 300);
            }
            if (i == 2) {
                animateCoinStack(coinStackTwo, stackDelayFactors[i - 1], 300);
            }
            if (i == 3) {
                animateCoinStack(coinStackThree, stackDelayFactors[i - 1], 300);
            }
            if (i == 4) {
                animateCoinStack(coinStackFour, stackDelayFactors[i - 1], 300);
            }
            if (i == 5) {
                animateCoinStack(coinStackFive, stackDelayFactors[i - 1], 300);
            }
            if (i == 6) {
                animateCoinStack(coinStackSix, stackDelayFactors[i - 1], 300);
            }
            if (i == 7) {
                animateCoinStack(coinStackSeven, stackDelayFactors[i - 1], 300);
            }
            if (i == 8) {
                animateCoinStack(coinStackEight, stackDelayFactors[i - 1], 300);
            }
            if (i == 9) {
                animateCoinStack(coinStackNine, stackDelayFactors[i - 1], 300);
            }
            if (i == 10) {
                animateCoinStack(coinStackTen, stackDelayFactors[i - 1], 300);
            }
            if (i == 11) {
                animateCoinStack(coinStackEleven, stackDelayFactors[i - 1], 300);
            }
        }

        // Cleared once the drops are scheduled, so later end-popup and banner calls see 0 and use
        // their base delays.
        coinsWonCount = 0;

        // One second after the label delay, lesson mode fades the end popup with a 100 ms alpha
        // animation and then hides it. Other modes show the coinStackNewScreen layout and fade it
        // out the same way.
        if (isLessonMode == 1) {
            // A Handler made this way posts to the looper of the calling thread, so the method
            // must run on a thread that has one.
            Handler handler = new Handler();
            Runnable r=new Runnable() {

                @Override
                public void run() {
                    AlphaAnimation button3PopUpAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0);
                    button3PopUpAnimation.setDuration(100);
                    button3PopUpAnimation.setFillAfter(true);
                    endPopUpLayout.startAnimation(button3PopUpAnimation);
                    button3PopUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            endPopUpLayout.clearAnimation();
                            // Clearing the filled animation and setting the view alpha to 1 leave
                            // the popup opaque for its next showing, while GONE keeps it hidden
                            // meanwhile.
                            endPopUpLayout.setAlpha(1.0f);
                            endPopUpLayout.setVisibility(View.GONE);
                            endPopUpLayout.clearAnimation();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            };
            handler.postDelayed(r, 1000+maxDelay);
        } else {
            Handler handler = new Handler();
            Runnable r=new Runnable() {

                @Override
                public void run() {
                    final RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.coinStackNewScreen);
                    final AlphaAnimation newScreenAnim = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0);
                    newScreenAnim.setDuration(100);
                    newScreenAnim.setFillAfter(true);
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(newScreenAnim);
                    newScreenAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            layout.clearAnimation();
                            layout.setAlpha(1.0f);
                            layout.setVisibility(View.GONE);
                            layout.clearAnimation();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            };
            handler.postDelayed(r, 1000+maxDelay);
        }

    }

    public void showEndScoreTable() {

        // Fills the score table and pops it in. The maximum is earned plus failed coins, and every
        // count label uses coin for 1 and coins otherwise.
        lastHighestEarnedCoins = activity.getLastHighestEarnedCoins();
        int earnedCoins = activity.getEarnedCoins();
        System.out.println("riley earnedCoins: " + earnedCoins);
        int failedToEarnCoins = activity.getFailedToEarnedCoins();
        System.out.println("riley failedToEarnCoins: " + failedToEarnCoins);

        int maxScore = earnedCoins + failedToEarnCoins;
        String maxScoreData = "" + maxScore + " coins";
        if (maxScore == 1) {
            maxScoreData = "" + maxScore + " coin";
        }
        maxScoreText.setText(maxScoreData);

        String currentScoreData = "" + earnedCoins + " coins";
        if (earnedCoins == 1) {
            currentScoreData = "" + earnedCoins + " coin";
        }
        currentScoreText.setText(currentScoreData);

        String lastBestScoreData = "";
        String improvedScoreData = "0 coins";
        String feedbackData = "";

        // A missing best of -1 lands in this branch for any non-negative earned count, so a first
        // attempt is always handled here.
        if (earnedCoins >= lastHighestEarnedCoins) {
            if (lastHighestEarnedCoins == -1) {
                // No previous best score.
                lastBestScoreData = activity.getString(R.string.coins_last_best_none);

                // Accuracy is an integer percent; 7 earned and 3 failed give 70, which falls in
                // the 30 to 89 band. A maximum of 0 gives accuracy 0 instead of dividing by zero.
                int accuracy;
                if (maxScore == 0) {
                    accuracy = 0;
                    maxScore = 1;
                } else {
                    accuracy = (earnedCoins * 100) / (earnedCoins + failedToEarnCoins);
                }
                String feedbackFormat;
                if (accuracy < 30) {
                    feedbackFormat = activity.getString(R.string.coins_first_score_0_to_29);
                } else if (accuracy < 90) {
                    feedbackFormat = activity.getString(R.string.coins_first_score_30_to_89);
                } else {
                    feedbackFormat = activity.getString(R.string.coins_game_first_score_90_to_100);
                }

                // The first-score message is formatted with the earned count, and the improvement
                // shown equals the full score.
                feedbackData = String.format(Locale.US, feedbackFormat, earnedCoins);
                improvedScoreData = currentScoreData;
            } else if (earnedCoins == lastHighestEarnedCoins) {
                // Same score as the last best.
                lastBestScoreData = activity.getString(R.string.coins_last_best_prefix) + lastHighestEarnedCoins + (lastHighestEarnedCoins == 1 ? " coin" : " coins");

                String coinsWonBefore = activity.getString(R.string.coins_toast_scored_equal);
                feedbackData = String.format(Locale.US, coinsWonBefore, lastHighestEarnedCoins);
                feedbackData = activity.getString(R.string.coins_scored_equal);

                // Matching the best while earning every available coin switches to the
                // perfect-score message.
                if (earnedCoins == maxScore) {
                    feedbackData = activity.getString(R.string.coins_game_scored_equal_max);
                }
            } else {
                // Score higher than the last best.
                int diffCoins = earnedCoins - lastHighestEarnedCoins;
                // Gain over the best: 9 earned over a best of 6 shows 3 coins and formats the
                // higher-score message with 3.
                lastBestScoreData = activity.getString(R.string.coins_last_best_prefix) + lastHighestEarnedCoins + (lastHighestEarnedCoins == 1 ? " coin" : " coins");
                improvedScoreData = "" + diffCoins + (diffCoins == 1 ? " coin" : " coins");

                String coinsWonBefore = activity.getString(R.string.coins_toast_scored_higher);
                feedbackData = String.format(Locale.US, coinsWonBefore, diffCoins, lastHighestEarnedCoins, earnedCoins);
                feedbackData = activity.getString(R.string.coins_scored_higher);
                feedbackData = String.format(Locale.US, feedbackData , diffCoins);

            }
        } else {
            // Score lower than the last best.
            lastBestScoreData = activity.getString(R.string.coins_last_best_prefix) + lastHighestEarnedCoins + (lastHighestEarnedCoins == 1 ? " coin" : " coins");

            // A lower score leaves the improvement label at 0 coins.
            String coinsWonBefore = activity.getString(R.string.coins_toast_scored_lower);
            feedbackData = String.format(Locale.US, coinsWonBefore, lastHighestEarnedCoins);
            feedbackData = activity.getString(R.string.coins_scored_lower);
        }

        improvedScoreText.setText(improvedScoreData);
        lastBestScoreText.setText(lastBestScoreData);
        improvedScoreWithBonus = activity.getBonusCoins();

        // Bonus plus only the gain over the last best, never a negative gain. With a bonus of 2
        // and 9 earned, a best of 6 gives 5, a best of 12 gives 2, and no best gives 11.
        improvedScoreWithBonus = improvedScoreWithBonus + (earnedCoins - (lastHighestEarnedCoins == -1 ? 0 : Math.min(lastHighestEarnedCoins, earnedCoins)));
        improvedScoreWithBonusText.setText(String.valueOf(improvedScoreWithBonus) + " Coins");
        if (isBroadcastActivity) {
            feedbackText.setText(feedbackData);
        } else {
            feedbackText.setText("");
        }

        // The pop-in waits 1200 ms, plus the last coin's drop offset while coinsWonCount is still
        // set; 11 coins give 1200 + 65 * 30 = 3150 ms. After startCoinStackAnimation the count is
        // 0, so only 1200 ms is used.
        long maxDelay = 1200;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = 1200 + delaFactor * 30;
        }

        // Overshoot scale-in about the centre over 300 ms; the transition sound plays when it
        // lands.
        ScaleAnimation showEndScoreTableAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showEndScoreTableAnimation.setStartOffset(maxDelay);
        showEndScoreTableAnimation.setDuration(300);
        showEndScoreTableAnimation.setFillAfter(true); //Makes the animation stay in their final state after end.
        showEndScoreTableAnimation.setInterpolator(new OvershootInterpolator());

        showEndScoreTableAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation fadeInAnim) {
                playTransitionSound(); //Play Transition sound.
            }
        });

        endScoreTable.setVisibility(View.VISIBLE);
        endScoreTable.startAnimation(showEndScoreTableAnimation);

    }

    public void showEndPopUpText(TextView waitText) {
        // Same delay rule as the score table, so the wait text pops in with it and plays the
        // transition sound on landing.
        long maxDelay = 1200;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = 1200 + delaFactor * 30;
        }

        ScaleAnimation textScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnim.setStartOffset(maxDelay);
        textScaleAnim.setDuration(300);
        textScaleAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        textScaleAnim.setInterpolator(new OvershootInterpolator());

        waitText.startAnimation(textScaleAnim);
        waitText.setVisibility(View.VISIBLE);

        textScaleAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation fadeInAnim) {

                playTransitionSound(); //Play Transition sound.
            }
        });
    }

    public void showEndPopUpPlayAgainButton(final Button button) {
        // Pops the button in over 200 ms, 700 ms after the table's delay, which is 200 ms behind
        // the next-challenge and homework buttons. Visibility is set only when the pop-in starts,
        // and the button is enabled only when it ends.
        long maxDelay = 1200;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = 1200 + delaFactor * 30;
        }

        ScaleAnimation textScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnim.setStartOffset(maxDelay + 700);
        textScaleAnim.setDuration(200);
        textScaleAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        textScaleAnim.setInterpolator(new OvershootInterpolator());

        button.startAnimation(textScaleAnim);
        textScaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound(); //Play Transition sound.
                button.clearAnimation();
                // With no coins won at all, the button gets the continue animation with the
                // no-coins listener.
                if (coinsWonCountForText == 0) {
                    animateContinueButtonWithoutCoins(CoinsAnimation.this, button);
                }
            }

            @Override

            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //Show next challenge button.
    public void showEndPopUpNextChallengeButton(final Button button) {
        // Pops in 500 ms after the score table's delay. Once enabled, it starts the continue
        // animation with the blink listener, but only if any coins were won.
        long maxDelay = 1200;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = 1200 + delaFactor * 30;
        }

        ScaleAnimation textScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnim.setStartOffset(maxDelay + 500);
        textScaleAnim.setDuration(200);
        textScaleAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        textScaleAnim.setInterpolator(new OvershootInterpolator());

        button.startAnimation(textScaleAnim);
        textScaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound(); //Play Transition sound.
                button.clearAnimation();
                if (coinsWonCountForText > 0) {
                    animateContinueButton(CoinsAnimation.this, button);
                }
            }

            @Override

            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //Show Back to home work button.
    public void showEndPopUpBackToHomeWorkButton(final Button button) {
        // Same timing and coin rule as the next-challenge button.
        long maxDelay = 1200;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = 1200 + delaFactor * 30;
        }

        ScaleAnimation textScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnim.setStartOffset(maxDelay + 500);
        textScaleAnim.setDuration(200);
        textScaleAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        textScaleAnim.setInterpolator(new OvershootInterpolator());

        button.startAnimation(textScaleAnim);
        textScaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("BackToHomeWork", "Viisble");
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound(); //Play Transition sound.
                button.clearAnimation();
                if (coinsWonCountForText > 0) {
                    animateContinueButton(CoinsAnimation.this, button);
                }
            }

            @Override

            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void animateContinueButton(final CoinsAnimation coinsAnimation, final Button button) {
        // Loads the shared continue_button animation, starts it 50 ms later and hands this object
        // and the button to ContinueButtonBlinkListener.
        Animation mAnimation = AnimationUtils.loadAnimation(coinsAnimation.context, R.anim.continue_button);
        mAnimation.setStartOffset(50);
        mAnimation.setAnimationListener(new ContinueButtonBlinkListener(coinsAnimation, button));
        button.startAnimation(mAnimation);
    }

    public static void animateContinueButtonWithoutCoins(final CoinsAnimation coinsAnimation, final Button button) {
        // Same as animateContinueButton, except that the listener is NoCoinsAnimationEndListener.
        Animation mAnimation = AnimationUtils.loadAnimation(coinsAnimation.context, R.anim.continue_button);
        mAnimation.setStartOffset(50);
        mAnimation.setAnimationListener(new NoCoinsAnimationEndListener(coinsAnimation, button));
        button.startAnimation(mAnimation);
    }

    public void showCallToActionBanner(final RelativeLayout callToActionBannerLayout) {
        // With coins, the banner waits the last drop offset plus 3200 ms, so 5 coins give 1110 +
        // 3200 = 4310 ms. With none it waits 1200 ms.
        long maxDelay = 0;
        if (coinsWonCount > 0) {
            int delaFactor = (stackDelayFactors[coinsWonCount - 1]);
            maxDelay = delaFactor * 30;
            maxDelay = maxDelay + (1200 + 2000);
        } else {
            maxDelay = 1200;
        }

        ScaleAnimation textScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        textScaleAnim.setStartOffset(maxDelay);
        textScaleAnim.setDuration(300);
        textScaleAnim.setFillAfter(true); //Makes the animation stay in their final state after end.
        textScaleAnim.setInterpolator(new OvershootInterpolator());

        callToActionBannerLayout.startAnimation(textScaleAnim);

        textScaleAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playTransitionSound();
            }
        });
    }


    ///////////////////////Sound///////////////////////////////
    public void playCoinSound() {
        // Uses the flag read at construction, so a later preference change takes effect only if
        // the field is updated.
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("coin_sound"));
        }
    }

    public void playTransitionSound() {
        if (isSoundOn) {
            // Same sound gate as playCoinSound, for the slide clip played when popups land.
            soundPlayer.play(soundIds.getInt("slide_transition"));
        }
    }

    public void onDestroy() {
        // Releases the sound player created in the constructor; the null check skips a player that
        // was never set.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }

    //Common or Util functions.

    public int checkNavigationBar() {
        // Returns 1 only when the device reports both a permanent menu key and a hardware back
        // key. 0 means the caller assumes an on-screen navigation bar.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasMenuKey && hasBackKey) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getNavigationbarHeight() {

        int result = 0;
        try {
            Resources resources = activity.getResources();
            // Looks up the platform's navigation_bar_height dimension by name. If it is absent the
            // id is 0 and getDimensionPixelSize throws NotFoundException, which is caught below so
            // the height is 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // The size comes back in pixels and is turned into dp, so the caller multiplies it by
            // density again before comparing pixel heights.
            result = resources.getDimensionPixelSize(resourceId);
            // return value will be in px so converting in to density.
            result = CAUtility.pxToDp(result, context);

        } catch (Resources.NotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            result = 0;
        }

        return result;
    }

    //Hide End Pop up Layout.
    public void hideEndPopUpLayout() {
        // Hides the end popup at once, with no fade.
        endPopUpLayout.setVisibility(View.GONE);
    }


}
