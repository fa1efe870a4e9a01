/*
 * Runs a fill-in-the-blank lesson slide as an abstract fragment base: the question "text1 ______
 * text2" sits above up to four option cards, and the learner picks one. Callers feed content
 * through setTextViews and updateOptions, which shuffles the option rows, records the correct text
 * and builds the cards. Picking a card sends the choice to the host activity through
 * CASlideMessageListener and schedules the check click at once. The host replies with
 * quizResultAvailable, which marks the card correct or incorrect; after the banner hides, an
 * incorrect pick wobbles and is cleared so the learner can choose again. The shared fields
 * options, selectedIndex, resultAvailable and result drive every restyle and survive recreation
 * through the saved-state bundle, while two Timers replay the pop-in animation and deliver the
 * check click.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CAUtteranceProgressListener;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.base.data.DropdownData;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.SlideLayoutAnimator;
import unnamed.CommonHelpers;

/**
 * The only abstract method is slideIsVisible; card layout, selection rules and the button flow are
 * shared, and most helpers are final, so subclasses cannot change how a pick is accepted.
 */
public abstract class DropdownSlide extends CASlide {

    /**
     * Inflated from slide_type_06; typeface and font-size helpers are later applied across this
     * whole tree.
     */
    public ViewGroup rootView;
    public TextView headingView;
    /**
     * Index into a DropdownData's extra data, not into the original row: updateOptions drops
     * column 0 (the option text), so index 0 here is the row's second column, which is read as the
     * option's tip.
     */
    public static final int OPTIONS_TEXT_INDEX = 0;
    public static final int OPTIONS_TIP_INDEX = 1;
    public TextView questionView;
    /**
     * Text before and after the blank; showQuestionText joins them with " ______ ", and
     * speakQuestion puts the selected option between them.
     */
    public String text1;
    public String text2;
    /**
     * Options in shuffled order; position i matches cards[i], so at most four entries fit.
     */
    public ArrayList<DropdownData> options;
    /**
     * Text of the correct option, compared case-insensitively with the chosen text to sort tips
     * into correct and incorrect.
     */
    public String correctOption;

    /**
     * Zero-based index into options and cards, with -1 meaning nothing is chosen; card clicks
     * accept a new pick only at -1, and the repeating pop-in animation stops once it is not -1.
     */
    public int selectedIndex = -1;
    /**
     * Four card views created in onCreateView; only the first options.size() are made visible.
     */
    public RelativeLayout[] cards;
    // true if result available. In that case user click will be ignored
    public boolean resultAvailable;
    // Whether the selection was correct or incorrect
    public boolean result;

    /**
     * speaking is true while an option word is being spoken. spokenOnce makes the full sentence
     * play at most once after a correct answer, either right away in quizResultAvailable or from
     * the speech callback if a word was still playing.
     */
    public boolean speaking;
    public boolean spokenOnce;

    /**
     * Host activity, cast in onCreateView; all button, tip, speech and check-click traffic goes
     * through it.
     */
    public CASlideMessageListener slideListener;

    /**
     * Read from the arguments in onAttach with default 0, and carried through saved state.
     */
    public int organization;
    /**
     * String flag from the arguments; only the exact value "true" makes onCreateView show the
     * slide immediately.
     */
    public String calledFromQuiz;

    /**
     * checkTimer delivers the automatic check click and animationTimer repeats the pop-in
     * animation; onDestroy cancels both.
     */
    public Timer checkTimer;
    public Timer animationTimer;
    /**
     * Restored from saved state and sent as slide_id with the check data when non-null.
     */
    public String mslideId;
    /**
     * Key under which enableContinueButton nests the result bundle.
     */
    public String slideDataKey;
    /**
     * Fills and styles one card per option and wires its click handler. Afterwards it either dims
     * the cards when a result already exists or starts the pop-in animation. It needs options set
     * and cards created, and it assumes no more than four options, one per card slot.
     */
    public final void setupCards() {
        for (int i = 0; i < options.size(); i++) {
            cards[i].setVisibility(View.VISIBLE);
            final TextView cardTextView = (TextView) cards[i].findViewById(R.id.text_card_text);
            String option = options.get(i).getText();

            String translateString = CAUtility.getTransLiteratedString(option);
            cardTextView.setText(option);
            cardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 18);

            int highlightColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            int transliterationcolor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
            // Theme 1 switches the card background and text colour and gives the transliteration a
            // dimmer colour; otherwise the transliteration keeps the default colour set above.
            if (CAUtility.getTheme() == 1) {
                cards[i].setBackgroundResource(R.drawable.text_card_theme1);
                cardTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                transliterationcolor = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
            } else {
                cards[i].setBackgroundResource(R.drawable.text_card);
                cardTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
            // When a transliteration exists the card shows "option(translit )" with only the
            // bracketed tail coloured; for option "cat" and transliteration "k" the text is "cat(k
            // )", length 7, and the span covers characters 3 to 7.
            if (!TextUtils.isEmpty(translateString)) {
                translateString = option + "(" + translateString + " )";
                int quesLength = option.length();
                int transLitLength = translateString.length();
                Log.d("TRASNLSLSAL","LENGTH "+quesLength+";"+transLitLength+";"+option+";"+translateString);

                ForegroundColorSpan whiteForegroundColorSpan = new ForegroundColorSpan(transliterationcolor);
                SpannableString coloredText = new SpannableString(translateString);
                coloredText.setSpan(whiteForegroundColorSpan, quesLength, transLitLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cardTextView.setText(coloredText);
            }
            // 1-based position of this card
            final int finalI = i + 1;
            // A click picks this card while no correct result exists, that is, before checking or
            // after an incorrect answer. Once the answer is correct, clicks only show tip
            // feedback, and only if the host reports that the slide was visited.
            View.OnClickListener cardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isResultAvailable() || !getResult()) {
                        // One pick per attempt: after a card is chosen, further clicks are ignored
                        // until WobbleAnimationListener resets selectedIndex to -1.
                        if (getSelectedIndex() != -1) {
                            return;
                        }

                        setSelectedIndex(finalI - 1);
                        // Runs over all four cards, so hidden cards are restyled as deselected
                        // too.
                        for (int i = 0; i < cards.length; i++) {
                            if (finalI-1 == i) {
                                selectCard(cards[i]);
                            } else {
                                deselectCard(cards[i]);
                            }
                        }
                        // getActivity is null once the fragment is detached, so the device checks
                        // below run only while it is attached.
                        if (!isAdded())
                            return;

                        if(CAUtility.isTablet(getActivity())) {
                            cards[0].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
                            cards[1].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
                            cards[2].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
                            cards[3].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
                        }

                        // Sends the choice to the host and, through setCheckTimer(0), schedules
                        // the check click immediately.
                        enableCheckButton();
                    }else{

                        // Sorts the clicked option's tip. A non-empty tip on the correct option is
                        // passed as correctTip, a non-empty tip on another option stays as
                        // incorrectTip, and an empty tip passes both as null. For example,
                        // clicking a wrong option whose tip is "t" sends correctTip null and
                        // incorrectTip "t".
                        if(slideListener.isCurrentSlideVisited()){

                            String  featureValue = options.get(finalI - 1).getText();
                            String correctFeatureValue = correctOption;

                            String incorrectTip = options.get(finalI - 1).getDataAt(OPTIONS_TEXT_INDEX);
                            String correctTip = null;
                            if(!incorrectTip.equalsIgnoreCase("")){
                                if(featureValue.equalsIgnoreCase(correctOption)){
                                    correctTip = incorrectTip;
                                    incorrectTip = null;
                                }
                            }else{
                                //else leave correct tip as it is and pass the incorrect tip as null
                                incorrectTip = null;
                            }
                            Log.d("RKHP","values"+featureValue+"; "+correctFeatureValue+"; "+correctTip+"; "+incorrectTip);
                            slideListener.showTipFeedback(featureValue, correctFeatureValue,correctTip,incorrectTip);

                        }

                    }
                }
            };
            // The radio button and the whole card share one listener, so either target selects the
            // option.
            RadioButton radioButton = (RadioButton) cards[i].findViewById(R.id.text_card_radio_button);
            radioButton.setOnClickListener(cardClickListener);
            if(CAUtility.getTheme() == 1){

                radioButton.setButtonDrawable(R.drawable.ring_grey_c);
            }else{
                radioButton.setButtonDrawable(R.drawable.ring_grey_9);
            }
            cards[i].setOnClickListener(cardClickListener);

        }
        // When a result is already known, for example when the slide is shown again, every card
        // drops to 50% opacity and the chosen one stays at 80%; the pop-in animation runs only
        // when no result exists.
        if (isResultAvailable()) {
            for (int i = 0; i < cards.length; i++) {
                cards[i].setAlpha(0.50f);//make semi transparent
                if (i == getSelectedIndex()) {
                    cards[i].setAlpha(0.80f);
                }
            }
        } else {
            if(!isAdded())
                return;

            if (DeviceUtility.canAnimate(getActivity())) {
                // Let the cards pop out
                animateCards();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The arguments are read here, before onCreateView, so calledFromQuiz is known when the
        // view is built.
        super.onAttach(context);
        if (getArguments() != null) {
            organization = getArguments().getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz","false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_06,
                container, false);
        // The cast fails fast with a readable message if the host activity does not implement
        // CASlideMessageListener; every later listener call depends on it.
        try {
            if(!isAdded())
                return rootView;

            slideListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }
        headingView = (TextView) rootView.findViewById(R.id.heading);
        Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        headingView.setTypeface(typeface);

        questionView = (TextView) rootView.findViewById(R.id.questionText);
        if(CAUtility.getTheme() == 1){
            CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, questionView);
        }


        // All four cards start GONE; setupCards later shows only as many as there are options.
        cards = new RelativeLayout[4];
        cards[0] = (RelativeLayout) rootView
                .findViewById(R.id.card_1);
        cards[1] = (RelativeLayout) rootView
                .findViewById(R.id.card_2);
        cards[2] = (RelativeLayout) rootView
                .findViewById(R.id.card_3);
        cards[3] = (RelativeLayout) rootView
                .findViewById(R.id.card_4);
        cards[0].setVisibility(View.GONE);
        cards[1].setVisibility(View.GONE);
        cards[2].setVisibility(View.GONE);
        cards[3].setVisibility(View.GONE);

        if(CAUtility.getTheme() == 1){

            cards[0].setBackgroundResource(R.drawable.text_card_theme1);
            cards[1].setBackgroundResource(R.drawable.text_card_theme1);
            cards[2].setBackgroundResource(R.drawable.text_card_theme1);
            cards[3].setBackgroundResource(R.drawable.text_card_theme1);
        }else{
            cards[0].setBackgroundResource(R.drawable.text_card);
            cards[1].setBackgroundResource(R.drawable.text_card);
            cards[2].setBackgroundResource(R.drawable.text_card);
            cards[3].setBackgroundResource(R.drawable.text_card);
        }
        // Tablets get 10 dp of vertical padding. It is applied after the backgrounds because
        // setting a background resource can replace a view's padding with the drawable's own.
        if(CAUtility.isTablet(getActivity())) {
            cards[0].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
            cards[1].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
            cards[2].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
            cards[3].setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));

        }

        // Saved state is applied before the view is returned, so options, selection and result are
        // in place when setVisibility rebuilds the cards.
        if(savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        if(!isAdded())
            return rootView;

        // A special-language typeface, if one exists, is applied to every TextView in the tree
        // before tablet font sizing runs.
        Typeface defaultTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (defaultTypeface != null) {
            if(!isAdded())
                return rootView;

            CAUtility.setFontToAllTextView(getActivity(), rootView, defaultTypeface);
        }

        if(CAUtility.isTablet(getActivity())) {

            if (!isAdded())
                return rootView;

            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }
        Log.d("ViewPagerToFrag","Dropdown CalledFromQuiz is "+calledFromQuiz);
        // From a quiz the slide is shown at once instead of waiting for an outside setVisibility
        // call.
        if ("true".equals(calledFromQuiz)) {
            Log.d("ViewPagerToFrag","Dropdown if");
            setVisibility(true);
        }
        // Failures while scaling fonts are swallowed so they cannot stop the view from being
        // returned.
        try{
            // increase all font sizes of the lesson
            CAUtility.increaseFontsizeOfLesson(getActivity(), rootView);
        }catch (Exception e){

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling both timers stops any pending or repeating task from posting to this slide's
        // views after it is destroyed.
        super.onDestroy();
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    @Override
    public void quizResultAvailable(boolean result) {
        if (getSelectedIndex() == -1) {
            return;
        }
        resetCheckTimer();
        this.resultAvailable = true;
        this.result = result;

        selectCard(cards[getSelectedIndex()]);

        if (this.result) {
            enableContinueButton();
            ImageView rightImage = (ImageView) cards[getSelectedIndex()].findViewById(R.id.rightImage);
            rightImage.setVisibility(View.VISIBLE);
            // If an option word is still being spoken, the sentence is left to speakLearningWord's
            // callback; spokenOnce stops it from playing twice. The TTS preference defaults to on
            // when unset.
            if (!speaking && !spokenOnce) {
                spokenOnce = true;
                if (!isAdded())
                    return;

                if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                    speakQuestion();
                }
            }
        } else {
            // An incorrect answer only disables the check button here; the wobble and the reset
            // follow in onBannerHideAnimationEnded.
            disableCheckButton();
        }
    }

    public final void disableCheckButton() {
        slideListener.disableCheckButton();
    }

    /**
     * Packs the selection and result into a bundle nested under slideDataKey and hands it to the
     * host. It needs a selection, because getSelectedText reads options at selectedIndex.
     */
    public void enableContinueButton() {
        Bundle slideData = new Bundle();
        slideData.putString("selectedOption", getSelectedText());
        slideData.putString("correctOption", correctOption);
        slideData.putBoolean("cleared", result);
        slideData.putInt("selectedIndex", getSelectedIndex());
        Bundle data = new Bundle();
        data.putBundle(slideDataKey, slideData);
        enableContinueButton(data);
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            if(options != null) {
                setupCards();
                if(getSelectedIndex() != -1) {
                    for (int i = 0; i < cards.length; i++) {
                        if (getSelectedIndex() == i) {
                            selectCard(cards[i]);
                        } else {
                            deselectCard(cards[i]);
                        }
                    }
                    if(!isResultAvailable()) {
                        enableCheckButton();
                    } else if (getResult()) {
                        enableContinueButton();
                        ImageView rightImage = (ImageView) cards[getSelectedIndex()].findViewById(R.id.rightImage);
                        rightImage.setVisibility(View.VISIBLE);
                    } else {
                        // INCORRECT RESULT
                        disableCheckButton();
                    }
                }
            }
            if(text1 != null && text2 != null){
                // The question is redrawn only when both halves are known.
                showQuestionText();
            }
            slideIsVisible();// subclasses should implement
            if (CAUtility.isTablet(getActivity())) {
                if(!isAdded())
                    return;

                CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
            }
        }
    }

    /**
     * Hook for subclasses, called each time the slide becomes visible, after the cards and
     * question text are set.
     */
    public abstract void slideIsVisible();

    /**
     * With restored true and both texts already set from saved state, the given texts are ignored
     * so the restored ones win; otherwise they replace the current texts and the question is
     * redrawn.
     */
    public final void setTextViews(String text1, String text2, boolean restored) {
        if (restored && this.text1 != null && this.text2 != null) {
            // We need not replace text, it came from restore
            return;

        } else {
            // We need to set this text
        }
        this.text1 = text1;
        this.text2 = text2;
        showQuestionText();
    }

    /**
     * Builds "text1 ______ text2" and, if a transliteration exists, appends it in brackets and
     * colours only that tail. For example, "I" and "home" give "I ______ home" (13 characters);
     * with transliteration "x" the text becomes "I ______ home(x )" and the span covers characters
     * 13 to 17. Without a transliteration the question is parsed as HTML.
     */
    public final void showQuestionText() {
        String questionText = this.text1 + " ______ " + this.text2;

        String translateString = CAUtility.getTransLiteratedString(questionText);
        int blueColor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
        int transliterationcolor = ContextCompat.getColor(getActivity(), R.color.ca_blue_20_lighter);
        if (CAUtility.getTheme() == 1) {
            transliterationcolor = ContextCompat.getColor(getActivity(), R.color.white_alpha_54);
        }

        if (!TextUtils.isEmpty(translateString)) {
            String fullText = questionText + "(" + translateString + " )";
            int quesLength = questionText.length();
            int transLitLength = fullText.length();
            Log.d("TRASNLSLSAL","HEA LENGTH "+quesLength+";"+transLitLength+";"+questionText+";"+translateString);

            ForegroundColorSpan whiteForegroundColorSpan = new ForegroundColorSpan(transliterationcolor);
            SpannableString coloredText = new SpannableString(fullText);
            coloredText.setSpan(whiteForegroundColorSpan, quesLength, transLitLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            questionView.setText(coloredText);
        }else{
            questionView.setText(Html.fromHtml(questionText));
        }
    }

    /**
     * Updates the options given and adjusts the text sizes
     */
    public final void updateOptions(String[][] options, int correctAnswer, boolean restored, int subLevelType1) {
        // Runs the plain update first, then sizes text from the length of the question as it is
        // now displayed.
        updateOptions(options, correctAnswer, restored);
        CharSequence text = questionView.getText();

        DisplayMetrics metrics = new DisplayMetrics();
        if(!isAdded())
            return;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Below density 2 only the card text is reset to 18 dp times the lesson scale; the
        // question keeps its current size.
        if (metrics.density < 2) {
            if (text.length() <= 100 && text.length() <= 125 && text.length() <= 150) {

                text.length();
            }

            for (int i = 0; i < this.options.size(); i++) {
                final TextView cardTextView = (TextView) cards[i].findViewById(R.id.text_card_text);
                cardTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 18);
            }
        } else {
            // Longer questions get smaller text. A 160-character question falls in the >150 band
            // and gets 19, a 110-character one gets 21, and 100 characters or fewer keep the
            // starting 18. The chosen size is multiplied by lessonFontSizeScaleFactor.
            int questionFontSize = 18;

            if (text.length() > 300) {
                questionFontSize = 14;
            } else if (text.length() > 250) {
                questionFontSize = 15;
            } else if (text.length() > 225) {
                questionFontSize = 16;
            } else if (text.length() > 200) {
                questionFontSize = 17;
            } else if (text.length() > 175) {
                questionFontSize = 18;
            } else if (text.length() > 150) {
                questionFontSize = 19;
            } else if (text.length() > 125) {
                questionFontSize = 20;
            } else if (text.length() > 100) {
                questionFontSize = 21;
            }
            questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, questionFontSize * Defaults.lessonFontSizeScaleFactor);
        }
    }



    /**
     * Update the options for each text card
     */
    public final void updateOptions(String[][] options, int correctAnswer, boolean restored) {
        // Keep the current options when restoring, or when the given options are invalid
        if (restored && this.options != null || options == null || options.length == 0) {
            // Even when the options are kept, a CALesson host with sound enabled is asked to
            // shuffle options and tips; any exception is only printed in debug mode.
            try {
                if (getActivity() instanceof CALesson && ((CALesson) getActivity()).isSoundEnabled()) {
                    ((CALesson) getActivity()).shuffleOptionNTip();
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // First choose correct answer
        this.correctOption = options[correctAnswer - 1][0];

        // The correct text is read before the rows are shuffled, so correctAnswer is 1-based over
        // the rows as passed in; correctAnswer 2 picks options[1][0] wherever that row ends up.
        CAUtility.shuffleArray(options);

        this.options = new ArrayList<DropdownData>();
        final String[] optionsSelectOne = {""};
        if(!isAdded())
            return;

        DropdownData defaultValue = new DropdownData(getResources().getString(R.string.dropdown_default_text), optionsSelectOne);
        // Each row becomes a DropdownData: column 0 is the displayed text and the remaining
        // columns become its data, so column 1 is the tip read with OPTIONS_TEXT_INDEX. A
        // one-column row gives an empty data array.
        for (int i = 0; i < options.length; i++) {
            String[] dropdataText = new String[options[i].length-1];
            for(int j = 0; j < options[i].length - 1; j++){
                dropdataText[j] = options[i][j + 1];
            }
            if(!isAdded())
                return;

            DropdownData optionsText = new DropdownData(options[i][0], dropdataText);
            this.options.add(optionsText);
        }


        if(!isAdded())
            return;
        // Rebuilds the cards with the shuffled options, which also starts their pop-in animation
        // when no result exists.
        setupCards();
        //shuffle tips after the cards have been set
        try {
            if (getActivity() instanceof CALesson && ((CALesson) getActivity()).isSoundEnabled()) {
                ((CALesson) getActivity()).shuffleOptionNTip();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Speaks one option's text, where position is an index into options. Both onDone and onError
     * clear speaking and, if a correct result arrived meanwhile and the sentence has not been
     * spoken yet, speak it now.
     */
    public final void speakLearningWord(int position) {
        speaking = true;
        slideListener.speakLearningLanguageWord(options.get(position).getText(), new CAUtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                speaking = false;
                if (!spokenOnce && getResult()) {
                    spokenOnce = true;
                    if (!isAdded())
                        return;

                    if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                        speakQuestion();
                    }
                }
            }

            @Override
            public void onError(String utteranceId) {
                speaking = false;
                if (!spokenOnce && getResult()) {
                    spokenOnce = true;
                    if (!isAdded())
                        return;

                    if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                        speakQuestion();
                    }
                }
            }
        });
    }

    public final void speakQuestion() {
        String sentence = this.text1 + " " + options.get(getSelectedIndex()).getText() + " " + this.text2;
        slideListener.speakLearningLanguageWord(sentence);
    }

    /**
     * Reads the keys written by onSaveInstanceState, taking the selected index from
     * "selectedOption". Missing keys yield null, false or 0.
     */
    public void onRestoreSavedState(Bundle bundle) {
        // Need to restore the state
        correctOption = bundle.getString("correctOption");
        options = bundle.getParcelableArrayList("textOptions");
        this.resultAvailable = bundle.getBoolean("resultAvailable");
        this.result = bundle.getBoolean("result");
        selectedIndex = bundle.getInt("selectedOption");
        this.text1 = bundle.getString("mText1");
        this.text2 = bundle.getString("mText2");
        this.organization = bundle.getInt("organization");
        mslideId = bundle.getString("slideId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedOption", selectedIndex);
        outState.putParcelableArrayList("textOptions", options);
        outState.putString("correctOption", correctOption);
        outState.putBoolean("resultAvailable", resultAvailable);
        outState.putBoolean("result", result);
        outState.putString("mText1", text1);
        outState.putString("mText2", text2);
        outState.putInt("selectedIndex", getSelectedIndex());
        outState.putInt("organization", organization);
        outState.putString("slideId", mslideId);
    }

    /****** Export these as public so that subclasses can use them ********/

    public void enableCheckButton() {
        // Collects the selected text, correct text, index and slide id for the host. A non-empty
        // tip goes under tipCorrect when the trimmed correct text matches the selection ignoring
        // case, and under tipIncorrect otherwise. It needs selectedIndex set and correctOption
        // non-null.
        String selectedOption = getSelectedText();
        String selectedTip = getSelectedTip();
        Bundle slideData = CommonHelpers.createStringBundle("selectedOption", selectedOption);
        slideData.putString("correctOption", correctOption);
        slideData.putInt("selectedIndex", getSelectedIndex());
        if(mslideId != null){
            slideData.putString("slide_id", mslideId);
        }

        if(selectedTip.length() > 0){
            if(correctOption.trim().equalsIgnoreCase(selectedOption)){
                slideData.putString("tipCorrect", selectedTip);
            }else{
                slideData.putString("tipIncorrect", selectedTip);
            }
        }

        enableCheckButton(slideData);

    }

    /**
     * Builds an empty horizontal row, centred, full width and 50 dp high, for subclasses to fill;
     * it returns null when the fragment is not attached.
     */
    public final LinearLayout getTextSet() {
        if(!isAdded())
            return null;

        LinearLayout textset = new LinearLayout(getActivity());
        textset.setOrientation(LinearLayout.HORIZONTAL);
        textset.setGravity(Gravity.CENTER);
        if(!isAdded())
            return textset;

        textset.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CAUtility.dpToPx(50, getActivity())));
        return textset;
    }

    /**
     * Inflates the spinner layout using textset only for layout params, without adding the view to
     * it, so the caller must add the result. The size is 180 by 50 dp with an 8 dp left margin. If
     * the fragment detaches partway, the view is returned without these params, and null is
     * returned if it was never attached.
     */
    public final RelativeLayout getDropdown(LinearLayout textset) {
        if(!isAdded())
            return null;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootDrop = (RelativeLayout) inflater.inflate(R.layout.spinner, textset, false);
        if(!isAdded())
            return rootDrop;

        int height = CAUtility.dpToPx(50, getActivity());
        if(!isAdded())
            return rootDrop;

        int width = CAUtility.dpToPx(180, getActivity());
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(width, height);
        if(!isAdded())
            return rootDrop;

        par.leftMargin = CAUtility.dpToPx(8, getActivity());
        rootDrop.setLayoutParams(par);
        return rootDrop;
    }

    /**
     * Set the heading of the slide. Can be either from string resource or normal String
     */
    public final void setHeading(CharSequence heading) {
        headingView.setText(heading);
    }

    /**
     * Sets both flags without restyling any card; styles change only when selectCard or
     * setVisibility runs.
     */
    public final void setResultAvailable(boolean resultAvailable, boolean result) {
        this.result = result;
        this.resultAvailable = resultAvailable;
    }

    public final String getAnswer() {
        return correctOption;
    }

    public final boolean getResult() {
        return result;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Throws if nothing is selected, because index -1 is out of range for the list.
     */
    public final String getSelectedText() {
        return options.get(getSelectedIndex()).getText();
    }

    /**
     * Returns the first extra data entry of the selected option, which is its tip column.
     */
    public final String getSelectedTip() {
        return options.get(getSelectedIndex()).getDataAt(OPTIONS_TEXT_INDEX);
    }

    /**
     * Styles a card as chosen. Before a result, the selected drawable depends on the theme. Once a
     * result exists, the card turns correct or incorrect with a green or red radio, so
     * resultAvailable and result must be set before calling it.
     */
    public final void selectCard(RelativeLayout card) {

        int cardDrawable = R.drawable.text_card_selected;
        if(CAUtility.getTheme() == 1){
            cardDrawable = R.drawable.text_card_selected_theme1;

        }
        RadioButton checkBox = (RadioButton) card.findViewById(R.id.text_card_radio_button);
        TextView tv = (TextView) card.findViewById(R.id.text_card_text);
        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));

        if (isResultAvailable()) {
            int radioButtonDrawable = R.drawable.text_card_radio_button_ca_green;
            if (getResult()) {
                cardDrawable = R.drawable.text_card_selected_correct;
            } else {
                cardDrawable = R.drawable.text_card_selected_incorrect;
                radioButtonDrawable = R.drawable.text_card_radio_button_ca_red;
            }
            checkBox.setButtonDrawable(radioButtonDrawable);
        }

        card.setBackgroundResource(cardDrawable);
        checkBox.setChecked(true);
        // Padding is reapplied after the background because a background resource can replace the
        // view's padding.
        if(CAUtility.isTablet(getActivity())) {
            card.setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));
        }
    }

    /**
     * Restores the unselected look for the current theme and unchecks the radio button; the plain
     * background set first is replaced by the theme branch below.
     */
    public final void deselectCard(RelativeLayout card) {
        card.setBackgroundResource(R.drawable.text_card);
        RadioButton btn = (RadioButton) card.findViewById(R.id.text_card_radio_button);
        btn.setChecked(false);
        TextView tv = (TextView) card.findViewById(R.id.text_card_text);

        if(CAUtility.getTheme() == 1){
            card.setBackgroundResource(R.drawable.text_card_theme1);
            btn.setButtonDrawable(R.drawable.ring_grey_c);
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));

        }else{
            card.setBackgroundResource(R.drawable.text_card);
            btn.setButtonDrawable(R.drawable.ring_grey_9);
            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        }



        if(CAUtility.isTablet(getActivity())) {
            card.setPadding(0, (int) CommonHelpers.dpToPixels(10), 0, (int) CommonHelpers.dpToPixels(10));

        }
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    /**
     * Play the tada animation on the given card and keep it visible
     *
     */
    public final void animateCardIn(final RelativeLayout view) {
        // Posting to the view moves the work onto the UI thread. The tada animation restarts from
        // a cleared state and the card is set visible when it ends, so a card hidden by
        // animateCards ends up shown. Throwables are printed only in debug mode.
        view.post(new Runnable() {

            @Override
            public void run() {
                try {
                    view.clearAnimation();
                    if(!isAdded())
                        return;

                    Animation hyperspaceJump = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    hyperspaceJump.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                view.clearAnimation();
                                view.setVisibility(View.VISIBLE);
                            } catch (Throwable ex) {
                                if(CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(ex);
                                }
                            }
                        }
                    });
                    view.startAnimation(hyperspaceJump);

                } catch (Throwable ex) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(ex);
                    }
                }
            }
        });
    }

    /**
     * Replaces any running animation timer. The task first runs after delay and then every 8000
     * ms. While nothing is selected it posts animateCardIn for each card 100 ms apart (0, 100,
     * 200, 300 ms for four cards). Once a card is chosen, the task cancels itself.
     */
    public final void scheduleCardAnimation(long delay) {
        if(animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }

        final Timer timer = new Timer();
        animationTimer = timer;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                                if (getSelectedIndex() == -1) {
                                    for (int i = 0; i < options.size(); i++) {
                                        final int cardIndex = i;
                                        // Timer tasks run on a background thread, so view work
                                        // goes through a Handler on the main looper.
                                        new Handler(Looper.getMainLooper()).postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            animateCardIn(cards[cardIndex]);
                                                        } catch (Throwable ex) {
                                                            if(CAUtility.isDebugModeOn) {
                                                                CAUtility.printStackTrace(ex);
                                                            }
                                                        }
                                                    }
                                                }, i * 100);
                                    }
                                } else {
                                    // Stop the timer
                                    timer.cancel();
                                    // Compared by identity, so a newer timer started by a later
                                    // call is not cleared.
                                    if (animationTimer == timer) {
                                        animationTimer = null;
                                    }
                                }
                } catch (Throwable ex) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(ex);
                    }
                }
            }
        }, delay, 8000);
    }

    /**
     * Hides each card and posts a SlideLayoutAnimator for it at 100, 200, 300 and 400 ms, then
     * starts the repeating animation 8 seconds later.
     */
    public void animateCards() {
        for (int i = 0; i < options.size(); i++) {
            cards[i].setVisibility(View.INVISIBLE);
            cards[i].postDelayed(new SlideLayoutAnimator(this, cards[i]), (i + 1) * 100);
        }
        scheduleCardAnimation(8000);
    }

    @Override
    public void onBannerHideAnimationEnded() {
        if(getSelectedIndex() == -1)
            return;

        super.onBannerHideAnimationEnded();
        if (!getResult()) {
            // Shake the card
            try {
                if(!isAdded())
                    return;

                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                shake.setAnimationListener(new WobbleAnimationListener());
                cards[getSelectedIndex()].startAnimation(shake);
            } catch (Throwable ex) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(ex);
                }
            }
        } else {
            slideListener.allowContinue();
        }
    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        scheduleCardAnimation(0);
    }

    /**
     * Marks the wrong card while the wobble plays and undoes the attempt when it ends.
     */
    public class WobbleAnimationListener extends CAAnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            try {
                animation.setAnimationListener(null);
                animation.reset();
                // The card is read before selectedIndex is reset to -1 below; in the other order,
                // cards would be indexed with -1.
                RelativeLayout oldCard = cards[getSelectedIndex()];
                oldCard.clearAnimation();
                TextView cardTextView = (TextView) oldCard.findViewById(R.id.text_card_text);
                // Clears only the strike-through bit set in onAnimationStart and keeps the other
                // paint flags.
                cardTextView.setPaintFlags(cardTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                ImageView wrongImage = (ImageView) oldCard.findViewById(R.id.wrongImage);
                wrongImage.setVisibility(View.GONE);

                resultAvailable = false; // Now user can click to choose again
                setSelectedIndex(-1);
                // Reset background and button drawable
                for (int i = 0; i < options.size(); i++) {
                    RadioButton btn = (RadioButton) cards[i].findViewById(R.id.text_card_radio_button);
                    btn.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
                    btn.setChecked(false);
                    TextView tv = (TextView) cards[i].findViewById(R.id.text_card_text);
                    if (CAUtility.getTheme() == 1) {
                        cards[i].setBackgroundResource(R.drawable.text_card_theme1);
                        btn.setButtonDrawable(R.drawable.ring_grey_c);
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                    } else {
                        cards[i].setBackgroundResource(R.drawable.text_card);
                        btn.setButtonDrawable(R.drawable.ring_grey_9);
                        tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                    }
                }

                if(CAUtility.isTablet(getActivity())) {
                    cards[0].setPadding(0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10));
                    cards[1].setPadding(0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10));
                    cards[2].setPadding(0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10));
                    cards[3].setPadding(0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10), 0, (int) (CAUtility.getDensity(CAApplication.getApplication()) * 10));

                }

                if(!isAdded())
                    return;

                // The slide is unanswered again, so the pop-in repeat restarts 8 seconds later,
                // and the host's allowContinue is called.
                if(DeviceUtility.canAnimate(getActivity())) {
                    scheduleCardAnimation(8000);
                }
                slideListener.allowContinue();
            } catch (Throwable ex) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(ex);
                }
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            try {
                // Wrong answer, show this card as incorrect
                selectCard(cards[getSelectedIndex()]);
                // After an incorrect result, selectCard above sees resultAvailable true and result
                // false, so the card shows the incorrect style before the strike-through and the
                // wrong image are added.
                RelativeLayout oldCard = cards[getSelectedIndex()];
                TextView cardTextView = (TextView) oldCard.findViewById(R.id.text_card_text);
                cardTextView.setPaintFlags(cardTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ImageView wrongImage = (ImageView) oldCard.findViewById(R.id.wrongImage);
                wrongImage.setVisibility(View.VISIBLE);
            } catch (Throwable ex) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(ex);
                }
            }
        }
    }
    /**
     * Cancels a pending check click; called before a new one is scheduled and when the result
     * arrives.
     */
    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * After delay ms the timer thread posts to headingView, so the host's check click runs on the
     * UI thread. Any earlier pending click is cancelled first, so only the latest one stays
     * scheduled.
     */
    public final void setCheckTimer(long delay) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                headingView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slideListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable ex) {
                            CAUtility.printStackTrace(ex);
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * The host first receives the data and enables check, then the check click is scheduled with
     * no delay, and last the tip button is disabled.
     */
    public final void enableCheckButton(Bundle data) {
        slideListener.enableCheckButton(data, true);
        setCheckTimer(0);
        slideListener.disableTipButton();
    }

    public final void enableContinueButton(Bundle data) {
        slideListener.enableContinueButton(data);
    }
}
