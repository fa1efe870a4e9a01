package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.common.CAAsyncImageLoader;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ImageOptionCardBounceInTask;
import unnamed.CommonHelpers;
import unnamed.ReminderTask;

/*
 * Image Options
 *
 * Number of options = 4
 *
 * -------------------
 * |   1     2       |
 * |                 |
 * |                 |
 * |   3     4       |
 * |                 |
 * |                 |
 * -------------------
 */
public abstract class ImageOptionsSlide extends CASlide {
    // Constant definitions
    public static final int OPTIONS_TEXT_INDEX = 0;
    /**
     * Positions within each option row: text as String, image as a URL String or an Integer
     * resource id, tip as String.
     */
    public static final int OPTIONS_IMAGE_INDEX = 1;
    public static final int OPTIONS_TIP_INDEX = 2;
    /**
     * Sentinel outside the 1-based card range 1–4, meaning nothing is selected. Every cards[...]
     * access subtracts 1 from a real selection.
     */
    public static final int NO_CARD_SELECTED = -987654;

    //--------------------------- Fields ------------------------------------------------------------.
    // Views
    public TextView heading;
    public LinearLayout cardsLot;
    public RelativeLayout[] cards;

    // Data
    public Object[][] options = new Object[0][];

    public String mAnswer; //correct answer
    /**
     * Image strings used in place of empty option or answer text when reporting the selection.
     */
    public String mForEmptyAnswer;
    public String[] mForEmptyOptions;

    // Logical
    public CASlideMessageListener messageListener;
    public Timer cardTimer;
    public Timer checkTimer;
    public String slideDataKey;
    public int selectedCard = NO_CARD_SELECTED;
    public boolean result;
    public boolean resultAvailable;
    public String mslideId;

    public List<CAAsyncImageLoader> imageLoaders;

    public String calledFromQuiz;

    //--------------------------- Initialization ----------------------------------------------------.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.slide_type_03, container, false);

        try {
            messageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        heading = (TextView) view.findViewById(R.id.heading);
        cardsLot = (LinearLayout) view.findViewById(R.id.cards_lot);

        // Always four card views, in grid order 1 to 4; the options may fill fewer.
        cards = new RelativeLayout[4];
        cards[0] = (RelativeLayout) view.findViewById(R.id.image_card_1);
        cards[1] = (RelativeLayout) view.findViewById(R.id.image_card_2);
        cards[2] = (RelativeLayout) view.findViewById(R.id.image_card_3);
        cards[3] = (RelativeLayout) view.findViewById(R.id.image_card_4);
        imageLoaders = new ArrayList<>();

        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (typeface != null) {
            // Replace all the default fonts with the learning language specific font
            CAUtility.setFontToAllTextView(getActivity(), view, typeface);
        }
        if (CAUtility.isTablet(getActivity())) {
            // Replace the Font-size of all the TextViews to increase the readability
            CAUtility.setFontSizeToAllTextView(getActivity(), view);
        }

        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("ImageOptionSLide CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
        // From a quiz the slide is shown at once instead of waiting to be made visible.
        if ("true".equals(calledFromQuiz)) {
            Log.d("ViewPagerToFrag", "ImageOptionSLide if");
            setVisibility(true);
        }

        // A failure to enlarge the fonts is ignored and the view is still returned.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {

        }

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Defaults to "false" when the argument is missing; without any arguments the field is
            // left unset.
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    /**
     * <h3>Description</h3>
     * This function only calls every time when this slide has result and is close to getting hidden and be replaced with the next.
     * putting here the animation for if an answer is correct or not
     */
    @Override
    public void onBannerHideAnimationEnded() {
        // Prevent animation playing if the slide wasn't used by the user (wasn't on screen )!
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }
        super.onBannerHideAnimationEnded();

        // A wrong answer wobbles the chosen card, and allowContinue is called when the wobble
        // ends. A correct one allows continuing at once.
        if (!getResult()) {
            try {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                animation.setAnimationListener(new WrongAnswerAnimationListener());
                // selectedCard is 1-based.
                cards[getSelectedCard() - 1].startAnimation(animation);
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        } else {
            messageListener.allowContinue();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Pending image loads are cancelled before the configuration change is handled.
        cancelImageLoaders();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel the reminder and the check timer
        try {
            // Both timers are cancelled with the view so no reminder or automatic check runs
            // against destroyed views.
            if (cardTimer != null) {
                cardTimer.cancel();
                cardTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the slide state saved in {@link #onSaveInstanceState(Bundle)}.
     */
    public void onRestoreSavedState(Bundle savedInstanceState) {
        // State is restored only when mOptions is present as an Object[][]; otherwise every field
        // keeps its default, including NO_CARD_SELECTED.
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof Object[][]) {
            options = (Object[][]) savedInstanceState.get("mOptions");
            mAnswer = savedInstanceState.getString("mAnswer");
            result = savedInstanceState.getBoolean("mResult");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            selectedCard = savedInstanceState.getInt("mSelectedCard");
            mForEmptyAnswer = savedInstanceState.getString("mForEmptyAnswer");
            mForEmptyOptions = savedInstanceState.getStringArray("mForEmptyOptions");
            mslideId = savedInstanceState.getString("slideId");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mOptions", options);
        outState.putString("mAnswer", mAnswer);
        outState.putBoolean("mResultAvailable", resultAvailable);
        outState.putBoolean("mResult", result);
        outState.putInt("mSelectedCard", selectedCard);
        outState.putString("mForEmptyAnswer", mForEmptyAnswer);
        outState.putStringArray("mForEmptyOptions", mForEmptyOptions);
        outState.putString("slideId", mslideId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        scheduleReminder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void quizResultAvailable(boolean result) {
        // Prevent getting drawn on last slide when not used before!
        if (getSelectedCard() == NO_CARD_SELECTED) return;
        // The result has arrived, cancel the check timer
        resetCheckTimer();

        // The check timer was cancelled above so a pending automatic check can't fire after the
        // result. Both flags are set before selectCard so it draws the correct or incorrect look.
        resultAvailable = true;
        this.result = result;
        selectCard(getSelectedCard(), isResultAvailable());

        if (getResult()) {
            enableContinueButton();
            ((ImageView) cards[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
            // The word is spoken only for a correct answer, and only while the TTS preference is
            // on, which is the default.
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                speakLearningWord(getSelectedCard());
            }
        } else {
            disableCheckButton();
        }
    }

    /**
     * <h3>Description</h3>
     * Called when the user selects a card.
     *
     * @param cardNumber the 1-based number of the card clicked by the user
     */
    public void onCardClicked(int cardNumber) {
        // The clicked card becomes the selected one
        setSelectedCard(cardNumber);
        // All the cards should be unselected
        unselectAllCards();
        // Select the card with corresponding number
        selectCard(getSelectedCard(), isResultAvailable());

        // The selection is recorded before unselectAllCards clears every background and radio
        // button, and only then is the chosen card redrawn.
        if (!isResultAvailable()) {
            // No result yet, the selection can be checked
            enableCheckButton();
        } else if (getResult()) {
            // The answer was correct, allow moving on
            enableContinueButton();
        } else {
            // The answer was wrong, the check button should be disabled
            disableCheckButton();
        }
    }

    /**
     * <h3>Description</h3>
     * Cancels the pending check timer, if any
     */
    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * <h3>Description</h3>
     * Marks a card as selected, showing whether it is correct when the result is available
     *
     * @param cardNumber  indicating the which card is number is selected by user
     * @param showResultinImage give an image depending on the result validation true or false
     */
    public final void selectCard(int cardNumber, boolean showResultinImage) {
        int backgroundResId = R.drawable.image_card_selected;
        RadioButton radioButton = ((RadioButton) cards[cardNumber - 1].findViewById(R.id.image_card_radio_button));
        if (showResultinImage) {
            if (result) {
                backgroundResId = R.drawable.image_card_selected_correct;
                radioButton.setButtonDrawable(R.drawable.image_card_radio_button_ca_green);
            } else {
                backgroundResId = R.drawable.image_card_selected_incorrect;
                radioButton.setButtonDrawable(R.drawable.image_card_radio_button_ca_red);
            }
        }
        radioButton.setChecked(true);
        cards[cardNumber - 1].setBackgroundResource(backgroundResId);
    }

    /**
     * <h3>Description</h3>
     * Schedules a click on the check button
     *
     * @param millisecond delay before the check button is clicked
     */
    public final void setCheckTimer(long millisecond) {
        // Cancel previous check timer (if any)
        resetCheckTimer();
        checkTimer = new Timer();
        // The task runs on the Timer's own thread; posting through heading moves the click onto
        // the main thread, where views may be touched. Cancelling first keeps at most one pending
        // click.
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                heading.post(new Runnable() {
                    public void run() {
                        try {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable e) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                });
            }
        }, millisecond);
    }

    /**
     * <h3>Description</h3>
     * It will animate all the cards
     */
    public void animateCards() {
        int i = 0;
        while (i < options.length) {
            // Scheduled cards to get animated in order.
            final RelativeLayout cardLayout = cards[i];
            cardLayout.setVisibility(View.INVISIBLE);
            i++;
            // i is incremented before scheduling, so cards 1 to 4 start after 100, 200, 300 and
            // 400 ms. Each card is made invisible first so none shows before its turn.
            cardLayout.postDelayed(new ImageOptionCardBounceInTask(this, cardLayout), i * 100);
        }

        scheduleReminder();
    }

    /**
     * <h3>Description</h3>
     * All the cards should be unselected: radio buttons unchecked and background set to R.drawable.image_card
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            ((RadioButton) cards[i].findViewById(R.id.image_card_radio_button)).setChecked(false);
            cards[i].setBackgroundResource(R.drawable.image_card);
        }
    }

    /**
     * <h3>Description</h3>
     * setup card number of card and apply click listener on them with regarded feedback of user interaction
     */
    public final void setupCards() {
        // Loaders from an earlier setup are cancelled before new ones target the same ImageViews.
        cancelImageLoaders();
        for (int i = 0; i < options.length; i++) {
            final int cardNumber = i + 1;
            ((TextView) cards[i].findViewById(R.id.image_card_text)).setText((String) options[i][OPTIONS_TEXT_INDEX]);
            ImageView imageView = (ImageView) cards[cardNumber - 1].findViewById(R.id.image_card_image);
            CAAsyncImageLoader loader = new CAAsyncImageLoader();
            // The view's current width is passed as the target size; it is 0 if the card hasn't
            // been laid out yet.
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageView, options[i][OPTIONS_IMAGE_INDEX], imageView.getWidth(), getActivity());
            imageLoaders.add(loader);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while a result is in; the wrong-answer animation clears
                    // it to unlock the cards. Tapping the already selected card sends the check
                    // click straight away.
                    if (!resultAvailable) {
                        // Clicking the selected card again checks the answer,
                        // clicking another card changes the selection
                        if (getSelectedCard() == cardNumber) {
                            // Call on click "check" answer
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } else {
                            onCardClicked(cardNumber);
                        }
                    }
                }
            };
            cards[i].setOnClickListener(clickListener);
            ((RadioButton) cards[i].findViewById(R.id.image_card_radio_button)).setOnClickListener(clickListener);
        }

        if (DeviceUtility.canAnimate(getActivity())) {
            animateCards();
        }
    }

    public final void cancelImageLoaders() {
        if (imageLoaders != null) {
            for (CAAsyncImageLoader loader : imageLoaders) {
                if (!loader.isCancelled())
                    loader.cancel(true);
            }
        }
        // The list is always replaced, so cancelled loaders are dropped, and a null list becomes
        // an empty one.
        imageLoaders = new ArrayList<>();
    }

    /**
     * <h3>Description</h3>
     * When the slide becomes visible, lays out and sets up the cards and restores the previous selection
     *
     * @param visible is the slide if is already visible or not.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            // adjustLayout runs both before and after the cards are set up; view sizes read before
            // the first layout pass are 0.
            adjustLayout();

            if (options.length > 0) {
                setupCards();
                // Re-applies a selection that survived, for example from saved state, with its
                // result look and button state, as onCardClicked does. The tick shows only for a
                // correct result.
                if (getSelectedCard() != NO_CARD_SELECTED) {
                    setSelectedCard(getSelectedCard());
                    unselectAllCards();
                    selectCard(getSelectedCard(), isResultAvailable());
                    if (!isResultAvailable()) {
                        enableCheckButton();
                    } else if (getResult()) {
                        enableContinueButton();
                        ((ImageView) cards[getSelectedCard() - 1].findViewById(R.id.rightImage)).setVisibility(View.VISIBLE);
                    } else {
                        disableCheckButton();
                    }
                }
            }
            slideIsVisible();
            adjustLayout();
        }
    }

    public final void adjustLayout() {
        int parentWidth = cardsLot.getWidth();
        int parentHeight = ((View) heading.getParent()).getHeight();
        int cardsHeight = cardsLot.getHeight();
        if (isOrientationPortrait()) {
            // In portrait the card area is the heading's parent height less twice the heading
            // height, not cardsLot's own height.
            cardsHeight = parentHeight - 2 * heading.getHeight();
        }

        int s = 0; // start card
        // e is cards.length, so all four cards get margins even when fewer options are loaded.
        int e = cards.length; //end card
        int vCount, hCount; //vertical count and horizontal count

        RelativeLayout card = cards[s];

        ImageView imageView = (ImageView) card.findViewById(R.id.image_card_image);
        TextView textView = (TextView) card.findViewById(R.id.image_card_text);

        // Sizes are measured on the first card only and applied to all four.
        int imageSize = Math.min(imageView.getHeight(), imageView.getWidth());
        int cardImageWidth = imageSize + card.getPaddingLeft() + card.getPaddingRight();
        int cardImageHeight = imageSize + textView.getHeight() + card.getPaddingTop() + card.getPaddingBottom();

        if (isOrientationPortrait()) {
            // 2 * 2 grid
            vCount = 2;
            hCount = 2;
        } else {
            // single row
            vCount = 1;
            hCount = 4;
        }
        int marginH = CommonHelpers.subtractProductThenDivide(cardImageWidth, hCount, parentWidth, hCount + 1);
        int marginV = CommonHelpers.subtractProductThenDivide(cardImageHeight, vCount, cardsHeight, vCount + 1);

        // Margins never drop below 8 px. This also covers view sizes of 0 read before the first
        // layout pass.
        if (marginV < 8) {
            marginV = 8;
        }
        if (marginH < 8) {
            marginH = 8;
        }

        // update layouts
        for (int i = s; i < e; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cards[i].getLayoutParams();
            params.rightMargin = marginH;

            // Portrait is a 2×2 grid: cards 0 and 2 start a row and take the left margin, and
            // every card takes a right margin, so the three horizontal gaps equal marginH. The top
            // row gets a full top and half bottom margin and the bottom row the reverse, so rows
            // sit about marginV apart; with marginV 15 the halves are 7 each, giving 14.
            if (isOrientationPortrait()) {
                // scrollview
                if (i % 2 == 0) {
                    params.leftMargin = marginH;
                }
                if (i < 2) {
                    params.topMargin = marginV;
                    params.bottomMargin = marginV / 2;
                } else {
                    params.topMargin = marginV / 2;
                    params.bottomMargin = marginV;
                }
            } else {
                // horizontal layout
                if (i == 0) {
                    // In the single row only the first card takes a left margin, so with right
                    // margins on all four there are five equal gaps.
                    params.leftMargin = marginH;
                }
                params.topMargin = marginV;
                params.bottomMargin = marginV;
            }
            cards[i].setLayoutParams(params);
        }
    }

    /**
     * Cancelling the old timer keeps a single reminder running. It is rescheduled on swipe out,
     * after the cards animate and after a wrong answer.
     */
    public final void scheduleReminder() {
        // Cancel previous timer, since we are creating a new one below
        if (cardTimer != null) {
            cardTimer.cancel();
            cardTimer = null;
        }
        // Schedule the reminder task every 8 seconds, starting after 8 seconds
        cardTimer = new Timer();
        cardTimer.schedule(new ReminderTask(this), 8000L, 8000L);
    }

    /**
     * Sets the heading, colouring the text inside the &lt;left&gt; and &lt;right&gt; tags
     */
    public final void setHeading(CharSequence heading) {
        try {
            String strHeading = heading.toString();
            // When the fragment isn't attached the method returns without setting any text, since
            // the colour lookup needs the activity. Any exception while parsing falls through to
            // showing heading as passed.
            if (isAdded() == false) return;

            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            // Theme 1 uses the translucent red variant.
            if (CAUtility.getTheme() == 1) {
                span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            // Example: "I <left>eat</left> an apple <right>___</right>." gives "I " + red "eat" +
            // " \"an apple\" " + red "___" + ".". The middle text is trimmed, quoted when any
            // other part has text, and padded with a space on each side that has text. Both tag
            // pairs must be present with <right> after </left>; otherwise heading is shown
            // unchanged.
            int runStartIndex = strHeading.indexOf("<left>");
            int leftTextStart = runStartIndex + "<left>".length();
            int runEndIndex = strHeading.indexOf("</left>", leftTextStart);
            if (runStartIndex > -1 && runEndIndex > -1) {
                String preString = strHeading.substring(0, runStartIndex);
                String leftText = strHeading.substring(leftTextStart, runEndIndex);
                SpannableString leftString = new SpannableString(leftText);

                leftString.setSpan(span, 0, leftString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int middleStart = runEndIndex + "</left>".length();
                runStartIndex = strHeading.indexOf("<right>", middleStart);
                int rightTextStart = runStartIndex + "<right>".length();
                runEndIndex = strHeading.indexOf("</right>", rightTextStart);
                if (runStartIndex > -1 && runEndIndex > -1) {
                    String middleString = strHeading.substring(middleStart, runStartIndex).trim();
                    String rightString = strHeading.substring(rightTextStart, runEndIndex);

                    SpannableString blankString = new SpannableString(rightString);
                    if (isAdded() == false) return;
                    ForegroundColorSpan spans = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    if (CAUtility.getTheme() == 1) {
                        spans = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }

                    blankString.setSpan(spans, 0, blankString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String endString = strHeading.substring(runEndIndex + "</right>".length(), strHeading.length());
                    if (middleString.length() > 0) {
                        if (preString.trim().length() > 0 || leftText.trim().length() > 0 || rightString.trim().length() > 0 || endString.trim().length() > 0) {
                            middleString = "\"" + middleString + "\"";
                        }
                        if (preString.trim().length() > 0 || leftText.trim().length() > 0) {
                            middleString = " " + middleString;
                        }
                        if (rightString.trim().length() > 0 || endString.trim().length() > 0) {
                            middleString += " ";
                        }
                    }
                    heading = TextUtils.concat(preString, leftString, middleString, blankString, endString);
                }
            }
        } catch (Throwable e) {
            CAUtility.printStackTrace(e);
        }
        this.heading.setText(heading);
    }

    public final CharSequence getHeading() {
        return this.heading.getText();
    }

    public final Object[][] getOptions() {
        return options;
    }

    /**
     * <h3>Description</h3>
     * return an array according to the index number it should be (public method)
     *
     * @param index int value of required index
     * @return the option at the index, or null if there is none
     */
    public final Object[] getOptionAtIndex(int index) {
        // Returns null past the end as well as when options is null.
        if (options == null || options.length <= index) {
            return null;
        } else {
            return options[index];
        }
    }

    public final String getCorrectOption() {
        return mAnswer;
    }

    /**
     * Only stores the flags; nothing is redrawn.
     */
    public final void setResult(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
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

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    /**
     * Sets the options and the 1-based index of the correct one
     * Correct order :
     * 0: Text 1: Image 2: Tip
     */
    public final void updateOptions(Object[][] newOptions, int correctOptions, boolean skipIfPresent) {
        // With skipIfPresent, options already loaded, for example from saved state, are kept and
        // are neither reshuffled nor set up again.
        if (skipIfPresent && options.length > 0) {
            // If we already have options and we have been asked to skip if available
        } else if (newOptions != null) {
            // Report a correct answer index greater than the number of options
            if (correctOptions - 1 > newOptions.length - 1) {
                Throwable invalidIndex = new IndexOutOfBoundsException("Correct-index is larger than options size");
                CAUtility.printStackTrace(invalidIndex);
            }

            // More than 4 options: keep only 2, including the correct one
            if (newOptions.length > 4) {
                // correctOptions is 1-based. With 6 options and correct option 5, row 4 is copied
                // into row 1 and correctOptions becomes 2, then only rows 0 and 1 survive. A
                // correct option 1 or 2 is already inside the kept pair.
                if (correctOptions - 1 > 1) {
                    newOptions[1] = newOptions[correctOptions - 1];
                    correctOptions = 1 + 1;
                }
                newOptions = Arrays.copyOf(newOptions, 2);
            }

            // Keep the image of the correct option in case its text is empty
            if (newOptions[correctOptions - 1][OPTIONS_IMAGE_INDEX] instanceof String) {
                // Url
                mForEmptyAnswer = (String) newOptions[correctOptions - 1][OPTIONS_IMAGE_INDEX];

            } else if (newOptions[correctOptions - 1][OPTIONS_IMAGE_INDEX] instanceof Integer) {
                // Resource
                mForEmptyAnswer = String.valueOf(newOptions[correctOptions - 1][OPTIONS_IMAGE_INDEX]);
            }

            mAnswer = (String) newOptions[correctOptions - 1][OPTIONS_TEXT_INDEX];

            // Randomize the order of options displayed
            options = newOptions;
            // options and newOptions are the same array here, so the order shuffleArray leaves is
            // the order the cards show. mAnswer and mForEmptyAnswer were read beforehand because
            // correctOptions indexes the unshuffled order.
            CAUtility.shuffleArray(newOptions);

            try {
                // Keep the images of all the options whose text is empty
                for (int i = 0; i < newOptions.length; i++) {
                    String s = (String) newOptions[i][OPTIONS_TEXT_INDEX];
                    Object o = newOptions[i][OPTIONS_IMAGE_INDEX];

                    if (s == null || s.isEmpty()) {
                        // s is null ara, image-url use karo
                        if (mForEmptyOptions == null) {
                            mForEmptyOptions = new String[newOptions.length];
                        }

                        if (o instanceof String) {
                            mForEmptyOptions[i] = (String) o;
                        } else if (o instanceof Integer) {
                            mForEmptyOptions[i] = String.valueOf(o);
                        }
                    }
                }
            } catch (Throwable t) {
            }

            // Call layout
            setupCards();
        }
    }

    //--------------------------- Send Data ---------------------------------------------------------

    /**
     * Enables the check button with the given result and schedules a click on it right away
     *
     * @param params result of the slide to send to the Activity
     */
    public final void enableCheckButton(Bundle params) {
        this.messageListener.enableCheckButton(params, true);
        // A delay of 0 makes the check click run as soon as the timer thread fires. The tip button
        // is disabled once a selection can be checked.
        setCheckTimer(0);
        this.messageListener.disableTipButton();
    }

    public void enableContinueButton() {
        Bundle params = new Bundle(); // result of slide
        // The result bundle is nested under slideDataKey in the bundle sent to the activity.
        params.putString("selectedOption", (String) options[getSelectedCard() - 1][OPTIONS_TEXT_INDEX]);
        params.putString("correctOption", mAnswer);
        params.putBoolean("cleared", result);

        Bundle container = new Bundle(); // (result of slide) + (other Data)
        container.putBundle(getSlideDataKey(), params);
        enableContinueButton(container);
    }

    public final void enableContinueButton(Bundle params) {
        this.messageListener.enableContinueButton(params);
    }

    //--------------------------- Get Data ----------------------------------------------------------

    public abstract void slideIsVisible();

    public final void disableCheckButton() {
        this.messageListener.disableCheckButton();
    }

    public final void playSound(String soundPath) {
        this.messageListener.playSound(soundPath);
    }

    public final void speakLearningWord(int index) {
        // index is a 1-based card number; element 0 is the option text.
        messageListener.speakLearningLanguageWord((String) options[index - 1][0]);
    }

    public final void speakLearningLanguageText(String text) {
        messageListener.speakLearningLanguageWord(text);
    }

    public final void speakLearningLanguageText(String text, boolean fromUser) {
        messageListener.speakLearningLanguageWord(text, fromUser);
    }

    public void enableCheckButton() {
        String selectedOption = (String) options[getSelectedCard() - 1][OPTIONS_TEXT_INDEX];
        String tipText = (String) options[getSelectedCard() - 1][OPTIONS_TIP_INDEX];

        try {
            // When the option has no text, the image string stored for its card is sent instead. A
            // null mForEmptyOptions lands in the empty catch and the empty text is kept.
            if ((selectedOption == null || selectedOption.isEmpty())
                    && mForEmptyOptions[getSelectedCard() - 1] != null) {
                selectedOption = mForEmptyOptions[getSelectedCard() - 1];
            }
        } catch (Throwable t) {
            // Nikal lo
        }

        Bundle params = CommonHelpers.createStringBundle("selectedOption", selectedOption);

        if (mslideId != null)
            params.putString("slide_id", mslideId);

        // Fall back to the image of the correct option when its text is empty
        if ((mAnswer == null || mAnswer.isEmpty()) && mForEmptyAnswer != null) {
            params.putString("correctOption", mForEmptyAnswer);
        } else {
            params.putString("correctOption", mAnswer);
        }

        // Pass the tip as correct or incorrect depending on the selected option
        if (!tipText.equalsIgnoreCase("")) {
            if (mAnswer.equalsIgnoreCase(selectedOption)) {
                params.putString("tipCorrect", tipText);
            } else {
                params.putString("tipIncorrect", tipText);
            }
        }

        enableCheckButton(params);
    }

    //--------------------------- Clicks ------------------------------------------------------------

    /**
     * <h3>Description</h3>
     * Marks the selected card as wrong while the wobble animation plays and resets the selection afterwards
     */
    public class WrongAnswerAnimationListener extends CAAnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            try {
                // While the card wobbles it shows its incorrect look, struck through with the
                // cross visible; onAnimationEnd undoes both.
                selectCard(getSelectedCard(), isResultAvailable());
                RelativeLayout card = cards[getSelectedCard() - 1];//access to selected card
                TextView cardText = ((TextView) card.findViewById(R.id.image_card_text));//getting the text of selected card
                cardText.setPaintFlags(cardText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//set a line through the selected card
                ((ImageView) card.findViewById(R.id.wrongImage)).setVisibility(View.VISIBLE);//illustrate the X to show what is wrong
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            try {
                animation.setAnimationListener(null);
                animation.reset();

                RelativeLayout card = cards[getSelectedCard() - 1];//access to selected card

                card.clearAnimation();

                TextView cardText = ((TextView) card.findViewById(R.id.image_card_text));//getting the text of selected card
                cardText.setPaintFlags(cardText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);//unset all line through
                ((ImageView) card.findViewById(R.id.wrongImage)).setVisibility(View.GONE);

                // Clearing resultAvailable and the selection lets the user pick again. The radio
                // buttons go back to yellow, replacing the green or red set by selectCard.
                resultAvailable = false;
                setSelectedCard(NO_CARD_SELECTED);
                for (int i = 0; i < options.length; i++) {
                    cards[i].setBackgroundResource(R.drawable.image_card);
                    RadioButton radioButton = ((RadioButton) cards[i].findViewById(R.id.image_card_radio_button));
                    radioButton.setButtonDrawable(R.drawable.image_card_radio_button_ca_yellow);
                    radioButton.setChecked(false);
                }
                // The reminder restarts only on devices that can animate.
                if (DeviceUtility.canAnimate(getActivity())) {
                    scheduleReminder();  // re-schedule the reminder to be called again after 8 seconds
                }

                messageListener.allowContinue();
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }

    public final void playTadaAnimation(final RelativeLayout layout) {
        // The layout is made visible again when the animation ends.
        layout.post(new Runnable() {
            public void run() {
                try {
                    layout.clearAnimation();
                    Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    // Attach the animation end listener
                    animationIn.setAnimationListener(new CAAnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                layout.clearAnimation();
                                layout.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }

                    });
                    layout.startAnimation(animationIn);

                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        });
    }

}
