/*
 * Abstract lesson slide fragment where the learner types an answer into an edit box, optionally
 * with a prompt text and a listen button that plays a downloaded audio file or speaks text through
 * TTS. The host activity, reached as a CASlideMessageListener, is told after each edit, editor
 * action or visibility change whether to enable the check button, enable the continue button or
 * disable checking. The bundles it receives are built from typedText, correctOptions and tips.
 * When the host calls quizResultAvailable, the verdict is stored and the box is either swapped for
 * the answer view or struck through, and resultAvailable, result and typedText survive recreation
 * through the saved-instance bundle.
 */
package com.SyleNex.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.common.views.CAAutoResizeTextView;
import com.SyleNex.lessons.quiz.CAQuiz;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import unnamed.CommonHelpers;

/**
 * Subclasses must call setActualTranslation, setTips, setHasText, setHasAudio and the audio
 * setters before the slide is shown. enableCheckButton reads tips[0], and slideIsVisible
 * lowercases getHasText() and getHasAudio() without null checks.
 */
public abstract class CombinedTypingSlide extends CASlide { // this is type 17
	public CASlideMessageListener messageListener;
	public TextView heading, translationTextView;
	public EditText translationBox;
	public Timer audioTimer;
	public CAAutoResizeTextView translationBoxAnimate;
	public LinearLayout listenLayout, translationBoxParent;
	public String slideDataKey;
	/**
	 * The flag strings are compared case-insensitively with "yes". Any other value counts as no.
	 */
	public String hasAudio, hasText, audioFileName, ttsMessage, playWithTts;
	public ImageView listenIcon;
	public ViewPropertyAnimator translationBoxAnimator, parentAnimator;
	/**
	 * Trimmed copy of the last non-blank input, set by the text watcher and the editor action. It
	 * is the answer sent to the host in every bundle.
	 */
	public String typedText;
	public int mLessonNum;
	public String[] tips;
	/**
	 * Becomes true once the host has delivered a verdict through quizResultAvailable, and result
	 * then holds that verdict. Both decide which button the input handlers enable.
	 */
	public boolean resultAvailable;
	public String[] correctOptions;
	public String calledFromQuiz;

	/**
	 * Mirrors the last setVisibility argument. The text watcher ignores every change while it is
	 * false, so text set before the slide is shown changes no buttons.
	 */
	public boolean visible2 = false;
	public boolean result;
	/**
	 * Raised while this code clears the box itself. In that case the watcher's empty-input branch
	 * disables checking instead of offering continue.
	 */
	public boolean programmaticEdit;
	public String mslideId;
	public void onAnswerCorrect(String inputText) {}
	public void sendAnalyticsEvent() {}
	public void onWobbleAnimationEnd() {

	}

	public CombinedTypingSlide() {
		super();
	}

	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (getArguments() != null) {
			// Defaults to "false" when the key is absent. onCreateView later compares this value
			// with "true".
			calledFromQuiz = getArguments().getString("CalledFromQuiz","false");
		}

	}

	/**
	 * Builds the bundle the host grades: the typed answer, all accepted answers, the optional
	 * slide id and tips[0] as the correct-answer tip. tips must therefore hold at least one entry.
	 */
	public void enableCheckButton() {
		Bundle slideDataBundle = new Bundle();
		slideDataBundle.putString("selectedOption", typedText);
		slideDataBundle.putStringArray("correctOption", correctOptions);
		if (mslideId != null) {
			slideDataBundle.putString("slide_id", mslideId);
		}
		slideDataBundle.putString("tipCorrect", tips[0]);
		slideDataBundle.putBoolean("shouldGenerateTipIncorrect", true);
		enableCheckButton(slideDataBundle);
	}

	/**
	 * Unlike the check bundle, the continue data is nested under slideDataKey and carries the
	 * verdict as "cleared".
	 */
	public void enableContinueButton() {
		Bundle slideData = new Bundle();
		slideData.putString("selectedOption", typedText);
		slideData.putStringArray("correctOption", correctOptions);
		slideData.putBoolean("cleared", result);
		Bundle slideDataBundle = new Bundle();
		slideDataBundle.putBundle(slideDataKey, slideData);
		enableContinueButton(slideDataBundle);
	}

	public void enableContinueButtonWithoutAnimation() {
		Bundle slideData = new Bundle();
		slideData.putString("selectedOption", typedText);
		slideData.putStringArray("correctOption", correctOptions);
		slideData.putBoolean("cleared", result);
		Bundle slideDataBundle = new Bundle();
		slideDataBundle.putBundle(slideDataKey, slideData);
		enableContinueButtonWithoutAnimation(slideDataBundle);
	}

	/**
	 * After the result banner hides, a wrong answer is reset: strike-through removed, box emptied
	 * and re-enabled. Two seconds later, if the slide is still visible and the box is still empty,
	 * continue is offered without animation. Both branches let the host continue.
	 */
	@Override
	public void onBannerHideAnimationEnded() {
		super.onBannerHideAnimationEnded();
		if (!result) {
			translationBox.setPaintFlags(translationBox.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));
			// The clear below fires the text watcher synchronously, so the flag must be up first.
			// The delayed runnable runs after it is lowered again.
			programmaticEdit = true;
			translationBox.setText("");
			translationBox.setEnabled(true);
			translationBox.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getVisiblity()
							&& translationBox.getText().toString().length() == 0) {
						enableContinueButtonWithoutAnimation();
					}
				}
			}, 2000);
			programmaticEdit = false;
			messageListener.allowContinue();
		} else {
			messageListener.allowContinue();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup ourView = (ViewGroup) inflater.inflate(R.layout.slide_type_17, container, false);
		try {
			// The host activity must implement CASlideMessageListener. Otherwise the cast fails
			// and is rethrown with the activity's name in the message.
			messageListener = (CASlideMessageListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement CASlideMessageListener.");
		}


		heading = (TextView) ourView.findViewById(R.id.heading);
		Typeface tf = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		heading.setTypeface(tf);

		translationBox = (EditText) ourView.findViewById(R.id.translation_box);
		translationBoxAnimate = (CAAutoResizeTextView) ourView.findViewById(R.id.translation_box_animate);
		listenLayout = (LinearLayout) ourView.findViewById(R.id.listenLayout);
		translationTextView = (TextView) ourView.findViewById(R.id.translationTextView);
		ImageView arrowImage = (ImageView) ourView.findViewById(R.id.arrowImage);
		listenIcon = (ImageView) ourView.findViewById(R.id.listen_icon);

		// The parent of the animated answer view also holds the rightImage tick shown for correct
		// answers.
		translationBoxParent = (LinearLayout) translationBoxAnimate.getParent();

		// Restoring happens before the listeners are attached, so the restored typedText and
		// verdict trigger no button updates here.
		if (savedInstanceState != null) {
			onRestoreSavedInstanceState(savedInstanceState);
		}
		if(CAUtility.getTheme() == 1){
			translationTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_alpha_87));
		}

		listenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("ListenableTyping" ,"listen icon is clicked");
				onListenButtonClicked();
			}
		});

		// Done or an Enter key-down runs the same three-way decision as the text watcher.
		// Returning false leaves the framework's default handling of the action in place.
		translationBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					CharSequence typedValue = translationBox.getText();

					if (typedValue.toString().trim().length() > 0) {
						typedText = typedValue.toString().trim();
						// A correct verdict is already known: the edit box is hidden and the
						// parent with its tick is shown in its place.
						if (resultAvailable && result) {
							Log.d("QWERT123", "1");
							// enable continue button
							translationBox.setVisibility(View.GONE);
							translationBoxAnimate.setEnabled(false);
							translationBoxParent.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
							translationBoxParent.setVisibility(View.VISIBLE);


							enableContinueButton();
						} else {
							// enable check button
							enableCheckButton();
						}
					} else {
						// With blank input, a known verdict still allows continue. Otherwise
						// checking is disabled.
						if (resultAvailable) {
							enableContinueButtonWithoutAnimation();
						} else {
							// disable check button
							messageListener.disableCheckButton();
						}

					}

				}
				return false;
			}
		});

		// Runs the button decision on every change, but only while visible2 is true.
		translationBox.addTextChangedListener(new CATextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(!visible2){
					return;
				}
				if (s.toString().trim().length() > 0) {
					//answer available
					typedText = s.toString().trim();
					if (resultAvailable && result) {
						Log.d("QWERT123", "2");
						translationBoxParent.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
						// enable continue button
						translationBox.setVisibility(View.GONE);
						translationBoxAnimate.setEnabled(false);
						translationBoxParent.setVisibility(View.VISIBLE);
						enableContinueButton();
					} else {
						// enable checkButton
						enableCheckButton();
					}

				} else {
					// Empty input after a verdict offers continue, unless the emptying came from
					// this code's own setText("").
					if (resultAvailable && !programmaticEdit) {
						enableContinueButtonWithoutAnimation();
					} else {
						// disable check button
						messageListener.disableCheckButton();
					}
				}

			}
		});

		translationBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// A language-specific typeface is applied to every TextView in the layout when Defaults
		// supplies one. Tablets get the shared size adjustment.
		Typeface specialTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
		if(specialTypeface != null){
			CAUtility.setFontToAllTextView(getActivity(), ourView, specialTypeface);
		}
		if(CAUtility.isTablet(getActivity())){
			CAUtility.setFontSizeToAllTextView(getActivity(), ourView);
		}

		Log.d("ViewPagerToFrag", "Combined CalledFromQuiz is " + calledFromQuiz);
		// Slides hosted with CalledFromQuiz "true" are made visible at once, here in view
		// creation.
		if(calledFromQuiz.equals("true")){
			Log.d("ViewPagerToFrag", "Combined if");
			setVisibility(true);
		}

		// Any exception from the lesson font-size increase is swallowed so view creation still
		// returns the layout.
		try{
			CAUtility.increaseFontsizeOfLesson(getActivity(), ourView);
		}catch (Exception e){ }



		return ourView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Speech and the autoplay timer are stopped so neither fires after the fragment is gone.
		CATTSUtility.stopSpeakingLearningLanguageWords();
		cancelAudioTimer();

		if (audioTimer != null) {
			audioTimer.cancel();
			audioTimer = null;
		}
	}

	/**
	 * Chooses the audio source: TTS when the play-with-TTS flag is "yes", otherwise the downloaded
	 * file if it exists, otherwise TTS as a fallback. The listen icon pulses for 600 ms meanwhile.
	 * getIsTTSPlay() must be non-null for the lowercase call.
	 */
	public final void onListenButtonClicked() {
		Log.d("ListenableTyping", "Inside onListenClciked");

		String audiofileName = getAudioFileName();
		String tts = getTTSMessage();
		String ttsPlay = getIsTTSPlay();

		Log.d("ListenableTyping", "Inside onListenClciked: values : " + audiofileName + " ; " + tts + " ; "  + ttsPlay);

		// For example, an audio name of "a.mp3" gives <filesDir>/Downloadable Lessons/a.mp3.
		String filePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + audiofileName;
		Log.d("ListenableTyping", "filePath i s " + filePath);

		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
		anim.setDuration(600);
		anim.setAnimationListener(new CAAnimationListener() {
			public void onAnimationStart(Animation animation) {
				// Animation callbacks can arrive after the fragment is detached. They then touch
				// no views.
				if(!isAdded()){
					return;
				}

				Log.d("CombinedTypingAnimation", "1");
				listenIcon.setVisibility(View.VISIBLE);

			}

			public void onAnimationEnd(Animation animation) {
				if(!isAdded()){
					return;
				}
				Log.d("CombinedTypingAnimation", "2");
				listenIcon.clearAnimation();
			}
		});

		listenIcon.startAnimation(anim);



		if(ttsPlay.toLowerCase().equals("yes")) {
			Log.d("ListenableTyping", "1001");
			speakWithPauses(tts);
		} else if(CommonHelpers.fileExists(filePath )){
			Log.d("ListenableTyping", "1003");
			playQuestionSound(filePath);
		}else {
			Log.d("ListenableTyping", "1004");
			speakWithPauses(tts);
		}


	}


	@Override
	public void onPause() {
		Log.d("IROK", " 6");
		super.onPause();
		CATTSUtility.stopSpeakingLearningLanguageWords();
		cancelAudioTimer();
		listenIcon.clearAnimation();
		if(mediaPlayer != null) {
			Log.d("IROK", " 7");
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	public MediaPlayer mediaPlayer;
	/**
	 * Stopping and resetting on completion returns the player to its idle state and clears the
	 * pulse. Release is left to onPause, setVisibility(false) or the next playQuestionSound.
	 */
	public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override

		public void onCompletion(MediaPlayer mp) {

			mp.stop();

			mp.reset();

			listenIcon.clearAnimation();

		}

	};


	/**
	 * The keys must match those written in onSaveInstanceState. Missing keys give null and false.
	 */
	public void onRestoreSavedInstanceState(Bundle state) {
		typedText = state.getString("typedText");
		resultAvailable = state.getBoolean("resultAvailable");
		result = state.getBoolean("result");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

			outState.putBoolean("result", result);
			outState.putBoolean("resultAvailable", resultAvailable);
			outState.putString("typedText", typedText);
	}

	/**
	 * Any previous player is released before a new one is created. prepare() is synchronous, so
	 * the file is loaded on the calling thread before start. On IOException the trace is printed
	 * and the new, unstarted player stays in mediaPlayer.
	 */
	public void playQuestionSound(String fileName){
		Log.d("IROK", " 2");
		try{
			if(mediaPlayer != null) {
				Log.d("IROK", " 3");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			if(CAUtility.isDebugModeOn)
				CAUtility.printStackTrace(e);
		}

		Log.d("IROK", " 4");
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(fileName);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(completionListener);

		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("IROK", " 5");
	}

	/**
	 * The box is frozen and the tip button disabled for both verdicts. A correct answer puts the
	 * typed text, not the stored option, into the answer view and offers continue. A wrong one
	 * reports analytics and strikes the text through.
	 */
	@Override
	public void quizResultAvailable(boolean result) {
		messageListener.disableTipButton();
		resultAvailable = true;
		this.result = result;
		translationBox.setEnabled(false);
		if (this.result) {
			onAnswerCorrect(typedText);

			Log.d("QWERT123", "5");
			translationBox.setVisibility(View.GONE);
			translationBoxAnimate.setText(typedText);
			translationBoxAnimate.setEnabled(false);
			translationBoxParent.setVisibility(View.VISIBLE);

			enableContinueButton();
		} else {

			sendAnalyticsEvent();

			// The wobble animation is loaded with its listener but not started
			Animation wobbleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
			wobbleAnimation.setAnimationListener(new WobbleAnimationListener());

			translationBox.setPaintFlags(translationBox.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	/**
	 * On start, the text turns red and struck through. On end, the answer parent fades in over 1 s
	 * while the box fades out. The box is then cleared, recoloured blue and unstruck, and fades
	 * back in over 1 s while the parent fades out over 2 s, after which alphas are reset and the
	 * parent is hidden.
	 */
	public class WobbleAnimationListener extends CAAnimationListener {

		public WobbleAnimationListener() {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			if(!isAdded()){
				return;
			}
			translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
			// Theme 1 replaces the plain red with its alpha variant.
			if(CAUtility.getTheme() == 1){
				translationBox.setTextColor(ContextCompat.getColor(getActivity(),R.color.ca_red_87_alpha));
			}

			translationBox.setPaintFlags(translationBox.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			translationBoxParent.setAlpha(0.0f);
			Log.d("QWERT123", "6");
			translationBoxParent.setVisibility(View.VISIBLE);
			onWobbleAnimationEnd();

			parentAnimator = translationBoxParent.animate().alpha(1f).setDuration(1000);
			translationBoxAnimator = translationBox.animate().alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// If the slide was hidden before the fade ended, the box keeps its wrong
					// answer and the second phase is skipped.
					if(!getVisiblity()){
						return;
					}
					try {
						// The flag keeps the clear from offering continue via the text watcher.
						// The setText runs before the isAdded check below.
						programmaticEdit = true;
						translationBox.setText("");
						translationBox.setEnabled(true);
						if(!isAdded()){
							return;
						}
						translationBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
						translationBox.setPaintFlags(translationBox.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
						translationBoxAnimator = translationBox.animate().alpha(1.0f).setDuration(1000);
						parentAnimator = translationBoxParent.animate().alpha(0.0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								try {
									// Both animators are cancelled and alphas restored to 1, so
									// the next time the parent or box is shown it starts fully
									// opaque.
									translationBoxAnimator.cancel();
									parentAnimator.cancel();
									translationBox.clearAnimation();
									translationBoxParent.clearAnimation();
									Log.d("QWERT123", "7");
									translationBox.setAlpha(1.0f);
									translationBoxParent.setVisibility(View.GONE);
									translationBoxParent.setAlpha(1.0f);
								} catch(IllegalStateException e){
									if(CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
								}
							}
						});

						programmaticEdit = false;

					} catch (IllegalStateException e){
						if(CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
					}
				}
			});

		}

	}

	public final void enableCheckButton(Bundle slideDataBundle) {

		// Enabling check also disables the tip button while an answer waits to be graded.
		messageListener.enableCheckButton(slideDataBundle, false,false);
		messageListener.disableTipButton();
	}

	public final void enableContinueButton(Bundle slideDataBundle) {
		messageListener.enableContinueButton(slideDataBundle);
	}

	public final void enableContinueButtonWithoutAnimation(Bundle slideDataBundle) {
		messageListener.enableContinueButtonWithoutAnimation(slideDataBundle);
	}

	/**
	 * When shown, the box is enabled and slideIsVisible refreshes content and buttons. For
	 * non-CAQuiz hosts, continue without animation is requested afterwards as the last button
	 * call. When hidden, speech, the timer and the player are stopped and the box is disabled.
	 */
	@Override
	public void setVisibility(boolean isVisibleParam) {
		super.setVisibility(isVisibleParam);
		visible2 = isVisibleParam;
		if (isVisibleParam) {
			translationBox.setEnabled(true);
			slideIsVisible();
			if (messageListener instanceof CAQuiz) {
				//setVisibility is called from CAQuiz. Nothing to do.
			} else {
				enableContinueButtonWithoutAnimation();
			}

		} else {
			CATTSUtility.stopSpeakingLearningLanguageWords();
			cancelAudioTimer();
			translationBox.clearFocus();
			translationBox.setEnabled(false);

			if(mediaPlayer != null) {
				Log.d("IROK", " 1");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

		}
		// For remembering visited slides in revision mode
		if (messageListener.isCurrentSlideVisited()) {
			translationBox.clearFocus();
			translationBox.setEnabled(false);
			translationBox.setAlpha(0.5f);
			translationBoxAnimate.setAlpha(0.5f);
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String selectedAnswer = typedText;
					String[] correctAnswer = correctOptions;
					String tip = tips[0];
					if (selectedAnswer != null) {
						messageListener.showTipFeedback(selectedAnswer, correctAnswer, tip, null);
					}

				}
			};
			Log.d("QWERT123", "3");
		}

	}

	/**
	 * Shows or hides the prompt text and listen row from their flags and schedules autoplay 1000
	 * ms later when the listen row is visible. It then runs the same button decision as the text
	 * watcher, using the possibly restored typedText and verdict.
	 */
	public void slideIsVisible() {
		String hasAudio = getHasAudio();

		if (getHasText().toLowerCase().equals("yes")) {
			translationTextView.setVisibility(View.VISIBLE);
		} else {
			translationTextView.setVisibility(View.GONE);
		}

		if (hasAudio.toLowerCase().equals("yes")) {
			listenLayout.setVisibility(View.VISIBLE);
		} else {
			listenLayout.setVisibility(View.GONE);
		}

		if(listenLayout.getVisibility() == View.VISIBLE){
			initiateAudioTimer(1000);
		}
		if (typedText != null && typedText.length() > 0) {
			Log.d("LMC", "1");
			if (resultAvailable && result) {
				Log.d("LMC", "2");
				Log.d("QWERT123", "4");
				translationBoxParent.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
				// enable continue button
				translationBox.setVisibility(View.GONE);
				translationBoxAnimate.setEnabled(false);
				translationBoxParent.setVisibility(View.VISIBLE);
				enableContinueButton();
			} else {
				Log.d("LMC", "3");
				// enable checkButton
				enableCheckButton();
			}

		} else {
			if (resultAvailable) {
				Log.d("LMC", "4");
				enableContinueButtonWithoutAnimation();
			} else {
				Log.d("LMC", "5");
				// disable check button
				messageListener.disableCheckButton();
			}
		}
	}

	/**
	 * Finds the first accepted answer equal to the typed text once both are trimmed, lowercased
	 * with Locale.US and stripped of every character in the class below. For example, "Hello,
	 * world!" and "hello world" both become "helloworld". typedText must be non-null.
	 */
	public final void speakCorrectAnswer(){
		int speakIndex = -1;
		for(int i=0; i < correctOptions.length; i++){
			String expectedAnswer = correctOptions[i];
			String youTypedAnswer = typedText;
			if ( youTypedAnswer.trim().toLowerCase(Locale.US).replaceAll("[‘’“”''\"\"’'「 　」,;\\.\\?¿!¡‒–—―\u2010-。、ー！？]","").equals(expectedAnswer.trim().toLowerCase(Locale.US).replaceAll("[‘’“”''\"\"’'「 　」,;\\.\\?¿!¡‒–—―\u2010-。、ー！？]",""))) {
				speakIndex = i;
				break;
			}
		}
		// Nothing is spoken when the typed text matches no correct option
		if (speakIndex == -1) {
			return;
		}
		messageListener.speakLearningLanguageWord(correctOptions[speakIndex]);
	}

	/**
	 * The prompt text is trimmed before display.
	 */
	public final void setToBeDisplayedText(CharSequence toShow){
		translationTextView.setText(toShow.toString().trim());
	}
	public final void setTypingHint(CharSequence hint){
		translationBox.setHint(hint);
	}
	public final void setAudioFileName(String audioName){
		audioFileName = audioName;
	}
	public final void setPlayWithTTS(String yesOrNo){
		playWithTts = yesOrNo;
	}
	public final void setTTSMessage(String message){
		ttsMessage = message;
	}
	public final void setHasText(String yesOrNo){
		hasText = yesOrNo;
	}
	public final void setHasAudio(String yesOrNo){
		hasAudio = yesOrNo;
	}

	/**
	 * The first accepted answer, trimmed, is shown in the answer view. The array must be non-empty
	 * and the view already created.
	 */
	public final void setActualTranslation(String[] expectedText){
		correctOptions = expectedText;
		translationBoxAnimate.setText(correctOptions[0].trim());
	}

	public final void setLessonNumber(int lessonNumber) {
		mLessonNum = lessonNumber;
	}


	public final CharSequence getToBeDisplayedText(){
		return translationTextView.getText();
	}
	public final CharSequence getTypingHint(){
		return translationBox.getHint();
	}
	public final String getAudioFileName(){
		return audioFileName;
	}

	public final String getIsTTSPlay(){
		return playWithTts;
	}

	public final String getTTSMessage(){
		return ttsMessage;
	}
	public final String getHasText(){
		return hasText;
	}

	public final String getHasAudio(){
		return hasAudio;
	}

	/**
	 * Sets the key under which this slide's data bundle is passed on
	 * @param slideDataKey
	 */
	public final void setSlideDataKey(String slideDataKey) {
		this.slideDataKey = slideDataKey;
	}

	public final void setTips(String[] allTips) {
		this.tips = allTips;
	}

	/**
	 * Parses an optional <left>…</left> span and a following <right>…</right> span and colours
	 * both red. The text between them is trimmed, quoted and space-padded when other parts are
	 * non-blank. Example: "Type <left>cat</left> means <right>gato</right>" becomes Type cat
	 * "means" gato. With a left pair but no right pair, the heading is set unchanged, tags
	 * included.
	 */
	public final void setHeading(CharSequence newHeading) {
		try {
			String headingText = newHeading.toString();

			if(!isAdded()){
				return;
			}
			ForegroundColorSpan redForeground = new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.ca_red_87_alpha));
			if(CAUtility.getTheme() == 1){
				redForeground = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
			}
			String leftTag = "<left>";
			String leftTagEnd = "</left>";
			String rightTag = "<right>";
			String rightTagEnd = "</right>";

			String first = "", middle = "", second = "", third = "";
			int leftStartTagIndex = headingText.indexOf(leftTag);
			// When <left> is absent, the search starts at index 5, but the branch still requires
			// both indexes to be found.
			int leftEndTagIndex = headingText.indexOf(leftTagEnd, leftStartTagIndex + leftTag.length());
			if (leftStartTagIndex > -1 && leftEndTagIndex > -1) {
				first = headingText.substring(0, leftStartTagIndex);
				second = headingText.substring(leftStartTagIndex + leftTag.length(), leftEndTagIndex);

				SpannableString spannableString = new SpannableString(second);
				spannableString.setSpan(redForeground, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int rightStartTagIndex = headingText.indexOf(rightTag, leftEndTagIndex + leftTagEnd.length());
				int rightEndTagIndex = headingText.indexOf(rightTagEnd, rightStartTagIndex + rightTag.length());
				if (rightStartTagIndex > -1 && rightEndTagIndex > -1) {
					middle = headingText.substring(leftEndTagIndex + leftTagEnd.length(), rightStartTagIndex).trim();
					third = headingText.substring(rightStartTagIndex + rightTag.length(), rightEndTagIndex);
					Log.d("ColorLitenable", "left: " + second + " middle: " + middle + " right: " + third);
					SpannableString spannableString2 = new SpannableString(third);
					if(!isAdded()){
						return;
					}
					ForegroundColorSpan redForeground2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(),R.color.ca_red_87_alpha));
					if(CAUtility.getTheme() == 1){
						redForeground2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
					}
					spannableString2.setSpan(redForeground2, 0, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String fourth = headingText.substring(rightEndTagIndex + rightTagEnd.length(), headingText.length());
					Defaults defaults = Defaults.getInstance(getActivity().getApplicationContext());
					// Decided on the trimmed, unquoted middle. When true, a right-to-left mark
					// starts the whole heading.
					boolean arabicMiddle = (defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44)
							&& Pattern.matches("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]+", middle);
					if (middle.length() > 0) {
						if (first.trim().length() > 0 || second.trim().length() > 0 || third.trim().length() > 0 || fourth.trim().length() > 0) {
							// Holds when middle is all Arabic-script characters, and only for
							// course ids 29, 38 and 44.
							if ((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44)
									&& Pattern.matches("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]+", middle)) {
								// Left-to-right marks around each quote keep the quotes beside the
								// Arabic-script word in the displayed order.
								middle = "\u200e\"\u200e" + middle + "\u200e\"\u200e";
							} else {
								middle = "\"" + middle + "\"";
							}
						}
						if (first.trim().length() > 0 || second.trim().length() > 0) {
							middle = " " + middle;
						}
						if (third.trim().length() > 0 || fourth.trim().length() > 0) {
							middle = middle + " ";
						}
					}
					if (arabicMiddle) {
						newHeading = TextUtils.concat("\u200F" ,first, spannableString, middle, spannableString2, fourth);
					} else {
						newHeading = TextUtils.concat(first, spannableString, middle, spannableString2, fourth);
					}
				}
			}

		} catch (Throwable t) {
			if(CAUtility.isDebugModeOn) CAUtility.printStackTrace(t);
		}

		heading.setText(newHeading);
		if(CAUtility.getTheme() == 1){
			CommonHelpers.setTextColorFromResource(R.color.white_alpha_87,heading);
		}else{
			CommonHelpers.setTextColorFromResource(R.color.ca_blue,heading);
		}

		// Text size depends on screen density and heading length, scaled by the lesson factor. For
		// example, density 1.5 and length 160 first set 18, then 15 because 160 > 150.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float screenDensity = displayMetrics.density;

		// small screen
		if (screenDensity < 2) {
			heading.setTextSize(18*Defaults.lessonFontSizeScaleFactor);
			if (newHeading.length() > 175) {
				heading.setTextSize(14*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 150) {
				heading.setTextSize(15*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 125) {
				heading.setTextSize(16*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 100) {
				heading.setTextSize(17*Defaults.lessonFontSizeScaleFactor);
			}
		} else {
			// large screen
			if (newHeading.length() > 300) {
				heading.setTextSize(14*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 250) {
				heading.setTextSize(15*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 225) {
				heading.setTextSize(16*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 200) {
				heading.setTextSize(17*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 175) {
				heading.setTextSize(18*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 150) {
				heading.setTextSize(19*Defaults.lessonFontSizeScaleFactor);
			} else if (newHeading.length() > 125) {
				heading.setTextSize(20*Defaults.lessonFontSizeScaleFactor);
			}else if (newHeading.length() > 100) {
				heading.setTextSize(21*Defaults.lessonFontSizeScaleFactor);
			}

		}
	}

	public final CharSequence getHeading() {
		return heading.getText();
	}

	/**
	 * Splits the message on runs of '/' and queues each piece with a 750 ms pause, so
	 * "one//two/three" speaks three parts. The progress listener is reset on each pass, leaving
	 * the last one registered.
	 */
	public final void speakWithPauses(String message) {
		String[] toSpeak = String.valueOf(message).split("[/]+");
		for(int i = 0 ; i < toSpeak.length ; i++){
			final String word = toSpeak[i];
			Log.d("TTSPAuse", "word is " + word);
			CATTSUtility.speakLearningLanguageWordWithPause(word,750);
			CATTSUtility.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					Log.d("AKKNS", "10");
					// TTS progress callbacks do not arrive on the UI thread, so the pulse
					// animation is posted to it.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d("AKKNS", "14");
							Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
							anim.setDuration(600);
							listenIcon.startAnimation(anim);
						}
					});

				}

				@Override
				public void onDone(String utteranceId) {
					Log.d("AKKNS", "11");
					listenIcon.post(new Runnable() {
						@Override
						public void run() {
							listenIcon.clearAnimation();
						}
					});
				}

				@Override
				public void onError(String utteranceId) {
					Log.d("AKKNS", "12");
				}
			});

		}

	}

	public final void speakLearningLanguageText(String overrideLearningMessage) {
		messageListener.speakLearningLanguageWord(overrideLearningMessage);
	}

	/**
	 * Cancels the autoplay audio timer if running
	 */
	public final void cancelAudioTimer() {
		if (audioTimer != null) {
			audioTimer.cancel();
			audioTimer = null;
		}
	}

	/**
	 * Does nothing while the slide is hidden. Otherwise it replaces any running timer with one
	 * that plays the audio once after timerDelay ms.
	 */
	public void initiateAudioTimer(long timerDelay) {

		if (!getVisiblity()) {
			return;
		}

		cancelAudioTimer();
		// The Handler binds to the calling thread's looper, so the Timer thread's post lands back
		// there. That is the UI thread when called from slideIsVisible.
		final Handler handler = new Handler();
		cancelAudioTimer();
		audioTimer = new Timer();
		audioTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Visibility is checked again because the slide may have been hidden
						// during the delay.
						if (!getVisiblity()) {
							cancelAudioTimer();
							return;
						}

							onListenButtonClicked();

					}
				});
			}
		}, timerDelay);
	}


	/**
	 * Static entry points that forward to the instance methods on the given slide, which must be
	 * non-null.
	 */
	public static void invokeListenButtonClicked(CombinedTypingSlide obj) {
		obj.onListenButtonClicked();
	}

	public static void invokeCancelAudioTimer(CombinedTypingSlide obj) {
		obj.cancelAudioTimer();
	}




}
