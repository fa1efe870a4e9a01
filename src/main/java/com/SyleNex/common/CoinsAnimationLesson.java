/*
 * Runs the reward screens shown at the end of a lesson on a CoinsAnimationActivity. It covers the
 * coin that pops for each answer, with sparkles and a feedback line, and the coin stacks that drop
 * with a running total. It also runs the doubled bonus stack, the end score table with its
 * buttons, the rank popup and the key-loss animation. The constructor binds every view and loads
 * the sounds, so it must run after the activity's layout is set. Most steps chain through
 * animation end listeners and Handler delays. Shared counters such as coinsWonCount,
 * coinsWonCountForText, coinsWonTotal, animatedCoinCount, isLessonCoinsMode and isDoubler carry
 * results from one call to the next.
 */
package com.SyleNex.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.database.entity.UserKeysDB;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import unnamed.ContinueButtonAnimListener;
import unnamed.ReplayButtonBlinkListener;
import unnamed.ClaimButtonsDelayTask;
import unnamed.CoinsAnimationListener;
import unnamed.RankAnimationRunnable;
import unnamed.KeyDropEndListener;
import unnamed.CommonHelpers;

public class CoinsAnimationLesson {
    /**
     * Two references to the owning activity, passed as separate constructor arguments so they can
     * differ. activity supplies views, strings and score lookups such as getLastHighestEarnedCoins
     * and getEarnedCoins. context serves resources, preferences, the database, Glide, broadcasts
     * and animation loading.
     */
    public CoinsAnimationActivity activity;
    public CoinsAnimationActivity context;
    /**
     * Screen size is kept in dp, which is pixels divided by density. It is multiplied back by
     * density wherever a pixel distance is needed, for example to move a view a full screen height
     * off the top or the bottom.
     */
    public float density;
    public float screenHeightDp;
    public float screenWidthDp;
    public TextView coinImageView;
    public TextView coinWonFeedbackView;
    public FrameLayout sparkleLayout;
    public ImageView sparkleView1, sparkleView2, sparkleView3;
    public ImageView sadMonsterView;
    /**
     * coinsWonCount is how many stack coins drop and is used to index coinDelayTable, so
     * ShowAwardPoint and updateCoinCountForLessons cap it at 11, one per coin view in a stack.
     * coinsWonCountForText is the uncapped total. It drives the total texts, how many stack
     * sparkles run and which end button blinks.
     */
    public int coinsWonCount = 0, coinsWonCountForText = 0;
    /**
     * Coins added to the text total by each ShowAwardPoint call and shown on the pop coin as "+n".
     * It starts at 1, and updateEquivalentCoins replaces it only with values above 1.
     */
    public int equivalentCoins = 1;
    public TextView nameTextView, locationTextView, rankTextView;
    public LinearLayout shareLayout;
    public TextView notNowTextView;
    public RelativeLayout keysRootLayout;
    public TextView keyStatusTextView;
    public ImageView keyImageView1, keyImageView2, keyImageView3, keyImageView4, keyImageView5;
    /**
     * Five key slots. Each keyImageView is a key and each keySocketView is the socket behind it.
     * keyLoseAnimation shows as many slots as the user can hold and hides spent keys starting from
     * slot 1.
     */
    public ImageView keySocketView1, keySocketView2, keySocketView3, keySocketView4, keySocketView5;

    public CASoundPlayer soundPlayer;
    public ImageView proIconView;

    public ImageView cancelPopupView;
    public int screenWidthPx;
    public ImageView avatarCircleView;
    public ImageView bardgeSparkleView;
    public ImageView starSparkleView;
    public ImageView trophySparkleView;
    public RelativeLayout rankTrophyParentLayout, rankBardgeLayout;
    public RelativeLayout rankStarLayout;
    public RelativeLayout endPopUpLayout;
    public RelativeLayout rankRootLayout;
    public RelativeLayout rankLayout;

    //New Screen
    public RelativeLayout coinStackNewScreenLayout;
    public FrameLayout coinStackLayout;
    /**
     * The eleven coin views of the first stack. animateCoinsToTop sends them off from
     * coinStackView11 down to coinStackView1, and resetAnimation hides all eleven before a new
     * round.
     */
    public ImageView coinStackView1, coinStackView2, coinStackView3, coinStackView4, coinStackView5, coinStackView6, coinStackView7, coinStackView8, coinStackView9, coinStackView10, coinStackView11;
    public TextView totalCoinsTextView;
    public ImageView sparkleInStackView1, sparkleInStackView2, sparkleInStackView3;
    public RelativeLayout topCoinView;
    public TextView coinsWonTopTextView;

    public LinearLayout boostCoinsLayout;
    public TextView doubleMessageTextView;
    public FrameLayout coinStackLayoutN;
    /**
     * The second stack of eleven views, used for the doubled bonus. animateCoinsToTop moves these
     * too, but only while isDoubler is true, and resetAnimation leaves them untouched.
     */
    public ImageView coinStackViewN1, coinStackViewN2, coinStackViewN3, coinStackViewN4, coinStackViewN5, coinStackViewN6, coinStackViewN7, coinStackViewN8, coinStackViewN9, coinStackViewN10, coinStackViewN11;
    public LinearLayout endScoreTable;
    public LinearLayout claimCoinsLayout, noThanksLayout;
    public TextView maxScoreTextView, currentScoreTextView, lastBestScoreTextView, improvedScoreTextView, improvedScoreWithBonusTextView;
    public TextView text2TextView;
    /**
     * Maps fixed names to the ids that soundPlayer.load returned, so each play method can look up
     * its sound by name. A name missing from the bundle would read as 0 from getInt.
     */
    public Bundle soundIds;

    /**
     * Set as soon as hideRankPopup starts its fade. After that, the Not now text, the cancel icon
     * and the ten second auto-hide from animateRankStar all return at once. No method in this
     * class sets it back to false.
     */
    public boolean isHidden = false;

    public CoinsAnimationLesson(CoinsAnimationActivity lessonActivity, CoinsAnimationActivity actContext) {
        super();
        this.context = actContext;
        this.activity = lessonActivity;

        // Screen size comes from CommonHelpers.getDisplayMetrics on the default display, and
        // density comes from the resources. Example: 1080 x 2160 px at density 3 gives 360 x 720
        // dp, and screenWidthPx then comes back to about 1080, truncated by the int cast.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        this.density = activity.getResources().getDisplayMetrics().density;
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;
        screenWidthPx = (int) (screenWidthDp * density);

        coinImageView = (TextView) activity.findViewById(R.id.coinImage);
        coinWonFeedbackView = (TextView) activity.findViewById(R.id.coinWonFeedBackText);
        // When DeviceUtility.canAnimate returns false, the feedback text gets a fixed size of 45
        // dip instead of the size set in the layout.
        if (!DeviceUtility.canAnimate(actContext)) {
            coinWonFeedbackView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
        }
        sparkleLayout = (FrameLayout)activity.findViewById(R.id.sparkleLayout);
        sparkleView1 = (ImageView) activity.findViewById(R.id.sparkle1);
        sparkleView2 = (ImageView) activity.findViewById(R.id.sparkle2);
        sparkleView3 = (ImageView) activity.findViewById(R.id.sparkle3);
        sadMonsterView = (ImageView) activity.findViewById(R.id.sadMonster);

//initialization for rank popup and Keys
        nameTextView = (TextView) activity.findViewById(R.id.nameTV);
        rankTextView = (TextView) activity.findViewById(R.id.rankTV);
        locationTextView = (TextView) activity.findViewById(R.id.locationTV);
        shareLayout = (LinearLayout) activity.findViewById(R.id.shareTV);
        notNowTextView = (TextView) activity.findViewById(R.id.notNowTV);

        keysRootLayout = (RelativeLayout) activity.findViewById(R.id.keysRootView);
        keyStatusTextView = (TextView) activity.findViewById(R.id.keyStatusTV);
        keyImageView1 = (ImageView) activity.findViewById(R.id.key1);
        keyImageView2 = (ImageView) activity.findViewById(R.id.key2);
        keyImageView3 = (ImageView) activity.findViewById(R.id.key3);
        keyImageView4 = (ImageView) activity.findViewById(R.id.key4);
        keyImageView5 = (ImageView) activity.findViewById(R.id.key5);
        keySocketView1 = (ImageView) activity.findViewById(R.id.keySocket1);
        keySocketView2 = (ImageView) activity.findViewById(R.id.keySocket2);
        keySocketView3 = (ImageView) activity.findViewById(R.id.keySocket3);
        keySocketView4 = (ImageView) activity.findViewById(R.id.keySocket4);
        keySocketView5 = (ImageView) activity.findViewById(R.id.keySocket5);
        proIconView = (ImageView) activity.findViewById(R.id.proIconNew);

        // Share builds and shares the rank image. Not now and the cancel icon both go to
        // hideRankPopup, which ignores every call after the first, so tapping both, or tapping
        // twice, is harmless.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRankImage();
            }
        });

        notNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("KeysFLOWAck", "Inside noNotNow ");
                hideRankPopup();
            }
        });

        cancelPopupView = (ImageView) activity.findViewById(R.id.cancelPopup);
        cancelPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRankPopup();
            }
        });

        avatarCircleView = (ImageView) activity.findViewById(R.id.avatarCircleView);
        bardgeSparkleView = (ImageView) activity.findViewById(R.id.bardgeSparkle);
        starSparkleView = (ImageView) activity.findViewById(R.id.starSparkle);
        trophySparkleView = (ImageView) activity.findViewById(R.id.trophySparkle);

        RelativeLayout rankTrophyRL = (RelativeLayout) activity.findViewById(R.id.rankTrophyRL);
        rankTrophyParentLayout = (RelativeLayout) activity.findViewById(R.id.rankTrophyParentLayout);
        ImageView rankTrophyView = (ImageView) activity.findViewById(R.id.rankTrophyView);
        ImageView rankBadgeView = (ImageView) activity.findViewById(R.id.rankBadgeView);
        rankBardgeLayout = (RelativeLayout) activity.findViewById(R.id.rankBardgeRL);
        rankStarLayout = (RelativeLayout) activity.findViewById(R.id.rankStartRL);
        ImageView rankStarView = (ImageView) activity.findViewById(R.id.rankStarView);
        endPopUpLayout = (RelativeLayout) activity.findViewById(R.id.endPopUpLayout);
        rankRootLayout = (RelativeLayout) activity.findViewById(R.id.rankRootLayout);
        // The empty listener makes the rank overlay clickable. Taps that land on it are consumed
        // and do not reach the views underneath while the popup is on screen.
        rankRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rankLayout = (RelativeLayout) activity.findViewById(R.id.rankRL);

//For New screen
        coinStackNewScreenLayout = (RelativeLayout) activity.findViewById(R.id.coinStackNewScreen);
        coinStackLayout = (FrameLayout) activity.findViewById(R.id.coinStackLayout);
        coinStackView1 = (ImageView) activity.findViewById(R.id.coinStack1);
        coinStackView2 = (ImageView) activity.findViewById(R.id.coinStack2);
        coinStackView3 = (ImageView) activity.findViewById(R.id.coinStack3);
        coinStackView4 = (ImageView) activity.findViewById(R.id.coinStack4);
        coinStackView5 = (ImageView) activity.findViewById(R.id.coinStack5);
        coinStackView6 = (ImageView) activity.findViewById(R.id.coinStack6);
        coinStackView7 = (ImageView) activity.findViewById(R.id.coinStack7);
        coinStackView8 = (ImageView) activity.findViewById(R.id.coinStack8);
        coinStackView9 = (ImageView) activity.findViewById(R.id.coinStack9);
        coinStackView10 = (ImageView) activity.findViewById(R.id.coinStack10);
        coinStackView11 = (ImageView) activity.findViewById(R.id.coinStack11);
        totalCoinsTextView = (TextView) activity.findViewById(R.id.totalCoinsWinText);
        sparkleInStackView1 = (ImageView) activity.findViewById(R.id.sparkleInStack1);
        sparkleInStackView2 = (ImageView) activity.findViewById(R.id.sparkleInStack2);
        sparkleInStackView3 = (ImageView) activity.findViewById(R.id.sparkleInStack3);
        topCoinView = (RelativeLayout) activity.findViewById(R.id.topCoinIV);
        TextView coinsWonTopDummyTextView = (TextView) activity.findViewById(R.id.coinsWonTopDummy);
        coinsWonTopTextView = (TextView) activity.findViewById(R.id.coinsWonTopTV);
        doubleMessageTextView = (TextView) activity.findViewById(R.id.doubleMessageTV);

        coinStackLayoutN = (FrameLayout) activity.findViewById(R.id.coinStackLayout_n);
        coinStackViewN1 = (ImageView) activity.findViewById(R.id.coinStack1_n);
        coinStackViewN2 = (ImageView) activity.findViewById(R.id.coinStack2_n);
        coinStackViewN3 = (ImageView) activity.findViewById(R.id.coinStack3_n);
        coinStackViewN4 = (ImageView) activity.findViewById(R.id.coinStack4_n);
        coinStackViewN5 = (ImageView) activity.findViewById(R.id.coinStack5_n);
        coinStackViewN6 = (ImageView) activity.findViewById(R.id.coinStack6_n);
        coinStackViewN7 = (ImageView) activity.findViewById(R.id.coinStack7_n);
        coinStackViewN8 = (ImageView) activity.findViewById(R.id.coinStack8_n);
        coinStackViewN9 = (ImageView) activity.findViewById(R.id.coinStack9_n);
        coinStackViewN10 = (ImageView) activity.findViewById(R.id.coinStack10_n);
        coinStackViewN11 = (ImageView) activity.findViewById(R.id.coinStack11_n);

        endScoreTable = (LinearLayout) activity.findViewById(R.id.endScoreTable);
        claimCoinsLayout = (LinearLayout) activity.findViewById(R.id.claimCoinsLayout);
        noThanksLayout = (LinearLayout) activity.findViewById(R.id.noThanksLayout);
        boostCoinsLayout = (LinearLayout) activity.findViewById(R.id.boostCoinsLayout);
        maxScoreTextView = (TextView) activity.findViewById(R.id.max_score);
        lastBestScoreTextView = (TextView) activity.findViewById(R.id.last_best_score);
        currentScoreTextView = (TextView) activity.findViewById(R.id.current_score);
        improvedScoreTextView = (TextView) activity.findViewById(R.id.improved_score);
        improvedScoreWithBonusTextView = (TextView) activity.findViewById(R.id.improved_score_with_bonus);
        text2TextView = (TextView) activity.findViewById(R.id.text_2);

        Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
        coinImageView.setTypeface(typeface);
        coinWonFeedbackView.setTypeface(typeface);

        // Each load returns an id, stored under a fixed name. All six names that the play methods
        // read are put here, so every sound is registered before any play method can look it up.
        soundPlayer = new CASoundPlayer(activity, 2);
        soundIds = new Bundle();
        soundIds.putInt("coin_sound", soundPlayer.load(R.raw.coin_sound, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("end_coins_many", soundPlayer.load(R.raw.end_coins_many, 1));
        soundIds.putInt("end_coins_single", soundPlayer.load(R.raw.end_coins_single, 1));
        soundIds.putInt("pop_sound", soundPlayer.load(R.raw.popup_sound, 1));

        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));

        // The background sound preference is read once, when the object is built, with true as the
        // default. Every play method checks this field rather than the preference, so a later
        // change to the preference is not seen here.
        isBgSoundOn = Preferences.get(context, "IS_BG_SOUND_ON", true);
    }

//To set default for Equivalent coins
    public void updateEquivalentCoins(int coins){
        if(coins > 1){
            equivalentCoins = coins;

        }
        coinImageView.setText("+"+equivalentCoins);
    }

    /**
     * Adds equivalentCoins to the text total, starts the sparkle chain, then flips and fades the
     * coin in over 300 ms and slides it off the top. Example: equivalentCoins 2 and seven calls
     * give coinsWonCountForText 14 and coinsWonCount 11.
     */
    public void ShowAwardPoint() {

        coinsWonCountForText += equivalentCoins;
        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("coinsWonCountForText in ShowAwardPoint "), coinsWonCountForText, "SangriaREwarded");

        //For Keeping the limit 11
        if (coinsWonCount > 11) {
            coinsWonCount = 11;
        }
        // Whatever the check above did, coinsWonCount always ends as the smaller of
        // coinsWonCountForText and 11. A total of 13 gives 11 stack coins, and a total of 6 gives
        // 6.
        if (coinsWonCountForText > 11) {
            coinsWonCount = 11;
        } else {
            coinsWonCount = coinsWonCountForText;
        }

        coinImageView.setVisibility(View.VISIBLE);
        showSparkleAnimation();

        // Two 300 ms property animators run together. rotationX goes from -90 to 0, so the coin
        // turns up from edge-on toward the viewer, while alpha goes from 0 to 1. The coin sound is
        // tied to the start of the pair.
        AnimatorSet set1 = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coinImageView, "rotationX", -90.0f, 0.0f);
        objectAnimator.setDuration(300);
        set1.play(objectAnimator);

        AnimatorSet set2 = new AnimatorSet();
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(coinImageView, "alpha", 0.0f, 1.0f);
        valueAnimator.setDuration(300);
        set2.play(valueAnimator);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(set1, set2);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playCoinSound();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinImageView.clearAnimation();
                coinImageView.setVisibility(View.VISIBLE);
                // Once the flip ends, a view animation moves the coin up by the full screen height
                // in pixels. It waits 700 ms and then takes awardCoinDuration ms at constant
                // speed. fillAfter keeps the coin off screen until the end listener hides it with
                // GONE.
                TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - screenHeightDp * density);
                animation1.setStartOffset(700);
                animation1.setDuration(awardCoinDuration);
                animation1.setFillAfter(true);
                animation1.setInterpolator(new LinearInterpolator());
                coinImageView.startAnimation(animation1);
                animation1.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coinImageView.clearAnimation();
                        coinImageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Shows a random feedback line at once, without the rise and growth used by the sparkle
     * methods. fadeOutMinimalFeedbackForLessons removes it later, and
     * resetCoinWonFeedBackTextForLEsson hides it at once.
     */
    public void showMinimalFeedbackForLessons() {
        Resources res = context.getResources();
        String[] coinsFeedback = res.getStringArray(R.array.coins_feedback);

        // Math.random() is always below 1, so the index runs from 0 to length - 1, and the
        // coins_feedback array must not be empty. clearAnimation stops any fade still running, so
        // the new line is not faded away at once.
        final int randomPosition = (int) (Math.random() * coinsFeedback.length + 0);
        coinWonFeedbackView.setText(coinsFeedback[randomPosition]);
        coinWonFeedbackView.setVisibility(View.VISIBLE);
        coinWonFeedbackView.clearAnimation();
    }

    public void fadeOutMinimalFeedbackForLessons() {
        // A 1000 ms fade from full to none. onAnimationStart forces visibility and alpha 1,
        // because resetAnimation leaves the view's alpha at 0. The fade's alpha is drawn on top of
        // the view's own alpha, so it would otherwise stay invisible.
        AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 1000);
        AlphaAnimation secondAnimation = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(secondAnimation);

        animationSet.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinWonFeedbackView.setVisibility(View.VISIBLE);
                coinWonFeedbackView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinWonFeedbackView.setVisibility(View.INVISIBLE);
                coinWonFeedbackView.clearAnimation();
            }
        });
        coinWonFeedbackView.startAnimation(animationSet);
    }

    /**
     * Restores the resting state that the show methods expect: no animation, invisible, and alpha
     * back to 1. This way the next show is not stuck at the alpha of 0 that resetAnimation sets.
     */
    public void resetCoinWonFeedBackTextForLEsson() {
        coinWonFeedbackView.clearAnimation();
        coinWonFeedbackView.setVisibility(View.INVISIBLE);
        coinWonFeedbackView.setAlpha(1.0f);
    }

    /**
     * After startOffset plus 300 ms, drops the first stack through startCoinStackAnimation without
     * the doubler message. If the count comes out negative, it instead hides the stack screen and
     * tells a CALesson activity that the coin animation has ended.
     */
    public void showCoinStack(long startOffset) {
        Log.d("CoinsDoubler", "Inside showCoinStack ");
        // A 1 to 1 alpha animation leaves coinStackLayout looking the same. It only serves as a
        // timer, and its end listener runs the next step.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setStartOffset(startOffset);
        animation.setDuration(300);
        animation.setFillAfter(true);

        Log.d("IOKTCNHH", "Case 121 ");
        coinStackLayout.startAnimation(animation);
        int lastHighest = activity.getLastHighestEarnedCoins();
        if (lastHighest == -1)
            lastHighest = 0;
        // The number of coins to drop is how far the text total beats the last best, capped at 11,
        // with -1 (no earlier score) counted as 0. Example: total 8 and last best 5 give 3. Total
        // 4 and last best 6 give -2, which takes the branch that hides the stack.
        int coinsWonCountTemp = Math.min(coinsWonCountForText - lastHighest, 11);

        // In lesson mode, the capped coinsWonCount is used as it is, and the last best is ignored.
        // Example: updateCoinCountForLessons(15) makes 11 coins drop whatever the earlier score
        // was.
        if (isLessonCoinsMode == 1) {
            coinsWonCountTemp = coinsWonCount;
        }
        Log.d("SangriaREwarded", "Val coinsWonCountTemp is " + coinsWonCountTemp);

        final int coinsWonCountTemp1 = coinsWonCountTemp;

        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // A count of zero still goes through startCoinStackAnimation. Only a negative
                // count skips the stack and ends the coin animation.
                if (coinsWonCountTemp1 >= 0) {
                    if (sadMonsterView != null)
                        sadMonsterView.setVisibility(View.GONE);
                    startCoinStackAnimation(coinsWonCountTemp1, false);
                } else {

                    Log.d("CoinsDoubler", "Case 1");

                    Log.d("SangriaREwarded", "GONE 1 ");
                    coinStackNewScreenLayout.setVisibility(View.GONE);
                    if (activity instanceof CALesson) {
                        ((CALesson) activity).coinsAnimationEnd();
                    }
                }
            }
        });
    }

    /**
     * Builds a share image in two stages. Glide loads rank_red_bg as a Bitmap, the rank card is
     * drawn into a second bitmap, and the two are combined and saved. If saving works, the image
     * is handed to CALinkShareUtility with a text and the file path. Exceptions in either stage
     * are caught and passed to CAUtility.printStackTrace.
     */
    public final void shareRankImage() {
        Thread t = new Thread(new Runnable() {
            public void run() {
            }
        });
        t.start();


        // The image is always written to the same path, under the app's files directory.
        final String savePath = context.getFilesDir() + "/rankTrophy/rankImages/myRank.png";
        CommonHelpers.logDebugTwoStrings("savePath is ", savePath, "SaveImageREVA");
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.rank_red_bg)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {

                            Bitmap bitmap = (Bitmap) resource;
                            Log.d("SaveImageREVA", "Isndie Glide");
                            try {
                                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                                bitmaps.add(bitmap);
                                // Draws rankLayout at its current size, so the card must already
                                // be laid out. A width or height of zero makes createBitmap throw,
                                // and the inner catch handles it.
                                Bitmap returnBitmap = Bitmap.createBitmap(rankLayout.getWidth(), rankLayout.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(returnBitmap);
                                rankLayout.draw(canvas);

                                // Cuts the top 380 px off the drawn card. Example: a card 1000 px
                                // tall keeps rows 380 to 999, which is 620 px. A card 380 px tall
                                // or less makes createBitmap throw, and the catch handles it.
                                Bitmap bitmap1 = Bitmap.createBitmap(returnBitmap, 0, 380, returnBitmap.getWidth(), returnBitmap.getHeight() - 380);
                                bitmaps.add(bitmap1);

                                // The list holds the loaded background first and the cropped card
                                // second. The width passed for the combined image is the screen
                                // width in pixels.
                                Bitmap combinedBitmap = CAUtility.combineImageIntoOne(bitmaps, (int) (screenWidthDp * density));
                                boolean saved = CAUtility.saveBitmap(combinedBitmap, savePath);

                                Log.d("SaveImageREVA", "ststs is " + saved);
                                if (saved) {
                                    // The share text is the learn_text string, a newline and a
                                    // fixed link. It is built and shared only after saveBitmap
                                    // reports success.
                                    StringBuffer shareText = new StringBuffer("");
                                    shareText.append(context.getString(R.string.learn_text));
                                    shareText.append("\n");
                                    shareText.append("https://links.example/rank");
                                    CALinkShareUtility.onShareViaWhatsappClicked(context, shareText.toString(), null, savePath);
                                }
                            } catch (Exception e) {
                                Log.d("SaveImageREVA", "CT11 ");
                                CAUtility.printStackTrace(e);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("SaveImageREVA", "VT2317");
            CAUtility.printStackTrace(e);
        }
    }

    /**
     * Only stores the delay in lastScreenDelay. Nothing is animated here.
     */
    public void setCoinStackNewScreenDelay(long startOffset) {
        lastScreenDelay = startOffset;
    }

    public long lastScreenDelay = 0;

    //New Screen
    public void showNewCoinStack(long startOffset) {

        Log.d("mcica", "Inside showNewCoinStack ");
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setStartOffset(startOffset);
        animation.setDuration(300);
        animation.setFillAfter(true);
        coinStackNewScreenLayout.setVisibility(View.VISIBLE);
        coinStackLayout.startAnimation(animation);

        int lastHighest = activity.getLastHighestEarnedCoins();
        if (lastHighest == -1)
            lastHighest = 0;
        int coinsWonCountTemp = Math.min(coinsWonCountForText - lastHighest, 11);
        if (isLessonCoinsMode == 1) {
            coinsWonCountTemp = coinsWonCount;
        }
        Log.d("mcica", "showNewStack "+coinsWonCountTemp);

        final int coinsWonCountTemp1 = coinsWonCountTemp;

        animation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (coinsWonCountTemp1 >= 0) {
                    if (sadMonsterView != null)
                        sadMonsterView.setVisibility(View.GONE);
                    startExtraCoinStackAnimation(coinsWonCountTemp1);
                } else {
                    coinStackNewScreenLayout.setVisibility(View.GONE);
                    if (activity instanceof CALesson) {
                        ((CALesson) activity).coinsAnimationEnd();
                    }
                }
            }
        });
    }

    public void showTotalCoinsWinText(long offset, boolean showPopSound) {
        Log.d("MSPNKKSH", "Inseide  ");

        // Both branches end with coinsWonTotal equal to coinsWonCountForText.
        // startExtraCoinStackAnimation copies coinsWonTotal into animatedCoinCount,
        // animateCoinStack doubles it, and the doubler bonus is recorded with it. So this method
        // has to run before those for them to see the current total.
        int lastHighest = activity.getLastHighestEarnedCoins();
        if (lastHighest == -1) {
            Log.d("IOKTCN", "Ifff1 ");
            coinsWonTotal = coinsWonCountForText;
        } else {
            CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("Ifff2 ").append(activity.getLastHighestEarnedCoins()).append(" ;  "), coinsWonCountForText, "IOKTCN");
            coinsWonTotal = coinsWonCountForText;
        }

        CommonHelpers.logDebugWithInt("Before text ", coinsWonCountForText, "IOKTCN");

        Resources res = context.getResources();
        String totalCoinsTextToDisplay = res.getString(R.string.conversation_count_coins_won);
        String coinString;
        if (isLessonCoinsMode == 0) {
            coinString = String.valueOf(coinsWonCountForText);
        } else {
            coinString = String.valueOf(coinsWonCountForText);
        }
        totalCoinsTextToDisplay = String.format(Locale.US, totalCoinsTextToDisplay, coinString);
        Log.d("MSPNKKSH", "VISISI 1 ");
        totalCoinsTextView.setVisibility(View.VISIBLE);
        // The total is written only on tall screens or in lesson mode. When there are no hardware
        // menu and back keys, the navigation bar height is subtracted first (converted by
        // CAUtility.pxToDp, then scaled back by density). Example: 1920 px at density 3 with a 48
        // dp bar gives 1920 - 144 = 1776, which is above 820.
        if (checkNavigationBar() == 0) {
            if ((screenHeightDp * density - getNavigationbarHeight() * density > 820) || isLessonCoinsMode == 1)
                totalCoinsTextView.setText(totalCoinsTextToDisplay);
        } else {
            if ((screenHeightDp * density > 820) || isLessonCoinsMode == 1)
                totalCoinsTextView.setText(totalCoinsTextToDisplay);
        }

        Log.d("MSPNKKSHSouns", "OThhher " + showPopSound + " ; " + offset);
        // The pop sound is posted with the same offset as the scale-in, so the sound and the
        // growth begin together. When showPopSound is false, the text still animates, silently.
        if (showPopSound) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPopSound();
                }
            }, offset);
        }
        // After the offset, the text grows from nothing to full size around its centre over 300 ms
        // while rising by 130 dp. fillAfter keeps it at the raised position once the animation
        // ends.
        AnimationSet animationSet1 = CommonHelpers.createAnimationSet(true, offset, 300);
        animationSet1.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet1.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0.0f, 0 - 130 * density);
        animationSet1.addAnimation(translateAnimation);
        totalCoinsTextView.startAnimation(animationSet1);
    }

    /**
     * awardCoinDuration is the length in ms of the pop coin's upward slide in ShowAwardPoint.
     * coinsWonTotal is assigned only by showTotalCoinsWinText.
     */
    public int awardCoinDuration = 300;
    public int coinsWonTotal = 0;

    /**
     * Clears both counters. isLessonCoinsMode, coinsWonTotal and equivalentCoins keep their
     * values, so a lesson that switched to lesson mode stays in it.
     */
    public void resetCoinCount() {
        coinsWonCount = 0;
        coinsWonCountForText = 0;
    }

    /**
     * For k dropped coins (k = coinsWonCount, 1 to 11), entry k - 1 times 30 ms is added to a 1200
     * ms base before the end table, texts and buttons appear. Example: k = 5 reads 37, giving 1200
     * + 1110 = 2310 ms. With k = 0 the table is skipped and the wait is 1200 ms.
     */
    public int[] coinDelayTable = {1, 20, 27, 34, 37, 40, 43, 47, 50, 52, 65};
    /**
     * 0 until updateCoinCountForLessons sets it to 1. In mode 1, the stack methods drop
     * coinsWonCount coins instead of the gain over the last best, and showTotalCoinsWinText writes
     * the total whatever the screen height. No method in this class sets it back to 0.
     */
    public int isLessonCoinsMode = 0;

    public void resetCoinCountForLessons() {
        coinsWonCount = 0;
        coinsWonCountForText = 0;
    }

    /**
     * Caps the stack count at 11 but keeps the full total for the text, then switches to lesson
     * mode. Example: 15 gives coinsWonCount 11 and coinsWonCountForText 15. A negative value is
     * stored as given in both fields.
     */
    public void updateCoinCountForLessons(int coins) {
        if (coins > 11) {
            coinsWonCount = 11;
        } else {
            coinsWonCount = coins;
        }
        CommonHelpers.logDebugWithInt("updateCoinCountForLessons ", coins, "SangriaREwarded");
        coinsWonCountForText = coins;
        isLessonCoinsMode = 1;
    }

    /**
     * Readies the first stack and the pop sparkles for reuse. It hides the eleven first-stack
     * coins, stops and hides the three sparkles, and hides the feedback text at alpha 0.
     * coinsWonCountForText and the second stack are left as they are.
     */
    public void resetAnimation() {
        coinsWonCount = 0;

        coinStackView1.setVisibility(View.INVISIBLE);
        coinStackView2.setVisibility(View.INVISIBLE);
        coinStackView3.setVisibility(View.INVISIBLE);
        coinStackView4.setVisibility(View.INVISIBLE);
        coinStackView5.setVisibility(View.INVISIBLE);
        coinStackView6.setVisibility(View.INVISIBLE);
        coinStackView7.setVisibility(View.INVISIBLE);
        coinStackView8.setVisibility(View.INVISIBLE);
        coinStackView9.setVisibility(View.INVISIBLE);
        coinStackView10.setVisibility(View.INVISIBLE);
        coinStackView11.setVisibility(View.INVISIBLE);
        sparkleView1.clearAnimation();
        sparkleView2.clearAnimation();
        sparkleView3.clearAnimation();

        sparkleView1.setVisibility(View.INVISIBLE);
        sparkleView2.setVisibility(View.INVISIBLE);
        sparkleView3.setVisibility(View.INVISIBLE);
        coinWonFeedbackView.setAlpha(0.0f);
        coinWonFeedbackView.setVisibility(View.INVISIBLE);
        sadMonsterView.setVisibility(View.GONE);
    }

    /**
     * Copied from the IS_BG_SOUND_ON preference by the constructor. When it is false, every play
     * method below does nothing.
     */
    public boolean isBgSoundOn = true;

    public void playTapSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("tap_low"));
        }
    }
    public void playPopSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("pop_sound"));

        }
    }

    public void playCoinSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("coin_sound"));
        }
    }

    public void playTransitionSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("slide_transition"));
        }
    }

    public void playSingleCoinEndSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("end_coins_single"));
        }
    }

    public void playManyCoinEndSound() {
        if (isBgSoundOn) {
            soundPlayer.play(soundIds.getInt("end_coins_many"));
        }
    }

    public void onDestroy() {
        if(soundPlayer!=null) {
            soundPlayer.release();
        }
    }

    /*
This method moves the top coins view off the screen and then hides it.
*/
    public void topCoinIVAnimate() {
        // Over 1000 ms at constant speed, the view keeps its full width but is drawn at half
        // height from its top edge. It moves right by one screen width and down by one screen
        // height, in pixels. The end listener then hides it with GONE.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0.5f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setStartOffset(0);
        scaleAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, screenWidthDp * density, density * 0f * screenWidthDp, screenHeightDp * density);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setStartOffset(0);
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(translateAnimation);
        topCoinView.startAnimation(animationSet);
        animationSet.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topCoinView.clearAnimation();
                topCoinView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Sends the coins of the stacks to the top bar. When the bar is not yet showing, the first
     * call slides it in and, inside a CALesson, makes sure rank data exists. 300 ms later every
     * coin of the first stack, and of the second when isDoubler is set, is posted to
     * animateSingleCoin with its own delay and animId.
     */
    public final void animateCoinsToTop(final boolean isDoubled, final int earnedCoins, final int totalCoins, final boolean showBroadCast) {

        Log.d("RANKRANKTR", "Inside animateCoinsToTop");
        // Guarded by the top bar's visibility, so later calls neither slide it in again nor start
        // another rank lookup.
        if (topCoinView.getVisibility() != View.VISIBLE) {

            if(activity instanceof CALesson) {
                rankInfo = ((CALesson) activity).getRankInfo();
                // Without rank data, the user's total coins are read on the calling thread and
                // handed to a RankAnimationRunnable on a new thread. The total is the first
                // element of getUserEarning for this user and fromLanguageId. When rank data is
                // already present, nothing more is fetched.
                if (rankInfo == null || rankInfo.length() == 0) {
                    Log.d("RANKRANKTR", "val resOpj is  null ");
                    final int userCoins = new DatabaseInterface(context).getUserEarning(UserEarning.getUserId(context), Defaults.getInstance(context).fromLanguageId,0)[0];
                    Log.d("RANKRANKTR", "Inside computeRank "+userCoins);
                    new Thread(new RankAnimationRunnable(this, userCoins)).start();
                } else {
                    Log.d("RANKRANKTR", "val resOpj is " + rankInfo);
                }
            }

            Animation translateAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.top_in_200ms);
            topCoinView.setVisibility(View.VISIBLE);
            topCoinView.startAnimation(translateAnimation);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Views are taken in reverse order. i = 1 moves coinStackView11 after 50 ms and i
                // = 11 moves coinStackView1 after 550 ms, 50 ms apart, with animId equal to i.
                for (int i = 1; i <= 11; i++) {
                    if (i == 1) {
                        animateSingleCoin(coinStackView11, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 2) {
                        animateSingleCoin(coinStackView10, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }

                    if (i == 3) {
                        animateSingleCoin(coinStackView9, i * 50,isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 4) {
                        animateSingleCoin(coinStackView8, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }

                    if (i == 5) {
                        animateSingleCoin(coinStackView7, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 6) {
                        animateSingleCoin(coinStackView6, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 7) {
                        animateSingleCoin(coinStackView5, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 8) {
                        animateSingleCoin(coinStackView4, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 9) {
                        animateSingleCoin(coinStackView3, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 10) {
                        animateSingleCoin(coinStackView2, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                    if (i == 11) {
                        animateSingleCoin(coinStackView1, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i);
                    }
                }
                // isDoubler is read when this runnable runs, 300 ms after the call, not when
                // animateCoinsToTop is entered. The second stack uses the same 50 to 550 ms delays
                // as the first, so both stacks leave side by side. Its coins get animIds 12 to 22.
                if(isDoubler) {
                    for (int i = 1; i <= 11; i++) {
                        if (i == 1) {
                            animateSingleCoin(coinStackViewN11, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 2) {
                            animateSingleCoin(coinStackViewN10, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }

                        if (i == 3) {
                            animateSingleCoin(coinStackViewN9, i * 50,isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 4) {
                            animateSingleCoin(coinStackViewN8, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }

                        if (i == 5) {
                            animateSingleCoin(coinStackViewN7, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 6) {
                            animateSingleCoin(coinStackViewN6, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 7) {
                            animateSingleCoin(coinStackViewN5, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 8) {
                            animateSingleCoin(coinStackViewN4, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 9) {
                            animateSingleCoin(coinStackViewN3, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 10) {
                            animateSingleCoin(coinStackViewN2, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                        if (i == 11) {
                            animateSingleCoin(coinStackViewN1, i * 50, isDoubled, earnedCoins, totalCoins, showBroadCast,i+11);
                        }
                    }
                }
            }
        }, 300);
    }

    /**
     * Only schedules a CoinsFlyAnimationRunnable after delay ms. It passes along this object, the
     * view, animId, delay, the totals and the flags unchanged. The Handler is built without a
     * Looper argument, so it posts to the calling thread's looper.
     */
    public final void animateSingleCoin(final View view, int delay, final boolean isDoubled, final int earnedCoins, final int totalCoins, final boolean showBroadCast, final int animId) {
        Log.d("WUTCD", "animateSingleCoinToTop " + delay);

        new Handler().postDelayed(new CoinsFlyAnimationRunnable(this, view, animId, delay, totalCoins, showBroadCast, isDoubled, earnedCoins), delay);
    }

    /**
     * Handles the outcome of the doubler. If doubled, coins becomes the new lesson total, the
     * stack drops again with the doubler message, and the bonus is stored as
     * LEARN_LESSON_DOUBLER_BONUS with coinEarned, coinsWonTotal and the current time. If not, a
     * doubler screen broadcasts "com.lesson.coins.doubled" with scoreBonus set to coinsWonTotal,
     * and FadeOutRunnable runs 2 s later either way.
     */
    public final void handleDoublerResult(boolean isDoubled, int coinEarned, int coins) {
        CommonHelpers.logBuilderWithInt(new StringBuilder().append("reepat ").append(isDoubled).append("  ; "), extraCoinsBonus, "PPFWC");
        if (isDoubled) {
            Log.d("NNNSSATEM", "called 1 updateCoinCountForLessons " + coins);
            updateCoinCountForLessons(coins);
            showCoinStack(0, true);
            DatabaseInterface db = new DatabaseInterface(context);
            // The timestamp uses the "yyyy-MM-dd HH:mm:ss" pattern with Locale.US, so the digits
            // and the layout do not change with the device locale. showExtraCoinStack formats its
            // timestamp the same way.
            String currDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
            db.updateUserCoins(UserEarning.getUserId(context), UserEarning.EarnedVia.LEARN_LESSON_DOUBLER_BONUS, coinEarned, coinsWonTotal, currDateStr);
        } else {
            Log.d("SarkleNNS", "Clearing 1");
            Log.d("SarkleNNS", "Clearning 2 ");
            if (isDoubler) {
                Intent intent = new Intent("com.lesson.coins.doubled");
                intent.putExtra("scoreBonus", coinsWonTotal);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            new Handler().postDelayed(new FadeOutRunnable(this), 2000);
        }
    }

    /**
     * improvedScoreWithBonus is the gain plus bonus shown by showEndScoreTable. lastHighestEarned
     * caches the activity's last best, where -1 means there is no earlier score.
     */
    public int improvedScoreWithBonus = 0;
    public int lastHighestEarned;

    /**
     * Fills in and shows the end score table: maximum, current, last best and improvement. It also
     * picks a message by comparing against the last best and works out the gain plus bonus. The
     * table then scales in on the same coinDelayTable timing as the end texts.
     */
    public void showEndScoreTable() {

        lastHighestEarned = activity.getLastHighestEarnedCoins();
        int earnedCoins = activity.getEarnedCoins();
        System.out.println("morgann earnedCoins: " + earnedCoins);
        int failedToEarnedCoins = activity.getFailedToEarnedCoins();
        System.out.println("morgann failedToEarnCoins: " + failedToEarnedCoins);

        // The maximum is every coin offered, earned plus missed. Example: 7 earned and 3 missed
        // give "10 coins", while a value of exactly 1 gets the singular "coin".
        int maxPossibleScore = earnedCoins + failedToEarnedCoins;

        maxScoreTextView.setText(maxPossibleScore + (maxPossibleScore == 1 ? " coin" : " coins"));
        String earnedScoreString = earnedCoins + (earnedCoins == 1 ? " coin" : " coins");
        currentScoreTextView.setText(earnedScoreString);

        String lastBestScoreString = "0 coins";
        String improvedScoreString = "0 coins";
        String text2String = "";


        // The branches are checked in this order: a score below the last best, then no earlier
        // score (-1), then a tie, and anything left is an improvement.
        if (earnedCoins < lastHighestEarned) {
            lastBestScoreString = activity.getString(R.string.coins_last_best_prefix) + lastHighestEarned + (lastHighestEarned == 1 ? " coin" : " coins");

            final String toastScoredLowerFormat = activity.getString(R.string.coins_toast_scored_lower); // <last best score>
            final String toastScoredLowerString = String.format(Locale.US, toastScoredLowerFormat, lastHighestEarned);

            text2String = activity.getString(R.string.coins_scored_lower);

        } else if (lastHighestEarned == -1) {
            // No earlier best score: the message depends on the percentage of coins earned
            lastBestScoreString = activity.getString(R.string.coins_last_best_none);
            int scoredCoins;
            // With nothing offered, the percent would divide by zero, so it is worked out as 0 out
            // of 1, which gives 0%.
            if (maxPossibleScore == 0) {
                scoredCoins = 0;
                failedToEarnedCoins = 1;
            } else {
                scoredCoins = earnedCoins;
            }
            // The integer percent of earned over offered picks the message: below 30, 30 to 89, or
            // 90 and above. Example: 7 of 10 gives 70 and the 30 to 89 text. 9 of 10 gives 90 and
            // the top text.
            int scorePercent = scoredCoins * 100 / (failedToEarnedCoins + scoredCoins);
            String firstScoreFormat;
            if (scorePercent < 30) {
                firstScoreFormat = activity.getString(R.string.coins_first_score_0_to_29);
            } else if (scorePercent < 90) {
                firstScoreFormat = activity.getString(R.string.coins_first_score_30_to_89);
            } else {
                firstScoreFormat = activity.getString(R.string.coins_game_first_score_90_to_100);
            }
            text2String = String.format(Locale.US, firstScoreFormat, earnedCoins);
            // With no earlier score, the whole earned amount is shown as the improvement.
            improvedScoreString = earnedScoreString;
            earnedCoins = scoredCoins;
        } else if (earnedCoins == lastHighestEarned) {
            lastBestScoreString = activity.getString(R.string.coins_last_best_prefix) + lastHighestEarned + (lastHighestEarned == 1 ? " coin" : " coins");  // <last best>

            final String toastScoredEqualFormat = activity.getString(R.string.coins_toast_scored_equal); // <last best score>
            final String toastScoredEqualString = String.format(Locale.US, toastScoredEqualFormat, lastHighestEarned);

            // A tie at the maximum possible score gets its own message, separate from a tie below
            // the maximum.
            if (earnedCoins == maxPossibleScore) {
                text2String = activity.getString(R.string.coins_game_scored_equal_max);
            } else {
                text2String = activity.getString(R.string.coins_scored_equal);
            }
        } else {
            // Example: 9 earned against a last best of 6 gives an improvement of 3. It is shown as
            // "3 coins" and passed to the coins_scored_higher format.
            final int improvedScore = earnedCoins - lastHighestEarned;
            lastBestScoreString = activity.getString(R.string.coins_last_best_prefix) + lastHighestEarned + (lastHighestEarned == 1 ? " coin" : " coins");  // <last best>
            improvedScoreString = improvedScore + (improvedScore == 1 ? " coin" : " coins"); // <improved score>

            final String toastScoredHigherFormat = activity.getString(R.string.coins_toast_scored_higher); // <improved score> , <last best>, <current score>
            final String toastScoredHigherString = String.format(Locale.US, toastScoredHigherFormat, improvedScore, lastHighestEarned, earnedCoins);

            final String textToShowFormat = activity.getString(R.string.coins_scored_higher); // <improved score>
            final String textToShow = String.format(Locale.US, textToShowFormat, improvedScore);

            text2String = textToShow;
        }

        improvedScoreTextView.setText(improvedScoreString);
        lastBestScoreTextView.setText(lastBestScoreString);


        improvedScoreWithBonus = activity.getBonusCoins();

        // The gain over the last best, plus the activity's bonus coins. Example: earned 9, last
        // best 6 and bonus 2 give 9 - 6 + 2 = 5. Earned 4 against 6 gives 4 - 4 + 2 = 2. With no
        // last best (-1) it gives 9 + 2 = 11.
        improvedScoreWithBonus = earnedCoins - (lastHighestEarned == -1 ? 0 : Math.min(lastHighestEarned, earnedCoins)) + improvedScoreWithBonus;


        improvedScoreWithBonusTextView.setText(String.valueOf(improvedScoreWithBonus) + " Coins");

        // The chosen message is shown only when isBroadcastActivity is set. Otherwise the line is
        // cleared, so text from an earlier round does not remain.
        if (isBroadcastActivity) {

            text2TextView.setText(text2String);
        } else {
            text2TextView.setText("");
        }

        // The delay before the table scales in is the 1200 ms base plus the coinDelayTable share
        // for the coins that dropped. Example: 2 coins give 1200 + 600 = 1800 ms.
        int startTime = 1200;
        if (coinsWonCount > 0) {
            startTime += (coinDelayTable[coinsWonCount - 1] * 30);
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(startTime);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        // OvershootInterpolator makes the table grow a little past full size before it settles.
        // The transition sound plays once it has settled.
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playTransitionSound();
                if (proTaskBannerShown) {
                }
            }
        });

        endScoreTable.setVisibility(View.VISIBLE);
        endScoreTable.startAnimation(scaleAnimation);
    }

    public boolean proTaskBannerShown = false;

    public void showProTaskBanner(String title, String description, final int coins) {

        proTaskBannerShown = true;
    }

    /**
     * Scales endLayout in 2 s after the score table, but only when coins dropped. With
     * coinsWonCount 0 the 2000 ms is not added, so it appears at 1200 ms together with the table.
     * Example: 1 coin gives 1200 + 30 + 2000 = 3230 ms.
     */
    public void showCallToActionBanner(RelativeLayout endLayout) {
        int startTime = 1200;
        if (coinsWonCount > 0) {
            startTime += (coinDelayTable[coinsWonCount - 1] * 30) + 2000;
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(startTime);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        endLayout.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playTransitionSound();
            }
        });
    }

    /**
     * Scales the text in at the same moment as the score table. It is made visible at once and
     * plays the transition sound when it lands.
     */
    public void showEndPopUpText(TextView textView) {
        int startTime = 1200;
        if (coinsWonCount > 0) {
            startTime += (coinDelayTable[coinsWonCount - 1] * 30);
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(startTime);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        textView.startAnimation(scaleAnimation);
        textView.setVisibility(View.VISIBLE);

        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playTransitionSound();
            }
        });
    }

    /**
     * Scales the button in over 200 ms, 500 ms after the score table starts. It becomes visible
     * only when the scale begins and is enabled when it ends. Example: 3 coins give 1200 + 810 +
     * 500 = 2510 ms.
     */
    public void showEndPopUpBackToHomeWorkButton(final Button button) {
        int startTime = 1200;
        if (coinsWonCount > 0) {
            startTime += (coinDelayTable[coinsWonCount - 1] * 30);
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        startTime += 500;
        scaleAnimation.setStartOffset(startTime);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        button.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("BackToHomeWork", "Viisble");
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound();
                button.clearAnimation();
                // The blink starts only if any coins were won. With a zero total the button stays
                // still, and the play-again button blinks instead.
                if (coinsWonCountForText > 0) {
                    animateContinueButton(CoinsAnimationLesson.this, button);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Uses the same timing and behaviour as the back-to-homework button. It appears 500 ms after
     * the table, is enabled when it lands, and blinks only after a non-zero total.
     */
    public void showEndPopUpNextChallengeButton(final Button button) {
        int startTime = 1200;
        if (coinsWonCount > 0) {
            startTime += (coinDelayTable[coinsWonCount - 1] * 30);
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        startTime += 500;
        scaleAnimation.setStartOffset(startTime);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        button.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound();
                button.clearAnimation();
                if (coinsWonCountForText > 0) {
                    animateContinueButton(CoinsAnimationLesson.this, button);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Appears 700 ms after the table, 200 ms after the other end buttons. It blinks through
     * animateReplayButton only when no coins were won, the opposite case to the continue buttons.
     */
    public void showEndPopUpPlayAgainButton(final Button button) {
        int startTime = 1200;
        if (coinsWonCount > 0) {
            startTime += (coinDelayTable[coinsWonCount - 1] * 30);
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        startTime += 700;
        scaleAnimation.setStartOffset(startTime);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        button.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setEnabled(true);
                playTransitionSound();
                button.clearAnimation();
                if (coinsWonCountForText == 0) {
                    animateReplayButton(CoinsAnimationLesson.this, button);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Starts empty. animateCoinsToTop fills it from a CALesson's getRankInfo, and showRank shows
     * the popup only when it holds at least one key.
     */
    public JSONObject rankInfo = new JSONObject();

    /**
     * Shows the rank popup from rankInfo. Without rank data, it lets a CALesson go on with
     * updateMemoryMapAnimation instead. The card text comes from rankVal, rankType and the stored
     * user preferences. The trophy then drops in, and CoinsAnimationListener is attached to the
     * drop-in set.
     */
    public final void showRank() {

        Log.d("RANKANIMATAOIN", CommonHelpers.createStringBuilder("Inside setRank ").append(rankInfo).toString());

        if (rankInfo != null && rankInfo.length() > 0) {

            rankRootLayout.setVisibility(View.VISIBLE);
            String firstName = Preferences.get(context, "USER_FIRSTNAME", "");
            // A missing first name reads as an empty string and a missing city as "NA".
            String cityName = Preferences.get(context, "LOCATION_CITY_SERVER", "NA");

            CAUtility.setRankUserImage(context, density, avatarCircleView);

            String rankVal = rankInfo.optString("rankVal");
            // rankType defaults to "global", which fills no location line. Only "organisation" and
            // "city" fill it.
            String rankType = rankInfo.optString("rankType", "global");
            rankTextView.setText("Rank " + rankVal);

            // The regex splits on spaces and on double quotes. If the first piece is a single
            // character and another piece follows, the second piece is used, so "A Bcd" shows
            // "Bcd". An empty name stays empty.
            String[] nameStringSplit = String.valueOf(firstName).split("[\" \"]");
            if (nameStringSplit.length > 0) {
                firstName = nameStringSplit[0];
                if (firstName.length() < 2 && nameStringSplit.length > 1) {
                    firstName = nameStringSplit[1];
                }
            }

            // Names longer than 10 characters get a smaller text size of 10 dip so that they fit
            // on the card.
            if (firstName.length() > 10) {
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
            nameTextView.setText(firstName);

            if (rankType.equals("organisation")) {
                String orgName = Preferences.get(context, "USER_ORGANIZATION_SHORT_NAME", "NA");
                if (!TextUtils.isEmpty(orgName) && !orgName.equals("NA")) {
                    // A long organisation name is cut to its first word. If that is still longer
                    // than 10 characters, the text shrinks instead. Example: "Abcdefghijkl Mn"
                    // becomes "Abcdefghijkl", which has 12 characters and is shown at 10 dip.
                    if(orgName.length()>10){
                        String[] orgStringSplit = orgName.split("[\" \"]");
                        if(orgStringSplit.length>0){
                            orgName = orgStringSplit[0];
                        }
                    }
                    if (orgName.length() > 10) {
                        locationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    }
                    locationTextView.setText(orgName);
                }
            } else if (rankType.equals("city")) {
                if (!TextUtils.isEmpty(cityName)) {
                    if (cityName.length() > 10) {
                        locationTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    }
                    locationTextView.setText(cityName + " City");
                }
            }

            Log.d("AnimationDeb", "Insdie func");
            final int duration = 400;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(450);
            OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.0f);
            animationSet.setInterpolator(overshootInterpolator);

            // The trophy starts half a screen width to the left and 4000 px above its place, and
            // lands in 400 ms. The move sits in a 450 ms set with an overshooting interpolator, so
            // it goes slightly past before settling.
            TranslateAnimation animation = new TranslateAnimation(-screenWidthDp * density/2, 0, -4000, 0);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);

            RotateAnimation rotateAnimation = new RotateAnimation(0f, 2, RotateAnimation.RELATIVE_TO_SELF,
                    .4f, RotateAnimation.RELATIVE_TO_SELF, .55f);
            rotateAnimation.setDuration(50);
            rotateAnimation.setStartOffset(250);
            rotateAnimation.setRepeatCount(1);
            rotateAnimation.setRepeatMode(Animation.REVERSE);

            rankTrophyParentLayout.startAnimation(rotateAnimation);

            animationSet.setAnimationListener(new CoinsAnimationListener(this));

            rankTrophyParentLayout.setVisibility(View.VISIBLE);
            rankTrophyParentLayout.startAnimation(animationSet);
        } else {
            if (activity instanceof CALesson) {
                ((CALesson) activity).updateMemoryMapAnimation();
            }
        }
    }


    /**
     * Lesson version of the pop sparkle. After 250 ms the first sparkle appears, a random feedback
     * line rises 75 dp while growing to 1.7 times its size, and the sparkle bursts in 90 ms.
     * showSparkle2ForLesson and showSparkle3ForLesson then take over.
     */
    public void showSparkleAnimationForLesson() {
        sparkleLayout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(250);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleView1.startAnimation(animation);
        sparkleView1.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                sparkleView1.clearAnimation();
                Resources res1 = context.getResources();
                String[] coinsFeedback = res1.getStringArray(R.array.coins_feedback);
                // The index runs from 0 to length - 1, as in showMinimalFeedbackForLessons, so
                // coins_feedback must not be empty.
                final int randomPosition = (int) (Math.random() * coinsFeedback.length + 0);
                coinWonFeedbackView.setText(coinsFeedback[randomPosition]);
                coinWonFeedbackView.clearAnimation();
                AnimationSet animationSet1 = new AnimationSet(true);
                animationSet1.setStartOffset(0);
                animationSet1.setDuration(500);
                animationSet1.setFillAfter(true);
                // 500 ms of rising and growing, followed by a 100 ms fade. The end of the fade
                // resets visibility and alpha, so the next pop starts from a clean state.
                animationSet1.addAnimation(new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - density * 75.0f));
                animationSet1.addAnimation(new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                coinWonFeedbackView.startAnimation(animationSet1);
                coinWonFeedbackView.setVisibility(View.VISIBLE);

                animationSet1.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AlphaAnimation alphaAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0);
                        alphaAnimation.setDuration(100);
                        alphaAnimation.setFillAfter(true);
                        coinWonFeedbackView.startAnimation(alphaAnimation);
                        alphaAnimation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coinWonFeedbackView.clearAnimation();
                                coinWonFeedbackView.setVisibility(View.INVISIBLE);
                                coinWonFeedbackView.setAlpha(1.0f);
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

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setStartOffset(0);
                animationSet.setDuration(90);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                // The sparkle's burst: in 90 ms it grows to 1.5 times its size, turns 30 degrees
                // about its centre in pixels, and fades out. Its end hides it and starts the
                // second sparkle with no offset.
                animationSet.addAnimation(new RotateAnimation(0.0f, 30.0f, sparkleView1.getWidth() / 2, sparkleView1.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleView1.startAnimation(animationSet);
                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleView1.setVisibility(View.GONE);
                        sparkleView1.clearAnimation();
                        showSparkle2ForLesson(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * After the offset, the second sparkle blinks on in 10 ms, then bursts in 90 ms while turning
     * from 15 to 45 degrees. It then hands over to showSparkle3ForLesson.
     */
    public void showSparkle2ForLesson(long offset) {
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, offset);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleView2.startAnimation(animation);
        sparkleView2.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 90);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(15.0f, 45.0f, sparkleView2.getWidth() / 2, sparkleView2.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleView2.startAnimation(animationSet);

                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleView2.clearAnimation();
                        sparkleView2.setVisibility(View.GONE);
                        showSparkle3ForLesson(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * The last sparkle of the lesson chain uses the same 90 ms burst, turning from -15 to 15
     * degrees. After it, the sparkle is hidden and nothing more is started.
     */
    public void showSparkle3ForLesson(long offset) {
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, offset);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleView3.startAnimation(animation);
        sparkleView3.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 90);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(-15.0f, 15.0f, sparkleView3.getWidth() / 2, sparkleView3.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleView3.startAnimation(animationSet);

                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleView3.clearAnimation();
                        sparkleView3.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * Runs the same sequence as showSparkleAnimationForLesson but starts after 300 ms. It
     * continues into the lesson versions of the second and third sparkles.
     */
    public void showSparkleAnimation() {
        sparkleLayout.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(300);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleView1.startAnimation(animation);
        sparkleView1.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                sparkleView1.clearAnimation();

                Resources res1 = context.getResources();
                String[] coinsFeedback = res1.getStringArray(R.array.coins_feedback);
                final int randomPosition = (int) (Math.random() * coinsFeedback.length + 0);
                coinWonFeedbackView.setText(coinsFeedback[randomPosition]);
                coinWonFeedbackView.clearAnimation();

                AnimationSet animationSet1 = new AnimationSet(true);
                animationSet1.setStartOffset(0);
                animationSet1.setDuration(500);
                animationSet1.setFillAfter(true);
                animationSet1.addAnimation(new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f - density * 75.0f));
                animationSet1.addAnimation(new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                coinWonFeedbackView.startAnimation(animationSet1);
                coinWonFeedbackView.setVisibility(View.VISIBLE);
                animationSet1.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AlphaAnimation alphaAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f, 0.0f, 0);
                        alphaAnimation.setDuration(100);
                        alphaAnimation.setFillAfter(true);
                        coinWonFeedbackView.startAnimation(alphaAnimation);
                        alphaAnimation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coinWonFeedbackView.clearAnimation();
                                coinWonFeedbackView.setVisibility(View.INVISIBLE);
                                coinWonFeedbackView.setAlpha(1.0f);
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

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setStartOffset(0);
                animationSet.setDuration(90);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(0.0f, 30.0f, sparkleView1.getWidth() / 2, sparkleView1.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleView1.startAnimation(animationSet);
                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleView1.setVisibility(View.GONE);
                        sparkleView1.clearAnimation();
                        showSparkle2ForLesson(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * A slower version of the second sparkle. Its burst lasts 200 ms instead of 90, and
     * showSparkle3 follows it.
     */
    public void showSparkle2(long offset) {
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, offset);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleView2.startAnimation(animation);
        sparkleView2.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 200);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(15.0f, 45.0f, sparkleView2.getWidth() / 2, sparkleView2.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleView2.startAnimation(animationSet);

                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleView2.clearAnimation();
                        sparkleView2.setVisibility(View.GONE);
                        showSparkle3(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * A slower third sparkle with a 200 ms burst. The chain ends here.
     */
    public void showSparkle3(long offset) {
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, offset);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleView3.startAnimation(animation);
        sparkleView3.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 200);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(-15.0f, 15.0f, sparkleView3.getWidth() / 2, sparkleView3.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleView3.startAnimation(animationSet);

                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleView3.clearAnimation();
                        sparkleView3.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /*
    This method is used to show sparkles from left to right.
     */

    public void showSparkleInStackAnimation() {
        // The sparkles over the stack loop 1, 2, 3, 1 and so on. Each step checks sparkleDisabled
        // first, so setting it stops the loop at the next step. The first sparkle waits 1000 ms
        // before each round.
        if (sparkleDisabled) {
            return;
        }
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, 1000);
        animation.setDuration(10);
        animation.setFillAfter(true);

        sparkleInStackView1.startAnimation(animation);
        sparkleInStackView1.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new  CAAnimationListener() {


            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 200);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(0.0f, 30.0f, sparkleInStackView1.getWidth() / 2, sparkleInStackView1.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleInStackView1.startAnimation(animationSet);
                animationSet.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleInStackView1.clearAnimation();
                        sparkleInStackView1.setScaleX(1.0f);
                        sparkleInStackView1.setScaleY(1.0f);
                        sparkleInStackView1.setVisibility(View.GONE);
                        showSparkleInStack2(0);
                    }
                });
            }
        });
    }

    public void showSparkleInStack2(long offset) {
        if (sparkleDisabled) {
            return;
        }
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, offset);
        animation.setDuration(10);
        animation.setFillAfter(true);

        animation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = CommonHelpers.createAnimationSet(true, 0, 200);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(15.0f, 45.0f, sparkleInStackView2.getWidth() / 2, sparkleInStackView2.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleInStackView2.startAnimation(animationSet);

                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleInStackView2.clearAnimation();
                        sparkleInStackView2.setScaleX(1.0f);
                        sparkleInStackView2.setScaleY(1.0f);
                        sparkleInStackView2.setVisibility(View.GONE);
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
        // The second sparkle shows only once at least 2 coins were won. Otherwise the loop goes
        // straight to the third.
        if (coinsWonCountForText >= 2) {
            sparkleInStackView2.setVisibility(View.VISIBLE);
            sparkleInStackView2.startAnimation(animation);
        } else {
            sparkleInStackView2.setVisibility(View.INVISIBLE);
            showSparkleInStack3(0);
        }
    }

    public void showSparkleInStack3(long offset) {
        if (sparkleDisabled) {
            return;
        }
        AlphaAnimation animation = CommonHelpers.createOffsetFadeAnimation(0.0f, 1.0f, offset);
        animation.setDuration(10);
        animation.setFillAfter(true);

        animation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                sparkleInStackView3.clearAnimation();

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setStartOffset(0);
                animationSet.setDuration(200);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                animationSet.addAnimation(new RotateAnimation(-15.0f, 15.0f, sparkleInStackView3.getWidth() / 2, sparkleInStackView3.getHeight() / 2));
                animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
                sparkleInStackView3.startAnimation(animationSet);

                animationSet.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sparkleInStackView3.clearAnimation();
                        sparkleInStackView3.setScaleX(1.0f);
                        sparkleInStackView3.setScaleY(1.0f);
                        sparkleInStackView3.setVisibility(View.GONE);
                        Log.d("SarkleNNS", "Called 3");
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
        // The third sparkle needs at least 3 coins. Otherwise the loop returns to the first, so
        // with 1 coin only sparkleInStackView1 keeps sparkling.
        if (coinsWonCountForText >= 3) {
            sparkleInStackView3.setVisibility(View.VISIBLE);
            sparkleInStackView3.startAnimation(animation);
        } else {
            sparkleInStackView3.clearAnimation();
            sparkleInStackView3.setVisibility(View.GONE);
            Log.d("SarkleNNS", "Called 5");
            showSparkleInStackAnimation();
        }
    }


    /**
     * Plays the tap sound and slides the no-thanks option in with the left_in animation.
     */
    public final void animateClaimLayout() {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        playTapSound();

        noThanksLayout.setVisibility(View.VISIBLE);
        noThanksLayout.startAnimation(animation);
    }

    /**
     * A static route to scheduleDelayedFinish. keyLoseAnimation calls it once the lost key has
     * fallen off the screen.
     */
    public static void finishFromLesson(CoinsAnimationLesson lesson) {
        lesson.scheduleDelayedFinish();
    }

    /**
     * Set by showExtraCoinStack. animateCoinsToTop reads it when its coins start moving, and
     * handleDoublerResult reads it to decide whether to broadcast.
     */
    public boolean isDoubler = false;

    /**
     * Fades the rank overlay out once, hides it with GONE, and then lets a CALesson go on with
     * updateMemoryMapAnimation. isHidden is set before the fade starts, so a second tap during the
     * fade returns at once.
     */
    public final void hideRankPopup() {
        CommonHelpers.logBuilderWithBoolean(CommonHelpers.createStringBuilder("isHidden "), isHidden, "KeysFLOWAck");
        if (isHidden) {
            return;
        } else {
            isHidden = true;
        }

        rankRootLayout.clearAnimation();
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                rankRootLayout.clearAnimation();
                rankRootLayout.setVisibility(View.GONE);
                if (activity instanceof CALesson) {
                    ((CALesson) activity).updateMemoryMapAnimation();
                }
            }
        });
        rankRootLayout.startAnimation(animation);
    }

    /**
     * Returns 1 only when the device reports both a permanent menu key and a hardware back key,
     * which the total text treats as having no on-screen navigation bar. Returns 0 otherwise.
     */
    public int checkNavigationBar() {
        boolean haveMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean haveBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (haveMenuKey && haveBackKey) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension and returns it through
     * CAUtility.pxToDp. If that resource is missing, getIdentifier gives 0, getDimensionPixelSize
     * throws NotFoundException, and the method returns 0.
     */
    public int getNavigationbarHeight() {
        try {
            Resources res = activity.getResources();
            int height = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
            return CAUtility.pxToDp(height, context);
        } catch (Resources.NotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            return 0;
        }
    }

    /**
     * sparkleDisabled stops the sparkle loop over the stack. isBroadcastActivity decides whether
     * the end table shows its message line.
     */
    public boolean sparkleDisabled = false;
    public boolean isBroadcastActivity = false;

    /**
     * Drops the first stack, with the doubler message first when showDoubler is set. In that case
     * the pop sound plays at 100 ms, the message scales in while falling from 200 dp above, and
     * ShowCoinStackRunnable is posted after 200 ms with a 1500 ms coin delay. Otherwise the
     * message is hidden and the runnable is posted with 0 and 0.
     */
    public void startCoinStackAnimation(int coinsWonCountTemp, boolean showDoubler) {
        Log.d("MSPNKKSHSouns", CommonHelpers.buildStringIntStringBuilder("startCoinStackAnimation ", coinsWonCountTemp, " ; ").append(coinsWonCount).append(" ; ").append(showDoubler).toString());
        int postDelay = 0;
        int showCoinDelay = 0;

        if (showDoubler) {
            Log.d("CAIAP", "CALLELD ");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPopSound();
                }
            }, 100);
            doubleMessageTextView.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setStartOffset(0);
            animationSet.setDuration(300);
            animationSet.setFillAfter(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationSet.addAnimation(scaleAnimation);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0.0f - 200 * density, 0);
            animationSet.addAnimation(translateAnimation);
            doubleMessageTextView.startAnimation(animationSet);
            postDelay = 200;
            showCoinDelay = 1500;
        } else {
            doubleMessageTextView.setVisibility(View.GONE);
        }

        new Handler().postDelayed(new ShowCoinStackRunnable(this, showDoubler, coinsWonCountTemp, showCoinDelay), postDelay);
    }

    /**
     * The running total shown while the doubled stack lands. startExtraCoinStackAnimation seeds it
     * with coinsWonTotal, and animateCoinStack raises it toward 2 * coinsWonTotal.
     */
    public int animatedCoinCount = 0;

    /**
     * Slides the badge in from 500 px to the left in 400 ms, then rocks it 10 degrees about its
     * bottom centre and back, using one reverse repeat of 50 ms. It then starts the star.
     */
    public final void animateRankBanner() {

        Log.d("AnimationDeb", "Insdie func");
        TranslateAnimation animation = new TranslateAnimation(-500, 0, 0, 0);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("AnimationDeb", "Start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("AnimationDeb", "StarENDDt");

                RotateAnimation rotateAnimation = new RotateAnimation(0f, 10, RotateAnimation.RELATIVE_TO_SELF,
                        .5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                rotateAnimation.setDuration(50);
                rotateAnimation.setRepeatCount(1);
                rotateAnimation.setRepeatMode(Animation.REVERSE);

                rankBardgeLayout.startAnimation(rotateAnimation);

                animateRankStar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rankBardgeLayout.setVisibility(View.VISIBLE);
        rankBardgeLayout.startAnimation(animation);
    }


    /**
     * Entry point for the extra coin screen. It stores the earned, total and pre-lesson coin
     * figures and shows the coins gained since then on the top bar. With no doubler, it flies the
     * stacks to the top. With the doubler and the ad shown, it drops the doubled stack. With the
     * doubler and no ad, it records the bonus and flies the coins with the lesson amount doubled.
     */
    public void showExtraCoinStack(boolean sharedAdShown, final int coinEarned, int lessonBonusCoins, boolean isBroadCastActivity, int totalCoins, boolean isDoublerOn) {


        Log.d("mcica", "Iside showExtraCoinStack " + sharedAdShown + " ; " + isDoublerOn);
        extraCoinsBonus = totalCoins;
        extraCoins = coinEarned;
        coinsBeforeNow = lessonBonusCoins;
        // coinsBeforeNow has to be assigned first, because getCoinsEarnedSinceNow subtracts it
        // from the database total. Example: 120 in the database and 100 before give 20 on the top
        // bar.
        coinsSinceNow = getCoinsEarnedSinceNow();
        isDoubler = isDoublerOn;

        CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("Iside showExtraCoinStack coinsSinceNow ").append(coinsSinceNow).append(" ; ").append(isBroadCastActivity).append(" ; "), lessonBonusCoins, "TOPPP");
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), coinsSinceNow, "", coinsWonTopTextView);

        if (!isDoublerOn) {
            // sharedAdShown is passed on as isDoubled, and isBroadCastActivity is passed on as
            // showBroadCast.
            animateCoinsToTop(sharedAdShown, coinEarned, lessonBonusCoins, isBroadCastActivity);
        } else if (sharedAdShown) {
            updateCoinCountForLessons(lessonBonusCoins);
            showNewCoinStack(0);
        } else {
            DatabaseInterface db = new DatabaseInterface(context);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance();
            String currDateStr = dateFormat.format(cal.getTime());

            db.updateUserCoins(UserEarning.getUserId(context), UserEarning.EarnedVia.LEARN_LESSON_DOUBLER_BONUS, coinEarned, coinsWonTotal, currDateStr);
            animateCoinsToTop(sharedAdShown, coinEarned, lessonBonusCoins * 2, isBroadCastActivity);
        }

    }

    /**
     * coinsBeforeNow holds the lessonBonusCoins passed to showExtraCoinStack, and extraCoins holds
     * its coinEarned. extraCoinsBonus holds its totalCoins and is only logged, by
     * handleDoublerResult. coinsSinceNow is the gain shown on the top bar.
     */
    public int coinsBeforeNow;
    public int extraCoins;
    public int coinsSinceNow;
    public int extraCoinsBonus = 0;


    /**
     * The current total coins for this user and fromLanguageId, read from the database on the
     * calling thread, minus coinsBeforeNow.
     */
    public final int getCoinsEarnedSinceNow() {
        DatabaseInterface db = new DatabaseInterface(context);
        int currentTotalCoins = db.getUserEarning(UserEarning.getUserId(context), Defaults.getInstance(context).fromLanguageId, 0)[0];

        return currentTotalCoins - coinsBeforeNow;
    }

    /**
     * Bursts star particles from the top coin bar. The star drawable loses its last pixel row and
     * column and is scaled to a 15 dp square. A ParticleSystem of up to 50 particles, each living
     * 2000 ms, fires 50 at once with random speed, spin and size. The particles fade from 1000 ms
     * and shrink from 1500 ms. Any exception is swallowed, and then no stars appear.
     */
    public final void showStarParticles() {
        try {
            Bitmap starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_star_new);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(starBitmap, 0, 0, starBitmap.getWidth() - 1,
                    starBitmap.getHeight() - 1), (int) (density * 15.0f), (int) (density * 15.0f), false);
            Paint paint = new Paint();
            new Canvas(scaledBitmap).drawBitmap(scaledBitmap, 0.0f, 0.0f, paint);
            new ParticleSystem(context, 50, scaledBitmap, 2000L).setSpeedRange(0.2f, 0.5f)
                    .setRotationSpeedRange(0.0f, 360.0f).setScaleRange(0.7f, 1.0f)
                    .setFadeOut(1000, new AccelerateInterpolator())
                    .addModifier(new ScaleModifier(1.0f, 0.0f, 1500, 2000)).oneShot(topCoinView, 50);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the key sockets and takes one key away. Sockets and keys in slots 1 to 5 are shown up
     * to the maximum holdable count, and larger counts go no further than slot 5. The spent keys,
     * counted from slot 1, are hidden, and the last of them is then animated out.
     */
    public void keyLoseAnimation() {

        keysRootLayout.setVisibility(View.VISIBLE);
        int availableKeysCount = UserKeysDB.getNetKeyCount();
        int maxAvailableKeys = CAKeysUtility.getMaxHoldableKeys(context);
        for (int i = 0; i < maxAvailableKeys; i++) {
            if (i == 0) {
                keySocketView1.setVisibility(View.VISIBLE);
                keyImageView1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                keySocketView2.setVisibility(View.VISIBLE);
                keyImageView2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                keySocketView3.setVisibility(View.VISIBLE);
                keyImageView3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                keySocketView4.setVisibility(View.VISIBLE);
                keyImageView4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                keySocketView5.setVisibility(View.VISIBLE);
                keyImageView5.setVisibility(View.VISIBLE);
            }
        }

        // Example: 5 holdable keys with 3 left gives 2 spent, so keys 1 and 2 are hidden and key 2
        // falls. With 0 spent, key 1 is the default.
        int exhausetKeys = maxAvailableKeys - availableKeysCount;

        CommonHelpers.logBuilderWithInt(CommonHelpers.buildMixedStringBuilder("Inside CoinAnimatonLesson ", availableKeysCount, ":", maxAvailableKeys, ":"), exhausetKeys, "KEYLOSEPRob");

        for (int i = 0; i < exhausetKeys; i++) {
            if (i == 0) {
                keyImageView1.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                keyImageView2.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                keyImageView3.setVisibility(View.INVISIBLE);
            } else if (i == 3) {
                keyImageView4.setVisibility(View.INVISIBLE);
            } else if (i == 4) {
                keyImageView5.setVisibility(View.INVISIBLE);
            }
        }


        Resources res = context.getResources();
        String keyStatusTextToDisplay = res.getString(R.string.keys_left_msg);
        // The keys_left_msg format gets the keys left and then the maximum, in that order.
        keyStatusTextToDisplay = String.format(Locale.US, keyStatusTextToDisplay, availableKeysCount, maxAvailableKeys);
        keyStatusTextView.setVisibility(View.VISIBLE);
        keyStatusTextView.setText(keyStatusTextToDisplay);

        Log.d("KEYLOSEPRob", "exhausetKeys " + exhausetKeys + ":" + availableKeysCount + ":" + maxAvailableKeys);

        View imageView = keyImageView1;
        if (exhausetKeys == 1) {
            imageView = keyImageView1;
        } else if (exhausetKeys == 2) {
            imageView = keyImageView2;
        } else if (exhausetKeys == 3) {
            imageView = keyImageView3;
        } else if (exhausetKeys == 4) {
            imageView = keyImageView4;
        } else if (exhausetKeys == 5) {
            imageView = keyImageView5;
        }

        // The lost key swings out of its socket and then drops off the screen
        AnimationSet animationSet = new AnimationSet(false);
        // false lets each child keep its own interpolator, so the rotation keeps its bounce
        // interpolator. The key turns 133 degrees about its bottom-left corner over 1400 ms. The
        // one-screen-height fall then starts at 1400 ms and lasts 600 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 133, RotateAnimation.RELATIVE_TO_SELF, 0.00f, RotateAnimation.RELATIVE_TO_SELF, 1.00f);
        rotateAnimation.setDuration(1400);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new MyBounceInterpolator(0.2f, 15));
        animationSet.addAnimation(rotateAnimation);

        TranslateAnimation translateAnimation = new TranslateAnim(0, 0, 0.0f, screenHeightDp * density);
        translateAnimation.setDuration(600);
        translateAnimation.setStartOffset(1400);
        translateAnimation.setFillAfter(true);

        // Pro users get the key_drop_animation_for_pro resource through animateKeyDrop. The swing
        // and the fall built above are started only for other users.
        if (Preferences.get(context, "IS_PRO_USER", false)) {
            animateKeyDrop(imageView);
        } else {
            final View keyView = imageView;

            translateAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    // After the fall, the key is hidden and a CALesson sets its next button. The
                    // key panel hides 2 s later, and finishFromLesson posts FadeOutRunnable 2 s
                    // later.
                    keyView.clearAnimation();
                    keyView.setVisibility(View.INVISIBLE);
                    if (activity instanceof CALesson) {
                        ((CALesson) activity).setNextButton();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keysRootLayout.setVisibility(View.GONE);
                        }
                    }, 2000);
                    finishFromLesson(CoinsAnimationLesson.this);
                }
            });
            animationSet.addAnimation(translateAnimation);
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(animationSet);
        }
    }

    /**
     * Drops one coin onto its stack. offset counts 30 ms steps, so an offset of 5 starts the coin
     * at 150 ms. After landing, the coin plays the coin sound, may update the doubled total, and
     * wobbles into place.
     */
    public void animateCoinStack(final View v, long offset, long duration, int repeatCount) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setStartOffset(offset * 30);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new LinearInterpolator());

        // The coin starts just above the layout: it moves up by the top coin's Y plus its own
        // height, then drops to its place. repeatCount == -1 means the first stack, measured from
        // coinStackView1; any other value means the second stack, measured from coinStackViewN1.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0.0f - coinStackView1.getY() - v.getHeight(), 0);
        if(repeatCount!=-1){
             translateAnimation = new TranslateAnimation(0, 0, 0.0f - coinStackViewN1.getY() - v.getHeight(), 0);
        }
        translateAnimation.setStartOffset(0);
        animationSet.addAnimation(translateAnimation);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("AnimationStart  ").append(v).append(" ; "), repeatCount, "CAIAPNNN");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                

                // Every landing plays the coin sound, including first-stack coins, for which
                // repeatCount is -1.
                playCoinSound();

                CommonHelpers.logBuilderWithInt(new StringBuilder().append("END ANim ").append(animatedCoinCount).append(" ; ").append(v).append(" ; "), animatedCoinCount, "CAIAPNNN");
                // Counts up the doubled total as coins of the second stack land. Each landing adds
                // repeatCount while the sum stays within 2 * coinsWonTotal; otherwise the text is pinned at
                // exactly 2 * coinsWonTotal, so the last number shown is the doubled total.
                // Example: coinsWonTotal 5, animatedCoinCount 5, repeatCount 2 gives 5 <= 8, so the text
                // reads 7.
                if(repeatCount != -1 && (animatedCoinCount <= 2*coinsWonTotal - repeatCount)) {
                    int shownCoinCount = animatedCoinCount + repeatCount;
                    Log.d("CAIAPNew", CommonHelpers.buildStringIntStringBuilder("New cd is ", shownCoinCount, " ; ").append(v).toString());
                    Resources res = context.getResources();
                    String totalCoinsTextToDisplay = res.getString(R.string.conversation_count_coins_won);
                    String coinString;

                    coinString = String.valueOf(shownCoinCount);

                    totalCoinsTextToDisplay = String.format(Locale.US, totalCoinsTextToDisplay, coinString);
                    totalCoinsTextView.setText(totalCoinsTextToDisplay);
                    animatedCoinCount = shownCoinCount;
                } else{
                    if(repeatCount != -1) {
                        Log.d("CAIAPNew", CommonHelpers.createStringBuilder("VBB ; ").append(v).toString());
                        int shownCoinCount = 2*coinsWonTotal;
                        Resources res = context.getResources();
                        String totalCoinsTextToDisplay = res.getString(R.string.conversation_count_coins_won);
                        String coinString;

                        coinString = String.valueOf(shownCoinCount);

                        totalCoinsTextToDisplay = String.format(Locale.US, totalCoinsTextToDisplay, coinString);
                        totalCoinsTextView.setText(totalCoinsTextToDisplay);
                    }
                }


                // Six 30 ms rotations about the centre run back to back: 40 to 0, 0 to -15, -15 to
                // 10, 10 to -5, -5 to 5 and 5 to 0. Each starts from the previous one's end,
                // giving a 180 ms settle. clearAnimation removes each finished step before the
                // next one starts.
                v.clearAnimation();
                RotateAnimation rotateAnimation1 = new RotateAnimation(40, 0, v.getWidth() / 2, v.getHeight() / 2);
                rotateAnimation1.setDuration(30);
                rotateAnimation1.setStartOffset(0);
                v.startAnimation(rotateAnimation1);

                rotateAnimation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation1) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation2) {
                        v.clearAnimation();
                        RotateAnimation rotateAnimation2 = new RotateAnimation(0, -15, v.getWidth() / 2, v.getHeight() / 2);
                        rotateAnimation2.setDuration(30);
                        rotateAnimation2.setStartOffset(0);
                        v.startAnimation(rotateAnimation2);
                        rotateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                v.clearAnimation();
                                RotateAnimation rotateAnimation = new RotateAnimation(-15, 10, v.getWidth() / 2, v.getHeight() / 2);
                                rotateAnimation.setDuration(30);
                                rotateAnimation.setStartOffset(0);
                                v.startAnimation(rotateAnimation);
                                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        v.clearAnimation();
                                        RotateAnimation rotateAnimation = new RotateAnimation(10, -5, v.getWidth() / 2, v.getHeight() / 2);
                                        rotateAnimation.setDuration(30);
                                        rotateAnimation.setStartOffset(0);
                                        v.startAnimation(rotateAnimation);
                                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                v.clearAnimation();
                                                RotateAnimation rotateAnimation = new RotateAnimation(-5, 5, v.getWidth() / 2, v.getHeight() / 2);
                                                rotateAnimation.setDuration(30);
                                                rotateAnimation.setStartOffset(0);
                                                v.startAnimation(rotateAnimation);
                                                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        v.clearAnimation();
                                                        RotateAnimation rotateAnimation = new RotateAnimation(5, 0, v.getWidth() / 2, v.getHeight() / 2);
                                                        rotateAnimation.setDuration(30);
                                                        rotateAnimation.setStartOffset(0);
                                                        v.startAnimation(rotateAnimation);
                                                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                v.clearAnimation();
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

        v.startAnimation(animationSet);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the continue_button blink 50 ms later. ContinueButtonAnimListener receives the lesson
     * and the button.
     */
    public static void animateContinueButton(CoinsAnimationLesson lesson, final Button v) {
        Animation blinkingAnimation = AnimationUtils.loadAnimation(lesson.context, R.anim.continue_button);
        blinkingAnimation.setStartOffset(50);
        blinkingAnimation.setAnimationListener(new ContinueButtonAnimListener(lesson, v));
        v.startAnimation(blinkingAnimation);
    }

    /**
     * The same blink as animateContinueButton, but with ReplayButtonBlinkListener on the button.
     */
    public static void animateReplayButton(CoinsAnimationLesson lesson, final Button v) {
        Animation blinkingAnimation = AnimationUtils.loadAnimation(lesson.context, R.anim.continue_button);
        blinkingAnimation.setStartOffset(50);
        blinkingAnimation.setAnimationListener(new ReplayButtonBlinkListener(lesson, v));
        v.startAnimation(blinkingAnimation);
    }

    /**
     * Posts a FadeOutRunnable for this lesson 2000 ms later on the calling thread's looper.
     * finishFromLesson and the not-doubled branch of handleDoublerResult both wait this same 2 s.
     */
    public final void scheduleDelayedFinish() {
        new Handler().postDelayed(new FadeOutRunnable(this), 2000);
    }

    /**
     * Lights one rank sparkle after 1000 ms: 1 is the trophy, 2 the badge and 3 the star. Any
     * other value returns without animating. After its 200 ms burst, a random value from 1 to 3
     * picks the next sparkle, so the sparkles keep hopping between the three items.
     */
    public void showRankAssetSparkle(final int i) {
        Log.d("revampNewRankAnimation", "Inside showRankAssetSparkle " + i);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setStartOffset(1000);
        animation.setDuration(20);
        animation.setFillAfter(true);

        final ImageView rankSparkle;
        if (i == 1) {
            rankSparkle = trophySparkleView;
        } else if (i == 2) {
            rankSparkle = bardgeSparkleView;
        } else if (i == 3) {
            rankSparkle = starSparkleView;
        } else {
            rankSparkle = null;
            return;
        }
        rankSparkle.startAnimation(animation);
        rankSparkle.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                AnimationSet animationSet1 = CommonHelpers.createAnimationSet(true, 0, 200);
                animationSet1.setFillAfter(true);
                animationSet1.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                CommonHelpers.addRotateAndFadeAnimations(animationSet1,
                        new RotateAnimation(0.0f, 30.0f, rankSparkle.getWidth() / 2, rankSparkle.getHeight() / 2), 1.0f, 0.0f);
                rankSparkle.startAnimation(animationSet1);

                animationSet1.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rankSparkle.clearAnimation();
                        rankSparkle.setScaleX(1.0f);
                        rankSparkle.setScaleY(1.0f);
                        rankSparkle.setVisibility(View.GONE);

                        int rankType = new Random().nextInt(3) + 1;
                        if (rankType > 3) {
                            rankType = 1;
                        }
                        showRankAssetSparkle(rankType);
                    }
                });
            }
        });
    }

    /**
     * Plays key_drop_animation_for_pro on the key. KeyDropEndListener receives this lesson and the
     * view, to handle the end of the drop.
     */
    public final void animateKeyDrop(final View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.key_drop_animation_for_pro);
        animation.setAnimationListener(new KeyDropEndListener(this, v));
        v.startAnimation(animation);
    }

    /**
     * Slides the star in from the right edge (screenWidthPx) in 400 ms and rocks it -10 degrees
     * and back. After a further 400 ms, the share button fades in while growing from 0.8 to 1.1,
     * then settles to 1.0 in 200 ms.
     */
    public final void animateRankStar() {
        Log.d("AnimationDeb", "Insdie func");
        TranslateAnimation animation = new TranslateAnimation(screenWidthPx, 0, 0, 0);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("AnimationDeb", "Start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("AnimationDeb", "StarENDDt");

                RotateAnimation rotateAnimation = new RotateAnimation(0f, -10, RotateAnimation.RELATIVE_TO_SELF,
                        .5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
                rotateAnimation.setDuration(50);
                rotateAnimation.setRepeatCount(1);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rankStarLayout.startAnimation(rotateAnimation);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setStartOffset(400);
                animationSet.setDuration(400);
                animationSet.setFillAfter(true);

                ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, .5f);
                animationSet.addAnimation(scaleAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                animationSet.addAnimation(alphaAnimation);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("ShareuttonANIm", "Starta ");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, .5f);
                        Log.d("ShareuttonANIm", "End ");
                        scaleAnimation.setDuration(200);
                        shareLayout.startAnimation(scaleAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                notNowTextView.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                shareLayout.startAnimation(animationSet);
                // The popup closes itself 10 s after the star lands. If the user has already
                // closed it, isHidden makes this call return at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideRankPopup();
                    }
                }, 10000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rankStarLayout.setVisibility(View.VISIBLE);
        rankStarLayout.startAnimation(animation);
    }

    /**
     * Uses the same timer and count as showCoinStack(long), but makes the stack screen visible
     * first. It passes true to startCoinStackAnimation, so the doubler message shows before the
     * coins drop. handleDoublerResult calls it after a successful doubling.
     */
    public void showCoinStack(final long offset, final boolean isDoubler) {
        Log.d("CoinsDoubler", "Inside showCoinStack ");
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setStartOffset(offset);
        animation.setDuration(300);
        animation.setFillAfter(true);

        Log.d("IOKTCN", "Case 5");

        Log.d("SangriaREwarded", "VISI 2 ");
        coinStackNewScreenLayout.setVisibility(View.VISIBLE);

        coinStackLayout.startAnimation(animation);

        int lastHighest = activity.getLastHighestEarnedCoins();
        if (lastHighest == -1)
            lastHighest = 0;
        int coinsWonCountTemp = Math.min(coinsWonCountForText - lastHighest, 11);

        if (isLessonCoinsMode == 1) {
            coinsWonCountTemp = coinsWonCount;
        }
        Log.d("CoinsDoubler", "Val coinsWonCountTemp is " + coinsWonCountTemp);

        final int coinsWonCountTemp1 = coinsWonCountTemp;

        animation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (coinsWonCountTemp1 >= 0) {
                    if (sadMonsterView != null)
                        sadMonsterView.setVisibility(View.GONE);
                    startCoinStackAnimation(coinsWonCountTemp1, true);

                } else {

                    Log.d("CoinsDoubler", "Case 1");

                    Log.d("SangriaREwarded", "GONE 3");
                    coinStackNewScreenLayout.setVisibility(View.GONE);
                    if (activity instanceof CALesson) {
                        ((CALesson) activity).coinsAnimationEnd();
                    }
                }
            }
        });
    }

    /**
     * Always shows the doubler message, falling from 170 dp, with the pop sound at 100 ms. It
     * seeds animatedCoinCount with coinsWonTotal, so the doubled count starts from the current
     * total. It then posts CoinsAnimationDelayRunnable after 200 ms with a 1500 ms coin delay.
     */
    public void startExtraCoinStackAnimation(int coinsWonCountTemp) {
        Log.d("CAIAP", CommonHelpers.buildStringIntStringBuilder("startCoinStackAnimation ", coinsWonCountTemp, " ; ").append(coinsWonCount).toString());
        int postDelay = 200;
        int showCoinDelay = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playPopSound();
            }
        }, 100);

        doubleMessageTextView.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setStartOffset(0);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0.0f - 170 * density, 0);
        animationSet.addAnimation(translateAnimation);
        doubleMessageTextView.startAnimation(animationSet);
        showCoinDelay = 1500;
        animatedCoinCount = coinsWonTotal;

        new Handler().postDelayed(new CoinsAnimationDelayRunnable(this, coinsWonCountTemp, showCoinDelay),
                postDelay);
    }

    /**
     * Does anything only in a CALesson. With the doubler ad loaded, the no-thanks option slides in
     * and ClaimButtonsDelayTask runs 400 ms later. Without the ad, the boost row is hidden and
     * only the no-thanks option slides in.
     */
    public static void animateClaimLayoutButtons(CoinsAnimationLesson lesson) {
        if (lesson.activity instanceof CALesson) {
            CommonHelpers.logBuilderWithBoolean(CommonHelpers.createStringBuilder("Inside animateClaimLayoutButtons "), ((CALesson) lesson.activity).isDoublerAdLoaded, "ButtonDynamics");
            if (((CALesson) lesson.activity).isDoublerAdLoaded) {
                lesson.animateClaimLayout();
                new Handler().postDelayed(new ClaimButtonsDelayTask(lesson), 400);
            } else {
                lesson.boostCoinsLayout.setVisibility(View.GONE);
                lesson.animateClaimLayout();
            }
        }
    }
}
