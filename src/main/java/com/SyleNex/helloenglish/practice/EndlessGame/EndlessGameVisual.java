/*
 * Runs a word-spelling game: for each word in a list passed in the launching intent, it shows the
 * word's picture and plays a spoken prompt with the first letter. It then lays out one slot per
 * letter, some already filled, and a shuffled set of draggable letter tiles that includes extra
 * wrong letters. Control runs loadRound → showRoundStart, which builds the slots and posts an
 * EndlessGameRefresher; buildOptionTiles builds the tiles, and their touch listener checks each
 * drop against the slots, fills a matching slot, bounces a tile off a wrong one, and otherwise
 * calls startNudge for a hint. Once completedCount reaches the word length, the word's sounds play
 * and loopTimer later calls AudioLoopCompleted, which advances wordIndex and either loads the next
 * round or shows the end screen. Round state lives in shared fields (word, wordIndex,
 * visibleIndexes22, completedCount, letterViews, optionViews), and each slot and tile carries a
 * JSON string tag holding char, index and, once filled, completed.
 */
package com.SyleNex.helloenglish.practice.EndlessGame;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.EndlessGameExitListener;
import unnamed.EndlessGameRefresher;
import unnamed.CloseGameClickListener;
import unnamed.GameEndTimerTask;

/**
 * A full-screen landscape activity whose fields are read and written across chained postDelayed
 * callbacks, animation listeners and touch handlers, so most methods depend on the round state
 * that loadRound and showRoundStart set up first.
 */
public class EndlessGameVisual extends CAActivity {
    /**
     * The "game_json" object from the intent payload; when present, its "assets" array replaces
     * the word list.
     */
    public JSONObject gameJson = new JSONObject();
    /**
     * Maps short sound names such as "tap" to the ids returned by soundPlayer.load, so later code
     * plays effects by name through soundIds.getInt.
     */
    public Bundle soundIds;
    public CASoundPlayer soundPlayer;
    /**
     * loopTimer is scheduled once a word is finished and calls AudioLoopCompleted; endTimer is
     * created in showEndButtons and runs GameEndTimerTask after 10 seconds.
     */
    public Timer endTimer,loopTimer;
    /**
     * Screen height and width are kept in dp (pixels divided by density), so layout code
     * multiplies by density again to get pixels; for example, 1080 px at density 3 is stored as
     * 360.
     */
    public float screenHeight = 0;
    public float density = 0;
    public float screenWidth=0;
    public RelativeLayout sunLayout,letterboxLayout,imageContainer;
    public LinearLayout wordContainer;
    /**
     * Slot views in wordContainer, one per character of word and in word order; rebuilt by
     * showRoundStart for each round.
     */
    public ArrayList<RelativeLayout> letterViews = new ArrayList<>();
    /**
     * Draggable tile views in letterboxLayout, one per hidden letter plus one per wrong option;
     * placed tiles stay in the list but are hidden and disabled.
     */
    public ArrayList<RelativeLayout> optionViews = new ArrayList<>();
    /**
     * Replaced by loadRound from wordList before any round uses it; it is lowercased there, which
     * the a–z array lookups rely on.
     */
    public String word = "floor";
    public String imageName = "";
    /**
     * Position in wordList of the current word; increased only in AudioLoopCompleted, and reaching
     * wordList.length() ends the game.
     */
    public int wordIndex = 0;
    public JSONArray wordList = new JSONArray();
    public JSONArray wrongOptions = new JSONArray();
    /**
     * Increased on every correct drop.
     */
    public int correctCount = 0;
    /**
     * Counts the filled slots of the current word: reset in loadRound, raised for each pre-filled
     * slot in showRoundStart and for each correct drop; when it equals word.length() the word is
     * done.
     */
    public int completedCount = 0;
    /**
     * Horizontal position that randomGenerate steps leftward from a point just past the right
     * screen edge.
     */
    public int spawnX = Utils.getScreenWidth()+50;
    /**
     * Stays 1 when no intent extras arrive; otherwise it is read from "task_id".
     */
    public int taskId = 1;
    public MediaPlayer loopPlayer;
    public MediaPlayer answerPlayer;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The whole intent payload as JSON; its "skills" array is passed to the word database updates
     * in saveWordsToDb.
     */
    public JSONObject completeData = new JSONObject();

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }


    /**
     * 26 animated letter drawables in a–z order, looked up with a lowercase letter minus 'a' (for
     * example 'c' - 'a' = 2); any character outside a–z would index out of range.
     */
    public Integer[] smallGifIds = new Integer[]{
            R.drawable.a_small_gif,R.drawable.b_small_gif,R.drawable.c_small_gif,R.drawable.d_small_gif,R.drawable.e_small_gif,R.drawable.f_small_gif,R.drawable.g_small_gif,
            R.drawable.h_small_gif,R.drawable.i_small_gif,R.drawable.j_small_gif,R.drawable.k_small_gif,R.drawable.l_small_gif,R.drawable.m_small_gif,R.drawable.n_small_gif,
            R.drawable.o_small_gif,R.drawable.p_small_gif,R.drawable.q_small_gif,R.drawable.r_small_gif,R.drawable.s_small_gif,R.drawable.t_small_gif,R.drawable.u_small_gif,
            R.drawable.v_small_gif,R.drawable.w_small_gif,R.drawable.x_small_gif,R.drawable.y_small_gif,R.drawable.z_small_gif
    };

    /**
     * Static letter images in the same a–z order as smallGifIds, used for resting tiles and filled
     * slots.
     */
    public Integer[] smallImageIds = new Integer[]{
            R.drawable.a_small,R.drawable.b_small,R.drawable.c_small,R.drawable.d_small,R.drawable.e_small,R.drawable.f_small,R.drawable.g_small,
            R.drawable.h_small,R.drawable.i_small,R.drawable.j_small,R.drawable.k_small,R.drawable.l_small,R.drawable.m_small,R.drawable.n_small,
            R.drawable.o_small,R.drawable.p_small,R.drawable.q_small,R.drawable.r_small,R.drawable.s_small,R.drawable.t_small,R.drawable.u_small,
            R.drawable.v_small,R.drawable.w_small,R.drawable.x_small,R.drawable.y_small,R.drawable.z_small
    };

    public ImageView objectImage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endlessgame_visual);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);


        Preferences.get(this, "IS_BG_SOUND_ON", true);
        // The metrics give pixels, which are divided by density to get dp; for example, 2160×1080
        // px at density 3 gives screenWidth 720 and screenHeight 360.
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeight = dm.heightPixels/density;
        screenWidth = dm.widthPixels/density;

        wordContainer = (LinearLayout) findViewById(R.id.container);
        letterboxLayout = (RelativeLayout) findViewById(R.id.letterbox);
        RelativeLayout.LayoutParams wordParams = (RelativeLayout.LayoutParams) wordContainer.getLayoutParams();
        // Places the slot row 42% of the way down the screen in pixels, such as 453 px on a 1080
        // px tall screen.
        wordParams.topMargin = (int)(screenHeight*density*0.42);
        wordContainer.setLayoutParams(wordParams);

        // The background is loaded through Glide and applied as the main container's background
        // once ready; setBackground needs API 16, so older devices set the resource directly.
        Glide.with(this)
                .load(R.drawable.endless_background1)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Drawable drawable = resource;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            findViewById(R.id.maincontainer).setBackground(drawable);
                        } else {
                            findViewById(R.id.maincontainer).setBackgroundResource(R.drawable.endless_background1);
                        }
                    }
                });


        sunLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
        findViewById(R.id.screemer);
        ImageView fish1 = (ImageView)findViewById(R.id.fish1);
        ImageView fish2 = (ImageView)findViewById(R.id.fish2);
        imageContainer = (RelativeLayout)findViewById(R.id.imageContainer);
        objectImage = (ImageView)findViewById(R.id.objectImageView);
        // The object picture starts as a square half the screen height on each side, such as 540
        // px on a 1080 px tall screen.
        RelativeLayout.LayoutParams objectParams = (RelativeLayout.LayoutParams) objectImage.getLayoutParams();
        objectParams.height = (int) (screenHeight*density/2.0f);
        objectParams.width = (objectParams.height);
        objectImage.setLayoutParams(objectParams);
        Glide.with(EndlessGameVisual.this).load(R.drawable.endless_background1).into((ImageView)findViewById(R.id.bgView));


        // The home icon is the only exit during play, because onBackPressed does nothing.
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // A clickable full-screen layer with an empty handler; it is shown while a finished word
        // plays and hidden in loadRound, swallowing taps so tiles can't be dragged in between.
        findViewById(R.id.touchScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        Bundle data = getIntent().getExtras();
        if(data!=null){
            if(data.containsKey("completeData")){
                try {
                    // "game_json" is checked after "game_word_list", so its "assets" array wins
                    // when both are present; a malformed payload leaves the defaults in place.
                    completeData = new JSONObject(data.getString("completeData"));
                    if(completeData.has("game_word_list")){
                        wordList = (completeData.getJSONArray("game_word_list"));
                    }
                    if(completeData.has("game_json")){
                        gameJson = completeData.getJSONObject("game_json");
                        wordList = (gameJson.getJSONArray("assets"));
                        isQuiz = gameJson.getBoolean("isquiz");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Bundle.getInt gives 0 when "task_id" is absent.
            taskId = data.getInt("task_id");

        }

        task_id = String.valueOf(taskId);
        task_type = EndlessGameVisual.class.getSimpleName();

        try {
            // The sun glow is a square as wide as the screen, shifted up by half the screen
            // height, so only the lower part of its radial white-to-transparent gradient shows;
            // any layout error here leaves the glow off without stopping the activity.
            FrameLayout.LayoutParams sunLayerLayoutParams = (FrameLayout.LayoutParams) sunLayout.getLayoutParams();
            sunLayerLayoutParams.topMargin = (int) -(screenHeight*density/2f);
            sunLayerLayoutParams.width = (int)(screenWidth*density);
            sunLayerLayoutParams.height = (int)(screenWidth*density);
            sunLayout.setLayoutParams(sunLayerLayoutParams);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
            gradientDrawable.setGradientRadius((screenWidth*density)/2f);
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sunLayout.setBackground(gradientDrawable);
            } else {
                sunLayout.setBackgroundDrawable(gradientDrawable);
            }
        } catch(Exception e) {

        }


        // Effect sounds are preloaded into the pool here so later plays are immediate; each key
        // put into soundIds names one loaded clip.
        soundPlayer = new CASoundPlayer(EndlessGameVisual.this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.ontap, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));

        // Starts the first word; wordIndex is still 0 here, so loadRound goes straight to
        // showRoundStart without the fade-out.
        loadRound();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                    return;
                }

            }
        }, 500);
    }
    public boolean isQuiz = false;
    /**
     * Back presses are ignored, so players leave through the home icon or the end screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Runtime.getRuntime().gc();
            System.gc();
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause(){
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        if(CAUtility.tapHandTimer!=null){
            CAUtility.tapHandTimer.cancel();
        }
        try {
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                hideTapHint();
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(8);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        startBackgroundSound();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Intiate the TTS Engine
        CATTSUtility.initTTS(getApplicationContext());
    }

    public boolean keepSound = false;
    @Override
    public void onStop() {
        super.onStop();
        {
            if(!keepSound)
                NewMainActivity.stopAllSound();

            try{
                if(loopPlayer !=null && loopPlayer.isPlaying())
                    loopPlayer.stop();
                }catch (Exception e){

            }

            try{
                if(loopPlayer !=null)
                    loopPlayer.reset();
            }catch (Exception e){

            }



            try{
                if(answerPlayer !=null && answerPlayer.isPlaying())
                    answerPlayer.stop();
            }catch (Exception e)
            {
                answerPlayer.release();
            }
        }
    }



    /**
     * Each call moves spawnX left by the screen width divided by the word length and returns the
     * new value; for example, with a 2160 px screen and "floor", each call subtracts 432.
     */
    public int randomGenerate(int howMuchSpace){
        int a = Utils.getScreenWidth()/word.length();
        spawnX = spawnX - (a);
        return spawnX;
    }

    public void startBackgroundSound(){
        NewMainActivity.startBackgroundSound(R.raw.bg_bubble);
    }

    /**
     * Runs the end of a finished word: after inputDelay ms it plays the closing sound, 100 ms
     * later hides all tiles and shows every slot as an animated letter, and 3000 ms after that
     * moves to the next word or the end screen.
     */
    public void AudioLoopCompleted(int inputDelay){
        if(CAUtility.isActivityDestroyed(this)){
            return;
        }
        // Cancels the timer that may have led here, so a pending run can't call this method a
        // second time for the same word.
        if(loopTimer!=null){
            loopTimer.cancel();
        }
        int delay = inputDelay;
        wordContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                    return;
                }


                double randomY = Math.random();
                NewMainActivity.startMediaPlayer1(R.raw.endless_end);
                wordContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                            return;
                        }
                        // Hides every tile, including wrong options still lying on the board, so
                        // only the spelled word stays on screen.
                        for (int i=0;i<letterboxLayout.getChildCount();i++){
                            letterboxLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                        for (int i=0;i<wordContainer.getChildCount();i++){
                            // Only the first word.length() children are slots for the current
                            // word; each one is made fully opaque, has its tint cleared and gets
                            // its letter's looping animation.
                            if(i<word.length()) {
                                wordContainer.getChildAt(i).setVisibility(View.VISIBLE);
                                ((AppCompatImageView) wordContainer.getChildAt(i).findViewById(R.id.addLetter)).setAlpha(1f);
                                ((AppCompatImageView) wordContainer.getChildAt(i).findViewById(R.id.addLetter)).clearColorFilter();
                                setAnimatedImage(((AppCompatImageView)wordContainer.getChildAt(i).findViewById(R.id.addLetter)),smallGifIds[word.toLowerCase().charAt(i)-'a']);
                            }
                        }
                        wordContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                                    return;
                                }
                                // wordIndex is raised before the check; for example, with 3 words,
                                // finishing the third makes wordIndex 3, which equals the length
                                // and shows the end screen.
                                wordIndex++;
                                if(wordIndex == wordList.length())
                                {

                                    showGameEnd();
                                }
                                else
                                {
                                    loadRound();
                                }
                            }
                        }, 3000);

                    }
                }, 100);
            }
        }, delay);
    }


    /**
     * Shoelace formula for a triangle's area; for example (0,0), (4,0), (0,3) gives |0 + 4·3 + 0|
     * / 2 = 6.
     */
    public float triangleArea(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        return (float) Math.abs((x1*(y2-y3) + x2*(y3-y1)+ x3*(y1-y2))/2.0);
    }
    public JSONArray visibleIndexes22 = new JSONArray();

    /**
     * Splits quad ABCD into triangles ABC and ACD, then sums the four triangles the point forms
     * with the edges; the sums match only when the point lies inside or on a convex quad. For a
     * 10×10 square, (5,5) gives 25×4 = 100 = 100 (inside), while (15,5) gives 25+25+25+75 = 150
     * (outside); the comparison is exact float equality.
     */
    public boolean isPointInQuad(int x1, int y1, int x2, int y2,  int x3, int y3,  int x4, int y4, int lastX, int lastY) /* A, B, C, D of the quad ABCD */
    {
        float area1 = triangleArea(x1, y1, x2, y2, x3, y3);
        float area2 = triangleArea(x1, y1, x4, y4, x3, y3);
        float quadArea = area1 + area2;
        float traingleA = triangleArea(lastX, lastY, x1, y1, x2, y2);
        float traingleB = triangleArea(lastX, lastY, x2, y2, x3, y3);
        float traingleC = triangleArea(lastX, lastY, x3, y3, x4, y4);
        float traingleD = triangleArea(lastX, lastY, x1, y1, x4, y4);
        float sumAreas = traingleA + traingleB + traingleC + traingleD;
        return quadArea == sumAreas;
    }

    /**
     * Shows a swipe hint from a tile to its slot: it picks the first unfilled slot in word order
     * that some tile's letter matches, then stops both loops.
     */
    public final void startNudge(){
        System.out.println("zorvik startNudge");

        for(int j=0;j<letterViews.size();j++){
            boolean letterIdentified=false;
            for(int i=0;i<optionViews.size();i++){
                // Slot positions are relative to wordContainer, so its own left and top are added
                // to compare them with tile positions in letterboxLayout.
                int offsetY = wordContainer.getTop();
                int offsetX = wordContainer.getLeft();
                JSONObject optionsJson = new JSONObject();
                JSONObject letterJson = new JSONObject();
                try {
                    optionsJson =  new JSONObject(optionViews.get(i).getTag().toString());
                    letterJson = new JSONObject(letterViews.get(j).getTag().toString());
                    if(letterJson.has("completed") && letterJson.getBoolean("completed")){
                        continue;
                    }

                    if(optionsJson.getString("char").equalsIgnoreCase(letterJson.getString("char"))){
                        letterIdentified = true;

                        int y1 = offsetY+letterViews.get(j).getTop();
                        int x1 = offsetX+letterViews.get(j).getLeft();

                        System.out.println("zorvik top1:"+y1+"/"+x1);

                        RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) optionViews.get(i).getLayoutParams();
                        // The swipe distance runs from the tile's top-left to the slot's top-left,
                        // less 5 dp on each axis; the hand starts 100 dp right of and below the
                        // tile's corner.
                        int distanceY =(int) (y1-optionViews.get(i).getTop()-(5*density));
                        int distanceX = (int)(x1-optionViews.get(i).getLeft()-(5*density));

                        int y = (int) (optionViews.get(i).getTop() + (100*density));
                        int x = (int) (optionViews.get(i).getLeft() + (100*density));

                        View tapHandContainer = findViewById(R.id.tapHandContainer);
                        CAUtility.showTapHandForSwipe(EndlessGameVisual.this, y, x, tapHandContainer, screenWidth, screenHeight, density, distanceY, distanceX, false);

                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(letterIdentified){
                break;
            }
        }




    }

    /**
     * Pairs tile i with slot i by position and hides the swipe hint at the first pair whose
     * letters match and whose slot is unfilled; when there are more tiles than slots, the extra
     * indexes throw and are caught like the JSON errors.
     */
    public final void hideTapHint(){
        for(int i=0;i<optionViews.size();i++){
            int offsetY = wordContainer.getTop();
            int offsetX = wordContainer.getLeft();
            JSONObject optionsJson = new JSONObject();
            JSONObject letterJson = new JSONObject();
            try {
                optionsJson =  new JSONObject(optionViews.get(i).getTag().toString());
                letterJson = new JSONObject(letterViews.get(i).getTag().toString());
                if(letterJson.has("completed") && letterJson.getBoolean("completed")){
                    continue;
                }

                if(optionsJson.getString("char").equalsIgnoreCase(letterJson.getString("char"))){

                    int y1 = offsetY+letterViews.get(i).getTop();
                    int x1 = offsetX+letterViews.get(i).getLeft();

                    RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) optionViews.get(i).getLayoutParams();
                    int y = (optionViews.get(i).getTop());
                    int x = (optionViews.get(i).getLeft());
                    View tapHandContainer = findViewById(R.id.tapHandContainer);
                    CAUtility.hideTapHandForSwipe(tapHandContainer, screenWidth, screenHeight, density, y1, x1);
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the word's picture large in the centre with the spoken prompt, then after 6 seconds
     * shrinks it into the bottom-right corner and rebuilds the slot row for word.
     */
    public final void showRoundStart(){

        // Resets the picture to the centred, half-screen-height square, undoing the bottom-right
        // rules left by the previous round's shrink.
        RelativeLayout.LayoutParams objectParams = (RelativeLayout.LayoutParams) objectImage.getLayoutParams();
        objectParams.height = (int) (screenHeight*density/2.0f);
        objectParams.width = (objectParams.height);
        objectParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        objectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        objectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
        objectImage.setLayoutParams(objectParams);
        objectImage.setPadding((int)(objectParams.height*0.2),(int)(objectParams.height*0.2),(int)(objectParams.height*0.2),(int)(objectParams.height*0.2));
        objectImage.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        CAUtility.setDrawableResFile(imageName.toLowerCase(),objectImage);

        try{
            int timerDelay = 0;
            // Only the first word waits 1 second before the prompt; later words have already had
            // loadRound's fade-out delay.
            if(wordIndex==0){
                timerDelay=1000;
            }
            {
                wordContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                            return;
                        }
                        // Plays the prompt clip followed by the first letter's clip, both looked
                        // up by name.
                        NewMainActivity.startMediaPlayer2InLoopByName(new String[]{"ispywithmylittleeye", String.valueOf(word.charAt(0))},true);
                    }
                }, timerDelay);

            }

            wordContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                        return;
                    }

                    imageContainer.setVisibility(View.GONE);
                    // x11 and y11 are how far the full-size picture must move for its corner to
                    // reach the bottom-right corner; for example, on a 2160×1080 px screen with a
                    // 540 px picture at X 810 and Y 270, x11 = 2160 − 540 − 810 = 810 and y11 =
                    // 1080 − 540 − 270 = 270.
                    float x11 = (screenWidth * density) - (screenHeight * density/2) - objectImage.getX();//Right Gravity
                    float y11 = (screenHeight * density) - (screenHeight * density/2) - objectImage.getY();//Bottom Gravity
                    float y22 = y11 + (100 * density)*0.5f;
                    AnimationSet copyAnimation = new AnimationSet(false);

                    // Scale factor from the half-screen-height picture down to 100 dp; with
                    // screenHeight 360 that is 100 / 180 ≈ 0.56, applied around the centre.
                    float scaleF = 100/(0.5f*screenHeight);
                    System.out.println("zorvik scaleF:"+scaleF);
                    ScaleAnimation scaleAnimationDummy= new ScaleAnimation(1,scaleF,1,scaleF,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    scaleAnimationDummy.setDuration(600);
                    copyAnimation.addAnimation(scaleAnimationDummy);

                    // Because the scale is taken about the centre, the move adds half of 100 dp
                    // plus another 50 dp to line the shrunken picture up with the corner; at
                    // density 3 the x move is 810 + 150 + 150 = 1110 px.
                    TranslateAnimation translateAnimationDummy = new TranslateAnim(0, x11 + (100 * density)*0.5f + (50 * density),0,y22);
                    translateAnimationDummy.setDuration(600);
                    translateAnimationDummy.setFillAfter(true);
                    translateAnimationDummy.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clears the animation and swaps in a real 100 dp layout aligned
                            // bottom-right, so the picture stays in the corner after the animated
                            // transform is gone.
                            objectImage.clearAnimation();
                            RelativeLayout.LayoutParams objectParams = (RelativeLayout.LayoutParams) objectImage.getLayoutParams();
                            objectParams.height = (int) (100*density);
                            objectParams.width = (objectParams.height);
                            objectParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                            objectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
                            objectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
                            objectImage.setLayoutParams(objectParams);
                            objectImage.setPadding((int)(objectParams.height*0.2),(int)(objectParams.height*0.2),(int)(objectParams.height*0.2),(int)(objectParams.height*0.2));
                        }
                    });
                    copyAnimation.addAnimation(translateAnimationDummy);
                    objectImage.startAnimation(copyAnimation);


                    // Both rows and both lists are emptied before the slots are built, so tiles
                    // and slots from the last word can't be matched again.
                    wordContainer.removeAllViews();
                    letterboxLayout.removeAllViews();
                    letterViews.clear();
                    letterViews = new ArrayList<>();
                    optionViews.clear();
                    optionViews = new ArrayList<>();

                    // Builds one slot per character; an index listed in visibleIndexes22 is
                    // pre-filled with the green static letter and counted as completed, and any
                    // other shows a faded, black-tinted underscore.
                    for(int i=0;i<word.length();i++){

                        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.endlessgame_imageitem1, wordContainer, false);
                        RelativeLayout containerView = (RelativeLayout)item.findViewById(R.id.addLetterParent);
                        AppCompatImageView letter = (AppCompatImageView) item.findViewById(R.id.addLetter);
                        boolean addAlpha=false;
                        for(int j=0;j<visibleIndexes22.length();j++){
                            try {
                                if(i==visibleIndexes22.getInt(j)){
                                    addAlpha=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(!addAlpha)
                        {

                            letter.setAlpha(0.25f);
                            letter.setColorFilter(Color.parseColor("#000000"));
                            Glide.with(getApplicationContext()).load(R.drawable.underscore).into(letter);
                        }
                        else
                        {
                            completedCount=completedCount+1;
                            letter.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                            Glide.with(getApplicationContext()).load(smallImageIds[word.toLowerCase().charAt(i)-'a']).into(letter);
                        }

                        // Per-letter percentages trim each letter's padding: "top" shifts a filled
                        // slot down and "left"/"right" become negative margins at 90%; for
                        // example, with charHeight 486 and left 10, the left margin is
                        // −(int)(43.74) = −43.
                        JSONObject gifParams = CAUtility.getGifLetterParams(String.valueOf(word.charAt(i)));

                        LinearLayout.LayoutParams containerViewParams = (LinearLayout.LayoutParams)containerView.getLayoutParams();
                        // Slots and tiles share this size, 45% of the screen height in pixels (486
                        // px on a 1080 px tall screen).
                        int charHeight = (int) (screenHeight * density * 0.45f);
                        try {
                            if(addAlpha){
                                containerViewParams.topMargin = (int)(charHeight*gifParams.getDouble("top")/100.0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        containerViewParams.height = charHeight;
                        containerViewParams.width = charHeight;
                        try {
                            containerViewParams.leftMargin = -(int)(charHeight * gifParams.getDouble("left")*0.9/100);
                            containerViewParams.rightMargin = -(int)(charHeight *  gifParams.getDouble("right")*0.9/100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        containerView.setLayoutParams(containerViewParams);

                        // The tag records the slot's letter and position; "completed" is what the
                        // drop checks, startNudge and hideTapHint use to skip filled slots.
                        JSONObject wordTag = new JSONObject();
                        try {
                            wordTag.put("char",String.valueOf(word.charAt(i)));
                            wordTag.put("index",i);
                            if(addAlpha)
                            {
                                wordTag.put("completed",true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        item.setTag(wordTag.toString());

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) letter.getLayoutParams();
                        layoutParams.height = charHeight;
                        layoutParams.width = charHeight;
                        letter.setLayoutParams(layoutParams);
                        // Only the outer slots get a 10 dp margin, keeping the row off the edges
                        // of its container.
                        if(i==0)
                            ((LinearLayout.LayoutParams) item.getLayoutParams()).leftMargin = (int)(10*density);
                        if(i==word.length()-1)
                            ((LinearLayout.LayoutParams) item.getLayoutParams()).rightMargin = (int)(10*density);
                        wordContainer.addView(item);
                        letterViews.add(item);
                    }
                    // Posted on wordContainer's queue 300 ms after the slot row is built.
                    wordContainer.postDelayed(new EndlessGameRefresher(EndlessGameVisual.this), 300);
                }
            },  6000);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * On API 21 and up, plays the animated vector and loops it by restarting it after each end, as
     * long as the view still shows that drawable and is attached; older devices get the resource
     * as a plain image.
     */
    public void setAnimatedImage(final AppCompatImageView imageView,int amImg){
            int drawable = amImg;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.create(EndlessGameVisual.this, drawable);
                imageView.setImageDrawable(avd);
                avd.start(); // Does not loop
                final Handler handler = new Handler(Looper.getMainLooper());
                avd.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        // Once the view shows another image or has left the window, the loop ends.
                        if(imageView.getDrawable() != avd || !imageView.isAttachedToWindow()) {
                            avd.unregisterAnimationCallback(this);
                            return;
                        }
                        // The restart is posted to the main looper, not run inside the end
                        // callback; if memory runs out while restarting, the app is restarted.
                        handler.post(new Runnable() { // Loop with handler
                            @Override
                            public void run() {
                                try {
                                    if(avd!=null)
                                        avd.start();
                                } catch (Exception e) {

                                }catch (OutOfMemoryError e) {
                                    CAUtility.restartApp(getApplicationContext());
                                }
                            }
                        });
                    }
                });
            } else{
                imageView.setImageResource(drawable);
            }
    }




    /**
     * Loads wordList[wordIndex] into the round fields, then fades out the previous word's views
     * before showRoundStart, or calls it at once for the first word.
     */
    public final void loadRound(){
        Runtime.getRuntime().gc();
        System.gc();
        findViewById(R.id.touchScreen).setVisibility(View.GONE);
        // Spawn position, completed count, wrong options and shown letters restart with every word.
        spawnX = Utils.getScreenWidth()+100;
        completedCount = 0;
        wrongOptions = new JSONArray();
        visibleIndexes22 = new JSONArray();
        try {
            // An entry is either a bare word string or an object with "word" and "image_name"; for
            // a bare string the object lookups below throw and are caught, leaving no wrong
            // options and no visible letters.
            if(wordList.get(wordIndex) instanceof  String)
            {
                word = wordList.getString(wordIndex).toLowerCase();
            }
            else
            {
                word = wordList.getJSONObject(wordIndex).getString("word").toLowerCase();
                imageName = wordList.getJSONObject(wordIndex).getString("image_name").toLowerCase();
            }
            if(wordList.getJSONObject(wordIndex).has("wrong_options"))
                wrongOptions = (wordList.getJSONObject(wordIndex).getJSONArray("wrong_options"));
            // "visible_index" is 1-based in the data and turned into 0-based in place; for
            // example, [1, 3] becomes [0, 2], which for "floor" pre-fills the f and the first o.
            if(wordList.getJSONObject(wordIndex).has("visible_index"))
            {
                visibleIndexes22 = (wordList.getJSONObject(wordIndex).getJSONArray("visible_index"));
                System.out.println("zorvik visibleIndexArr:"+visibleIndexes22.toString());
                for(int i=0;i<visibleIndexes22.length();i++){
                    visibleIndexes22.put(i,visibleIndexes22.getInt(i)-1);
                }
                System.out.println("zorvik visibleIndexArr:"+visibleIndexes22.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The slot row, letter row and picture fade out together; only when the letter-row fade
        // ends does the next round start, 1 second after both rows are hidden.
        if(wordIndex>0){
            AlphaAnimation fadeOutAnimation = CommonHelpers.createOffsetFadeAnimation(1.0f,0.0f,500);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    wordContainer.clearAnimation();
                    letterboxLayout.clearAnimation();
                }
            });
            wordContainer.startAnimation(fadeOutAnimation);

            AlphaAnimation fadeOutAnimation1 = new AlphaAnimation(1.0f,0.0f);
            fadeOutAnimation1.setStartOffset(500);
            fadeOutAnimation1.setDuration(500);
            fadeOutAnimation1.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    wordContainer.clearAnimation();
                    letterboxLayout.clearAnimation();
                    wordContainer.setVisibility(View.GONE);
                    CommonHelpers.setLayoutVisibility(letterboxLayout, View.GONE).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                                return;
                            }
                            wordContainer.setVisibility(View.VISIBLE);
                            letterboxLayout.setVisibility(View.VISIBLE);
                            // Both rows are made visible again before showRoundStart, because it
                            // rebuilds their contents and expects them on screen.
                            showRoundStart();
                        }
                    }, 1000);

                }
            });
            letterboxLayout.startAnimation(fadeOutAnimation1);

            AlphaAnimation fadeOutAnimation2 = new AlphaAnimation(1.0f,0.0f);
            fadeOutAnimation2.setStartOffset(500);
            fadeOutAnimation2.setDuration(500);
            fadeOutAnimation2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    objectImage.clearAnimation();
                    objectImage.setVisibility(View.GONE);
                }
            });
            objectImage.startAnimation(fadeOutAnimation2);
        }else{
            showRoundStart();
        }

    }


    /**
     * Builds a draggable tile for each hidden letter of word and each wrong option, shuffles them,
     * spreads them across the top of the screen and attaches the drag, drop and scoring logic.
     */
    public final void buildOptionTiles(){
        // Keys join the letter with a running index so repeated letters stay distinct; for
        // example, "floor" with wrong options ["a","t"] gives f0, l1, o2, o3, r4, a5, t6.
        HashMap<String, String> options = new HashMap<>();
        int index=0;
        for(int i=0;i<word.length();i++){
            boolean matchfound = false;
            for(int j=0;j<(visibleIndexes22.length());j++){
                try {
                    if(i==visibleIndexes22.getInt(j)){
                        matchfound = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Letters already shown in their slot are kept as "visible" so the loop below skips
            // them and no tile is made for them.
            if(matchfound){
                options.put(String.valueOf(word.charAt(i))+index,"visible");
            }else{
                options.put(String.valueOf(word.charAt(i))+index,"invisible");
            }
            index++;
        }
        for(int i=0;i<wrongOptions.length();i++){
            try {
                options.put(wrongOptions.getString(i)+index,"invisible");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            index++;
        }

        // Shuffling the keys gives the random tile order; the tag "index" counts only the tiles
        // actually created, since skipped keys never reach i++.
        List<String> list = new ArrayList<String>(options.keySet());
        Collections.shuffle(list);
        int i = 0;
        for(Object key : list)
        {
            options.get(key);
        }
        i = 0;
        for(Object key : list)
        {
            // Removing the digits gets back the letter, such as "o3" → "o"; a wrong option is
            // therefore expected to be a single a–z letter.
            String optionChar = key.toString().replaceAll("\\d","") ;
            System.out.println("zorvik optionsArr.toString():"+optionChar+"/"+key+"/"+options.get(key));
            if(options.get(key).equalsIgnoreCase("visible")){
                continue;
            }
            RelativeLayout container1;
            container1 = (RelativeLayout)(LayoutInflater.from(getApplicationContext())).inflate(R.layout.endlessgame_imageitem1, letterboxLayout, false);
            final AppCompatImageView image = (AppCompatImageView)container1.findViewById(R.id.addLetter);

            container1.setEnabled(true);

            JSONObject optionsJson = new JSONObject();
            try {
                optionsJson.put("char",optionChar);
                optionsJson.put("index",i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            container1.setTag(optionsJson.toString());

            // The static letter image, reloaded into the tile whenever it is released.
            Integer charFinal = (smallImageIds[optionChar.toLowerCase().charAt(0) - 'a']);
            String s = optionChar.toLowerCase();
            System.out.println("zorvik charFinal:"+s.charAt(0)+"/"+charFinal+"/"+s);
            Glide.with(getApplicationContext()).load(charFinal).into(image);

            RelativeLayout.LayoutParams tileParams = (RelativeLayout.LayoutParams) container1.getLayoutParams();
            int charHeight = (int) (screenHeight * density * 0.45f);
            tileParams.height = charHeight;
            tileParams.width = charHeight;
            container1.setLayoutParams(tileParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) image.getLayoutParams();
            layoutParams1.height = charHeight;
            layoutParams1.width = charHeight;
            image.setLayoutParams(layoutParams1);

            container1.setLayoutParams(tileParams);
            letterboxLayout.addView(container1);
            optionViews.add(container1);
            container1.setOnTouchListener(new View.OnTouchListener() {
                float downX, downY;
                float offsetX;
                float offsetY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // The tile is moved by changing its margins inside letterboxLayout; the same
                    // params object is edited by each event and by the bounce animation's end
                    // listener.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Touching any tile cancels the hint timer and hides a showing swipe
                            // hand at once.
                            if(CAUtility.tapHandTimer!=null){
                                CAUtility.tapHandTimer.cancel();
                            }
                            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                                CAUtility.tapFingerCount = 2;
                                findViewById(R.id.tapHandContainer).clearAnimation();
                                findViewById(R.id.tapHandContainer).setVisibility(View.GONE);
                            }

                            // The tile animates while held; releasing it reloads the static image.
                            setAnimatedImage(image,(smallGifIds[optionChar.toLowerCase().charAt(0) - 'a']));
                            downX = event.getRawX();
                            downY = event.getRawY();
                            float left = event.getRawX();;
                            // Keeps the gap between the finger and the tile's top-left so the tile
                            // doesn't jump under the finger as it is dragged.
                            offsetX = downX - v.getLeft();
                            offsetY = downY - v.getTop();
                            float top =event.getRawY();
                            layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                            layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                            v.setLayoutParams(layoutParams);


                            // Plays the tap effect and loops the held letter's own sound, which is
                            // stopped 50 ms after release.
                            soundPlayer.play(soundIds.getInt("tap"));
                            NewMainActivity.startMediaPlayer2ByNameLoopingTrue("endless_"+s);

                            break;

                        case MotionEvent.ACTION_MOVE:

                            float left1 = event.getRawX();;
                            float top1 =event.getRawY();
                            layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                            layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                            // A move that would leave the allowed band is dropped, not clamped, so
                            // the tile stays at its last valid spot; the event is still consumed.
                            if(layoutParams.topMargin > (screenHeight*density*0.7) || layoutParams.topMargin < (screenHeight*density*0.01) || layoutParams.leftMargin >(screenWidth*density*0.9) || layoutParams.leftMargin <(screenHeight*density*0.05) ) {
                                return true;
                            }
                            v.setLayoutParams(layoutParams);
                            break;

                        case MotionEvent.ACTION_UP:
                            Glide.with(getApplicationContext()).load(charFinal).into(image);
                            container1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NewMainActivity.stopMediaPlayer2();
                                }
                            }, 50);
                            layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                            layoutParams.leftMargin = (int) (event.getRawX() - offsetX);

                            // On release the margins are clamped into the band instead: top
                            // between 1% and 70% of the screen height and left between 5% and 90%
                            // of the width, such as top 10–756 px on a 1080 px tall screen.
                            if(layoutParams.topMargin > (screenHeight*density*0.7) ) {

                                layoutParams.topMargin = (int) (screenHeight*density*0.7);
                            }
                            if( layoutParams.leftMargin >(screenWidth*density*0.9)){
                                layoutParams.leftMargin = (int) (screenWidth*density*0.9);
                            }
                            if( layoutParams.topMargin < (screenHeight*density*0.01))
                            {
                                layoutParams.topMargin = (int) (screenHeight*density*0.01);
                            }
                            if(layoutParams.leftMargin <(screenWidth*density*0.05))
                            {
                                layoutParams.leftMargin = (int) (screenWidth*density*0.05);
                            }

                            v.setLayoutParams(layoutParams);
                            // Looks for an unfilled slot with the same letter near the drop point;
                            // only the first one found is filled, so a repeated letter fills its
                            // slots one drop at a time.
                            boolean translationNeeded = true;
                            //check for equal stuffs
                            for(int i=0;i<letterViews.size();i++){
                                int offsetY = wordContainer.getTop();
                                int offsetX = wordContainer.getLeft();
                                JSONObject optionsJson = new JSONObject();
                                JSONObject letterJson = new JSONObject();
                                try {
                                    optionsJson = new JSONObject(v.getTag().toString());
                                    letterJson = new JSONObject(letterViews.get(i).getTag().toString());
                                    if(letterJson.has("completed") && letterJson.getBoolean("completed")){
                                        continue;
                                    }

                                    if(optionsJson.getString("char").equalsIgnoreCase(letterJson.getString("char"))){

                                        int y1 = offsetY+letterViews.get(i).getTop();
                                        int x1 = offsetX+letterViews.get(i).getLeft();

                                        // Each distance adds the same axis difference twice,
                                        // giving √2 times that difference, so the x and y gaps
                                        // must each be under about 84.9 dp; at density 3 that is
                                        // 360 px / √2 ≈ 254 px.
                                        double dist = Math.sqrt(Math.pow(Math.abs(layoutParams.leftMargin - x1),2) + (Math.pow(Math.abs(layoutParams.leftMargin - x1),2)));
                                        if(!(dist < (120* density))){
                                            continue;
                                        }

                                        double dist1 = Math.sqrt(Math.pow(Math.abs(layoutParams.topMargin - y1),2) + (Math.pow(Math.abs(layoutParams.topMargin - y1),2)));
                                        if(!(dist1 < (120* density))){
                                            continue;
                                        }


                                        // A correct drop snaps the tile onto the slot and disables
                                        // it, so it can't be dragged again.
                                        v.setEnabled(false);
                                        image.setEnabled(false);
                                        translationNeeded = false;
                                        layoutParams.topMargin = y1;
                                        layoutParams.leftMargin = x1;

                                        v.setLayoutParams(layoutParams);
                                        correctCount++;
                                        NewMainActivity.startMediaPlayer1(R.raw.quiz_right);
                                        // The slot is filled with the static letter image tinted
                                        // green and shifted by its "top" percentage, the same look
                                        // as a pre-filled letter.
                                        int charFinal = smallImageIds[optionChar.toLowerCase().charAt(0) - 'a'];


                                        Glide.with(getApplicationContext()).load(charFinal).into(image);
                                        image.setColorFilter(Color.parseColor("#49C9AF"));

                                        JSONObject gifParams = CAUtility.getGifLetterParams(String.valueOf(word.charAt(i)));

                                        LinearLayout.LayoutParams containerViewParams = (LinearLayout.LayoutParams)letterViews.get(i).findViewById(R.id.addLetterParent).getLayoutParams();
                                        int charHeight = (int) (screenHeight * density * 0.45f);
                                        try {
                                            containerViewParams.topMargin = (int)(charHeight*gifParams.getDouble("top")/100.0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        letterViews.get(i).findViewById(R.id.addLetterParent).setLayoutParams(containerViewParams);

                                        // The slot is marked completed in its tag only after it is
                                        // redrawn, so later drops, hints and hideTapHint skip it;
                                        // the tile itself is hidden but stays in optionViews.
                                        letterJson.put("completed",true);
                                        // If memory runs out while setting the image directly, the
                                        // letter is loaded through Glide instead.
                                        try{
                                            ((AppCompatImageView)letterViews.get(i).findViewById(R.id.addLetter)).setImageResource(charFinal);
                                        }catch(OutOfMemoryError e){
                                            Glide.with(getApplicationContext()).load(charFinal).into(((AppCompatImageView)letterViews.get(i).findViewById(R.id.addLetter)));
                                        }
                                        ((AppCompatImageView)letterViews.get(i).findViewById(R.id.addLetter)).setColorFilter(Color.parseColor("#49C9AF"));
                                        ((AppCompatImageView)letterViews.get(i).findViewById(R.id.addLetter)).setAlpha(1f);
                                        letterViews.get(i).setVisibility(View.VISIBLE);
                                        v.setVisibility(View.GONE);

                                        letterViews.get(i).setTag(letterJson.toString());
                                        completedCount++;
                                        break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if(translationNeeded)
                            {

                                    // No slot accepted the tile, so it is tested against every
                                    // slot: if any of its four corners, each pulled in by 20% of
                                    // the tile size, lies inside a slot's square, it bounces away;
                                    // a tile released over empty space just stays put.
                                    for(int i=0;i<word.length();i++){

                                        int offsetX = wordContainer.getLeft();
                                        int offsetY = wordContainer.getTop() + letterViews.get(i).getTop();
                                        int x1 = offsetX+letterViews.get(i).getLeft();

                                        // Random sideways shift for a bounce, between −100 dp and
                                        // +100 dp.
                                        int translationX = (int) (((Math.random() * 200) * density) - 100*density);


                                        if(!isPointInQuad(x1,offsetY,x1+(layoutParams.height),offsetY,x1+(layoutParams.height),offsetY+(layoutParams.height),x1,offsetY+(layoutParams.height),layoutParams.leftMargin + (int)(0.2f*layoutParams.height),layoutParams.topMargin + (int)(0.2f*layoutParams.height))){
                                            if(!isPointInQuad(x1,offsetY,x1+layoutParams.height,offsetY,x1+layoutParams.height,offsetY+layoutParams.height,x1,offsetY+layoutParams.height,layoutParams.leftMargin + layoutParams.height - (int)(0.2f*layoutParams.height),tileParams.topMargin + (int)(0.2f*layoutParams.height))){
                                                if(!isPointInQuad(x1,offsetY,x1+layoutParams.height,offsetY,x1+layoutParams.height,offsetY+layoutParams.height,x1,offsetY+layoutParams.height,layoutParams.leftMargin + layoutParams.height - (int)(0.2f*layoutParams.height),layoutParams.topMargin + layoutParams.height - (int)(0.2f*layoutParams.height))){
                                                    if(!isPointInQuad(x1,offsetY,x1+layoutParams.height,offsetY,x1+layoutParams.height,offsetY+layoutParams.height,x1,offsetY+layoutParams.height,layoutParams.leftMargin + (int)(0.2f*layoutParams.height),layoutParams.topMargin + layoutParams.height - (int)(0.2f*layoutParams.height))){
                                                        continue;
                                                    }
                                                }
                                            }
                                        }





                                        v.setEnabled(false);
                                        NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                                        // The lower the tile was dropped, the farther it bounces
                                        // up; for example, on a 1080 px tall screen at density 3,
                                        // a drop at top 600 px is past half height and moves up
                                        // 150 dp = 450 px.
                                        float upScale = 50*density;
                                        if(layoutParams.topMargin > (screenHeight*density*0.75)){
                                            upScale = 200*density;
                                        }else if(layoutParams.topMargin > (screenHeight*density*0.5))
                                        {
                                            upScale = 150*density;
                                        }else if(layoutParams.topMargin > (screenHeight*density*0.25))
                                        {
                                            upScale = 100*density;
                                        }
                                        final float finalUpScale = upScale;
                                        // The animation moves only the drawing, so its end
                                        // listener adds the same offsets to the margins and
                                        // re-enables the tile; if the tile overlaps several slots,
                                        // a bounce starts for each one.
                                        TranslateAnimation translateAnimRet = new TranslateAnimation(0,translationX,0,-upScale);
                                        translateAnimRet.setDuration(1000);
                                        translateAnimRet.setAnimationListener(new CAAnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // After the margins are committed, the animation is
                                                // cleared so the tile isn't drawn offset twice.
                                                layoutParams.topMargin = (int)(layoutParams.topMargin - finalUpScale);
                                                layoutParams.leftMargin += translationX;
                                                v.clearAnimation();
                                                v.setLayoutParams(layoutParams);
                                                v.setEnabled(true);
                                            }
                                        });
                                        v.startAnimation(translateAnimRet);

                                        v.setVisibility(View.VISIBLE);
                                    }

                            }
                            else {
                                // For a correct drop, a star image is cropped by one pixel on the
                                // right and bottom, scaled to 15 dp, tinted by drawing it onto
                                // itself with SRC_IN so only its opaque pixels change colour, and
                                // then emitted from the tile as a 2-second burst of 50 particles.
                                Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bigstar_conffetti);
                                Bitmap b = Bitmap.createBitmap(srcBitmap, 0, 0,  srcBitmap.getWidth() - 1, srcBitmap.getHeight() - 1);
                                int width = (int)(15*density);
                                int height = width;
                                Bitmap dstBitmap = Bitmap.createScaledBitmap(b, width, height, false);
                                Canvas canvas = new Canvas(dstBitmap);
                                Paint p = new Paint();
                                p.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN));
                                canvas.drawBitmap(dstBitmap, 0, 0, p);
                                new ParticleSystem(EndlessGameVisual.this, 50, dstBitmap , 2000L)
                                        .setSpeedRange(0.2f, 0.5f)
                                        .setRotationSpeedRange(0, 360)
                                        .setScaleRange(0.7f, 1.0f)
                                        .setFadeOut(1000, new AccelerateInterpolator())
                                        .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                                        .oneShot(v, 50);
                            }

                            // The word is finished: its word entries are saved and the
                            // touch-blocking layer is shown so no further drags start.
                            if(completedCount==word.length()){
                                saveWordsToDb();
                                findViewById(R.id.touchScreen).setVisibility(View.VISIBLE);


                               {
                                   wordContainer.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                                               return;
                                           }
                                           // Prefers a "phonic_" raw clip for the word, then a raw
                                           // clip named after the word itself; getIdentifier gives
                                           // 0 when neither exists.
                                           int resId = getResources().getIdentifier("phonic_"+word.trim().toLowerCase(), "raw", getPackageName());
                                           if(resId==0){
                                               resId = getResources().getIdentifier(word.trim().toLowerCase(), "raw", getPackageName());
                                           }

                                           if(resId!=0){
                                               // With a clip, each letter is sounded and then the
                                               // whole word; for example, "cat" plays ["c", "a",
                                               // "t", "cat"]. Otherwise the word is played by name
                                               // once.
                                               String[] phonics = new String[word.length()+1];
                                               for(int i=0;i<word.length();i++){
                                                   phonics[i] = String.valueOf(word.charAt(i)).toLowerCase();
                                               }
                                               phonics[word.length()] = word.toLowerCase();
                                               NewMainActivity.startMediaPlayer2InLoopByName(phonics,true,EndlessGameVisual.this,"endlessAnswerComplete");
                                           }else{
                                               NewMainActivity.startMediaPlayer2ByName(word);
                                           }

                                           if(loopTimer!=null){
                                               loopTimer.cancel();
                                               loopTimer = null;
                                           }
                                           // AudioLoopCompleted runs after one second per letter
                                           // plus three seconds, such as 8000 ms for "floor", on
                                           // the UI thread and only if the activity is still
                                           // alive.
                                           loopTimer = new Timer();
                                           loopTimer.schedule(new TimerTask() {
                                               @Override
                                               public void run() {
                                                   EndlessGameVisual.this.runOnUiThread(new Runnable() {
                                                       public void run() {
                                                           if(CAUtility.isActivityDestroyed(EndlessGameVisual.this)){
                                                               return;
                                                           }
                                                           AudioLoopCompleted(0);
                                                       }
                                                   });
                                               }
                                           }, word.length()*1000+3000);


                                       }
                                   }, 500);
                                }
                                // Returning here skips startNudge, so no hint shows once the word
                                // is done.
                                return true;

                            }
                            // After a bounce, a drop on empty space or a correct but unfinished
                            // drop, a hint toward the next matching slot is shown.
                            startNudge();
                            break;

                        default:
                            // Any other action, such as a cancel, is consumed without moving or
                            // resetting the tile.
                            return true;
                    }

                    return true;
                }




            });
            i++;

        }

        // Spreads the tiles across the width in equal steps: the first starts at the left edge,
        // 70–120 dp down, and the others are shifted 50 dp right (the last only 20 dp), 10–60 dp
        // down. For example, 2160 px wide with 4 tiles at density 3 gives lefts of 0, 690, 1230
        // and 1680 px.
        for(int i2=0;i2<optionViews.size();i2++){
            RelativeLayout v = optionViews.get(i2);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            if(i2==0){
                layoutParams1.leftMargin = (int)(i2*screenWidth*density/optionViews.size());
                double randomY = Math.random()*50;
                layoutParams1.topMargin = (int)(70*density + randomY*density);
            }else{
                if(i2==optionViews.size()-1){
                    layoutParams1.leftMargin = (int)((i2*screenWidth*density/optionViews.size())+(20*density));
                }else{
                    layoutParams1.leftMargin = (int)((i2*screenWidth*density/optionViews.size())+(50*density));
                }
                double randomY = Math.random()*50;
                layoutParams1.topMargin = (int)(10*density + randomY*density);
            }
            v.setLayoutParams(layoutParams1);
            // Every tile fades in after 300 ms, and each later tile takes 300 ms longer, so with 4
            // tiles the last one takes 1200 ms.
            AlphaAnimation a = new AlphaAnimation(0, 1);
            a.setStartOffset(300);
            int i1 = i2 * 300;
            a.setDuration(300+i1);
            v.startAnimation(a);
        }


    }


    /**
     * Static entry points that let helper classes holding the activity run its tile building and
     * hint logic.
     */
    public static void buildOptionsOf(EndlessGameVisual activity) {
        activity.buildOptionTiles();
    }

    public static void startNudgeOf(EndlessGameVisual activity) {
        activity.startNudge();
    }

    /**
     * Shows the end-screen buttons: close and next get their listeners, endTimer runs
     * GameEndTimerTask after 10 seconds, the next button is animated, and a tap hand points 72 dp
     * in from the bottom-right corner.
     */
    public static void showEndButtons(EndlessGameVisual activity) { 
        RelativeLayout gameEndAnimationScreen = (RelativeLayout) activity.findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        
        EndScreenAnimation endAnimation = new EndScreenAnimation(activity, gameEndAnimationScreen);
        RelativeLayout gameEndScreen = endAnimation.setupLayout(gameEndAnimationScreen, activity.soundPlayer, activity.soundIds);

        gameEndScreen.findViewById(R.id.closeGame).setOnClickListener(new CloseGameClickListener(activity));
        activity.endTimer = new Timer();
        activity.endTimer.schedule(new GameEndTimerTask(activity), 10000);

        gameEndScreen.findViewById(R.id.nextGame).setOnClickListener(new EndlessGameExitListener(activity));
        endAnimation.startNextButtonAnimation(gameEndScreen.findViewById(R.id.nextGame));

        CAUtility.showTapHand(activity, (int) ((activity.screenHeight-72) * activity.density), (int)((activity.screenWidth - 72) * activity.density), activity.findViewById(R.id.tapHandContainer), activity.screenWidth, activity.screenHeight, activity.density, true);
    }

    /**
     * Records the task as done under "ELVG-" plus taskId, then fades in the white layer over 600
     * ms while the glow turns once; the buttons appear only when the fade ends.
     */
    public final void showGameEnd(){
        CAUtility.updateTaskList(EndlessGameVisual.this, "ELVG-"+taskId);
        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView gameEndAnimationRadialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        View gameEndAnimationWhite = findViewById(R.id.gameEndAnimationWhite);

        RelativeLayout.LayoutParams gameEndAnimationRadialGlowParams = (RelativeLayout.LayoutParams) gameEndAnimationRadialGlow.getLayoutParams();
        // The glow is a square as wide as the screen, so it covers the full height in landscape as
        // it turns.
        gameEndAnimationRadialGlowParams.width = (int) (screenWidth*density);
        gameEndAnimationRadialGlowParams.height = (int) (screenWidth*density);

        AlphaAnimation fadeIn = CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow, gameEndAnimationRadialGlowParams,0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showEndButtons(EndlessGameVisual.this);
            }
        });
        gameEndAnimationWhite.startAnimation(fadeIn);

        RotateAnimation gameEndAnimationRadialGlowRotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        gameEndAnimationRadialGlowRotate.setDuration(600);
        gameEndAnimationRadialGlowRotate.setFillAfter(true);
        gameEndAnimationRadialGlow.startAnimation(gameEndAnimationRadialGlowRotate);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);

    }


    
    /**
     * Saves up to two word entries for the finished word, each with the payload's "skills"; all
     * four keys are read first, so a missing key or a bare-string entry throws before either save.
     */
    public void saveWordsToDb()
    {
        try{

            String db_1 = wordList.getJSONObject(wordIndex).getString("db_1").toLowerCase();
            String db_type_1 = wordList.getJSONObject(wordIndex).getString("db_type_1").toLowerCase();
            String db_2 = wordList.getJSONObject(wordIndex).getString("db_2").toLowerCase();
            String db_type_2 = wordList.getJSONObject(wordIndex).getString("db_type_2").toLowerCase();

            //Skip blank entries
            if(!db_1.equalsIgnoreCase("") && !db_type_1.equalsIgnoreCase(""))
                CAUtility.updateWordListOnDB(getApplicationContext(), db_1, db_type_1, completeData.getJSONArray("skills"), true);
            if(!db_2.equalsIgnoreCase("") && !db_type_2.equalsIgnoreCase(""))
                CAUtility.updateWordListOnDB(getApplicationContext(), db_2, db_type_2, completeData.getJSONArray("skills"), true);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }


}
