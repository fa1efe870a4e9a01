/*
 * Runs one level of a picture drag-and-drop game as a landscape activity. onCreate reads the level
 * number and a completeData JSON string from the launching intent, takes its game_json object, and
 * places one view per question image on gameScreen at positions given as percentages of the
 * screen. It then narrows questions so that currentIndex walks only the draggable items.
 * showNextImage loads the item at currentIndex into the drag container and shows a swipe hint,
 * while touches go to a listener built with this activity. At the end of a level, runEndAnimation
 * fades into setupEndScreen, which also schedules a timer task; the public static methods at the
 * bottom expose private fields and steps to code outside the class.
 */
package com.SyleNex.helloenglish.practice.DragAndDrop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.DragNDropBackClickListener;
import unnamed.DragNDropExitClickListener;
import unnamed.DragNDropExitListener;
import unnamed.DragNDropNextGameClickListener;
import unnamed.DragNDropStartAgainClickListener;
import unnamed.DragNDropTimerTask;
import unnamed.DragNDropGameTouchListener;
import unnamed.ImageViewTarget;
import unnamed.PathImagePairTarget;
import unnamed.ResourceImagePairTarget;

/**
 * One instance is one level; restartGame replaces it with a fresh instance carrying the same
 * extras, and coin figures all report zero here.
 */
public class DragNDropGame extends CoinsAnimationActivity {
    public RelativeLayout gameScreen;
    private RelativeLayout dragContainer;
    private ImageView dragImage;
    private ImageView imageInsideDrag;
    private View touchView;
    private ArrayList<ImageView> images = new ArrayList<>();
    private Button startAgainButton, exitButton;
    /**
     * Only read when the grid is chosen in onCreate; with 10 the grid comes out as 4 columns by 3
     * rows.
     */
    private int totalItems = 10;
    /**
     * Filled in onCreate with 1 to columns*rows in random order, so 1 to 12 for the default grid.
     */
    private ArrayList<Integer> shuffledIds = new ArrayList<>();
    private RelativeLayout celebrationScreen;
    private ArrayList<ImageView> glowViews;
    private RelativeLayout sunGradientLayout;
    private int levelNumber = 1;
    private Bundle soundIds;
    private boolean isHomeWorkOngoing = false;
    private FrameLayout celebrationLayout;
    private JSONObject gameJson = new JSONObject();
    public JSONArray questions = new JSONArray();
    public String imagePrefix = "";
    /**
     * Sizes in dp; code multiplies by density wherever pixels are needed, e.g. 640 dp at density 3
     * gives 1920 px.
     */
    private float screenHeightDp = 0, density = 0, screenWidthDp = 0;
    private FirebaseAnalytics analytics;
    private CASoundPlayer soundPlayer;
    private boolean bgSoundOn = true;
    /**
     * Written and read only through the static setRoundDone and isRoundDone helpers.
     */
    private boolean roundDone = false;
    private Timer endTimer;
    private JSONObject completeData = new JSONObject();
    /**
     * Position in questions after the second filter in onCreate, so it counts draggable items
     * only; background entries are not counted.
     */
    private int currentIndex = 0;
    /**
     * When true, onStop leaves the app's sounds running.
     */
    public boolean keepSoundOnStop = false;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_n_drop_game);
        // The layout and all percentage maths assume landscape, with width larger than height.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Preference read once here; it gates both the background music in onResume and the woohoo
        // sound.
        bgSoundOn = Preferences.get(DragNDropGame.this, "IS_BG_SOUND_ON", true);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        density = getResources().getDisplayMetrics().density;
        // Pixel sizes divided by density give dp, e.g. 1920x1080 px at density 3 gives 640x360 dp.
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        dragContainer = (RelativeLayout) findViewById(R.id.dragContainer);

        // The drag container is a square a quarter of the screen height, e.g. 360 dp at density 3
        // gives 270 px per side.
        dragContainer.getLayoutParams().width = (int) (screenHeightDp * density * .25f);
        dragContainer.getLayoutParams().height = (int) (screenHeightDp * density * .25f);

        gameScreen = (RelativeLayout) findViewById(R.id.gameScreen);
        dragImage = (ImageView) findViewById(R.id.dragImage);
        imageInsideDrag = (ImageView) findViewById(R.id.imageInsideDrag);
        touchView = findViewById(R.id.touchView);
        RelativeLayout exitPopupLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
        RelativeLayout levelSelectionPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
        startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
        exitButton = (Button) findViewById(R.id.exitInQuitPopup);

        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        final RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);

        sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);

        View screemer = findViewById(R.id.screemer);

        if(sunGradientLayout!=null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();

            // The layer is a square as wide as the screen and is pulled up by half the screen
            // height, e.g. with a 1920x1080 px screen it is 1920 px square with a top margin of
            // -540 px.
            layoutParams.topMargin = -(int) ((screenHeightDp * density)/2f);
            layoutParams.width = (int) (screenWidthDp * density);
            layoutParams.height = (int) (screenWidthDp * density);
            sunGradientLayout.setLayoutParams(layoutParams);
        }

        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

        // Radial fade from partly opaque white at the centre to fully transparent, over a radius
        // of half the screen width.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
        gradientDrawable.setGradientRadius(screenWidthDp*density/2);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            sunGradientLayout.setBackground(gradientDrawable);
        else
            sunGradientLayout.setBackgroundDrawable(gradientDrawable);


        new CoinsAnimation(this, this);

        // Without extras, levelNumber stays 1 and gameJson stays empty; later reads from an empty
        // gameJson throw JSONException, which is caught, so questions stays empty and no item is
        // laid out.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("task_id"))
                levelNumber = bundle.getInt("task_id");
            if(bundle.containsKey("completeData")){
                try {
                    completeData = new JSONObject(bundle.getString("completeData"));
                    if(completeData.has("game_json"))
                        gameJson = completeData.getJSONObject("game_json");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // These fields come from CoinsAnimationActivity; task_type becomes "DragNDropGame".
        task_id = String.valueOf(levelNumber);
        task_type = DragNDropGame.class.getSimpleName();
        System.out.println(CommonHelpers.newStringBuilder("devtrace mLevelNumber:").append(levelNumber).toString());

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        CAUtility.sendKidsGameStartedEvent(this, levelNumber, analytics,"DragNDrop");

        try {
            Utils.loadJSON("drag_n_drop.json", getApplicationContext());
            System.out.println("devtrace gameObject1:"+gameJson);
            System.out.println("devtrace gameObject:"+gameJson);
            // If image_prefix is missing, the exception is caught and imagePrefix keeps its empty
            // default.
            imagePrefix = gameJson.getString("image_prefix");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The file extension is stripped to get a resource-style name, e.g. "park.jpg" becomes
            // "park"; any failure keeps the layout's own background.
            String background = gameJson.getString("background").replace(".png","").replace(".jpg","");
            CAUtility.setBackgroundResFile(background, findViewById(R.id.gameBg));
        }catch (Exception e){

        }

        // grid size picked from the number of items
        int columns = 2, rows = 3;
        // Thresholds give 5x3 above 12 items, 4x3 for 10 to 12, 3x3 for 7 to 9, 3x2 for 5 or 6,
        // 2x2 for 3 or 4, 2x1 for 1 or 2, and 4x3 for zero or less; the fixed 10 lands in the 4x3
        // case.
        if(totalItems > 12)
            columns = 5;
        else if(totalItems > 9)
            columns = 4;
        else if(totalItems > 6)
            columns = 3;
        else if(totalItems > 4) {
            columns = 3;
            rows = 2;
        } else if(totalItems > 2) {
            columns = 2;
            rows = 2;
        } else if(totalItems > 0)
            rows = 1;
        else
            columns = 4;


        // Largest square cell that fits the grid both ways, e.g. 1920x1080 px with 4x3 gives
        // min(480, 360) = 360 px.
        float itemEdge = Math.min((screenWidthDp * density) / columns, (screenHeightDp * density) / rows);

        // One id per grid cell, numbered from 1, then shuffled into random order.
        for (int i = 0; i < (columns*rows); i++) {
            shuffledIds.add(i+1);
        }
        Collections.shuffle(shuffledIds);

        try {
            questions = gameJson.getJSONArray("Question");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Collects the questions whose trimmed image name resolves to a drawable in this
            // package or to an image in the common images store; any exception leaves questions as
            // it was.
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                if (getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable", getPackageName()) != 0 || CAUtility.isImageExitsInCommon(questions.getJSONObject(i).getString("image").trim())) {
                    newArray.put(questions.get(i));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                questions = new JSONArray(newArray);
            else
                questions = newArray;
        } catch (Exception e) {
        }

        questions.length();

        // Lays out every question, background entries included, since the background filter below
        // runs only after this loop.
        for (int i = 0; i < questions.length(); i++) {

            FrameLayout itemView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_picture_dragndrop, gameScreen, false);

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            final ImageView imageView1 = (ImageView) itemView.findViewById(R.id.image1);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            gameScreen.addView(itemView);

            try {
                // The view's tag is the raw image name, before trimming.
                itemView.setTag(questions.getJSONObject(i).getString("image"));
                System.out.println("devtrace image:"+questions.getJSONObject(i).getString("image"));
                // Names without "_background" load through pair targets that receive both image
                // views; the rest load only into the first view.
                if(!questions.getJSONObject(i).getString("image").contains("_background"))
                {
                    // getIdentifier returns 0 when no drawable has that name, so the load falls
                    // back to a png under the common images path, e.g. "apple" becomes
                    // COMMON_IMAGES_BASE_PATH + "apple.png"; the disk cache is turned off for both
                    // paths.
                    if (getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable", getPackageName()) > 0) {
                        Glide.with(this).asBitmap().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).load(getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable", getPackageName())).into(new ResourceImagePairTarget(this, imageView, imageView1));
                    } else {
                        Glide.with(this).asBitmap().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).load(CAUtility.COMMON_IMAGES_BASE_PATH + questions.getJSONObject(i).getString("image").trim() + ".png").into(new PathImagePairTarget(this, imageView, imageView1));
                    }
                }else {
                    if (getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable", getPackageName()) > 0) {
                        Glide.with(this).asBitmap().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).load(getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable", getPackageName())).into(new ImageViewTarget(this, imageView));
                    } else {
                        Glide.with(this).asBitmap().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).load(CAUtility.COMMON_IMAGES_BASE_PATH + questions.getJSONObject(i).getString("image").trim() + ".png").into(new ImageViewTarget(this, imageView));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            try {
                // Question sizes and offsets are percentages of the screen, e.g. width "20" on 640
                // dp at density 3 gives 20*640*3/100 = 384 px, and top "10" on 360 dp gives 108
                // px.
                layoutParams.width = (int) ((Float.parseFloat(questions.getJSONObject(i).getString("width")) * screenWidthDp * density / 100));
                layoutParams.height = (int) ((Float.parseFloat(questions.getJSONObject(i).getString("height")) * screenHeightDp * density / 100));

                layoutParams.topMargin = (int) ((Float.parseFloat(questions.getJSONObject(i).getString("top")) * screenHeightDp * density / 100));
                layoutParams.leftMargin = (int) ((Float.parseFloat(questions.getJSONObject(i).getString("left")) * screenWidthDp * density / 100));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            itemView.setLayoutParams(layoutParams);
        }

        try {
            // Drops entries whose image name contains "background_"; their views stay on
            // gameScreen, but currentIndex now indexes only the remaining items.
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                if (!questions.getJSONObject(i).getString("image").contains("background_")) {
                    newArray.put(questions.get(i));
                }
            }
            questions = newArray;
        } catch (Exception e) {
        }

        questions.length();

        // soundIds maps short names to the ids returned by load, so play calls elsewhere look up
        // sounds by name.
        soundPlayer = new CASoundPlayer(this, 10);

        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));

        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));


        // 22 glows, one per index used by startEndCelebration, which runs two loops of eleven
        // positions each; each glow is a 30 dp square centred on the celebration screen.
        glowViews = new ArrayList<ImageView>();
        for (int  i = 0; i<22; i++){
            final ImageView glow = new ImageView(this);
            glow.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));

            final int width = (int) (30 * density);

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            glow.setLayoutParams(layoutParams);

            glowViews.add(glow);

            celebrationScreen.addView(glow);
        }

        // All drag gestures land on touchView and are handled by the listener, which is given this
        // activity.
        touchView.setOnTouchListener(new DragNDropGameTouchListener(this));

        findViewById(R.id.backIcon).setOnClickListener(new DragNDropExitClickListener(this));

        startAgainButton.setOnClickListener(new DragNDropStartAgainClickListener(this));

        exitButton.setOnClickListener(new DragNDropExitListener(this));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parentLayout));

        // Shows the first item before the intro narration starts; with no questions, the JSON read
        // inside throws and is caught, so nothing appears.
        showNextImage();

        NewMainActivity.startMediaPlayer1(R.raw.draganddropgameintro);
    }

    /**
     * The hardware back key does nothing; leaving goes through the back icon's listener.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tapHandTimer is a shared static on CAUtility, so it is cancelled on both pause and
        // destroy to stop the hint after this screen goes away.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Cancelling the Timer drops the pending end-screen task, so it does not fire ten
            // seconds after the activity is gone.
            if (endTimer != null) {
                endTimer.cancel();
            }
        } catch (Exception e) {

        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background music is stopped here and started again in onResume when the preference
        // allows it.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below KitKat a plain visibility flag is used; from KitKat on, the navigation bar is
        // hidden in sticky immersive mode so it comes back hidden after a swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if(bgSoundOn)
            startBackgroundSound();
    }

    @Override
    public void onStart() {
        super.onStart();
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared by default, so leaving the screen stops all sound unless a caller has set
        // keepSoundOnStop first.
        if(!keepSoundOnStop)
            NewMainActivity.stopAllSound();
    }

    @Override
    public boolean isHomeWork() {
        // The field is private and never reassigned in this class, so this returns false.
        return isHomeWorkOngoing;
    }

    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public int getEarnedCoins() {
        return 0;
    }

    @Override
    public int getFailedToEarnedCoins() {
        return 0;
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    /**
     * Respects the same background-sound preference as the music, so turning music off also
     * silences this effect.
     */
    public void playWooHooSound() {
        if(bgSoundOn)
            soundPlayer.play(soundIds.getInt("woohoo"));
    }

    /**
     * Runs when an emoji's fade-out ends and hides the celebration layout held by the move
     * listener; each of the 22 emojis sets the same layout to GONE.
     */
    private class HideAnimationListener extends CAAnimationListener {
        private final MoveAnimationListener moveListener;

        HideAnimationListener(MoveAnimationListener moveListener) {
            this.moveListener = moveListener;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            moveListener.layout.setVisibility(View.GONE);
        }
    }

    public int randomGenerate(){
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Each position pairs an x from -150 to 150 dp in 30 dp steps with a y from
     * CommonHelpers.sqrtOfDifferencePower of x and the radius squared; the first loop keeps y
     * positive and the second negates it, while count carries on across both loops, giving indices
     * 0 to 21.
     */
    public void startEndCelebration(final ArrayList<ImageView> celebrationEmojis, final RelativeLayout celebrationScreen) {
        int count = 0;
        float radius = 150 * density;


        int delayMultiplier = 1;
        for (float x = -150 * density; x <= 150 * density; x += 30 * density) {
            float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));

            // Every index whose count mod 3 is 0 or 2 is tinted yellow, moved a further 30 dp out
            // and given delay value 30; e.g. count 0 and 2 are yellow, count 1 is plain with delay
            // 0, and count 11 (11 mod 3 = 2) is yellow.
            delayMultiplier = count % 3;
            int delay = 0;
            if (delayMultiplier == 0 || delayMultiplier == 2) {
                celebrationEmojis.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
                // The float product is truncated by the compound assignment, e.g. density 2.5
                // gives 75 px.
                delay += 30 * density;
                delayMultiplier = 30;
            } else
                delayMultiplier = 0;
            y = y + delay;


            animateItem(x, y, delayMultiplier, count, celebrationEmojis, celebrationScreen);
            count++;
        }

        for (float x = -150 * density; x <= 150 * density; x += 30 * density) {
            float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));

            delayMultiplier = count % 3;
            int delay = 0;
            if (delayMultiplier == 0 || delayMultiplier == 2) {
                celebrationEmojis.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
                delay += 30 * density;
                delayMultiplier = 30;
            } else
                delayMultiplier = 0;
            // Mirrors the point to the other side and pushes it the extra 30 dp outward in that
            // direction.
            y *= -1;
            y -= delay;

            animateItem(x, y, delayMultiplier, count, celebrationEmojis, celebrationScreen);
            count++;
        }

        // The glow animations run only when this helper returns null.
        if(CommonHelpers.setVisibilityAndGetAnimation(celebrationScreen, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet animationSet = new AnimationSet(true);
            // The radial glow container fades in and back out while turning 90 degrees over one
            // second.
            AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 500, 1);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setFillAfter(true);

            animationSet.addAnimation(alphaAnimation);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setFillAfter(true);

            animationSet.addAnimation(rotateAnimation);

            celebrationScreen.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

            animationSet = new AnimationSet(true);

            // Get the ScaleAnimation for the given parameters.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

            // Set the animation parameters.
            CommonHelpers.configureScaleAnimation(anim, 500, 1, Animation.REVERSE);

            // Add the anim to the set.
            animationSet.addAnimation(anim);
            celebrationScreen.findViewById(R.id.radialGlow).startAnimation(animationSet);
            // When the glow's scale set ends, the celebration screen is hidden, and its removal
            // from the parent is posted so that it runs after this callback; it is skipped if the
            // activity has been destroyed by then.
            animationSet.setAnimationListener(new CAAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(celebrationScreen, View.GONE).post( new Runnable(){
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(DragNDropGame.this)) {
                                return;
                            }
                            ((ViewManager)celebrationScreen.getParent()).removeView(celebrationScreen);
                        }
                    });
                }
            });
        }

    }

    /**
     * Second stage of each emoji's flight: after the outward move, the emoji is sent back from its
     * target while fading out.
     */
    private class MoveAnimationListener extends CAAnimationListener {
        private final float targetX;
        private final float targetY;
        private final RelativeLayout layout;
        private final ArrayList images;
        private final int index;


        MoveAnimationListener(float targetX, float targetY, RelativeLayout layout, ArrayList images, int index) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.layout = layout;
            this.images = images;
            this.index = index;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AnimationSet animationSet = CommonHelpers.createFillingAnimationSet(true, true);
            // Arguments are the reverse of those in animateItem, with the target first and zero
            // second, so this stage undoes the outward move.
            TranslateAnimation translateAnimation = new TranslateAnim(targetX, 0, targetY, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);

            animationSet.addAnimation(translateAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            // The fade takes 300 ms inside the 500 ms move, so the emoji is already invisible
            // before it gets back.
            alphaAnimation.setDuration(300);
            animationSet.addAnimation(alphaAnimation);

            animationSet.setAnimationListener(new HideAnimationListener(this));

            ((ImageView) images.get(index)).startAnimation(animationSet);
        }
    }

    /**
     * Starts one emoji's outward move; the start offset comes from CommonHelpers using the index
     * and the 0 or 30 delay value, and MoveAnimationListener takes over when it ends.
     */
    private void animateItem(float targetX, float targetY, int animationDelay, int index, final ArrayList<ImageView> celebrationEmojis, final RelativeLayout celebrationScreen) {
        TranslateAnim translateAnimation = new TranslateAnim(0, targetX, 0, targetY);
        translateAnimation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(translateAnimation, 500, index, 3, 5, animationDelay));
        translateAnimation.setFillAfter(true);

        translateAnimation.setAnimationListener(new MoveAnimationListener(targetX, targetY, celebrationScreen, celebrationEmojis, index));
        celebrationEmojis.get(index).startAnimation(translateAnimation);
    }

    private void restartGame() {
        // Starts a fresh copy of this screen with the same level and raw completeData, then
        // finishes this one so that only the new copy remains.
        Intent intent = new Intent(DragNDropGame.this, DragNDropGame.class);
        intent.putExtra("task_id", levelNumber);
        intent.putExtra("completeData", completeData.toString());
        startActivity(intent);
        finish();
    }

    private void showNextImage() {

        // Decoding a full bitmap next, so memory is collected first.
        CommonHelpers.runGarbageCollection();
        try {
            // When no drawable matches, getIdentifier gives 0, decodeResource yields no bitmap,
            // and the png under the common images path is decoded instead, no bigger than needed
            // for 200 dp square (this runs on the UI thread, where a wait on Glide throws).
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(questions.getJSONObject(currentIndex).getString("image").trim(), "drawable", getPackageName()));
            // Checks the same identifier again; when it is 0, the decodeResource result is
            // replaced by the file-based decode.
            if(getResources().getIdentifier(questions.getJSONObject(currentIndex).getString("image").trim(), "drawable", getPackageName()) == 0){
                bitmap = CAUtility.getRequiredBitmap(CAUtility.COMMON_IMAGES_BASE_PATH + questions.getJSONObject(currentIndex).getString("image").trim() + ".png", (int) (200 * density), (int) (200 * density));
            }

            System.out.println("devtrace showNextImage:"+currentIndex+"/"+bitmap);

            imageInsideDrag.setImageBitmap(bitmap);
            imageInsideDrag.setVisibility(View.VISIBLE);
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setDuration(300);
            imageInsideDrag.startAnimation(anim);
            // The drag image gets the same bitmap but stays hidden, sized like the item's slot so
            // that it matches the target when shown.
            dragImage.setVisibility(View.GONE);
            dragImage.setImageBitmap(bitmap);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dragImage.getLayoutParams();
            layoutParams.height = (int) ((Float.parseFloat(questions.getJSONObject(currentIndex).getString("height")) * screenHeightDp * density / 100));
            layoutParams.width = (int) ((Float.parseFloat(questions.getJSONObject(currentIndex).getString("width")) * screenWidthDp * density / 100));

            dragImage.setLayoutParams(layoutParams);

            // If neither source gave a bitmap, this moves to the next item and recurses; once the
            // index passes the end, getJSONObject throws and the catch stops the chain, and after
            // the call returns this one still goes on to place the hint using the advanced index.
            if(bitmap==null){
                currentIndex++;
                showNextImage();
            }

            // Margins in px put the hint at the item's centre relative to the drag container
            // corner, e.g. 640x360 dp at density 3 with top 10 and height 20 gives 108 + 108 - 135
            // = 81.
            int topMargin = (int)((Float.parseFloat(questions.getJSONObject(currentIndex).getString("top")) * screenHeightDp * density / 100)) + (int)((Float.parseFloat(questions.getJSONObject(currentIndex).getString("height")) * screenHeightDp * density / 200)) - (int) (screenHeightDp * density / 8f);
            int rightMargin = (int)((Float.parseFloat(questions.getJSONObject(currentIndex).getString("left")) * screenWidthDp * density / 100)) + (int)((Float.parseFloat(questions.getJSONObject(currentIndex).getString("width")) * screenWidthDp * density / 200)) - (int) ((screenWidthDp-(screenHeightDp/8f)) * density);
            CAUtility.showTapHandForSwipe(this, (int)(screenHeightDp*density/8f), (int) ((screenWidthDp-(screenHeightDp/8f)) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, topMargin, rightMargin, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void runEndAnimation() {
        // The completed task is recorded under "DDG-" plus the level number, e.g. "DDG-4".
        CAUtility.updateTaskList(this, CommonHelpers.newStringBuilder("DDG-").append(levelNumber).toString());

        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View white = findViewById(R.id.gameEndAnimationWhite);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        // The glow is made a square as wide as the screen before it fades in.
        layoutParams.width = (int) (screenWidthDp * density);
        layoutParams.height = (int) (screenWidthDp * density);


        AlphaAnimation fadeInAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, layoutParams, 0.0f, 1.0f);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setFillAfter(true);

        // The white fade and the one-turn glow rotation both last 600 ms; only the fade's end
        // hides the glow and moves on to the end screen.
        fadeInAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                radialGlowContainer.setVisibility(View.GONE);
                setupEndScreen();
            }
        });

        white.startAnimation(fadeInAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);

        radialGlow.startAnimation(rotateAnimation);

        gameEndAnimationScreen.setVisibility(View.VISIBLE);


    }

    /**
     * Builds the end screen over a blue background, wires close and next buttons, logs completion,
     * and shows a tap hand 72 dp in from the bottom-right.
     */
    private void setupEndScreen() {

        final RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        gameEndAnimationScreen.setBackgroundColor(getResources().getColor(R.color.ca_blue));

        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(DragNDropGame.this, gameEndAnimationScreen);
        RelativeLayout layout = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);

        layout.findViewById(R.id.closeGame).setOnClickListener(new DragNDropBackClickListener(this));

        CAUtility.sendKidsGameCompletedEvent(this, levelNumber, analytics,"DragNDrop");

        // A new Timer runs DragNDropTimerTask once after 10000 ms, i.e. 10 s; onDestroy cancels
        // whichever timer was set last.
        endTimer = new Timer();
        endTimer.schedule(new DragNDropTimerTask(this),10000);

        layout.findViewById(R.id.nextGame).setOnClickListener(new DragNDropNextGameClickListener(this));
        endScreenAnimation.startNextButtonAnimation(layout.findViewById(R.id.nextGame));

        CAUtility.showTapHand(this, (int)((screenHeightDp-72)*density), (int)((screenWidthDp-72)*density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);


    }

    /**
     * Static forwarders like this let code outside the class run private steps on a given
     * instance.
     */
    public static void setupEndScreen(DragNDropGame dragNDropGame) {
        dragNDropGame.setupEndScreen();
    }

    public static void restartGame(DragNDropGame dragNDropGame) {
        dragNDropGame.restartGame();
    }

    public static void showNextImageFromGame(DragNDropGame dragNDropGame) {
        dragNDropGame.showNextImage();
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setRoundDone(DragNDropGame dragNDropGame, boolean roundDone) {
        dragNDropGame.roundDone = roundDone;
        return roundDone;
    }

    public static void runEndAnimation(DragNDropGame dragNDropGame) {
        dragNDropGame.runEndAnimation();
    }

    public static FrameLayout getCelebrationLayout(DragNDropGame dragNDropGame) {
        return dragNDropGame.celebrationLayout;
    }

    public static RelativeLayout getDragContainer(DragNDropGame dragNDropGame) {
        return dragNDropGame.dragContainer;
    }

    public static float getScreenWidth(DragNDropGame dragNDropGame) {
        return dragNDropGame.screenWidthDp;
    }

    public static float getScreenHeight(DragNDropGame dragNDropGame) {
        return dragNDropGame.screenHeightDp;
    }

    public static float getDensity(DragNDropGame dragNDropGame) {
        return dragNDropGame.density;
    }

    public static boolean isRoundDone(DragNDropGame dragNDropGame) {
        return dragNDropGame.roundDone;
    }

    public static ImageView getImageInside(DragNDropGame dragNDropGame) {
        return dragNDropGame.imageInsideDrag;
    }

    public static ImageView getDragImage(DragNDropGame dragNDropGame) {
        return dragNDropGame.dragImage;
    }

    public static FirebaseAnalytics getAnalytics(DragNDropGame dragNDropGame) {
        return dragNDropGame.analytics;
    }

    public static int getCurrentIndex(DragNDropGame dragNDropGame) {
        return dragNDropGame.currentIndex;
    }

    /**
     * Returns the old index and then increments it, e.g. from 0 it returns 0 and leaves
     * currentIndex at 1; it does not check the index against the questions length.
     */
    public static int advanceIndex(DragNDropGame dragNDropGame) {
        int previousIndex = dragNDropGame.currentIndex;
        dragNDropGame.currentIndex++;
        return previousIndex;
    }

    /**
     * Returns the live array after both filters, not a copy, so changes made through it affect
     * this game.
     */
    public static JSONArray getQuestions(DragNDropGame dragNDropGame) {
        return dragNDropGame.questions;
    }

    public static RelativeLayout getGameScreen(DragNDropGame dragNDropGame) {
        return dragNDropGame.gameScreen;
    }
}
