/*
 * Abstract lesson slide fragment that shows two audio cards, plays each card's pronunciation file
 * and lets the learner pick one, reporting the choice to the host activity through
 * CASlideMessageListener. updateOptions trims the options to two, records the correct file name,
 * shuffles them and builds the cards, then after a second plays card 1 and chains to card 2 via
 * AudioCompletionListener. Card numbers are 1-based in selectedCard and the click paths, while
 * each options row holds the audio file name at index 0 and a tip at index 1. A selection enables
 * the check button; quizResultAvailable then colours the card, and a wrong answer wobbles, is
 * cleared and restarts the idle tada timer. Visibility changes rebuild or tear down cards, audio
 * and timers.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import unnamed.PronunciationCardBounceInTask;
import unnamed.CommonHelpers;

public abstract class PronunciationSlide extends CASlide
{
	/**
	 * Column indexes into each options row: 0 is the audio file name and 1 the tip text;
	 * TIP_OPTION_INDEX's value 1 is also passed as a card number by initiateAudioTimer.
	 */
	public static final int AUDIO_INDEX = 0;
	public static final int TIP_OPTION_INDEX = 1;
	/**
	 * Sentinel held in selectedCard while nothing is chosen; otherwise selectedCard holds a
	 * 1-based card number.
	 */
	public static final int NO_CARD_SELECTED = -987654;
	public CASlideMessageListener messageListener;
	/**
	 * Only one player is kept; each play or teardown path stops and releases it and sets it back
	 * to null.
	 */
	public MediaPlayer mediaPlayer;
	public ViewGroup slideView;
	/**
	 * Two card layouts filled in onCreateView; options rows map to them by position.
	 */
	public RelativeLayout[] cardLayouts;
	public TextView heading;
	/**
	 * Screen density, set in onCreateView and used to scale image paddings and the speaker icon
	 * size.
	 */
	public float density = 0;
	public int selectedCard = NO_CARD_SELECTED;
	/**
	 * resultAvailable marks that a check has been answered and result holds whether it was
	 * correct; both are saved and restored across state loss.
	 */
	public boolean resultAvailable;
	public boolean result;
	public String correctOption;
	/**
	 * Starts empty so the length checks in setVisibility, updateOptions and the card loops work
	 * before options arrive.
	 */
	public String [][] options = new String[0][];
	/**
	 * audioTimer runs the delayed opening audio and cardTimer the repeating idle animation; both
	 * run their tasks on Timer background threads.
	 */
	public Timer audioTimer, checkTimer, cardTimer;
	public String slideDataKey, calledFromQuiz, mslideId;

	/**
	 * Hook run at the end of setVisibility(true), after cards and button state have been restored.
	 */
	public abstract void slideIsVisible();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Without arguments calledFromQuiz stays null, which onCreateView treats the same as
		// "false".
		if (getArguments() != null) {
			calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		slideView = (ViewGroup) inflater.inflate(R.layout.slide_type_14, container, false);

		// Verify that the host activity implements the callback interface
		try
		{
			// Keep the host activity as the listener for slide events
			messageListener = (CASlideMessageListener) getActivity();
		} catch (ClassCastException e)
		{
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
		}

		heading = (TextView)slideView.findViewById(R.id.heading);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = getResources().getDisplayMetrics().density;

		Log.d("FIPR", "Indide onCfreateView of PronunciationSlide");
		cardLayouts = new RelativeLayout[2];
		cardLayouts[0] = (RelativeLayout) slideView.findViewById(R.id.image_card_1);
		cardLayouts[1] = (RelativeLayout) slideView.findViewById(R.id.image_card_2);
		// The theme-1 card background is used only on a first visit; revisited slides get the
		// default background.
		if (CAUtility.getTheme() == 1 && !messageListener.isCurrentSlideVisited()) {
			cardLayouts[0].setBackgroundResource(R.drawable.text_card_theme1);
			cardLayouts[1].setBackgroundResource(R.drawable.text_card_theme1);
		} else {
			cardLayouts[0].setBackgroundResource(R.drawable.text_card);
			cardLayouts[1].setBackgroundResource(R.drawable.text_card);
		}

		// Tablets get 10 dp vertical padding, and the same padding is reapplied after each later
		// background change in this class.
		if(CAUtility.isTablet(getActivity())){
			cardLayouts[0].setPadding(0,(int)CommonHelpers.dpToPixels(10), 0,(int)CommonHelpers.dpToPixels(10));
			cardLayouts[1].setPadding(0,(int)CommonHelpers.dpToPixels(10) , 0,(int)CommonHelpers.dpToPixels(10));
		}
		// Restoring here, before setVisibility(true) below, lets a quiz-launched slide rebuild its
		// cards from the saved options and selection.
		if (savedInstanceState != null) {
			onRestoreSavedState(savedInstanceState);
		}
		Typeface appTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
		if(appTypeface != null) {
			CAUtility.setFontToAllTextView(getActivity(), slideView, appTypeface);
		}
		if(CAUtility.isTablet(getActivity())){
			CAUtility.setFontSizeToAllTextView(getActivity(), slideView);
		}

		CommonHelpers.logBuilderWithString(CommonHelpers.newStringBuilder("Pronun CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
		// Slides opened from a quiz are made visible immediately, which builds the cards if
		// options were restored.
		if("true".equals(calledFromQuiz)){
			Log.d("ViewPagerToFrag", "Pronun if");
			setVisibility(true);
		}

		// A failure while enlarging fonts is ignored so the view is still returned.
		try{
			CAUtility.increaseFontsizeOfLesson(getActivity(),slideView);
		}catch (Exception e){}

		return slideView;
	}


	public void onRestoreSavedState(Bundle savedInstanceState)
	{
		// Nothing is restored unless the options were saved as a String[][]; then every field
		// written by onSaveInstanceState is read back under the same keys.
		if(savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof String[][]) {
			options = (String[][]) savedInstanceState.getSerializable("mOptions");
			correctOption = savedInstanceState.getString("mAnswer");
			Log.d("FIPR3", CommonHelpers.newStringBuilder("restoreInstanceState: ").append(correctOption).toString());
			result = savedInstanceState.getBoolean("mResult");
			resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
			selectedCard = savedInstanceState.getInt("mSelectedCard");
			mslideId = savedInstanceState.getString("slideId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read in onRestoreSavedState; options are stored as a
		// Serializable two-dimensional array.
		outState.putSerializable("mOptions", options);
		outState.putString("mAnswer", correctOption);
		CommonHelpers.logBuilderWithString(new StringBuilder().append("savedInstanceState: "), correctOption, "FIPR3");
		outState.putBoolean("mResultAvailable", resultAvailable);
		outState.putBoolean("mResult", result);
		outState.putInt("mSelectedCard", selectedCard);
		outState.putString("slideId", mslideId);
	}

	/**
	 * Handles a tap on a 1-based card: cancels any pending opening audio so it cannot override the
	 * tap, marks and highlights the card, plays only that card's sound, then sets the check or
	 * continue button from the result state.
	 */
	public void onCardClicked(int card)
	{
		Log.d("RCONDition", "2");
		cancelAudioTimer();
		Log.d("FIPR", "In onCardClickec: "+card);
		setSelectedCard(card);
		unselectAllCards();
		Log.d("FIPR", "selcteCard called from onCardClicked: "+getSelectedCard()+" ; "+isResultAvailable());
		selectCard(getSelectedCard(), isResultAvailable());
		Log.d("FIBR", "playQuestionSound callled 12");
		// Passing false stops the chain, so only the tapped card is heard.
		playQuestionSound(card, false);

		Log.d("DKADFIPR", "100: "+isResultAvailable());
		// If this is not results page then enable the check button.
		if(! isResultAvailable())
		{
			Log.d("DKADFIPR", "101");
			enableCheckButton();
		}
		else
		{
			// If result is true enable the continue button
			if(getResult())
			{
				Log.d("DKADFIPR", "102");
				enableContinueButton();
			}
			else
			{
				Log.d("DKADFIPR", "103");
				// If result is false, then user has to select a different answer
				disableCheckButton();
			}
		}
		if(CAUtility.isTablet(getActivity())) {
			cardLayouts[0].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
			cardLayouts[1].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
		}
	}

	/**
	 * Takes a 1-based card, checks its radio button and sets the selected background. With
	 * isResultDependent, result picks the green or the red drawables for both background and
	 * radio. Example: card 2 with result false updates cardLayouts[1] with the incorrect
	 * background and the red radio.
	 */
	public final void selectCard(int card, boolean isResultDependent)
	{
		Log.d("FIPR", "Inside selectCard : "+card +" isREsultDep: "+isResultDependent);
		card = card - 1;
		int selectedResId = CAUtility.getTheme() == 1 ? R.drawable.text_card_selected_theme1:R.drawable.text_card_selected;
		RadioButton rb = (RadioButton) cardLayouts[card].findViewById(R.id.image_card_radio_button);
		if(isResultDependent)
		{
			int radioResId = 0;
			if(result)
			{
				selectedResId = R.drawable.text_card_selected_correct;
				radioResId = R.drawable.text_card_radio_button_ca_green;
			}
			else
			{
				selectedResId = R.drawable.text_card_selected_incorrect;
				radioResId = R.drawable.text_card_radio_button_ca_red;
			}

			rb.setButtonDrawable(radioResId);
		}

		rb.setChecked(true);
		cardLayouts[card].setBackgroundResource(selectedResId);

		if(CAUtility.isTablet(getActivity())) {
			cardLayouts[0].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
			cardLayouts[1].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
		}
	}

	/**
	 * Resets each card that has an option to an unchecked radio with the theme's plain background
	 * and grey ring; cards beyond options.length are left unchanged.
	 */
	public final void unselectAllCards()
	{
		Log.d("FIPR", "Inside unselectALlCards ");
		for (int i = 0; i < options.length; i++)
		{
			RadioButton rb = (RadioButton) cardLayouts[i].findViewById(R.id.image_card_radio_button);
			rb.setChecked(false);

			if (CAUtility.getTheme() == 1) {
				cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
				rb.setButtonDrawable(R.drawable.ring_grey_c);
			} else {
				cardLayouts[i].setBackgroundResource(R.drawable.text_card);
				rb.setButtonDrawable(R.drawable.ring_grey_9);
			}
		}
		if(CAUtility.isTablet(getActivity())) {
			cardLayouts[0].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
			cardLayouts[1].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
		}
	}

	public final void disableCheckButton()
	{
		messageListener.disableCheckButton();
	}


	/**
	 * index is a 1-based card number, so index 1 speaks column 0 of options[0].
	 */
	public final void speakLearningWord(int index)
	{
		messageListener.speakLearningLanguageWord(options[index-1][0]);
	}

	public final void speakLearningWord(int index, UtteranceProgressListener speechListener)
	{
		messageListener.speakLearningLanguageWord(options[index-1][0], speechListener);
	}

	public final void speakLearningLanguageText(String text)
	{
		messageListener.speakLearningLanguageWord(text);
	}

	public final void speakLearningLanguageText(String text, UtteranceProgressListener speechListener)
	{
		messageListener.speakLearningLanguageWord(text, speechListener);
	}

	public final void speakLearningLanguageText(String text, UtteranceProgressListener speechListener, boolean shouldCheckSpecialLanguage)
	{
		messageListener.speakLearningLanguageWord(text, speechListener, shouldCheckSpecialLanguage);
	}

	public final void speakLearningLanguageText(String text, boolean shouldCheckSpecialLanguage)
	{
		messageListener.speakLearningLanguageWord(text, shouldCheckSpecialLanguage);
	}

	public final void playSound(String filePath)
	{
		messageListener.playSound(filePath);
	}

	/**
	 * Needs a selected card. Builds the bundle for the host's check button with the chosen and
	 * correct file names, plus the slide id when known. A non-empty tip goes under tipCorrect if
	 * the chosen name matches correctOption ignoring case, otherwise under tipIncorrect; an empty
	 * tip adds neither. Example: chosen "b", correct "a" and tip "t" give tipIncorrect="t".
	 */
	public void enableCheckButton()
	{

		String selectedOption = options[getSelectedCard()-1][0];
		String tipOption = options[getSelectedCard()-1][1];
		Log.d("PLMN", "tio ki value is "+tipOption);
		Log.d("FIPR", "inside enableCheckButton: correctOption is "+correctOption);
		Bundle bundle = new Bundle();
		bundle.putString("selectedOption", selectedOption);
		bundle.putString("correctOption", correctOption);
		if (mslideId != null) {
			bundle.putString("slide_id", mslideId);
		}
		if(!tipOption.equalsIgnoreCase("")){
			if(selectedOption.equalsIgnoreCase(correctOption)){
				bundle.putString("tipCorrect",tipOption);
			}else {
				bundle.putString("tipIncorrect",tipOption);
			}
		}
		enableCheckButton(bundle);
	}


	/**
	 * Through this method the tip button is disabled whenever the check button is enabled.
	 */
	public final void enableCheckButton(Bundle bundle) {
		Log.d("FIPR", "inside Enable");
		messageListener.enableCheckButton(bundle, false);
		messageListener.disableTipButton();
	}

	/**
	 * Sends the chosen name, correct answer and cleared flag to the host nested under
	 * slideDataKey.
	 */
	public void enableContinueButton()
	{
		Bundle bundle = new Bundle();
		bundle.putString("selectedOption", options[getSelectedCard() -1][0]);
		bundle.putString("correctOption", correctOption);
		bundle.putBoolean("cleared", result);

		Bundle wrapperBundle = new Bundle();
		wrapperBundle.putBundle(slideDataKey, bundle);
		enableContinueButton(wrapperBundle);
	}

	public final void enableContinueButton(Bundle bundle)
	{
		messageListener.enableContinueButton(bundle);
	}

	// The last argument is not used.
	public final void updateOptions(String[][] options, int correctOptionIndex, boolean preventUpdateIfSet, int cardsToShow)
	{
		updateOptions(options, correctOptionIndex, preventUpdateIfSet);
	}

	/**
	 * With preventUpdateIfSet, any options already held, such as restored ones, are kept and
	 * nothing is rebuilt. correctOptionIndex is 1-based; a value larger than the array length logs
	 * an ArrayIndexOutOfBoundsException and aborts. Null options are ignored.
	 */
	public final void updateOptions(String[][] options, int correctOptionIndex, boolean preventUpdateIfSet)
	{
		if(preventUpdateIfSet && this.options.length > 0)
		{
			return;
		}

		if(options != null)
		{
			// Keep the correct answer in cache, before modifying the options array
			if( (correctOptionIndex-1) > options.length -1 ) {
				Throwable e = new ArrayIndexOutOfBoundsException("Correct-index is larger than options size");
				CAUtility.printStackTrace(e);
				return;
			}
			// Handle the case in which more than two options are present. Specifically a maximum of two options (first-one and correct-one) will be chosen and be randomly shown
			if(options.length > 2) {
				// If correct one is other than the first two, then copy it to second position and then truncate the array
				if ((correctOptionIndex -1) > 1 ) {
					// Example: four options with correctOptionIndex 4 copy row 3 into row 1 of the
					// caller's array, set the index to 2 and keep rows 0 and 1; a correct index of
					// 1 or 2 needs no move.
					options[1] = options[correctOptionIndex -1];
					correctOptionIndex = 2;
				}
				// Prevent more than 2 elemets/options to be shown
				options = Arrays.copyOf(options,2);
			}

			// The correct file name is captured before shuffling, so later checks compare names,
			// not positions.
			this.correctOption = options[correctOptionIndex-1][0];
			CommonHelpers.logBuilderWithString(CommonHelpers.newStringBuilder("Value is : "), correctOption, "FIPR3");
			this.options = options;
			CAUtility.shuffleArray(this.options);
			setupCards();
			// Play the question sound after 1 second
			initiateAudioTimer(1000L);
		}
	}

	/**
	 * Binds each options row to the card at the same position. Each card gets the label Option1 or
	 * Option2, a 40 dp speaker icon, and 50 dp image padding in portrait or 20 dp otherwise. One
	 * click listener is shared by the card and its radio button.
	 */
	public final void setupCards()
	{
		CommonHelpers.logBuilderWithInt(CommonHelpers.newStringBuilder("mOption  length is "), options.length, "FIPR");
		// Set the card's word and imageview
		for (int i = 0; i < options.length; i++)
		{
			Log.d("FIPR", "mOption  is "+options[i]);
			// position is the 1-based card number captured by the listener.
			final int position = i + 1;
			ImageView image = (ImageView) cardLayouts[i].findViewById(R.id.image_card_image);
			TextView cardHeading = (TextView)cardLayouts[i].findViewById(R.id.image_card_text);
			cardHeading.setText("Option"+position);
			int imagePadding = (int) (20 * density);
			if (isOrientationPortrait()) {
				imagePadding = (int) (50 * density);
			}
			image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);

			image.requestFocus();


			Bitmap b = CAUtility.getBitmap(getResources(), R.drawable.ic_volume_up_black_24dp, (int) (40 * density), (int) (40 * density));
			CommonHelpers.logDebugWithInt(" setUpCard Set : ", i, "FIPR");
			image.setColorFilter(Color.argb(255, 43, 62, 80));
			image.setImageBitmap(b);

			//Click listener
			View.OnClickListener optionClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					Log.d("FIPR", "Inside onClick");

					// Before a result, a tap selects the card. After a result, a tap only replays
					// the audio and shows tip feedback when the slide was visited before;
					// otherwise it does nothing.
					if(! resultAvailable) {
						Log.d("FIPR", "Inside onClick - 2");
						onCardClicked(position);
					} else if (messageListener.isCurrentSlideVisited()){
						String mOption = options[position-1][AUDIO_INDEX];
						String mAnsOption = correctOption;
						String tipOption = options[position-1][TIP_OPTION_INDEX];
						String tipCorrect = null;
						String tipIncorrect = null;
						if(!tipOption.equalsIgnoreCase("")){
							if(mOption.equalsIgnoreCase(correctOption)){
								tipCorrect = tipOption;
							}else {
								tipIncorrect = tipOption;
							}
						}
						Log.d("FIPR", "card is clicked on vbackPredsses");
						playQuestionSound(position, false);
						messageListener.showTipFeedback(mOption, mAnsOption, tipCorrect, tipIncorrect);
					}
				}
			};

			CommonHelpers.logDebugWithInt("card onClick is Set : ", i, "PronunciationSlide");
			cardLayouts[i].setOnClickListener(optionClickListener);
			RadioButton rb = (RadioButton) cardLayouts[i].findViewById(R.id.image_card_radio_button);
			rb.setOnClickListener(optionClickListener);
			if (CAUtility.getTheme() == 1) {
				rb.setButtonDrawable(R.drawable.ring_grey_c);
			} else {
				rb.setButtonDrawable(R.drawable.ring_grey_9);
			}

		}

		// When there are fewer options than layouts, the extra cards are hidden: with one option
		// card 2 is GONE, and with two nothing changes.
		if(options.length < 4) {
			for (int i = options.length; i < cardLayouts.length; i++) {
				cardLayouts[i].setVisibility(View.GONE);
			}
		}

		// Answered slides show every card at half alpha and skip the entrance animation; otherwise
		// the cards bounce in when the device allows animation.
		if(isResultAvailable())
		{
			for (int i = 0; i < cardLayouts.length; i++)
			{
				cardLayouts[i].setAlpha(0.5f);
			}
		}
		else
		{
			if (DeviceUtility.canAnimate(getActivity())) {
				animateCards();
			}
		}
	}


	/**
	 * Showing the slide rebuilds the cards from options, then restores any previous selection and
	 * its button state. Hiding it cancels the opening audio, releases the player and clears the
	 * image animations, swallowing any failure.
	 */
	@Override
	public void setVisibility(boolean visible)
	{
		super.setVisibility(visible);
		if(visible)
		{
			if(options.length > 0)
			{
				setupCards();
				if(getSelectedCard()!=NO_CARD_SELECTED){
					setSelectedCard(getSelectedCard());
					unselectAllCards();
					selectCard(getSelectedCard(), isResultAvailable());
					if(!isResultAvailable())
					{
						enableCheckButton();
					}
					else
					{
						if(getResult())
						{
							enableContinueButton();
							// A correct saved result also shows the tick on the selected card.
							ImageView rightImageView = (ImageView) cardLayouts[getSelectedCard()-1].findViewById(R.id.rightImage);
							rightImageView.setVisibility(View.VISIBLE);
						}
						else
						{
							disableCheckButton();
						}
					}
				}else {
					Log.d("FIPR", "ELseee ");
				}
			}
			slideIsVisible();
			if(CAUtility.isTablet(getActivity())){
				CAUtility.setFontSizeToAllTextView(getActivity(), slideView);
			}

		}else{
			try {
				Log.d("FIPR", "TRy");
				cancelAudioTimer();
				if(mediaPlayer!=null){
					Log.d("FIPR", "not null");
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				for (int i = 0; i <cardLayouts.length; i++){
					Log.d("FIPR2", "Inside card "+i);
					ImageView image = (ImageView) cardLayouts[i].findViewById(R.id.image_card_image);
					if (image!=null && image.getAnimation() != null) {
						Log.d("FIPR2", "animation is cancelled for : "+i);
						image.clearAnimation();
					}
				}
			} catch (Exception e) {
				Log.d("FIPR", "catch");
			}
			Log.d("FIPR", "not visi");
		}
	}

	/**
	 * Cancelling both timers discards their pending tasks so none run after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(audioTimer != null){
			audioTimer.cancel();
			audioTimer = null;
		}
		if(cardTimer != null){
			cardTimer.cancel();
			cardTimer = null;
		}
	}

	/**
	 * Pausing cancels the opening audio and releases the player; failures from stop or release are
	 * swallowed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d("FIPR", "1");
		cancelAudioTimer();
		try {
			Log.d("FIPR", "2");
			if(mediaPlayer!=null){
				Log.d("FIPR", "3");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			Log.d("FIPR", "4");
		}
		Log.d("FIPR", "5");
	}

	public final void cancelAudioTimer() {
		Log.d("RCONDition", "1");
		// If there is an existing timer, cancel it.
		if(audioTimer != null)
		{
			audioTimer.cancel();
			audioTimer = null;
		}
	}

	public final void resetCheckTimer() {
		if(checkTimer != null)
		{
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	/**
	 * Releases the player as onPause does, but leaves the audio timer running.
	 */
	public void stopAudio() {

		try {
			Log.d("123PronununciationSLide", "21: "+mediaPlayer);
			if(mediaPlayer!=null){
				Log.d("123PronununciationSLide", "31");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;

			}
		} catch (Exception e) {
			Log.d("123PronununciationSLide", "41");
		}
	}

	/**
	 * Schedules the opening audio after timeDelay ms, and only while the slide is visible. The
	 * Timer fires on its own thread, so the work is posted to a Handler created here on the
	 * calling thread's looper, and visibility is checked again when it runs. It plays card 1 with
	 * chaining on, so card 2 follows through AudioCompletionListener.
	 */
	public void initiateAudioTimer(long timeDelay)
	{
		// If slide is not visible, then return.
		if(! getVisiblity())
		{
			return;
		}

		cancelAudioTimer();
		final Handler handler = new Handler();
		// Initiate a new timer
		audioTimer = new Timer();
		audioTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(! getVisiblity())
						{
							cancelAudioTimerOf(PronunciationSlide.this);
							return;
						}
						playQuestionSound(TIP_OPTION_INDEX, true);
					}
				});

			}
		}, timeDelay);
	}

	public static void cancelAudioTimerOf(PronunciationSlide pronunciationSlide)
	{
		pronunciationSlide.cancelAudioTimer();
	}

	/**
	 * Plays the audio of the 1-based card buttonVisibilityIndex and pulses its speaker image for
	 * 600 ms. Numbers above options.length are ignored, which ends the chain after the last card;
	 * numbers below 1 fail inside the try and are swallowed. visiblity is passed on as the chain
	 * flag.
	 */
	public void playQuestionSound(int buttonVisibilityIndex, boolean visiblity) {
		//buttonVisibilityIndex is the index of the button for which pulse animation will be shown
		if(buttonVisibilityIndex > options.length)
		{
			return;
		}
		int optionIndex = buttonVisibilityIndex - 1;

		try {
			Log.d("FIPR", "fileName is "+options[optionIndex][AUDIO_INDEX]);
			String fileName = options[optionIndex][AUDIO_INDEX];
			ImageView image = (ImageView) cardLayouts[optionIndex].findViewById(R.id.image_card_image);
			image.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
			anim.setDuration(600);
			image.startAnimation(anim);
			Log.d("FIPR", "qw0 "+mediaPlayer);
			// Any previous player is stopped and released first, so only one sound plays at a
			// time.
			try {
				if(mediaPlayer!=null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
			}
			mediaPlayer = new MediaPlayer();
			// Example: fileName "cat.mp3" reads <files dir>/Downloadable Lessons/cat.mp3. prepare
			// is synchronous, so a missing file throws here and nothing plays.
			String targetFile = getActivity().getFilesDir() + "/Downloadable Lessons/" + fileName;
			mediaPlayer.setDataSource(targetFile);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The completion listener is attached after start; it clears the pulse and, when
			// chaining, plays the next card.
			mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this,image, visiblity ,buttonVisibilityIndex));
		} catch (Exception e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Every 8 s, starting 8 s from now, plays a tada on each card, staggered 100 ms apart, while
	 * no card is selected; once a card is selected the timer cancels itself. Each tada uses a
	 * one-shot Timer that is cancelled in finally, and playTadaAnimation posts the animation to
	 * the view's thread because Timer tasks run off it.
	 */
	public final void startCardIdleTimer() {
		if(cardTimer != null){
			cardTimer.cancel();
			cardTimer = null;
		}
		cardTimer = new Timer();
		cardTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if(getSelectedCard() == NO_CARD_SELECTED){
						for (int i = 0; i < options.length; i++){
							final int index = i;
							final Timer tapTimer = new Timer();
							tapTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									try {
										playTadaAnimation(cardLayouts[index]);
									} catch (Throwable e) {
										if (CAUtility.isDebugModeOn) {
											CAUtility.printStackTrace(e);
										}
									} finally {
										tapTimer.cancel();
									}
								}
							}, i*100);
						}
					}else{
						cardTimer.cancel();
						cardTimer = null;
					}
				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
				}

			}
		}, 8000, 8000);
	}

	/**
	 * Ignored when no card is selected. Otherwise it records the result and recolours the selected
	 * card green or red. It then either offers continue and shows the tick, or keeps the check
	 * button disabled.
	 */
	@Override
	public void quizResultAvailable(boolean quizResult)
	{
		if(getSelectedCard() == NO_CARD_SELECTED)
		{
			return;
		}
		resetCheckTimer();
		resultAvailable = true;
		result = quizResult;

		Log.d("FIPR", "selct called 2");
		selectCard(getSelectedCard(), isResultAvailable());
		if(getResult())
		{
			enableContinueButton();
			ImageView rightImageView = (ImageView) cardLayouts[getSelectedCard()-1].findViewById(R.id.rightImage);
			rightImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			disableCheckButton();
		}

	}

	/**
	 * After the result banner hides, a wrong answer wobbles the selected card and
	 * WrongAnswerAnimationListener resets the slide, while a correct one lets the host continue.
	 * Nothing happens without a selection.
	 */
	@Override
	public void onBannerHideAnimationEnded()
	{
		Log.d("FIPR", "selct called 3001");
		if(getSelectedCard() == NO_CARD_SELECTED)
		{
			return;
		}

		super.onBannerHideAnimationEnded();
		if(!getResult())
		{
			try
			{
				Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
				Log.d("FIPR", "selct called 3002");
				an.setAnimationListener(new WrongAnswerAnimationListener());
				cardLayouts[getSelectedCard()-1].startAnimation(an);
			}
			catch (Throwable e)
			{
				if(CAUtility.isDebugModeOn)
				{
					CAUtility.printStackTrace(e);
				}
			}
		}
		else
		{
			Log.d("FIPR", "selct called 3003");
			messageListener.allowContinue();
		}
	}

	/**
	 * Drives the wrong-answer wobble: the start shows the cross on the selected card, and the end
	 * clears the answer so the learner can choose again.
	 */
	public class WrongAnswerAnimationListener extends CAAnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
			super.onAnimationStart(animation);

			try
			{
				Log.d("FIPR", "selct called 3");
				selectCard(getSelectedCard(), isResultAvailable());
				// Show the wrong mark while the animation plays
				ImageView wrongImageView = (ImageView) cardLayouts[getSelectedCard()-1].findViewById(R.id.wrongImage);
				wrongImageView.setVisibility(View.VISIBLE);
			}
			catch (Throwable e)
			{
				if(CAUtility.isDebugModeOn)
				{
					CAUtility.printStackTrace(e);
				}
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			super.onAnimationEnd(animation);

			try
			{
				// Set nothing selected
				animation.setAnimationListener(null);
				animation.reset();
				// The card index is read here, before setSelectedCard clears the selection below;
				// read afterwards it would be NO_CARD_SELECTED minus one and fail.
				RelativeLayout cardLayout = cardLayouts[getSelectedCard()-1];
				cardLayout.clearAnimation();
				ImageView wrongImageView = (ImageView) cardLayout.findViewById(R.id.wrongImage);
				wrongImageView.setVisibility(View.GONE);

				// Clear the result and the selection.

				resultAvailable = false;
				// With resultAvailable reset just above and no card selected, later taps go
				// through onCardClicked again and the idle timer resumes its tada runs.
				setSelectedCard(NO_CARD_SELECTED);

				for (int i = 0; i < options.length; i++)
				{
					RadioButton rb = (RadioButton) cardLayouts[i].findViewById(R.id.image_card_radio_button);
					rb.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
					rb.setChecked(false);
					if (CAUtility.getTheme() == 1) {
						cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
						rb.setButtonDrawable(R.drawable.ring_grey_c);
					} else {
						cardLayouts[i].setBackgroundResource(R.drawable.text_card);
						rb.setButtonDrawable(R.drawable.ring_grey_9);
					}
				}
				if(CAUtility.isTablet(getActivity())) {
					cardLayouts[0].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.getApplication())), 0, (int) (10 * CAUtility.getDensity(CAApplication.getApplication())));
					cardLayouts[1].setPadding(0, (int) (10 * CAUtility.getDensity(CAApplication.getApplication())), 0, (int) (10 * CAUtility.getDensity(CAApplication.getApplication())));
				}
				if (DeviceUtility.canAnimate(getActivity())) {
					startCardIdleTimer();
				}

				messageListener.allowContinue();
			}
			catch (Throwable e)
			{
				if(CAUtility.isDebugModeOn)
				{
					CAUtility.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Shows a heading whose <left>...</left> and <right>...</right> parts are coloured, with the
	 * text between them trimmed and quoted. Text without a complete left pair is shown unchanged.
	 * Example: "<left>cat</left> vs <right>cut</right>" gives a coloured cat, then ' "vs" ', then
	 * a coloured cut. The text size then steps down with heading length.
	 */
	public final void setHeading(CharSequence fillUpHeading)
	{
		try {
			String heading = fillUpHeading.toString();
			if (!isAdded()) {
				// Fragment is detached, so the activity may be null.
				return;
			}
			ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
			if(CAUtility.getTheme() == 1){
				fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
			}
			int leftIndexStart = heading.indexOf("<left>");
			// The offsets 6, 7, 7 and 8 are the lengths of <left>, </left>, <right> and </right>,
			// and are used to skip past each tag.
			int leftIndexEnd = heading.indexOf("</left>",leftIndexStart+6);

			if(leftIndexStart> -1 && leftIndexEnd> -1){

				String startString = heading.substring(0,leftIndexStart);
				String leftString = heading.substring(leftIndexStart+6, leftIndexEnd);

				SpannableString spanString = new SpannableString(leftString);
				spanString.setSpan(fcs, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int rightIndexStart = heading.indexOf("<right>",leftIndexEnd+7);
				int rightIndexEnd = heading.indexOf("</right>", rightIndexStart+7);

				// Without a complete right pair the heading is shown as given, even though the
				// left pair was found.
				if(rightIndexStart> -1 && rightIndexEnd> -1){

					String middleString = heading.substring(leftIndexEnd+7,rightIndexStart).trim();
					String rightString = heading.substring(rightIndexStart+7, rightIndexEnd);

					SpannableString spanStringRight = new SpannableString(rightString);
					if (!isAdded()) {
						// Fragment is detached, so the activity may be null.
						return;
					}
					fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
					if(CAUtility.getTheme() == 1){
						fcs = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
					}
					spanStringRight.setSpan(fcs, 0, spanStringRight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					String endString = heading.substring(rightIndexEnd+8, heading.length());
					Defaults defaults = Defaults.getInstance(getActivity().getApplicationContext());
					// Quotes are added only when some other part is non-blank, and spaces separate
					// the quoted middle from any non-blank neighbours.
					if(middleString.length()>0){
						if(startString.trim().length()>0 || leftString.trim().length()>0 || rightString.trim().length()>0 || endString.trim().length()>0){
							// For these course ids, a middle made only of Arabic-script characters
							// gets each quote wrapped in U+200E left-to-right marks.
							if((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44) && Pattern.matches("[\u0600-\u06ff\ufb50-\ufdff\ufe70-\ufeff]+", middleString)) {
								middleString = '\u200e'+"\""+'\u200e'+middleString+'\u200e'+"\""+'\u200e';
							}else{
								middleString = "\""+middleString+"\"";
							}
						}
						if(startString.trim().length()>0 || leftString.trim().length()>0){
							middleString = " "+middleString;
						}
						if(rightString.trim().length()>0 || endString.trim().length()>0){
							middleString = middleString+" ";
						}
					}


					// If the middle contains any Arabic-script character under those course ids, a
					// U+200F right-to-left mark starts the heading.
					if((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44) && Pattern.compile("[\u0600-\u06ff\ufb50-\ufdff\ufe70-\ufeff]").matcher(middleString).find()){
						fillUpHeading = TextUtils.concat( '\u200F'+"",startString, spanString, middleString, spanStringRight, endString);

					}else {

						fillUpHeading = TextUtils.concat(startString, spanString, middleString, spanStringRight, endString);
					}

				}
			}
		} catch (Throwable e) {
			if(CAUtility.isDebugModeOn){
				CAUtility.printStackTrace(e);
			}
		}

		// This line is reached even after a parsing exception, so the heading then shows the raw
		// text.
		heading.setText(fillUpHeading);
		if(CAUtility.getTheme() == 1){
			CommonHelpers.setTextColorFromResource(R.color.white_alpha_87,heading);
		}else{
			CommonHelpers.setTextColorFromResource(R.color.ca_blue,heading);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Low-density screens start at 18 sp and lose 1 sp past 100, 125, 150 and 175 characters;
		// for example, 160 characters gives 15 sp times the lesson scale. They also redraw the
		// card icons and paddings.
		if(metrics.density < 2f) {
			heading.setTextSize(18f*Defaults.lessonFontSizeScaleFactor);
			if (fillUpHeading.length() > 175) {
				heading.setTextSize(14f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 150) {
				heading.setTextSize(15f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 125) {
				heading.setTextSize(16f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 100) {
				heading.setTextSize(17f*Defaults.lessonFontSizeScaleFactor);
			}
			for (int i =0; i< options.length; i++){
				ImageView image = (ImageView) cardLayouts[i].findViewById(R.id.image_card_image);
				TextView cardHeading = (TextView)cardLayouts[i].findViewById(R.id.image_card_text);
				cardHeading.setText("Option"+(i+1));
				int imagePadding = (int) (20 * density);
				if (isOrientationPortrait()) {
					imagePadding = (int) (50 * density);
				}
				image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);

				image.requestFocus();


				Bitmap b = CAUtility.getBitmap(getResources(), R.drawable.ic_volume_up_black_24dp, (int) (40 * density), (int) (40 * density));
				CommonHelpers.logDebugWithInt("Set : ", i, "PronunciationIcon");
				image.setColorFilter(Color.argb(255, 43, 62, 80));
				image.setImageBitmap(b);

			}
		}else {
			// Denser screens keep the current size up to 100 characters, then step from 21 down to
			// 14 sp at each threshold; for example, 160 characters gives 19 sp.
			if (fillUpHeading.length() > 300) {
				heading.setTextSize(14f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 250) {
				heading.setTextSize(15f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 225) {
				heading.setTextSize(16f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 200) {
				heading.setTextSize(17f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 175) {
				heading.setTextSize(18f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 150) {
				heading.setTextSize(19f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 125) {
				heading.setTextSize(20f*Defaults.lessonFontSizeScaleFactor);
			} else if (fillUpHeading.length() > 100) {
				heading.setTextSize(21f*Defaults.lessonFontSizeScaleFactor);
			}
		}
	}
	public final CharSequence getHeading()
	{
		return heading.getText();
	}

	public final boolean getResult()
	{
		CommonHelpers.logBuilderWithBoolean(CommonHelpers.newStringBuilder("getResult : "), result, "Pronun123");
		return result;
	}

	/**
	 * Sets both flags directly without updating the cards or buttons.
	 */
	public final void setResult(boolean resultAvailable, boolean result)
	{
		Log.d("Pronun123", "Val : " + resultAvailable + " ; " + result);
		this.resultAvailable = resultAvailable;
		this.result = result;
	}

	public final String getCorrectOption()
	{
		return correctOption;
	}

	/**
	 * Takes a 0-based row index, unlike the card numbers, and returns null past the end.
	 */
	public final String getTipAtIndex(int index)
	{
		if(options != null && options.length > index)
		{
			return options[index][1];
		}
		return null;
	}

	public final String getOptionAtIndex(int index)
	{
		if(options != null && options.length > index)
		{
			return options[index][0];
		}
		return null;
	}

	public final String[][] getOptions()
	{
		return options;
	}

	public final int getSelectedCard()
	{
		return selectedCard;
	}

	public final void setSelectedCard(int selectedCard)
	{
		this.selectedCard = selectedCard;
	}

	public final boolean isResultAvailable()
	{
		return resultAvailable;
	}

	public final void setSlideDataKey(String slideDataKey)
	{
		this.slideDataKey = slideDataKey;
	}

	public final String getSlideDataKey()
	{
		return this.slideDataKey;
	}

	/**
	 * Posts to the view so that Timer threads can request the tada; the end listener clears the
	 * animation and leaves the card visible.
	 */
	public final void playTadaAnimation(final RelativeLayout relativeLayout)
	{
		relativeLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					relativeLayout.clearAnimation();
					Animation tada = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
					tada.setAnimationListener(new CAAnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							try {
								animation.reset();
								relativeLayout.clearAnimation();
								relativeLayout.setVisibility(View.VISIBLE);
							} catch (Throwable e) {
								if (CAUtility.isDebugModeOn) {
									CAUtility.printStackTrace(e);
								}
							}
						}
					});
					relativeLayout.startAnimation(tada);
				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
				}
			}
		});
	}

	/**
	 * Hides each card and bounces it in after 100 ms times its 1-based number, so card 1 appears
	 * after 100 ms and card 2 after 200 ms, then starts the idle timer.
	 */
	public void animateCards()
	{
		final int cardDelay = 100;
		for(int i=0; i < options.length; i++) {
			RelativeLayout relativeLayout = cardLayouts[i];
			relativeLayout.setVisibility(View.INVISIBLE);
			relativeLayout.postDelayed(new PronunciationCardBounceInTask(this, relativeLayout), cardDelay*(i+1));
		}

		// Start card timer.
		startCardIdleTimer();
	}

}
