/*
 * Hosts a pairs-matching card game in reverse landscape. onCreate reads a JSON asset list from the
 * intent and builds two card views per asset that share a lowercased tag. It shuffles them into
 * two columns and keeps a parallel cardStates list that starts at -1. A card turn runs through
 * revealCard, CardFlipListener and CardRevealListener, which use pulseCard, flipBackCard and
 * posted tasks to score pairs, show hints with the tap hand and finally call showGameEndScreen.
 * The celebration helpers animate a given particle list and box. Lifecycle methods stop sounds,
 * cancel the shared tap-hand timer and recreate the screen after it has been stopped.
 */
package com.SyleNex.helloenglish.practice.MemoryGame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.MemoryBackClickListener;
import unnamed.MemoryCardClickListener;
import unnamed.MemoryCardRefreshTask;
import unnamed.MemoryGameDelayedTask;
import unnamed.MemoryGameStartTask;
import unnamed.MemoryRestartListener;
import unnamed.ParticleShakeListener;

public class MemoryGameActivity extends CAActivity {

    /**
     * All three start empty. If the completeData extra is absent or fails to parse, the card loop
     * in onCreate runs zero times and no cards are built.
     */
    public JSONObject completeData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    public JSONArray assets = new JSONArray();


    /**
     * Screen size in dp and the pixels-per-dp factor, all set in onCreate. Multiplying dp by
     * density gives pixels, and the hint tasks and celebration methods read these values.
     */
    public float heightDp = 0f;
    public float widthDp = 0f;
    public float density = 0f;
    /**
     * The left and right card columns. leftLayout also serves as the handler for every delayed
     * task the game posts.
     */
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    /**
     * The shuffled card views. A position in this list is the card's index everywhere else, and
     * cardStates holds that card's state at the same position.
     */
    public ArrayList<RelativeLayout> cardViews = new ArrayList<>();
    // -1: face down, 0: turned up and waiting for its pair, 1: matched
    public ArrayList<Integer> cardStates = new ArrayList<>();
    /**
     * Read from the IS_BG_SOUND_ON preference, which defaults to true. It gates both the
     * background track and the woohoo sound.
     */
    public boolean bgSoundOn = true;

    /**
     * Stays 1 unless the intent supplies task_id. It feeds analytics and the completion key in
     * showGameEndScreen.
     */
    public int taskId = 1;
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids returned by soundPlayer.load. The end screen receives both the
     * player and this bundle.
     */
    public Bundle soundIds;
    public FirebaseAnalytics analytics;
    /**
     * Set by onStop. The next onStart then calls recreate, so returning to the screen builds a
     * fresh, reshuffled game.
     */
    public boolean recreateOnStart = false;
    /**
     * The auto-advance timer created on the end screen. onDestroy and the next button cancel it.
     */
    public Timer endTimer;
    /**
     * Set just before leaving for another screen, after that path has already stopped all sound,
     * so onStop skips its own stopAllSound.
     */
    public boolean navigatingAway = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            NewMainActivity.stopAllSound();
        }catch (Exception e){
        }
        // tapHandTimer is a static field in CAUtility. Cancelling it here and in onPause keeps a
        // pending hint from firing for a screen that is gone.
        if(CAUtility.tapHandTimer!=null){
            CAUtility.tapHandTimer.cancel();

        }
        try{
            if(endTimer!=null){
                endTimer.cancel();
            }
        }catch (Exception e){}
        try {
            soundPlayer.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }
    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        if(CAUtility.tapHandTimer!=null){
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // recreateOnStart becomes true only after an onStop, so the first start after onCreate
        // does not recreate.
        if (recreateOnStart) {
            recreate();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On KitKat and later, the navigation bar is hidden in sticky immersive mode. This is
        // applied again on every resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // The background track restarts on each resume, but only when the sound preference is on.
        if(bgSoundOn){
            startBackgroundSound();
        }
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(navigatingAway==false) {
            NewMainActivity.stopAllSound();
        }
        // Any stop, even a brief one, rebuilds the game on return.
        recreateOnStart = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        this.bgSoundOn =Preferences.get(this, "IS_BG_SOUND_ON", true);
        // widthDp and heightDp are the display's pixel size divided by density. For example, 1920
        // px wide at density 3 gives widthDp 640.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;

        this.heightDp = displayMetrics.heightPixels /density;
        this.widthDp = displayMetrics.widthPixels / density;

        CAFlowLayout flowLayout = (CAFlowLayout)findViewById(R.id.flowLayout);
        leftLayout = (LinearLayout)findViewById(R.id.layout1);
        rightLayout = (LinearLayout)findViewById(R.id.layout2);

        // Both borders are 50 dp tall, which is 150 px at density 3.
        Glide.with(this).load(R.drawable.memory_game_border).into((ImageView)findViewById(R.id.topBorder));
        Glide.with(this).load(R.drawable.memory_game_border).into((ImageView)findViewById(R.id.bottomBorder));
        ((ImageView)findViewById(R.id.bottomBorder)).getLayoutParams().height = (int)(50f*density) ;
        ((ImageView)findViewById(R.id.topBorder)).getLayoutParams().height = (int)(50f*density) ;


        Bundle bundle = this.getIntent().getExtras();

        // Without extras the defaults stay: no assets and taskId 1. A JSON error is only printed,
        // and any fields already assigned keep their values; for example, a parsed completeData
        // without game_json leaves assets empty.
        if(bundle!=null){
            if (bundle.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(bundle.getString("completeData"));
                    gameJson = completeData.getJSONObject("game_json");
                    assets = gameJson.getJSONArray("assets");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey("task_id")) {
                taskId = bundle.getInt("task_id");
            }
        }
        // task_id and task_type are inherited fields. They are set for this task before the start
        // event is sent.
        task_id = String.valueOf(taskId);
        task_type = MemoryGameActivity.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics,"MemoryGame");

        RelativeLayout relativeLayout;
        CommonHelpers.printJsonArray(assets, new StringBuilder("jorvik assetsArray:").append(assets.length()).append("/"), System.out);

        // Builds two identical cards per asset, so 3 assets give 6 cards. The lowercased image
        // name is the tag used for matching and also the text shown when
        // setDrawableResFileForProgressDashboard returns false. An asset whose JSON throws adds no
        // card, because the add is the last step.
        for (int i = 0; i < assets.length(); i++) {
            for (int j = 0; j < 2; j++) {
                try {


                    JSONObject jsonObject = assets.getJSONObject(i);
                    // Inflated against cardContainer only for layout parameters and not attached.
                    // The card is added to a column later.
                    relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listitem_memory_card,(LinearLayout)findViewById(R.id.cardContainer),false);
                    ((TextView)relativeLayout.findViewById(R.id.assetText)).setText(jsonObject.getString("image").toLowerCase());
                    relativeLayout.setTag(jsonObject.getString("image").toLowerCase());
                    if(CAUtility.setDrawableResFileForProgressDashboard(jsonObject.getString("image").toLowerCase(),(ImageView)relativeLayout.findViewById(R.id.assetImage))){
                        ((TextView)relativeLayout.findViewById(R.id.assetText)).setVisibility(View.GONE);
                        ((ImageView)relativeLayout.findViewById(R.id.assetImage)).setVisibility(View.VISIBLE);
                    }
                    else{
                        ((ImageView)relativeLayout.findViewById(R.id.assetImage)).setVisibility(View.GONE);
                        ((TextView)relativeLayout.findViewById(R.id.assetText)).setVisibility(View.VISIBLE);

                    }
                    // Every card starts with frontView hidden and backView shown. The flip
                    // listeners swap these two.
                    relativeLayout.findViewById(R.id.frontView).setVisibility(View.GONE);
                    relativeLayout.findViewById(R.id.backView).setVisibility(View.VISIBLE);
                    cardViews.add(relativeLayout);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is shuffled before states and click indices are assigned, so index i always
        // means position i in the shuffled list.
        Collections.shuffle(cardViews);
        for (int i = 0; i < cardViews.size(); i++) {
            cardStates.add(-1);
            // The first half goes to the left column and the rest to the right. For example, 6
            // cards put indices 0 to 2 on the left and 3 to 5 on the right.
            if (i < cardViews.size() / 2) {
                leftLayout.addView(cardViews.get(i));
            } else {
                rightLayout.addView(cardViews.get(i));
            }

               // With fewer than 4 assets, each face gets a quarter of the screen width less 100
               // dp. For example, widthDp 640 at density 3 gives (640 - 100) * 3 / 4 = 405 px.
               if(assets.length()<4){
                   (cardViews.get(i)).findViewById(R.id.backView).getLayoutParams().width = (int)((widthDp-100f)*density/4f);
                   (cardViews.get(i)).findViewById(R.id.frontView).getLayoutParams().width = (int)((widthDp-100f)*density/4f);
               }
            (cardViews.get(i)).setOnClickListener(new MemoryCardClickListener(this, i));
            // This is posted inside the loop, so one refresh task runs per card, each 2 s after
            // creation.
            leftLayout.postDelayed(new MemoryCardRefreshTask(this),2000);
        }
        // The start task runs after 100 ms and the second delayed task after 2 s. The nudge audio
        // starts right away, between the two posts.
        leftLayout.postDelayed(new MemoryGameStartTask(this), 100);
        playnudges();
        leftLayout.postDelayed(new MemoryGameDelayedTask(this), 2000);
        CAUtility.setPatricFontToAllTextView(this,findViewById(R.id.outerbox));
        // Sounds are loaded once here. Their ids are stored by name so playWooHooSound and
        // EndScreenAnimation can look them up.
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it",soundPlayer.load(R.raw.you_did_it,1));

        findViewById(R.id.backIcon).setOnClickListener(new MemoryBackClickListener(this));
        findViewById(R.id.tryAgain).setOnClickListener(new MemoryRestartListener(this));
    }

    /**
     * Plays only when the sound preference is on. The id comes from soundIds, filled in onCreate.
     */
    public void playWooHooSound(){
        if(bgSoundOn){
            soundPlayer.play(soundIds.getInt("woohoo"));

        }
    }
    public void playnudges(){
        NewMainActivity.startMediaPlayer2(R.raw.memorycardgame_nudge);
    }

    /**
     * Starts the first half of a reveal: 0 to 90 degrees about the Y axis in 300 ms, after which
     * CardFlipListener swaps the faces. Before that, any pending hint is cancelled, tapFingerCount
     * is reset to 2, and a visible tap hand is hidden.
     */
    public final void revealCard(RelativeLayout card, int i) {
        if(CAUtility.tapHandTimer!=null){
            CAUtility.tapHandTimer.cancel();
            CAUtility.tapFingerCount = 2;
            if( findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.hideTapHand( findViewById(R.id.tapHandContainer), widthDp, heightDp,density);
            }
        }
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(card, "rotationY", 0, 90);
        oa1.setDuration(300);
        oa1.addListener(new CardFlipListener(this,card,i));
        oa1.start();
    }

    /**
     * Scales the card to 1.2 around its centre in 250 ms, then reverses once, so it is back at
     * normal size after 500 ms. The overshoot interpolator gives the motion its spring.
     */
    public final void pulseCard(RelativeLayout card) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        card.startAnimation(scaleAnimation);
    }

    /**
     * Turns a card face down in two 300 ms halves, 0 to -90 and then -90 to -180, swapping faces
     * at the edge-on midpoint. When the second half ends, every card is enabled again, about 600
     * ms after the call.
     */
    public final void flipBackCard(final RelativeLayout card){
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(card, "rotationY", 0, -90);
        oa1.setDuration(300);
        oa1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.findViewById(R.id.frontView).setVisibility(View.VISIBLE);
                card.findViewById(R.id.backView).setVisibility(View.GONE);
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(card, "rotationY", -90, -180);
                oa1.setDuration(300);
                oa1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.clearAnimation();
                        for(int i = 0 ; i < cardViews.size() ; i++){
                            cardViews.get(i).setEnabled(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                oa1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa1.start();
    }

    /**
     * Lays particles on a circle of radius 150 dp, stepping x by 30 dp across the diameter. The
     * first loop uses y as computed by sqrtOfDifferencePower and the second uses -y, so the two
     * halves mirror each other. For example, density 2 gives radius 300 px and step 60 px, which
     * makes 11 x values per loop and 22 particles. particlesList must hold at least that many,
     * because i keeps counting through both loops.
     */
    public void startEndCelebration(final ArrayList<ImageView> particlesList, final RelativeLayout mainBox) {
        float radius = 150*density;
        float y = 0f;
        int i = 0;
        float scaleAmount = 30f*density;

        for (float x = -1.0f*radius; x <= radius; x += scaleAmount) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2.0, Math.pow(radius, 2));
            int scaleBy = 0;
            // Indices where i % 3 is 0 or 2 are tinted yellow, pushed 30 dp further out and given
            // 30 as slideCardAway's i2. For example, 0, 2, 3 and 5 get this treatment, while 1 and
            // 4 do not.
            if (i % 3 == 0 || i % 3 == 2) {
                particlesList.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
                scaleBy = (int)(30f*density);
            }
            slideCardAway(x, y + scaleBy, (i % 3 == 0 || i % 3 == 2) ? 30 : 0, i, particlesList, mainBox);
            i++;
        }
        for (float x = -1f*radius; x <= radius; x += scaleAmount) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2.0, Math.pow(radius, 2));
            int scaleBy = 0;
            if (i % 3 == 0 || i % 3 == 2) {
                particlesList.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
                scaleBy = (int)(30f*density);
            }
            slideCardAway(x, -y - scaleBy, (i % 3 == 0 || i % 3 == 2) ? 30 : 0, i, particlesList, mainBox);
            i++;
        }
        // The glow animations start only when this helper returns null. The container fades in and
        // back out while turning 90 degrees, and the glow itself scales up from nothing. When that
        // scale set ends, the box is hidden and, one post later, removed from its parent unless
        // the activity has been destroyed.
        if (CommonHelpers.setVisibilityAndGetAnimation(mainBox, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation innertAlphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0f, 1f, 250, 1);
            innertAlphaAnimation.setRepeatMode(Animation.REVERSE);
            innertAlphaAnimation.setFillAfter(true);

            set.addAnimation(innertAlphaAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            set.addAnimation(rotateAnimation);
            mainBox.findViewById(R.id.radialGlowContainer).startAnimation(set);
            set = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, 2);
            set.addAnimation(scaleAnimation);
            mainBox.findViewById(R.id.radialGlow).startAnimation(set);
            set.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    CommonHelpers.setLayoutVisibility(mainBox, View.GONE).post(new Runnable() {

                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(MemoryGameActivity.this)) {
                                return;
                            }
                            ((ViewManager) mainBox.getParent()).removeView(mainBox);
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the same circle and i % 3 pattern as startEndCelebration, but the particles are tinted
     * white and moved with shakeCard instead of slideCardAway. The glow and the box removal are
     * the same.
     */
    public void startEndCelebrationAfterEggCrack(final ArrayList<ImageView> particlesList, final RelativeLayout mainBox) {
        float radius = 150*density;
        float y = 0f;
        int i = 0;
        float x;
        float df = 30f*density;

        for (x = -1f*radius; x <= radius; x += df) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2.0, Math.pow(radius, 2));
            int p = 0;
            if (i % 3 == 0 || i % 3 == 2) {
                particlesList.get(i).setColorFilter(getResources().getColor(R.color.white));
                p = (int)(30f*density);
            }
            shakeCard(x, y+p, i, particlesList);
            i++;
        }
        for (x = -1f*radius; x <= radius; x += df) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2.0, Math.pow(radius, 2));
            int p = 0;
            if (i % 3 == 0 || i % 3 == 2) {
                particlesList.get(i).setColorFilter(getResources().getColor(R.color.white));
                p = (int)(30f*density);
            }
            shakeCard(x, -y -p, i, particlesList);
            i++;
        }
        if (CommonHelpers.setVisibilityAndGetAnimation(mainBox, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation innertAlphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0f, 1f, 250, 1);
            innertAlphaAnimation.setRepeatMode(Animation.REVERSE);
            innertAlphaAnimation.setFillAfter(true);
            set.addAnimation(innertAlphaAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(true);
            set.addAnimation(rotateAnimation);
            mainBox.findViewById(R.id.radialGlowContainer).startAnimation(set);
            set = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, 2);
            set.addAnimation(scaleAnimation);
            mainBox.findViewById(R.id.radialGlow).startAnimation(set);
            set.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    CommonHelpers.setLayoutVisibility(mainBox, View.GONE).post(new Runnable() {

                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(MemoryGameActivity.this)) {
                                return;
                            }
                            ((ViewManager) mainBox.getParent()).removeView(mainBox);
                        }
                    });
                }
            });
        }
    }

    /**
     * Failures while starting the track are swallowed and printed only in debug mode, so a sound
     * problem does not interrupt the screen.
     */
    public void startBackgroundSound(){
        try{
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        }catch (Exception e){
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

    }
    /**
     * Moves one particle from its place to (toXDelta, toYDelta) and holds it there. The start
     * offset comes from setDurationAndComputeIndex, which also receives index and i2.
     * CardFadeSlideListener then brings the particle back and fades it.
     */
    public final void slideCardAway(float toXDelta, float toYDelta, int i2, int index, final ArrayList<ImageView> particlesList, final RelativeLayout box) {
        TranslateAnim translateAnimation = new TranslateAnim(0.0f, toXDelta, 0.0f, toYDelta);
        translateAnimation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(translateAnimation, 250, index, 3, 5, i2));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new CardFadeSlideListener(this,toXDelta,toYDelta,box,particlesList,index));

        particlesList.get(index).startAnimation(translateAnimation);
    }

    /**
     * Gives one particle a random jitter. The start is a random fraction of (x2, y2) truncated to
     * int, and the end comes from randomScaledOffset. It runs for 500 ms after a random delay of
     * under 100 ms, then ParticleShakeListener takes over. Items in cardList must be ImageViews.
     */
    public final void shakeCard(float x2, float y2, int i,ArrayList cardList) {
        int x1 = (int) (Math.random() * x2);
        int x3 = (int) CommonHelpers.randomScaledOffset(x2, x2, 2.0, x2, x2);
        int y1 = (int) (Math.random() * y2);
        int y3 = (int) CommonHelpers.randomScaledOffset(y2, y2, 2.0, y2, y2);
        TranslateAnimation translateAnimation = new TranslateAnim(x1, x3, y1, y3);
        translateAnimation.setDuration(500);
        translateAnimation.setStartOffset((int)(Math.random()*100));
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener( new ParticleShakeListener(this,cardList,i));
        ((ImageView) cardList.get(i)).startAnimation(translateAnimation);
    }


    /**
     * The system back action is ignored. Leaving goes through the on-screen controls wired in
     * onCreate and on the end screen.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Records completion under the key MemoryGame-<taskId>, for example MemoryGame-1, before any
     * animation runs. A white layer fades in over 600 ms while the glow, sized as a square the
     * width of the screen, spins once. When the fade ends, the end screen layer is built and
     * wired.
     */
    public final void showGameEndScreen(){
        CAUtility.updateTaskList( this, "MemoryGame-" + taskId );
        final RelativeLayout endScreen = (RelativeLayout)findViewById(R.id.gameEndAnimationScreen);
        endScreen.setVisibility(View.VISIBLE);
        final RelativeLayout glowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView glow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View whiteLayer = findViewById(R.id.gameEndAnimationWhite);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) glow.getLayoutParams();
        params.width = (int) (widthDp * density);
        params.height = (int) (widthDp * density);

        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(glow, params, 0f, 1f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                glowContainer.setVisibility(View.GONE);
                final EndScreenAnimation animation2 = new EndScreenAnimation(MemoryGameActivity.this, endScreen);
                RelativeLayout secondaryLayer = animation2.setupLayout( endScreen,soundPlayer,soundIds);
                secondaryLayer.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MemoryGameActivity.this.finish();
                        MemoryGameActivity.this.overridePendingTransition(R.anim.left_in,R.anim.right_out);
                    }

                });

                // Auto-advances after 10 s. A TimerTask runs off the UI thread, so the work is
                // posted with runOnUiThread, which checks again that the activity still exists. If
                // mainActivityPosition is in the extras, the next position opens (4 becomes 5);
                // otherwise the screen just finishes.
                endTimer = new Timer();
                endTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getIntent().getExtras()!=null) {
                                    if(CAUtility.isActivityDestroyed(MemoryGameActivity.this)){
                                        return;
                                    }
                                    navigatingAway = true;
                                    NewMainActivity.stopAllSound();
                                    if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                        Activity context = MemoryGameActivity.this;
                                        NewMainActivity.startActivity(context, getIntent().getExtras().getInt("mainActivityPosition")+1, null);
                                        finish();
                                    } else {
                                        finish();
                                        overridePendingTransition(R.anim.left_in, R.anim.right_out);

                                    }
                                }
                            }
                        });
                    }
                },10000);

                secondaryLayer.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The timer is cancelled first, so the auto-advance cannot also fire after
                        // a manual move.
                        endTimer.cancel();
                        navigatingAway = true;
                        NewMainActivity.stopAllSound();
                        if(getIntent().getExtras()!=null) {
                            if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                Activity context = MemoryGameActivity.this;
                                NewMainActivity.startActivity(context, getIntent().getExtras().getInt("mainActivityPosition")+1, null);
                                finish();
                            } else {
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                            }
                        }
                    }
                });
                animation2.startNextButtonAnimation(secondaryLayer.findViewById(R.id.nextGame));
                // The tap hand aims 72 dp in from the bottom-right corner, with y passed first.
                // For example, heightDp 360 and widthDp 640 at density 3 give y 864 and x 1704.
                CAUtility.showTapHand(MemoryGameActivity.this, (int) ((heightDp - 72) * density), (int) ((widthDp - 72) * density), findViewById(R.id.tapHandContainer), widthDp, heightDp, density,true);
            }
        });
        whiteLayer.startAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        glow.startAnimation(rotateAnimation);

        endScreen.setVisibility(View.VISIBLE);
    }
}
