/*
 * Runs an abstract multiple-choice slide that shows up to four text option cards next to a lesson
 * video and reports the learner's pick to the host activity through CASlideMessageListener.
 * Options arrive through updateOptions or saved state, and setupCards writes them into the cards
 * and sizes their text. setVisibility rebuilds the cards and restores any earlier pick when the
 * slide is shown, and tells CALesson to stop the video when it is hidden. A tap stores a 1-based
 * card number and enables the check button, whose click checkTimer fires at once;
 * quizResultAvailable then colors the card green or red. On a wrong answer,
 * onBannerHideAnimationEnded plays a wobble whose listener clears the pick so the learner can try
 * again.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CommonHelpers;
import unnamed.SlideCardTimerTask;

public abstract class VideoTwotextOptionSlideNew extends CASlide {
    /**
     * Sentinel for "nothing picked"; every method that indexes cards with selectedCard - 1 must
     * check for it first, since it would give a negative index.
     */
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Column positions inside one options row: column 0 is the option text and column 1 is its
     * tip, so each row needs at least two entries.
     */
    public static final int TIP_OPTION_INDEX = 1;
    public static final int TEXT_INDEX = 0;
    public CASlideMessageListener listener;
    /**
     * Holds exactly four card layouts, so options may have at most four rows; setupCards and
     * unselectAllCards index cards by option position.
     */
    public RelativeLayout[] cards;
    /**
     * Stores a 1-based card number, so card 1 is cards[0]; a click on cards[2] stores 3.
     */
    public int selectedCard = NO_CARD_SELECTED;
    public boolean resultAvailable;
    public boolean result;
    public String correctOption;
    public TextView heading;
    public String slideDataKey;
    /**
     * Starts as an empty array rather than null, so the options.length checks in setVisibility and
     * updateOptions work before any options are loaded.
     */
    public String[][] options = new String[0][];
    /**
     * Each of these timers runs its tasks on a background thread; the check timer's task reposts
     * its work to the UI thread through heading.post.
     */
    public Timer replayTimer;

    public Timer checkTimer;
    public int organization=0;
    /**
     * When false, taps show a toast instead of selecting, unless CALesson reports the lesson as
     * completed; playVideo sets it.
     */
    public boolean cardsEnabled=true;
    public Handler handler;
    public String calledFromQuiz;
    public RelativeLayout replayLayout;

    public String mslideId;
    public String videoUrl,startTime,endTime;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.d("Videochoose2",mslideId+"onATtach ");
        Bundle arguments = getArguments();

        if (getArguments() != null) {
            organization = arguments.getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.slide_type_video_2, container, false);
        Log.d("Videochoose2",mslideId+"onCreateVide");
        try {
            // The host activity must implement CASlideMessageListener; otherwise the cast failure
            // is rethrown with a message naming the activity.
            listener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        heading = (TextView) view.findViewById(R.id.heading);
        ImageView replayButton = (ImageView) view.findViewById(R.id.replayButton);
        replayLayout = (RelativeLayout) view.findViewById(R.id.replayRL);
        ImageView thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);

        cards = new RelativeLayout[4];
        cards[0] = (RelativeLayout) view.findViewById(R.id.text_card_1);
        cards[1] = (RelativeLayout) view.findViewById(R.id.text_card_2);
        cards[2] = (RelativeLayout) view.findViewById(R.id.text_card_3);
        cards[3] = (RelativeLayout) view.findViewById(R.id.text_card_4);




        // Restoring here fills options and the selection, so a later setVisibility(true) can
        // redraw the earlier pick.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }


        // Set custom font if language has special character.
        Typeface specialCharacterTypeface = Defaults.getSpecialLanguageTypeface(getActivity());

        if (specialCharacterTypeface != null) {
            CAUtility.setFontToAllTextView(getActivity(), view, specialCharacterTypeface);
        }

        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), view);
        }

        CommonHelpers.logBuilderWithString(new StringBuilder().append(mslideId).append("ImageTwoOption CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
        // Inside a quiz, the visible path (card setup and reveal polling) runs during view
        // creation; before layout the card heights are 0, so setupCards skips text shrinking.
        if(calledFromQuiz.equals("true")){
            Log.d("ViewPagerToFrag",mslideId+"ImageTwoOption if");
            setVisibility(true);
        }
        // A failure while enlarging lesson fonts is ignored so the view is still returned.
        try{
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        }catch (Exception e){

        }
        return view;
    }

    /**
     * Handles a tap on a not-yet-checked card: redraws it as the only selected one and then picks
     * the button state from the result flags.
     */
    public void onCardClicked(int button) {
        setSelectedCard(button);
        unselectAllCards();
        selectCard(button, isResultAvailable());

        // Before a result, the check button is enabled (which also arms the auto-check timer);
        // with a correct result, continue is offered; with a wrong one, check is disabled.
        if (!isResultAvailable()) {
            enableCheckButton();
        } else if (getResult()) {
            enableContinueButton();
        } else {
            disableCheckButton();
        }
    }
    /**
     * Takes a 1-based card number and turns it into an array index. With showResult true, the
     * green or red background and radio drawable replace the plain selected look; otherwise the
     * radio button keeps its current drawable.
     */
    public final void selectCard(int card, boolean showResult) {
        card--;
        int cardBackgroundResource = R.drawable.text_card_selected;
        int radioButtonDrawable = 0;
        if(CAUtility.getTheme()==1) {
            cardBackgroundResource = R.drawable.text_card_selected_theme1;
        }
        RadioButton radioButton = (RadioButton) cards[card].findViewById(R.id.text_card_radio_button);

        if (showResult) {
            if (getResult()) {
                cardBackgroundResource = R.drawable.text_card_selected_correct;
                radioButtonDrawable = R.drawable.text_card_radio_button_ca_green;
            } else {
                cardBackgroundResource = R.drawable.text_card_selected_incorrect;
                radioButtonDrawable = R.drawable.text_card_radio_button_ca_red;
            }

            radioButton.setButtonDrawable(radioButtonDrawable);
        }

        radioButton.setChecked(true);
        cards[card].setBackgroundResource(cardBackgroundResource);
    }
    /**
     * Resets only the first options.length cards to the plain background and unchecked radio; any
     * other cards are left as they are.
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            RadioButton radioButton = (RadioButton) cards[i].findViewById(R.id.text_card_radio_button);
            radioButton.setChecked(false);
            cards[i].setBackgroundResource(R.drawable.text_card);
        }
    }
    @Override
    public void onBannerHideAnimationEnded() {
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }

        super.onBannerHideAnimationEnded();
        if (getResult() != true) {
            try {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                animation.setAnimationListener(new VideoTwotextOptionSlideNew.WrongAnswerAnimationListener());
                // An out-of-range card index only skips the wobble, so no pick reset happens for
                // that case.
                cards[getSelectedCard() - 1].startAnimation(animation);
            } catch (ArrayIndexOutOfBoundsException e) {
            }

        } else {
            listener.allowContinue();
        }
    }
    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);
        CommonHelpers.logBuilderWithString(new StringBuilder().append(mslideId).append("setVisibility ").append(isVisible).append(" ; ").append(this.videoUrl).append(" ; ").append(this.startTime).append(" ; "),this.endTime,"VideoLeson") ;
        if (isVisible) {

             if (options.length > 0) {
                setupCards();
                if (getSelectedCard() != NO_CARD_SELECTED) {
                    // Card has already been selected.
                    int cardNumber = getSelectedCard();
                    setSelectedCard(cardNumber);
                    unselectAllCards();
                    selectCard(cardNumber, isResultAvailable());

                    if (!isResultAvailable()) {
                        enableCheckButton();
                    } else if (getResult()) {
                        enableContinueButton();
                        ImageView imageView = (ImageView) cards[getSelectedCard() - 1].findViewById(R.id.rightImage);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        disableCheckButton();
                    }
                }
            }

         slideIsVisible();
            // A new Handler starts the reveal poll; onPause and onDestroy remove the runnable from
            // it.
            handler = new Handler();
            handler.post(revealRunnable);

        } else {
            Log.d("VideoLeson","setvIsi false");

            // Assumes the host activity is a CALesson; playVideo supplies the values passed here.
            CALesson lesson=(CALesson)getActivity();
           lesson.setVisibilityVideo(false, videoUrl, startTime, endTime);
        }
    }

    /**
     * Fills each option card, shrinks one shared text size until every option fits, then applies
     * that size to all four cards. Card 0's current text view supplies the starting size, padding
     * and the width used for measuring.
     */
    public final void setupCards() {
        TextView textView = (TextView) cards[0].findViewById(R.id.text_card_text);
        int textSize = (int) textView.getTextSize();
        // Lower bound for shrinking: 15 dp in pixels, so on a device where that is 45 px, a 60 px
        // start can drop by at most 15 steps.
        int minTextSize= CAUtility.dpToPx(15, getActivity());

        // Off-screen view used only to measure wrapped text height at the trial size, so the real
        // cards are not resized while measuring.
        TextView cardText = new TextView(getActivity());
        cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cardText.setLayoutParams(new ViewGroup.LayoutParams(textView.getWidth(), textView.getHeight()));
        int paddinLeft=textView.getPaddingLeft();
        int paddinRight=textView.getPaddingRight();
        int paddinTop=textView.getPaddingTop();
        int paddinBottom=textView.getPaddingBottom();
        cardText.setPadding(textView.getPaddingLeft(),textView.getPaddingTop(),textView.getPaddingRight(),textView.getPaddingBottom());
        CommonHelpers.logBuilderWithInt(CommonHelpers.newStringBuilder("setUcards "), options.length, "Videochoose2Newest");
        int i = 0;
        while( i < options.length)
        {
            CommonHelpers.logDebugWithInt("i is ",  i,"VideoYTB");
            cards[i].setVisibility(View.VISIBLE);
            final TextView text = (TextView) cards[i].findViewById(R.id.text_card_text);

            // Locked cards are drawn at 54% opacity until playVideo enables them; the reveal poll
            // restores full opacity once the lesson is completed.
            if(cardsEnabled==false){
                cards[i].setAlpha(0.54f);
            }else{
                cards[i].setAlpha(1.0f);
            }
            final String statement=options[i][0];
            text.setText(statement);

            // Before layout, getHeight returns 0, so availableHeight is not positive and the
            // shrink loop is skipped. After layout, a 200 px tall text with 10 px padding on top
            // and bottom gives 180 px to fit in.
            int availableWidth = text.getWidth() - paddinLeft - paddinRight;
            int availableHeight = text.getHeight() - paddinTop - paddinBottom;
            // Shrink the shared text size until this option fits inside its card.
            while (availableHeight > 0 && CAUtility.getHeightOfMultiLineText(statement, cardText, availableWidth) > availableHeight && textSize > minTextSize) {
                textSize--;
                cardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }


            // Captures the 1-based card number for this row; the listener cannot read the loop
            // variable i, which changes.
            final int nextIndex = i + 1;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelpers.logBuilderWithBoolean(CommonHelpers.newStringBuilder("clickListener ").append(cardsEnabled).append(" ; "), ((CALesson) getActivity()).isCompleted, "VideoYTB");
                    if (cardsEnabled||((CALesson) getActivity()).isCompleted) {
                        // Taps are ignored once a result is shown. Tapping the card that is
                        // already picked triggers the check button; tapping another card selects
                        // it.
                        if(!resultAvailable) {

                            if (getSelectedCard() == nextIndex) {

                                listener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                            } else {

                                onCardClicked(nextIndex);
                            }
                        }
                    } else {
                        CAUtility.showToast("Watch the video to answer!");
                    }
                }
            };

            cards[i].setOnClickListener(clickListener);


            // The radio button gets the same listener because it would otherwise consume taps on
            // itself.
            RadioButton radioButton = (RadioButton) cards[i].findViewById(R.id.text_card_radio_button);
            radioButton.setOnClickListener(clickListener);

            i++;
        }

        // Applies the final shared size to all four cards, including hidden ones, so every option
        // uses one size even though the loop may have shrunk it for a later option.
        for (int j = 0; j < cards.length; j++) {
            TextView text = (TextView) cards[j].findViewById(R.id.text_card_text);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // After a check, every card is dimmed to 50% and the picked card to 80%.
        if (isResultAvailable()) {
            for (int j = 0; j < cards.length; j++) {
                cards[j].setAlpha(0.50f);
                if(j == getSelectedCard()-1){
                    cards[j].setAlpha(0.80f);
                }
            }
        }
        if (!isAdded()) {
            return;
        }
    }
    public final int getSelectedCard() {
        return selectedCard;
    }
    public final void setSelectedCard(int selectedCard) {
        this.selectedCard = selectedCard;
    }
    public final boolean isResultAvailable() {
        return resultAvailable;
    }
    public final boolean getResult() {
        return result;
    }
    public final String getCorrectOption() {
        return correctOption;
    }
    public final String getSlideDataKey() {
        return slideDataKey;
    }
    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }
    public final String[][] getOptions() {
        return options;
    }
    /**
     * Sets both flags together; resultAvailable must be true for result to affect how cards are
     * drawn.
     */
    public final void setResult(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
    }
    @Override
    public void quizResultAvailable(boolean result) {
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }
        resetCheckTimer();
        resultAvailable = true;
        this.result = result;
        selectCard(getSelectedCard(), isResultAvailable());
        int cardIndex = getSelectedCard();
        if (getResult()) {
            enableContinueButton();
            ImageView imageView = (ImageView) cards[cardIndex-1].findViewById(R.id.rightImage);
            imageView.setVisibility(View.VISIBLE);

            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                speakLearningWord(cardIndex);
            }
        } else {
            disableCheckButton();
        }


    }
    /**
     * cardIndex is 1-based like selectedCard, so card 2 speaks options[1][0].
     */
    public final void speakLearningWord(int cardIndex) {
        listener.speakLearningLanguageWord(options[cardIndex - 1][TEXT_INDEX]);
    }
    public final void playSound(String animationType) {
        listener.playSound(animationType);
    }
    /**
     * Does nothing once the fragment is detached. It hides the replay area and stores the video
     * URL, times and unlock flag; setVisibility(false) and the card click listener later read
     * them. extraInfo and extraFlag are not used here.
     */
    public final void playVideo(String videoUrl, String startTime, String endTime, boolean cardsEnabled, String extraInfo, boolean extraFlag) {
        Log.d("Videochoose2", mslideId + "playAudio");
        if (!isAdded()) {
            return;
        }
        replayLayout.setVisibility(View.GONE);
        this.endTime = endTime;
        this.startTime = startTime;
        this.cardsEnabled = cardsEnabled;
        this.videoUrl = videoUrl;
        CommonHelpers.logBuilderWithString(new StringBuilder().append(mslideId).append("playAudio  mEndTimeVal is "), this.endTime, "Videochoose2");
    }
    public final void speakLearningLanguageText(String textToSpeak) {
        listener.speakLearningLanguageWord(textToSpeak);
    }
    /**
     * Builds the attempt bundle for the picked card and sends it to the host. A non-empty tip goes
     * under tipCorrect when the picked text equals the correct text ignoring case, otherwise under
     * tipIncorrect; an empty tip adds neither key. A card must be picked, since it indexes
     * selectedCard - 1.
     */
    public void enableCheckButton() {
        String correctOption = getCorrectOption();
        String selectedOption = options[getSelectedCard() - 1][TEXT_INDEX];
        String tipButton = options[getSelectedCard() - 1][TIP_OPTION_INDEX];

        Bundle attempted = CommonHelpers.createStringBundle("selectedOption", selectedOption);
        attempted.putString("correctOption", correctOption);
        if (this.mslideId != null) {
            attempted.putString("slide_id", this.mslideId);
        }
        if(!tipButton.equalsIgnoreCase("")) {
            if(correctOption.equalsIgnoreCase(selectedOption)) {
                attempted.putString("tipCorrect", tipButton);
            } else {
                attempted.putString("tipIncorrect", tipButton);
            }
        }
        enableCheckButton(attempted);
    }
    public final void disableCheckButton() {
        listener.disableCheckButton();
    }
    /**
     * Nests the attempt under slideDataKey, so the host receives { slideDataKey: { selectedOption,
     * correctOption, cleared } }.
     */
    public void enableContinueButton() {

        Bundle attempted = new Bundle();
        attempted.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        attempted.putString("correctOption", getCorrectOption());
        attempted.putBoolean("cleared", getResult());
        Bundle bundle = new Bundle();
        bundle.putBundle(slideDataKey, attempted);
        enableContinueButton(bundle);

    }
    /**
     * With delay 0, the check-button click is posted as soon as the timer thread runs, so each
     * pick is checked without a second tap; quizResultAvailable cancels that timer.
     */
    public final void enableCheckButton(Bundle attempted) {
        listener.enableCheckButton(attempted, true);
        setCheckTimer(0);

        listener.disableTipButton();
    }
    public final void enableContinueButton(Bundle attempted) {
        listener.enableContinueButton(attempted);
    }
    /**
     * Uses a 0-based index, unlike selectedCard, and returns null when the index is past the end;
     * a negative index still throws.
     */
    public final String getOptionAtIndex(int optionIndex) {
        if (options != null && options.length > optionIndex) {
            return options[optionIndex][TEXT_INDEX];
        } else {
            return null;
        }
    }
    public final String getTipAtIndex(int optionIndex) {
        if (options != null && options.length > optionIndex) {
            return options[optionIndex][TIP_OPTION_INDEX];
        } else {
            return null;
        }
    }
    /**
     * Replaces any running replay timer. The task first runs after 8000 ms and then every 8000 ms
     * until the timer is cancelled in onDestroyView or replaced here.
     */
    public final void startReplayTimer() {
        if (replayTimer != null) {
            replayTimer.cancel();
            replayTimer = null;
        }

        replayTimer = new Timer();
        replayTimer.schedule(new SlideCardTimerTask(this), 8000, 8000);
    }
    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }
    /**
     * Cancels any earlier check timer first, so at most one auto-check is pending. The timer
     * thread cannot touch views, so the click is posted to the UI thread through heading, and
     * failures are only logged.
     */
    public final void setCheckTimer(long delay) {
        resetCheckTimer();

        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                heading.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable t) {
                            CAUtility.printStackTrace(t);
                        }
                    }
                });
            }
        }, delay);
    }
    /**
     * correctIndex is 1-based: 2 with three rows picks values[1][0] as the correct text. With
     * keepExisting, options that are already loaded, such as restored ones, are kept and the call
     * does nothing.
     */
    public final void updateOptions(String[][] values, int correctIndex, boolean keepExisting) {
        if (keepExisting && options.length > 0) {
            return;
        }
        if (values != null) {
            if (correctIndex - 1 > values.length - 1) {
                CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
            }
            // The correct answer is kept as text, taken before the shuffle call, so answers are
            // still matched by text whatever order the cards end up in.
            correctOption = values[correctIndex - 1][TEXT_INDEX];
            // options and values refer to the same array, so the shuffle call below works on the
            // options the cards are built from.
            options = values;
            CommonHelpers.logBuilderWithInt(CommonHelpers.newStringBuilder("Vlaues length "), options.length, "Videochoose2Newest");
            CAUtility.shuffleArray(values);
            setupCards();
        }
    }
    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        startReplayTimer();
    }
    /**
     * Every key read here must match the keys written in onSaveInstanceState. State is restored
     * only when mOptions holds a String[][]; otherwise the defaults stay.
     */
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions")) {
            if (savedInstanceState.get("mOptions") instanceof String[][]) {
                String[][] options = (String[][]) savedInstanceState.getSerializable("mOptions");
                this.options = options;

                this.correctOption = savedInstanceState.getString("mAnswer");
                this.resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
                this.result = savedInstanceState.getBoolean("mResult");
                this.selectedCard = savedInstanceState.getInt("mSelectedCard");
                this.organization = savedInstanceState.getInt("organization");
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the options array in its current shuffled order together with the 1-based pick, so
        // the same card is highlighted after restore.
        outState.putSerializable("mOptions", options);
        outState.putString("mAnswer", correctOption);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putInt("mSelectedCard", selectedCard);
        outState.putInt("organization", organization);
    }
    public final CharSequence getHeading() {
        return heading.getText();
    }
    // Colors the text inside <left> and <right> tags; the text between the two tags is quoted.
    public final void setHeading(CharSequence headingText) {
        CharSequence formattedHeading;
        try {
            String text = headingText.toString();
            if (!isAdded()) {
                return;
            }
            ForegroundColorSpan leftSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if (CAUtility.getTheme() == 1) {
                leftSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            int leftStart = text.indexOf("<left>");
            // Offsets of 6, 7 and 8 are the lengths of "<left>", "</left>" and "</right>" (with 7
            // also for "<right>"), so the substrings skip the tags themselves.
            int leftContentStart = leftStart + 6;
            int leftEnd = text.indexOf("</left>", leftContentStart);
            // If either tag pair is missing, the heading is shown unchanged, tags included; any
            // exception also falls back to the raw text.
            if (leftStart > -1 && leftEnd > -1) {
                String prefix = text.substring(0, leftStart);
                String leftText = text.substring(leftContentStart, leftEnd);
                SpannableString leftSpannable = new SpannableString(leftText);
                leftSpannable.setSpan(leftSpan, 0, leftSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftEnd += 7;
                int rightStart = text.indexOf("<right>", leftEnd);
                int rightContentStart = rightStart + 7;
                int rightEnd = text.indexOf("</right>", rightContentStart);
                if (rightStart > -1 && rightEnd > -1) {
                    String middle = text.substring(leftEnd, rightStart).trim();
                    String rightText = text.substring(rightContentStart, rightEnd);
                    SpannableString rightSpannable = new SpannableString(rightText);
                    if (!isAdded()) {
                        return;
                    }
                    ForegroundColorSpan rightSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    rightSpannable.setSpan(CAUtility.getTheme() == 1
                            ? new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha))
                            : rightSpan, 0, rightSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rightEnd += 8;
                    String suffix = text.substring(rightEnd, text.length());
                    if (middle.length() > 0) {
                        if (prefix.trim().length() > 0 || leftText.trim().length() > 0 || rightText.trim().length() > 0
                                || suffix.trim().length() > 0) {
                            middle = "\"" + middle + "\"";
                        }
                        if (prefix.trim().length() > 0 || leftText.trim().length() > 0) {
                            middle = " " + middle;
                        }
                        if (rightText.trim().length() > 0 || suffix.trim().length() > 0) {
                            middle = middle + " ";
                        }
                    }
                    formattedHeading = TextUtils.concat(prefix, leftSpannable, middle, rightSpannable, suffix);
                } else {
                    formattedHeading = headingText;
                }
            } else {
                formattedHeading = headingText;
            }
        } catch (Throwable t) {
            CAUtility.printStackTrace(t);
            formattedHeading = headingText;
        }
        heading.setText(formattedHeading);
    }
    /**
     * Drives the wrong-answer wobble. It strikes through the picked card at the start; at the end
     * it undoes that, clears the pick and result so the learner can choose again, and lets the
     * lesson continue.
     */
    public class WrongAnswerAnimationListener extends CAAnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            animation.setAnimationListener(null);
            animation.reset();

            // Clear the strike-through and hide the error icon.
            RelativeLayout card = cards[getSelectedCard() - 1];
            card.clearAnimation();
            TextView editText = (TextView) card.findViewById(R.id.text_card_text);
            int flags = editText.getPaintFlags();
            flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            editText.setPaintFlags(flags);
            ImageView imageView = (ImageView) card.findViewById(R.id.wrongImage);
            imageView.setVisibility(View.GONE);

            // Clearing resultAvailable re-enables tapping, since the click listener ignores taps
            // while a result is shown.
            resultAvailable = false;
            setSelectedCard(NO_CARD_SELECTED);

            for (int j = 0; j < options.length; j++) {
                cards[j].setBackgroundResource(R.drawable.text_card);
                RadioButton radioButton = (RadioButton) cards[j].findViewById(R.id.text_card_radio_button);
                int radioButtonDrawable = R.drawable.text_card_radio_button_ca_yellow_hover;
                radioButton.setButtonDrawable(radioButtonDrawable);
                radioButton.setChecked(false);
            }
            // The replay timer starts only on devices where DeviceUtility allows animation.
            if(DeviceUtility.canAnimate(getActivity())) {
                startReplayTimer();
            }
            listener.allowContinue();
        }

        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);

            // Strike through the wrong option.
            selectCard(getSelectedCard(), isResultAvailable());
            RelativeLayout card = cards[getSelectedCard() - 1];
            TextView editText = (TextView) card.findViewById(R.id.text_card_text);
            int flags = editText.getPaintFlags();
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
            editText.setPaintFlags(flags);

            // Show error icon.
            ImageView imageView = (ImageView) card.findViewById(R.id.wrongImage);
            imageView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Subclasses supply their own work for when the slide is shown; setVisibility calls it after
     * the cards are set up.
     */
    public abstract void slideIsVisible();
    @Override
    public void onDestroy() {
        // Removing the runnable stops the reveal poll, which would otherwise keep reposting itself
        // every 100 ms.
        super.onDestroy();

        if(handler!=null) {
            handler.removeCallbacks(revealRunnable);
            handler =null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(handler!=null) {
            handler.removeCallbacks(revealRunnable);
            handler =null;
        }

    }
    /**
     * Polls every 100 ms while the slide is shown. Once CALesson reports the lesson as completed,
     * it shows every option card at full opacity. Any exception ends the poll, because the repost
     * is skipped.
     */
    public Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (((CALesson) getActivity()).isCompleted) {
                    for (int i = 0; i < options.length; i++) {
                        cards[i].setVisibility(View.VISIBLE);
                        cards[i].setAlpha(1f);

                    }
                }

                handler.postDelayed(revealRunnable, 100);
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    t.printStackTrace();
                }
            }
        }
    };
    @Override
    public void onDestroyView() {
        // Cancels both timers so neither task fires after the view is gone; the check task would
        // otherwise post to the detached heading.
        super.onDestroyView();

        try {
            if (replayTimer != null) {
                replayTimer.cancel();
                replayTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts to the layout's own queue so the tada animation starts after pending layout passes.
     * The layout is made visible when the animation ends, and failures are logged only in debug
     * mode.
     */
    public final void animateTada(final RelativeLayout animationLayout) {
        animationLayout.post(new Runnable() {
            @Override
            public void run() {
            try {
                animationLayout.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                animation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            animation.reset();
                            animationLayout.clearAnimation();
                            animationLayout.setVisibility(View.VISIBLE);
                        } catch (Throwable t) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(t);
                            }
                        }
                    }
                });
                animationLayout.startAnimation(animation);
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
    });
    }

}
