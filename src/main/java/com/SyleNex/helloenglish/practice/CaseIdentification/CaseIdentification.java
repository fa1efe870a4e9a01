/*
 * Runs one case-identification exercise. The level number from the launching intent selects an
 * entry in a bundled JSON file, and that entry's first question supplies one uppercase and one
 * lowercase letter for the two panels. A random pick decides which panel is the answer: that panel
 * flickers and a spoken prompt names it. Tapping it starts a looping tile celebration and, 1.5 s
 * later, the end-of-game screen, while tapping the other panel only shows a hint toast. Each tile
 * loops through animateTile, TileMoveListener, TileFadeEndListener and TileResetRunnable and back
 * into animateTile, until the activity is destroyed or isStopped is set. Swimming fish and a sun
 * glow decorate the background, and every coin override reports zero.
 */
package com.SyleNex.helloenglish.practice.CaseIdentification;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CaseIdentificationClickListener;
import unnamed.CommonHelpers;
import unnamed.EndAnimationListener;
import unnamed.StartAgainClickListener;

public class CaseIdentification extends CoinsAnimationActivity {

    /**
     * Asset read through Utils.loadJSON; its top-level "data" array holds one object per level.
     */
    private static final String JSON_FILE_NAME = "caseidentification.json";

    // Levels
    public int levelNumber = 1;
    /**
     * Set when Back opens the exit popup; while it is true, highlightCaseChoice neither speaks,
     * flickers nor attaches click handlers.
     */
    public Boolean popupShown = false;

    // UI
    public TextView upperCaseText;
    public TextView lowerCaseText;

    /**
     * Parse chain filled in onCreate: rootJson, then its "data" array, then entry levelNumber - 1,
     * then that entry's "Question" array, then the first question, whose "uppercase" and
     * "lowercase" strings feed the panels and the spoken prompt; levelsJson holds the raw text.
     */
    public JSONObject rootJson;
    public JSONArray levelsArray;
    public JSONObject levelJson;
    public JSONArray questionsArray;
    public JSONObject questionObject;
    public String levelsJson;
    public LinearLayout upperCaseLayout;
    public LinearLayout lowerCaseLayout;
    /**
     * Answer panel chosen by randomGenerate: 1 means the uppercase panel, and any other value
     * means the lowercase one.
     */
    public int correctCase;

    public Animation flickerAnimation;
    public RelativeLayout exitPopupLayout;
    public Button startAgainButton;
    public Button exitButton;

    /**
     * Screen size in dp and the pixels-per-dp factor, set in onCreate; sizes are turned back into
     * pixels by multiplying by density, e.g. 640 dp × 3 = 1920 px.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;

    public RelativeLayout celebrationScreen;
    public RelativeLayout radialGlowContainer;
    public ImageView radialGlow;
    public RelativeLayout sunGradientLayout;
    public ImageView firstFish;
    public ImageView secondFish;
    /**
     * Twenty-two glow images created in onCreate and indexed by tile number; startEndCelebration
     * fills them from two arcs of 11 positions each.
     */
    public ArrayList<ImageView> tiles;
    /**
     * Checked by animateTile before each outward move; when true, the celebration is hidden and
     * the repeating tile cycle stops there.
     */
    public boolean isStopped;

    /**
     * Sends both fish leftwards across the screen with a small -5° to 5° wobble pivoting near
     * their left edge. The first fish's pass takes 30 s; the second fish starts 2 s later and
     * takes 20 s. Each translation is set to restart twice.
     */
    public final void startFishAnimations() {
        AnimationSet animationSet = new AnimationSet(true);

        // Move right to left
        firstFish.setVisibility(View.VISIBLE);
        // The horizontal move runs from the screen width in pixels minus the fish's laid-out left
        // edge to minus the screen width, so the fish starts at the right edge of the screen;
        // getLeft needs layout to have run, which the 500 ms delay in onCreate allows for.
        TranslateAnimation translateAnimation2 = new TranslateAnim(screenWidthDp
                * density - firstFish.getLeft(), -screenWidthDp
                * density, 0, 0);
        translateAnimation2.setDuration(30000);
        translateAnimation2.setRepeatMode(Animation.RESTART);
        translateAnimation2.setRepeatCount(2);
        translateAnimation2.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                firstFish.clearAnimation();
                firstFish.setVisibility(View.GONE);
            }

            // Each new pass tints the fish blue, so later passes look different from the first;
            // when the animation ends, the fish is cleared and hidden.
            @Override
            public void onAnimationRepeat(Animation animation) {
                firstFish.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
            }
        });
        animationSet.addAnimation(translateAnimation2);

        RotateAnimation rotateAnimation1 = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setDuration(2000);
        rotateAnimation1.setRepeatMode(Animation.REVERSE);
        rotateAnimation1.setRepeatCount(2);
        animationSet.addAnimation(rotateAnimation1);
        firstFish.startAnimation(animationSet);

        AnimationSet animationSet1 = new AnimationSet(true);
        // Delays the second fish by 2 s so the two fish do not enter together.
        animationSet1.setStartOffset(2000);
        // Move right to left
        secondFish.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation3 = new TranslateAnim(screenWidthDp
                * density - secondFish.getLeft(), -screenWidthDp
                * density, 0, 0);
        translateAnimation3.setDuration(20000);
        translateAnimation3.setRepeatMode(Animation.RESTART);
        translateAnimation3.setRepeatCount(2);
        translateAnimation3.setAnimationListener(new CAAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                secondFish.clearAnimation();
                secondFish.setVisibility(View.GONE);
            }

            // The second fish turns red on each new pass.
            @Override
            public void onAnimationRepeat(Animation animation) {
                secondFish.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_red));
            }
        });
        animationSet1.addAnimation(translateAnimation3);

        RotateAnimation rotateAnimation2 = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(5000);
        rotateAnimation2.setRepeatMode(Animation.REVERSE);
        rotateAnimation2.setRepeatCount(2);
        animationSet1.addAnimation(rotateAnimation2);
        secondFish.startAnimation(animationSet1);
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics once the window is attached, before the superclass
        // handles it.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: it only flags popupShown and shows the exit popup, whose
        // buttons are wired at the end of onCreate.
        popupShown = true;
        exitPopupLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_caseidentification);
        //Setting Screen orientation to Landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the navigation bar, which comes back only briefly after
            // a swipe.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        // Density from resources converts pixel metrics to dp, e.g. 1920 × 1080 px at density 3
        // gives 640 × 360 dp.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;


        lowerCaseText = (TextView) findViewById(R.id.lowercaseletter);
        upperCaseText = (TextView) findViewById(R.id.uppercaseletter);
        lowerCaseLayout = (LinearLayout) findViewById(R.id.lowerCaseLayout);
        upperCaseLayout = (LinearLayout) findViewById(R.id.upperCaseLayout);
        lowerCaseText.setTypeface(CAUtility.getPatrickFont(this));
        upperCaseText.setTypeface(CAUtility.getPatrickFont(this));

        exitPopupLayout = findViewById(R.id.exitPopupLayout);
        RelativeLayout endPopUpLayout = findViewById(R.id.endPopUpLayout);
        startAgainButton = findViewById(R.id.startAgainInQuitPopup);
        exitButton = findViewById(R.id.exitInQuitPopup);

        // Animation views
        celebrationScreen                    = findViewById(R.id.celebrationScreen);
        radialGlowContainer = findViewById(R.id.radialGlowContainer);
        radialGlow          = findViewById(R.id.radialGlow);
        sunGradientLayout   = findViewById(R.id.sunGradientLayout);
        findViewById(R.id.screemer);
        firstFish = findViewById(R.id.fish1);
        secondFish = findViewById(R.id.fish2);

        // Sun
        {
            // Makes the sun a square one screen width on a side and shifts it up by half the
            // screen height, so only its lower part shows at the top.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
            layoutParams.topMargin                = -(int) (screenHeightDp * density / 2);
            layoutParams.width                    = (int) (screenWidthDp * density);
            layoutParams.height                   = (int) (screenWidthDp * density);
            sunGradientLayout.setLayoutParams(layoutParams);
            GradientDrawable.Orientation mGradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
            int[] mColors =
                    {Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")};
            // Radial gradient from translucent white at the centre to fully transparent at half
            // the screen width, which is the square's edge.
            GradientDrawable mGradientDrawable              = new GradientDrawable(mGradientOrientation, mColors);
            mGradientDrawable.setGradientRadius(screenWidthDp * density / 2);
            mGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // setBackground exists only from Jelly Bean on; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
                sunGradientLayout.setBackground(mGradientDrawable);
            } else {
                sunGradientLayout.setBackgroundDrawable(mGradientDrawable);
            }
        }

        // Starts the fish after 500 ms, giving layout time to run so getLeft holds real positions,
        // and skips them if the activity was destroyed meanwhile.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(CaseIdentification.this)) {
                    return;
                }
                animateFish(CaseIdentification.this);
            }

        }, 500);

        CAUtility.getPatrickFont(this);

        flickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.case_identification_flicker);
        new CoinsAnimation(this, this);
        // The level defaults to 1 and is 1-based, so level 3 reads data[2]; task_id and task_type
        // identify the exercise as that number's string and this class's simple name.
        levelNumber = getIntent().getIntExtra("levelNumber", 1);
        task_id = String.valueOf(levelNumber);
        task_type = CaseIdentification.class.getSimpleName();
        levelsJson = Utils.loadJSON(CaseIdentification.JSON_FILE_NAME, getApplicationContext());
        // A JSONException, such as a missing key or a level beyond the end of the array, is only
        // logged: the panels keep their layout text and no answer is highlighted or made
        // clickable.
        try {
            rootJson = new JSONObject(levelsJson);
            levelsArray = rootJson.getJSONArray("data");
            levelJson = levelsArray.getJSONObject(levelNumber - 1);
            questionsArray = levelJson.getJSONArray("Question");
            questionObject = questionsArray.getJSONObject(0);
            lowerCaseText.setText(questionObject.getString("lowercase"));
            upperCaseText.setText(questionObject.getString("uppercase"));

            correctCase = randomGenerate();

            highlightCaseChoice(correctCase);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        tiles                 = new ArrayList<>();
        // Builds the 22 glow tiles, 30 dp square and all centred, so every tile movement starts
        // from the middle of the celebration screen.
        for (int i = 0; i < 22; i++){
            ImageView iv = new ImageView(this);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            int size = (int) (30 * density);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (size, size);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv.setLayoutParams(layoutParams);
            tiles.add(iv);
            celebrationScreen.addView(iv);
        }

        // Wires the exit popup's two buttons to the listener classes that handle starting again
        // and leaving.
        startAgainButton.setOnClickListener(new StartAgainClickListener(this));

        exitButton.setOnClickListener(new CaseIdentificationClickListener(this));


    }

    /**
     * Delegates the answer pick to CommonHelpers.randomIntWithOffset(2, 1); highlightCaseChoice
     * treats 1 as uppercase and anything else as lowercase.
     */
    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(2, 1);
    }

    /**
     * Places the 22 tiles on two mirrored arcs around the centre, starts each tile's cycle through
     * animateTile, then reveals the celebration screen.
     */
    public void startEndCelebration(){
        float startOfX = -150 * density;
        float movement = 30 * density;
        float radius   = 150 * density;

        int i = 0;
        // x steps from -150 dp to 150 dp by 30 dp (-150, -120, …, 150), which gives 11 points for
        // tiles 0 to 10.
        for(float x = startOfX; x <= 150 * density; x += movement) {
            // The first arc uses the helper's value as y; the second loop negates it, which
            // mirrors the arc across the centre.
            float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
            int variation = 0;
            // Tiles whose index mod 3 is 0 or 2 are tinted yellow and pushed 30 dp further out,
            // e.g. tiles 0 and 2 move out while tile 1 stays white on the base arc.
            if ((i % 3) == 0 || (i % 3) == 2){
                tiles.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
                variation = (int) (30 * density);
            }
            animateTile(x, y + variation, i);
            i++;
        }

        // The index carries on from 11, so this arc uses tiles 11 to 21 and the mod-3 pattern
        // continues across both loops; the 30 dp offset is subtracted here because this arc's y is
        // negated.
        for(float x1 = -150 * density; x1 <= 150 * density; x1 += movement) {
            float y1 = (float) -CommonHelpers.sqrtOfDifferencePower(x1, 2, Math.pow(radius, 2));
            int variation = 0;
            if ((i % 3) == 0 || (i % 3) == 2){
                tiles.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
                variation = (int) (30 * density);
            }
            animateTile(x1, y1 - variation, i);
            i++;
        }
        celebrationScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Marks one panel as the answer: 1 picks uppercase and anything else lowercase. The answer
     * panel flickers and the prompt is spoken. Tapping that panel starts the celebration and, 1500
     * ms later, the end screen; tapping the other panel only shows a toast. Nothing happens once
     * popupShown is set.
     */
    public final void highlightCaseChoice(int i) {
        if (!popupShown) {
            String selectedCase;
            LinearLayout linearLayout;
            LinearLayout linearLayout1;
            if (i == 1) {
                linearLayout = upperCaseLayout;
                linearLayout1 = lowerCaseLayout;
                selectedCase = "upper";
                try{
                    // Reading the letter from questionObject can throw JSONException; if it does,
                    // the flicker is skipped as well, but the click handlers below are still
                    // attached.
                    CATTSUtility.speakLearningLanguageWord("Select the Uppercase letter " + questionObject.get("uppercase"));
                    linearLayout.startAnimation(flickerAnimation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                linearLayout = lowerCaseLayout;
                linearLayout1 = upperCaseLayout;
                selectedCase = "lower";
                try{
                    CATTSUtility.speakLearningLanguageWord("Select the Lowercase letter " + questionObject.get("lowercase"));
                    linearLayout.startAnimation(flickerAnimation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!popupShown) {
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startEndCelebration();
                        // The end screen follows 1.5 s after the celebration starts, unless the
                        // activity has been destroyed by then.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (CAUtility.isActivityDestroyed(CaseIdentification.this)) {
                                    return;
                                }
                                showEndAnimation(CaseIdentification.this);
                            }

                        }, 1500);

                        Toast.makeText(getApplicationContext(), CommonHelpers.newStringBuilder("You click on ").append(selectedCase).append(" case text, Good!").toString(), Toast.LENGTH_SHORT).show();
                    }
                });

                linearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast names the case the user actually tapped, which is the opposite
                        // of selectedCase.
                        Toast.makeText(getApplicationContext(), CommonHelpers.newStringBuilder("You click on ").append("upper".equals(selectedCase) ? "lower" : "upper").append(" case text, It's wrong! Select the other letter!").toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initialises text-to-speech on every start, using the application context rather than the
        // activity.
        CATTSUtility.initTTS(getApplicationContext());
    }

    /**
     * Relaunches this activity for the same level and finishes the current one, so the new
     * instance reloads the level JSON and picks a fresh answer panel.
     */
    public final void restartActivity() {
        Intent intent = new Intent(CaseIdentification.this, CaseIdentification.class);
        intent.putExtra("levelNumber", levelNumber);
        startActivity(intent);
        finish();
    }

    /**
     * One outward step of a tile's cycle. Unless isStopped is set, it moves tile i from the centre
     * to (xFinal, yFinal) in 500 ms, keeps the end position, and hands over to TileMoveListener.
     * Every call also fades the glow container in and back out, and starts the glow's slow spin if
     * none is running.
     */
    public final void animateTile(final float xFinal, final float yFinal, final int i) {
        if (CaseIdentification.this.isStopped) {
            radialGlow.clearAnimation();
            celebrationScreen.setVisibility(View.GONE);
            return;
        } else {
            TranslateAnimation t = new TranslateAnim(0, xFinal, 0, yFinal);
            t.setDuration(500);
            // Staggers tiles by index mod 3, giving start offsets of 0, 5 and 10 ms.
            t.setStartOffset((i % 3) * 5);
            t.setFillAfter(true);
            t.setAnimationListener(new TileMoveListener(this, xFinal, yFinal, i));
            tiles.get(i).startAnimation(t);
        }
        AlphaAnimation a = new AlphaAnimation(0, 1);
        a.setDuration(600);
        a.setFillAfter(true);
        // Fades in over 600 ms and then out over 380 ms; each tile's call restarts this on the
        // shared container, so the pulse follows whichever tile called last.
        a.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation b = new AlphaAnimation(1, 0);
                b.setDuration(380);
                b.setFillAfter(true);
                radialGlowContainer.startAnimation(b);
            }
        });
        radialGlowContainer.startAnimation(a);
        // Starts the 20 s full-turn spin only when the glow has no animation, so the repeated tile
        // calls do not restart it.
        if (radialGlow.getAnimation() == null) {
            System.out.println("jdoe RotateAnimation: ");
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(20000);
            rotateAnimation.setFillAfter(true);
            radialGlow.startAnimation(rotateAnimation);
        }
    }

    /**
     * Static forwarder used by the delayed runnable in onCreate to start the fish.
     */
    public static void animateFish(CaseIdentification caseIdentification) {
        caseIdentification.startFishAnimations();
    }

    /**
     * Static forwarder to restartActivity for callers that hold only the activity reference.
     */
    public static void restartLevel(CaseIdentification caseIdentification) {
        caseIdentification.restartActivity();
    }

    /**
     * Builds the end-of-game screen. The glow becomes a square one screen width wide, the white
     * overlay fades in over 600 ms with EndAnimationListener on its end, and the glow spins 1800°,
     * five full turns, in the same 600 ms. The screen is made visible last.
     */
    public static void showEndAnimation(CaseIdentification caseIdentification) {
        RelativeLayout rl = caseIdentification.findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout radialGlowContainer       = caseIdentification.findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow                       = caseIdentification.findViewById(R.id.gameEndAnimationRadialGlow);
        View white                                 = caseIdentification.findViewById(R.id.gameEndAnimationWhite);

        // Sun layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        layoutParams.height             = layoutParams.width = (int) (caseIdentification.screenWidthDp * caseIdentification.density);
        // The helper receives the glow and its resized params and returns a 0-to-1 fade, which is
        // then run on the white overlay rather than on the glow.
        AlphaAnimation mTranslateAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, layoutParams, 0, 1);
        mTranslateAnimation.setDuration(600);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setAnimationListener(new EndAnimationListener(caseIdentification));
        white.startAnimation(mTranslateAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 1800, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        radialGlow.startAnimation(rotateAnimation);

        rl.setVisibility(View.VISIBLE);
    }

    /**
     * This exercise awards no coins: every coin figure is 0, and isHomeWork reports false.
     */
    @Override
    public int getBonusCoins() {
        return 0;
    }

    @Override
    public int getFailedToEarnedCoins() {
        return 0;
    }

    @Override
    public int getEarnedCoins() {
        return 0;
    }

    @Override
    public int getLastHighestEarnedCoins() {
        return 0;
    }

    @Override
    public boolean isHomeWork() {
        return false;
    }
}
