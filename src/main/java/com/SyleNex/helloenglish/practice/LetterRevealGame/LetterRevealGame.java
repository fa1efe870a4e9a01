/*
 * Activity that runs a tap-to-reveal round for one letter or one word. onCreate reads intent
 * extras (letter or revision word, level number, round data JSON), draws the sun backdrop and
 * loads sounds. It may also download the level's zip into the files directory on a background
 * thread, then calls startIntro. populateLevel builds tappable tiles for gameJson at currentIndex.
 * Each tap plays audio, flies the tile away and decrements remainingCount. At zero,
 * onLevelCompleted records the task and playCelebration shows the final word or picture,
 * increments currentIndex and posts AdvanceLevelTask. showEndScreen, startEndCelebration and
 * flyOutLetter provide end-of-game effects.
 */
package com.SyleNex.helloenglish.practice.LetterRevealGame;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdvanceLevelTask;
import unnamed.CloseClickListener;
import unnamed.CommonHelpers;
import unnamed.FishOneAnimationListener;
import unnamed.GifLoadListener;
import unnamed.LetterRevealAnimationListener;
import unnamed.LetterRevealEndTask;
import unnamed.LetterRevealExitListener;
import unnamed.LetterRevealQuizClickListener;
import unnamed.ShowFinalScreenTask;

/**
 * Extends CAActivity; the inherited task_id and task_type fields are filled in onCreate from the
 * level number and this class's simple name.
 */
public class LetterRevealGame extends CAActivity {

	/**
	 * Short-effect player created in onCreate and released in onDestroy; soundIds holds the ids
	 * its load calls returned.
	 */
	public CASoundPlayer soundPlayer;
	/**
	 * Maps names such as "slide_transition" or "letter" to ids from soundPlayer.load;
	 * Bundle.getInt returns 0 for a name that was never stored, e.g. a phonic that failed to load.
	 */
	public Bundle soundIds;
	public LinearLayout letterContainer;
	public RelativeLayout assetContainer;
	public RelativeLayout outerContainer;
	public RelativeLayout sunGradientLayout;
	public Typeface typeface;
	public View screenOverlay;
	public ImageView fishOne, fishTwo;
    public FirebaseAnalytics analytics;
	/**
	 * Folder under the app files directory holding a level's downloaded files. onCreate may
	 * replace it with "/<download_path>/" from the game JSON. Every later audio and image path is
	 * this plus the lower-cased kid level and levelNumber.
	 */
	public String GAME_SAVE_PATH = "/LetterRevealGame/";
	/**
	 * Upper and lower form of the target letter, rebuilt from currentLetter when the intent
	 * carries drawable_char; in letter mode one TextView is shown per entry.
	 */
	public char caseLetters[] = { 'A', 'a' };
	/**
	 * Pixels per dp; the dp sizes below are multiplied by it to get pixel margins and sizes.
	 */
	public float density = 0;
	/**
	 * Screen size in dp, e.g. 1920x1080 px at density 3 gives 640x360.
	 */
	public float screenHeightDp = 0, screenWidthDp = 0;
	public boolean isBackgroundSoundOn = true;
	/**
	 * Views that get the end-of-round bounce in playCelebration: either the single word image or
	 * the case-letter TextViews, refilled by populateLevel.
	 */
	public ArrayList<View> letterViews = new ArrayList<View>();
	public char currentLetter = 'a';
	/**
	 * Object name picked from the A-Z catalogue; it names a drawable, a raw sound and an optional
	 * "_gif" drawable used in letter mode.
	 */
	public String currentObject = "apple";
	/**
	 * Lower-cased word of the current round; it stays empty when the round JSON cannot be read,
	 * and playCelebration then plays the letter audio instead.
	 */
	public String mainWord = "";
	public int levelNumber = 1;
	public boolean isRevision = false;
    public String revisionWord = "";
	/**
	 * Full level payload from the intent; its game_json array holds one entry per round, read at
	 * currentIndex.
	 */
	public JSONObject completeData = new JSONObject();
	public JSONArray gameJson = new JSONArray();
	/**
	 * Round index into gameJson, advanced in playCelebration before AdvanceLevelTask is posted.
	 */
	public int currentIndex = 0;
	/**
	 * Tiles not yet tapped; populateLevel sets it to the word length and each tap takes one off,
	 * so 0 ends the round. If the round JSON fails before the length is read, the initial 7 stays,
	 * giving seven tiles.
	 */
	public int remainingCount = 7;
	/**
	 * Tile count fixed when the round is built, so the tile loop and the letter indexing do not
	 * see the per-tap decrements.
	 */
	public int initialCount = remainingCount;
	public Animation currentAnimation;
	/**
	 * Current round's assets array. Empty means letter mode (object tiles, case letters);
	 * non-empty means word mode (letter tiles, word image, word label).
	 */
	public JSONArray assets = new JSONArray();
	Timer timer = new Timer();
	/**
	 * True only when currentLetter is a digit from 1 to 9, the keys of the number map in
	 * populateLevel; it switches the tap audio and the nudge choice.
	 */
	public boolean hasMapping = false;
    /**
     * When true, onStop leaves playing sounds running.
     */
    public boolean isSoundSuppressed = false;
    /**
     * Timer created by showEndScreen; onDestroy cancels it so its task does not run after the
     * activity is gone.
     */
    public Timer closeTimer;
    public boolean isVowelRevision;
	int leftLimitforleftTopQuadrant = -Utils.getScreenWidth()/6;
	int topLimitforleftTopQuadrant = -Utils.getScreenHeight()/6;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter_reveal_game);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		// Background music preference, default on; read once here and checked in onResume and
		// playslidetransitionSound.
		isBackgroundSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

		// Display size in px divided by density gives dp; e.g. 1080 px high at density 3 is 360
		// dp. All later layout maths uses these values.
		DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;
		screenHeightDp = metrics.heightPixels / density;
		screenWidthDp = metrics.widthPixels / density;

		letterContainer = (LinearLayout) findViewById(R.id.container);
		assetContainer = (RelativeLayout) findViewById(R.id.assetcontainer);
		outerContainer = (RelativeLayout) findViewById(R.id.outercontainer);
		final RelativeLayout celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
		FrameLayout celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
		RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
		ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
		sunGradientLayout = (RelativeLayout) findViewById(R.id.sunGradientLayout);
		screenOverlay = findViewById(R.id.screemer);
		fishOne = (ImageView) findViewById(R.id.fish1);
		fishTwo = (ImageView) findViewById(R.id.fish2);

		// Extras choose the letter or word, the round data and the level; any missing key keeps
		// the field defaults (letter 'a', object "apple", level 1).
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Revision mode: the first character of revision_word becomes the letter, so the
			// catalogue lookup below uses that letter's list.
			if (extras.containsKey("revision")) {
				isRevision = extras.getBoolean("revision");
                final String revision_type = extras.getString("revision_type");
                revisionWord = extras.getString("revision_word");
                currentLetter = revisionWord.charAt(0);
			}

			if (extras.containsKey("drawable_char")) {
				// In revision mode the letter already came from revision_word, so drawable_char
				// does not override it.
				if(!isRevision) {
					currentLetter = extras.getChar("drawable_char");
				}
				// E.g. 'b' gives {'B','b'}; for a digit both entries are the same character.
				caseLetters = new char[] { String.valueOf(currentLetter).toUpperCase().charAt(0),
						String.valueOf(currentLetter).toLowerCase().charAt(0) };
                /*
                 * Now load current object.
                 */
				try {
					// The catalogue is keyed by the lower-case letter, and each value has an
					// "assets" list of object names.
					JSONObject atozAssetsJSON = new JSONObject(CAUtility.loadAtoZAssetsJSON(getApplicationContext()));
					JSONArray assets = atozAssetsJSON.getJSONObject(String.valueOf(currentLetter).toLowerCase()).getJSONArray("assets");
					// A case-insensitive match replaces revisionWord with the catalogue spelling,
					// e.g. "APPLE" becomes "apple" when the list holds "apple"; no match falls
					// back to a random pick.
					if(isRevision) {
                        boolean isFound = false;
                        for(int i=0; i<assets.length(); i++) {
                            if(revisionWord.equalsIgnoreCase(assets.getString(i))) {
                                isFound = true;
                                revisionWord = assets.getString(i);
                                currentObject = revisionWord;
                                break;
                            }
                        }
                        // Math.random() in [0,1) times the length, truncated, gives an index from
                        // 0 to length-1, e.g. 0..3 for four names. An empty list makes getString
                        // throw JSONException, which is caught below and leaves currentObject
                        // unchanged.
                        if(!isFound) {
                            currentObject = assets.getString((int) (Math.random() * assets.length()));
                        }
                    }
					else {
                        currentObject = assets.getString((int) (Math.random() * assets.length()));
                    }

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (extras.containsKey("completeData")) {
				try {
					// If completeData is not valid JSON the empty defaults remain, so
					// populateLevel's reads fail and its catch keeps the current values.
					completeData = new JSONObject(extras.getString("completeData"));
					if (completeData.has("game_json")) {
						gameJson = completeData.getJSONArray("game_json");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (extras.containsKey("task_id")) {
				levelNumber = extras.getInt("task_id");
			}
			if(extras.containsKey("vowelRevision")) {
				isVowelRevision = extras.getBoolean("vowelRevision");
			}
		}

		// Inherited task fields: the level number as text and this class's simple name.
		task_id = levelNumber+"";
		task_type = LetterRevealGame.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Logs a game-started event for this level through the shared analytics helper.
        CAUtility.sendKidsGameStartedEvent(LetterRevealGame.this, levelNumber, analytics, "LetterReveal");

		try {
			/*
			 * Set big sun to layout
			 */
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
			// Square sun as wide as the screen, shifted up by half the screen height; e.g.
			// 1920x1080 px gives a 1920 px square with top margin -540.
			params.topMargin = -(int) ((screenHeightDp * density) / 2);
			params.width = (int) (screenWidthDp * density);
			params.height = (int) (screenWidthDp * density);
			sunGradientLayout.setLayoutParams(params);

			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF") });
			// A radius of half the width makes the radial fade reach fully transparent at the
			// square's edge.
			drawable.setGradientRadius((screenWidthDp * density) / 2);
			drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				sunGradientLayout.setBackground(drawable);
			}
			else {
				sunGradientLayout.setBackgroundDrawable(drawable);
			}

			/*
			 * Add animation to screen and sun
			 */
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(300);
			// The fade-in has no fill-after, so on end the animation is cleared and alpha is set
			// to 1 directly to keep the overlay fully shown.
			alphaAnimation.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					screenOverlay.clearAnimation();
					screenOverlay.setAlpha(1);
				}
			});
			screenOverlay.startAnimation(alphaAnimation);

			// Sun grows from its centre, from 0 to full size, over 300 ms alongside the overlay
			// fade.
			ScaleAnimation gradientAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			gradientAnim.setDuration(300);
			sunGradientLayout.setVisibility(View.VISIBLE);
			sunGradientLayout.startAnimation(gradientAnim);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}

		/*
		 * Load Sounds
		 */
		soundPlayer = new CASoundPlayer(this, 10);
		// Each load returns an id that is stored under a name here; later play calls look it up by
		// that name.
		soundIds = new Bundle();
		soundIds.putInt("slide_transition",	soundPlayer.load(R.raw.slide_transition, 1));
		soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
		soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
		soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
		soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
		soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
		soundIds.putInt("very_good", soundPlayer.load(R.raw.very_good, 1));
		// The phonic is resolved as "phonic_<letter>"; if lookup or load throws, "letter" is never
		// stored and later plays pass id 0.
		try {
			soundIds.putInt("letter",
					soundPlayer.load(getResources().getIdentifier("phonic_" + String.valueOf(currentLetter).toLowerCase(), "raw", getPackageName()), 1));
		} catch (Exception e) {
		}

		// The home icon is the exit wired here, since onBackPressed does nothing.
		findViewById(R.id.homeIcon).setOnClickListener(new LetterRevealExitListener(this));
		try {
			// A download is considered only when game_json is an object whose "download" flag is
			// true. If game_json is missing or not an object, the JSONException goes to the catch,
			// which hides the loader and starts the intro.
			if (completeData.getJSONObject("game_json").has("download") && completeData.getJSONObject("game_json").getBoolean("download")) {
				if (completeData.getJSONObject("game_json").has("download_path") && !completeData.getJSONObject("game_json").getString("download_path").equalsIgnoreCase("")) {
					// A non-empty download_path replaces the default folder, e.g. "sounds" gives
					// "/sounds/".
					GAME_SAVE_PATH = "/" + completeData.getJSONObject("game_json").getString("download_path") + "/";
				}
				// E.g. level 3 gives <files dir><GAME_SAVE_PATH><kid level>/3/; populateLevel and
				// playCelebration rebuild the same path to find audio and images.
				final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + levelNumber + "/";
				File file = new File(savePath);
				File[] files = file.listFiles();

				// Downloads only when the folder is missing or empty and the device is online. An
				// existing folder, or no connection, goes straight to startIntro with whatever
				// files are there.
				if ((!file.exists() || files == null || files.length == 0) && CAUtility.isConnectedToInternet(this)) {
					CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
					findViewById(R.id.downloadLayout).setVisibility(View.VISIBLE);

					// The network call runs off the main thread; all view changes go back through
					// runOnUiThread.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The server path mirrors the local layout:
							// Defaults.RESOURCES_BASE_PATH, a fixed segment, the save folder, the
							// kid level and "<level>.zip".
							final String downloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + ".zip";
							System.out.println("jdoe savePath:" + savePath);
							System.out.println("jdoe downloadPath:" + downloadPath);
							boolean result = CAUtility.downloadZipFileFromServer(downloadPath, savePath, levelNumber);

							// Skips all UI work if the activity was destroyed while the download
							// ran.
							if (CAUtility.isActivityDestroyed(LetterRevealGame.this))
								return;

							// On success the loader hides and the round starts. On failure only a
							// toast appears and startIntro is not called, so the loader stays
							// visible.
							if (result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										findViewById(R.id.downloadLayout).setVisibility(View.GONE);
										startIntro();
									}
								});
							}
							else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CAUtility.showToast(getString(R.string.network_error_1));
									}
								});
							}
						}
					});
					thread.start();
				}
				else {
					startIntro();
				}
			}
			else {
				findViewById(R.id.downloadLayout).setVisibility(View.GONE);
				startIntro();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			findViewById(R.id.downloadLayout).setVisibility(View.GONE);
			startIntro();
		}
	}

	public int randomGenerate() {
		return CommonHelpers.randomIntWithOffset(5, 8);
	}

	public int randomdegreeGenerate(){
		return CommonHelpers.randomIntWithOffset(2,0);
	}

	/**
	 * Random.nextInt(bound) gives 0 to bound-1, here a quarter of the screen width, e.g. 0..479
	 * for 1920 px; it shifts a tile's left margin after the tile flies away.
	 */
	public int randomleftGenerate(){
		return new Random().nextInt(0 + ((Utils.getScreenWidth()/4) - 0));
	}

	/**
	 * Same rule as randomleftGenerate, but over a quarter of the screen height.
	 */
	public int randomtopGenerate(){
		return new Random().nextInt(0 + ((Utils.getScreenHeight()/4) - 0));
	}

	/**
	 * Builds the round for gameJson at currentIndex: it resets the screen, adds initialCount
	 * tappable tiles, then fills letterContainer with the word image or the case letters.
	 * startIntro calls it, and playCelebration moves currentIndex on first.
	 */
	public final void populateLevel() {
		/*
		 * First set background image if set
		 */
		try {
			((ImageView) findViewById(R.id.backgroundImage)).setAlpha(0.2f);
			// Dims the background and hides the previous round's final picture before the new
			// tiles appear.
			findViewById(R.id.finalAssetLayout).setVisibility(View.GONE);
			letterContainer.setVisibility(View.VISIBLE);
			assetContainer.setVisibility(View.VISIBLE);

			// A missing entry at currentIndex or a missing key throws here and is caught below,
			// leaving assets, mainWord and both counts at their previous values.
			assets = gameJson.getJSONObject(currentIndex).getJSONArray("assets");

			mainWord = gameJson.getJSONObject(currentIndex).getJSONObject("main_object").getString("word").toLowerCase();

			// One tile per letter: "cat" gives 3, and initialCount keeps that 3 while
			// remainingCount counts down.
			remainingCount = mainWord.length();
			initialCount = remainingCount;


			if (gameJson.getJSONObject(currentIndex).has("background_image")) {
				CAUtility.setDrawableResFile(gameJson.getJSONObject(currentIndex).getString("background_image"), (ImageView) findViewById(R.id.backgroundImage));
			}

			if (gameJson.getJSONObject(currentIndex).has("background_color")) {
				// Color.parseColor accepts strings such as "#RRGGBB" or a colour name.
				outerContainer.setBackgroundColor(Color.parseColor(gameJson.getJSONObject(currentIndex).getString("background_color")));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Word mode shows a blank word label built by applying joinStrings with "_" once per
		// letter of mainWord; letter mode hides the label.
		if (assets.length() > 0) {
			String mainWordTemp = "";
			for (int i = 0; i < mainWord.length(); i++) {
				mainWordTemp = CommonHelpers.joinStrings(mainWordTemp, "_");
			}
			((TextView) findViewById(R.id.assetname1)).setText(mainWordTemp);
			findViewById(R.id.assetname1).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.assetname1).setVisibility(View.GONE);
		}

		// Clears the previous round's tiles and letter views so rounds do not pile up.
		assetContainer.removeAllViews();
		letterContainer.removeAllViews();
		letterViews.clear();

		// Views are added in index order, so tile i is drawn above tile i-1.
		for (int i = 0; i < initialCount; i++) {
			RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.vocabviewoftextandimages, assetContainer, false);
			final RelativeLayout parentView = (RelativeLayout) rl.findViewById(R.id.parentView);
			final RelativeLayout innerContainer = (RelativeLayout) rl.findViewById(R.id.innerContainer);
			final ImageView assetImageView = (ImageView) rl.findViewById(R.id.vocabgameassetImage);
			final ImageView assetImageViewShadow = (ImageView) rl.findViewById(R.id.vocabgameassetImageShadow);
			final TextView text = (TextView) rl.findViewById(R.id.vocabgameText);
			assetImageViewShadow.setVisibility(View.VISIBLE);
			JSONObject mapping = new JSONObject();

			try {
				// Digit-to-word map; only its keys are used, compared with currentLetter to set
				// hasMapping.
				String mappingString = "{\"1\":\"one\",\"2\":\"two\",\"3\":\"three\",\"4\":\"four\",\"5\":\"five\",\"6\":\"six\",\"7\":\"seven\",\"8\":\"eight\",\"9\":\"nive\",\"10\":\"ten\"}";
				mapping = new JSONObject(mappingString);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			int image = 0;
			// An OutOfMemoryError while setting the tile images is caught so the tile is still
			// placed, possibly without art.
			try {
				System.out.println("jdoe drawable_res:" + currentObject + "/character=" + currentLetter + "/main_word=" + mainWord + "/mapping.has=" + mapping.has(String.valueOf(currentLetter)));
				// Default tile art is the drawable named after currentObject; getIdentifier
				// returns 0 when there is none.
				image = getResources().getIdentifier(currentObject, "drawable", getPackageName());
				System.out.println("jdoe res:" + image);
				if (assets.length() > 0) {
					// Tiles hold the word's letters in reverse order: for "cat", i=0 shows "T",
					// i=1 "A" and i=2 "C". The lower-case tag names the letter's audio file.
					text.setTag(String.valueOf(mainWord.charAt(initialCount - i - 1)).toLowerCase());
					text.setText(String.valueOf(mainWord.charAt(initialCount - i - 1)).toUpperCase());
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (screenHeightDp * 0.7));
					try {
						// Word tiles swap the art for the "<letter>_small" drawable, and its id is
						// also kept as the tile's tag.
						image = getResources().getIdentifier(String.valueOf(mainWord.charAt(initialCount - i - 1)).toLowerCase() + "_small", "drawable", getPackageName());
						rl.setTag(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Translucent white backdrop marks an untapped word tile; the tap clears it.
					parentView.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
				assetImageView.setImageResource(image);
				assetImageViewShadow.setImageResource(image);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// A single character can equal a key only for '1' to '9', so the "10" key never
			// matches.
			hasMapping = mapping.has(String.valueOf(currentLetter));

			/*
			 * Set image height and width
			 */
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerContainer.getLayoutParams();
			// Base tile side in px is half of (screen height dp - 50) times density; e.g. 360 dp
			// at density 3 gives 465 px, doubled to 930 in word mode.
			int size = (int) (((screenHeightDp - 50) * density) / 2);

			/*
			 * Place each asset around the screen center with a fixed offset per index.
			 */
			if (assets.length() == 0) {
				// Each tile starts centred: 1920x1080 px with size 465 gives leftMargin 960 - 232
				// = 728 and topMargin 308. Indexes 1 to 6 then get a fixed dp nudge; index 0 and
				// any index above 6 stay centred on top of each other.
				layoutParams.height = size;
				layoutParams.width = size;
				layoutParams.leftMargin = (int) ((( (screenWidthDp * density ) /  2 ) - (size / 2)) );
				layoutParams.topMargin = (int) ((( (screenHeightDp * density ) /  2 ) - (size / 2)));

				if(i == 1) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin + (100 * density));
				}else if(i == 2) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin - (100 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin - (20 * density));
				} else if(i == 3) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin - (120 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (20 * density));
				} else if(i == 4) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin - (80 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (30 * density));
				} else if(i == 5) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin + (40 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (50 * density));
				} else if(i == 6) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin + (120 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (20 * density));
				}
			} else if(assets.length() > 0){
				// Word mode uses the same centring with doubled tiles and smaller sideways nudges.
				size = size * 2;
				layoutParams.height = size;
				layoutParams.width = size;
				layoutParams.leftMargin = (int) ((( (screenWidthDp * density ) /  2 ) - ( size / 2)) );
				layoutParams.topMargin = (int) ((( (screenHeightDp * density ) /  2 ) - ( size / 2)));

				if(i == 1) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin + (100 * density));
				}else if(i == 2) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin - (30 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin - (20 * density));
				} else if(i == 3) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin - (60 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (20 * density));
				} else if(i == 4) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin - (10 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (30 * density));
				} else if(i == 5) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin + (40 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (50 * density));
				} else if(i == 6) {
					layoutParams.leftMargin = (int) (layoutParams.leftMargin + (120 * density));
					layoutParams.topMargin = (int) (layoutParams.topMargin + (20 * density));
				}
			}

			// Image and shadow get the same square size as their container.
			innerContainer.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) assetImageView.getLayoutParams();
			imageParams.height = size;
			imageParams.width = size;
			assetImageView.setLayoutParams(imageParams);

			RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) assetImageViewShadow.getLayoutParams();
			shadowParams.height = size;
			shadowParams.width = size;
			assetImageViewShadow.setLayoutParams(shadowParams);

			// Each tile pops in with the popout animation as it is added.
			currentAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popout);
			rl.startAnimation(currentAnimation);

			assetContainer.addView(rl);

			// Captured loop index; in the listener it decides how much of the word a tap reveals.
			final int finalI = i;
			// The listener consumes every event by returning true, but only ACTION_DOWN triggers
			// the reveal.
			rl.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View tappedView, MotionEvent event) {

					final float eventX = event.getX();
					final float eventY = event.getY();
					final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tappedView.getLayoutParams();

					int actionType = event.getAction();
					if (actionType == MotionEvent.ACTION_DOWN) {
						// A tap restarts the hint: the pending tap-hand timer is cancelled and
						// showTapHand is called for each still-visible tile, from the topmost
						// child down.
						if(CAUtility.tapHandTimer != null) {
							CAUtility.tapHandTimer.cancel();
							for (int i = assetContainer.getChildCount() - 1; i >= 0; i--) {
								if(assetContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
									int tapHandTopFrame = (assetContainer.getChildAt(i).getTop()
											+ ((assetContainer.getChildAt(i).getHeight()) / 2));
									int tapHandLeftFrame = (assetContainer.getChildAt(i).getLeft()
											+ ((assetContainer.getChildAt(i).getWidth()) / 2));
									CAUtility.showTapHand(LetterRevealGame.this, tapHandTopFrame, tapHandLeftFrame, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, false);
								}
							}
						}
						// Position is captured before the fly-out and later picks the exit
						// direction.
						final int left = rl.getLeft();
						final int top = rl.getTop();

						// A disabled view no longer passes touches to its OnTouchListener, so each
						// tile is counted only once.
						rl.setEnabled(false);


						parentView.setBackgroundColor(Color.parseColor("#00000000"));
						System.out.println("jdoe vocabgameText.getTag():" + text.getTag());
						// Number letters play the object's name. Otherwise word tiles play their
						// letter from the level folder, and letter-mode tiles play the phonic.
						if (hasMapping) {
							NewMainActivity.startMediaPlayer2ByName(currentObject.toLowerCase());
						}
						else {
							if(text.getTag() != null) {
								String basepath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/";
								basepath = basepath + levelNumber + "/";
								NewMainActivity.startMediaPlayer2ByName(String.valueOf(text.getTag()), basepath);

								// Keeps mainWord letters at indexes up to length-1-finalI and
								// joins "_" for the rest: "cat" with finalI=1 keeps "c" and "a"
								// plus one "_", and finalI=0 keeps the whole word.
								String tempLetters = "";
								for(int i = 0; i < mainWord.length(); i++) {
									if(i <= (mainWord.length() - 1) - finalI) {
										tempLetters = CommonHelpers.createStringBuilder(tempLetters).append(mainWord.charAt(i)).toString();
									}
									else {
										tempLetters = CommonHelpers.joinStrings(tempLetters, "_");
									}
								}
								((TextView) findViewById(R.id.assetname1)).setText(tempLetters);
								findViewById(R.id.assetname1).setVisibility(View.VISIBLE);
							}
							else {
								soundPlayer.play(soundIds.getInt("letter"));
							}
						}


						// Image and shadow each spin 540 degrees over the same 1 s as the fly-out.
						RotateAnimation rotate = new RotateAnimation(0, 540, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						rotate.setDuration(1000);
						assetImageView.startAnimation(rotate);

						rotate = new RotateAnimation(0, 540, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						rotate.setDuration(1000);
						assetImageViewShadow.startAnimation(rotate);

						// The screen is split at one third of its width and height. The four
						// branches cover every combination, so exactly one runs per tap. E.g. left
						// 728 and top 308 on 1920x1080: 308 <= 360 and 728 > 640, so the tile
						// flies to the top right by a full screen width and height.
						TranslateAnimation translategg;

							if (top <= Utils.getScreenHeight()/3 && left <= Utils.getScreenWidth()/3) {

								//top left quadrant
								translategg = new TranslateAnimation(0.0f, -Utils.getScreenWidth(), 0.0f, -Utils.getScreenHeight());
								// Each exit flight lasts 1 s, longer than the 800 ms before
								// completion starts on the last tap.
								translategg.setDuration(1000);

								translategg.setAnimationListener(new CAAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										// After the flight the margins move, the animation is
										// cleared and the tile goes GONE, so it stops taking space
										// and touches.
										layoutParams.topMargin = layoutParams.topMargin - Utils.getScreenHeight();
										layoutParams.leftMargin = layoutParams.leftMargin + randomleftGenerate();
										rl.clearAnimation();
										rl.setLayoutParams(layoutParams);
										rl.setVisibility(View.GONE);
									}
								});
								rl.startAnimation(translategg);
								// The count drops at tap time, not when the flight ends, so the
								// last tap sees 0 straight away.
								remainingCount--;
								CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("counter called value:"), remainingCount, System.out);
							}

							else if (top <= Utils.getScreenHeight()/3 && left > Utils.getScreenWidth()/3) {

								/* top right quadrant */
								translategg = new TranslateAnimation(0.0f, Utils.getScreenWidth(), 0.0f, -Utils.getScreenHeight());
								translategg.setDuration(1000);

								translategg.setAnimationListener(new CAAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										layoutParams.topMargin = layoutParams.topMargin + Utils.getScreenHeight();
										layoutParams.leftMargin = layoutParams.leftMargin + randomleftGenerate();
										rl.clearAnimation();
										rl.setLayoutParams(layoutParams);
										rl.setVisibility(View.GONE);
									}
								});
								rl.startAnimation(translategg);
								remainingCount--;
								CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("counter called value:"), remainingCount, System.out);
							}

							else if (top > Utils.getScreenHeight()/3 && left <= Utils.getScreenWidth()/3) {

								/* bottom left quadrant*/
								translategg = new TranslateAnimation(0.0f, -Utils.getScreenWidth(), 0.0f, Utils.getScreenHeight());
								translategg.setDuration(1000);

								translategg.setAnimationListener(new CAAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										layoutParams.topMargin = layoutParams.topMargin - Utils.getScreenHeight();
										layoutParams.leftMargin = layoutParams.leftMargin + randomleftGenerate();
										rl.clearAnimation();
										rl.setLayoutParams(layoutParams);
										rl.setVisibility(View.GONE);
									}
								});
								rl.startAnimation(translategg);
								remainingCount--;
								CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("counter called value:"), remainingCount, System.out);
							}

							else if (top > Utils.getScreenHeight()/3 && left > Utils.getScreenWidth()/3) {

								/*bottom right quadrant fly*/
								translategg = new TranslateAnimation(0.0f, Utils.getScreenWidth(), 0.0f, Utils.getScreenHeight());
								translategg.setDuration(1000);

								translategg.setAnimationListener(new CAAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										layoutParams.topMargin = layoutParams.topMargin - Utils.getScreenHeight();
										layoutParams.leftMargin = layoutParams.leftMargin + randomleftGenerate();
										rl.clearAnimation();
										rl.setLayoutParams(layoutParams);
										rl.setVisibility(View.GONE);
									}
								});
								rl.startAnimation(translategg);
								remainingCount--;
								CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("counter called value:"), remainingCount, System.out);
							}

						/* show the tap hand on the remaining visible elements*/
						if(remainingCount > 0 ) {
							// While tiles remain, the hint is shown again over every tile still
							// visible.
							for(int i = assetContainer.getChildCount()-1; i>=0; i--) {
								if(assetContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
									int tapHandTopFrame = (assetContainer.getChildAt(i).getTop()
											+ ((assetContainer.getChildAt(i).getHeight()) / 2));
									int tapHandLeftFrame = (assetContainer.getChildAt(i).getLeft()
											+ ((assetContainer.getChildAt(i).getWidth()) / 2));
									CAUtility.showTapHand(LetterRevealGame.this, tapHandTopFrame, tapHandLeftFrame, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, false);
								}
							}
						}

						// On the last tile the hint timer stops. After 800 ms, and only if the
						// activity is still alive, the completion sounds play and onLevelCompleted
						// runs.
						if (remainingCount == 0) {
							if(CAUtility.tapHandTimer != null) {
								CAUtility.tapHandTimer.cancel();
							}
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!CAUtility.isActivityDestroyed(LetterRevealGame.this)) {
										NewMainActivity.startMediaPlayer2(R.raw.egg_open);
										NewMainActivity.startMediaPlayer1(R.raw.kids_clapping);
										onLevelCompleted();

									}
								}
							}, 800);
						}

						// The slide sound plays only when background sound is on.
						playslidetransitionSound();

						// Confetti particle: the star drawable with its last pixel row and column
						// cut off, scaled to a 15 dp square (45 px at density 3).
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bigstar_conffetti);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
						int width = (int) (15 * density);
						int height = (int) (15 * density);
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

						Paint paint = new Paint();
						// SRC_IN keeps the bitmap's shape and replaces its colour with the tint.
						ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN);
						Canvas c = CommonHelpers.createFilteredCanvas(paint, filter, bitmap);
						// The particle system below emits 50 copies from the tapped tile at once.
						// Each lives 2 s, fades over the last second and shrinks from full size to
						// zero between 1.5 and 2 s.
						c.drawBitmap(bitmap, 0, 0, paint);
						/*
						Show confetti
						 */
						new ParticleSystem(LetterRevealGame.this, 50, bitmap, 2000L)
								.setSpeedRange(0.2f, 0.5f)
								.setRotationSpeedRange(0, 360)
								.setScaleRange(0.7f, 1f)
								.setFadeOut(1000, new AccelerateInterpolator())
								.addModifier(new ScaleModifier(1.0f, 0.0f, 1500, 2000))
								.oneShot(rl, 50);
						// Logs each tap with the object and letter; exceptions are printed and the
						// tap carries on.
						try {
							Bundle bundle = new Bundle();
							bundle.putString("game", "LetterReveal");
							bundle.putString("object", currentObject + "");
							bundle.putString("letter", currentLetter + "");
							if (analytics != null) {
								analytics.logEvent("LetterRevealTap", bundle);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					return true;
				}
			});
			// The first tile gets the opening hint at its centre, worked out from its margins
			// because it has not been laid out yet.
			if(i == 0){
				CAUtility.showTapHand(this, layoutParams.topMargin + (layoutParams.height/2),
						layoutParams.leftMargin + (layoutParams.width/2), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, false);
			}

		}

		// Applies the shared font to the tile texts after all tiles exist.
		CAUtility.setPatricFontToAllTextView(getApplicationContext(), assetContainer);

		/*
		 * Now populate letters.
		 */
		String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/";
		// Same level folder as in onCreate, used to load the word image.
		savePath = savePath + levelNumber + "/";


		if (assets.length() > 0) {
			final ImageView i = (ImageView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_view, letterContainer, false);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) i.getLayoutParams();
			// The word image is 70% of screen height, pulled up by 5% and bottom-centred; it is
			// the only entry in letterViews in word mode.
			param.topMargin = -(int) ((screenHeightDp * density) * 0.05);
			param.height = (int) ((screenHeightDp * density) * 0.7f);
			i.setLayoutParams(param);
			CAUtility.setDrawableResFile(mainWord, i, savePath);
			letterContainer.addView(i);
			letterContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			letterViews.add(i);
		} else {
			for (int i = 0; i < caseLetters.length; i++) {
				TextView text = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.vocabtextinflater, letterContainer, false);
				double textsize = (double) screenHeightDp;
				// Text size is 70% of the screen height in dp, truncated: 360 dp gives 252.
				textsize = (int) (textsize * 0.7);
				/*
				 * Update letter position.
				 */
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) text.getLayoutParams();
				param.topMargin = (int) ((-screenHeightDp * density) * 0.05);
				text.setLayoutParams(param);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) textsize);
				// The font asset is loaded again for each letter.
				typeface = Typeface.createFromAsset(getAssets(), "font/PatrickHand-Regular.ttf");
				text.setTypeface(typeface);
				text.setText(caseLetters[i] + "");
				text.setLineSpacing(0, 0.5f);
				text.setTextColor(Color.parseColor("#fee9ba"));
				letterContainer.addView(text);
				letterViews.add(text);
				// A digit has no separate case, so only one copy is shown.
				if (Character.isDigit(caseLetters[i])) {
					break;
				}
			}
		}
	}

	/**
	 * Marks the task done under a key chosen by mode, then starts the celebration. Revision wins
	 * over vowel revision: level 4 gives "RevisionGame-4", "VRG-4" or "LRG-4".
	 */
	public final void onLevelCompleted() {
		if (CAUtility.tapHandTimer != null)
			CAUtility.tapHandTimer.cancel();
		System.out.println("jdoe gameCompleted:isRevision=" + isRevision + "/mLevelNumber=" + levelNumber);
		/*
		 * Update task
		 */
		if (isRevision) {
			CAUtility.updateTaskList(LetterRevealGame.this, "RevisionGame" + "-" + levelNumber);
		}
		else if(isVowelRevision) {
			CAUtility.updateTaskList(LetterRevealGame.this, "VRG"+ "-" + levelNumber);
		}
		else {
			CAUtility.updateTaskList(LetterRevealGame.this, "LRG" + "-" + levelNumber);
		}
		playCelebration();
	}

	/**
	 * Runs in stages. Word or letter audio and the letter bounce start now, a random praise plays
	 * at 2.5 s, and at 4.5 s the final word or picture appears, currentIndex advances and
	 * AdvanceLevelTask is posted after delay.
	 */
	public void playCelebration() {
		/*
		 * Fade the background image in when the level has assets.
		 */
		try {
			// Word mode raises the background from 0.2 to 0.5 alpha over 500 ms, then fixes the
			// view at 0.5 when the animation ends.
			if (assets.length() > 0) {
				AlphaAnimation animation = new AlphaAnimation(0.2f, 0.5f);
				animation.setDuration(500);
				animation.setAnimationListener(new CAAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						((ImageView) findViewById(R.id.backgroundImage)).clearAnimation();
						((ImageView) findViewById(R.id.backgroundImage)).setAlpha(0.5f);
					}
				});
				((ImageView) findViewById(R.id.backgroundImage)).startAnimation(animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			if (CAUtility.isActivityDestroyed(this))
				return;

			// An empty mainWord plays "<lower-case letter>_this"; otherwise the word's audio comes
			// from the level folder.
			if (mainWord.equalsIgnoreCase("")) {
				NewMainActivity.startMediaPlayer2ByName(String.valueOf(caseLetters[0]).toLowerCase() + "_this");
			}
			else {
				String basepath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/";
				basepath = basepath + levelNumber + "/";
				NewMainActivity.startMediaPlayer2ByName(mainWord, basepath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Letter TextViews turn green, and every letter view, the word image included, gets the
		// fast bounce.
		for (int i = 0; i < letterViews.size(); i++) {
			View tempView = letterViews.get(i);
			if (tempView instanceof TextView) {
				((TextView) tempView).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
			}
			currentAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.vocabgameletteranimation_fast);
			tempView.startAnimation(currentAnimation);
		}

		letterContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (CAUtility.isActivityDestroyed(LetterRevealGame.this))
					return;

				try {
					// Math.random()*5+1 lies in [1,6) and truncates to 1..5, so each praise is
					// equally likely.
					int num = (int) (Math.random() * 5 + 1);
					if (num == 1) {
						NewMainActivity.startMediaPlayer2(R.raw.awesome);
					}
					else if (num == 2) {
						NewMainActivity.startMediaPlayer2(R.raw.you_did_it);
					}
					else if (num == 3) {
						NewMainActivity.startMediaPlayer2(R.raw.well_done);
					}
					else if (num == 4) {
						NewMainActivity.startMediaPlayer2(R.raw.very_good);
					}
					else if (num == 5) {
						NewMainActivity.startMediaPlayer2(R.raw.superb);
					}
				} catch (Exception e) {
				}
			}
		}, 2500);


		// One-shot timer: its task cancels it, ending the timer thread after this run, and the
		// view work is sent to the main thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (CAUtility.isActivityDestroyed(LetterRevealGame.this))
							return;

						final TextView finalText = (TextView) findViewById(R.id.finalText);
						final TextView assetText = (TextView) findViewById(R.id.assetname1);
						typeface = CAUtility.getPatrickFont(getApplicationContext());

						// Word mode labels with mainWord and letter mode with currentObject.
						if (assets.length() > 0) {
							finalText.setText(mainWord);
							assetText.setText(mainWord);
						} else {
							finalText.setText(currentObject);
							assetText.setText(currentObject);
						}

						String str = finalText.getText().toString();
						// Capitalises the shown name: "apple" becomes "Apple".
						str = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
						((TextView) findViewById(R.id.finalText)).setText(str);

						final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + levelNumber + "/";
						// Wait before AdvanceLevelTask; it stays 2000 ms unless a rhyme length is
						// read below.
						int delay = 2000;
						if (assets.length() > 0) {
							try {
								NewMainActivity.startMediaPlayer1(getResources().getIdentifier(mainWord.toLowerCase(), "raw", getPackageName()));
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								// The rhyme player is created only to read its length, then
								// released: a 4000 ms rhyme gives 4000 + 1000 + 2000 = 7000 ms.
								// The final-screen task is posted at 2 s, before the length is
								// read, and any exception here leaves delay at 2000.
								MediaPlayer mp = MediaPlayer.create(getApplicationContext(), getResources().getIdentifier("rhyme_" + mainWord.toLowerCase(), "raw", getPackageName()));
								letterContainer.postDelayed(new ShowFinalScreenTask(LetterRevealGame.this), 2000);
								delay = mp.getDuration() + 1000 + 2000;
								mp.release();
							} catch (Exception e) {
							}
							findViewById(R.id.assetname1).setVisibility(View.VISIBLE);
						} else {
							/**
							 * Show the final
							 */
							letterContainer.setVisibility(View.GONE);
							// Letter mode hides the letters and shows the object's picture, name
							// audio and scale-in instead.
							try {
								NewMainActivity.startMediaPlayer1(getResources().getIdentifier(currentObject.toLowerCase(), "raw", getPackageName()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A drawable named currentObject + "_gif" plays as an animated GIF
							// through Glide. When there is none (id 0), the still image loads from
							// the level folder.
							int resId = getResources().getIdentifier(currentObject + "_gif".toLowerCase(), "drawable", getPackageName());
							if (resId == 0) {
								CAUtility.setDrawableResFile(currentObject, (ImageView) findViewById(R.id.finalImage), savePath);
							}
							else {
								ImageView gifImageView = (ImageView) findViewById(R.id.finalImage);
								// Glide is started only while the activity is alive, since it is
								// tied to this activity.
								if (!CAUtility.isActivityDestroyed(LetterRevealGame.this)) {
									Glide.with(LetterRevealGame.this)
											.asGif()
											.load(resId)
											.listener(new GifLoadListener(LetterRevealGame.this, 0))
											.into(gifImageView);
								}
							}
							// Height is first set to 80% of screen height, but both sides then end
							// at half the screen height, e.g. 540 px on a 1080 px screen.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.finalImage).getLayoutParams();
							params.height = (int) (screenHeightDp * density * 0.8f);
							findViewById(R.id.finalImage).setLayoutParams(params);
							findViewById(R.id.finalAssetLayout).setVisibility(View.VISIBLE);

							((ImageView) findViewById(R.id.finalImage)).getLayoutParams().height = (int) (screenHeightDp * density * 0.5);
							((ImageView) findViewById(R.id.finalImage)).getLayoutParams().width = (int) (screenHeightDp * density * 0.5);

							// The picture scales in from its centre over 500 ms with an overshoot
							// of 2.
							ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scaleAnim.setDuration(500);
							scaleAnim.setInterpolator(new OvershootInterpolator(2));
							findViewById(R.id.finalImage).startAnimation(scaleAnim);

						}

						CAUtility.sendKidsGameCompletedEvent(LetterRevealGame.this, levelNumber, analytics, "LetterReveal");
						// Advancing currentIndex here makes the next populateLevel read the
						// following gameJson entry.
						currentIndex++;
						Handler handler = new Handler();
						handler.postDelayed(new AdvanceLevelTask(LetterRevealGame.this), delay);

					}
				});
			}
		}, 4500);
	}

	/**
	 * Moves images[index] by (translateX, translateY) and holds it there; TranslateEndListener
	 * then brings it back and fades it. The start offset comes from setDurationAndComputeIndex
	 * given 250, the index and animationDelay.
	 */
	public final void flyOutLetter(final float translateX, final float translateY, final int animationDelay, final int index
			, final ArrayList<ImageView> images, final RelativeLayout container) {
		TranslateAnim anim = new TranslateAnim(0, translateX, 0, translateY);
		anim.setStartOffset(CommonHelpers.setDurationAndComputeIndex(anim, 250, index, 3, 5, animationDelay));
		anim.setFillAfter(true);
		anim.setAnimationListener(new TranslateEndListener(this, translateX, translateY, container, images, index));
		images.get(index).startAnimation(anim);
	}

	/*
	 * Shows the end-of-game screen with its close and next buttons.
	 */
	public static void showEndScreen(LetterRevealGame game) {
		// The end screen's layout comes from EndScreenAnimation, which gets the sound player and
		// ids.
		RelativeLayout endScreen = (RelativeLayout) game.findViewById(R.id.gameEndAnimationScreen);
		endScreen.setVisibility(View.VISIBLE);
		EndScreenAnimation endScreenAnimation = new EndScreenAnimation(game, endScreen);
		RelativeLayout endLayout = endScreenAnimation.setupLayout(endScreen, game.soundPlayer, game.soundIds);
		endLayout.findViewById(R.id.closeGame).setOnClickListener(new CloseClickListener(game));
		// Ten seconds after the end screen shows, LetterRevealEndTask runs unless onDestroy has
		// cancelled closeTimer.
		game.closeTimer = new Timer();
		game.closeTimer.schedule(new LetterRevealEndTask(game), 10000L);
		endLayout.findViewById(R.id.nextGame).setOnClickListener(new LetterRevealQuizClickListener(game));
		endScreenAnimation.startNextButtonAnimation(endLayout.findViewById(R.id.nextGame));
		// Hint sits 72 dp in from the bottom and right edges: 360x640 dp at density 3 gives top
		// 864 px and left 1704 px.
		CAUtility.showTapHand(game, (int) ((game.screenHeightDp - 72) * game.density), (int) ((game.screenWidthDp - 72) * game.density),
				game.findViewById(R.id.tapHandContainer), game.screenWidthDp, game.screenHeightDp, game.density, true);
	}

	/**
	 * Fans images out along two arcs of radius 150 dp, one image per 30 dp step of x from -150 to
	 * 150 dp. At density 3, x runs -450, -360 ... 450, 11 steps per arc, so images needs 22
	 * entries.
	 */
	public void startEndCelebration(ArrayList<ImageView> images, final RelativeLayout container) {
		float radius = 150 * density;
		float startX = -radius;
		float imageSize = 30 * density;
		int animationDelay = 0;
		int counter = 0;
		while (startX <= radius) {
			float x = startX;
			// y comes from sqrtOfDifferencePower with x, 2 and radius squared; the second loop
			// uses the negated value for the opposite arc.
			float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int color;
			// Indexes with counter % 3 equal to 0 or 2 (0, 2, 3, 5, ...) are tinted yellow, pushed
			// 30 dp further in y and given delay 120. The others get no push and no delay.
			if (counter % 3 == 0 || counter % 3 == 2) {
				color = getResources().getColor(R.color.ca_yellow);
				images.get(counter).setColorFilter(color);
				animationDelay = 30;
				animationDelay = (int) (animationDelay * density);
			}
			else {
				animationDelay = 0;
			}
			// Both offsets are scaled by 0.75, so x ends at most 112.5 dp from the start.
			flyOutLetter(x * 0.75f, (y + animationDelay) * 0.75f, (counter % 3 == 0 || counter % 3 == 2) ? 120 : 0, counter, images, container);
			counter++;
			startX += imageSize;
		}
		// counter carries on from the first loop, so at density 3 this arc uses images 11 to 21.
		for (startX = -radius; startX <= radius; startX += imageSize) {
			float x = startX;
			float y = -(float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int color;
			if (counter % 3 == 0 || (counter % 3) == 2) {
				color = getResources().getColor(R.color.ca_yellow);
				images.get(counter).setColorFilter(color);
				animationDelay = 30;
				animationDelay = (int) (animationDelay*density);
			}
			else {
				animationDelay = 0;
			}
			flyOutLetter(x*0.75f, (y - animationDelay)*0.75f, (counter % 3 == 0 || (counter % 3) == 2) ? 120 : 0, counter, images, container);
			counter++;
		}
		// The glow effects run only when setVisibilityAndGetAnimation returns null.
		Animation glowAnimation = CommonHelpers.setVisibilityAndGetAnimation(container, View.VISIBLE, R.id.radialGlow);
		RotateAnimation glowRotate = null;
		if (glowAnimation == null) {
			// Rays fade from 0 to 1 and back (REVERSE repeat) while turning 90 degrees over 500
			// ms.
			AnimationSet set = new AnimationSet(true);
			AlphaAnimation rayAlphaAnim = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250
					, 1);
			rayAlphaAnim.setRepeatMode(AlphaAnimation.REVERSE);
			rayAlphaAnim.setFillAfter(true);
			set.addAnimation(rayAlphaAnim);
			glowRotate = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			glowRotate.setDuration(500);
			glowRotate.setFillAfter(true);
			set.addAnimation(glowRotate);
			container.findViewById(R.id.radialGlowContainer).startAnimation(set);
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			CommonHelpers.configureScaleAnimation(anim, 250, 1, 2);
			animationSet.addAnimation(anim);
			container.findViewById(R.id.radialGlow).startAnimation(animationSet);
			// When the glow scale-in ends, the container is hidden and its removal from the parent
			// is posted. The removal then runs after this callback, and only if the activity is
			// still alive.
			animationSet.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					CommonHelpers.setLayoutVisibility(container, View.GONE).post(new Runnable() {
						@Override
						public void run() {
							if (!CAUtility.isActivityDestroyed(LetterRevealGame.this))
								((ViewManager) container.getParent()).removeView(container);
						}
					});
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for higher api versions.
			final View decorView = getWindow().getDecorView();
			// Hides the navigation bar in sticky immersive mode; this is reapplied on every
			// resume.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		// onPause stops background music, so it is restarted here when enabled.
		if (isBackgroundSoundOn) {
			startBackgroundSound();
		}
	}

	public void playslidetransitionSound() {
		if (isBackgroundSoundOn) {
			soundPlayer.play(soundIds.getInt("slide_transition"));
		}
	}

    /**
     * Back presses are ignored; the player leaves through the home icon or the end-screen buttons.
     */
    @Override
	public void onBackPressed() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the background music and the pending tap hint while the game is not in front.
		NewMainActivity.stopOtherActivityBackgroundSound();
		Timer tapHandTimer = CAUtility.tapHandTimer;
		if(tapHandTimer != null){
			tapHandTimer.cancel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// isSoundSuppressed lets sounds continue past onStop; otherwise every sound stops.
		if(!isSoundSuppressed) {
			NewMainActivity.stopAllSound();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling closeTimer keeps LetterRevealEndTask from running after teardown.
			// Exceptions here and in release are ignored so teardown continues.
			if (closeTimer != null) {
				closeTimer.cancel();
			}
		} catch (Exception e) {
		}
		try {
			soundPlayer.release();
		} catch (Exception e) {
		}
		CommonHelpers.runGarbageCollection();
	}

	@Override
	public void onAttachedToWindow() {
		// Sends the screen name for analytics before the window attach completes.
		CAAnalyticsUtility.sendScreenName(LetterRevealGame.this);
		super.onAttachedToWindow();
	}

	public void startBackgroundSound() {
		try {
			NewMainActivity.startBackgroundSound(R.raw.bg_reveal_letter);
		} catch (Exception e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Number letters always use the first nudge; other letters choose between two with
	 * randomDouble(2, 1).
	 */
	public void playNudge() {
		if (hasMapping) {
			NewMainActivity.startMediaPlayer1(R.raw.letterrevealingnudge1);
		}
		else {
			int num = (int) (CommonHelpers.randomDouble(2, 1));
			if (num == 1) {
				NewMainActivity.startMediaPlayer1(R.raw.letterrevealingnudge1);
			}
			else
				NewMainActivity.startMediaPlayer1(R.raw.letterrevealingnudge2);
		}
	}

	/**
	 * Entry point once level files are ready: builds the round, applies the font, sends two fish
	 * across the screen and plays an intro matching word or letter mode.
	 */
	public final void startIntro() {
		populateLevel();
		CAUtility.setPatricFontToAllTextView(LetterRevealGame.this, findViewById(R.id.outercontainer));

		AnimationSet fishAnim = new AnimationSet(true);
		fishOne.setVisibility(View.VISIBLE);
		// Fish one travels in x from screen width minus its left position to minus the screen
		// width, 20 s per pass. A repeat count of 2 gives three passes, and it wobbles between -5
		// and 5 degrees about a point 10% across its width.
		Animation anim = new TranslateAnim(screenWidthDp * density - fishOne.getLeft(), -(screenWidthDp * density),  0, 0);
		anim.setDuration(20000);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(2);
		anim.setAnimationListener(new FishOneAnimationListener(this));
		fishAnim.addAnimation(anim);
		anim = new RotateAnimation(-5, 5, RotateAnimation.RELATIVE_TO_SELF, 0.1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1200);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(2);
		fishAnim.addAnimation(anim);
		fishOne.startAnimation(fishAnim);

		fishAnim = new AnimationSet(true);
		// Fish two starts 1.2 s later and crosses faster, at 12 s per pass.
		fishAnim.setStartOffset(1200);
		fishTwo.setVisibility(View.VISIBLE);
		anim = new TranslateAnim(screenWidthDp * density - fishTwo.getLeft(), -(screenWidthDp * density),  0, 0);
		anim.setDuration(12000);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(2);
		anim.setAnimationListener(new LetterRevealAnimationListener(this));
		fishAnim.addAnimation(anim);
		anim = new RotateAnimation(-5, 5, RotateAnimation.RELATIVE_TO_SELF, 0.1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(3000);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(2);
		fishAnim.addAnimation(anim);
		fishTwo.startAnimation(fishAnim);

		// Word mode plays the professions intro; letter mode plays the letter-revealing intro.
		if (assets.length() > 0) {
			NewMainActivity.startMediaPlayer1(R.raw.professionsintro);
		}
		else {
			NewMainActivity.startMediaPlayer1(R.raw.letterrevealingintro);
		}
	}
}
