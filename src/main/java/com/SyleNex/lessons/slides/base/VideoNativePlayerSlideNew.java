/*
 * An abstract fragment slide that plays a lesson video in a VideoView and then asks a
 * multiple-choice question on up to four text cards. updateOptions stores the options, shuffles
 * them and builds the cards through setupCards. A card tap selects it, and enableCheckButton then
 * queues an immediate check click on the lesson listener, which reports back through
 * quizResultAvailable. The result drives the card colours and the continue button; a wrong answer
 * also gets a wobble that clears the selection for another try. playVideo decides whether the
 * video may play, picks a downloaded file or a remote URL, and sizes the player once it is
 * prepared; selection and result state survive instance-state saves.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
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
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskBulkDownloader;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import unnamed.AutoPlayTimerTask;
import unnamed.BounceInAnimationTask;
import unnamed.CommonHelpers;

/**
 * Subclasses supply slideIsVisible, which runs at the end of every setVisibility(true); the
 * hosting activity must be a CALesson that also implements CASlideMessageListener.
 */
public abstract class VideoNativePlayerSlideNew extends CASlide{
    public ImageView posterImage,videoImage;
    /**
     * correctOption holds the text of the right answer, not its index, so answers are matched by
     * comparing strings.
     */
    public String slideDataKey, correctOption;
    /**
     * Card numbers start at 1, so this negative sentinel can never clash with a real card number.
     */
    public static final int NO_CARD_SELECTED = -987654;
    public RelativeLayout[] cards;

    /**
     * Column indexes into each options row: the row is [text, tip].
     */
    public static final int TEXT_INDEX = 0;
    public static final int TIP_OPTION_INDEX = 1;
    /**
     * A 1-based card number; the matching view is cards[selectedCard - 1].
     */
    public int selectedCard = NO_CARD_SELECTED;
    public Timer checkTimer;
    public CASlideMessageListener listener;
    public String calledFromQuiz ;
    public View marginView,topStrip;
    /**
     * When false, the cards are drawn dimmed and taps are refused until videoFinished becomes
     * true.
     */
    public boolean cardsUnlocked=true;
    /**
     * Only progressChecker sets this, once playback has passed endTime.
     */
    public boolean videoFinished=false;
    public String posterUrl ="",mVideoval;
    /**
     * Screen size in dp and the density, filled in by onCreateView; layout code multiplies them
     * back by density to get pixels.
     */
    public float screenWidthDp = 0;
    public float screenHeightDp = 0;
    public float density = 0;
    /**
     * Starts as an empty array, so the length checks in updateOptions and setVisibility treat the
     * slide as having no options yet.
     */
    public String[][] options = new String[0][];
    /**
     * Clip bounds kept as strings and parsed with Integer.valueOf when used; VideoView positions
     * are in milliseconds.
     */
    public String endTime;
    public String startTime;
    public boolean resultAvailable;
    public boolean result;
    public TextView headingView;
    public String lessonVideoDir ;
    /**
     * Whether this lesson's video may play. playVideo recomputes it from preferences, and it is
     * saved under "isShow".
     */
    public  boolean isVideoShown;
    public  LinearLayout replayButton;
    public RelativeLayout replayLayout,progressLayout;
    public RelativeLayout videoLayout;
    public VideoView videoView;
    public String mslideId;
    public Timer videoTimer;
    public int organization;
    public Handler handler;
    /**
     * Mirrors the last setVisibility call; onPrepared reads it so a hidden slide does not start
     * playing.
     */
    public boolean isVisible = false;

    /**
     * Polls the playback position on the UI thread and reposts itself every 1000 ms while handler
     * is non-null. Once the position passes endTime it stops playback, shows the replay overlay,
     * loads the poster, marks the video finished and reveals every option card at full opacity.
     */
    public Runnable progressChecker  = new Runnable() {
        @Override
        public void run() {
            // getActivity() is null once the fragment is detached, so the check must come before
            // runOnUiThread.
            if(!isAdded()){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // endTime is parsed on each tick; with "30000", the branch is taken on the
                    // first tick after 30 seconds of playback.
                    if(videoView.getCurrentPosition() > Integer.valueOf(endTime)){
                        videoView.stopPlayback();
                        replayLayout.setVisibility(View.VISIBLE);
                        try {
                            // A poster load failure is swallowed so that the finish steps below
                            // still run.
                            if (!TextUtils.isEmpty(posterUrl)) {
                                Glide.with(getActivity()).load(posterUrl).into(posterImage);
                            }
                        }
                        catch (Exception e){

                        }
                        videoFinished=true;
                        // Only cards backed by an option are revealed; any spare cards keep their
                        // current visibility.
                        for(int i = 0; i< options.length; i++) {
                            cards[i].setVisibility(View.VISIBLE);
                            cards[i].setAlpha(1);
                        }

                    }else{
                        if(handler!=null){

                            // The polling chain ends when the position passes endTime or when
                            // handler is null.
                            handler.postDelayed(progressChecker,1000);
                        }

                    }

                }
            });

        }
    };


    /**
     * Sets the options for the question.
     *
     * @param options   First dimension of array are options. Second dimension of array are
     *                  [option, tip] pair of the option.
     * @param answerKey Correct Answer Key.
     */
    public final void updateOptions(String[][] options, int answerKey, boolean skipIfOptionsAlreadyAdded) {
        // With the skip flag set, a second call keeps the already shuffled set instead of building
        // the cards again.
        if (skipIfOptionsAlreadyAdded && this.options.length > 0) {
            // Skip Updating
            return;
        }

        if (options == null) {
            // Invalid options.
            return;
        }

        // answerKey arrives 1-based, so answerKey 2 selects options[1]. An out-of-range key is
        // reported through printStackTrace.
        answerKey  = answerKey - 1;
        if (answerKey > options.length - 1) {
            CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
        }

        // Initialize parameter.
        correctOption = options[answerKey][TEXT_INDEX];
        this.options = options;
        // this.options holds the same array reference that is shuffled here, so the stored options
        // and the card order follow the shuffled order.
        CAUtility.shuffleArray(options);
        setupCards();
    }


    /**
     * Fills each card with its option text and opacity and attaches the tap handlers. It then
     * either redraws the answered state or plays the staggered entrance and starts autoplay.
     * Precondition: options may hold at most four rows, the number of cards.
     */
    public final void setupCards() {
        CAUtility.dpToPx(15, getActivity());
        for (int i = 0; i < options.length; i++) {
            cards[i].setVisibility(View.VISIBLE);
            TextView text = cards[i].findViewById(R.id.text_card_text);
            String textString = options[i][TEXT_INDEX];
            // Locked cards are drawn at 0.54 alpha until the video unlocks them.
            if(!cardsUnlocked){
                cards[i].setAlpha(0.54f);
            }else{
                cards[i].setAlpha(1);
            }


            text.setText(textString);
            // Base size is 18 dp times the user's lesson font factor; a factor of 1.2 gives 21.6
            // dp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * Defaults.lessonFontSizeScaleFactor);

            // A final per-card copy of the 1-based number, because the anonymous listener cannot
            // capture the changing loop variable.
            final int cardNumber = i + 1;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A locked card can only be answered after progressChecker has marked the
                    // video finished.
                    if(!cardsUnlocked && !videoFinished){
                        CAUtility.showToast("Watch the video to answer!");
                        return;
                    }
                    // Taps are ignored once a result exists, until WobbleAnimationListener clears
                    // it.
                    if (resultAvailable) {
                        return;
                    }
                    // The first tap selects the card; a second tap on the same card sends the
                    // check click straight to the listener.
                    if (selectedCard == cardNumber) {
                        listener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                    } else {
                        onCardClicked(cardNumber);
                    }
                }
            };
            cards[i].setOnClickListener(clickListener);
            // The radio button shares the card's listener, so tapping either one behaves the same.
            RadioButton radioView = cards[i].findViewById(R.id.text_card_radio_button);
            radioView.setOnClickListener(clickListener);


        }

        // In the answered state all four cards drop to 0.5 alpha and the selected one is raised to
        // 0.8.
        if (isResultAvailable()) {
            for (int i = 0; i < cards.length; i++) {
                cards[i].setAlpha(0.5f);
                if (i == getSelectedCard() - 1) {
                    cards[i].setAlpha(0.8f);
                }
            }
        } else {
            if(!isAdded()){
                return;
            }
            // Only devices that allow animation hide the cards and bounce them in, card 1 after
            // 100 ms and card 4 after 400 ms. Only those devices start the autoplay timer;
            // elsewhere the cards stay visible and no timer is started.
            boolean canAnimate = DeviceUtility.canAnimate(getActivity());
            if (canAnimate) {
                for (int i = 0; i < options.length; i++) {
                    RelativeLayout card = cards[i];
                    card.setVisibility(View.INVISIBLE);
                    card.postDelayed(new BounceInAnimationTask(this,card), (i + 1) * 100 );
                }

                // Start autoplay.
                startVideoTimer();
            }
        }

    }

    public final void disableCheckButton() {
        listener.disableCheckButton();
    }



    /**
     * Posted to the view's queue so that it runs on the UI thread; any earlier animation is
     * cleared first. When the tada ends, the view is left visible; failures are printed only in
     * debug mode.
     */
    public final void playTadaAnimation(final RelativeLayout rightImage) {
        rightImage.post(new Runnable() {
            @Override
            public void run() {
                try {
                    rightImage.clearAnimation();
                    Animation openingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    openingAnim.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                rightImage.clearAnimation();
                                rightImage.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(t);
                                }
                            }
                        }
                    });
                    rightImage.startAnimation(openingAnim);
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        });
    }


    public final void playSound(String fileName) {
        listener.playSound(fileName);
    }

    /**
     * Starts video autoplay.
     */
    public final void startVideoTimer() {
        // Any running autoplay timer is cancelled first, so only one exists. AutoPlayTimerTask
        // then runs 8 s after scheduling and every 8 s after that, on the Timer's own thread.
        if(videoTimer != null){
            videoTimer.cancel();
            videoTimer = null;
        }


            videoTimer = new Timer();
            videoTimer.schedule(new AutoPlayTimerTask(this), 8000, 8000);



    }

    /**
     * Drives the wrong-answer wobble. While it runs, the selected card shows red result colours,
     * struck-through text and the wrong mark. When it ends, the selection and result are cleared,
     * all option cards get their default look back, autoplay restarts where animation is allowed,
     * and the listener is told the learner may continue.
     */
    public class WobbleAnimationListener extends CAAnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            selectCard(getSelectedCard(), isResultAvailable());
            // Relies on a card still being selected; onBannerHideAnimationEnded returns early when
            // none is.
            RelativeLayout card = cards[getSelectedCard() - 1];

            TextView textView = card.findViewById(R.id.text_card_text);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ImageView wrongImage = card.findViewById(R.id.wrongImage);

            wrongImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            // The listener is detached and the animation reset before the card's animation is
            // cleared.
            animation.setAnimationListener(null);
            animation.reset();
            RelativeLayout card = cards[getSelectedCard() - 1];
            card.clearAnimation();
            TextView textView = card.findViewById(R.id.text_card_text);

            // Masking with the inverted flag removes only the strike-through and keeps the other
            // paint flags.
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            ImageView wrongImage = card.findViewById(R.id.wrongImage);
            wrongImage.setVisibility(View.GONE);
            // Clearing resultAvailable lets the card tap handler accept taps again.
            resultAvailable = false;
            setSelectedCard(NO_CARD_SELECTED);
            // Reset all cards and their radio buttons.
            for (int i = 0; i < options.length; i++) {
                cards[i].setBackgroundResource(R.drawable.text_card);
                RadioButton cardRadio = cards[i].findViewById(R.id.text_card_radio_button);
                // The radio buttons get the yellow hover drawable back, replacing the green or red
                // one that selectCard set.
                cardRadio.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
                cardRadio.setChecked(false);
            }
            if (DeviceUtility.canAnimate(getActivity())) {
                startVideoTimer();
            }

            listener.allowContinue();
        }
    }

    /**
     * Builds the check bundle from the selected row: the selected text, the correct text, slide_id
     * when known, and the tip. The tip goes under tipCorrect or tipIncorrect, depending on a
     * case-insensitive text match with correctOption. An empty tip adds neither key, and the tip
     * must not be null.
     */
    public void enableCheckButton() {
        String option = options[getSelectedCard() - 1][TEXT_INDEX];
        String tip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];

        Bundle optionsBundle = CommonHelpers.createStringBundle("selectedOption", option);
        optionsBundle.putString("correctOption", correctOption);

        if(mslideId!=null){
            optionsBundle.putString("slide_id",mslideId);
        }
        if (!tip.equalsIgnoreCase("")) {
            if (correctOption.equalsIgnoreCase(option)) {
                optionsBundle.putString("tipCorrect", tip);
            } else {
                optionsBundle.putString("tipIncorrect", tip);
            }
        }
        enableCheckButton(optionsBundle);
    }

    /**
     * The listener enables the check button, then a check is queued with zero delay, so the check
     * click fires almost at once. Selecting a card therefore leads straight to a check, and the
     * tip button is disabled afterwards.
     */
    public final void enableCheckButton(Bundle bundle) {
        listener.enableCheckButton(bundle, true);
        // Add checking task.
        setCheckTimer(0);

        // Disable the tip button.
        listener.disableTipButton();

    }

    /**
     * Any pending check is cancelled first, so only one is queued. The TimerTask runs on the Timer
     * thread, so it posts to headingView to reach the UI thread; exceptions from the listener are
     * logged, not rethrown.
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
                            listener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable throwable) {
                            CAUtility.printStackTrace(throwable);
                        }

                    }
                });
            }
        }, delay);
    }

    /**
     * selection is 1-based. Without showResult the card gets the plain selected background (a
     * variant for theme 1) and the radio drawable is left unchanged. With showResult, result picks
     * the green correct or red incorrect background and radio drawable.
     */
    public final void selectCard(int selection, boolean showResult) {
        int selectedColorId = R.drawable.text_card_selected;
        if (CAUtility.getTheme() == 1) {
            selectedColorId = R.drawable.text_card_selected_theme1;
        }
        int radioDrawableId;
        RadioButton radioButton = (RadioButton) cards[selection - 1].findViewById(R.id.text_card_radio_button);
        if (showResult) {
            if (result) {
                selectedColorId = R.drawable.text_card_selected_correct;
                radioDrawableId = R.drawable.text_card_radio_button_ca_green;
            } else {
                selectedColorId = R.drawable.text_card_selected_incorrect;
                radioDrawableId = R.drawable.text_card_radio_button_ca_red;
            }

            radioButton.setButtonDrawable(radioDrawableId);
        }
        radioButton.setChecked(true);

        int selectedIndex = selection - 1;
        cards[selectedIndex].setBackgroundResource(selectedColorId);
    }

    /**
     * Stores the card number, clears the other cards and highlights this one. Before a result it
     * starts the check flow; after a correct result it enables continue; after a wrong one it
     * disables the check button.
     */
    public void onCardClicked(int cardNumber) {
        setSelectedCard(cardNumber);

        // Unselect all
        unselectAllCards();

        selectCard(cardNumber, isResultAvailable());

        if (!isResultAvailable()) {
            enableCheckButton();
        } else {
            if (getResult()) {
                enableContinueButton();
            } else {
                disableCheckButton();
            }
        }
    }

    public final void setSelectedCard(int cardNumber) {
        selectedCard = cardNumber;
    }

    /**
     * Only cards backed by options are reset; spare cards are left untouched.
     */
    public final void unselectAllCards() {
        for (int i = 0; i < options.length; i++) {
            RadioButton radioButton = cards[i].findViewById(R.id.text_card_radio_button);
            radioButton.setChecked(false);
            cards[i].setBackgroundResource(R.drawable.text_card);
        }
    }

    /**
     * Packs the selected text, the correct text and cleared=result into a bundle nested under
     * slideDataKey. After the listener gets it, the replay button is disabled.
     */
    public void enableContinueButton() {
        Bundle slideData = new Bundle();


        slideData.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        slideData.putString("correctOption", correctOption);
        boolean cleared = result;
        slideData.putBoolean("cleared", cleared);

        Bundle data = new Bundle();
        data.putBundle(slideDataKey, slideData);
        enableContinueButton(data);
        replayButton.setEnabled(false);
    }

    /**
     * index is 0-based; an index past the end gives null rather than an exception.
     */
    public final String getOptionAtIndex(int index) {
        if (options == null || options.length <= index) {
            return null;
        }

        return options[index][TEXT_INDEX];
    }

    public final String getTipAtIndex(int index) {
        if (options == null || options.length <= index) {
            return null;
        }

        return options[index][TIP_OPTION_INDEX];
    }

    public final void enableContinueButton(Bundle continueButtonData) {

        listener.enableContinueButton(continueButtonData);


    }

    /**
     * cardNumber is 1-based, like selectedCard.
     */
    public final void speakLearningWord(int cardNumber) {
        listener.speakLearningLanguageWord(options[cardNumber - 1][TEXT_INDEX]);
    }

    public final void speakLearningLanguageText(String text) {
        listener.speakLearningLanguageWord(text);
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    public final void setResult(boolean available, boolean result) {
        resultAvailable = available;
        this.result = result;
    }

    /**
     * Colours a <left>…</left> section and a <right>…</right> section, and keeps the text between
     * them as the blank. For example, "Pick <left>He</left> ___ <right>home</right> now." gives
     * "Pick He "___" home now.", with He and home in red. The blank is quoted because other text
     * exists, and padded on each side that has text. Markup with only left tags keeps its raw
     * tags, because heading is replaced only inside the right-tag branch.
     */
    public final void setHeading(CharSequence heading) {
        try {
            String headingString = heading.toString();
            if (!isAdded()) {
                return;
            }

            ForegroundColorSpan leftColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if (CAUtility.getTheme() == 1) {
                leftColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            String tagLeft = "<left>";
            int leftTagIndex = headingString.indexOf(tagLeft);
            // The closing tag is searched for only after the opening one, so a stray earlier
            // "</left>" is not matched.
            int endLeftTagIndex = headingString.indexOf("</left>", leftTagIndex + tagLeft.length());

            String firstHalf = "";
            String leftHalf = "";
            if (leftTagIndex > -1 && endLeftTagIndex > -1) {
                firstHalf = headingString.substring(0, leftTagIndex);
                leftHalf = headingString.substring(leftTagIndex + tagLeft.length(), endLeftTagIndex);
                SpannableString leftString = new SpannableString(leftHalf);
                leftString.setSpan(leftColorSpan, 0, leftString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String blankString = "";
                String tagRight = "<right>";
                int rightTagIndex = headingString.indexOf(tagRight, endLeftTagIndex + "</left>".length());
                int endRightTagIndex = headingString.indexOf("</right>", rightTagIndex + tagRight.length());
                String secondHalf = "";
                String rightHalf = "";
                if (rightTagIndex > -1 && endRightTagIndex > -1) {
                    // Surrounding whitespace is trimmed from the blank; the spaces are added back
                    // below only where neighbouring text exists.
                    blankString = headingString.substring(endLeftTagIndex + "</left>".length(), rightTagIndex).trim();
                    rightHalf = headingString.substring(rightTagIndex + tagRight.length(), endRightTagIndex);
                    SpannableString rightHalfSpanned = new SpannableString(rightHalf);

                    if (!isAdded()) {
                        return;
                    }

                    ForegroundColorSpan rightColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));

                    if (CAUtility.getTheme() == 1) {
                        rightColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }

                    rightHalfSpanned.setSpan(rightColorSpan, 0, rightHalfSpanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    secondHalf = headingString.substring(endRightTagIndex + "</right>".length(), headingString.length());

                    String additionalMark = "\"";
                    if (blankString.length() > 0) {
                        if (leftHalf.trim().length() > 0 || firstHalf.trim().length() > 0
                                || rightHalf.trim().length() > 0 || secondHalf.trim().length() > 0) {
                            blankString = additionalMark + blankString + additionalMark;
                        }

                        if (leftHalf.trim().length() > 0 || firstHalf.trim().length() > 0) {
                            blankString = " " + blankString;
                        }

                        if (rightHalf.trim().length() > 0 || secondHalf.trim().length() > 0) {
                            blankString = blankString + " ";
                        }
                    }
                    heading = TextUtils.concat(new CharSequence[]{firstHalf, leftString, blankString, rightHalfSpanned, secondHalf});
                }

            }
        } catch (Throwable t) {
            CAUtility.printStackTrace(t);

        }

        headingView.setText(heading);

        // Below density 2 only the card text is reset to 18 dp scaled, and the heading size is
        // left alone. Denser screens shrink the heading as it grows: 260 characters gives 15 dp,
        // and 100 or fewer keeps 18 dp. The length is measured after the tags are removed.
        DisplayMetrics metrics = new DisplayMetrics();
        if (!isAdded()) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.density < 2) {
            for (int i = 0; i < options.length; i++) {
                TextView textView = cards[i].findViewById(R.id.text_card_text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18 * Defaults.lessonFontSizeScaleFactor);
            }
        } else {
            //High density screen.
            int textSize = 18;
            if (heading.length() > 300) {
                textSize = 14;
            } else if (heading.length() > 250) {
                textSize = 15;
            } else if (heading.length() > 225) {
                textSize = 16;
            } else if (heading.length() > 200) {
                textSize = 17;
            } else if (heading.length() > 175) {
                textSize = 18;
            } else if (heading.length() > 150) {
                textSize = 19;
            } else if (heading.length() > 125) {
                textSize = 20;
            } else if (heading.length() > 100) {
                textSize = 21;
            }

            headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * Defaults.lessonFontSizeScaleFactor);
        }
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    /**
     * Returns the live array, not a copy, so changes made by a caller reach the cards.
     */
    public final String[][] getOptions() {
        return options;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    public final boolean getResult() {
        return result;
    }

    /**
     * Ignored when no card is selected. Otherwise the pending check is cancelled, the result
     * stored and the card recoloured. A correct answer enables continue, shows the tick mark and
     * speaks the option unless IS_TTS_SOUND_ON is false. A wrong answer disables checking; the
     * wobble comes later from onBannerHideAnimationEnded.
     */
    @Override
    public void quizResultAvailable(boolean result) {
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }

        resetCheckTimer();
        resultAvailable = true;
        this.result = result;
        selectCard(getSelectedCard(), isResultAvailable());

        if (getResult()) {
            enableContinueButton();
            RelativeLayout card = cards[getSelectedCard() - 1];
            ImageView rightImage = card.findViewById(R.id.rightImage);
            rightImage.setVisibility(View.VISIBLE);

            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                speakLearningWord(getSelectedCard());
            }
        } else {
            disableCheckButton();
        }
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Arguments must be supplied: calledFromQuiz otherwise stays null, and onCreateView calls
     * equals on it. A missing CalledFromQuiz key defaults to the string "false".
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d("VideoNativeSlide", "onATtach ");

        Bundle args=getArguments();
        if (getArguments() != null) {

            organization = args.getInt("organization", 0);

            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");

        }

    }

    /**
     * A String[][] is serializable, so the options are saved as one entry. The video name, the
     * clip times, the poster and cardsUnlocked are not saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putSerializable("mOptions", options);
        savedInstanceState.putString("mAnswer", correctOption);
        savedInstanceState.putBoolean("mResultAvailable", resultAvailable);
        savedInstanceState.putBoolean("mResult", result);
        savedInstanceState.putInt("mSelectedCard", selectedCard);
        savedInstanceState.putInt("organization",organization);
        savedInstanceState.putBoolean("isShow",isVideoShown);


    }

    /**
     * Nothing is restored unless "mOptions" is present and is a String[][]. When it is, the lesson
     * activity's top strip is also hidden.
     */
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions")
                && (savedInstanceState.get("mOptions") instanceof String[][])) {

            options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOption = savedInstanceState.getString("mAnswer");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            result = savedInstanceState.getBoolean("mResult");
            selectedCard = savedInstanceState.getInt("mSelectedCard");
            organization = savedInstanceState.getInt("organization");
            isVideoShown = savedInstanceState.getBoolean("isShow");
            if (isAdded() && getActivity() instanceof CALesson) {
                ((CALesson)getActivity()).hideTopStrip();
            }
        }
    }

    /**
     * Binds the activity as the listener, looks up the views and the four cards, and restores
     * saved state. It then measures the screen and applies fonts, and becomes visible at once when
     * opened from a quiz. When a video name is already set, it sizes a square video area and loads
     * its thumbnail.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.slide_type_video_native, container, false);
        Log.d("VideoNativeSlide", "onCreateVide");

        try {
            listener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            // The activity must implement CASlideMessageListener; if not, creation fails with this
            // message.
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        videoImage = rootLayout.findViewById(R.id.videoImage);
        marginView = rootLayout.findViewById(R.id.marginView);
        rootLayout.findViewById(R.id.mainView);

        headingView = (TextView) rootLayout.findViewById(R.id.heading);

        videoView =  rootLayout.findViewById(R.id.videoView);

        replayButton = rootLayout.findViewById(R.id.replayButton);
        replayLayout = rootLayout.findViewById(R.id.replayRL);
        progressLayout  = rootLayout.findViewById(R.id.videoProgress);
        videoLayout = rootLayout.findViewById(R.id.videoLayout);
        topStrip = rootLayout.findViewById(R.id.videoTopStrip);

        // Downloaded lesson videos are looked up under the app's private files directory.
        lessonVideoDir = getActivity().getFilesDir() + "/Downloadable Lessons/lesson_videos/";

        // A click listener makes the progress layout clickable, so taps on the loading overlay are
        // consumed and do not reach the views beneath it.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // fromReplay is true here, so onPrepared plays even on a slide that was already visited.
        replayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressLayout.setVisibility(View.VISIBLE);
                replayLayout.setVisibility(View.GONE);


                playVideo(mVideoval,startTime,endTime,cardsUnlocked,posterUrl,true, isVideoShown);

            }
        });

        // The activity is cast to CALesson without a check, so this fragment must be hosted by
        // one.
        if (((CALesson)getActivity()).isInitialLesson) {
            rootLayout.findViewById(R.id.videoOptionButton).setVisibility(View.GONE);
        }
        rootLayout.findViewById(R.id.videoBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CALesson)getActivity()).backButtonPressed();
            }
        });
        rootLayout.findViewById(R.id.videoOptionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CALesson)getActivity()).showQuitMenu();
            }
        });


        // A fixed four-card array: this is the upper bound on the number of options.
        cards = new RelativeLayout[4];
        cards[0] = (RelativeLayout) rootLayout.findViewById(R.id.text_card_1);
        cards[1] = (RelativeLayout) rootLayout.findViewById(R.id.text_card_2);
        cards[2] = (RelativeLayout) rootLayout.findViewById(R.id.text_card_3);
        cards[3]= (RelativeLayout) rootLayout.findViewById(R.id.text_card_4);

        // State is restored before the screen metrics and the video sizing below are computed.
        if (savedInstanceState != null) {
            onRestoreSavedInstanceState(savedInstanceState);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);

        // dp = pixels / density; for example 1080 px / 2.75 gives about 392.7 dp.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;




        Typeface openSansTypeface;
        if ((openSansTypeface = Defaults.getSpecialLanguageTypeface(getActivity())) != null) {
            CAUtility.setFontToAllTextView(getActivity(), rootLayout, openSansTypeface);
        }

        if(CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootLayout);
        }




        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("ImageTwoOption CalledFromQuiz is "), calledFromQuiz, "");

        // The flag is a string, so only the exact text "true" makes the slide visible immediately.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag" ,"ImageTwoOption if");


                setVisibility(true);

        }

        rootLayout.findViewById(R.id.proImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CAProFeaturesList.class);
                if("2".equalsIgnoreCase(Preferences.get(getActivity(), "PRO_PURCHASE_SCREEN_TYPE", "2"))) {
                    i = new Intent(getActivity(), CAProFeaturesList.class);
                }
                i.putExtra("Location", "VideoLesson");
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Pro users do not see the play title and subtitle.
        if(Preferences.get(getActivity(),"IS_PRO_USER",false)){
            rootLayout.findViewById(R.id.playTitle).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.playSubTitle).setVisibility(View.GONE);

        }
        if(CAUtility.isValidString(mVideoval)){

            // The side of the square is the smaller of the screen width and the height minus 80
            // dp, with the width halved in landscape. For 392 x 800 dp at density 2.75 in
            // portrait: width 1078 px, height 1980 px, side 1078 px.
            int fillWidth =  (int) (screenWidthDp * density);
            int fillHeight = (int) ((screenHeightDp - 80) * density);


            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fillWidth/=2;
            }

            ViewGroup.LayoutParams videoLayoutParam = videoLayout.getLayoutParams();
            // Each pair fetches the same LayoutParams object, so both width and height end up set
            // to the square side.
            ViewGroup.LayoutParams newVideoParam = videoLayout.getLayoutParams();
            ViewGroup.LayoutParams newVideoImageParam = videoImage.getLayoutParams();
            ViewGroup.LayoutParams videoImageParam = videoImage.getLayoutParams();
            int height = fillHeight > fillWidth ? fillWidth : fillHeight;
            videoImageParam.height = height;
            newVideoImageParam.width = height;
            videoLayoutParam.width = height;
            newVideoParam.height = height;


            // The thumbnail name swaps a .mp4 or .3gp extension for .jpg, so "lesson5.mp4" becomes
            // "lesson5.jpg". It is loaded from the remote Lesson_Video folder, with a 10% preview
            // shown first.
            String image = mVideoval.replace(".mp4",".jpg");
            image = image.replace(".3gp",".jpg");
            String url = new StringBuilder().append(TaskBulkDownloader.BASE_PATH).append("Lesson_Video/").append(image).toString();
            Glide.with(VideoNativePlayerSlideNew.this).load(url).thumbnail(0.1f).into(videoImage);



            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)marginView.getLayoutParams();
            // The margin starts the cards 110 dp above the bottom of the video area, and 23 dp
            // more in landscape; a 1078 px side at density 2.75 gives 776 px.
            params.topMargin = height - (int) (110 * density);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.topMargin -= (int)(23 * density);
            }

            marginView.setLayoutParams(params);

        }

        // Failures while enlarging the fonts are ignored, so the view is still returned.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), rootLayout);
        } catch (Exception e) {
        }
        return rootLayout;
    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        // Leaving the slide restarts the autoplay timer.
        startVideoTimer();
    }

    @Override
    public void onBannerHideAnimationEnded() {
        // Returns before calling super when nothing is selected.
        if (getSelectedCard() == NO_CARD_SELECTED) {
            return;
        }
        super.onBannerHideAnimationEnded();
        // A wrong answer wobbles the selected card, and WobbleAnimationListener resets the card
        // for another try. An out-of-range selection is swallowed by the catch.
        if (!getResult()) {
            // The wrong option is red wobbled.
            try {
                RelativeLayout card = cards[getSelectedCard() - 1];
                    Animation longShake = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                    longShake.setAnimationListener(new WobbleAnimationListener());
                    card.startAnimation(longShake);
            } catch (ArrayIndexOutOfBoundsException e) {

            }
        } else {
            // Continue.
            listener.allowContinue();
        }
    }

    /**
     * Playback stops only when a video name is set. The replay overlay is always shown, so a
     * returning user must tap to play again.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if(CAUtility.isValidString(mVideoval) && videoView !=null) {

                videoView.stopPlayback();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        replayLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the purchase state, then asks playVideo to run with the stored clip values;
     * playVideo's own checks still decide whether playback starts.
     */
    public void onSuccess() {
        hideProPurchase();
        playVideo(mVideoval, startTime, endTime, cardsUnlocked, posterUrl, false, true);
    }

    /**
     * playVideo calls this hook when the video may not play; it does nothing here, and subclasses
     * may override it.
     */
    public void showProPurchase() {

    }

    /**
     * Tints the top strip and disables the check button.
     */
    public void hideProPurchase() {
        topStrip.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white_alpha_20));
        disableCheckButton();
    }

    /**
     * Checks the eligibility preference, then chooses between a local file and a remote URL, and
     * installs the prepare, completion and error listeners. The clip values are stored in fields
     * only at the end, so an early return leaves the previously stored values in place.
     */
    public final void playVideo(String mVideoval, String startTime, String endTime, boolean cardsUnlocked,String posterUrl,boolean fromReplay, boolean videoShown) {
        Log.d("VideoNativeSlide", "playAudio");

        if (!isAdded()) {
            return;
        }
        try {
            // The preference is a JSON array of lesson numbers; "[3,7]" allows lessons 3 and 7. A
            // parse failure is printed and the earlier flag is kept.
            String showVideoArray = Preferences.get(getActivity(),"LESSON_VIDEO_ARRAY", "");
            if (CAUtility.isValidString(showVideoArray)) {
                int lessonNumber = ((CALesson)getActivity()).getLessonNumber();
                JSONArray list = new JSONArray(showVideoArray);
                // The flag is reset only when the preference is non-empty; an empty preference
                // keeps the previous value.
                isVideoShown = false;
                for(int i=0;i<list.length();i++) {
                    if (lessonNumber == list.optInt(i)) {
                        isVideoShown = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        // Pro users may always play, whatever the lesson list says.
        if (Preferences.get(getActivity(),"IS_PRO_USER",false)) {
            isVideoShown = true;
        }

        if(!isVideoShown){
            replayLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            showProPurchase();
            return;
        }

        boolean isDownloaded = false;
        String videoPath = new StringBuilder().append(lessonVideoDir).append(mVideoval).toString();
        if (!isAdded()) {
            return;
        }

        // The local file is used only when the activity reports the download complete and the file
        // exists; otherwise the remote path is used.
        if ((getActivity() instanceof CALesson) && ((CALesson) getActivity()).isDownloadCompleted(mVideoval)) {
            if (CommonHelpers.fileExists(videoPath)) {
                isDownloaded = true;
            }
        }

        if(!isDownloaded) {
            videoPath = new StringBuilder().append(TaskBulkDownloader.BASE_PATH).append("Lesson_Video/").append(mVideoval).toString();
            // Streaming needs a connection; without one a toast is shown, the replay overlay comes
            // back and nothing is loaded.
            if (!CAUtility.isConnectedToInternet(getActivity())) {
                CAUtility.showToast(getString(R.string.network_error_1));
                replayLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                return;
            }
        }
        Log.i("VideoTesting", "isFileExists = " + isDownloaded);

        videoView.setVideoURI(Uri.parse(videoPath));
        // Hides the thumbnail. A hidden slide is paused behind the replay overlay. Otherwise the
        // player is fitted to the width, or to the height when the available height is smaller
        // than the width. For 1280x720 video with a 1078 px width and 1897 px height, the player
        // is 1078 x 606 px.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoImage.setVisibility(View.GONE);
                if (!isVisible) {
                    replayLayout.setVisibility(View.VISIBLE);
                    videoView.pause();
                    progressLayout.setVisibility(View.GONE);

                    return;
                }

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                try {

                    int fillWidth =  (int) (screenWidthDp * density);
                    int fillHeight = (int) ((screenHeightDp - 110) * density);

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        fillWidth/=2;
                    }
                    // Integer arithmetic; a zero video width or height throws, and the catch below
                    // then skips the resizing.
                    int webHeight = fillWidth * videoHeight / videoWidth;
                    int webWidth = fillWidth;
                    if (fillHeight < fillWidth) {
                        webWidth = videoWidth * fillHeight / videoHeight;
                        webHeight = fillHeight;
                    }

                    ViewGroup.LayoutParams videoLayoutParam = videoLayout.getLayoutParams();
                    ViewGroup.LayoutParams newVideoParam = videoView.getLayoutParams();
                    // The replay overlay gets the player's size so that it covers the video
                    // exactly.
                    ViewGroup.LayoutParams progressParam = replayLayout.getLayoutParams();
                    progressParam.width = webWidth;
                    newVideoParam.width = webWidth;
                    videoLayoutParam.width = webWidth;

                    videoLayoutParam = videoLayout.getLayoutParams();
                    newVideoParam = videoView.getLayoutParams();
                    progressParam = replayLayout.getLayoutParams();
                    progressParam.height = webHeight;
                    newVideoParam.height = webHeight;
                    videoLayoutParam.height = webHeight;

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)marginView.getLayoutParams();
                    params.topMargin = webHeight - (int) (110 * density);
                    marginView.setLayoutParams(params);
                }
                catch (Exception e){

                }



                // startTime is in milliseconds; playback is positioned there before it starts.
                videoView.seekTo(Integer.valueOf(startTime));

                if (!VideoNativePlayerSlideNew.this.isVideoShown) {
                    videoView.pause();
                    replayLayout.setVisibility(View.VISIBLE);
                } else {
                    // A slide the lesson marks as already visited is paused behind the replay
                    // overlay instead of playing on its own. A replay tap (fromReplay) always
                    // plays.
                    boolean pauseVideo = !fromReplay && isAdded() && ((getActivity() instanceof CALesson) ? ((CALesson) getActivity()).isCurrentSlideVisited() : false);
                    if (!pauseVideo) {
                        videoView.start();
                        replayLayout.setVisibility(View.GONE);

                    } else {
                        videoView.pause();
                        replayLayout.setVisibility(View.VISIBLE);
                    }
                }
                progressLayout.setVisibility(View.GONE);
            }
        });

        // When the video finishes, the replay overlay is shown again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                replayLayout.setVisibility(View.VISIBLE);

            }
        });
        // On the first error the source is switched once to an alternative remote folder. A second
        // error shows the replay overlay. Returning true marks the error as handled, so
        // MediaPlayer does not go on to report completion. Each playVideo call installs a fresh
        // listener, so the single retry is counted per call.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            private boolean fallbackTried = false;

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (fallbackTried) {
                    progressLayout.setVisibility(View.GONE);
                    replayLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                fallbackTried = true;

                String videoPath = new StringBuilder().append("https://storage.media.example/App/TestingVideo/").append(mVideoval).toString();
                videoView.setVideoURI(Uri.parse(videoPath));
                return true;
            }
        });

        // These values are reused by the replay tap, onSuccess and playVideoAgain.
        this.endTime=endTime;
        this.startTime =startTime;
        this.mVideoval = mVideoval;
        this.cardsUnlocked = cardsUnlocked ;
        this.posterUrl = posterUrl;

        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("playAudio  mEndTimeVal is "), this.endTime, "VideoNativeSlide");
    }



    /**
     * Acts only for the video name this slide holds (compared case-insensitively), only once the
     * local download is complete, and only while nothing is playing. A null name throws, and the
     * catch below absorbs it.
     */
    public void playVideoAgain(String videoVal) {
        try {

            if (!videoVal.equalsIgnoreCase(mVideoval)) {

                return;
            }
            boolean isDownloaded = false;
            String videoPath = new StringBuilder().append(lessonVideoDir).append(mVideoval).toString();
            if (!isAdded()) {
                return;
            }

            if ((getActivity() instanceof CALesson) && ((CALesson) getActivity()).isDownloadCompleted(mVideoval)) {
                if (new File(videoPath).exists()) {
                    isDownloaded = true;
                }
            }
            if (isDownloaded) {
                if (!videoView.isPlaying()) {
                    playVideo(mVideoval, startTime, endTime, cardsUnlocked, posterUrl, false, isVideoShown);
                }

            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroy() {
        // Playback is stopped so that the media player does not outlive the fragment.
        super.onDestroy();
        Log.d("VideoNativeSlide", "onDestroy: " + videoView);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        // Both timers are cancelled so that their tasks no longer post into the destroyed view.
        super.onDestroyView();
        try {
            if(videoTimer != null){
                videoTimer.cancel();
                videoTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Showing the slide rebuilds the cards (which replays the entrance and restarts autoplay) and
     * re-highlights any selection. It also restores the button state that fits the stored result,
     * then calls the subclass hook. Hiding the slide stops playback and shows the replay overlay.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        isVisible = visible;
        if(visible){
            if (options.length > 0) {
                setupCards();
                if (getSelectedCard() != NO_CARD_SELECTED) {
                    setSelectedCard(getSelectedCard());

                    // Unselect all cards and highlight the current selected one again.
                    unselectAllCards();
                    selectCard(getSelectedCard(), isResultAvailable());

                    if (!isResultAvailable()) {
                        // Without a result this goes through enableCheckButton, so a selection
                        // that was never checked is checked almost at once when the slide comes
                        // back.
                        enableCheckButton();
                    } else {
                        if (getResult()) {
                            enableContinueButton();
                            RelativeLayout card = cards[getSelectedCard() - 1];
                            ImageView rightImage = card.findViewById(R.id.rightImage);
                            rightImage.setVisibility(View.VISIBLE);
                        } else {
                            disableCheckButton();
                        }
                    }
                }
            }


            slideIsVisible();
        }else{
            try {
                if(videoView !=null){
                    videoView.stopPlayback();
                    replayLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Called after each setVisibility(true), once the cards and their state are restored.
     */
    public abstract void slideIsVisible();
}
