/*
 * Runs a spelling game in which each letter of a word rides on a bird. onCreate parses the word
 * list from the intent, builds five birds and calls loadRound. loadRound spells the current word
 * as underscores, spreads its letters over shuffled birds and shows the word picture through
 * showWordImage. Taps go to onLetterTapped, which accepts only the letter at letterIndex, fills it
 * into the title and flies that bird off; after the last letter it advances wordIndex and loads
 * the next round or showEndScreen. wordIndex, letterIndex, currentWord and shuffledLetterViews are
 * shared round state that loadRound fills before any tap can count. Returning from the background
 * recreates the activity, and the end screen moves on by itself after ten seconds unless Next is
 * tapped first.
 */
package com.SyleNex.helloenglish.practice.SpellingBird;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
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

import unnamed.BackClickListener;
import unnamed.CommonHelpers;
import unnamed.HideAnimationListener;
import unnamed.ImageHideListener;
import unnamed.TryAgainClickListener;

public class SpellingBirdActivity extends CAActivity {
	//dps
	public float screenHeightDp = 0.0f;
	public float screenWidthDp = 0.0f;
	public float density = 0.0f;
	/**
	 * Read from the IS_BG_SOUND_ON preference in onCreate; it gates both the background track and
	 * the woohoo effect.
	 */
	public boolean bgSoundOn = true;
	public RelativeLayout imageContainer;
	public TextView wordTitleView;
	public ImageView objectImageView;
	public FirebaseAnalytics analytics;
	/**
	 * Comes from the task_id extra and stays 1 when that extra is absent; it is used for analytics
	 * and for the completion key SpellingBird-<taskId>.
	 */
	public int taskId = 1;
	/**
	 * Position in assetsArray of the word being played; it is incremented as soon as a word is
	 * finished, before the delayed load of the next round.
	 */
	public int wordIndex = 0;
	public String currentWord = "";
	/**
	 * Position in currentWord of the next letter the child must tap; loadRound resets it to 0.
	 */
	public int letterIndex = 0;
	public RelativeLayout birdContainer;
	/**
	 * The five birds built in onCreate, in fixed order; this list is never reordered, only copied
	 * into shuffledLetterViews.
	 */
	public ArrayList<LinearLayout> birdViews = new ArrayList<>();
	//sound player
	public CASoundPlayer soundPlayer;
	//audio ids
	public Bundle soundIds;
	/**
	 * Set in onStop so that onStart recreates the activity when it returns to the foreground.
	 */
	public boolean wasStopped = false;
	/**
	 * Set just before moving to the next game so that onStop leaves the next screen's sounds
	 * playing.
	 */
	public boolean leavingForNext = false;
	public Timer gameTimer;
	public JSONObject completeData = new JSONObject();
	public JSONObject gameJson = new JSONObject();
	public JSONArray assetsArray = new JSONArray();
	/**
	 * The first currentWord.length() birds in random order; position i carries letter i of the
	 * word, and the click handlers index into this list.
	 */
	public ArrayList<LinearLayout> shuffledLetterViews = new ArrayList<>();

	@Override
	public void onAttachedToWindow() {
		CAAnalyticsUtility.sendScreenName(this);
		super.onAttachedToWindow();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spelling_bird);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
		DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
		density = this.getResources().getDisplayMetrics().density;
		// Screen size in dp; later sizes multiply back by density, so screenHeightDp * density is
		// the pixel height, e.g. 1080 px at density 3 gives 360 dp.
		screenHeightDp = displayMetrics.heightPixels / density;
		screenWidthDp = displayMetrics.widthPixels / density;
		//Views
		wordTitleView = findViewById(R.id.wordTitle);
		birdContainer = findViewById(R.id.birdContainer);
		imageContainer = findViewById(R.id.imageContainer);
		objectImageView = findViewById(R.id.objectImageView);
		objectImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the word picture repeats the spell prompt for the current word.
				NewMainActivity.startMediaPlayer2InLoopByName(new String[]{"spell", currentWord.toLowerCase()}, true);
			}
		});
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) objectImageView.getLayoutParams();
		// The picture is a square half the screen height, e.g. 540 px on a 1080 px tall screen;
		// showWordImage sets the same size again each round.
		params.height = (int) (screenHeightDp * density / 2);
		params.width = params.height;
		objectImageView.setLayoutParams(params);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("completeData")) {
				try {
					// completeData must be a JSON string holding game_json.assets, an array of
					// objects with word, db_1, db_type_1, db_2 and db_type_2. A parse failure
					// leaves assetsArray empty, so loadRound hits a JSONException at index 0 and
					// shows no word.
					JSONObject object = new JSONObject(bundle.getString("completeData"));
					completeData = object;
					gameJson = object.getJSONObject("game_json");
					assetsArray = gameJson.getJSONArray("assets");
				} catch (JSONException object) {
					object.printStackTrace();
				}
			}
			if (bundle.containsKey("task_id")) {
				taskId = bundle.getInt("task_id");
			}
		}
		// Fills the base activity's task fields used for tracking.
		task_id = taskId+"";
		task_type = SpellingBirdActivity.class.getSimpleName();
		analytics = FirebaseAnalytics.getInstance(getApplicationContext());
		CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "SpellingBird");

		//Creating the birdies
		for(int i=0;i<5;i++) {
			// Five birds are built whatever the word length; each gets its own image set and fixed
			// dp margins, and bird 0's feather and eye images are also the defaults.
			LinearLayout bird = (LinearLayout) getLayoutInflater().inflate(R.layout.item_spelling_bird, birdContainer, false);
			birdContainer.addView(bird);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bird.getLayoutParams();
			int leftFeatherImage = R.drawable.spelling_bird_1_leftfeather;
			int rightFeatherImage = R.drawable.spelling_bird_1_rightfeather;
			int closedEyeImage = R.drawable.spelling_bird_1_closedeyes;
			if(i == 0) {
				((ImageView)bird.findViewById(R.id.bird)).setImageResource(R.drawable.spelling_bird_1);
				leftFeatherImage = R.drawable.spelling_bird_1_leftfeather;
				rightFeatherImage = R.drawable.spelling_bird_1_rightfeather;
				closedEyeImage = R.drawable.spelling_bird_1_closedeyes;
				layoutParams.leftMargin = (int) (-84 * density);
				layoutParams.bottomMargin = (int) (80 * density);
			} else if(i == 1) {
				((ImageView)bird.findViewById(R.id.bird)).setImageResource(R.drawable.spelling_bird_2);
				leftFeatherImage = R.drawable.spelling_bird_2_leftfeather;
				rightFeatherImage = R.drawable.spelling_bird_2_rightfeather;
				closedEyeImage = R.drawable.spelling_bird_2_closedeyes;
				layoutParams.leftMargin = (int) (25 * density);
				layoutParams.bottomMargin = (int) (75 * density);
			} else if(i == 2) {
				((ImageView)bird.findViewById(R.id.bird)).setImageResource(R.drawable.spelling_bird_3);
				leftFeatherImage = R.drawable.spelling_bird_3_leftfeather;
				rightFeatherImage = R.drawable.spelling_bird_3_rightfeather;
				closedEyeImage = R.drawable.spelling_bird_3_closedeyes;
				layoutParams.leftMargin = (int) (140 * density);
				layoutParams.bottomMargin = (int) (60 * density);
			} else if(i == 3) {
				((ImageView)bird.findViewById(R.id.bird)).setImageResource(R.drawable.spelling_bird_4);
				leftFeatherImage = R.drawable.spelling_bird_4_leftfeather;
				rightFeatherImage = R.drawable.spelling_bird_4_rightfeather;
				closedEyeImage = R.drawable.spelling_bird_4_closedeyes;
				layoutParams.leftMargin = (int) (255 * density);
				layoutParams.bottomMargin = (int) (80 * density);
			} else if(i == 4) {
				((ImageView)bird.findViewById(R.id.bird)).setImageResource(R.drawable.spelling_bird_5);
				leftFeatherImage = R.drawable.spelling_bird_5_leftfeather;
				rightFeatherImage = R.drawable.spelling_bird_5_rightfeather;
				closedEyeImage = R.drawable.spelling_bird_5_closedeyes;
				layoutParams.leftMargin = (int) (370 * density);
				layoutParams.bottomMargin = (int) (80 * density);
			}
			Glide.with(this).load(leftFeatherImage).into((ImageView)bird.findViewById(R.id.leftfeather));
			Glide.with(this).load(rightFeatherImage).into((ImageView)bird.findViewById(R.id.rightfeather));
			Glide.with(this).load(closedEyeImage).into((ImageView)bird.findViewById(R.id.closedEye));
			bird.setLayoutParams(layoutParams);
			birdViews.add(bird);
			// Starts the endless blink loop for this bird's closed-eye overlay.
			flutterBirdAfterDelay(bird.findViewById(R.id.closedEye), (int) CommonHelpers.randomDouble(3000, 2000));
		}
		// The first round is loaded before soundPlayer exists, which works because loadRound and
		// showWordImage only use NewMainActivity's players.
		loadRound();
		CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
		//Creating common objects for all games
		soundPlayer = new CASoundPlayer(SpellingBirdActivity.this, 8);
		soundIds = new Bundle();
		//Right answer sound
		soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
		//Wrong answer sound
		soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
		soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
		//Group Celebration sounds
		soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
		soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
		soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
		soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
		soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
		soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
		//Catch the back and try-again views, and setting their listeners
		findViewById(R.id.backIcon).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.tryAgain).setOnClickListener(new TryAgainClickListener(this));
	}

	/**
	 * Resets all five birds to hidden and enabled, with visible letters and still feathers,
	 * undoing what onLetterTapped left on the previous word's birds. It then sets up the word at
	 * wordIndex. The word must have at most five letters, one per bird, since birdViews.get(i) is
	 * called for each letter. Example: "cat" gives the title "___" and birds 0 to 2 shuffled to,
	 * say, 2, 0, 1, so bird 2 shows C, bird 0 shows A, bird 1 shows T, and birds 3 and 4 stay
	 * hidden.
	 */
	public final void loadRound() {
		for(int i = 0; i < birdViews.size(); i++) {
			birdViews.get(i).findViewById(R.id.leftfeather).clearAnimation();
			birdViews.get(i).findViewById(R.id.rightfeather).clearAnimation();
			birdViews.get(i).findViewById(R.id.letter).setVisibility(View.VISIBLE);
			birdViews.get(i).setVisibility(View.GONE);
			birdViews.get(i).setEnabled(true);
		}
		letterIndex = 0;
		wordTitleView.setText("");
		// Picture taps stay off until showWordImage finishes moving the picture to the corner.
		objectImageView.setEnabled(false);
		try {
			currentWord = assetsArray.getJSONObject(wordIndex).getString("word");
			shuffledLetterViews = new ArrayList<>();
			for(int i=0;i<currentWord.length();i++) {
				wordTitleView.setText(wordTitleView.getText()+"_");
				shuffledLetterViews.add(birdViews.get(i));
			}
			// Size comes from the pixel height, e.g. 1080 px gives 54, applied as pixels.
			wordTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeightDp * density * 0.05f);
			// Highlights position 0 of the fresh underscores; the shuffle that follows does not
			// touch the title.
			highlightNextLetter();
			Collections.shuffle(shuffledLetterViews);
			for(int i=0;i<currentWord.length();i++) {
				shuffledLetterViews.get(i).setVisibility(View.VISIBLE);
				((TextView)shuffledLetterViews.get(i).getChildAt(0)).setText(currentWord.toUpperCase().charAt(i)+"");
				shuffledLetterViews.get(i).findViewById(R.id.letter).setEnabled(true);
				shuffledLetterViews.get(i).findViewById(R.id.bird).setEnabled(true);
				// index is the position in shuffledLetterViews, which is also the letter's
				// position in the word.
				final int index = i;
				shuffledLetterViews.get(i).findViewById(R.id.letter).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the tapped view blocks a second tap while this one is judged;
						// a wrong answer enables it again.
						shuffledLetterViews.get(index).findViewById(R.id.letter).setEnabled(false);
						onLetterTapped((TextView)shuffledLetterViews.get(index).getChildAt(0),index,shuffledLetterViews.get(index));
					}
				});
				shuffledLetterViews.get(i).findViewById(R.id.bird).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shuffledLetterViews.get(index).findViewById(R.id.bird).setEnabled(false);
						onLetterTapped((TextView)shuffledLetterViews.get(index).getChildAt(0),index,shuffledLetterViews.get(index));
					}
				});
			}
			showWordImage();
		} catch(JSONException json) {
			json.printStackTrace();
		}
	}

	/**
	 * Colours the character at letterIndex in the current title. The span is lost whenever the
	 * title is set from a plain String, so this must run again after each change. If letterIndex
	 * is past the end, setSpan throws and the title is set back without a highlight.
	 */
	public final void highlightNextLetter() {
		SpannableString spannableString = new SpannableString(wordTitleView.getText());
		try {
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#49C9AF")),letterIndex, letterIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//set text to wordtext view.
		wordTitleView.setText(spannableString);
	}

	/**
	 * Judges a tap on one bird. The tap is right only when its letter equals the character at
	 * letterIndex, ignoring case, so with repeated letters as in BOOK either O bird is accepted
	 * for the first O. index is the bird's position in shuffledLetterViews, and letterImage is
	 * that bird.
	 */
	public final void onLetterTapped(TextView letterText, int index, LinearLayout letterImage) {
		NewMainActivity.stopAllSound();
		// Any running tap-hand hint is stopped, and hidden if visible, as soon as the child taps.
		if(CAUtility.tapHandTimer != null) {
			CAUtility.tapHandTimer.cancel();
			CAUtility.tapFingerCount = 2;
			if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
				CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
			}
		}

		// The length check keeps charAt in range for taps that arrive after the last letter.
		if(letterIndex < currentWord.length() && letterText.getText().toString().equalsIgnoreCase(String.valueOf(currentWord.charAt(letterIndex)))) {
			try {
				// All four keys are read before either update, so a missing key throws before
				// anything is written and skips both updates; an empty name or type skips only its
				// own pair.
				String db1=""+assetsArray.getJSONObject(wordIndex).getString("db_1");
				db1=db1.toLowerCase();
				String db_type1=""+assetsArray.getJSONObject(wordIndex).getString("db_type_1");
				db_type1=db_type1.toLowerCase();
				String db2=""+assetsArray.getJSONObject(wordIndex).getString("db_2");
				db2=db2.toLowerCase();
				String db_type2=""+assetsArray.getJSONObject(wordIndex).getString("db_type_2");
				db_type2=db_type2.toLowerCase();
				if(!db1.equalsIgnoreCase("") && !db_type1.equalsIgnoreCase("")){
					CAUtility.updateWordListOnDB(getApplicationContext(),db1,db_type1,completeData.getJSONArray("skills"),true);
				}
				if(!db2.equalsIgnoreCase("") && !db_type2.equalsIgnoreCase("")){
					CAUtility.updateWordListOnDB(getApplicationContext(),db2,db_type2,completeData.getJSONArray("skills"),true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Rebuilds the title with the right letter in place of its underscore, e.g. "___" with
			// letterIndex 1 and word "cat" becomes "_a_"; this plain text drops the highlight
			// span.
			String wordTitle = wordTitleView.getText().toString();
			String newTitle = "";
			for (int i = 0; i < wordTitle.length(); i++) {
				if (i == letterIndex) {
					newTitle = newTitle+currentWord.charAt(letterIndex);
				} else {
					newTitle = newTitle+wordTitle.charAt(i);
				}
			}
			wordTitleView.setText(""+newTitle);
			// Only the letter is hidden; the bird flies on without it, and loadRound makes the
			// letter visible again.
			letterImage.findViewById(R.id.letter).setVisibility(View.INVISIBLE);

			AnimationSet animationSet = new AnimationSet(true);
			// Moves the bird right by the full screen width in pixels over 2 s, with a vertical
			// shift from the helper; the listener is handed the bird view for when the move ends.
			TranslateAnimation translateAnimation = new TranslateAnim(0.0f, (int)(screenWidthDp * density), 0.0f, (int)(CommonHelpers.multiplyTwo(screenHeightDp, screenHeightDp, Math.random(), screenHeightDp)*density*0.5 - screenHeightDp*density));
			translateAnimation.setDuration(2000);
			translateAnimation.setAnimationListener(new HideAnimationListener(SpellingBirdActivity.this, letterImage));
			animationSet.addAnimation(translateAnimation);

			RotateAnimation rotateAnimation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.1f,Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(500);
			animationSet.addAnimation(rotateAnimation);
			letterImage.startAnimation(animationSet);

			// Both feathers flap back and forth every 100 ms without end; loadRound clears these
			// animations for the next word.
			RotateAnimation leftFeatherRotate = new RotateAnimation(0, 120, Animation.RELATIVE_TO_SELF, 0.15f,Animation.RELATIVE_TO_SELF, 0.4f);
			leftFeatherRotate.setDuration(100);
			leftFeatherRotate.setRepeatMode(Animation.REVERSE);
			leftFeatherRotate.setRepeatCount(Animation.INFINITE);
			letterImage.findViewById(R.id.leftfeather).startAnimation(leftFeatherRotate);

			RotateAnimation rightFeatherRotate = new RotateAnimation(0, -120, Animation.RELATIVE_TO_SELF, 0.85f,Animation.RELATIVE_TO_SELF, 0.4f);
			rightFeatherRotate.setDuration(100);
			rightFeatherRotate.setRepeatMode(Animation.REVERSE);
			rightFeatherRotate.setRepeatCount(Animation.INFINITE);
			letterImage.findViewById(R.id.rightfeather).startAnimation(rightFeatherRotate);

			NewMainActivity.startMediaPlayer2ByName(String.valueOf(currentWord.charAt(letterIndex)).toLowerCase());
			NewMainActivity.startMediaPlayer1(R.raw.birdfly);

			// Advances only after the letter sound has started, because that sound reads
			// letterIndex.
			letterIndex++;
			if(letterIndex < currentWord.length()) {
				highlightNextLetter();
				// Finds the first bird whose letter text matches the new target letter, to place
				// the tap hand; if none matches, bird 0 is used.
				int nextLetterIndex = 0;
				for(int i=0;i<shuffledLetterViews.size();i++) {
					if(String.valueOf(currentWord.charAt(letterIndex)).equalsIgnoreCase(((TextView)shuffledLetterViews.get(i).findViewById(R.id.letter)).getText().toString())) {
						nextLetterIndex = i;
						break;
					}
				}
				CommonHelpers.printStringWithInt("devuser index1:",nextLetterIndex, System.out);
				// The hand is placed 50 dp below the bird's top and 150 dp right of its left edge.
				CAUtility.showTapHand(this, (int) (shuffledLetterViews.get(nextLetterIndex).getTop() + 50 * density), (int) (shuffledLetterViews.get(nextLetterIndex).getLeft() + 150 * density), findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density,false);
			} else {
				// wordIndex moves on at once; the praise plays after 1 s, and the next round or
				// end screen follows 3.5 s later, 4.5 s after the last tap.
				wordIndex++;
				wordTitleView.postDelayed(new Runnable() {
					@Override
					public void run() {
						NewMainActivity.startMediaPlayer2InLoopByName(new String[]{currentWord.toLowerCase(),"excellent"},true);
						wordTitleView.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(CAUtility.isActivityDestroyed(SpellingBirdActivity.this)) {
									return;
								}
								// Once the advanced index reaches the asset count the game ends,
								// e.g. with 3 words the third finished word sets wordIndex to 3.
								if(wordIndex >= assetsArray.length()) {
									showEndScreen();
								} else {
									loadRound();
								}
							}
						},3500);
					}
				},1000);
			}
		} else {
			// Wrong letter: play the negative sound and enable both views of that bird again so it
			// can be retried.
			NewMainActivity.startMediaPlayer2(R.raw.owlnegative);
			shuffledLetterViews.get(index).findViewById(R.id.letter).setEnabled(true);
			shuffledLetterViews.get(index).findViewById(R.id.bird).setEnabled(true);
		}
	}
	/**
	 * Static entry point the delayed runnable uses to schedule the next blink through the same
	 * instance.
	 */
	public static void flutterBird(SpellingBirdActivity activity, View view, int delay) {
		activity.flutterBirdAfterDelay(view, delay);
	}

	/**
	 * Blinks a bird. After delay ms the closed-eye overlay shows for 100 ms, then hides and
	 * schedules itself again 2000 to 5000 ms later. Each bird therefore blinks on its own random
	 * rhythm until the activity is destroyed. Exceptions inside the runnables are ignored.
	 */
	public final void flutterBirdAfterDelay(final View view, int delay) {
		if(CAUtility.isActivityDestroyed(this)) {
			return;
		}
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(CAUtility.isActivityDestroyed(SpellingBirdActivity.this)) {
						return;
					}
					view.setVisibility(View.VISIBLE);
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(CAUtility.isActivityDestroyed(SpellingBirdActivity.this)) {
								return;
							}
							try {
								view.setVisibility(View.GONE);
								SpellingBirdActivity.flutterBird(SpellingBirdActivity.this, view, (int) (Math.random() * 3000 + 2000));
							} catch (Exception e) {

							}
						}
					},100);
				} catch (Exception exception) {

				}
			}
		}, delay);
	}

	/**
	 * Shows the celebration screen after the last word and records the task as done under
	 * SpellingBird-<taskId>. It offers three ways out: Close finishes with a slide, Next moves on
	 * at once, and a 10 s timer moves on by itself.
	 */
	public final void showEndScreen() {
		CAUtility.updateTaskList(this, "SpellingBird-"+taskId);
		//Make the complete celebration layout visible
		RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
		gameEndAnimationScreen.setVisibility(View.VISIBLE);
		EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
		RelativeLayout animationLayout = endScreenAnimation.setupLayout(gameEndAnimationScreen, soundPlayer, soundIds);
		//On close listener
		animationLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				SpellingBirdActivity.this.finish();
				SpellingBirdActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		// The timer thread posts to the UI thread, and it acts only when intent extras exist and
		// the activity is still alive.
		gameTimer = new Timer();
		gameTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				SpellingBirdActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(SpellingBirdActivity.this.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(SpellingBirdActivity.this)){
							// Set before leaving so onStop does not stop the sounds the next
							// screen starts.
							leavingForNext = true;
							NewMainActivity.stopAllSound();
							if (SpellingBirdActivity.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
								// With mainActivityPosition present, the next item, position + 1,
								// is opened through NewMainActivity; without it the activity just
								// finishes.
								NewMainActivity.startActivity(SpellingBirdActivity.this, SpellingBirdActivity.this.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
								SpellingBirdActivity.this.finish();
							} else {
								SpellingBirdActivity.this.finish();
								SpellingBirdActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
							}
						}
					}
				});
			}
		}, 10000);
		//Next action button
		animationLayout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Cancels the auto-advance so the next screen is not opened a second time.
				gameTimer.cancel();
				leavingForNext = true;
				NewMainActivity.stopAllSound();
				if (SpellingBirdActivity.this.getIntent().getExtras() != null) {
					if (SpellingBirdActivity.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
						NewMainActivity.startActivity(SpellingBirdActivity.this, SpellingBirdActivity.this.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
						SpellingBirdActivity.this.finish();
					} else {
						SpellingBirdActivity.this.finish();
						SpellingBirdActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				}
			}
		});
		endScreenAnimation.startNextButtonAnimation(animationLayout.findViewById(R.id.nextGame));
		// The tap hand points 72 dp in from the bottom and right edges.
		CAUtility.showTapHand(this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
	}

	/**
	 * when game is resumed
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Hides the navigation bar in sticky immersive mode, applied again on every resume.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		if(bgSoundOn) {
			// The background track starts on each resume only when the preference allows it.
			startBackgroundSound();
		}
	}

	public void startBackgroundSound() {
		//Start background sound
		try {
			NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
		} catch (Exception e2) {
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e2);
			}
		}
	}

	// when activity is paused
	@Override
	public void onPause() {
		super.onPause();
		// Stops the background track and any pending tap-hand timer while the game is in the
		// background.
		NewMainActivity.stopOtherActivityBackgroundSound();
		if(CAUtility.tapHandTimer != null) {
			CAUtility.tapHandTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(CAUtility.tapHandTimer != null) {
			CAUtility.tapHandTimer.cancel();
		}
		// Cancels the end-screen auto-advance so it cannot fire after destruction, then frees the
		// preloaded effects.
		try {
			if(gameTimer != null) {
				gameTimer.cancel();
			}
		} catch (Exception e) {}
		try {
			soundPlayer.release();
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		CommonHelpers.runGarbageCollection();
	}

	/**
	 * Back key presses are ignored.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * When activity is stopped (go in background)
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Sounds stop only when leaving for a reason other than moving to the next game.
		if(!leavingForNext) {
			NewMainActivity.stopAllSound();
		}
		wasStopped = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Coming back after a stop rebuilds the activity; onCreate reads the intent again and
		// wordIndex starts from 0, so the game restarts from the first word.
		if(wasStopped){
			recreate();
		}
	}

	public void playWooHooSound(){
		if(bgSoundOn) {
			soundPlayer.play(soundIds.getInt("woohoo"));
		}
	}
	/**
	 * Plays the tap-on-the-letter prompt followed by the name of the letter at letterIndex;
	 * letterIndex must be below the word length, or charAt throws.
	 */
	public void playnudges() {
		NewMainActivity.startMediaPlayer2InLoopByName(new String[]{"tap_on_the_letter", String.valueOf(currentWord.charAt(letterIndex)).toLowerCase()}, true);
	}

	/**
	 * Create particles bounce in a circle formation at the end of activity
	 */
	public void startEndCelebration(final ArrayList<ImageView> eggs, final RelativeLayout container) {
		// Lays out particles along a circle of radius 150 dp. x steps across the diameter by 30
		// dp, first with y from the helper and then with y negated, and i keeps counting across
		// both loops. With density 2, x runs -300, -240 and so on up to 300, eleven points per
		// loop, so eggs must hold at least 22 views.
		float radius = 150 * density;
		int i = 0;
		for (float x = -radius; x <= radius; x += 30 * density) {
			float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int offsetY = 0;
			// Indices with i % 3 of 0 or 2, e.g. 0, 2, 3, 5, 6, are tinted yellow and shifted by
			// 30 dp, added in this loop and subtracted in the next. They also pass 30 as the delay
			// input to animateLetterDrop.
			int lineOffset = i%3;
			if(lineOffset == 0 || lineOffset == 2) {
				offsetY = (int) (density * 30);
				eggs.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
			}
			animateLetterDrop(x, y + offsetY, ((lineOffset==0||lineOffset==2)?30:0), i, eggs, container);
			i++;
		}
		for (float x = -radius; x <= radius; x += 30 * density) {
			float y = - (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int offsetY = 0;
			int lineOffset = i%3;
			if(lineOffset == 0 || lineOffset == 2) {
				offsetY = (int) (density * 30);
				eggs.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
			}
			animateLetterDrop(x, y - offsetY, ((lineOffset==0||lineOffset==2)?30:0), i, eggs, container);
			i++;
		}
		// The glow animations run only when the helper returns null for the container's
		// radialGlow.
		if(CommonHelpers.setVisibilityAndGetAnimation(container, View.VISIBLE, R.id.radialGlow) == null) {
			AnimationSet animationSet = new AnimationSet(true);
			// The glow container fades and turns 90 degrees about its centre while the glow itself
			// grows from nothing. When the growth ends the container is hidden and, on a later
			// post, removed from its parent.
			AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);

			RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);
			animationSet.addAnimation(rotateAnimation);
			container.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);
			animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, 2);
			animationSet.addAnimation(scaleAnimation);
			container.findViewById(R.id.radialGlow).startAnimation(animationSet);
			animationSet.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					CommonHelpers.setLayoutVisibility(container, View.GONE)
							.post(new Runnable() {
								@Override
								public void run() {
									if(CAUtility.isActivityDestroyed(SpellingBirdActivity.this)) {
										return;
									}
									((ViewManager) container.getParent()).removeView(container);
								}
							});
				}
			});
		}

	}

	/**
	 * Scatters the particles from a circle formation, used after the eggs crack
	 */
	public void startEndCelebrationAfterEggCrack(final ArrayList<ImageView> eggs, final RelativeLayout container) {
		// Uses the same circle layout and indexing as startEndCelebration, but marked particles
		// are tinted white and each particle goes through scatterBird instead of a drop. No
		// FlyOutListener is attached, and eggs again needs as many views as there are circle
		// points.
		float radius = 150 * density;
		int i = 0;
		for (float x = -radius; x <= radius; x += 30 * density) {
			float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int offsetY = 0;
			int lineOffset = i%3;
			if(lineOffset == 0 || lineOffset == 2) {
				offsetY = (int) (density * 30);
				eggs.get(i).setColorFilter(getResources().getColor(R.color.white));
			}
			scatterBird(x, y+offsetY, i, eggs);
			i++;
		}
		for (float x = -radius; x <= radius; x += 30 * density) {
			float y = - (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(radius, 2));
			int offsetY = 0;
			int lineOffset = i%3;
			if(lineOffset == 0 || lineOffset == 2) {
				offsetY = (int) (density * 30);
				eggs.get(i).setColorFilter(getResources().getColor(R.color.white));
			}
			scatterBird(x, y-offsetY, i, eggs);
			i++;
		}
		if(CommonHelpers.setVisibilityAndGetAnimation(container, View.VISIBLE, R.id.radialGlow) == null) {
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setFillAfter(true);
			animationSet.addAnimation(alphaAnimation);

			RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);
			animationSet.addAnimation(rotateAnimation);
			container.findViewById(R.id.radialGlowContainer).startAnimation(animationSet);
			animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, 2);
			animationSet.addAnimation(scaleAnimation);
			container.findViewById(R.id.radialGlow).startAnimation(animationSet);
			animationSet.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					CommonHelpers.setLayoutVisibility(container, View.GONE)
							.post(new Runnable() {
								@Override
								public void run() {
									if(CAUtility.isActivityDestroyed(SpellingBirdActivity.this)) {
										return;
									}
									((ViewManager) container.getParent()).removeView(container);
								}
							});
				}
			});
		}
	}

	/**
	 * Each particle starts at a random fraction of its circle point, Math.random() times toX and
	 * toY, and ends at a point from the helper. A random start delay under 100 ms staggers the
	 * particles, and fillAfter holds the end position until the listener, given the list and
	 * index, runs.
	 */
	public final void scatterBird(float toX, float toY, int index, ArrayList eggs) {
		TranslateAnimation scatterAnim = new TranslateAnim((int)(Math.random() * toX), (int)CommonHelpers.randomScaledOffset(toX, toX, 2, toX, toX), (int)(Math.random() * toY), (int)CommonHelpers.randomScaledOffset(toY, toY, 2, toY, toY));
		scatterAnim.setDuration(500);
		scatterAnim.setStartOffset((int)(Math.random() * 100));
		scatterAnim.setFillAfter(true);
		scatterAnim.setAnimationListener(new ImageHideListener(this, eggs, index));
		((ImageView)eggs.get(index)).startAnimation(scatterAnim);
	}

	/**
	 * Moves one particle from its place out to (toX, toY); the helper sets the duration and
	 * returns the start delay from the index and diagonalOffset. When the move ends,
	 * FlyOutListener brings the particle back while fading it and then hides container. The
	 * letterIndex parameter here is a particle index and hides the field of the same name.
	 */
	public final void animateLetterDrop(float toX, float toY, int diagonalOffset, int letterIndex, ArrayList<ImageView> eggs, final RelativeLayout container) {
		TranslateAnim letterAnim = new TranslateAnim(0, toX, 0, toY);
		long delayFactor = CommonHelpers.setDurationAndComputeIndex(letterAnim, 250, letterIndex, 3, 5, diagonalOffset);
		letterAnim.setStartOffset(delayFactor);
		letterAnim.setFillAfter(true);
		letterAnim.setAnimationListener(new FlyOutListener(this, toX, toY, container, eggs, letterIndex));
		(eggs.get(letterIndex)).startAnimation(letterAnim);
	}

	/**
	 * Shows the round's picture large in the centre and plays a spoken prompt. After 3 s it
	 * shrinks and moves the picture to the bottom-right corner, where it becomes tappable, and
	 * points the tap hand at the bird with the first letter.
	 */
	public final void showWordImage() {
		RelativeLayout.LayoutParams objectImageLayoutParams = (RelativeLayout.LayoutParams) objectImageView.getLayoutParams();
		// A square of half the screen height with 20% padding on each side, e.g. 540 px with 108
		// px padding on a 1080 px tall screen; the rules undo the corner placement left by the
		// previous round.
		objectImageLayoutParams.height = (int) (screenHeightDp * density / 2);
		objectImageLayoutParams.width = objectImageLayoutParams.height;
		objectImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		objectImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		objectImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		objectImageView.setLayoutParams(objectImageLayoutParams);
		objectImageView.setPadding((int)(objectImageLayoutParams.height*0.2),(int)(objectImageLayoutParams.height*0.2),(int)(objectImageLayoutParams.height*0.2),(int)(objectImageLayoutParams.height*0.2));
		objectImageView.setVisibility(View.VISIBLE);
		imageContainer.setVisibility(View.VISIBLE);
		CAUtility.setDrawableResFile(currentWord.toLowerCase(), objectImageView);
		try {
			// First word asks "can you spell"; later words pick one of three prompts at random
			String[] promptNames = {"canyouspell", currentWord.toLowerCase()};
			if (wordIndex > 0) {
				// Math.random() * 3 stays below 3, so choice is 1, 2 or 3 with equal chance.
				int choice = (int) (Math.random() * 3) + 1;
				promptNames = choice == 1 ? new String[]{"spell", currentWord.toLowerCase()}
						: choice == 2 ? new String[]{"thenextwordis", currentWord.toLowerCase()}
						: new String[]{"canyouspell", currentWord.toLowerCase()};
			}
			NewMainActivity.startMediaPlayer2InLoopByName(promptNames, true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(500);
			objectImageView.startAnimation(alphaAnimation);
			wordTitleView.postDelayed(new Runnable() {
				@Override
				public void run() {
					imageContainer.setVisibility(View.GONE);
					// Horizontal distance from the picture's current left edge to where a picture
					// half the screen height wide would meet the right edge.
					float xDifference = screenWidthDp * density - screenHeightDp*density/2 - objectImageView.getX();
					float y = screenHeightDp * density;
					// Vertical shift that takes the picture's top from where it is now to 50 dp
					// below the screen's middle.
					float yDiffernece = y - y/2 - objectImageView.getY() + 100*density*0.5f;
					AnimationSet animationSet = new AnimationSet(false);
					// Shrinks the picture to 100 dp: a 360 dp screen height gives 100 / 180, about
					// 0.56, taking 540 px down to 300 px at density 3.
					float scaleFactor = 100f/(screenHeightDp*0.5f);
					System.out.println("devuser scaleF:"+scaleFactor);
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleFactor, 1.0f, scaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(600);
					animationSet.addAnimation(scaleAnimation);
					// The 50 dp and the half of 100 dp together add 100 dp to xDifference.
					TranslateAnimation translateAnimation = new TranslateAnim(0, density*50.0f + (density*100.0f*0.5f + xDifference), 0.0f, yDiffernece);
					translateAnimation.setDuration(600);
					translateAnimation.setFillAfter(true);
					translateAnimation.setAnimationListener(new CAAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							// The animation is cleared and the real layout becomes a 100 dp square
							// at the bottom right. The picture then stays in place without
							// fillAfter and taps land where it is shown; taps are enabled only
							// now.
							objectImageView.clearAnimation();
							objectImageView.setEnabled(true);
							RelativeLayout.LayoutParams objectImageLayoutParams = (RelativeLayout.LayoutParams) objectImageView.getLayoutParams();
							objectImageLayoutParams.height = (int) (100 * density);
							objectImageLayoutParams.width = objectImageLayoutParams.height;
							objectImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
							objectImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
							objectImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
							objectImageView.setLayoutParams(objectImageLayoutParams);
							objectImageView.setPadding((int)(objectImageLayoutParams.height*0.2),(int)(objectImageLayoutParams.height*0.2),(int)(objectImageLayoutParams.height*0.2),(int)(objectImageLayoutParams.height*0.2));
						}
					});
					animationSet.addAnimation(translateAnimation);
					objectImageView.startAnimation(animationSet);
					// Looks for the bird carrying the first letter, falling back to bird 0, to
					// place the tap hand, as onLetterTapped does for later letters.
					int letterIndex = 0;
					for(int i=0;i<shuffledLetterViews.size();i++) {
						if(String.valueOf(currentWord.charAt(0)).equalsIgnoreCase(((TextView)shuffledLetterViews.get(i).findViewById(R.id.letter)).getText().toString())) {
							letterIndex = i;
							break;
						}
					}
					CAUtility.showTapHand(SpellingBirdActivity.this, (int) (shuffledLetterViews.get(letterIndex).getTop() + 50 * density), (int) (shuffledLetterViews.get(letterIndex).getLeft() + 150 * density), findViewById(R.id.tapHandContainer),screenWidthDp,screenHeightDp,density,false);
				}
			},3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
