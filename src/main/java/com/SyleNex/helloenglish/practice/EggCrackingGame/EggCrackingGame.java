/*
 * Runs an egg-cracking phonics game in a landscape Android activity: four eggs are hatched in
 * turn, each opening after eight taps, and each reveals a picture word that slides into its nest.
 * onCreate sizes the views, reads intent extras, builds the word list (assetsArray) from the A to
 * Z assets JSON, a revision reorder or a supplied game_word_list, and loads sounds. Once the
 * level's files are present or a download finishes, it calls startgame(STARTINDEX).
 * startgame(index) readies the centre egg and installs a touch listener; each tap advances
 * counter, and the eighth tap opens the egg, fills nest index and chains startgame(index + 1)
 * until index 3, after which showEndScreen records the task and hands off to the quiz. State is
 * shared through fields such as counter, assetLetter, assetsArray and the egg sizes, and delayed
 * Handler callbacks check that the activity is not destroyed before touching views.
 */
package com.SyleNex.helloenglish.practice.EggCrackingGame;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EggSparkleListener;
import unnamed.CommonHelpers;

/**
 * Everything runs on fields shared between onCreate, the chained startgame calls, the per-tap
 * touch listener and the end screen, so changing one field's meaning usually touches several of
 * these methods.
 */
public class EggCrackingGame extends CAActivity {
    /**
     * Never scheduled here; the only use is the cancel in onDestroy.
     */
    private Timer gameplaytimer = new Timer();
    public RelativeLayout boxTwo, box2temp;
    public TextView assetNameText;
    public Timer endTimer;
    public ImageView addCrack;
    public FrameLayout framelayout, celebrationLayout;

    public Animation squeeze_anim;
    public RelativeLayout centerCharacterContainer;
    public ImageView centerEggWhite, centerEggWhiteShadow, centerEggDots, centerCharacter;
    public RelativeLayout centerEggLeftLayout, centerEggRightLayout;
    public ImageView centerEggLeft, centerEggRight;
    public TextView centerWord, centerLetter;
    /**
     * Relative folder for downloaded level files; onCreate replaces it with "/" + download_path +
     * "/" when completeData supplies a non-empty download_path, e.g. "eggs" gives "/eggs/".
     */
    public String GAME_SAVE_PATH = "/EggCrackingGame/";
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * atoZJson ends up holding only the entry for assetLetter, and assetsArray holds the words to
     * hatch, where position i feeds egg i and nest eggViews.get(i).
     */
    public JSONObject atoZJson = new JSONObject();
    public JSONArray assetsArray = new JSONArray();
    public Typeface patricTypeface;
    /**
     * Letter being practised; it drives the centre letter, the phonic sound name "phonic_" +
     * letter and the end sprite, and with a game word list startgame overwrites it with the first
     * character of each word.
     */
    public String assetLetter = "a";
    List<Bitmap> bitmapList = new ArrayList<>();
    public ArrayList<RelativeLayout> eggViews = new ArrayList<>();
    public ArrayList<Integer> eggColors = new ArrayList<>();
    /**
     * Taps on the current egg; startgame resets it to 0, and the touch listener opens the egg when
     * it reaches 8.
     */
    public int counter = 0;
    public int STARTINDEX = 0; //change the begining of egg number or the color lines
    /**
     * screenHeight and screenWidth are stored in dp (pixels divided by density), so code
     * multiplies them by density again to get pixel sizes.
     */
    public float screenHeight = 0, screenWidth = 0, density = 0;
    /**
     * Read from the IS_BG_SOUND_ON preference; it gates both the looping background track in
     * onResume and playWooHooSound.
     */
    public boolean bgsound = true;

    public int mLevelNumber = 1;
    public boolean isRevision = false;
    public boolean vowelRevision;
    public int revision_task_id = 1;
    public String revision_word = "";

    /**
     * True when completeData carries game_word_list; then the words come from that list, each
     * egg's letter comes from its word, and the end sprite is skipped.
     */
    public boolean hasGameWordList = false;

    /**
     * After onCreate this holds the game_json sub-object of the completeData extra, whose download
     * and download_path keys choose between local files and a zip download.
     */
    public JSONObject completeData = new JSONObject();
    /**
     * Set just before the quiz is launched so onStop does not call stopAllSound a second time
     * while leaving.
     */
    public boolean leavingToQuiz = false;

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name before the superclass attaches the window.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eggcrackinggame);
        // Locks the activity to reverse landscape, so width is the long side for all the sizing
        // below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Defaults to true when the preference was never written.
        bgsound = Preferences.get(EggCrackingGame.this, "IS_BG_SOUND_ON", true);
        // The helper's metrics give the pixel size and the resource density converts it to dp;
        // with 1080 height pixels at density 2.625 screenHeight is about 411.4 dp.
        DisplayMetrics metrics = CommonHelpers.collectScreenMetricsAndDensity(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenHeight = metrics.heightPixels / density;
        screenWidth = metrics.widthPixels / density;

        boxTwo = (RelativeLayout) findViewById(R.id.boxtwo);
        box2temp = (RelativeLayout) findViewById(R.id.boxtwotemp);
        // Starts disabled; Android delivers onTouch only to enabled views, so taps do nothing
        // until the egg is made ready for them.
        box2temp.setEnabled(false);
        assetNameText = (TextView) findViewById(R.id.assetname);
        addCrack = (ImageView) findViewById(R.id.addcrack);
        framelayout = (FrameLayout) findViewById(R.id.crackframe);

        centerCharacterContainer = (RelativeLayout) findViewById(R.id.centerCharacterContianer);
        centerEggWhite = (ImageView) findViewById(R.id.centerEggWhite);
        centerEggWhiteShadow = (ImageView) findViewById(R.id.centerEggWhiteShadow);
        centerEggDots = (ImageView) findViewById(R.id.centerEggDots);
        centerEggLeftLayout = (RelativeLayout) findViewById(R.id.centerEggLeftLayout);
        centerEggRightLayout = (RelativeLayout) findViewById(R.id.centerEggRightLayout);

        centerEggLeft = (ImageView) findViewById(R.id.centerEggLeft);
        centerEggRight = (ImageView) findViewById(R.id.centerEggRight);
        centerCharacter = (ImageView) findViewById(R.id.centerCharacter);
        centerWord = (TextView) findViewById(R.id.centerWord);
        centerLetter = (TextView) findViewById(R.id.centerLetter);
        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);

        // Index i tints egg i in the nest row and the centre egg while startgame(i) runs, so this
        // list needs at least as many entries as there are eggs.
        eggColors.add(Color.parseColor("#f3ac55"));
        eggColors.add(Color.parseColor("#B2FF59"));
        eggColors.add(Color.parseColor("#FFDD71"));
        eggColors.add(Color.parseColor("#EEFF41"));

        Glide.with(this).load(R.drawable.egg_transparent_layer).into((ImageView) findViewById(R.id.centerEggDotsRight));
        Glide.with(this).load(R.drawable.egg_transparent_layer).into((ImageView) findViewById(R.id.centerEggDotsLeft));
        Glide.with(this).load(R.drawable.egg_transparent_layer).into(centerEggDots);
        Glide.with(this).load(R.drawable.egg_transparent_layer).into((ImageView) findViewById(R.id.eggLayer1));
        Glide.with(this).load(R.drawable.egg_transparent_layer).into((ImageView) findViewById(R.id.eggLayer2));
        Glide.with(this).load(R.drawable.egg_transparent_layer).into((ImageView) findViewById(R.id.eggLayer3));
        Glide.with(this).load(R.drawable.egg_transparent_layer).into((ImageView) findViewById(R.id.eggLayer4));

        Glide.with(this).load(R.drawable.egg_nest).into((ImageView) findViewById(R.id.nest1));
        Glide.with(this).load(R.drawable.egg_nest).into((ImageView) findViewById(R.id.nest2));
        Glide.with(this).load(R.drawable.egg_nest).into((ImageView) findViewById(R.id.nest3));
        Glide.with(this).load(R.drawable.egg_nest).into((ImageView) findViewById(R.id.nest4));

        Glide.with(this).load(R.drawable.right_half_egg).into(centerEggRight);
        Glide.with(this).load(R.drawable.left_half_egg).into(centerEggLeft);

        Glide.with(this).load(R.drawable.egg_white_layer).into(centerEggWhite);
        Glide.with(this).load(R.drawable.egg_white_layer).into((ImageView) findViewById(R.id.egg1));
        Glide.with(this).load(R.drawable.egg_white_layer).into((ImageView) findViewById(R.id.egg2));
        Glide.with(this).load(R.drawable.egg_white_layer).into((ImageView) findViewById(R.id.egg3));
        Glide.with(this).load(R.drawable.egg_white_layer).into((ImageView) findViewById(R.id.egg4));

        ((ImageView) findViewById(R.id.egg1)).setColorFilter(eggColors.get(0));
        ((ImageView) findViewById(R.id.egg2)).setColorFilter(eggColors.get(1));
        ((ImageView) findViewById(R.id.egg3)).setColorFilter(eggColors.get(2));
        ((ImageView) findViewById(R.id.egg4)).setColorFilter(eggColors.get(3));

        // The four nest slots get their height from the helper with factor .28, while the eggs,
        // overlay layers, character and nests below use .2, keeping each slot taller than its
        // contents.
        findViewById(R.id.eggLayout1).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .28);
        findViewById(R.id.eggLayout2).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .28);
        findViewById(R.id.eggLayout3).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .28);
        findViewById(R.id.eggLayout4).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .28);

        findViewById(R.id.egg1).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.egg2).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.egg3).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.egg4).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);

        centerCharacter.getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        centerCharacter.getLayoutParams().width = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        centerCharacterContainer.getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        // The character container starts scaled 2.5 times; the hatch sequence later sets 2.5, then
        // 2, then 1 as the character slides into its nest.
        centerCharacterContainer.setScaleX((float) 2.5);
        centerCharacterContainer.setScaleY((float) 2.5);

        findViewById(R.id.eggLayer1).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.eggLayer2).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.eggLayer3).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.eggLayer4).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);

        // Slot width is 0.2 of the screen height scaled by 501/337 plus 40 dp; with 1080 height
        // pixels at density 2.625, 216 * 501 / 337 truncates to 321, plus 105 gives 426 pixels.
        findViewById(R.id.eggLayout1).getLayoutParams().width = ((int) (screenHeight * density * .2 * 501 / 337)) + (int) (40 * density);
        findViewById(R.id.eggLayout2).getLayoutParams().width = ((int) (screenHeight * density * .2 * 501 / 337)) + (int) (40 * density);
        findViewById(R.id.eggLayout3).getLayoutParams().width = ((int) (screenHeight * density * .2 * 501 / 337)) + (int) (40 * density);
        findViewById(R.id.eggLayout4).getLayoutParams().width = ((int) (screenHeight * density * .2 * 501 / 337)) + (int) (40 * density);

        findViewById(R.id.nest1).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.nest2).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.nest3).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);
        findViewById(R.id.nest4).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeight * density, screenHeight * density, screenHeight * density, .2);


        // The order here is the egg order: startgame(index) fills eggViews.get(index), so the list
        // must stay aligned with eggColors and assetsArray.
        eggViews.add((RelativeLayout) findViewById(R.id.eggLayout1));
        eggViews.add((RelativeLayout) findViewById(R.id.eggLayout2));
        eggViews.add((RelativeLayout) findViewById(R.id.eggLayout3));
        eggViews.add((RelativeLayout) findViewById(R.id.eggLayout4));

        // Each extra is optional; missing keys leave the defaults of letter "a", level 1 and no
        // revision.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("drawable_char")) {
                assetLetter = String.valueOf(bundle.getChar("drawable_char"));
            }
            if (bundle.containsKey("task_id")) {
                mLevelNumber = bundle.getInt("task_id");
            }
            // A revision run takes its letter from the first character of revision_word,
            // overriding any drawable_char read above.
            if (bundle.containsKey("revision")) {
                isRevision = bundle.getBoolean("revision");
                String revision_type = bundle.getString("revision_type");
                revision_word = bundle.getString("revision_word");
                assetLetter = String.valueOf(revision_word.charAt(0));
                System.out.println("testdevv revision_task_id1:" + revision_task_id);


            }
            // Only chooses the "VRG-" task prefix in showEndScreen, and only when isRevision is
            // false.
            if (bundle.containsKey("vowelRevision")) {
                vowelRevision = bundle.getBoolean("vowelRevision");
            }
            // If the string parses but has no game_json object, the exception comes after the
            // first assignment, so completeData keeps the whole parsed object instead of an empty
            // one.
            if (bundle.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(bundle.getString("completeData"));
                    completeData = completeData.getJSONObject("game_json");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("FrogGameCrashLogs", "crashed at 151");

                }
            }
        }
        // task_id and task_type are not declared in this class; they are assigned from the level
        // number and the simple class name "EggCrackingGame".
        task_id = String.valueOf(mLevelNumber);
        task_type = EggCrackingGame.class.getSimpleName();
        try {
            // A letter missing from the A to Z JSON throws here and skips the rest of this block,
            // including the word-list override and the padding to four words.
            atoZJson = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
            atoZJson = atoZJson.getJSONObject(assetLetter);
            assetsArray = atoZJson.getJSONArray("assets");
            assetsArray = CAUtility.shuffleJsonArray(assetsArray);
            // For a revision, the revision word is moved to the front so it hatches first, and it
            // takes the assets' own spelling: revision "APPLE" with shuffled [ant, apple, axe]
            // becomes [apple, ant, axe].
            if (isRevision) {

                // The first loop copies at most one matching word into newArray; when none
                // matches, newArray stays empty and revision_word keeps the spelling passed in.
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < assetsArray.length(); i++) {
                    if (revision_word.equalsIgnoreCase(assetsArray.getString(i))) {
                        revision_word = assetsArray.getString(i);
                        newArray.put(revision_word);
                        break;
                    }
                }
                // Each remaining word is appended unless newArray already holds it ignoring case,
                // so repeated words are also dropped and the result has no case-insensitive
                // duplicates.
                for (int i = 0; i < assetsArray.length(); i++) {
                    boolean found = false;
                    for (int j = 0; j < newArray.length(); j++) {
                        if (newArray.getString(j).equalsIgnoreCase(assetsArray.getString(i))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        newArray.put(assetsArray.getString(i));
                    }

                }
                // Rebuilt from its string form so assetsArray becomes a separate array from
                // newArray.
                assetsArray = new JSONArray(newArray.toString());
                System.out.println("testdevv assetsArray:" + assetsArray.toString());

            }

            // completeData is parsed again from the raw extra because the field now holds only
            // game_json, and game_word_list is read from the outer object; a list found there
            // replaces both the shuffle and any revision ordering.
            if (bundle != null && bundle.containsKey("completeData")) {
                JSONObject data = new JSONObject(bundle.getString("completeData"));
                if (data.has("game_word_list")) {
                    hasGameWordList = true;
                    assetsArray = data.getJSONArray("game_word_list");
                }
            }

            // The game always hatches four eggs, so a shorter list is padded with copies of its
            // first word: [cat, dog] becomes [cat, dog, cat, cat].
            if (assetsArray.length() < 4) {
                for (int i = assetsArray.length(); i < 4; i++) {
                    assetsArray.put(assetsArray.get(0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(EggCrackingGame.this, mLevelNumber, firebaseAnalytics, "EggCracking");
        System.out.println("testdev assetLetter:" + assetLetter);

        // Along with closeGame on the end screen, this is the only way out, because onBackPressed
        // does nothing.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // Applies the app font to every TextView under outerbox, including the letter and word
        // labels.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
        // Adds nine faint circles with a random size from 25 dp up to just under 65 dp; their
        // positions are fixed fractions of the screen, listed case by case below.
        for (int j = 0; j < 9; j++) {
            View circleViewTemp = new View(EggCrackingGame.this);
            circleViewTemp.setBackgroundResource(R.drawable.circle_white);
            circleViewTemp.setAlpha((float) .2);
            ((FrameLayout) findViewById(R.id.circlesContainer)).addView(circleViewTemp);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) (circleViewTemp).getLayoutParams();
            int r2 = (int) (Math.random() * 40 * density + 25 * density);

            layoutParams.height = r2;
            layoutParams.width = r2;

            // Fractions run 0..1 of screen height for the top margin and of screen width for the
            // left margin; j == 6, for example, sits at 90% down and 75% across.
            if (j == 0) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .3);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .15);
            } else if (j == 1) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .6);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .12);
            } else if (j == 2) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .1);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .4);
            } else if (j == 3) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .8);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .3);
            } else if (j == 4) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .15);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .7);
            } else if (j == 5) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .5);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .6);
            } else if (j == 6) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .9);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .75);
            } else if (j == 7) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .1);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .9);
            } else if (j == 8) {
                layoutParams.topMargin = (int) ((screenHeight * density) * .6);
                layoutParams.leftMargin = (int) ((screenWidth * density) * .9);
            }
            circleViewTemp.setLayoutParams(layoutParams);
            // j staggers each circle's start by j * 100 ms through animateEggIn, so the last
            // circle begins 800 ms after the first.
            animateEggIn(circleViewTemp, j);
        }

        // Each load returns a player sound id stored under a name in soundIds; playWooHooSound and
        // the tap listener look ids up by these names, and soundIds is passed to the end screen.
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        soundIds.putInt("crack", soundPlayer.load(R.raw.egg_cracking, 1));

        // "letter" stores a raw resource id, not an id from soundPlayer.load; getIdentifier
        // returns 0 when no phonic file exists for the letter.
        int resourceId = getResources().getIdentifier("phonic_" + assetLetter.toLowerCase(), "raw", getPackageName());
        soundIds.putInt("letter", resourceId);

        try {
            // Levels marked download need files under savePath; levels without the flag, or with
            // unreadable JSON, start after the intro sound and a one-second delay.
            if (completeData.has("download") && completeData.getBoolean("download")) {
                // Only a non-empty download_path replaces the default folder.
                if (completeData.has("download_path") && !completeData.getString("download_path").equalsIgnoreCase("")) {
                    GAME_SAVE_PATH = "/" + completeData.getString("download_path") + "/";
                }
                // Example path: files dir + "/EggCrackingGame/" + lowercased kid level + "/3/" for
                // level 3.
                String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(EggCrackingGame.this).toLowerCase() + "/" + mLevelNumber + "/";
                File listFile = new File(savePath);
                File[] files = listFile.listFiles();
                // The game starts straight away when the folder already has files, and also when
                // the device is offline, so an offline run proceeds without the downloaded files.
                if ((listFile.exists() && files != null && files.length > 0) || (!CAUtility.isConnectedToInternet(this))) {
                    NewMainActivity.startMediaPlayer1(R.raw.eggcrackingintro);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                return;
                            }
                            startgame(STARTINDEX);
                        }
                    }, 1000);
                } else {
                    // Shows the loading GIF and overlay while a background thread fetches the
                    // level zip from the resources base path.
                    CAUtility.startGifAnimation(EggCrackingGame.this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    findViewById(R.id.downloadLayout).setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String downloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + ".zip";
                            System.out.println("testdevv savePath:" + savePath);
                            System.out.println("testdevv downloadPath:" + downloadPath);


                            // Runs on the worker thread, so the destroyed check below must come
                            // before any UI work is posted.
                            boolean download = CAUtility.downloadZipFileFromServer(downloadPath, savePath, mLevelNumber);
                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                return;
                            }
                            // On success the overlay is hidden on the UI thread and the game
                            // starts one second after the intro.
                            if (download) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EggCrackingGame.this.findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                                        NewMainActivity.startMediaPlayer1(R.raw.eggcrackingintro);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                                    return;
                                                }
                                                startgame(STARTINDEX);
                                            }
                                        }, 1000);
                                    }
                                });
                            } else {
                                // On failure only a toast is shown; the download overlay stays
                                // visible and startgame is never called.
                                EggCrackingGame.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CAUtility.showToast(EggCrackingGame.this.getString(R.string.network_error_1));

                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else {
                findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                NewMainActivity.startMediaPlayer1(R.raw.eggcrackingintro);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                            return;
                        }
                        startgame(STARTINDEX);
                    }
                }, 1000);
            }
        } catch (JSONException e) {
            // A JSON error while reading the download flags falls back to the no-download path:
            // hide the overlay and start after one second.
            e.printStackTrace();
            findViewById(R.id.downloadLayout).setVisibility(View.GONE);
            NewMainActivity.startMediaPlayer1(R.raw.eggcrackingintro);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                        return;
                    }
                    startgame(STARTINDEX);
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every timer and releases the sound pool; endTimer is null when showEndScreen
        // never ran.
        gameplaytimer.cancel();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        try {
            if (endTimer != null) {
                endTimer.cancel();
            }
        } catch (Exception e) {
        }

        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs a garbage-collection pass through the helper after the bitmaps and sounds have been
        // let go.
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the background track and the tap-hint timer whenever the activity leaves the
        // foreground; onResume restarts the track.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Older devices only hide the navigation bar; KitKat and later use sticky immersive mode
        // so the bar comes back only briefly after a swipe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Restarted on each resume because onPause stops it.
        if (bgsound) {
            startBackgroundSound();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Initialises text-to-speech with the application context each time the activity becomes
        // visible.
        CATTSUtility.initTTS(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The end screen already stopped all sound and set this flag before launching the quiz, so
        // stopping again here is skipped.
        if (!leavingToQuiz) {
            NewMainActivity.stopAllSound();
        }
    }

    /**
     * Plays only when background sound is on, using the id loaded under "woohoo".
     */
    public void playWooHooSound() {
        if (bgsound) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    /**
     * Left empty, so the hardware back key does nothing during the game.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns the helper's random int for arguments 5 and 1.
     */
    public int randomGenerate() {
        return CommonHelpers.randomIntWithOffset(5, 1);
    }

    /**
     * Exceptions from starting the track are swallowed and printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }


    /**
     * Prepares egg number index and installs the tap listener that cracks it; the chain 0, 1, 2, 3
     * is driven from the hatch animation, and index must be a valid position in eggColors,
     * eggViews and assetsArray.
     */
    public void startgame(final int index) {
        centerCharacter.setVisibility(View.GONE);
        assetNameText.setVisibility(View.GONE);
        counter = 0;

        // The centre egg halves and white layer take the same tint as nest egg index, so the
        // hatched egg matches the egg it fills.
        centerEggRight.setColorFilter(eggColors.get(index));
        centerEggLeft.setColorFilter(eggColors.get(index));
        centerEggWhite.setColorFilter(eggColors.get(index));
        centerEggRight.setVisibility(View.VISIBLE);
        centerEggLeft.setVisibility(View.VISIBLE);
        findViewById(R.id.centerEggDotsRight).setVisibility(View.VISIBLE);
        centerLetter.setVisibility(View.VISIBLE);

        System.out.println("testdevv textsize:" + (int) (density * screenHeight * .15));
        // patricTypeface is first assigned when an egg opens, so on the first call this passes
        // null and the default face applies; the helper two lines down then sets the app font.
        centerLetter.setTypeface(patricTypeface);
        if (hasGameWordList) {
            // With a game word list each egg shows the first character of its own word; optString
            // falls back to the current letter when index has no entry.
            assetLetter =  assetsArray.optString(index, assetLetter).charAt(0)+"";
        }
        centerLetter.setText(assetLetter.toUpperCase().replace("_", " "));
        CAUtility.setPatricFontToAllTextView(EggCrackingGame.this, centerLetter);
        centerLetter.measure(TextView.MeasureSpec.UNSPECIFIED, TextView.MeasureSpec.UNSPECIFIED);

        // Egg height is 0.8 of the screen height in pixels; with 1080 height pixels eggSize is
        // 864, and eggWidth is 864 * 500 / 675 = 640 using integer division.
        int size = (int) (density * screenHeight * .8);
        eggSize = size;
        // Every egg part (halves, dot layers, white layer and crack overlay) uses eggSize and
        // eggWidth so the layers line up exactly.
        eggWidth = eggSize * 500 / 675;
        centerEggLeft.getLayoutParams().height = eggSize;
        centerEggLeft.getLayoutParams().width = (eggWidth);
        findViewById(R.id.centerEggDotsLeft).getLayoutParams().height = eggSize;
        findViewById(R.id.centerEggDotsLeft).getLayoutParams().width = (eggWidth);

        // The tap area is the egg width plus 100 dp; with the sizes above at density 2.625 that is
        // 640 + 262.5, truncated to 902 pixels.
        box2temp.getLayoutParams().width = (int) (eggWidth+100*density);
        centerEggWhite.getLayoutParams().height = eggSize;
        centerEggWhite.getLayoutParams().width = (eggWidth);
        centerEggWhite.setVisibility(View.VISIBLE);
        centerEggWhiteShadow.getLayoutParams().height = (size) + (int) (10 * density);
        centerEggWhiteShadow.getLayoutParams().width = eggWidth + (int) (10 * density);
        centerEggWhiteShadow.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.egg_white_layer).into(centerEggWhiteShadow);
        centerEggDots.getLayoutParams().height = (size);
        centerEggDots.getLayoutParams().width = (eggWidth);
        centerEggRight.getLayoutParams().height = eggSize;
        centerEggRight.getLayoutParams().width = (eggWidth);
        // The half-egg containers are three egg widths wide so the halves stay inside them while
        // they rotate outward.
        centerEggRightLayout.getLayoutParams().width = ((eggWidth)) * 3;
        centerEggLeftLayout.getLayoutParams().width = ((eggWidth)) * 3;
        findViewById(R.id.centerEggDotsRight).getLayoutParams().height = eggSize;
        findViewById(R.id.centerEggDotsRight).getLayoutParams().width = (eggWidth);

        centerLetter.getLayoutParams().width = (eggWidth);

        // Nest slot for this egg, captured final so the hatch callbacks below can fill it after
        // startgame returns.
        final RelativeLayout gif = eggViews.get(index);
        // Runs the reset runnable for this slot and index 800 ms after the egg is prepared.
        new Handler().postDelayed(new ResetViewsRunnable(EggCrackingGame.this, gif, index), (long) 800);
        // The crack frame takes the egg's size and sits 10% of the screen width from the left.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        lp2.width = centerEggLeft.getLayoutParams().width;
        lp2.height = centerEggLeft.getLayoutParams().height;
        lp2.leftMargin = (int) (Utils.getScreenWidth() * .1);
        framelayout.setLayoutParams(lp2);

        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) addCrack.getLayoutParams();
        lp3.width = size * 500 / 675;
        lp3.height = size;
        addCrack.setLayoutParams(lp3);
        // Replaces any listener from the previous egg; only ACTION_DOWN counts, and returning true
        // consumes every event so taps do not reach views underneath.
        box2temp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every tap shows the next crack image, squeezes boxTwo, plays the crack and then
                // the letter's phonic, logs an analytics event and plays a sparkle burst; the
                // eighth tap also opens the egg.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The tap hint is cancelled and shown again while counter is below 7 before
                    // this tap, i.e. for the first seven taps, and not on the eighth tap that
                    // opens the egg.
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        if (counter < 7) {
                            int x = (int) ((density * screenHeight) / 2);
                            int y = (int) ((density * screenWidth) / 2);
                            CAUtility.showTapHand(EggCrackingGame.this, x, y, findViewById(R.id.tapHandContainer), EggCrackingGame.this.screenWidth, EggCrackingGame.this.screenHeight, EggCrackingGame.this.density, false);
                        }
                    }
                    framelayout.setVisibility(View.VISIBLE);
                    addCrack.setVisibility(View.VISIBLE);
                    try {
                        // counter has not been increased yet, so taps 1 to 8 show egg_crack_1 to
                        // egg_crack_8; a missing drawable gives id 0, and failures, including
                        // running out of memory, are printed and the tap continues.
                        int imageId = getResources().getIdentifier("egg_crack_" + (counter + 1), "drawable", getPackageName());
                        try {
                            addCrack.setImageResource(imageId);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                    // The squeeze animation is reloaded on each tap and assigned to the shared
                    // squeeze_anim field, which the hatch sequence later reuses for the jump.
                    squeeze_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.squeeze_in_and_out);
                    boxTwo.startAnimation(squeeze_anim);
                    boxTwo.setVisibility(View.VISIBLE);
                    // Increased before the counter == 8 check, so the eighth tap is the one that
                    // opens the egg.
                    counter++;
                    System.out.println("counter called value:" + counter);
                    soundPlayer.play(soundIds.getInt("crack"));
                    // The phonic plays 100 ms after the crack sound so the two do not start
                    // together; its name is rebuilt from assetLetter at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                return;
                            }
                            int resourceId = getResources().getIdentifier("phonic_" + assetLetter.toLowerCase(), "raw", getPackageName());
                            NewMainActivity.startMediaPlayer1(resourceId);
                        }
                    }, 100);

                    // Opening sequence: play the open sound, say the word two seconds later,
                    // rotate the halves apart, jump the character, slide it into its nest, then
                    // move to the next egg or the end.
                    if (counter == 8) {

                        // Disabling stops further onTouch calls, so extra taps cannot push counter
                        // past 8 or restart the sequence.
                        box2temp.setEnabled(false);

                        try {
                            // The word audio is looked up by the lowercased word in the level's
                            // save folder and plays two seconds after the egg-open sound, which
                            // starts immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                        return;
                                    }
                                    try {
                                        String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
                                        NewMainActivity.startMediaPlayer2ByName(assetsArray.getString(index).toLowerCase(), savePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 2000);
                            try {
                                NewMainActivity.startMediaPlayer2(R.raw.egg_open);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Changes the shared layout params object of the crack overlay in place;
                        // the overlay, letter and white layers are then hidden so only the halves
                        // and the character show.
                        lp3.leftMargin = 0;
                        framelayout.setVisibility(View.GONE);
                        addCrack.setVisibility(View.GONE);
                        centerLetter.setVisibility(View.GONE);
                        centerEggWhite.setVisibility(View.GONE);
                        centerEggWhiteShadow.setVisibility(View.GONE);
                        centerCharacterContainer.setScaleX((float) 2.5);
                        centerCharacterContainer.setScaleY((float) 2.5);
                        centerCharacter.setVisibility(View.VISIBLE);


                        // Each half rotates 70 degrees outward around the middle of its bottom
                        // edge while fading out over one second, and is hidden when its rotation
                        // ends.
                        AnimationSet animSet = new AnimationSet(false);
                        RotateAnimation rotateAni = new RotateAnimation(0.0f, -70.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 1.0f);
                        rotateAni.setDuration(1000);
                        rotateAni.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                centerEggLeft.clearAnimation();
                                centerEggLeft.setVisibility(View.GONE);
                            }
                        });
                        animSet.addAnimation(rotateAni);
                        AlphaAnimation set2 = new AlphaAnimation(1, 0);
                        set2.setDuration(1000);
                        animSet.addAnimation(set2);
                        centerEggLeftLayout.startAnimation(animSet);

                        AnimationSet animSet2 = new AnimationSet(false);
                        RotateAnimation rotateAni2 = new RotateAnimation(0.0f, 70.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 1.0f);
                        rotateAni2.setDuration(1000);
                        rotateAni2.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                centerEggRight.clearAnimation();
                                centerEggRight.setVisibility(View.GONE);
                            }
                        });
                        animSet2.addAnimation(rotateAni2);
                        AlphaAnimation set4 = new AlphaAnimation(1, 0);
                        set4.setDuration(1000);
                        animSet2.addAnimation(set4);
                        centerEggRightLayout.startAnimation(animSet2);

                        findViewById(R.id.centerEggDotsLeft).setVisibility(View.GONE);
                        findViewById(R.id.centerEggDotsRight).setVisibility(View.GONE);
                        // The container becomes a square 0.2 of the screen height at scale 2,
                        // replacing the 2.5 set just above.
                        centerCharacterContainer.getLayoutParams().height = (int) (screenHeight * density * .2);
                        centerCharacterContainer.getLayoutParams().width = (int) (screenHeight * density * .2);
                        centerCharacterContainer.setScaleX((float) 2);
                        centerCharacterContainer.setScaleY((float) 2);
                        centerCharacterContainer.setVisibility(View.VISIBLE);


                        try {
                            // The label capitalises the first letter and lowercases the rest, with
                            // underscores shown as spaces: "ice_cream" becomes "Ice cream", and
                            // only its first character gets the dark blue-grey span.
                            String txtWord = assetsArray.getString(index).substring(0, 1).toUpperCase() + assetsArray.getString(index).substring(1).toLowerCase();
                            SpannableString spanText = new SpannableString(txtWord.replace("_", " "));
                            int color = Color.parseColor("#2B3E50");
                            // Span flags of 0 are passed; only the first character is coloured.
                            spanText.setSpan(new ForegroundColorSpan(color), 0, 1, 0); // Span to set text color to some RGB value
                            patricTypeface = Typeface.createFromAsset(getAssets(), "font/PatrickHand-Regular.ttf");
                            assetNameText.setTypeface(patricTypeface);
                            assetNameText.setText(spanText);
                            assetNameText.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The character's jump reuses squeeze_anim, and its end listener carries
                        // the rest of the hatch: fill the nest, slide the character over, then
                        // chain to the next egg or the end.
                        squeeze_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.charectersskewandjump);
                        squeeze_anim.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {

                                try {
                                    // Nest image and label depend on the slot's child order, child
                                    // 1 the ImageView and child 2 the TextView; the bundled
                                    // drawable is set first and then the downloaded file from the
                                    // save folder through the helper.
                                    int imageId = getResources().getIdentifier(assetsArray.getString(index), "drawable", getPackageName());
                                    ((ImageView) gif.getChildAt(1)).setImageResource(imageId);
                                    String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
                                    CAUtility.setDrawableResFile(assetsArray.getString(index), (ImageView) gif.getChildAt(1), savePath);

                                    // When neither a bundled drawable (id 0) nor a common image
                                    // exists, the word itself is written on the nest; otherwise
                                    // the label is cleared.
                                    if (imageId == 0 && !CAUtility.isImageExitsInCommon(assetsArray.getString(index))) {
                                        ((TextView) gif.getChildAt(2)).setText(assetsArray.getString(index));
                                        // centerWord size falls with word length: 5 or more
                                        // characters gives 20 dip, 3 or 4 gives 30, and shorter
                                        // words 40.
                                        if (assetsArray.getString(index).length() >= 5) {
                                            centerWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                        } else if (assetsArray.getString(index).length() >= 3) {
                                            centerWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                        } else {
                                            centerWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                                        }
                                    } else {
                                        ((TextView) gif.getChildAt(2)).setText("");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {

                                }

                                ((ImageView) gif.getChildAt(1)).setColorFilter(Color.parseColor("#00000000"));
                                gif.setVisibility(View.VISIBLE);


                                AnimationSet animSet = new AnimationSet(false);
                                // Computed and printed, but the slide below always scales from 2.5
                                // down to 1.
                                float endScale = screenHeight * density * .2f / centerCharacter.getMeasuredWidth();
                                System.out.println("testdevv ratio:" + endScale);
                                // Scale is reset to 1 because the ScaleAnimation below supplies
                                // the 2.5 to 1 shrink during the slide.
                                centerCharacterContainer.setScaleX((float) 1);
                                centerCharacterContainer.setScaleY((float) 1);

                                // Slide the hatched character from the center egg onto its nest
                                Animation animationTop = new TranslateAnim(0f, gif.getLeft() - centerCharacterContainer.getLeft(), 0f, gif.getTop() - centerCharacterContainer.getTop());
                                animationTop.setDuration(200);
                                // Over 200 ms the container moves by the difference between the
                                // nest's and its own left and top positions while shrinking around
                                // its centre.
                                ScaleAnimation scale = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f,
                                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                scale.setDuration(200);
                                animSet.addAnimation(animationTop);
                                animSet.addAnimation(scale);
                                centerCharacterContainer.startAnimation(animSet);
                                NewMainActivity.startMediaPlayer2(R.raw.slide_transition);
                                // When the 200 ms slide ends, the nest's picture and label are
                                // shown, the slot is disabled and the tap area is hidden.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                            return;
                                        }
                                        gif.getChildAt(1).setVisibility(View.VISIBLE);
                                        gif.getChildAt(2).setVisibility(View.VISIBLE);
                                        gif.setEnabled(false);
                                        boxTwo.setVisibility(View.GONE);
                                        centerWord.setText("");
                                    }
                                }, 200);

                                // Eggs 0 to 2 start the next egg 200 ms later; the chain ends at
                                // index 3, the last of the four slots.
                                if (index != 3)
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                                return;
                                            }
                                            startgame(index + 1);
                                        }
                                    }, 200);

                                else {
                                    // After the last egg a 500 ms pause precedes the end sequence,
                                    // while the completion event is sent at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                                return;
                                            }
                                            // Without a word list the large letter sprite rolls
                                            // across the screen with looping audio for 7 seconds
                                            // before the end screen; with a word list the end
                                            // screen comes after 1 second.
                                            int time = 7000;
                                            if (hasGameWordList) {
                                                time = 1000;
                                            } else {

                                                ((TextView) findViewById(R.id.spriteText)).setText(assetLetter.toUpperCase());
                                                // The sprite box is a square 0.8 of the screen
                                                // height and its text size is 0.6 of the screen
                                                // height in dip.
                                                findViewById(R.id.spriteTextParent).getLayoutParams().height = (int) (screenHeight * density * .8);
                                                findViewById(R.id.spriteTextParent).getLayoutParams().width = (int) (screenHeight * density * .8);
                                                ((TextView) findViewById(R.id.spriteText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (screenHeight * .6));
                                                findViewById(R.id.spriteImageContainer).setVisibility(View.VISIBLE);
                                                NewMainActivity.startMediaPlayer2InLoopByName(
                                                        new String[]{assetLetter.toLowerCase() + "_this", "letter_rolling_out"}, true);
                                                EndScreenAnimation.startEndSpriteLetters(EggCrackingGame.this, findViewById(R.id.spriteImageContainer), findViewById(R.id.spriteTextParent), (int) screenWidth);
                                            }
                                            // The end screen runs only after the chosen wait and
                                            // only if the activity is still alive.
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                                        return;
                                                    }
                                                    showEndScreen();
                                                }
                                            }, time);
                                        }
                                    }, 500);
                                    // Sent when the last egg finishes hatching, not when the end
                                    // screen appears.
                                    CAUtility.sendKidsGameCompletedEvent(EggCrackingGame.this, mLevelNumber, firebaseAnalytics, "EggCracking");
                                }

                            }
                        });

                        // The glow particles start 500 ms after the jump begins.
                        centerCharacterContainer.startAnimation(squeeze_anim);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                    return;
                                }
                                // The glow bitmap is trimmed by one pixel on each axis, scaled to
                                // 20 dp square and tinted through the helper's canvas before the
                                // Leonids system emits 50 particles once from celebrationLayout.
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.white_glow);
                                Bitmap cloneBMP = Bitmap.createBitmap(bmp,
                                        0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
                                Bitmap smallBMP = Bitmap.createScaledBitmap(cloneBMP, (int) (20 * density),
                                        (int) (20 * density), false);
                                Paint paint = new Paint();
                                Canvas filteredBMPCanvas = CommonHelpers.createFilteredCanvas(paint, new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN), smallBMP);
                                filteredBMPCanvas.drawBitmap(smallBMP, 0, 0, paint);
                                // Each particle lives 2000 ms, fades out over its last 1000 ms and
                                // shrinks from scale 1 to 0 between 1500 and 2000 ms.
                                ParticleSystem particleSystem = new ParticleSystem(EggCrackingGame.this, 50, smallBMP, 2000L);
                                particleSystem.setSpeedRange((float) 0.1, (float) 0.2)
                                        .setRotationSpeedRange(0, 360)
                                        .setScaleRange((float) 0.7, 1).setFadeOut(1000,
                                        new AccelerateInterpolator())
                                        .addModifier(
                                                new ScaleModifier((float) 1, (float) 0, 1500,
                                                        2000)).oneShot(celebrationLayout, 50);
                            }
                        }, 500);


                    }
                    try {
                        // Every tap logs EggCrackingTap with the current egg's word and letter.
                        Bundle b = new Bundle();
                        b.putString("game", "EggCracking");
                        b.putString("object", assetsArray.getString(index));
                        b.putString("letter", assetLetter + "");
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("EggCrackingTap", b);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                        // Each tap inflates a fresh celebration screen into celebrationLayout; it
                        // removes itself when its glow animation ends, so bursts from quick taps
                        // can overlap.
                        RelativeLayout celebrationScreen = (RelativeLayout) layoutInflater.inflate(R.layout.celebration_screen, celebrationLayout, false);
                        Glide.with(getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) celebrationScreen.findViewById(R.id.radialGlow));
                        celebrationLayout.addView(celebrationScreen);
                        ArrayList<ImageView> celebrationViewList = new ArrayList<>();
                        // Creates 22 glow views, one for each position visited by the two loops in
                        // startEndCelebration, all centred in the celebration screen.
                        for (int i = 0; i < 22; i++) {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (30 * density), (int) (30 * density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            imageView.setLayoutParams(layoutParams);
                            celebrationViewList.add(imageView);
                            celebrationScreen.addView(imageView);
                        }
                        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) celebrationScreen.getLayoutParams();
                        frame.width = (int) (screenWidth * density);
                        frame.height = (int) (screenHeight * density);
                        // Margins put the centre of a full-screen layout on the centre of the
                        // character container: top 300, screen height 1080 and container height
                        // 300 give 300 - 540 + 150 = -90.
                        frame.topMargin = centerCharacterContainer.getTop() - (int) (screenHeight * density / 2) + centerCharacterContainer.getMeasuredHeight() / 2;
                        frame.leftMargin = centerCharacterContainer.getLeft() - (int) (screenWidth * density / 2) + centerCharacterContainer.getMeasuredWidth() / 2;
                        celebrationScreen.setLayoutParams(frame);
                        startEndCelebration(celebrationViewList, celebrationScreen);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

        });

    }

    /**
     * Used by onCreate on each background circle; it starts a two-second translation with offsets
     * 0 to 40 and 0 to -40, keeps its end position, and passes the view and j to the step
     * listener.
     */
    public final void animateEggIn(View view, int j) {

        Animation animationTop = new TranslateAnim(0f, (40f), 0f, (-40f));
        animationTop.setDuration(2000);
        animationTop.setFillAfter(true);
        // Staggers each view by j * 100 ms so they do not move together.
        animationTop.setStartOffset(j * 100);
        animationTop.setAnimationListener(new FirstStepListener(EggCrackingGame.this, j, view));
        view.startAnimation(animationTop);

    }


    /**
     * Set by each startgame call from the screen height and shared by all egg layers; eggWidth
     * keeps the 500:675 proportion of eggSize.
     */
    public int eggSize, eggWidth;

    /**
     * Marks the task done, shows the end animation, and hands off to the quiz either when Next is
     * pressed or after a 10-second timer, whichever comes first.
     */
    public final void showEndScreen() {
        System.out.println("testdevv gameCompleted:isRevision=" + isRevision + "/mLevelNumber=" + mLevelNumber);
        // Task keys take the level number with one prefix: a revision uses "RevisionGame-",
        // otherwise a vowel revision uses "VRG-", and every other run uses "EGG-".
        if (isRevision) {
            CAUtility.updateTaskList(EggCrackingGame.this, "RevisionGame-" + mLevelNumber);
        } else if (vowelRevision) {
            CAUtility.updateTaskList(EggCrackingGame.this, "VRG-" + mLevelNumber);
        } else {
            CAUtility.updateTaskList(EggCrackingGame.this, "EGG-" + mLevelNumber);
        }
        final RelativeLayout endScreenAnimationlayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        endScreenAnimationlayout.setVisibility(View.VISIBLE);

        EndScreenAnimation endScreenAnimation = new EndScreenAnimation(EggCrackingGame.this, endScreenAnimationlayout);
        final RelativeLayout endScreenLayout = endScreenAnimation.setupLayout(endScreenAnimationlayout, soundPlayer, soundIds);
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // The timer fires on a background thread, so the quiz launch is posted back to the UI
        // thread; it is skipped when the activity has no extras or is already destroyed.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EggCrackingGame.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Levels with downloaded files pass their save folder to the quiz under
                        // "savePath".
                        if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                            leavingToQuiz = true;
                            NewMainActivity.stopAllSound();
                            Bundle bundle = new Bundle();
                            try {
                                if (completeData.has("download") && completeData.getBoolean("download")) {
                                    String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
                                    bundle.putString("savePath", savePath);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A revision quiz gets only the first word, which the reorder in
                            // onCreate placed at the front; other runs get the whole list, and
                            // missing limit extras become -1 for both limit values.
                            if (isRevision) {
                                try {
                                    JSONArray assetsArrayRevision = new JSONArray();
                                    assetsArrayRevision.put(assetsArray.getString(0));
                                    if (getIntent().getExtras().containsKey("limit")) {
                                        NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArrayRevision.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, bundle);
                                    } else {
                                        NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArrayRevision.toString(), isRevision, -1, -1, false, bundle);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getIntent().getExtras().containsKey("limit")) {
                                        NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, bundle);
                                    } else {
                                        NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, -1, -1, false, bundle);
                                    }
                                }

                            } else {
                                if (getIntent().getExtras().containsKey("limit")) {
                                    NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, bundle);
                                } else {
                                    NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, -1, -1, false, bundle);
                                }
                            }
                        }
                    }
                });
            }
        }, 10000);
        // Next does the same hand-off as the timer and cancels the timer first so the quiz cannot
        // start twice.
        endScreenLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endTimer.cancel();
                if (getIntent().getExtras() != null) {
                    leavingToQuiz = true;
                    NewMainActivity.stopAllSound();
                    Bundle bundle = new Bundle();
                    try {
                        if (completeData.has("download") && completeData.getBoolean("download")) {
                            String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + mLevelNumber + "/";
                            bundle.putString("savePath", savePath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isRevision) {
                        try {
                            JSONArray assetsArrayRevision = new JSONArray();
                            assetsArrayRevision.put(assetsArray.getString(0));
                            if (getIntent().getExtras().containsKey("limit")) {
                                NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArrayRevision.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, bundle);
                            } else {
                                NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArrayRevision.toString(), isRevision, -1, -1, false, bundle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (getIntent().getExtras().containsKey("limit")) {
                                NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, bundle);
                            } else {
                                NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, -1, -1, false, bundle);
                            }
                        }

                    } else {
                        if (getIntent().getExtras().containsKey("limit")) {
                            NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, getIntent().getExtras().getInt("limit"), getIntent().getExtras().getInt("limitcount"), false, bundle);
                        } else {
                            NewMainActivity.startGameEndQuiz(EggCrackingGame.this, assetsArray.toString(), isRevision, -1, -1, false, bundle);
                        }
                    }
                }
            }
        });
        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));

        // The tap hint is placed 72 dp in from the screen's far edge, and the final true flag
        // differs from the in-game hint.
        CAUtility.showTapHand(EggCrackingGame.this, (int) ((screenHeight - 72) * density), (int) ((screenWidth - 72) * density), findViewById(R.id.tapHandContainer), EggCrackingGame.this.screenWidth, EggCrackingGame.this.screenHeight, EggCrackingGame.this.density, true);

    }

    /**
     * Same layout as startEndCelebration, but the sparkles are tinted white and each moves on a
     * randomised path through animateSparkleRandom.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> celebrationViewList, RelativeLayout celebrationScreen) {

        float sideLength = 150 * density;

        int m = 0;
        // Each loop steps x from -150 dp to 150 dp in 30 dp steps, eleven positions, so the two
        // loops together use indexes 0 to 21 of the view list.
        for (float i = -150 * density; i <= 150 * density; i = i + 30 * density) {
            float newLength = (float) CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(sideLength, 2));
            int extraOffset = 0;
            // Indexes where m % 3 is 0 or 2, such as 0, 2, 3 and 5, are tinted and pushed a
            // further 30 dp outward vertically.
            if (m % 3 == 0 || m % 3 == 2) {
                celebrationViewList.get(m).setColorFilter(getResources().getColor(R.color.white));
                extraOffset = (int) (30 * density);
            }
            float leftRandomOffset =i;
            float topRandomOffset =newLength + extraOffset;
            animateSparkleRandom(leftRandomOffset, topRandomOffset, m,celebrationViewList);

            m = m + 1;
        }
        for (float i = -150 * density; i <= 150 * density; i = i + 30 * density) {
            // The helper's result is negated in this loop, so these sparkles go to the opposite
            // vertical side from the first loop's, with their extra offset subtracted.
            float newLength = -(float) CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(sideLength, 2));
            int extraOffset = 0;
            if (m % 3 == 0 || m % 3 == 2) {
                celebrationViewList.get(m).setColorFilter(getResources().getColor(R.color.white));
                extraOffset = (int) (30 * density);
            }
            float leftRandomOffset =i;
            float topRandomOffset =newLength - extraOffset;
            animateSparkleRandom(leftRandomOffset, topRandomOffset, m,celebrationViewList);

            m = m + 1;
        }
        // The glow sequence below runs only when the helper returns null after making the radial
        // glow visible.
        final Animation animationRadial = CommonHelpers.setVisibilityAndGetAnimation(celebrationScreen, View.VISIBLE, R.id.radialGlow);
        if (animationRadial == null) {
            AnimationSet radialGlowSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0f, 1f, 250, 1);
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            alphaAnimation.setFillAfter(true);
            radialGlowSet.addAnimation(alphaAnimation);
            RotateAnimation radialGlowRotation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            radialGlowRotation.setDuration(500);
            radialGlowRotation.setFillAfter(true);
            radialGlowSet.addAnimation(radialGlowRotation);
            celebrationScreen.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowSet);
            AnimationSet radialGlowScale = new AnimationSet(true);
            final ScaleAnimation alphaAnimationGlow = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(alphaAnimationGlow, 250, 1, Animation.REVERSE);
            radialGlowScale.addAnimation(alphaAnimationGlow);
            celebrationScreen.findViewById(R.id.radialGlow).startAnimation(radialGlowScale);
            // When the glow's grow-and-shrink ends, the screen is hidden and its removal from the
            // parent is posted, so it runs on a later pass of the message queue instead of inside
            // the animation callback.
            radialGlowScale.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(celebrationScreen, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                return;
                            }
                            ((ViewManager) celebrationScreen.getParent()).removeView(celebrationScreen);
                        }
                    });
                }
            });
        }
    }

    /**
     * Plays one sparkle burst around the centre egg: 22 yellow-tinted sparkles move outward on
     * upper and lower arcs while a radial glow fades in and out, rotates and scales, and then the
     * screen removes itself.
     */
    public void startEndCelebration(ArrayList<ImageView> celebrationViewList, RelativeLayout celebrationScreen) {


        float sideLength = 150 * density;

        int j = 0;
        // x runs over eleven positions from -150 dp to 150 dp; index j fills 0 to 10 here and 11
        // to 21 in the next loop, matching the 22 views the touch listener creates.
        for (float i = -150 * density; i <= 150 * density; i = i + 30 * density) {
            float newLength = (float) CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(sideLength, 2));
            int extraOffset = 0;
            if (j % 3 == 0 || j % 3 == 2) {
                celebrationViewList.get(j).setColorFilter(getResources().getColor(R.color.ca_yellow));
                extraOffset = (int) (30 * density);
            }
            float leftRandomOffset = i;
            float topRandomOffset = newLength + extraOffset;
            // Tinted sparkles (j % 3 of 0 or 2) also pass 30 as extraOffset, so their start offset
            // is computed differently from the untinted ones.
            animateSparkle( leftRandomOffset,  topRandomOffset, (j % 3 == 0 || j % 3 == 2) ? 30 : 0, j, celebrationViewList, celebrationScreen);
            j = j + 1;
        }
        for (float i = -150 * density; i <= 150 * density; i = i + 30 * density) {
            // Negated so this half moves to the opposite vertical side, with the extra 30 dp
            // subtracted rather than added.
            float newLength = -(float) CommonHelpers.sqrtOfDifferencePower(i, 2, Math.pow(sideLength, 2));
            int extraOffset = 0;
            if (j % 3 == 0 || j % 3 == 2) {
                celebrationViewList.get(j).setColorFilter(getResources().getColor(R.color.ca_yellow));
                extraOffset = (int) (30 * density);
            }
            float leftRandomOffset = i;
            float topRandomOffset =  newLength - extraOffset;
            animateSparkle(leftRandomOffset,  topRandomOffset, (j % 3 == 0 || j % 3 == 2) ? 30 : 0, j, celebrationViewList, celebrationScreen);
            j = j + 1;
        }
        // Only when the helper returns null does this method start the glow animations and attach
        // the listener that removes the celebration screen.
        final Animation animationRadial = CommonHelpers.setVisibilityAndGetAnimation(celebrationScreen, View.VISIBLE, R.id.radialGlow);
        if (animationRadial == null) {
            AnimationSet radialGlowSet = new AnimationSet(true);
            final AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0f, 1f, 250, 1) ;
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            alphaAnimation.setFillAfter(true);
            radialGlowSet.addAnimation(alphaAnimation);
            RotateAnimation radialGlowRotation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            radialGlowRotation.setDuration(500);
            radialGlowRotation.setFillAfter(true);
            radialGlowSet.addAnimation(radialGlowRotation);
            celebrationScreen.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowSet);
            AnimationSet radialGlowScale = new AnimationSet(true);
            final ScaleAnimation alphaAnimationGlow = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(alphaAnimationGlow, 250, 1, Animation.REVERSE);
            radialGlowScale.addAnimation(alphaAnimationGlow);
            celebrationScreen.findViewById(R.id.radialGlow).startAnimation(radialGlowScale);
            // Removal waits for the scale animation's end; the fade and rotation run in a separate
            // set on the glow container.
            radialGlowScale.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(celebrationScreen, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(EggCrackingGame.this)) {
                                return;
                            }
                            ((ViewManager) celebrationScreen.getParent()).removeView(celebrationScreen);
                        }
                    });
                }
            });
        }


    }


    /**
     * Moves sparkle j to the target offset (lc, ac) and keeps it there; the listener gets the same
     * offsets, the screen and the list to carry on from the end position.
     */
    public final void animateSparkle(float lc, float ac, int extraOffset, int j, ArrayList<ImageView> celebrationViewList, final RelativeLayout celebrationScreen) {

        TranslateAnim animationTop = new TranslateAnim(0f, (lc), 0f, (ac));
        // The helper is handed the animation together with 250, j, 3, 5 and extraOffset, and its
        // return value becomes the start offset, so the timing follows each sparkle's index.
        animationTop.setStartOffset(CommonHelpers.setDurationAndComputeIndex(animationTop, 250, j, 3, 5, extraOffset));
        animationTop.setFillAfter(true);
        animationTop.setAnimationListener(new SlideFadeListener(EggCrackingGame.this, lc, ac, celebrationScreen, celebrationViewList, j));
        celebrationViewList.get(j).startAnimation(animationTop);


    }

    /**
     * Randomised variant used by startEndCelebrationAfterEggCrack: the start point and start
     * offset are random, and the run takes 500 ms.
     */
    public final void animateSparkleRandom(float lc, float ac, int j,ArrayList<ImageView> celebrationViewList) {

        // Start offsets are random fractions of lc and ac cast to int, and end offsets come from
        // the helper; the start delay is a random 0 to 99 ms.
        Animation animationTop = new TranslateAnim((int) (Math.random()*(lc)), (int) (CommonHelpers.randomScaledOffset(lc, lc, 2, lc, lc)), (int) (Math.random()*ac), (int) (CommonHelpers.randomScaledOffset(ac, ac, 2, ac, ac)));
        animationTop.setDuration(500);
        animationTop.setStartOffset((int)(Math.random()*100));
        animationTop.setFillAfter(true);
        animationTop.setAnimationListener(new EggSparkleListener(EggCrackingGame.this,celebrationViewList,j));
        celebrationViewList.get(j).startAnimation(animationTop);


    }


}
