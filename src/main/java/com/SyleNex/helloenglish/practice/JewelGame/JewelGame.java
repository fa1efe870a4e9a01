/*
 * Runs a drag-and-drop jewel game: the player drags jewels from slots into a chest, in a word mode
 * (questions from game_json, chest2 only) or a letter mode (eight jewels in lowercase and
 * uppercase of one letter, one chest per form). onCreate reads the extras, may download the task
 * audio, then calls setupWordLayout or setupLetterLayout, which size the scene, build the slots
 * and start the intro. Each jewel has a visible frame and an invisible twin, while jewelContainer
 * follows the finger. Correct drops go to onCorrectDrop, wrong ones to shakeAndReturnJewel, and
 * scheduleHintTimer drives hints through nudgeTimer, firstTime and nudgeIndex, which lifecycle
 * methods cancel.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.JewelGameAnimationListener;
import unnamed.JewelGameInitializer;
import unnamed.JewelTouchListener;

public class JewelGame extends CAActivity {
    /**
     * The single floating jewel that follows the finger while dragging; on pick-up it takes the
     * picked slot's image, word, tag and tilt, and the slot's own frames are hidden so only this
     * copy shows.
     */
    public RelativeLayout jewelContainer;
    public ImageView chest1,chest2,pirateShip,flag1,flag2;
    public RelativeLayout shipContainer;
    /**
     * Holds the visible jewel frames; child i is slot i, and the touch code, hint searches and
     * onCorrectDrop all depend on that order.
     */
    public FrameLayout jewelsContainer;
    /**
     * Twin of jewelsContainer with one INVISIBLE frame per slot at the same place and with the
     * same tag; a correct word jewel dropped away from the chest is shown here at its drop point,
     * and most hints are aimed at these frames.
     */
    public FrameLayout invisibleJewelsContainer;
    public RelativeLayout downloadLayout;
    /**
     * Folder under the app's files dir for downloaded audio, used as files dir + this + kid level
     * + "/" + task id + "/"; onCreate replaces it with "/" + download_path + "/" when the game
     * JSON has a non-empty value, and the download address reuses it.
     */
    public String GAME_SAVE_PATH = "/JewelGame/";
    /**
     * Set when the end screen starts; onStop then skips stopAllSound.
     */
    public Boolean leavingGame = false;
    public boolean droppedInChest;
    public TextView jewelText;
    public ImageView jewelImage;
    /**
     * Task number from the task_id extra, default 1; used for the task list, analytics events, the
     * download folder and saved responses.
     */
    public int taskId = 1;
    /**
     * Screen size in dp (pixels divided by density), set in onCreate; every layout value
     * multiplies back by density, e.g. 640 dp at density 2 gives 1280 px.
     */
    public float screenHeight;
    public float screenWidth;
    public float density;
    public View touchView;
    /**
     * Gate for picking up a jewel: cleared on pick-up and in shakeAndReturnJewel, set again by
     * onCorrectDrop or when a correct word jewel is left where it fell, so only one jewel can be
     * held at a time.
     */
    public Boolean touchEnabled = true;
    /**
     * True only between a successful pick-up and the drop; the move and up branches of the touch
     * handler do nothing while it is false.
     */
    public Boolean isDragging = false;
    /**
     * Chest size in pixels, computed at the start of each layout setup before any slot is placed,
     * since the jewel width, slot rows and sand lines are all derived from it.
     */
    public int chestWidth = 0, chestHeight = 0;
    /**
     * Running tallies of lowercase and uppercase jewels dealt in setupLetterLayout; each form is
     * capped at four.
     */
    public int lowerCount = 0, upperCount = 0;
    /**
     * Jewel count in the letter game and the number of correct drops that ends it; it also fixes
     * the length of slotTops and slotLefts, which are sized when the object is created.
     */
    public int totalJewelCount = 8;
    /**
     * Index of the current question in assets, an array of arrays of jewel objects; starts one
     * past the q_counter extra when given and rises in onCorrectDrop after each finished question.
     */
    public int questionIndex = 0;
    /**
     * Jewels per question in the word game; each question's entries are read at indexes 0 to
     * slotCount - 1.
     */
    public int slotCount = 4;
    public FirebaseAnalytics firebaseAnalytics;
    public static MediaPlayer nudgePlayerforcolour;
    /**
     * Game definition: the game_json object inside completeData when present, otherwise
     * completeData itself; read for assets, nudges, is_assessment, download and download_path.
     */
    public JSONObject gameJson;
    /**
     * The whole completeData extra, kept for its skills array, which is sent along when the word
     * list is updated.
     */
    public JSONObject completeData;

    /**
     * Maps sound names to the ids soundPlayer.load returned in onCreate; handed with the player to
     * the end screen.
     */
    public Bundle soundIds;
    public int correctCount = 0;
    public static MediaPlayer nudgePlayer;

    /**
     * Repeating timer that plays spoken nudges; scheduleHintTimer replaces it, and touches,
     * correct drops, the end of the intro and onStop cancel it.
     */
    public Timer nudgeTimer;
    /**
     * Offset in pixels from the hinted jewel's center to the top center of its target chest, set
     * in scheduleHintTimer; it drives the tap hand and is passed again whenever the hand is
     * hidden.
     */
    public int tapHandTop = 0, tapHandLeft = 0;
    public CASoundPlayer soundPlayer;
    public int assetCount;
    public int selectedSlot = 0;
    public static MediaPlayer nudgePlayerforballoon;
    /**
     * Ten-second timer on the end screen that opens the next activity unless the Next button
     * cancels it first.
     */
    public Timer autoNextTimer;
    /**
     * Top and left margin in pixels of each slot, used for hit testing on touch; a slot becomes
     * 99999 after a correct drop so no touch can land on it again, and moves to the drop point
     * when a correct word jewel is left elsewhere.
     */
    public int slotTops[] = new int[totalJewelCount];
    public int slotLefts[] = new int[totalJewelCount];
    public Context context;
    /**
     * Letter shown on the jewels and flags in the letter game, from the game_letter extra; chest1
     * takes its lowercase form and chest2 its uppercase.
     */
    public String gameLetter = "a";
    /**
     * Chooses the mode: true when completeData carries a game_json object, giving the word game;
     * false gives the letter game.
     */
    public Boolean hasGameJson = false;
    /**
     * True after onStop or onDestroy until onResume; playCompleteArray plays nothing while it is
     * set, and onResume uses it to restart background sound and hints.
     */
    public Boolean inBackground = false;
    /**
     * Makes the first hint wait 5000 ms instead of 500 and the first nudge play nudges[0]; cleared
     * on the first nudge timer tick.
     */
    public Boolean firstTime = true;
    /**
     * Index of the next entry in nudges to play; it wraps to the start once it passes the end.
     */
    public int nudgeIndex = 0;


    /**
     * Marks the task as done, then plays a 600 ms white fade while the radial glow, sized to a
     * square of the screen width, turns once; when the fade ends the glow container is hidden and
     * showEndScreen takes over. The completion event is sent before either animation starts.
     */
    public final void showGameCompleted() {
        CAUtility.updateTaskList(this, "JewelGame-" + taskId);
        RelativeLayout endAnimationScreen = findViewById(R.id.gameEndAnimationScreen);
        final RelativeLayout radialGlowContainer = findViewById(R.id.gameEndAnimationRadialGlowContainer);
        ImageView radialGlow = findViewById(R.id.gameEndAnimationRadialGlow);
        View whiteView = findViewById(R.id.gameEndAnimationWhite);
        RelativeLayout.LayoutParams glowParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        // Square of the screen width in pixels, e.g. 640 dp at density 2 gives 1280 x 1280, larger
        // than the landscape screen's height.
        glowParams.width = (int) (screenWidth * density);
        glowParams.height = (int) (screenWidth * density);
        AlphaAnimation fadeAnimation = CommonHelpers.applyLayoutParamsAndCreateFade(radialGlow, glowParams, 0F, 1F);
        fadeAnimation.setDuration(600);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                radialGlowContainer.setVisibility(View.GONE);
                showEndScreen();
            }
        });
        CAUtility.sendKidsGameCompletedEvent(this, taskId, firebaseAnalytics, "JewelGame");
        whiteView.startAnimation(fadeAnimation);
        // Turns the glow a full circle about its center over the same 600 ms as the fade, keeping
        // the end state.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        radialGlow.startAnimation(rotateAnimation);
        endAnimationScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the game. In an assessment it skips the end screen and opens the main activity's entry
     * at mainActivityPosition + 1, or only finishes when there are no extras or the activity is
     * destroyed. Otherwise it shows the blue end layout with Close and Next buttons, a pulsing
     * Next button, a tap hand, and a ten-second timer that does the same as Next.
     */
    public final void showEndScreen(){
        this.leavingGame = true;
        NewMainActivity.stopAllSound();
        if(gameJson.has("is_assessment")){
            if(getIntent().getExtras()==null || CAUtility.isActivityDestroyed(this)){
                finish();
            }else{
                NewMainActivity.startActivity(this, getIntent().getExtras().getInt("mainActivityPosition")+1, null);
                finish();
            }
            return;
        }
        RelativeLayout endScreenLayout = findViewById(R.id.gameEndAnimationScreen);
        endScreenLayout.setVisibility(View.VISIBLE);
        endScreenLayout.setBackgroundColor(getResources().getColor(R.color.ca_blue));
        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, endScreenLayout);
        endScreenLayout = endScreenAnimation.setupLayout(endScreenLayout, soundPlayer, soundIds);
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        this.autoNextTimer = new Timer();
        // The TimerTask runs on the timer's own thread, so navigation is posted to the UI thread;
        // the destroyed check keeps a closed activity from starting the next screen.
        this.autoNextTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getIntent().getExtras()==null || CAUtility.isActivityDestroyed(JewelGame.this)){
                            finish();
                        }else{
                            NewMainActivity.startActivity(JewelGame.this, getIntent().getExtras().getInt("mainActivityPosition")+1, null);
                            finish();
                        }
                    }
                });
            }
        }, 10000);
        endScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps the auto-advance timer from also firing and opening the
                // next screen a second time.
                autoNextTimer.cancel();
                if (getIntent().getExtras() == null || CAUtility.isActivityDestroyed(JewelGame.this)) {
                    finish();
                } else {
                    NewMainActivity.startActivity(JewelGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    finish();
                }
            }
        });
        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));

        // Places the tap hand 72 dp in from the bottom and right edges, converted to pixels.
        if(!gameJson.has("is_assessment"))
            CAUtility.showTapHand(this, (int) ((screenHeight - 72) * density), (int) ((screenWidth - 72) * density), findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, true);

    }

    /**
     * Sizes the scene for the word game and starts it. The ship container is three quarters of the
     * screen height with the ship bitmap's aspect; e.g. 360 dp tall at density 2 gives 540 px, and
     * a 400 x 300 bitmap makes it 720 px wide. Chests are a third of the screen height with their
     * bitmap's aspect; chest1, its upper part, both flags and their texts are hidden because only
     * chest2 takes jewels here. Ends by building the slots and starting the intro.
     */
    public final void setupWordLayout() {
        RelativeLayout relativeLayout = findViewById(R.id.shipcontainer);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        Bitmap imagebitmap = ((BitmapDrawable) pirateShip.getDrawable()).getBitmap();
        params.height = (int) (screenHeight * density * 3 / 4);
        float ratio = (float) imagebitmap.getWidth() / imagebitmap.getHeight();
        params.width = (int) (screenHeight * density * 3 / 4 * ratio);
        shipContainer.setLayoutParams(params);

        Bitmap bitmap = ((BitmapDrawable) chest2.getDrawable()).getBitmap();
        // Chest width keeps chest2's bitmap aspect at a third of the screen height; e.g. a 300 x
        // 200 bitmap on a 720 px tall screen gives 360 x 240, truncated to int once at the end.
        chestWidth = (int) (bitmap.getWidth() * screenHeight * density / 3 / bitmap.getHeight());

        chestHeight = (int) (screenHeight * density / 3);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) chest1.getLayoutParams();
        params1.height = chestHeight;
        params1.width = chestWidth;

        chest1.setLayoutParams(params1);
        chest1.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params1invisible = (RelativeLayout.LayoutParams) findViewById(R.id.chest_1_upper).getLayoutParams();
        params1invisible.height = chestHeight;
        params1invisible.width = chestWidth;

        findViewById(R.id.chest_1_upper).setLayoutParams(params1invisible);
        findViewById(R.id.chest_1_upper).setVisibility(View.GONE);



        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) chest2.getLayoutParams();

        params2.height = chestHeight;
        params2.width = chestWidth;

        chest2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params2invisible = (RelativeLayout.LayoutParams) findViewById(R.id.chest_2_upper).getLayoutParams();
        params2invisible.height = chestHeight;
        params2invisible.width = chestWidth;

        findViewById(R.id.chest_2_upper).setLayoutParams(params2invisible);

        ((BitmapDrawable) flag1.getDrawable()).getBitmap();
        flag1.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.flag1_text)).setText(gameLetter.toLowerCase());
        ((TextView) findViewById(R.id.flag2_text)).setText(gameLetter.toUpperCase());

        ((TextView) findViewById(R.id.flag1_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.flag2_text)).setVisibility(View.GONE);




        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) flag2.getLayoutParams();
        Bitmap bitmap2 = ((BitmapDrawable) flag1.getDrawable()).getBitmap();
        params4.height = chestHeight;
        // flag2 takes flag1's bitmap aspect at chest height, sits a seventh of a chest width from
        // the right, and hangs a quarter of a chest width below its bottom edge through the
        // negative margin.
        params4.width = bitmap2.getWidth() * chestHeight / bitmap2.getHeight();
        params4.rightMargin = chestWidth / 7;

        params4.bottomMargin = -(chestWidth / 4);
        flag2.setLayoutParams(params4);
        flag2.setVisibility(View.GONE);
        setupWordSlots();
        startIntroAnimation();
    }

    /**
     * Builds the four jewel slots for questionIndex, replacing any from the previous question. For
     * each slot it inflates a visible frame and an invisible twin, gives both the word, image,
     * tilt, sparkle and a {word, index} tag, then sizes and places them. It also installs the drag
     * handler on touchView and, after 5000 ms on the first question or 500 ms later on, schedules
     * a fast hint on the first still-visible correct jewel.
     */
    public final void setupWordSlots() {
        if (gameJson.has("is_assessment")) {
            try {
                findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                // The counter reads "name : n/total", with n = questionIndex + 1 plus the
                // questionsCounterOffset extra; e.g. index 0 with offset 3 shows 4. A failure here
                // is only logged and leaves the counter text as it was.
                int currentQuestionNumber = questionIndex+1;
                currentQuestionNumber+= getIntent().getExtras().getInt("questionsCounterOffset");
                ((TextView) findViewById(R.id.counterTV)).setText(Preferences.get(getApplicationContext(),"KIDS_SELECTED_KID_NAME","Kid") + " : " + (currentQuestionNumber + "/") + getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AssesmentForKidsListActivity.updateKidLeftFromData(this, taskId, questionIndex , false);
        }
        // Emptying both containers first is what makes getChildAt(i) in the loop return the frame
        // added in that same pass.
        jewelsContainer.removeAllViews();
        invisibleJewelsContainer.removeAllViews();
        // Four jewels share the width left after a seventh of a chest width on each side; e.g.
        // 1280 px wide with 360 px chests: 360*2/7 = 102, (1280 - 102) / 4 = 294 px wide, and 294
        // * 0.88 = 258 px tall.
        int jewelWidth = ((int)(((screenWidth * density - chestWidth * 2 / 7)) / 4));
        int jewelHeight = (int)(jewelWidth * 0.88);
        ImageView view = findViewById(R.id.sand);
        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) view.getLayoutParams();
        // The sand lines sit below the slot row, which starts at chestHeight: with the numbers
        // above, 258*7/10 + 240 = 420 px and 258*3/5 + 240 = 394 px.
        params.topMargin = jewelHeight  * 7/10 + chestHeight;
        view.setLayoutParams(params);
        view = findViewById(R.id.brown_sand);
        params =(RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = jewelHeight  * 3/5 + chestHeight;
        view.setLayoutParams(params);
        for (int i = 0; i < slotCount; i++) {
            RelativeLayout animatedViewFrame = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_jewel_game, jewelsContainer, false);
            RelativeLayout invisibleViewFrame = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_jewel_game, invisibleJewelsContainer, false);
            invisibleJewelsContainer.addView(invisibleViewFrame);
            jewelsContainer.addView(animatedViewFrame);
            RelativeLayout jewelFrame = (RelativeLayout) jewelsContainer.getChildAt(i);
            final ImageView jewelImageView = (ImageView) jewelFrame.findViewById(R.id.jewel);
            final ImageView jewelSparkleView = (ImageView) jewelFrame.findViewById(R.id.jewel_sparkle);
            final TextView jewelWordText = (TextView) jewelFrame.findViewById(R.id.jewel_text);
            final FrameLayout sparkleLayout = jewelFrame.findViewById(R.id.sparkleLayout);

            RelativeLayout invisibleJewelContainer = (RelativeLayout) invisibleJewelsContainer.getChildAt(i);
            final ImageView invisibleJewelImageView = (ImageView) invisibleJewelContainer.findViewById(R.id.jewel);
            final ImageView jewelInvisibleSparkleView = (ImageView) invisibleJewelContainer.findViewById(R.id.jewel_sparkle);
            final TextView invisibleJewelText = (TextView) invisibleJewelContainer.findViewById(R.id.jewel_text);
            invisibleJewelContainer.setVisibility(View.INVISIBLE);
            final FrameLayout sparkleLayoutinvisible = invisibleJewelContainer.findViewById(R.id.sparkleLayout);
            showSparkleAnimation(sparkleLayout,  true);
            showSparkleAnimation(sparkleLayoutinvisible,  true);

            // delay, 1 to 500 ms, staggers when each slot's sparkle pulse starts.
            Random random = new Random();
            int touchCount = random.nextInt(6);
            int color = random.nextInt(2) + 1;
            int delay = random.nextInt(500) + 1;
            try {
                // The word comes from assets[questionIndex][i].word; if that entry cannot be read
                // the text stays as inflated and the tag below holds no word.
                jewelWordText.setText(gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getString("word"));
                invisibleJewelText.setText(gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getString("word"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The outer slots tilt by -30 and 30 degrees; on pick-up the drag copy is given the
            // same image and tilt so it matches the slot it left.
            switch (i) {
                case 0:
                    CAUtility.setDrawableResFile("jewel_long_1", jewelImageView);
                    animatedViewFrame.setRotation(-30);

                    invisibleJewelContainer.setRotation(-30);
                    CAUtility.setDrawableResFile("jewel_long_1", invisibleJewelImageView);
                    break;
                case 1:
                    CAUtility.setDrawableResFile("jewel_long_2", jewelImageView);
                    CAUtility.setDrawableResFile("jewel_long_2", invisibleJewelImageView);

                    break;
                case 2:
                    CAUtility.setDrawableResFile("jewel_long_3", jewelImageView);
                    CAUtility.setDrawableResFile("jewel_long_3", invisibleJewelImageView);

                    break;
                case 3:
                    animatedViewFrame.setRotation(30);
                    invisibleJewelContainer.setRotation(30);
                    CAUtility.setDrawableResFile("jewel_long_4", jewelImageView);
                    CAUtility.setDrawableResFile("jewel_long_4", invisibleJewelImageView);
                    break;
            }

            // One animation object drives both sparkle views, so the visible jewel and its twin
            // pulse together toward 0.4 alpha, reversing forever.
            AlphaAnimation alphaAnimation = CommonHelpers.createFadeAnimation(0F, 0.4F, 750);
            alphaAnimation.setStartOffset(delay);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            jewelSparkleView.startAnimation(alphaAnimation);
            jewelInvisibleSparkleView.startAnimation(alphaAnimation);

            // The tag links a frame back to assets: the touch handler copies it to jewelContainer
            // and reads its index to look up the jewel's correct flag and word.
            JSONObject tagObject = new JSONObject();
            try {
                tagObject.put("word", gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getString("word"));
                tagObject.put("index", i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            animatedViewFrame.setTag(tagObject);
            invisibleJewelContainer.setTag(tagObject);
            RelativeLayout.LayoutParams jewelParams = (RelativeLayout.LayoutParams) jewelImageView.getLayoutParams();

            jewelParams.width = jewelWidth;
            jewelParams.height = jewelHeight;
            jewelImageView.setLayoutParams(jewelParams);

            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) jewelFrame.getLayoutParams();
            containerParams.width = jewelWidth;
            containerParams.height = jewelHeight;
            FrameLayout.LayoutParams invisibleContainerParams = (FrameLayout.LayoutParams) invisibleJewelContainer.getLayoutParams();
            invisibleContainerParams.width = jewelWidth;
            invisibleContainerParams.height = jewelHeight;
            RelativeLayout.LayoutParams RlLayoutParamsInvisible = (RelativeLayout.LayoutParams) invisibleJewelImageView.getLayoutParams();

            RlLayoutParamsInvisible.width = jewelWidth;
            RlLayoutParamsInvisible.height = jewelHeight;
            invisibleJewelImageView.setLayoutParams(RlLayoutParamsInvisible);

            // jewelImage is the drag copy's image; it gets the jewel size on every pass, the same
            // for all slots.
            RelativeLayout.LayoutParams slot1Params = (RelativeLayout.LayoutParams) jewelImage.getLayoutParams();
            slot1Params.width = jewelWidth;
            slot1Params.height = jewelHeight;

            jewelImage.setLayoutParams(slot1Params);


            containerParams.topMargin = chestHeight ;
            invisibleContainerParams.topMargin = chestHeight ;
            // Slot i sits at chestWidth/7 + i * jewelWidth with top chestHeight; with the earlier
            // numbers the lefts are 51, 345, 639 and 933 px. slotTops and slotLefts mirror these
            // margins for hit testing.
            containerParams.leftMargin = chestWidth / 7 + jewelWidth * i;
            invisibleContainerParams.leftMargin = chestWidth / 7 + jewelWidth * i;

            slotTops[i] = chestHeight ;
            slotLefts[i] = chestWidth / 7 + jewelWidth * i ;

            jewelFrame.setLayoutParams(containerParams);
            invisibleJewelContainer.setLayoutParams(invisibleContainerParams);

            jewelImage.setLayoutParams(invisibleJewelImageView.getLayoutParams());
            jewelText.setLayoutParams(invisibleJewelText.getLayoutParams());

            final int finalJewelHeight = jewelHeight;
            final int finalJewelWidth = jewelWidth;
            // Set on every pass of the loop; each call replaces the previous listener, and the
            // captured sizes are the same on every pass, so the last one serves all four slots.
            touchView.setOnTouchListener(new View.OnTouchListener() {
                // offsetX and offsetY hold the finger's position inside the picked jewel from DOWN
                // to UP, so the copy keeps the same grab point as it moves.
                float offsetX, offsetY, startX, startY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) jewelContainer.getLayoutParams();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Any touch stops the nudge timer and, when the tap hand is showing,
                            // hides it the same way the other handlers do.
                            if (nudgeTimer != null) {
                                nudgeTimer.cancel();
                            }
                            Timer mTimer = CAUtility.tapHandTimer;
                            if (mTimer != null) {
                                mTimer.cancel();
                                if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                                    CAUtility.tapFingerCount = 2;
                                    CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
                                }

                            }
                            startX = motionEvent.getRawX();
                            startY = motionEvent.getRawY();
                            Log.i("multitouch", "initialX : " + startX);
                            float touchX = motionEvent.getRawX();
                            // The hit test compares raw screen coordinates with the slot margins,
                            // using the jewel width and chestHeight as the box; a slot set to
                            // 99999 can never match. The first slot hit wins, and only while
                            // touchEnabled is set.
                            for (int i = 0; i < slotCount; i++) {
                                if (startX >= slotLefts[i] && startX < slotLefts[i] + finalJewelWidth && startY >= slotTops[i] && startY < slotTops[i] + chestHeight) {
                                    if (touchEnabled) {
                                        touchEnabled = false;
                                        isDragging = true;
                                        selectedSlot = i;
                                        Log.i("multitouch", "got : " + i);

                                        // Offsets are measured from the slot's corner; e.g. a
                                        // touch at (400, 300) on a slot at (345, 240) gives (55,
                                        // 60), so the copy's corner starts exactly on the slot.
                                        offsetX = startX - slotLefts[i];
                                        offsetY = startY - slotTops[i];
                                        touchX = motionEvent.getRawY();
                                        params.topMargin = (int) (motionEvent.getRawY() - offsetY);
                                        params.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                                        params.width = finalJewelWidth;
                                        params.height = finalJewelHeight;
                                        switch (i) {
                                            case 0:
                                                CAUtility.setDrawableResFile("jewel_long_1", jewelImage);
                                                jewelContainer.setRotation(-30);
                                                break;
                                            case 1:
                                                CAUtility.setDrawableResFile("jewel_long_2", jewelImage);
                                                jewelContainer.setRotation(0);
                                                break;
                                            case 2:
                                                CAUtility.setDrawableResFile("jewel_long_3", jewelImage);
                                                jewelContainer.setRotation(0);
                                                break;
                                            case 3:
                                                CAUtility.setDrawableResFile("jewel_long_4", jewelImage);
                                                jewelContainer.setRotation(30);
                                                break;
                                        }
                                        TextView target = (TextView) ((RelativeLayout) jewelsContainer.getChildAt(i)).findViewById(R.id.jewel_text);
                                        // Speaks the word: the downloaded mp3 named after the word
                                        // is used when it exists, otherwise the player is asked
                                        // for it by name; any .mp3 already in the text is stripped
                                        // before the suffix is added, so it is never doubled.
                                        String path = getFilesDir()+GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()+"/"+taskId+"/"+target.getText().toString().replace(".mp3","")+".mp3";
                                        if(CommonHelpers.fileExists(path)){
                                            NewMainActivity.startMediaPlayer2ByPath(path);
                                        } else {
                                            NewMainActivity.startMediaPlayer2ByName(target.getText().toString());
                                        }
                                        jewelText.setText(target.getText());
                                        // Copying the slot's tag lets the MOVE and UP branches
                                        // find the jewel's index; hiding the slot frame and its
                                        // twin leaves only the drag copy on screen.
                                        jewelContainer.setTag(jewelsContainer.getChildAt(i).getTag());
                                        jewelContainer.setVisibility(View.VISIBLE);
                                        jewelsContainer.getChildAt(i).setVisibility(View.GONE);
                                        invisibleJewelsContainer.getChildAt(i).setVisibility(View.GONE);

                                        jewelContainer.setLayoutParams(params);
                                        // Scale from 1 to 1.1 about the center, pulsing every 250
                                        // ms; when the held jewel is correct the same pulse is put
                                        // on chest2 and its upper part to show where it belongs.
                                        ScaleAnimation anim = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        CommonHelpers.configureScaleAnimation(anim, 250, Animation.INFINITE, Animation.REVERSE);
                                        jewelContainer.startAnimation(anim);
                                        JSONObject jewelObj = new JSONObject();
                                        JSONObject chest1Obj = new JSONObject();
                                        JSONObject chest2Obj = new JSONObject();

                                        try {
                                            jewelObj = new JSONObject(jewelContainer.getTag().toString());
                                            int index = jewelObj.getInt("index");
                                            boolean blnIsCorrect = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(index).getBoolean("correct");
                                            if (blnIsCorrect) {
                                                chest2.startAnimation(anim);
                                                findViewById(R.id.chest_2_upper).startAnimation(anim);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isDragging) {
                                // While dragging, a correct jewel whose top is no more than 100 dp
                                // above chest2's top and whose left is past half a chest width
                                // left of chest2's left is held at 90% of the limits, which are
                                // the screen size less 100 dp; e.g. 1280 x 720 px at density 2
                                // gives 972, 468. Any other position follows the finger.
                                int currentTop = (int) (motionEvent.getRawY() - offsetY);
                                int currentLeft = (int) (motionEvent.getRawX() - offsetX);
                                int rightmax = (int) (screenWidth * density - 100 * density);
                                int bottommax = (int) (screenHeight * density - 100 * density);
                                int topPoint = jewelContainer.getTop();
                                int leftPoint = jewelContainer.getLeft();

                                int chest1Top = chest1.getTop();
                                int chest1Right = chest1.getRight();

                                int chest2Top = chest2.getTop();
                                int chest2Left = chest2.getLeft();

                                JSONObject jewelObj = new JSONObject();
                                JSONObject chest1Obj = new JSONObject();
                                JSONObject chest2Obj = new JSONObject();

                                try {
                                    jewelObj = new JSONObject(jewelContainer.getTag().toString());
                                    int index = jewelObj.getInt("index");
                                    boolean blnIsCorrect = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(index).getBoolean("correct");

                                    if (currentTop >= chest2Top - 100 * density && currentLeft >= chest2Left - chestWidth / 2 && blnIsCorrect) {
                                        // Hold the correct jewel near the chest while it is dragged over it
                                        params.topMargin = (int) (bottommax * 0.9);
                                        params.leftMargin = (int) (rightmax * 0.9);
                                        jewelContainer.setLayoutParams(params);
                                    } else {
                                        params.topMargin = (int) (motionEvent.getRawY() - offsetY);
                                        params.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                                        jewelContainer.setLayoutParams(params);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isDragging) {
                                // On release the pulses stop on the copy, chest2 and its upper
                                // part, then the drop point is clamped: at or past a limit it
                                // becomes the limit, at or under 20 dp it becomes 10 dp; e.g.
                                // density 2 turns y = 30 into 20.
                                jewelContainer.clearAnimation();
                                chest2.clearAnimation();
                                findViewById(R.id.chest_2_upper).clearAnimation();

                                int currentY = (int) (motionEvent.getRawY() - offsetY);
                                int currentX = (int) (motionEvent.getRawX() - offsetX);
                                int rightmax = (int) (screenWidth * density - 100 * density);
                                int bottommax = (int) (screenHeight * density - 100 * density);
                                if (currentY >= bottommax) {
                                    params.topMargin = bottommax;
                                    currentY = bottommax;
                                } else if (currentY <= 20 * density) {
                                    currentY = (int) (10 * density);
                                    params.topMargin = currentY;
                                } else {
                                    params.topMargin = (int) (motionEvent.getRawY() - offsetY);
                                }

                                if (currentX >= rightmax) {
                                    params.leftMargin = rightmax;
                                    currentX = rightmax;
                                } else if (currentX <= 20 * density) {
                                    currentX = (int) (10 * density);
                                    params.leftMargin = currentX;
                                } else {
                                    params.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                                }


                                jewelContainer.setLayoutParams(params);
                                // getTop and getLeft give the position from the last finished
                                // layout pass, not the params just set, so the chest test uses
                                // where the copy was drawn, which for a correct jewel over the
                                // chest is the held spot from the move branch.
                                int topPoint = jewelContainer.getTop();
                                int leftPoint = jewelContainer.getLeft();

                                int chest1Top = chest1.getTop();
                                int chest1Right = chest1.getRight();

                                int chest2Top = chest2.getTop();
                                int chest2Left = chest2.getLeft();

                                JSONObject jewelObj = new JSONObject();
                                JSONObject chest1Obj = new JSONObject();
                                JSONObject chest2Obj = new JSONObject();

                                try {
                                    jewelObj = new JSONObject(jewelContainer.getTag().toString());
                                    int index = jewelObj.getInt("index");
                                    boolean b = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(index).getBoolean("correct");
                                    String word = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(index).getString("word");

                                    // A correct jewel over chest2 is accepted: its slot is closed
                                    // to hit tests, onCorrectDrop runs and a true response is
                                    // saved. Anything else goes to shakeAndReturnJewel and is
                                    // saved as false, with 0 for a correct jewel and 1 for a wrong
                                    // one.
                                    if (topPoint >= chest2Top - 100 * density && leftPoint >= chest2Left - chestWidth / 2 && b) {
                                        jewelContainer.setVisibility(View.GONE);
                                        slotTops[selectedSlot] = 99999;
                                        slotLefts[selectedSlot] = 99999;
                                        onCorrectDrop("chest2");
                                        recordGameResponse(true, word, 0);

                                    } else {
                                        droppedInChest = false;
                                        shakeAndReturnJewel(jewelContainer, selectedSlot, currentX, currentY);
                                        if (b)
                                            recordGameResponse(false, word, 0);
                                        else
                                            recordGameResponse(false, word, 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            break;
                    }
                    // Returning true consumes every event, which is what lets this listener
                    // receive the MOVE and UP events that follow a DOWN.
                    return true;
                }
            });
        }
        // The first question waits 5000 ms before its hint, later ones 500 ms; the runnable finds
        // the first slot still visible whose entry is correct and schedules a fast hint on it.
        int delay = 500;
        if (firstTime) {
            delay = 5000;
        }
        Log.i("JewelGameDelayLogs", "delay 1115 : " + delay + " FirstTime : " + firstTime);
        new Handler().postDelayed(new Runnable() {

            public void run() {
                try {
                    for (int i = 0; i < slotCount; i++) {
                        if (jewelsContainer.getChildAt(i).getVisibility() == View.VISIBLE && gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getBoolean("correct")) {
                            scheduleHintTimer(((RelativeLayout) jewelsContainer.getChildAt(i)), true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * Shows one jewel's sparkle layer and fades its first sparkle in over 10 ms, keeping the end
     * state; with isAnimation the start is a random delay from the helper given 8000 and 1,
     * otherwise a fixed 300 ms. JewelFlyOutListener is attached after startAnimation; the
     * animation begins on the view's next draw, when the listener is already in place.
     */
    public void showSparkleAnimation(FrameLayout frameLayout, Boolean isAnimation) {
        frameLayout.setVisibility(View.VISIBLE);

        final ImageView sparkle1 = (ImageView) frameLayout.findViewById(R.id.sparkle1);
        int time = 8000;
        int delay = 1;
        delay = CommonHelpers.randomIntWithOffset(time, delay);
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0F, 1F);
        alphaAnimation3.setDuration(10);
        alphaAnimation3.setFillAfter(true);
        if (isAnimation) {
            alphaAnimation3.setStartOffset(delay);

            Log.i("delayLogs", " : " + delay);
            sparkle1.startAnimation(alphaAnimation3);
            sparkle1.setVisibility(View.VISIBLE);
        } else {
            alphaAnimation3.setStartOffset(300);

            sparkle1.startAnimation(alphaAnimation3);
            sparkle1.setVisibility(View.VISIBLE);
        }
        alphaAnimation3.setAnimationListener(new JewelFlyOutListener(this, sparkle1, frameLayout));
    }

    /**
     * Starts the current word question afresh: correctCount must go back to 0 because
     * onCorrectDrop compares it with the number of correct jewels in the question and picks praise
     * by it, and setupWordSlots rebuilds both containers.
     */
    public final void resetJewels() {
        CommonHelpers.runGarbageCollection();
        correctCount = 0;
        setupWordSlots();
    }

    /**
     * Wave image, loaded with Glide in onCreate, that slides over the screen between word
     * questions.
     */
    public ImageView jewelWaveImageView;

    /**
     * Sizes the scene for the letter game and starts it: same ship and chest sizing as the word
     * game, but both chests and flags stay visible, chest1 tagged with the lowercase letter and
     * chest2 with the uppercase, and eight jewels laid in two rows. Each jewel's {char, index} tag
     * is what scheduleHintTimer matches against the chest tags, and dragging is handled by
     * JewelTouchListener.
     */
    public final void setupLetterLayout() {
        RelativeLayout relativeLayout = findViewById(R.id.shipcontainer);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        Bitmap imagebitmap = ((BitmapDrawable) pirateShip.getDrawable()).getBitmap();
        params.height = (int) (screenHeight * density * 3 / 4);
        float ratio = (float) imagebitmap.getWidth() / imagebitmap.getHeight();
        params.width = (int) (screenHeight * density * 3 / 4 * ratio);
        shipContainer.setLayoutParams(params);
        Bitmap bitmap = ((BitmapDrawable) chest2.getDrawable()).getBitmap();
        chestWidth = (int) (bitmap.getWidth() * screenHeight * density / 3 / bitmap.getHeight());
        chestHeight = (int) (screenHeight * density / 3);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) chest1.getLayoutParams();
        params1.height = chestHeight;
        params1.width = chestWidth;
        chest1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params1invisible = (RelativeLayout.LayoutParams) findViewById(R.id.chest_1_upper).getLayoutParams();
        params1invisible.height = chestHeight;
        params1invisible.width = chestWidth;

        findViewById(R.id.chest_1_upper).setLayoutParams(params1invisible);
        JSONObject chest1Obj = new JSONObject();
        try {
            chest1Obj.put("char", gameLetter.toLowerCase());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The chest tags hold the letter form each chest takes; scheduleHintTimer compares a
        // jewel's char with these to aim the tap hand.
        chest1.setTag(chest1Obj);
        JSONObject chest2Obj = new JSONObject();
        try {
            chest2Obj.put("char", gameLetter.toUpperCase());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        chest2.setTag(chest2Obj);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) chest2.getLayoutParams();

        params2.height = chestHeight;
        params2.width = chestWidth;

        chest2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params2invisible = (RelativeLayout.LayoutParams) findViewById(R.id.chest_2_upper).getLayoutParams();
        params2invisible.height = chestHeight;
        params2invisible.width = chestWidth;

        findViewById(R.id.chest_2_upper).setLayoutParams(params2invisible);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) flag1.getLayoutParams();
        Bitmap bitmap1 = ((BitmapDrawable) flag1.getDrawable()).getBitmap();
        params3.height = chestHeight;
        params3.width = bitmap1.getWidth() * chestHeight / bitmap1.getHeight();
        // flag1 mirrors flag2: its bitmap aspect at chest height, a seventh of a chest width from
        // the left, hanging a quarter of a chest width below.
        params3.leftMargin = chestWidth / 7;

        params3.bottomMargin = -(chestWidth / 4);
        flag1.setLayoutParams(params3);
        ((TextView) findViewById(R.id.flag1_text)).setText(gameLetter.toLowerCase());
        ((TextView) findViewById(R.id.flag2_text)).setText(gameLetter.toUpperCase());
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) flag2.getLayoutParams();
        Bitmap bitmap2 = ((BitmapDrawable) flag1.getDrawable()).getBitmap();
        params4.height = chestHeight;
        params4.width = bitmap2.getWidth() * chestHeight / bitmap2.getHeight();
        params4.rightMargin = chestWidth / 7;

        params4.bottomMargin = -(chestWidth / 4);
        flag2.setLayoutParams(params4);

        if (gameJson.has("is_assessment")) {
            try {
                findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                int currentQuestionNumber = questionIndex+1;
                currentQuestionNumber+= getIntent().getExtras().getInt("questionsCounterOffset");
                ((TextView) findViewById(R.id.counterTV)).setText(Preferences.get(getApplicationContext(),"KIDS_SELECTED_KID_NAME","Kid") + " : " + (currentQuestionNumber + "/") + getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AssesmentForKidsListActivity.updateKidLeftFromData(this, taskId, questionIndex, false);
        }
        int jewelWidth = ((int)(((screenWidth * density - chestWidth * 2 / 7)) / 4));
        int jewelHeight = (int)(jewelWidth * 0.88);
        ImageView view = findViewById(R.id.sand);
        params =(RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = jewelHeight  * 7/10 + chestHeight;
        view.setLayoutParams(params);
        view = findViewById(R.id.brown_sand);
        params =(RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = jewelHeight  * 3/5 + chestHeight;
        view.setLayoutParams(params);
        // Eight jewels, each with a visible frame and twin; images are picked by index from the
        // numbered jewel drawables.
        for (int i = 0; i < totalJewelCount; i++) {
            RelativeLayout animatedViewFrame = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_jewel_game, jewelsContainer, false);
            RelativeLayout invisibleViewFrame = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_jewel_game, invisibleJewelsContainer, false);
            invisibleJewelsContainer.addView(invisibleViewFrame);
            jewelsContainer.addView(animatedViewFrame);
            RelativeLayout jewelFrame = (RelativeLayout) jewelsContainer.getChildAt(i);
            final ImageView jewelImageView = (ImageView) jewelFrame.findViewById(R.id.jewel);
            final ImageView jewelSparkleView = (ImageView) jewelFrame.findViewById(R.id.jewel_sparkle);
            final TextView jewelWordText = (TextView) jewelFrame.findViewById(R.id.jewel_text);

            RelativeLayout invisibleJewelContainer = (RelativeLayout) invisibleJewelsContainer.getChildAt(i);
            final ImageView invisibleJewelImageView = (ImageView) invisibleJewelContainer.findViewById(R.id.jewel);
            final ImageView jewelInvisibleSparkleView = (ImageView) invisibleJewelContainer.findViewById(R.id.jewel_sparkle);

            final TextView invisibleJewelText = (TextView) invisibleJewelContainer.findViewById(R.id.jewel_text);
            final FrameLayout sparkleLayout = jewelFrame.findViewById(R.id.sparkleLayout);
            final FrameLayout sparkleLayoutinvisible = invisibleJewelContainer.findViewById(R.id.sparkleLayout);

            showSparkleAnimation(sparkleLayout,  true);
            showSparkleAnimation(sparkleLayoutinvisible,  true);

            Random random = new Random();
            int touchCount = random.nextInt(6);
            int color = random.nextInt(2) + 1;
            int delay = random.nextInt(500) + 1;

            switch (i) {
                case 0:
                    CAUtility.setDrawableResFile("jewel6", jewelImageView);
                    CAUtility.setDrawableResFile("jewel6", invisibleJewelImageView);
                    break;
                case 1:
                    CAUtility.setDrawableResFile("jewel1", jewelImageView);
                    CAUtility.setDrawableResFile("jewel1", invisibleJewelImageView);
                    break;
                case 2:
                    CAUtility.setDrawableResFile("jewel2", jewelImageView);
                    CAUtility.setDrawableResFile("jewel2", invisibleJewelImageView);
                    break;
                case 3:
                    CAUtility.setDrawableResFile("jewel3", jewelImageView);
                    CAUtility.setDrawableResFile("jewel3", invisibleJewelImageView);
                    break;
                case 4:
                    CAUtility.setDrawableResFile("jewel4", jewelImageView);
                    CAUtility.setDrawableResFile("jewel4", invisibleJewelImageView);
                    break;
                case 5:
                    CAUtility.setDrawableResFile("jewel5", jewelImageView);
                    CAUtility.setDrawableResFile("jewel5", invisibleJewelImageView);
                    break;
                case 6:
                    CAUtility.setDrawableResFile("jewel6", jewelImageView);
                    CAUtility.setDrawableResFile("jewel6", invisibleJewelImageView);
                    break;
                case 7:
                    CAUtility.setDrawableResFile("jewel1", jewelImageView);
                    CAUtility.setDrawableResFile("jewel1", invisibleJewelImageView);
                    break;
                case 8:
                    CAUtility.setDrawableResFile("jewel2", jewelImageView);
                    CAUtility.setDrawableResFile("jewel2", invisibleJewelImageView);
                    break;
                case 9:
                    CAUtility.setDrawableResFile("jewel3", jewelImageView);
                    CAUtility.setDrawableResFile("jewel3", invisibleJewelImageView);
                    break;
            }

            AlphaAnimation alphaAnimation = CommonHelpers.createFadeAnimation(0F, 0.4F, 750);
            alphaAnimation.setStartOffset(delay);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            jewelSparkleView.startAnimation(alphaAnimation);
            jewelInvisibleSparkleView.startAnimation(alphaAnimation);

            // color picks lowercase (1) or uppercase (2) at random, but once one form has four
            // jewels the other is used, so with both tallies starting at zero the eight jewels end
            // up four lowercase and four uppercase in random places.
            switch (color) {
                case 1:
                    if (lowerCount < 4) {
                        jewelWordText.setText(gameLetter.toLowerCase());
                        invisibleJewelText.setText(gameLetter.toLowerCase());

                        JSONObject tagObject = new JSONObject();
                        try {
                            tagObject.put("char", gameLetter.toLowerCase());
                            tagObject.put("index", i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        animatedViewFrame.setTag(tagObject);
                        invisibleJewelContainer.setTag(tagObject);
                        lowerCount++;
                    } else {
                        jewelWordText.setText(gameLetter.toUpperCase());
                        invisibleJewelText.setText(gameLetter.toUpperCase());

                        JSONObject tagObject = new JSONObject();
                        try {
                            tagObject.put("char", gameLetter.toUpperCase());
                            tagObject.put("index", i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        animatedViewFrame.setTag(tagObject);
                        invisibleJewelContainer.setTag(tagObject);

                        upperCount++;
                    }
                    break;
                case 2:
                    if (upperCount < 4) {
                        jewelWordText.setText(gameLetter.toUpperCase());
                        invisibleJewelText.setText(gameLetter.toUpperCase());

                        JSONObject tagObject = new JSONObject();
                        try {
                            tagObject.put("char", gameLetter.toUpperCase());
                            tagObject.put("index", i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        animatedViewFrame.setTag(tagObject);
                        invisibleJewelContainer.setTag(tagObject);
                        upperCount++;
                    } else {
                        jewelWordText.setText(gameLetter.toLowerCase());
                        invisibleJewelText.setText(gameLetter.toLowerCase());

                        JSONObject tagObject = new JSONObject();
                        try {
                            tagObject.put("char", gameLetter.toLowerCase());
                            tagObject.put("index", i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        animatedViewFrame.setTag(tagObject);
                        invisibleJewelContainer.setTag(tagObject);

                        lowerCount++;
                    }

                    break;
            }

            RelativeLayout.LayoutParams jewelParams = (RelativeLayout.LayoutParams) jewelImageView.getLayoutParams();

            jewelParams.width = jewelWidth;
            jewelParams.height = jewelHeight;
            jewelImageView.setLayoutParams(jewelParams);

            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) jewelFrame.getLayoutParams();
            containerParams.width = jewelWidth;
            containerParams.height = jewelHeight;
            RelativeLayout.LayoutParams RlLayoutParamsInvisible = (RelativeLayout.LayoutParams) invisibleJewelImageView.getLayoutParams();

            RlLayoutParamsInvisible.width = jewelWidth;
            RlLayoutParamsInvisible.height = jewelHeight;
            invisibleJewelImageView.setLayoutParams(RlLayoutParamsInvisible);

            FrameLayout.LayoutParams invisibleContainerParams = (FrameLayout.LayoutParams) invisibleJewelContainer.getLayoutParams();

            invisibleContainerParams.width = jewelWidth;
            invisibleContainerParams.height = jewelHeight;

            // First row, slots 0 to 3: top a quarter chest height, lefts as in the word game.
            // Second row, slots 4 to 7: top chestHeight, left = |4 - i| * jewelWidth * 3/4 +
            // chestWidth/7 + jewelWidth/2; with jewelWidth 294 and chestWidth 360 that gives 198,
            // 418, 639 and 859 px.
            if (i < 4) {
                containerParams.topMargin = chestHeight / 4;
                invisibleContainerParams.topMargin = chestHeight / 4;
                containerParams.leftMargin = chestWidth / 7 + jewelWidth * i;
                invisibleContainerParams.leftMargin = chestWidth / 7 + jewelWidth * i;
                slotTops[i] = chestHeight / 4;
                slotLefts[i] = chestWidth / 7 + jewelWidth * i;
            } else if (i >= 4 && i < 8) {
                containerParams.topMargin = chestHeight;

                invisibleContainerParams.topMargin = chestHeight;
                int margin = Math.abs(4 - i) * jewelWidth * 3 / 4 + chestWidth / 7;
                containerParams.leftMargin = margin + jewelWidth / 2;
                slotTops[i] = chestHeight;
                slotLefts[i] = margin + jewelWidth / 2;
                invisibleContainerParams.leftMargin = margin + jewelWidth / 2;
            } else {
                containerParams.topMargin = 7 * chestHeight / 4;

                invisibleContainerParams.topMargin = 7 * chestHeight / 4;
                int margin = Math.abs(8 - i) * jewelWidth * 4 / 3 + chestWidth / 7;
                containerParams.leftMargin = margin + jewelWidth;
                slotTops[i] = chestHeight * 7 / 4;
                slotLefts[i] = margin + jewelWidth;
                invisibleContainerParams.leftMargin = margin + jewelWidth;
            }


            jewelFrame.setLayoutParams(containerParams);
            invisibleJewelContainer.setVisibility(View.INVISIBLE);

            invisibleJewelContainer.setLayoutParams(invisibleContainerParams);

            // As in the word game, the drag copy's image and text take the twin's layout params,
            // and touchView's listener is replaced on each pass; the last JewelTouchListener
            // receives this activity and the jewel width and height.
            jewelImage.setLayoutParams(invisibleJewelImageView.getLayoutParams());
            jewelText.setLayoutParams(invisibleJewelText.getLayoutParams());
            touchView.setOnTouchListener(new JewelTouchListener(this, jewelWidth,jewelHeight
            ));
        }
        startIntroAnimation();

    }

    /**
     * Plays the intro: the ship container moves linearly from 100 dp left of its place to a full
     * screen width right of it over 4000 ms, while the ship image rocks between 7 and -7 degrees
     * every 700 ms about a point 80% down it. When the move ends the intro audio stops, bubble
     * background sound starts 500 ms later, the intro layout gives way to the main layout, the
     * nudge timer is cancelled, and 200 ms later any tap hand is hidden.
     */
    public final void startIntroAnimation() {
        final AnimationSet animSet = new AnimationSet(true);
        NewMainActivity.startMediaPlayer2(R.raw.jewel_game_background);
        final TranslateAnimation translateAnim = new TranslateAnimation(-100 * density, screenWidth * density, 0, 0);
        translateAnim.setStartOffset(0);
        translateAnim.setDuration(4000);

        translateAnim.setInterpolator(new LinearInterpolator());

        animSet.addAnimation(translateAnim);

        shipContainer.startAnimation(translateAnim);

        RotateAnimation myAnimation = new RotateAnimation(7, -7, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.80f);
        myAnimation.setDuration(700);
        myAnimation.setRepeatMode(Animation.REVERSE);
        myAnimation.setRepeatCount(Animation.INFINITE);

        animSet.addAnimation(myAnimation);

        pirateShip.startAnimation(myAnimation);

        translateAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                NewMainActivity.stopMediaPlayer2();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        NewMainActivity.startBackgroundSound(com.helloenglish.kids.R.raw.bg_bubble);
                    }
                }, 500);

                findViewById(R.id.starting_animation_layout).setVisibility(View.GONE);
                findViewById(R.id.main_container).setVisibility(View.VISIBLE);
                if(nudgeTimer!=null)
                    nudgeTimer.cancel();


                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        Timer mTimer = CAUtility.tapHandTimer;
                        if (mTimer != null) {
                            mTimer.cancel();
                            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                                CAUtility.tapFingerCount = 2;
                                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
                            }

                        }
                    }
                }, 200);

            }
        });
    }

    /**
     * Reports the screen name to analytics once the window is attached, before the default
     * handling.
     */
    @java.lang.Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);

        super.onAttachedToWindow();
    }

    /**
     * Sets up the activity in a fixed order: layout and reverse-landscape orientation, view
     * lookups, analytics, screen size, extras, save folder, system UI, home button, sounds, and
     * last the audio check that leads to one of the layout setups. The setups must come after
     * gameJson, density and the screen size are set, since slots, hints and touch handling read
     * them.
     */
    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewel_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        context = this;
        chest1 = (ImageView) findViewById(R.id.chest1);
        chest2 = (ImageView) findViewById(R.id.chest2);

        pirateShip = (ImageView) findViewById(R.id.pirate_ship);
        shipContainer = (RelativeLayout) findViewById(R.id.shipcontainer);

        flag1 = (ImageView) findViewById(R.id.flag1);
        flag2 = (ImageView) findViewById(R.id.flag2);

        jewelsContainer = (FrameLayout) findViewById(R.id.alljewelscontainer);
        invisibleJewelsContainer = (FrameLayout) findViewById(R.id.alljewelscontainer_invisible);

        touchView = findViewById(R.id.touch_view);
        jewelContainer = (RelativeLayout) findViewById(R.id.jewel_inner_container);
        jewelImage = (ImageView) findViewById(R.id.jewel);
        jewelText = (TextView) findViewById(R.id.jewel_text);
        jewelWaveImageView = findViewById(R.id.jewel_wave);
        downloadLayout = findViewById(R.id.downloadLayout);
        ProgressBar downloadProgress = findViewById(R.id.downloadProgress);
        TextView downloadText = findViewById(R.id.downloadProgressText);
        // An empty click listener makes the download overlay consume taps, so the game beneath
        // cannot be touched while it shows.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
            }
        });
        Glide.with(this).load(R.drawable.jewel_wave).into(jewelWaveImageView);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, 1, firebaseAnalytics, "JewelGame");

        density = getResources().getDisplayMetrics().density;

        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Stored in dp; e.g. 1280 x 720 px at density 2 gives 640 x 360.
        screenHeight = displayMetrics.heightPixels / density;
        screenWidth = displayMetrics.widthPixels / density;
        Bundle bundle = getIntent().getExtras();

        try {
            if (bundle != null) {
                if (bundle.containsKey("task_id"))
                    taskId = bundle.getInt("task_id");
                // completeData is parsed twice so gameJson can be narrowed to game_json while
                // completeData keeps the whole object; finding game_json selects the word game.
                if (bundle.containsKey("completeData")) {
                completeData = new JSONObject(bundle.getString("completeData"));
                     gameJson = new JSONObject(bundle.getString("completeData"));
                    if(gameJson.has("game_json")) {
                        hasGameJson = true;
                        gameJson = gameJson.getJSONObject("game_json");
                    }
                }
                if(bundle.containsKey("game_letter")) {
                    gameLetter = bundle.getString("game_letter");
                }
                if(bundle.containsKey("q_counter")) {
                    // questionIndex starts one past the q_counter extra; e.g. q_counter 2 starts
                    // at index 3.
                    questionIndex = bundle.getInt("q_counter")+1;
                }
            }
            // assetCount is the number of questions; reaching it in onCorrectDrop ends a word
            // game. Any failure while reading the extras is only logged, leaving the field
            // defaults in place.
            assetCount  = gameJson.getJSONArray("assets").length();

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("marlowe mainobject:" + gameJson.toString());
        try {
            // A non-empty download_path replaces the save folder, e.g. "letters" gives
            // "/letters/"; both the local path and the download address then follow it.
            if (gameJson.has("download_path") && !gameJson.getString("download_path").equalsIgnoreCase("")) {
                GAME_SAVE_PATH = "/" + gameJson.getString("download_path") + "/";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("marlowe GAME_SAVE_PATH:" + GAME_SAVE_PATH);
        // task_id and task_type are not declared in this class and are inherited from CAActivity.
        task_id = String.valueOf(taskId);
        task_type = JewelGame.class.getSimpleName();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the navigation bar is hidden in sticky immersive mode, so it comes
            // back only briefly after an edge swipe.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In an assessment with the SHOW_PIN_LOCK_IN_ASSESSMENT preference on (default
                // true), Home shows a warning instead of leaving.
                if (JewelGame.this.gameJson.has("is_assessment") && Preferences.get(JewelGame.this.getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT", true)) {
                    JewelGame jewelGame = JewelGame.this;
                    AssesmentForKidsListActivity.showHomeButtonPressWarning(jewelGame, jewelGame.findViewById(R.id.homeBackWarningLayout));
                    return;
                }
                JewelGame.this.finish();
                JewelGame.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        soundPlayer = new CASoundPlayer(this, 10);

        // Each name maps to the id soundPlayer.load returned for that raw sound; the end screen
        // receives this bundle with the player.
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("awesome", this.soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", this.soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", this.soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", this.soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", this.soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("very_good", this.soundPlayer.load(R.raw.very_good, 1));

        try {
            // Games marked for download need their audio folder: when it already holds files, or
            // the device is offline, the game starts after 1000 ms with no download; otherwise a
            // loading animation shows while a background thread fetches the task's zip into that
            // folder. listFiles gives null for a missing folder, which counts as empty.
            if (gameJson.has("download") && gameJson.getBoolean("download")) {
                String path = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
                File file = new File(path);
                File[] files = file.listFiles();
                if ((file.exists() && files != null && files.length > 0) || !CAUtility.isConnectedToInternet(this)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Both the delayed start and the download thread check that the
                            // activity is still alive before touching views.
                            if (CAUtility.isActivityDestroyed(JewelGame.this)) {
                                return;
                            }
                            downloadLayout.setVisibility(View.GONE);
                            if(hasGameJson) {
                                setupWordLayout();
                            } else {
                                setupLetterLayout();
                            }
                        }
                    }, 1000);
                } else {
                    CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    downloadLayout.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The helper gets a builder holding the resource base path,
                            // "Kids-App", the save folder and the kid level, plus the task id and
                            // ".zip"; the download is saved into the same folder the game later
                            // reads audio from.
                            boolean success = CAUtility.downloadZipFileFromServer(CommonHelpers.appendIntAndReturn(new StringBuilder().append(Defaults.RESOURCES_BASE_PATH)
                                    .append("Kids-App").append(GAME_SAVE_PATH).append(CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()).append("/"), taskId, ".zip"), path, taskId);
                            if (CAUtility.isActivityDestroyed(JewelGame.this)) {
                                return;
                            }
                            if (success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadLayout.setVisibility(View.GONE);
                                        if(hasGameJson) {
                                            setupWordLayout();
                                        } else {
                                            setupLetterLayout();
                                        }
                                    }
                                });
                            } else {
                                // On failure only a toast is shown; the loading overlay stays up
                                // and no layout is built.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else {
                // Games without the download flag start at once, with no delay.
                downloadLayout.setVisibility(View.GONE);

                if(hasGameJson) {
                    setupWordLayout();
                } else {
                    setupLetterLayout();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outercontainer));
    }

    /**
     * Marks the activity as in the background, cancels the shared tap hand timer and hides the
     * hand if it is showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.gc();
        inBackground = true;

        Timer mTimer = CAUtility.tapHandTimer;
        if (mTimer != null) {
            mTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
            }

        }
        CommonHelpers.runGarbageCollection();
    }

    /**
     * Cancels the shared tap hand timer and hides the hand; the nudge timer is left for onStop.
     */
    @Override
    public void onPause() {
        super.onPause();

        Timer mTimer = CAUtility.tapHandTimer;
        if (mTimer != null) {
            mTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
            }

        }
    }

    /**
     * Acts only after a stop or destroy: restarts the bubble background sound and schedules a fast
     * hint on the first visible correct jewel. The first resume after onCreate does nothing here
     * because inBackground starts false.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(inBackground) {
            NewMainActivity.startBackgroundSound(R.raw.bg_bubble);



                try {
                    for (int i = 0; i < slotCount; i++) {
                        if (jewelsContainer.getChildAt(i).getVisibility() == View.VISIBLE
                                && gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getBoolean("correct")) {
                            scheduleHintTimer(((RelativeLayout) jewelsContainer.getChildAt(i)), true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        inBackground = false;
    }

    /**
     * Stops all sound unless the end screen has started, marks the activity as in the background,
     * and hides the tap hand.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(!leavingGame) {
            NewMainActivity.stopAllSound();
        }
        inBackground = true;
        Timer mTimer = CAUtility.tapHandTimer;
        if (mTimer != null) {
            mTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
            }

        }
        try {
             // nudgeTimer is cancelled and cleared here, and scheduleHintTimer sets up a fresh one
             // the next time a hint is scheduled.
             if (this.nudgeTimer != null) {
                 this.nudgeTimer.cancel();
             }
             this.nudgeTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the mp3 names in array one after another from index, each finished clip starting the
     * next through the completion listener, and stops after the last. A name is looked up as a raw
     * resource without its .mp3 suffix; when there is none the clip is read from the downloaded
     * folder. clicked is passed on as "false" when it was "false" and as "" otherwise.
     */
    public void playCompleteArray(final String clicked, final JSONArray array, final int index) {
        if(inBackground) {
            return;
        }
        try {
            String soundfilename = array.getString(index);
            int soundId = CAApplication.getApplication().getResources().getIdentifier
                    (soundfilename.replace(".mp3",""), "raw",
                            CAApplication.getApplication().getPackageName());
            try {
                if (NewMainActivity.mMediaPlayer2 != null && NewMainActivity.mMediaPlayer2.isPlaying()) {
                    NewMainActivity.mMediaPlayer2.stop();
                }
                // reset returns the shared player to the idle state, which setDataSource requires
                // in the file branch.
                NewMainActivity.mMediaPlayer2.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("marlowe res:" + soundId);
            // getIdentifier returns 0 when no raw resource exists; fall back to the downloaded file
            if (soundId > 0) {
                if (NewMainActivity.mMediaPlayer2 != null) {
                    NewMainActivity.mMediaPlayer2.release();
                }
                // MediaPlayer.create returns a player that is already prepared, so only the file
                // branch calls prepare.
                NewMainActivity.mMediaPlayer2 = MediaPlayer.create(getApplicationContext(), soundId);
            } else {
                String path = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + soundfilename.replace(".mp3","") + ".mp3";
                NewMainActivity.mMediaPlayer2.setDataSource(new File(path).getAbsolutePath());
                NewMainActivity.mMediaPlayer2.prepare();
            }

            NewMainActivity.mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Chains to the next index until the last; e.g. a three-clip array played from
                    // 0 runs 0, 1, 2 and stops.
                    if(index != array.length()-1) {
                        final int idx = index + 1;
                        if(!clicked.equalsIgnoreCase("false")) {
                            playCompleteArray("", array, idx);
                        } else {
                            playCompleteArray("false", array, idx);
                        }
                    }
                }
            });
            // This is checked again before the player is started.
            if(!inBackground)
            NewMainActivity.mMediaPlayer2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the second sparkle in over 10 ms after startTime ms, keeping it shown, and hands over
     * to JewelSpinListener when done.
     */
    public void showSparkle2ForLesson(long startTime, FrameLayout frameLayout) {
        final ImageView sparkle2 = (ImageView) frameLayout.findViewById(R.id.sparkle2);

        AlphaAnimation alphaAnimation2 = CommonHelpers.createOffsetFadeAnimation(0.0F, 1.0F, startTime);
        alphaAnimation2.setDuration(10L);
        alphaAnimation2.setFillAfter(true);
        sparkle2.startAnimation(alphaAnimation2);
        sparkle2.setVisibility(View.VISIBLE);
        alphaAnimation2.setAnimationListener(new JewelSpinListener(this, sparkle2, frameLayout));
    }

    /**
     * Fades the third sparkle in over 10 ms after startTime ms, keeping it shown, and hands over
     * to JewelBounceListener when done.
     */
    public void showSparkle3ForLesson(long startTime, FrameLayout frameLayout) {
        final ImageView sparkle3 = (ImageView) frameLayout.findViewById(R.id.sparkle3);

        AlphaAnimation alphaAnimation3 = CommonHelpers.createOffsetFadeAnimation(0.0F, 1.0F, startTime);
        alphaAnimation3.setDuration(10L);
        alphaAnimation3.setFillAfter(true);
        sparkle3.startAnimation(alphaAnimation3);
        sparkle3.setVisibility(View.VISIBLE);
        alphaAnimation3.setAnimationListener(new JewelBounceListener(this, sparkle3, frameLayout));
    }

    /**
     * Sends the glow dots out from the container center in a ring: for x from -150 dp to 150 dp in
     * 30 dp steps the helper gives y from x and the squared 150 dp radius, and the second loop
     * uses the negated value for the lower half. Dots whose count mod 3 is 0 or 2 turn yellow and
     * go 30 dp further out, e.g. counts 0, 2, 3, 5 but not 1 or 4. The list needs a dot for every
     * point, 22 when each loop takes 11 steps.
     */
    public void startEndCelebration(final ArrayList<ImageView> jewels, final RelativeLayout mainContainer) {
        float rad = 150 * density;
        int count = 0;
        // Start the top half
        for(float x = -150 * density, y; x <= 150 * density;x+=30* density) {
            y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(rad, 2));
            int height = 0;
            if(count % 3 == 0 || count % 3 == 2) {
                jewels.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));
                height = (int) (30 * density);
            }

            animateCelebrationJewel(x, y + height, count % 3 == 0 || count % 3 == 2 ? 30 : 0, count, jewels, mainContainer);

            count++;
        }

        // Start the bottom half
        for(float x = -150 * density, y; x <= 150 * density;x+=30* density) {
            y = - (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(rad, 2));
            int height = 0;
            if(count % 3 == 0 || count % 3 == 2) {
                jewels.get(count).setColorFilter(getResources().getColor(R.color.ca_yellow));

                height = (int) (30 * density);
            }

            animateCelebrationJewel(x, y - height, count % 3 == 0 || count % 3 == 2 ? 30 : 0, count, jewels, mainContainer);

            count++;
        }


        if(CommonHelpers.setVisibilityAndGetAnimation(mainContainer, View.VISIBLE, R.id.radialGlow) == null) {
            // Start glow and star animation
            AnimationSet glowAnimSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setFillAfter(true);
            glowAnimSet.addAnimation(alphaAnimation);

            Animation rotateAnim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(500);
            rotateAnim.setFillAfter(true);
            glowAnimSet.addAnimation(rotateAnim);

            mainContainer.findViewById(R.id.radialGlowContainer).startAnimation(glowAnimSet);


            AnimationSet imageAnimSet = new AnimationSet(true);
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(animation, 250, 1, Animation.REVERSE);
            imageAnimSet.addAnimation(animation);

            mainContainer.findViewById(R.id.radialGlow).startAnimation(imageAnimSet);
            imageAnimSet.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted to run after the animation callback returns, and the
                    // container is dropped from its parent because onCorrectDrop inflates a new
                    // one for every correct drop.
                    CommonHelpers.setLayoutVisibility(mainContainer, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(JewelGame.this)) {
                                return;
                            }
                            ((ViewManager) mainContainer.getParent()).removeView(mainContainer);
                        }
                    });
                }
            });
        }
    }

    /**
     * Moves dot j from the center to (x, y), keeping the end state; the helper sets a 250 ms
     * duration and returns the start offset computed from j, 3, 5 and i (30 for tinted dots, 0
     * otherwise). JewelFadeListener receives the target, container, dot list and index.
     */
    public final void animateCelebrationJewel(float x, float y, int i, final int j, final ArrayList<ImageView> jewels, final RelativeLayout mainContainer) {
        TranslateAnim anim = new TranslateAnim(0, x, 0, y);

        long timeToEnd = CommonHelpers.setDurationAndComputeIndex(anim, 250, j, 3, 5, i);
        anim.setStartOffset(timeToEnd);
        anim.setFillAfter(true);
        anim.setAnimationListener(new JewelFadeListener(this, x, y, mainContainer, jewels, j));
        jewels.get(j).startAnimation(anim);
    }

    /**
     * Handles an accepted jewel. It re-enables touch, stops nudges and the tap hand, plays praise
     * chosen by how many drops came before (bravo, excellent, well done, you did it, very good,
     * then silence from the sixth on), and counts the drop. Then it points a hint at the next
     * jewel, ends the game, or in the word game moves to the next question; last it inflates a
     * fresh celebration centered on the chest.
     */
    public final void onCorrectDrop(String where) {
        touchEnabled = true;
        isDragging = false;
        if(nudgeTimer!=null){
            nudgeTimer.cancel();
        }

        Timer mTimer = CAUtility.tapHandTimer;
        if (mTimer != null) {
            mTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
            }

        }
        try {
            // Stops and releases the static balloon nudge player when one exists, then nulls it so
            // it is not released twice.
            if (nudgePlayerforballoon != null) {
                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
            CAApplication.getApplication().getResources().openRawResourceFd(R.raw.awesome).close();
            if (correctCount == 0) {
                NewMainActivity.startMediaPlayer1(R.raw.bravo);
            } else if (correctCount == 1) {
                NewMainActivity.startMediaPlayer1(R.raw.excellent);
            } else if (correctCount == 2) {
                NewMainActivity.startMediaPlayer1(R.raw.well_done);
            } else if (correctCount == 3) {
                NewMainActivity.startMediaPlayer1(R.raw.you_did_it);
            } else if (correctCount == 4) {
                NewMainActivity.startMediaPlayer1(R.raw.very_good);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        correctCount++;
        // Letter game: until all eight are in, a slow hint goes to the first slot still visible,
        // positioned on its invisible twin; the eighth drop ends the game, reporting the count
        // first in an assessment.
        if(!hasGameJson) {
            if (correctCount != totalJewelCount) {
                for (int i = 0; i < totalJewelCount; i++) {
                    if (jewelsContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                        scheduleHintTimer(((RelativeLayout) invisibleJewelsContainer.getChildAt(i)), false);
                        break;
                    }
                }
            } else {
                if (gameJson.has("is_assessment"))
                    AssesmentForKidsListActivity.updateKidLeftFromData(this, taskId, correctCount, true);
                showGameCompleted();

            }
        } else {
            try {
                // Word game: the dropped jewel's database.db_1 and db_type_1 update the learned
                // word list together with completeData's skills, only when both are non-empty.
                String word = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(selectedSlot).getJSONObject("database").getString("db_1").toLowerCase();
                String type = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(selectedSlot).getJSONObject("database").getString("db_type_1").toLowerCase();

                if(!word.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                    CAUtility.updateWordListOnDB(getApplicationContext(), word, type, completeData.getJSONArray("skills"), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int totalLetterInWord = 0;
            try {
                // A question is done when correctCount reaches the number of entries marked
                // correct; e.g. four jewels with two correct finish on the second correct drop.
                for (int i = 0; i < gameJson.getJSONArray("assets").getJSONArray(questionIndex).length(); i++) {
                    if (gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getBoolean("correct")) {
                        totalLetterInWord++;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (correctCount == totalLetterInWord) {
                questionIndex++;
                if (questionIndex == assetCount) {
                    if (gameJson.has("is_assessment"))
                        AssesmentForKidsListActivity.updateKidLeftFromData(this, taskId, correctCount, true);
                    showGameCompleted();

                } else {
                    // Between questions a wave sound plays and the wave image drops from one
                    // screen height above to its place and back, 800 ms each way;
                    // JewelGameAnimationListener and the JewelGameInitializer posted 500 ms later
                    // carry on from there.
                    NewMainActivity.startMediaPlayer2(R.raw.wave_sound);
                    jewelWaveImageView.setVisibility(View.VISIBLE);
                final TranslateAnimation translateAnim = new TranslateAnim(0, 0, -screenHeight*density, 0);

                    translateAnim.setDuration(800);
                    translateAnim.setRepeatCount(1);
                    translateAnim.setRepeatMode(Animation.REVERSE);
                    jewelWaveImageView.startAnimation(translateAnim);
                    translateAnim.setAnimationListener(new JewelGameAnimationListener(this));
                    Handler handler = new Handler();
                    handler.postDelayed(new JewelGameInitializer(this), 500);
                }
            } else {
                // Question not finished: a slow hint goes to the twin of the first visible correct
                // jewel.
                for (int i = 0; i < slotCount; i++) {
                    try {
                        if (jewelsContainer.getChildAt(i).getVisibility() == View.VISIBLE
                                && gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(i).getBoolean("correct")) {
                            scheduleHintTimer(((RelativeLayout) invisibleJewelsContainer.getChildAt(i)), false);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            // A new celebration layout is inflated into celebrationLayout for each drop, holding
            // 22 white glow dots of 30 dp centered in it.
            FrameLayout mainContainer1 = (FrameLayout) findViewById(com.helloenglish.kids.R.id.celebrationLayout);
            RelativeLayout mainContainer = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.celebration_screen, mainContainer1, false);
            Glide.with(getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) mainContainer.findViewById(R.id.radialGlow));
            mainContainer1.addView(mainContainer);
            final ArrayList<ImageView> jewels1 = new ArrayList<>();
            for (int i = 0; i < 22; i++) {
                ImageView glow = new ImageView(getApplicationContext());
                glow.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
                RelativeLayout.LayoutParams glowParams = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
                glowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                glow.setLayoutParams(glowParams);
                jewels1.add(glow);

                mainContainer.addView(glow);

            }

            // The full-screen container is shifted so its center lands on the chest's horizontal
            // center, a third of the way down it; e.g. chest2 top 480 and height 240 on a 720 px
            // screen give topMargin 480 - 360 + 80 = 200, putting the center at 560.
            FrameLayout.LayoutParams mainContainerParams = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
            mainContainerParams.width = (int) (screenWidth * density);
            mainContainerParams.height = (int) (screenHeight * density);
            if(where.equalsIgnoreCase("chest1")) {
                mainContainerParams.topMargin = chest1.getTop() - (int) (screenHeight * density / 2) + chest1.getMeasuredHeight() / 3;
                mainContainerParams.leftMargin = chest1.getLeft() - (int) (screenWidth * density / 2) + chest1.getMeasuredWidth() / 2;

            } else {
                mainContainerParams.topMargin = chest2.getTop() - (int) (screenHeight * density / 2) + chest2.getMeasuredHeight() / 3;
                mainContainerParams.leftMargin = chest2.getLeft() - (int) (screenWidth * density / 2) + chest2.getMeasuredWidth() / 2;

            }
            mainContainer.setLayoutParams(mainContainerParams);
            startEndCelebration(jewels1, mainContainer);

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Saves one drop for the jewel in selectedSlot with the task, question index, word type,
     * result, word, letterPosition and whether this is an assessment; jewels without both db_1 and
     * db_type_1 in their database block are not recorded. Callers pass 0 or 1 for letterPosition.
     */
    public final void recordGameResponse(boolean result, String word, int letterPosition) {
        try {
            String wordId = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(selectedSlot).getJSONObject("database").getString("db_1").toLowerCase();
            String wordType = gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(selectedSlot).getJSONObject("database").getString("db_type_1").toLowerCase();

            if(!wordId.equalsIgnoreCase("") && !wordType.equalsIgnoreCase("")) {
                CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, wordType, result, word, letterPosition, gameJson.has("is_assessment"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deals with a jewel dropped outside the chest, turning touch and dragging off first. The
     * shake moves 10 dp each way in 100 ms legs repeated three times, four legs or 400 ms, and
     * JewelTranslateListener receives the slot and drop point. In the word game a wrong jewel
     * shakes and a correct one is left where it fell; in the letter game the copy shakes, is
     * hidden, and a hint is scheduled on the slot's twin.
     */
    public final void shakeAndReturnJewel(RelativeLayout mineContainer , int id, int left, int top) {
        // Shake the jewel sideways
        touchEnabled = false;
        isDragging = false;

        TranslateAnimation anim = new TranslateAnim(10* density, -10* density, 0, 0);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(100);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(3);
        anim.setAnimationListener(new JewelTranslateListener(this, id, left, top, mineContainer));
        try {
            if(hasGameJson) {
                if (!gameJson.getJSONArray("assets").getJSONArray(questionIndex).getJSONObject(selectedSlot).getBoolean("correct")) {
                    mineContainer.startAnimation(anim);
                } else {
                    mineContainer.clearAnimation();
                    // A correct word jewel stays at the drop point: its twin moves there and
                    // shows, the slot's hit box follows so it can be picked up from there, touch
                    // is enabled again and a slow hint starts from its new place.
                    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) invisibleJewelsContainer.getChildAt(id).getLayoutParams();
                    containerParams.topMargin = top;
                    containerParams.leftMargin = left;
                    slotTops[id] = top;
                    slotLefts[id] = left;
                    invisibleJewelsContainer.getChildAt(id).setLayoutParams(containerParams);
                    invisibleJewelsContainer.getChildAt(id).setVisibility(View.VISIBLE);
                    mineContainer.setVisibility(View.GONE);
                    touchEnabled = true;
                    scheduleHintTimer((RelativeLayout) invisibleJewelsContainer.getChildAt(id), false);
                }
            } else {
                mineContainer.clearAnimation();
                mineContainer.startAnimation(anim);
                mineContainer.setVisibility(View.GONE);
                scheduleHintTimer((RelativeLayout) invisibleJewelsContainer.getChildAt(id), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the idle hint for one jewel frame. It cancels any nudge timer and tap hand at once,
     * then 500 ms later measures the frame's center, aims at the top center of the jewel's chest
     * (chest2 in the word game, the chest whose char equals the jewel's in the letter game),
     * starts a nudge timer whose first tick comes after 500 ms when fast or 5000 ms otherwise and
     * repeats every 18000 ms, and outside assessments animates the tap hand.
     */
    public final void scheduleHintTimer(final RelativeLayout mineContainer, Boolean isFastNudge) {
        int delay = 5000;
        if(isFastNudge) {
            delay = 500;
        }

        Log.i("JewelGameDelayLogs", "delay : " + delay);
        try {
            // nudgeTimer may still be null here; the exception that brings is only logged.
            nudgeTimer.purge();
            nudgeTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(nudgeTimer!=null){
            nudgeTimer.cancel();
            nudgeTimer.purge();
        }
        Timer mTimer = CAUtility.tapHandTimer;
        if (mTimer != null) {
            mTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHandForSwipe(findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft);
            }

        }
        final int nudgeDelay = delay;
        Handler handler = new Handler();
        // Positions are read 500 ms later, whatever the nudge delay is; the destroyed check stops
        // the work on a closed activity.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (CAUtility.isActivityDestroyed(JewelGame.this)) {
                    return;
                }
                try {
                    tapHandTop = 0;
                    tapHandLeft = 0;
                    // The frame's center in its parent's coordinates; the tap hand offset is the
                    // target minus this, e.g. center (500, 370) with chest2 at left 900, top 240
                    // and width 360 gives top 240 - 370 = -130 and left 900 + 180 - 500 = 580.
                    int top = mineContainer.getTop() + mineContainer.getHeight() / 2;
                    int left = mineContainer.getLeft() + mineContainer.getWidth() / 2;
                    if (!hasGameJson) {
                        JSONObject tagobj = new JSONObject(mineContainer.getTag().toString());
                        JSONObject chest1obj = new JSONObject(chest1.getTag().toString());
                        JSONObject chest2obj = new JSONObject(chest2.getTag().toString());

                        // A jewel whose char matches neither chest leaves the target at 0, so the
                        // offset becomes the negated center.
                        if (tagobj.getString("char").equals(chest1obj.getString("char"))) {
                            tapHandTop = chest1.getTop();
                            tapHandLeft = chest1.getLeft() + chestWidth / 2;
                        } else if (tagobj.getString("char").equals(chest2obj.getString("char"))) {
                            tapHandTop = chest2.getTop();
                            tapHandLeft = chest2.getLeft() + chestWidth / 2;
                        }
                        Log.i("JewelGameLogs", "tagobj  : " + tagobj.getString("char"));
                        Log.i("JewelGameLogs", "chest1obj  : " + chest1obj.getString("char"));
                        Log.i("JewelGameLogs", "chest2obj : " + chest2obj.getString("char"));
                    } else {
                        tapHandTop = chest2.getTop();
                        tapHandLeft = chest2.getLeft() + chestWidth / 2;

                    }
                    tapHandTop = tapHandTop - top;
                    tapHandLeft = tapHandLeft - left;
                    Log.i("JewelGameLogs", "top  : " + top);
                    Log.i("JewelGameLogs", "left  : " + left);
                    Log.i("JewelGameLogs", "top 1 : " + tapHandTop);
                    Log.i("JewelGameLogs", "left 1 : " + tapHandLeft);
                    if (nudgeTimer != null) {
                        nudgeTimer.cancel();
                    }
                    nudgeTimer = new Timer();
                    nudgeTimer.schedule(new TimerTask() {
                        // This runs on the Timer thread, so the work is posted to the UI thread,
                        // where playCompleteArray and the changes to firstTime and nudgeIndex run.
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            if (hasGameJson) {
                                try {
                                    // With an empty nudges array this nextInt call throws and the
                                    // catch skips the nudge.
                                    new Random().nextInt(gameJson.getJSONArray("nudges").length());
                                    if(firstTime) {
                                        playCompleteArray("message", gameJson.getJSONArray("nudges").getJSONArray(0), 0);
                                        firstTime = false;
                                        nudgeIndex++;
                                    } else {
                                        // Cycles through nudges: with three entries the plays run
                                        // 0, 1, 2, 0, 1, 2, since an index at or past the count
                                        // has the count subtracted before use.
                                        int nudgeCount = gameJson.getJSONArray("nudges").length();
                                        if(nudgeIndex < nudgeCount) {
                                            playCompleteArray("message", gameJson.getJSONArray("nudges").getJSONArray(nudgeIndex), 0);
                                        } else {
                                            nudgeIndex = nudgeIndex - nudgeCount;
                                            playCompleteArray("message", gameJson.getJSONArray("nudges").getJSONArray(nudgeIndex), 0);
                                        }
                                        nudgeIndex++;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Cleared in both modes on the first tick, so later setupWordSlots
                            // calls use the 500 ms hint delay.
                            firstTime = false;
                                }
                            });
                        }
                    }, nudgeDelay, 18000);

                    Log.i("JewelGameLogs", "taphandswipe ");
                    // The tap hand is shown only outside assessments; the nudge timer is scheduled
                    // either way.
                    if(!gameJson.has("is_assessment")) {
                        CAUtility.showTapHandForSwipe(JewelGame.this, top, left, findViewById(R.id.outercontainer).findViewById(R.id.tapHandContainer), screenWidth, screenHeight, density, tapHandTop, tapHandLeft, false);
                    }
                } catch (Exception e) {
                    // Any failure while aiming the hint, such as a frame or chest without a char
                    // tag in the letter game, ends in a toast rather than a crash.
                    CAUtility.showToast("crashed in tap hand");
                }
            }
        }, 500);

    }
}
