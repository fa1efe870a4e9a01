/*
 * Base for a multiple-choice slide fragment that shows a heading and up to four option cards,
 * where each option is a text with an optional tip. updateOptions stores the options and the
 * correct answer text, shuffles them and builds the cards through setupCards, and setHeading
 * formats the prompt. Tapping a card selects it and, through enableCheckButton, schedules a check
 * click on the hosting activity, which acts as CASlideMessageListener and reports back through
 * quizResultAvailable. A correct result enables Continue and may speak the word. A wrong one, once
 * the banner hides, wobbles the card and WrongAnswerListener resets the slide to unanswered.
 * selectedCard, result and resultAvailable are the shared state, saved and restored through the
 * instance Bundle, while two Timers drive the repeating card animations and the check click.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import unnamed.CommonHelpers;

public abstract class TextOptionsSlide extends CASlide {
  /**
   * Sentinel for selectedCard meaning no card is chosen; real card numbers run from 1 to 4, so
   * comparing against this value separates the unanswered state from a choice.
   */
  public static final int NO_CARD_SELECTED = -987654;
  /**
   * Column indexes into each row of options: column 0 holds the option text and column 1 its tip,
   * where an empty string means the option has no tip.
   */
  public static final int TEXT_INDEX = 0;

  public static final int TIP_OPTION_INDEX = 1;

  /**This is a 2 dimentional array of Options and their Tips.*/
  public String[][] options;
  /**
   * Text of the right answer, taken before the options are shuffled and compared
   * case-insensitively with the chosen option's text, so it stays valid after reordering.
   */
  public String correctOption;
  /**
   * Whether the chosen answer was judged correct; it only means something while resultAvailable is
   * true, and setResult writes both together.
   */
  public boolean result;
  public boolean resultAvailable;
  /**
   * One-based card number of the current choice or NO_CARD_SELECTED; subtract 1 to index options
   * and cardLayouts.
   */
  public int selectedCard;
  public CASlideMessageListener messageListener;
  public ViewGroup rootView;
  public TextView headingView;
  /**
   * onCreateView always fills four entries, whatever the option count; cards past options.length
   * are hidden in setupCards.
   */
  public RelativeLayout[] cardLayouts;
  /**
   * animationTimer repeats the tada animation every 8000 ms and checkTimer fires the check click;
   * onDestroyView cancels both.
   */
  public Timer animationTimer;
  public Timer checkTimer;
  /**
   * Holds the CalledFromQuiz argument as a string, "false" when absent, and is compared against
   * the literal "true".
   */
  public String calledFromQuiz;
  /**
   * Key under which enableContinueButton nests its result bundle for the listener.
   */
  public String slideDataKey;

  /**
   * Saved and restored with the instance state and forwarded as "slide_id" in the check bundle
   * when not null.
   */
  public String mslideId;


  /**
   * Empty options make every loop over options.length a no-op until updateOptions runs, and the
   * slide starts with no card chosen.
   */
  public TextOptionsSlide() {
    options = new String[0][];
    selectedCard = NO_CARD_SELECTED;
  }

  /**
   * Subclass hook called from setVisibility(true) after the cards are prepared, and also when no
   * options are set yet.
   */
  public abstract void slideIsVisible();

  @Override
  public void onAttach(final Context context) {
    // The argument is read here, before the view is created, so onCreateView can decide whether to
    // set up the cards at once.
    super.onAttach(context);
    if(getArguments() !=null) {
      calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
    }
  }

  @Override
  public void onBannerHideAnimationEnded() {
    Log.d("QuizRevamp", "textOPtionSLide 1");
    if(getSelectedCard() == NO_CARD_SELECTED) {
      return;
    }

    super.onBannerHideAnimationEnded();
    if(!getResult()) {
      Log.d("QuizRevamp", "textOPtionSLide 2");
      try {
        if (!isAdded()) {
          return;
        }
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
        animation.setAnimationListener(new WrongAnswerListener());
        cardLayouts[getSelectedCard() - 1].startAnimation(animation);
      } catch (Throwable e) {
        if (CAUtility.isDebugModeOn) {
          CAUtility.printStackTrace(e);
        }
      }
    } else {
      Log.d("QuizRevamp", "textOPtionSLide 3");
      messageListener.allowContinue();
    }
  }

  /**
   * card numbers are sent from 1 ... onwards
   * @param cardNumber
   */
  public void onCardClicked(final int cardNumber) {
    Log.d("QuizRevamp", "201");
    setSelectedCard(cardNumber);

    unselectAllCards();
    Log.d("QuizRevamp", "202");
    selectCard(getSelectedCard(), isResultAvailable());
    if(!isResultAvailable()) {
      Log.d("QuizRevamp", "203");
      // If result is not available yet.<br>
      // Allow user to submit answer.
      enableCheckButton();
    } else if(getResult()) {
      Log.d("QuizRevamp", "204");
      // If result already computed and answer is correct.<br>
      // Allow user to continue to next slide.
      enableContinueButton();
    } else {
      Log.d("QuizRevamp", "205");
      // If incorrect answer is chosen by pressing wrong button, then
      // allow user to correct the answer. Till then keep the check options button disabled.
      disableCheckButton();
    }

    // The isAdded guard comes before isTablet because that call needs the activity. Changing a
    // view's background can replace its padding with the drawable's own, so after the background
    // updates the tablet layout sets 10dp top and bottom padding on all four cards again.
    if(!isAdded()){
      return;
    }

    //if tablet
    if(CAUtility.isTablet(getActivity())){
      cardLayouts[0].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[1].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[2].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[3].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
    }
  }

  /**
   * Restores only when "mOptions" holds a String[][]; otherwise every field keeps its current
   * value. The keys mirror onSaveInstanceState, and onCreateView calls this before any card is
   * built.
   */
  public void onRestoreSavedState(Bundle savedInstanceState) {
    if(savedInstanceState.containsKey("mOptions") && (savedInstanceState.get("mOptions") instanceof String[][])) {
      options = (String[][]) savedInstanceState.getSerializable("mOptions");
      correctOption = savedInstanceState.getString("mAnswer");
      result = savedInstanceState.getBoolean("mResult");
      resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
      selectedCard = savedInstanceState.getInt("mSelectedCard");
      mslideId=savedInstanceState.getString("slideId");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = (ViewGroup)inflater.inflate(R.layout.slide_type_05, container, false);
    Log.d("NativeTextOPtion","2");
    try {
      if (!isAdded()) {
        return rootView;
      }
      // The host activity must implement CASlideMessageListener; a failed cast is rethrown with a
      // message naming the activity.
      messageListener = (CASlideMessageListener)getActivity();
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
    }

    headingView = (TextView)rootView.findViewById(R.id.heading);

    cardLayouts = new RelativeLayout[4];

    cardLayouts[0]  = (RelativeLayout)rootView.findViewById(R.id.card_1);
    cardLayouts[1] = (RelativeLayout)rootView.findViewById(R.id.card_2);
    cardLayouts[2] = (RelativeLayout)rootView.findViewById(R.id.card_3);
    cardLayouts[3] = (RelativeLayout)rootView.findViewById(R.id.card_4);
    // The theme-1 card background is used only on a first visit, and a revisited slide gets the
    // plain one; setupCards applies the theme-1 background again later for theme 1.
    if(CAUtility.getTheme() ==1 && !messageListener.isCurrentSlideVisited()){
      cardLayouts[0].setBackgroundResource(R.drawable.text_card_theme1);
      cardLayouts[1].setBackgroundResource(R.drawable.text_card_theme1);
      cardLayouts[2].setBackgroundResource(R.drawable.text_card_theme1);
      cardLayouts[3].setBackgroundResource(R.drawable.text_card_theme1);

      Log.d("NativeTextOPtion","3");
    }else{
      cardLayouts[0].setBackgroundResource(R.drawable.text_card);
      cardLayouts[1].setBackgroundResource(R.drawable.text_card);
      cardLayouts[2].setBackgroundResource(R.drawable.text_card);
      cardLayouts[3].setBackgroundResource(R.drawable.text_card);

      Log.d("NativeTextOPtion","4");
    }

    if(!isAdded()){
      return rootView;
    }

    //if tablet
    if(CAUtility.isTablet(getActivity())){
      cardLayouts[0].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[1].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[2].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[3].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
    }

    // State is restored after the card views exist and before setVisibility runs, so the cards are
    // built from the restored options and selection.
    if(savedInstanceState != null) {
      onRestoreSavedState(savedInstanceState);
    }

    if(!isAdded()){
      return rootView;
    }
    // The special language typeface is applied to every TextView under the root only when Defaults
    // returns one.
    Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
    if (typeface != null) {
      CAUtility.setFontToAllTextView(getActivity(), rootView, typeface);
    }
    Log.d("QuizRevamp", "tetxOPtionSlide onCreateView" );
    CommonHelpers.logBuilderWithString(new StringBuilder().append("TextOPtIOnSlide CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
    // A slide hosted by a quiz prepares its cards now instead of waiting for a visibility
    // callback.
    if("true".equals(calledFromQuiz)){
      Log.d("ViewPagerToFrag", "TextOPtIOnSlide if");
      setVisibility(true);
    }

    return rootView;
  }
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    try {
      if (animationTimer != null) {
        animationTimer.cancel();
        animationTimer = null;
      }

      resetCheckTimer();
    } catch (Throwable e) {
      if(CAUtility.isDebugModeOn) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("mOptions", options);
    outState.putString("mAnswer", correctOption);
    outState.putBoolean("mResultAvailable", resultAvailable);
    outState.putBoolean("mResult", result);
    outState.putInt("mSelectedCard", selectedCard);
    outState.putString("slideId",mslideId);
  }

  @Override
  public void onSwipeOut() {
    super.onSwipeOut();
    scheduleCardAnimations(0);
  }

  @Override
  public void quizResultAvailable(final boolean result) {
    if(getSelectedCard() == NO_CARD_SELECTED) {
      return;
    }

    resetCheckTimer();
    setResult(true, result);
    selectCard(getSelectedCard(), isResultAvailable());
    if (getResult()) {
      // If result computed and answer is correct sounds.<br>
      // Allow user to continue to next slide.
      enableContinueButton();
      ((ImageView)cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
      // The preference lookup needs the activity, hence the guard; text-to-speech counts as on
      // when the preference has never been set.
      if(!isAdded()){
        return;
      }
      if(Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
        speakLearningWord(getSelectedCard());
      }
    } else {
      // If incorrect answer is chosen by pressing wrong button, then
      // allow user to correct the answer. Till then keep the check options button disabled.
      disableCheckButton();
    }
  }

  /**
   * Fills one card per option, so options must have at most four rows; updateOptions enforces that
   * limit. Each card shows its text, with any transliteration appended in a lighter colour, theme
   * colours and a click listener on both the card and its radio button. Unused cards are hidden.
   * Answered slides are dimmed, and unanswered ones play the entrance animation.
   */
  public final void setupCards() {
    // Returns without changes when the first card view wasn't found in the layout.
    if(cardLayouts[0] == null) {
      return;
    }

    final TextView textCard = (TextView)cardLayouts[0].findViewById(R.id.text_card_text);
    int cardNumber = 0;
    for(int i = 0; i < options.length; i++){
      TextView cardText = (TextView)cardLayouts[i].findViewById(R.id.text_card_text);
      String option =  options[i][TEXT_INDEX];
      // For option "abc" with transliteration "xyz", the card text becomes "abc(xyz )".
      final String transliteratedText = CAUtility.getTransLiteratedString(""+option);
      String optionText = option;
      if(!TextUtils.isEmpty(transliteratedText)){
        optionText = CommonHelpers.joinFourStrings(option, "(", transliteratedText, " )");
      }
      cardText.setText(optionText);

      // Base size is 18dip times the lesson scale factor; on lower-density screens setHeading can
      // later set the card text to 15dip.
      cardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * Defaults.lessonFontSizeScaleFactor);
      int transliterateColor = ContextCompat.getColor(getActivity(),R.color.ca_blue_20_lighter);
      if(CAUtility.getTheme() ==1 ) {
        if(!isAdded()){
          return;
        }
        cardText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
        transliterateColor =  ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
        cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
      }else {
        if(!isAdded()){
          return;
        }
        cardText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
       transliterateColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
      }
      // The span starts at the option's length and ends at the full text's length, so for "abc(xyz
      // )" it covers indexes 3 to 9, colouring only "(xyz )".
      if(!TextUtils.isEmpty(transliteratedText)){
        int transLitieratedIndex = option.length();
        int lastIndex = optionText.length();
        Log.d("TRASNLSLSAL",  "LENGTH "+transLitieratedIndex+";"+lastIndex+";"+option+";"+transliteratedText);
        ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(transliterateColor);

        SpannableString spannableString = new SpannableString(optionText);

        spannableString.setSpan(blueForegroundColorSpan, transLitieratedIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardText.setText(spannableString);
      }
      // cardNumber counts the cards filled so far; its one-based value is copied into a final
      // local for the listener to capture.
      ++cardNumber;
      final int card = cardNumber;
      // Before a result exists, tapping the already selected card triggers the check and tapping
      // another card selects it. After a result, taps only show tip feedback, and only on a
      // visited slide. A non-empty tip goes to tipCorrect when this option matches the correct
      // answer, otherwise to tipIncorrect, and an empty tip leaves both null.
      View.OnClickListener onCardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if(!resultAvailable){
            if(getSelectedCard() == card){
              messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
            }
            else{
              onCardClicked(card);
            }
          }else {
            if (messageListener.isCurrentSlideVisited()) {
              String selectedOption = options[card-1][TEXT_INDEX];
              String mCorrectOption = correctOption;
              String tipIncorrect = options[card-1][TIP_OPTION_INDEX];
              String tipCorrect = null;

              if (!tipIncorrect.equalsIgnoreCase("")) {

                if (selectedOption.equalsIgnoreCase(correctOption)) {
                  tipCorrect = tipIncorrect;
                  tipIncorrect = null;
                }
              } else {
                tipIncorrect = null;
              }
              messageListener.showTipFeedback(selectedOption, mCorrectOption, tipCorrect, tipIncorrect);
            }
          }
        }
      };

      // The same listener is set on the card and on its radio button, so tapping either behaves
      // the same.
      cardLayouts[i].setOnClickListener(onCardClickListener);
      RadioButton cardRadioButton = (RadioButton)cardLayouts[i].findViewById(R.id.text_card_radio_button);
      cardRadioButton.setOnClickListener(onCardClickListener);
      if(CAUtility.getTheme() ==1 ) {
        cardRadioButton.setButtonDrawable(R.drawable.ring_grey_c);
      }else{
        cardRadioButton.setButtonDrawable(R.drawable.ring_grey_9);
      }
    }

    // Cards past the option count are hidden. In landscape with two or fewer options, the
    // container holding the third card is also hidden; for example, with two options that
    // container is gone and the cards at indexes 2 and 3 are too.
    if(cardNumber < 4) {
      if(isOrientationLandscape() && cardNumber <= 2) {
        View parent = (View)cardLayouts[2].getParent();
        parent.setVisibility(View.GONE);
      }

      for(int i = cardNumber; i < 4; i++) {
        cardLayouts[i].setVisibility(View.GONE);
      }
    }

    // An answered slide skips the entrance animation: all four cards drop to 0.5 alpha and the
    // chosen card to 0.8.
    if(isResultAvailable()) {
      for(int i = 0; i<cardLayouts.length; i++){
        cardLayouts[i].setAlpha(0.5f);
        if(i == getSelectedCard() -1)
          cardLayouts[i].setAlpha(0.8f);
      }
      return;
    } else {
      if(!isAdded()){
        return;
      }
      if (DeviceUtility.canAnimate(getActivity())) {
        // Animate the cards only when not answered yet.
        animateCards();
      }
    }
  }

  /**
   * Each option card is hidden and its tada animation starts after (i + 1) * 100 ms, so 100, 200,
   * 300 and 400 ms for four cards. The animation's end listener makes the card visible again, and
   * the repeating animation starts after 8000 ms.
   */
  public void animateCards() {
    for(int i=0; i < options.length; ++i) {
      final RelativeLayout card = cardLayouts[i];
      card.setVisibility(View.INVISIBLE);
      card.postDelayed(new Runnable() {
        @Override
        public void run() {
          playTadaAnimation(card);
        }
      }, (i + 1) * 100);
    }

    scheduleCardAnimations(8000);
  }

  /**
   * Needs a card to be chosen. It builds the check bundle with the zero-based index, the chosen
   * and correct texts and the slide id, and routes a non-empty tip to "tipCorrect" or
   * "tipIncorrect" by a case-insensitive match with the correct answer.
   */
  public void enableCheckButton() {
    String selectedOption = options[getSelectedCard() - 1][TEXT_INDEX];
    String tip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
    Log.d("QuizRevamp", "310");
    Bundle bundle = new Bundle();
    bundle.putInt("selectedIndex", getSelectedCard() - 1);
    bundle.putString("selectedOption", selectedOption);
    bundle.putString("correctOption", correctOption);
    if(mslideId!=null)
      bundle.putString("slide_id",mslideId);
    if(!tip.equalsIgnoreCase("")) {
      if(selectedOption.equalsIgnoreCase(correctOption)){
        bundle.putString("tipCorrect", tip);
      }else {
        bundle.putString("tipIncorrect", tip);
      }
    }
    Log.d("QuizRevamp", "311");
    enableCheckButton(bundle);
  }

  public final void disableCheckButton() {
    messageListener.disableCheckButton();
  }

  /**
   * After the listener enables the check button, setCheckTimer(0) posts a check click at once, so
   * choosing a card leads straight to the check. The tip button is disabled.
   */
  public final void enableCheckButton(Bundle bundle) {
    Log.d("QuizRevamp", "501");
    messageListener.enableCheckButton(bundle, true);
    Log.d("QuizRevamp", "502");
    setCheckTimer(0);
    messageListener.disableTipButton();
  }

  /**
   * Any earlier check timer is cancelled first, so at most one check click is pending. The Timer
   * runs on its own thread, so the click is posted through headingView to run on the UI thread.
   * Exceptions from the listener are only printed in debug mode.
   */
  public final void setCheckTimer(long delay) {
    resetCheckTimer();
    Log.d("QuizRevamp", "503");
    checkTimer = new Timer();
    checkTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        headingView.post(new Runnable() {
          @Override
          public void run() {
            try {
              Log.d("QuizRevamp", "504");
              messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
            } catch (Throwable e) {
              Log.d("QuizRevamp", "505");
              if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
              }
            }
          }
        });
      }
    }, delay);
  }

  /**
   * Safe to call repeatedly; the timer field is null after cancelling.
   */
  public final void resetCheckTimer() {
    if(checkTimer != null) {
      checkTimer.cancel();
      checkTimer = null;
    }
  }

  /**
   * The result data (zero-based index, chosen and correct texts, and "cleared" set from result)
   * goes into an outer bundle under getSlideDataKey().
   */
  public void enableContinueButton() {
    Log.d("QuizRevamp", "201");
    Bundle data = new Bundle();
    data.putInt("selectedIndex", getSelectedCard() - 1);
    data.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
    data.putString("correctOption", correctOption);
    data.putBoolean("cleared", result);

    Bundle bundle = new Bundle();
    bundle.putBundle(getSlideDataKey(), data);

    enableContinueButton(bundle);
  }

  public final void enableContinueButton(Bundle data) {
    messageListener.enableContinueButton(data);
  }

  public final CharSequence getHeading() {
    return headingView.getText();
  }

  public final boolean getResult() {
    return result;
  }

  /**
   * Returns null when the index is at or past the number of options; getTipAtIndex works the same
   * way for the tip column.
   */
  public final String getOptionAtIndex(int optionIndex) {
    if(options != null && options.length > optionIndex) {
      return options[optionIndex][TEXT_INDEX];
    } else {
      return null;
    }
  }

  public final String getTipAtIndex(int optionIndex) {
    if(options != null && options.length > optionIndex) {
      return options[optionIndex][TIP_OPTION_INDEX];
    } else {
      return null;
    }
  }

  public final String getCorrectOption() {
    return correctOption;
  }

  public final String[][] getOptions() {
    return options;
  }

  public final int getSelectedCard() {
    return selectedCard;
  }

  public final void setSelectedCard(int selectedCard){
    this.selectedCard=selectedCard;
  }

  /**
   * Renders the two marked parts of a heading in red, quotes the plain text between them, sets the
   * heading text with any transliteration and sizes it by length and screen density. For "Pick
   * <left>A</left> means <right>B</right>." the parts are prefix "Pick ", left "A", middle
   * "means", right "B" and postfix ".", giving Pick A "means" B. with A and B coloured.
   */
  public final void setHeading(CharSequence heading) {
    Log.d("NITTHI", "10: " + heading);
    try {
      String word = heading.toString();
      if (!isAdded()) {
        return;
      }
      ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
      if (CAUtility.getTheme() == 1) {
        if(!isAdded()){
          return;
        }
        redForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
      }

      String leftTag = "<left>";
      String rightTag = "</left>";
      int leftStart = word.indexOf("<left>");
      // The closing tag is searched only after the opening tag, so a stray closing tag earlier in
      // the text is not matched.
      int leftEnd = word.indexOf(rightTag, leftStart + leftTag.length());
      Log.d("NITTHI", "leftStart: " + leftStart + " ; " + leftEnd);
      if (leftStart > -1 && leftEnd > -1) {
        String prefix = word.substring(0, leftStart);
        Log.d("NITTHI", "21: " + prefix);
        String left = word.substring(leftStart + leftTag.length(), leftEnd);
        Log.d("NITTHI", "left is "+left);
        SpannableString leftSpan = new SpannableString(left);
        Log.d("NITTHI", "leftSpan length is "+leftSpan.length());
        leftSpan.setSpan(redForegroundColorSpan, 0, leftSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Moves leftEnd past the seven-character "</left>"; the extra term leftTag.length() - 6 is
        // 0. In the example, 12 becomes 19.
        leftEnd = leftEnd+rightTag.length()+(leftTag.length() - 6);
        String rightTag2 = "</right>";
        int rightStart = word.indexOf("<right>", leftEnd);
        // rightTag2.length() - 1 is 7, the length of "<right>", so the search for "</right>" and
        // the text of the right part both begin just after the opening tag. In the example
        // rightStart is 26, right starts at 33 and rightEnd is 34.
        int rightEnd = word.indexOf(rightTag2, rightStart + (rightTag2.length() - 1));
        if (rightStart > -1 && rightEnd > -1) {
          String middle = word.substring(leftEnd, rightStart).trim();
          Log.d("NITTHI", "22: " + middle);

          String right = word.substring(rightStart + rightTag2.length() - 1, rightEnd);
          SpannableString rightSpan = new SpannableString(right);
          if(!isAdded()){
            return;
          }
          ForegroundColorSpan redForegroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
          if (CAUtility.getTheme() == 1) {
            if(!isAdded()){
              return;
            }
            redForegroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
          }
          rightSpan.setSpan(redForegroundColorSpan2, 0, rightSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          String postfix = word.substring(rightEnd+rightTag2.length(), word.length());
          Log.d("NITTHI", "23: " + postfix);
          if(!isAdded()){
            return;
          }
          Defaults defaults = Defaults.getInstance(getActivity().getApplicationContext());
          // A non-empty middle is wrapped in quotes only when some other part has visible text. It
          // then gets a leading space if the prefix or left part has text, and a trailing space if
          // the right part or postfix does.
          if (middle.length() > 0) {
            if (prefix.trim().length() > 0 || left.trim().length() > 0 || right.trim().length() > 0|| postfix.trim().length() > 0) {
              // For course ids 29, 38 and 44, a middle made entirely of Arabic-script characters
              // (the Arabic block and presentation forms A and B) gets left-to-right marks around
              // each quote, so the quotes keep their places beside right-to-left text.
              if ((defaults.courseId == 29
                  || defaults.courseId == 38 || defaults.courseId == 44) && Pattern.matches("[\u0600-\u06ff\ufb50-\ufdff\ufe70-\ufeff]+",middle)) {
                middle = "\u200e" + "\"" +"\u200e" + middle + "\u200e" + "\"" +"\u200e";
              } else {
                middle = "\"" + middle+ "\"";
              }
            }

            if (prefix.trim().length() > 0 || left.trim().length() > 0) {
              middle = " " + middle;
            }

            if (right.trim().length() > 0 || postfix.trim().length() > 0) {
              middle = middle + " ";
            }
          }

          Log.d("NITTHI", "beforeLeft " + prefix + " ; " + leftSpan + " ; " + middle + " ; " + rightSpan + " ; " + postfix);
          // In the same courses, if the middle contains any Arabic-script character, a
          // right-to-left mark is placed in front of the whole heading.
          if ((defaults.courseId == 29
              || defaults.courseId == 38 || defaults.courseId == 44) && Pattern.compile("[\u0600-\u06ff\ufb50-\ufdff\ufe70-\ufeff]").matcher(middle).find()) {
            heading = TextUtils.concat("\u200f", prefix, leftSpan, middle, rightSpan, postfix);
          } else {
            heading = TextUtils.concat(prefix, leftSpan, middle, rightSpan, postfix);
          }
        }
      }

    } catch (Throwable e) {
      if (CAUtility.isDebugModeOn) {
        CAUtility.printStackTrace(e);
      }
    }

    // heading is replaced only when both tag pairs are found and no exception occurs; otherwise
    // the text passed in is used unchanged from here on.
    final String transliterateText = CAUtility.getTransLiteratedString(""+heading);
    int transliterateColor = 0;
    if (CAUtility.getTheme() == 1) {
      headingView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.white_alpha_87));
      transliterateColor = ContextCompat.getColor(getActivity(),R.color.white_alpha_54);
    } else {
      headingView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue));
      transliterateColor = ContextCompat.getColor(getActivity(),R.color.ca_blue_20_lighter);
    }
    // The transliteration is appended as "(xyz )" and coloured from the end of the heading to the
    // end of the combined text, as on the cards.
    if(!TextUtils.isEmpty(transliterateText)){
      String headingWithTransliteration = heading+"("+transliterateText+" )";

      int transLitieratedIndex = heading.length();
      int lastIndex = headingWithTransliteration.length();
      Log.d("TRASNLSLSAL",  "HEA LENGTH "+transLitieratedIndex+";"+lastIndex+";"+heading+";"+headingWithTransliteration);
      ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(transliterateColor);

      SpannableString spannableString = new SpannableString(headingWithTransliteration);

      spannableString.setSpan(blueForegroundColorSpan, transLitieratedIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      headingView.setText(spannableString);
    }else{
      headingView.setText(heading);
    }

    // Screen metrics need the activity, hence the guard. Below density 2 the option cards are set
    // to 15dip times the scale factor and the heading size is left alone. Otherwise the heading
    // shrinks as it grows longer, for example 260 characters gives 15 and 110 characters gives 21,
    // while 100 or fewer keeps 18.
    DisplayMetrics metrics = new DisplayMetrics();
    if(!isAdded()){
      return;
    }
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    if(metrics.density < 2) {
      int fontSize = 15;
      if(heading.length() > 100) {
      } else if(heading.length() > 125) {
      } else if(heading.length() > 150) {
      }

      for(int i = 0; i < options.length; ++i) {
        TextView cardText = (TextView)cardLayouts[i].findViewById(R.id.text_card_text);
        cardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * Defaults.lessonFontSizeScaleFactor);
      }
    } else {
      int fontSize = 18;
      if(heading.length() > 300) {
        fontSize = 14;
      } else if(heading.length() > 250) {
        fontSize = 15;
      } else if(heading.length() > 225) {
        fontSize = 16;
      } else if(heading.length() > 200) {
        fontSize = 17;
      } else if(heading.length() > 175) {
        fontSize = 18;
      } else if(heading.length() > 150) {
        fontSize = 19;
      } else if(heading.length() > 125) {
        fontSize = 20;
      } else if(heading.length() > 100) {
        fontSize = 21;
      }
      headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * Defaults.lessonFontSizeScaleFactor);
    }
  }

  /**
   * Both flags are written together; callers pass true for resultAvailable when a verdict arrives.
   */
  public final void setResult(boolean resultAvailable, final boolean result) {
    this.resultAvailable = resultAvailable;
    this.result = result;
  }

  /**
   * Clears the radio button and resets the background, ring drawable and text colour of every
   * option card according to the theme. It stops at the first card found without an activity,
   * because the colour lookup needs one.
   */
  public final void unselectAllCards() {
    for(int i = 0; i < options.length; ++i) {
      RadioButton cardRadioButton = (RadioButton)cardLayouts[i].findViewById(R.id.text_card_radio_button);
      cardRadioButton.setChecked(false);
      TextView cardText = (TextView)cardLayouts[i].findViewById(R.id.text_card_text);
      if(CAUtility.getTheme() ==1){
        cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
        cardRadioButton.setButtonDrawable(R.drawable.ring_grey_c);
        if(!isAdded()){
          return;
        }
        cardText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
      }else{
        cardLayouts[i].setBackgroundResource(R.drawable.text_card);
        cardRadioButton.setButtonDrawable(R.drawable.ring_grey_9);
        if(!isAdded()){
          return;
        }
        cardText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
      }
    }

    if(!isAdded()){
      return;
    }

    //if tablet
    if(CAUtility.isTablet(getActivity())){
      cardLayouts[0].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[1].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[2].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[3].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
    }
  }

  public final boolean isResultAvailable() {
    return resultAvailable;
  }

  /**
   * Takes a one-based card number. When the flag is true, the stored result chooses the green
   * correct or red incorrect background and radio button. Otherwise the theme's selected
   * background is used and the radio drawable is left unchanged. The text colour is set to blue in
   * every case.
   */
  public final void selectCard(int cardNumber, boolean result) {
    int cardBackground= CAUtility.getTheme() ==1 ? R.drawable.text_card_selected_theme1 :R.drawable.text_card_selected;
    int radioButtonBackground;
    RadioButton cardRadioButton = (RadioButton)cardLayouts[cardNumber - 1].findViewById(R.id.text_card_radio_button);
    TextView cardText = (TextView)cardLayouts[cardNumber - 1].findViewById(R.id.text_card_text);
    if(!isAdded()){
      return;
    }
    cardText.setTextColor( ContextCompat.getColor(getActivity(), R.color.ca_blue));

    if(result) {
      if(getResult()) {
        cardBackground= R.drawable.text_card_selected_correct;
        radioButtonBackground = R.drawable.text_card_radio_button_ca_green;
      } else {
        cardBackground= R.drawable.text_card_selected_incorrect;
        radioButtonBackground = R.drawable.text_card_radio_button_ca_red;
      }

      cardRadioButton.setButtonDrawable(radioButtonBackground);
    }

    cardRadioButton.setChecked(true);
    cardLayouts[cardNumber - 1].setBackgroundResource(cardBackground);
    //if tablet
    if(!isAdded()){
      return;
    }
    if(CAUtility.isTablet(getActivity())){
      cardLayouts[0].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[1].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[2].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
      cardLayouts[3].setPadding(0, (int)CommonHelpers.dpToPixels(10), 0, (int)CommonHelpers.dpToPixels(10));
    }
  }

  public final void playSound(String soundFileName) {
    messageListener.playSound(soundFileName);
  }

  public final void setSlideDataKey(String slideDataKey) {
    this.slideDataKey = slideDataKey;
  }

  public final String getSlideDataKey() {
    return this.slideDataKey;
  }

  /**
   * Both overloads speak the text of the option shown on the given one-based card.
   */
  public final void speakLearningWord(int cardNumber) {
    messageListener.speakLearningLanguageWord(options[cardNumber - 1][TEXT_INDEX]);
  }

  public final void speakLearningWord(int cardNumber, UtteranceProgressListener utteranceProgressListener) {
    messageListener.speakLearningLanguageWord(options[cardNumber - 1][TEXT_INDEX], utteranceProgressListener);
  }

  /**
   * Delegates to the three-argument form and ignores the last argument.
   */
  public final void updateOptions(String[][] options, int answer0Index, boolean updateIsCallFromWithinTheLesson, int unused) {
    updateOptions(options, answer0Index, updateIsCallFromWithinTheLesson);
  }

  /**
   * Replaces the options with the given ones and sets up the cards.
   * @param opts The new options
   * @param answerIndex The 1-based index of the correct answer in the options array
   * @param updateIsCallFromWithinTheLesson if true and options are already set, only the lesson's option and tip are shuffled
   */
  public final void updateOptions(String[][] opts, int answerIndex, boolean updateIsCallFromWithinTheLesson) {
    // When an in-lesson update arrives and options already exist, the cards are left as they are.
    // The lesson is only asked to shuffle option and tip, and only when it is a CALesson with
    // sound enabled.
    if(updateIsCallFromWithinTheLesson && options.length > 0){
      try {
        if(getActivity() instanceof CALesson && ((CALesson)getActivity()).isSoundEnabled()){
          ((CALesson)getActivity()).shuffleOptionNTip();
        }
      } catch (Exception e) {
        if(CAUtility.isDebugModeOn) {
          e.printStackTrace();
        }
      }
      return;
    }

    if(opts == null) {
      return;
    }

    // Check for errors.
    int tmpAnswerIndex = answerIndex - 1;
    if(tmpAnswerIndex > opts.length - 1) {
      CAUtility.printStackTrace(new ArrayIndexOutOfBoundsException("Correct-index is larger than options size"));
      return;
    }

    // Sets of more than four options are cut down to two, with the correct one moved to index 1
    // when it lies further along. For six options with answer 5: index 4 is copied into slot 1,
    // the index becomes 1 and only rows 0 and 1 are kept.
    if(opts.length > 4) {
      if(tmpAnswerIndex > 1) {
        opts[1] = opts[tmpAnswerIndex];
        tmpAnswerIndex = 1;
      }

      opts = Arrays.copyOf(opts, 2);
    }

    // The correct text is read before shuffling, so the answer is tracked by text, not by
    // position.
    correctOption = opts[tmpAnswerIndex][TEXT_INDEX];

    // options refers to the same array that is passed to shuffleArray, and setupCards then draws
    // the cards from it.
    options = opts;
    CAUtility.shuffleArray(opts);
    setupCards();
    // Shuffle option and tip.
    try {
      if(getActivity() instanceof CALesson && ((CALesson)getActivity()).isSoundEnabled()){
        ((CALesson)getActivity()).shuffleOptionNTip();
      }
    } catch (Exception e) {
      if(CAUtility.isDebugModeOn) {
        e.printStackTrace();
      }
    }
  }

  public final void speakLearningLanguageText(String text) {
    messageListener.speakLearningLanguageWord(text);
  }

  public final void speakLearningLanguageText(String text, boolean isForLearningLanguage) {
    messageListener.speakLearningLanguageWord(text, isForLearningLanguage);
  }


  public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener) {
    messageListener.speakLearningLanguageWord(text, utteranceProgressListener);
  }

  public final void speakLearningLanguageText(String text, UtteranceProgressListener utteranceProgressListener, boolean isForLearningLanguage) {
    messageListener.speakLearningLanguageWord(text, utteranceProgressListener, isForLearningLanguage);
  }

  /**
   * The work is posted to the layout, so Timer threads can call this safely. When the tada
   * animation ends, the card is reset and made visible, which reveals cards that animateCards hid.
   */
  public final void playTadaAnimation( final RelativeLayout layout) {
    layout.post(new Runnable() {
      @Override
      public void run() {
        try {
          layout.clearAnimation();

          if (!isAdded()) {
            return;
          }
          Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
          animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
              try {
                animation.reset();
                layout.clearAnimation();
                layout.setVisibility(View.VISIBLE);
              } catch(Throwable e) {
                if(CAUtility.isDebugModeOn) {
                  CAUtility.printStackTrace(e);
                }
              }
            }
          });
          layout.startAnimation(animation);
        } catch(Throwable e) {
          if(CAUtility.isDebugModeOn) {
            CAUtility.printStackTrace(e);
          }
        }
      }
    });
  }

  /**
   * Handles the wobble on a wrong answer. At the start it marks the chosen card red with
   * strike-through and the wrong icon; at the end it removes those marks, returns the slide to
   * unanswered, restarts the animations and calls allowContinue.
   */
  public class WrongAnswerListener extends CAAnimationListener {

    @Override
    public void onAnimationEnd(Animation animation) {
      super.onAnimationEnd(animation);
      try {
        animation.setAnimationListener(null);
        animation.reset();
        RelativeLayout layout = cardLayouts[getSelectedCard() - 1];
        layout.clearAnimation();
        TextView text = (TextView)layout.findViewById(R.id.text_card_text);
        // Clears only the strike-through bit with a mask and keeps the other paint flags.
        text.setPaintFlags(text.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        ((ImageView)layout.findViewById(R.id.wrongImage)).setVisibility(View.GONE);

        // Returns the slide to the unanswered state, so the next tap goes through onCardClicked
        // and the check again.
        resultAvailable = false;
        setSelectedCard(NO_CARD_SELECTED);
        for(int i = 0; i < options.length; ++i) {
          RadioButton cardRadioButton = (RadioButton)cardLayouts[i].findViewById(R.id.text_card_radio_button);
          cardRadioButton.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
          cardRadioButton.setChecked(false);
          TextView cardText = (TextView)cardLayouts[i].findViewById(R.id.text_card_text);
          if(CAUtility.getTheme() ==1 ) {
            cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
            cardRadioButton.setButtonDrawable(R.drawable.ring_grey_c);
            if(!isAdded()){
              return;
            }
            cardText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
          }else{
            cardLayouts[i].setBackgroundResource(R.drawable.text_card);
            cardRadioButton.setButtonDrawable(R.drawable.ring_grey_9);
            if(!isAdded()){
              return;
            }
            cardText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
          }
        }
        //if tablet
        if(!isAdded()){
          return;
        }
        if(CAUtility.isTablet(getActivity())){
          // Computes 10dp from the screen density, the same padding value used elsewhere.
          cardLayouts[0].setPadding(0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())), 0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())));
          cardLayouts[1].setPadding(0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())), 0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())));
          cardLayouts[2].setPadding(0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())), 0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())));
          cardLayouts[3].setPadding(0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())), 0, (int)(10 * CAUtility.getDensity(CAApplication.getApplication())));
        }

        if(!isAdded()){
          return;
        }
        // Since no card is chosen now, the repeating animation may run again, first after 8000 ms.
        if (DeviceUtility.canAnimate(getActivity())) {
          // Animate the cards only when not answered yet.
          scheduleCardAnimations(8000);
        }

        messageListener.allowContinue();
      } catch (Throwable e) {
        if (CAUtility.isDebugModeOn) {
          CAUtility.printStackTrace(e);
        }
      }
    }

    @Override
    public void onAnimationStart(Animation animation) {
      super.onAnimationStart(animation);
      try {
        selectCard(getSelectedCard(), isResultAvailable());
        RelativeLayout layout = cardLayouts[getSelectedCard() - 1];
        TextView text = (TextView)layout.findViewById(R.id.text_card_text);
        text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((ImageView)layout.findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);
      } catch (Throwable e) {
        if(CAUtility.isDebugModeOn) {
          CAUtility.printStackTrace(e);
        }
      }
    }
  }

  /**
   * Replaces any running animation timer with one that fires after the delay and then every 8000
   * ms. Each tick animates the cards only while no card is chosen; otherwise the timer cancels
   * itself.
   */
  public final void scheduleCardAnimations(long delay) {
    if(animationTimer != null) {
      animationTimer.cancel();
      animationTimer = null;
    }

    animationTimer = new Timer();
    animationTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        try {
          if (getSelectedCard() == NO_CARD_SELECTED) {
            // Animate the cards only when not answered yet.
            for(int i = 0; i < options.length; ++i) {
              final int cardIndex = i;
              // Each card gets its own one-shot Timer, staggered by i * 100 ms, and cancels it in
              // finally so that timer's thread ends after one run.
              final Timer cardTimer = new Timer();
              cardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                  try {
                    playTadaAnimation(cardLayouts[cardIndex]);
                  } catch (Throwable e) {
                    if(CAUtility.isDebugModeOn) {
                      CAUtility.printStackTrace(e);
                    }
                  } finally {
                    cardTimer.cancel();
                  }
                }
              }, i * 100);
            }
          } else {
            // Once a card is chosen, the repeating timer stops itself and stays off until
            // scheduleCardAnimations runs again.
            animationTimer.cancel();
            animationTimer = null;
          }
        } catch (Throwable e) {
          if(CAUtility.isDebugModeOn) {
            CAUtility.printStackTrace(e);
          }
        }
      }
    }, delay, 8000);
  }

  @Override
  public void setVisibility(boolean visible) {
    super.setVisibility(visible);

    CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("6: "), options.length, "NativeTextOPtion");
    for(int cardNumber=0;cardNumber<options.length;cardNumber++){
      Log.d("NativeTextOPtion",CommonHelpers.createStringBuilder("7: ").append(options[cardNumber].toString()).toString());
    }

    if(visible) {
      if(options.length > 0) {
        setupCards();
        if(getSelectedCard() != NO_CARD_SELECTED) {
          setSelectedCard(getSelectedCard());
          unselectAllCards();
          selectCard(getSelectedCard(), isResultAvailable());
          if(!isResultAvailable()) {
            enableCheckButton();
          } else if(getResult()) {
            enableContinueButton();
            ((ImageView)cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
          } else {
            disableCheckButton();
          }
        }
      }
      slideIsVisible();
      if(!isAdded()){
        return;
      }
    }
  }
}
