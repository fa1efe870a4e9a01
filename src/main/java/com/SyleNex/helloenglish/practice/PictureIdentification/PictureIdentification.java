/*
 * Runs one level of a picture-identification game. onCreate reads the level's entry from
 * picture_identification.json and places one grayscale-loaded tile per question at percentage
 * positions on gameScreen. It also preloads the effect sounds and builds 22 glow views for the
 * celebration. Tiles and buttons get listener objects holding this activity, so they can reach its
 * public fields and methods such as showEndAnimation, startEndCelebration and restartGame.
 * showEndAnimation leads into setupEndScreen, which starts a timer that onDestroy cancels; the
 * lifecycle methods start and stop background music and the shared tap-hand timer.
 */
package com.SyleNex.helloenglish.practice.PictureIdentification;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.PictureClickListener;
import unnamed.PictureIdentificationExitListener;
import unnamed.PictureIdentificationTimerTask;
import unnamed.NextGameClickListener;
import unnamed.PictureIdentificationGrayscaleTarget;
import unnamed.PictureFinishClickListener;
import unnamed.StartAgainClickListener;
import unnamed.ExitPopupClickListener;

@SuppressLint("NewApi")
public class PictureIdentification extends CAActivity{
	
	/**
	 * With its initial value of 10, the grid choice in onCreate takes the 3 rows by 4 columns
	 * branch.
	 */
	public int tileCount = 10;
	public RelativeLayout gameScreen;
	/**
	 * Screen density plus the longer and shorter screen sides in dp, set in onCreate; JSON sizes
	 * and positions are percentages of these sides, multiplied by density to give pixels.
	 */
	public float density = 0;
	public float screenMaxSize = 0;
	public float screenMinSize = 0;
	/**
	 * Filled in onCreate with 1 to rows*columns in random order.
	 */
	public ArrayList<Integer> shuffledIds = new ArrayList<Integer>();
	/**
	 * The 22 glow views added to celebrationScreen; the count matches the 22 indices
	 * startEndCelebration walks.
	 */
	public ArrayList<ImageView> glowViews;
	/**
	 * Taken from the task_id extra and stays 1 when that extra is absent; it keys the level's JSON
	 * entry and is passed again on restart.
	 */
	public int levelNumber = 1;
	public Button startAgainButton;
	public Button exitButton;
	public String jsonText = "";
	/**
	 * Holds the current level's JSON entry once onCreate has parsed it; questions is that entry's
	 * Question array, one element per tile.
	 */
	public JSONObject gameObject;
	public JSONArray questions = new JSONArray();
	public String imagePrefix = "";
	public FrameLayout celebrationLayout;
	public RelativeLayout celebrationScreen;
	public RelativeLayout sunGradientLayout;
	public int completedCount = 0;
	public CASoundPlayer soundPlayer;
	/**
	 * Maps names such as woohoo to the ids CASoundPlayer returned when loading each sound.
	 */
	public Bundle soundIds;
	public boolean bgSoundOn = true;
	/**
	 * When true, onStop leaves sound playing.
	 */
	public boolean keepSoundOnStop = false;
	public int questionCount = 0;
	public FirebaseAnalytics analytics;
	/**
	 * Created in setupEndScreen and cancelled in onDestroy.
	 */
	public Timer timer;

	/**
	 * Static forwarders to the instance methods, for code that holds only the activity reference.
	 */
	public static void showEndAnimationFrom(PictureIdentification identification) {
		identification.showEndAnimation();
	}

	public static void accessRestartGame(PictureIdentification identification) {
		identification.restartGame();
	}

	@Override
	public void onAttachedToWindow() {
		CAAnalyticsUtility.sendScreenName(this);
		super.onAttachedToWindow();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_picture_identification_game);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

		// Background music preference, on by default; it also gates playWooHooSound.
		bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
		DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
		density = getResources().getDisplayMetrics().density;
		// Both pixel sides are turned into dp before taking min and max, so the values do not
		// depend on which side is the width: 1600 by 800 px at density 2 gives 400 dp and 800 dp.
		screenMinSize = Math.min(displayMetrics.heightPixels/density, displayMetrics.widthPixels/density);
		screenMaxSize = Math.max(displayMetrics.heightPixels/density, displayMetrics.widthPixels/density);

		gameScreen = (RelativeLayout) findViewById(R.id.gameScreen);
		RelativeLayout exitPopupLayout = (RelativeLayout) findViewById(R.id.exitPopupLayout);
		RelativeLayout endPopUpLayout = (RelativeLayout) findViewById(R.id.endPopUpLayout);
		startAgainButton = (Button) findViewById(R.id.startAgainInQuitPopup);
		exitButton = (Button) findViewById(R.id.exitInQuitPopup);
		celebrationLayout = (FrameLayout) this.findViewById(R.id.celebrationLayout);
		celebrationScreen = (RelativeLayout) this.findViewById(R.id.celebrationScreen);
		RelativeLayout radialContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
		ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);
		sunGradientLayout  = (RelativeLayout) findViewById(R.id.sunGradientLayout);
		View screemer = findViewById(R.id.screemer);
		if (sunGradientLayout != null) {
			FrameLayout.LayoutParams gradientParams = (FrameLayout.LayoutParams) sunGradientLayout.getLayoutParams();
			// The sun gradient becomes a square as wide as the long side, pulled up by half the
			// short side; at 800 by 400 dp and density 2 that is a 1600 px square with a top
			// margin of -400 px and a radial fade from partly opaque white to transparent over an
			// 800 px radius.
			gradientParams.topMargin = -(int)(screenMinSize*density/2);
			gradientParams.width = (int)(screenMaxSize*density);
			gradientParams.height = (int)(screenMaxSize*density);
			sunGradientLayout.setLayoutParams(gradientParams);
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {Color.parseColor("#CCFFFFFF"), Color.parseColor("#00FFFFFF")});
			gradient.setGradientRadius(screenMaxSize*density/2);
			gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			// setBackground exists from Jelly Bean on; older versions need setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				sunGradientLayout.setBackground(gradient);
			} else {
				sunGradientLayout.setBackgroundDrawable(gradient);
			}
		}
		Bundle levelInfo = getIntent().getExtras();
		if(levelInfo != null && levelInfo.containsKey("task_id")){
			levelNumber = levelInfo.getInt("task_id");
		}
		// task_id and task_type are inherited from CAActivity and name this game and level.
		task_id = String.valueOf(levelNumber);
		task_type = PictureIdentification.class.getSimpleName();
		System.out.println("devx mLevelNumber:"+levelNumber);
		analytics = FirebaseAnalytics.getInstance(getApplicationContext());
		CAUtility.sendKidsGameStartedEvent(this, levelNumber, analytics, "PictureIdentification");
		// The JSON root is keyed by the level number as a string; parse errors are printed, not
		// rethrown.
		jsonText = Utils.loadJSON("picture_identification.json", getApplicationContext());
		try {
			gameObject = new JSONObject(jsonText);
			System.out.println("devx gameObject1:"+gameObject);
			gameObject = gameObject.getJSONObject(String.valueOf(levelNumber));
			System.out.println("devx gameObject:"+gameObject);
			imagePrefix = gameObject.getString("image_prefix");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The JSON names the background with an image extension, so stripping .png or .jpg
			// gives the resource name; any exception or out-of-memory error is ignored and the
			// layout's own background stays.
			String backgroundImageName = gameObject.getString("background").replace(".png", "").replace(".jpg", "");
			CAUtility.setBackgroundResFile(backgroundImageName, findViewById(R.id.gameBg));
		} catch (Exception | OutOfMemoryError o) {

		}
		
		// intro_sound is an array of raw resource names, each resolved with getIdentifier, which
		// yields 0 for an unknown name, and played in a loop; without it the default intro sound
		// plays.
		if(gameObject.has("intro_sound")){
			try {
				int[] bgSound = new int[gameObject.getJSONArray("intro_sound").length()];
				for(int  i = 0 ; i < gameObject.getJSONArray("intro_sound").length(); i++){
					int rid= getResources().getIdentifier(gameObject.getJSONArray("intro_sound").getString(i), "raw", getPackageName());
					bgSound[i] = rid;
				}
				NewMainActivity.startMediaPlayer2InLoop(bgSound, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			NewMainActivity.startMediaPlayer1(R.raw.objectidentificationintro);
		}

		int rows;
		int columns;
		// Grid from tileCount: over 12 gives 3x5, 10 to 12 gives 3x4, 7 to 9 gives 3x3, 5 to 6
		// gives 2x3, 3 to 4 gives 2x2, 1 to 2 gives 1x2, and zero or less falls back to 3x4.
		if(tileCount > 12){
			rows = 3;
			columns = 5;
		}
		else if(tileCount >9){
			rows = 3;
			columns = 4;
		}else if(tileCount >6){
			rows = 3;
			columns = 3;
		}else if(tileCount >4){
			rows = 2;
			columns = 3;
		}else if(tileCount >2){
			rows = 2;
			columns = 2;
		}else if(tileCount >0){
			rows = 1;
			columns = 2;
		}else {
			rows = 3;
			columns = 4;
		}
		// Largest square that fits columns across the long side and rows down the short side: at
		// 800 by 400 dp, density 2 and a 3x4 grid, min(1600/4, 800/3) is about 266 px.
		float tileWidhHeight = Math.min((screenMaxSize * density) / columns, (screenMinSize * density)/ rows);
		
		// For a 3x4 grid this holds 1 to 12 in shuffled order.
		for (int i = 0; i < columns * rows; i++) {
			shuffledIds.add(i + 1);
		}
		Collections.shuffle(shuffledIds);
		try {
			questions = gameObject.getJSONArray("Question");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		questionCount = questions.length();

		for (int i = 0; i < questions.length(); i++) {
			// Inflating against gameScreen without attaching gives the tile RelativeLayout params,
			// which the cast below relies on; the view is then added by hand.
			ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_picture_id, gameScreen, false);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			gameScreen.addView(imageView);
			// The listener gets the question index, tying the tile to its entry in questions.
			imageView.setOnClickListener(new PictureClickListener(this, i, imageView));

			try {
				System.out.println("devx image:"+questions.getJSONObject(i).getString("image"));
				// Images bundled as drawables load from resources; any other name is loaded as a
				// .png under COMMON_IMAGES_BASE_PATH, and both paths deliver the bitmap to
				// PictureIdentificationGrayscaleTarget for this tile.
				if (getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable",
						getPackageName()) > 0) {
					Glide.with(getApplicationContext())
							.asBitmap()
							.load(getResources().getIdentifier(questions.getJSONObject(i).getString("image").trim(), "drawable",
							getPackageName()))
							.into(new PictureIdentificationGrayscaleTarget(this, imageView));
				} else {
					Glide.with(getApplicationContext())
							.asBitmap()
							.load(CAUtility.COMMON_IMAGES_BASE_PATH + questions.getJSONObject(i).getString("image").trim() + ".png")
							.into(new PictureIdentificationGrayscaleTarget(this, imageView));
				}
			} catch (Exception o) { 
				o.printStackTrace();
			} catch (OutOfMemoryError e) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
			RelativeLayout.LayoutParams params =   (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			try {
				System.out.println("devx image data:"+questions.getJSONObject(i).toString());
				// width and left are percentages of the long side, height and top of the short
				// side: width 20 at 800 dp and density 2 gives 20*800*2/100 = 320 px, and top 10
				// at 400 dp gives 80 px.
				params.width = (int)(((Float.parseFloat(questions.getJSONObject(i).getString("width")) * screenMaxSize)*density)/100);
				params.height = (int)(((Float.parseFloat(questions.getJSONObject(i).getString("height")) * screenMinSize)*density)/100);
				params.topMargin = (int)(((Float.parseFloat(questions.getJSONObject(i).getString("top")) * screenMinSize)*density)/100);
				params.leftMargin = (int)(((Float.parseFloat(questions.getJSONObject(i).getString("left")) * screenMaxSize)*density)/100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("devx image param:"+params.width+"/"+params.height+"/"+params.topMargin+"/"+params.leftMargin);
			imageView.setLayoutParams(params);

			// Runs once, on the first tile: the hand points at the centre of the first question
			// lacking isCompleted, using half its height plus its top and half its width plus its
			// left; with height 20 and top 10 at 400 dp and density 2 that is (10+10)*400*2/100 =
			// 160 px.
			if (i == 0) {
				for (int j = 0; j < questions.length(); j++) {
					try {
						if (!questions.getJSONObject(j).has("isCompleted")) {
							int handPadding = (int)(((Float.parseFloat(questions.getJSONObject(j).getString("height")) / 2f)
									+ Float.parseFloat(questions.getJSONObject(j).getString("top"))) * screenMinSize * density / 100);
							int sidePadding = (int)(((Float.parseFloat(questions.getJSONObject(j).getString("width")) / 2f)
									+ Float.parseFloat(questions.getJSONObject(j).getString("left"))) * screenMaxSize * density / 100);
							CAUtility.showTapHand(this, handPadding, sidePadding, this.findViewById(R.id.tapHandContainer), screenMaxSize,
									screenMinSize, density, false);
							break;
						}
					} catch (Exception o) {
						o.printStackTrace();
					}
				}
			}
		}
		// Effects are loaded once and their ids stored by name in soundIds, which setupEndScreen
		// hands to the end animation.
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


		glowViews = new ArrayList<>();
		// Each glow is 30 dp square and centred, so all 22 start from one point before
		// startEndCelebration sends them out.
		for (int i = 0; i < 22; i++) {
			ImageView glow = new ImageView(this);
			glow.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
			RelativeLayout.LayoutParams appReviewPopupParams = new RelativeLayout.LayoutParams(
					(int)(30 * density), (int)(30 * density));
			appReviewPopupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			glow.setLayoutParams(appReviewPopupParams);
			glowViews.add(glow);
			celebrationScreen.addView(glow);
		}

		// The back icon and the quit popup's two buttons each get a listener holding this
		// activity.
		findViewById(R.id.backIcon).setOnClickListener(new PictureFinishClickListener(this));
		startAgainButton.setOnClickListener(new StartAgainClickListener(this));
		exitButton.setOnClickListener(new ExitPopupClickListener(this));
		CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parentLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// tapHandTimer is a static in CAUtility, so it is cancelled here and in onPause to stop
		// the hand once the screen goes away.
		if (CAUtility.tapHandTimer != null) {
			CAUtility.tapHandTimer.cancel();
		}
		try {
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
		}
		try {
			// Inside try so a release failure cannot interrupt the rest of destroy.
			soundPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonHelpers.runGarbageCollection();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Background music stops on pause and restarts in onResume when enabled.
		NewMainActivity.stopOtherActivityBackgroundSound();
		if (CAUtility.tapHandTimer != null) {
			CAUtility.tapHandTimer.cancel();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		// System bars are hidden on every resume; from KitKat the immersive flag keeps navigation
		// hidden after the user touches the screen.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
		}
		if(bgSoundOn){
			startBackgroundSound();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		CATTSUtility.initTTS(getApplicationContext());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Every sound stops on stop unless keepSoundOnStop is set.
		if (!keepSoundOnStop) {
			NewMainActivity.stopAllSound();
		}
	}

	/**
	 * The empty body makes the system back key do nothing; leaving goes through the back icon or
	 * the quit popup.
	 */
	@Override
	public void onBackPressed() {

	}

	public void playWooHooSound() {
		// Plays only when background sound is on, using the id stored under woohoo.
		if (bgSoundOn) {
			soundPlayer.play(soundIds.getInt("woohoo"));
		}
	}

	public int randomGenerate()
	{
		return CommonHelpers.randomIntWithOffset(2, 1);
	}
	
	public void startBackgroundSound()
	{
		// A failure to start music is swallowed; its stack trace prints only in debug mode.
		try {
			NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
		} catch (Exception e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Sends the glows outward in two mirrored arcs and then plays a radial glow; gameTiles must
	 * hold at least 22 views, since the two loops use indices 0 to 21.
	 */
	public void startEndCelebration(ArrayList<ImageView> gameTiles, RelativeLayout celebrationLayout){
		int index = 0;
		float radius = 150*density;
		// x runs from -150 dp to 150 dp in 30 dp steps, 11 values, so this loop uses indices 0 to
		// 10 and the next 11 to 21; here y comes from CommonHelpers with x and the squared radius,
		// and the second loop negates it.
		for (float x = -150*density; x <= 150*density; x += 30*density, index++) {
			float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int offset = 0;
			int angle = 0;
			// Indices with index % 3 of 0 or 2, such as 0, 2, 3, 5, 6, 8, 9, are tinted yellow,
			// pushed 30 dp farther out and given angle 30 for their start delay.
			if (index % 3 == 0 || index % 3 == 2) {
				gameTiles.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
				offset = (int)(30*density);
				angle = 30;
			}
			slideGlowTile(x, offset + y, angle, index, gameTiles, celebrationLayout);
		}

		for (float x = -150*density; x <= 150*density; x += 30*density, index++) {
			float y = -(float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int offset = 0;
			int angle = 0;
			if (index % 3 == 0 || index % 3 == 2) {
				gameTiles.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
				offset = (int)(30*density);
				angle = 30;
			}
			slideGlowTile(x, y - offset, angle, index, gameTiles, celebrationLayout);
		}

		//radial bg
		Animation radnicBg = CommonHelpers.setVisibilityAndGetAnimation(celebrationLayout, View.VISIBLE, R.id.radialGlow);
		// When the helper returns no animation, one is built here on the celebrationLayout
		// parameter, not the field: the glow container fades in and back with reverse repeat while
		// turning 90 degrees over 1000 ms, and the glow scales up from its centre.
		if(radnicBg == null){
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation anim1 = CommonHelpers.createRepeatingFadeAnimation(0, 1, 500, 1);
			anim1.setRepeatMode(Animation.REVERSE);
			anim1.setFillAfter(true);
			animationSet.addAnimation(anim1);
			RotateAnimation anim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			animationSet.addAnimation(anim);
			celebrationLayout.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);

			AnimationSet animationSet1 = new AnimationSet(true);

			ScaleAnimation anim2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,.5f, Animation.RELATIVE_TO_SELF,.5f);

			CommonHelpers.configureScaleAnimation(anim2, 500, 1, Animation.REVERSE);
			animationSet1.addAnimation(anim2);
			celebrationLayout.findViewById(R.id.radialGlow).startAnimation(animationSet1);
			animationSet1.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// After the scale ends the layout is hidden, and its removal from its parent
					// is posted, skipped when the activity is already destroyed.
					CommonHelpers.setLayoutVisibility(celebrationLayout, View.GONE).post(new Runnable() {
						@Override
						public void run() {
							// Skip removal once the activity is already destroyed
							if(CAUtility.isActivityDestroyed(PictureIdentification.this))
							{
								return;
							}

							((ViewManager)celebrationLayout.getParent()).removeView(celebrationLayout);
						}
					});
				}
			});
		}
	}

	/**
	 * Moves glow i by (x, y), starting after a delay CommonHelpers works out from 500 ms, the
	 * index, 3, 5 and angle; fill-after holds it at the far point until TranslateEndListener
	 * slides it back.
	 */
	public final void slideGlowTile(float x, float y, int angle, int i, final ArrayList<ImageView> glowViews, final RelativeLayout rootLayout) {
		TranslateAnim btnAnimation = new TranslateAnim(0, x, 0, y);
		btnAnimation.setStartOffset(CommonHelpers.computeStartOffset(btnAnimation, 500L, i, 3, 5, angle));
		btnAnimation.setFillAfter(true);
		btnAnimation.setAnimationListener(new TranslateEndListener(this, x, y, rootLayout, glowViews, i));
		glowViews.get(i).startAnimation(btnAnimation);
	}

	public final void showEndAnimation() {
		// Marks the level done under PIG- plus the level number, such as PIG-3.
		CAUtility.updateTaskList(this, "PIG-"+levelNumber);
		RelativeLayout endScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
		final RelativeLayout radialContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
		ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
		View whiteIn = findViewById(R.id.gameEndAnimationWhite);

		// The radial glow is made a square as wide as the long screen side before it fades and
		// spins.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
		layoutParams.width = (int)(screenMaxSize*density);
		layoutParams.height = (int)(screenMaxSize*density);
		AlphaAnimation anim = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, layoutParams, 0, 1);
		anim.setDuration(600);
		anim.setFillAfter(true);
		// The 600 ms white fade and the 600 ms spin run together; when the fade ends the radial
		// container hides and the real end screen is built.
		anim.setAnimationListener(new CAAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				radialContainer.setVisibility(View.GONE);
				setupEndScreen(PictureIdentification.this);
			}
		});
		CAUtility.sendKidsGameCompletedEvent(PictureIdentification.this, levelNumber, analytics, "PictureIdentification");
		whiteIn.startAnimation(anim);

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		rotateAnimation.setDuration(600);
		rotateAnimation.setFillAfter(true);
		radialGlow.startAnimation(rotateAnimation);
		endScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs soundPlayer and soundIds from onCreate, since EndScreenAnimation receives both.
	 */
	public static void setupEndScreen(final PictureIdentification mainActivity) {
		RelativeLayout endScreen = (RelativeLayout) mainActivity.findViewById(R.id.gameEndAnimationScreen);
		endScreen.setVisibility(View.VISIBLE);
		endScreen.setBackgroundColor(mainActivity.getResources().getColor(R.color.ca_blue));
		EndScreenAnimation animation = new EndScreenAnimation(mainActivity, endScreen);
		RelativeLayout animationLayout = animation.setupLayout(endScreen, mainActivity.soundPlayer, mainActivity.soundIds);
		animationLayout.findViewById(R.id.closeGame).setOnClickListener(new PictureIdentificationExitListener(mainActivity));
		// PictureIdentificationTimerTask runs once after 10000 ms; the timer is kept on the
		// activity so onDestroy can cancel it.
		mainActivity.timer = new Timer();
		mainActivity.timer.schedule(new PictureIdentificationTimerTask(mainActivity), 10000);
		animationLayout.findViewById(R.id.nextGame).setOnClickListener(new NextGameClickListener(mainActivity));
		animation.startNextButtonAnimation(animationLayout.findViewById(R.id.nextGame));

		// Hand positions are 72 dp short of each screen side, in pixels: at 400 by 800 dp and
		// density 2, (400-72)*2 = 656 and (800-72)*2 = 1456.
		int handPadding = (int)((mainActivity.screenMinSize - 72)*mainActivity.density);
		int sidePadding = (int)((mainActivity.screenMaxSize - 72)*mainActivity.density);
		CAUtility.showTapHand(mainActivity, handPadding, sidePadding, mainActivity.findViewById(R.id.tapHandContainer),
				mainActivity.screenMaxSize, mainActivity.screenMinSize, mainActivity.density, true);
	}

	/**
	 * Restarts by launching a fresh copy with the same task_id and finishing this one, so onCreate
	 * rebuilds the screen and reshuffles.
	 */
	public final void restartGame() {
		Intent intent = new Intent(this, PictureIdentification.class);
		intent.putExtra("task_id", levelNumber);
		startActivity(intent);
		finish();
	}
}
