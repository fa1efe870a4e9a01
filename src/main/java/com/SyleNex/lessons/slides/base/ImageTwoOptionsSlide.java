/*
 * Runs one quiz slide as a fragment: a heading, a picture loaded off the main thread and two
 * answer cards, each built from an option row of display text and tip text. updateOptions trims
 * the rows to two (keeping the correct one), shuffles them and calls setupCards, which fits the
 * text and wires the card clicks. A tap selects a card and reports it to the hosting activity
 * through enableCheckButton. The activity's verdict comes back through quizResultAvailable and
 * then onBannerHideAnimationEnded, which either allows continuing or wobbles the wrong card and
 * resets it for another try. onCreateView must run before the card, heading or image methods,
 * because they use the views it looks up.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BounceInAnimationRunner;
import unnamed.CommonHelpers;

/**
 * Subclasses supply the slide content and implement slideIsVisible, which runs each time the slide
 * becomes visible.
 */
abstract public class ImageTwoOptionsSlide extends CASlide {
    /**
     * Sentinel for selectedCard, which otherwise holds a 1-based card number (1 or 2); many
     * methods return early on it.
     */
    public static final int NO_CARD_SELECTED = -987654;
    /**
     * Column of the tip text in an option row; updateOptions also uses it as a row index, the
     * second of the two kept slots.
     */
    public static final int TIP_OPTION_INDEX = 1;
    public static final int TEXT_INDEX = 0;

    /**
     * The hosting activity, cast in onCreateView; every check, continue, tip, sound and speech
     * call goes through it.
     */
    public CASlideMessageListener slideListener;
    /**
     * Sent to the listener as "slide_id" in the check bundle when not null, and kept across state
     * saves.
     */
    public String mslideId;
    public TextView headingView;
    /**
     * The two answer cards, in layout order; card number n maps to cardLayouts[n - 1].
     */
    public RelativeLayout[] cardLayouts;
    public ImageView imageView;
    /**
     * resultAvailable says whether a verdict has arrived for the current selection, and result
     * holds that verdict; WrongAnswerAnimationListener clears resultAvailable so the learner can
     * pick again.
     */
    public boolean resultAvailable = false;
    public boolean result = false;
    /**
     * One row per option as {text, tip}; starts empty so updateOptions can tell whether options
     * have already been loaded or restored.
     */
    public String[][] options = new String[][]{};
    /**
     * Text of the correct option, stored before shuffling, so matching is done by text and not by
     * position.
     */
    public String correctOption;
    public int selectedCard = NO_CARD_SELECTED;
    /**
     * Repeating timer that plays the tada hint on a random card; it is replaced on each start and
     * cancelled in onDestroyView.
     */
    public Timer autoAnimationTimer;
    /**
     * One-shot timer that presses the check button through the listener; see setCheckTimer.
     */
    public Timer checkTimer;
    public int organization;
    public String calledFromQuiz;
    /**
     * Key under which enableContinueButton nests its result bundle.
     */
    public String slideDataKey;
    public ImageLoadTask imageLoadTask;
    public int lessonNum;

    public ImageTwoOptionsSlide() {
    }

    public abstract void slideIsVisible();

    /**
     * Loads a bitmap sized to the target ImageView on a background thread. The first parameter is
     * either a file name (String) or a drawable resource id (Integer), and the second is the
     * ImageView. A weak reference lets the view be collected if the slide goes away while loading.
     */
    public class ImageLoadTask extends AsyncTask {
        public WeakReference<ImageView> imageViewRef;

        @Override
        public Object doInBackground(Object[] params) {
            Bitmap bitmap = null;
            try {
                // The view's width and height are read here, on the worker thread, and passed to
                // CAUtility.getBitmap as the requested size.
                imageViewRef = new WeakReference<>((ImageView) params[1]);
                if (imageViewRef != null && imageViewRef.get() != null) {
                    int width = imageViewRef.get().getWidth();
                    int height = imageViewRef.get().getHeight();
                    // Parameter types other than String or Integer leave bitmap null, so
                    // onPostExecute sets nothing.
                    if (params[0] instanceof String) {
                        String fileName = (String) params[0];
                        bitmap = CAUtility.getBitmap(fileName, null, width, height);
                    } else if (params[0] instanceof Integer) {
                        int resId = (Integer) params[0];
                        bitmap = CAUtility.getBitmap(getResources(), resId, width, height);
                    }
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object bitmap) {
            Bitmap mBitmap = (Bitmap) bitmap;
            // Runs on the main thread; the image is set only when a bitmap was produced and the
            // view is still reachable.
            if (bitmap != null && imageViewRef != null && imageViewRef.get() != null) {
                imageViewRef.get().setImageBitmap(mBitmap);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            organization = bundle.getInt("organization", 0);
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.slide_type_11, container, false);
        try {
            // The hosting activity must implement CASlideMessageListener; any other activity fails
            // here with a descriptive ClassCastException.
            slideListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            // The hosting Activity must implement CASlideMessageListener in order to receive slide callbacks.
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        headingView = (TextView) view.findViewById(R.id.heading);
        // Theme 1 uses light text on dark cards; any other theme uses blue text.
        if (CAUtility.getTheme() == 1)
            CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, headingView);
        else
            CommonHelpers.setTextColorFromResource(R.color.ca_blue, headingView);
        imageView = (ImageView) view.findViewById(R.id.image);
        // The listener does nothing, but setting it makes the image clickable, so taps on it are
        // handled and go no further.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardLayouts = new RelativeLayout[2];
        cardLayouts[0] = (RelativeLayout) view.findViewById(R.id.text_card_1);
        cardLayouts[1] = (RelativeLayout) view.findViewById(R.id.text_card_2);
        // Theme-1 card backgrounds are used only when the current slide has not been visited yet;
        // otherwise the plain card drawable is used.
        if (CAUtility.getTheme() == 1 && !slideListener.isCurrentSlideVisited()) {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card_theme1);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card_theme1);
        } else {
            cardLayouts[0].setBackgroundResource(R.drawable.text_card);
            cardLayouts[1].setBackgroundResource(R.drawable.text_card);
        }
        // Saved values are restored before any card setup, so a later setVisibility(true) redraws
        // the saved selection and result.
        if (savedInstanceState != null)
            onRestoreSavedInstanceState(savedInstanceState);

        Typeface specialTF = Defaults.getSpecialLanguageTypeface(getActivity());
        if (specialTF != null) {
            CAUtility.setFontToAllTextView(getActivity(), view, specialTF);
        }
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), view);
        }
        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("ImageTwoOption CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
        // When the slide is shown from a quiz, it is made visible straight away, which builds the
        // cards from any options already present.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "ImageTwoOption if");
            setVisibility(true);
        }
        // A failure while enlarging lesson fonts is ignored, so the view is still returned.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (autoAnimationTimer != null) {
                autoAnimationTimer.cancel();
                autoAnimationTimer = null;
            }
            resetCheckTimer();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Restores state only when "mOptions" holds a String[][]; otherwise every field keeps its
     * current value. The organization value read from the arguments in onAttach is overwritten by
     * the saved value.
     */
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mOptions") && savedInstanceState.get("mOptions") instanceof String[][]) {
            options = (String[][]) savedInstanceState.getSerializable("mOptions");
            correctOption = savedInstanceState.getString("mAnswer");
            resultAvailable = savedInstanceState.getBoolean("mResultAvailable");
            result = savedInstanceState.getBoolean("mResult");
            selectedCard = savedInstanceState.getInt("mSelectedCard");
            organization = savedInstanceState.getInt("organization");
            mslideId = savedInstanceState.getString("slideId");
            lessonNum = savedInstanceState.getInt("lessonNum");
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
        outState.putInt("organization", organization);
        outState.putString("slideId", mslideId);
        outState.putInt("lessonNum", lessonNum);
    }

    @Override
    public void onBannerHideAnimationEnded() {
        if (getSelectedCard() == NO_CARD_SELECTED)
            return;
        super.onBannerHideAnimationEnded();
        if (!getResult()) {
            try {
                Animation wobble = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                wobble.setAnimationListener(new WrongAnswerAnimationListener());
                // Card number 1 or 2 maps to index 0 or 1; an out-of-range number is caught and
                // skips the wobble.
                cardLayouts[getSelectedCard() - 1].startAnimation(wobble);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        } else {
            slideListener.allowContinue();
        }
    }

    @Override
    public void quizResultAvailable(boolean result) {
        if (getSelectedCard() == NO_CARD_SELECTED)
            return;
        resetCheckTimer();
        setResult(true, result);
        selectCard(getSelectedCard(), isResultAvailable());
        if (getResult()) {
            enableContinueButton();
            ImageView rightImage = (ImageView) cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage);
            rightImage.setVisibility(View.VISIBLE);
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
                speakLearningWord(getSelectedCard());
            }
        } else {
            disableCheckButton();
        }
    }

    /**
     * The listener receives a bundle holding one inner bundle, stored under getSlideDataKey(),
     * with the chosen text, the correct text and whether it was cleared. For example, choosing
     * card 2 whose text is "dog" puts "dog" as selectedOption.
     */
    public void enableContinueButton() {
        Bundle tempData = new Bundle();
        tempData.putString("selectedOption", options[getSelectedCard() - 1][TEXT_INDEX]);
        tempData.putString("correctOption", getCorrectOption());
        tempData.putBoolean("cleared", getResult());
        Bundle data = new Bundle();
        data.putBundle(getSlideDataKey(), tempData);
        enableContinueButton(data);
    }

    public final void disableCheckButton() {
        slideListener.disableCheckButton();
    }

    /**
     * cardNumber is 1-based. Before a verdict, a tap arms the check button. After a correct
     * verdict it re-enables continue, and after a wrong one it keeps check disabled.
     */
    public void onCardClicked(int cardNumber) {
        setSelectedCard(cardNumber);
        unselectAllCards();
        selectCard(cardNumber, isResultAvailable());
        if (!isResultAvailable()) {
            enableCheckButton();
        } else if (getResult()) {
            enableContinueButton();
        } else {
            disableCheckButton();
        }
    }

    /**
     * Marks one card as chosen. Without a result it gets the theme's selected background; with a
     * result it gets the correct or incorrect background and a matching green or red radio
     * drawable. It does not clear the other card, so callers run unselectAllCards first when that
     * is needed.
     */
    public final void selectCard(int cardNumber, boolean colorWithResult) {
        cardNumber = cardNumber - 1;
        int resId = CAUtility.getTheme() == 1 ? R.drawable.text_card_selected_theme1 : R.drawable.text_card_selected;
        RadioButton button = (RadioButton) (cardLayouts[cardNumber].findViewById(R.id.text_card_radio_button));
        if (colorWithResult) {
            // Reads the field directly; the method's result flag only decides whether the verdict
            // colours are used at all.
            if (result) {
                resId = R.drawable.text_card_selected_correct;
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_green);
            } else {
                resId = R.drawable.text_card_selected_incorrect;
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_red);
            }
        }
        button.setChecked(true);
        cardLayouts[cardNumber].setBackgroundResource(resId);
    }

    public final void unselectAllCards() {
        // Iterates over options, not cardLayouts, so with fewer than two options the spare card is
        // left untouched.
        for (int i = 0; i < options.length; i++) {
            RadioButton button = (RadioButton) (cardLayouts[i].findViewById(R.id.text_card_radio_button));
            button.setChecked(false);
            TextView optionView = (TextView) (cardLayouts[i].findViewById(R.id.text_card_text));
            if (CAUtility.getTheme() == 1) {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
                button.setButtonDrawable(R.drawable.ring_grey_c);
                // When the fragment is detached, the loop stops here, leaving the current card
                // with its new background but its old text colour, and leaving later cards
                // unchanged.
                if (!isAdded())
                    return;
                optionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
            } else {
                cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                button.setButtonDrawable(R.drawable.ring_grey_9);
                if (!isAdded())
                    return;
                optionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible) {
            if (options.length > 0) {
                setupCards();
                if (getSelectedCard() != NO_CARD_SELECTED) {
                    setSelectedCard(getSelectedCard());
                    unselectAllCards();
                    selectCard(getSelectedCard(), isResultAvailable());
                    if (!isResultAvailable()) {
                        enableCheckButton();
                    } else if (getResult()) {
                        enableContinueButton();
                        ImageView rightImage = (ImageView) cardLayouts[getSelectedCard() - 1].findViewById(R.id.rightImage);
                        rightImage.setVisibility(View.VISIBLE);
                    } else {
                        disableCheckButton();
                    }
                }
            }
            slideIsVisible();
        }
    }

    public final void startTadaAnimation(final RelativeLayout view) {
        // Posting to the view moves the animation onto the main thread, because
        // startAutoAnimationTimer calls this from a Timer thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.clearAnimation();
                    Animation push = AnimationUtils.loadAnimation(getActivity(), R.anim.tada_step_20);
                    push.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                animation.reset();
                                view.clearAnimation();
                                view.setVisibility(View.VISIBLE);
                            } catch (Throwable e) {
                                if (CAUtility.isDebugModeOn)
                                    CAUtility.printStackTrace(e);
                            }
                        }
                    });
                    view.startAnimation(push);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Replaces any running hint timer. The first tada plays 8000 ms after the call and then every
     * 8000 ms until the timer is cancelled.
     */
    public final void startAutoAnimationTimer() {
        if (autoAnimationTimer != null) {
            autoAnimationTimer.cancel();
            autoAnimationTimer = null;
        }
        autoAnimationTimer = new Timer();
        autoAnimationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                RelativeLayout card = null;
                // Math.random() * 2 lies in [0, 2), so the cast yields 0 or 1 with equal chance;
                // default exists only to satisfy the switch.
                switch ((int) (Math.random() * 2)) {
                    case 1:
                        card = cardLayouts[1];
                        break;
                    case 0:
                    default:
                        card = cardLayouts[0];
                        break;
                }
                startTadaAnimation(card);
            }
        }, 8000, 8000);
    }

    /**
     * Parses an optional "<left>...</left>" part and a following "<right>...</right>" part out of
     * the heading and builds spanned text with each tagged part coloured red, or the theme-1 red.
     * Without a complete left pair the input is used as given. Any exception is printed and the
     * text in s at that point is used.
     */
    public final void setHeading(CharSequence s) {
        try {
            String heading = s.toString();
            if (!isAdded())
                return;
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
            if (CAUtility.getTheme() == 1) {
                fcs1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }
            String leftTag = "<left>";
            String rightTag = "</left>";
            int indexOfLeft = heading.indexOf(leftTag);
            // The closing tag is searched for only after the opening tag; when "<left>" is
            // missing, the search starts at -1 + 6 = 5 but the pair check below still fails.
            int indexOfRight = heading.indexOf(rightTag, indexOfLeft + leftTag.length());
            if (indexOfLeft > -1 && indexOfRight > -1) {
                String beforeLeft = heading.substring(0, indexOfLeft);
                String readString = heading.substring(indexOfLeft + leftTag.length(), indexOfRight);
                SpannableString readSpan = new SpannableString(readString);
                readSpan.setSpan(fcs1, 0, readSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int afterLeftEnd = indexOfRight + rightTag.length();
                // The right pair is searched for only after "</left>". If it is missing, s stays
                // unchanged and its tags remain in the text.
                int indexOfRightStart = heading.indexOf("<right>", afterLeftEnd);
                int writeStart = indexOfRightStart + "<right>".length();
                int indexOfRightEnd = heading.indexOf("</right>", writeStart);
                if (indexOfRightStart > -1 && indexOfRightEnd > -1) {
                    String beforeRight = heading.substring(afterLeftEnd, indexOfRightStart).trim();
                    String writeString = heading.substring(writeStart, indexOfRightEnd);
                    SpannableString writeSpan = new SpannableString(writeString);
                    if (!isAdded())
                        return;
                    ForegroundColorSpan fcs2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
                    if (CAUtility.getTheme() == 1) {
                        if (!isAdded())
                            return;
                        fcs2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    writeSpan.setSpan(fcs2, 0, writeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String afterRight = heading.substring(indexOfRightEnd + "</right>".length(), heading.length());
                    // The text between the two pairs is quoted when any other part has content,
                    // gets a leading space when there is text before it and a trailing space when
                    // text follows. Example: "Say <left>cat</left> as <right>gato</right>" gives
                    // "Say ", "cat", " \"as\" ", "gato" and "".
                    if (beforeRight.length() > 0) {
                        if (beforeLeft.trim().length() > 0 || readString.trim().length() > 0 || writeString.trim().length() > 0 || afterRight.trim().length() > 0) {
                            beforeRight = new StringBuilder().append("\"").append(beforeRight).append("\"").toString();
                        }
                        if (beforeLeft.trim().length() > 0 || readString.trim().length() > 0) {
                            beforeRight = new StringBuilder().append(" ").append(beforeRight).toString();
                        }
                        if (writeString.trim().length() > 0 || afterRight.trim().length() > 0) {
                            beforeRight = new StringBuilder().append(beforeRight).append(" ").toString();
                        }
                    }
                    s = TextUtils.concat(beforeLeft, readSpan, beforeRight, writeSpan, afterRight);
                }
            }
        } catch (Throwable e) {
            CAUtility.printStackTrace(e);
        }
        // Trailing and leading whitespace is removed before display; the result of this call is a
        // plain String.
        if (s != null) {
            s = s.toString().trim();
        }
        headingView.setText(s);
    }

    /**
     * Fills both cards with option text and theme colours and wires their clicks. It picks one
     * text size that fits every option, then either dims the cards for a shown result or bounces
     * them in. It needs cardLayouts and options set, and options.length must not exceed 2.
     */
    public final void setupCards() {
        TextView tempText = cardLayouts[0].findViewById(R.id.text_card_text);
        // The starting size in pixels comes from card 1's current text; it only ever shrinks, so
        // the final size fits the longest option.
        int lowestTextSize = (int) tempText.getTextSize();
        // An off-screen TextView with the card's size and padding measures each option at
        // candidate sizes without changing the visible cards.
        TextView tempTextView = new TextView(getActivity());
        tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lowestTextSize * Defaults.lessonFontSizeScaleFactor);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tempText.getWidth(), tempText.getHeight());
        tempTextView.setLayoutParams(layoutParams);
        int paddingLeft = tempText.getPaddingLeft();
        int paddingRight = tempText.getPaddingRight();
        int paddingTop = tempText.getPaddingTop();
        int paddingBottom = tempText.getPaddingBottom();
        tempTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Lower bound of the shrinking loop: 15 dp converted to pixels, for example 30 px at
        // density 2.
        int calculateTextSizePx = CAUtility.dpToPx(15, getActivity());
        for (int i = 0; i < options.length; i++) {
            TextView textView = (TextView) cardLayouts[i].findViewById(R.id.text_card_text);
            String resultText = options[i][TEXT_INDEX];
            if (resultText != null) {
                resultText = resultText.trim();
            }
            textView.setText(resultText);
            if (CAUtility.getTheme() == 1) {
                // If the fragment is detached, setup stops here; later cards and the size and
                // click steps below are skipped.
                if (!isAdded())
                    return;
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
            } else {
                if (!isAdded())
                    return;
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
            }
            int availableWidth = textView.getWidth() - paddingLeft - paddingRight;
            // Before layout the card height is 0 or less, so the loop below is skipped and the
            // starting size is kept.
            int availableHeight = textView.getHeight() - paddingTop - paddingBottom;
            // Shrink the shared text size until this option fits its card
            while (availableHeight > 0 && CAUtility.getHeightOfMultiLineText(resultText, tempTextView, availableWidth) > availableHeight && lowestTextSize > calculateTextSizePx) {
                // Each pass lowers the size by one pixel, times the lesson scale factor. Example:
                // starting at 48 px with a bound of 30 px, an option that first fits at 40 px
                // leaves 40 px for both cards.
                tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --lowestTextSize * Defaults.lessonFontSizeScaleFactor);
            }
            // Card numbers are 1-based to match selectedCard.
            final int optionNumber = i + 1;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored once a verdict exists. Tapping the card that is already
                    // selected presses check through the listener; tapping the other card selects
                    // it.
                    if (!resultAvailable) {
                        if (getSelectedCard() == optionNumber) {
                            slideListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } else {
                            onCardClicked(optionNumber);
                        }
                    }
                }
            };
            cardLayouts[i].setOnClickListener(onClickListener);
            final RadioButton button = (RadioButton) (cardLayouts[i].findViewById(R.id.text_card_radio_button));
            button.setOnClickListener(onClickListener);
            if (CAUtility.getTheme() == 1) {
                button.setButtonDrawable(R.drawable.ring_grey_c);
            } else {
                button.setButtonDrawable(R.drawable.ring_grey_9);
            }
        }
        // One shared size is applied to both cards, after all options have been measured.
        for (int i = 0; i < cardLayouts.length; i++) {
            ((TextView) cardLayouts[i].findViewById(R.id.text_card_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, lowestTextSize * Defaults.lessonFontSizeScaleFactor);
        }
        // With a result already known, the cards are not animated: the unselected card is shown at
        // 50% opacity and the selected one at 80%.
        if (isResultAvailable()) {
            for (int i = 0; i < cardLayouts.length; i++) {
                cardLayouts[i].setAlpha(0.5f);
                if (i == getSelectedCard() - 1) {
                    cardLayouts[i].setAlpha(0.8f);
                }
            }
        } else {
            if (!isAdded())
                return;
            // When the device allows animation, each card is hidden and then bounces in, card 1
            // after 100 ms and card 2 after 200 ms, and the hint timer starts.
            if (DeviceUtility.canAnimate(getActivity())) {
                for (int i = 0; i < options.length; i++) {
                    final RelativeLayout cardLayout = cardLayouts[i];
                    cardLayout.setVisibility(View.INVISIBLE);
                    cardLayout.postDelayed(new BounceInAnimationRunner(this, cardLayout), (i + 1) * 100);
                }
                startAutoAnimationTimer();
            }
        }
    }

    @Override
    public void onSwipeOut() {
        super.onSwipeOut();
        startAutoAnimationTimer();
    }

    /**
     * Drives the wrong-answer wobble. At the start it strikes through the chosen text and shows
     * the cross image. At the end it undoes both, clears the verdict and the selection, restores
     * unselected card styles, restarts hints and tells the listener continuing is allowed, so the
     * learner can choose again.
     */
    public class WrongAnswerAnimationListener extends CAAnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            selectCard(getSelectedCard(), isResultAvailable());
            RelativeLayout cardLayout = cardLayouts[getSelectedCard() - 1];
            TextView textView = (TextView) cardLayout.findViewById(R.id.text_card_text);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ImageView wrongImage = (ImageView) cardLayout.findViewById(R.id.wrongImage);
            wrongImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            // Detaching the listener before reset() keeps this end handler from running a second
            // time for the same animation.
            animation.setAnimationListener(null);
            animation.reset();
            RelativeLayout cardLayout = cardLayouts[getSelectedCard() - 1];
            cardLayout.clearAnimation();
            TextView textView = (TextView) cardLayout.findViewById(R.id.text_card_text);
            textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            ImageView wrongImage = (ImageView) cardLayout.findViewById(R.id.wrongImage);
            wrongImage.setVisibility(View.GONE);
            // The field is cleared directly; result keeps its old value, but it is only read while
            // resultAvailable is true.
            resultAvailable = false;
            setSelectedCard(NO_CARD_SELECTED);
            for (int i = 0; i < options.length; i++) {
                // This background and hover drawable are replaced just below by the theme-specific
                // ones, so the theme branch decides the final look.
                cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                RadioButton button = (RadioButton) (cardLayouts[i].findViewById(R.id.text_card_radio_button));
                button.setButtonDrawable(R.drawable.text_card_radio_button_ca_yellow_hover);
                button.setChecked(false);
                TextView optionView = (TextView) (cardLayouts[i].findViewById(R.id.text_card_text));
                if (CAUtility.getTheme() == 1) {
                    cardLayouts[i].setBackgroundResource(R.drawable.text_card_theme1);
                    button.setButtonDrawable(R.drawable.ring_grey_c);
                    // A detached fragment stops the reset here, skipping the remaining cards, the
                    // hint timer and allowContinue.
                    if (!isAdded())
                        return;
                    optionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
                } else {
                    cardLayouts[i].setBackgroundResource(R.drawable.text_card);
                    button.setButtonDrawable(R.drawable.ring_grey_9);
                    if (!isAdded())
                        return;
                    optionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                }
            }
            if (DeviceUtility.canAnimate(getActivity())) {
                startAutoAnimationTimer();
            }
            slideListener.allowContinue();
        }
    }

    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Schedules one check-button press after time milliseconds, replacing any pending one. The
     * Timer thread posts the press to headingView so the listener runs on the main thread.
     */
    public final void setCheckTimer(long time) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            public void run() {
                headingView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            slideListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable e) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                });
            }
        }, time);
    }

    /**
     * Builds the check bundle for the selected card and passes it on. A non-empty tip is sent as
     * "tipCorrect" or "tipIncorrect" depending on whether the chosen text equals correctOption,
     * ignoring case. It needs a real selection and a non-null tip at column 1.
     */
    public void enableCheckButton() {
        String selectedOption = options[getSelectedCard() - 1][TEXT_INDEX];
        String selectedTip = options[getSelectedCard() - 1][TIP_OPTION_INDEX];
        Bundle tempData = CommonHelpers.createStringBundle("selectedOption", selectedOption);
        tempData.putString("correctOption", getCorrectOption());
        if (mslideId != null) {
            tempData.putString("slide_id", mslideId);
        }

        if (!selectedTip.equalsIgnoreCase("")) {
            if (correctOption.equalsIgnoreCase(selectedOption)) {
                tempData.putString("tipCorrect", selectedTip);
            } else {
                tempData.putString("tipIncorrect", selectedTip);
            }
        }

        enableCheckButton(tempData);
    }

    public final void enableContinueButton(Bundle data) {
        slideListener.enableContinueButton(data);
    }

    public final void enableCheckButton(Bundle data) {
        // After arming the check button, setCheckTimer(0) schedules a check press at once, so
        // choosing a card leads to the check without another tap; the tip button is disabled as
        // well.
        slideListener.enableCheckButton(data, true);
        setCheckTimer(0);
        slideListener.disableTipButton();
    }

    public final void speakLearningWord(int selectedCard) {
        // selectedCard is 1-based; speaks that option's display text.
        slideListener.speakLearningLanguageWord(options[selectedCard - 1][TEXT_INDEX]);
    }

    public final void speakLearningLanguageText(String text) {
        slideListener.speakLearningLanguageWord(text);
    }

    public final void playSound(String soundResourceName) {
        slideListener.playSound(soundResourceName);
    }

    //Setter Functions
    public final void setResult(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
    }

    public final void setSelectedCard(int selectedCard) {
        this.selectedCard = selectedCard;
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    /**
     * Replaces the options unless loadIfExists is set and options are already present, for example
     * after a restore. correctOptionIndex is 1-based. Example: four rows with the correct one at
     * index 3: row 2 is copied into slot 1, the array is cut to two rows, and correctOption
     * becomes that row's text. The rows are then shuffled and the cards rebuilt.
     */
    public final void updateOptions(String[][] newOptions, int correctOptionIndex, boolean loadIfExists) {
        if (loadIfExists && options.length > 0) {
            return;
        }

        if (newOptions != null) {
            int correctOptionIndexMinus1 = correctOptionIndex - 1;
            final int correctToTipOptionCount = 2;
            // An out-of-range index is only reported through printStackTrace; execution continues.
            if (correctOptionIndexMinus1 > (newOptions.length - 1)) {
                CAUtility.printStackTrace(new IndexOutOfBoundsException("Correct-index is larger than options size"));
            }
            if (newOptions.length > correctToTipOptionCount) {
                if (correctOptionIndexMinus1 > TIP_OPTION_INDEX) {
                    // Writes into the array the caller passed before it is copied.
                    newOptions[TIP_OPTION_INDEX] = newOptions[correctOptionIndexMinus1];
                    correctOptionIndexMinus1 = TIP_OPTION_INDEX;
                }
                newOptions = Arrays.copyOf(newOptions, correctToTipOptionCount);
            }
            // The correct text is taken before the shuffle, so it stays right whichever card it
            // lands on.
            correctOption = newOptions[correctOptionIndexMinus1][TEXT_INDEX];
            // options refers to the same array that is shuffled next, so the stored order is the
            // shuffled one.
            options = newOptions;
            CAUtility.shuffleArray(newOptions);
            setupCards();
        }
    }

    //Getter Functions
    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    public final boolean getResult() {
        return result;
    }

    public final String getOptionAtIndex(int index) {
        String[][] options = getOptions();
        // Returns null when options is null or the index is past the end.
        if (options != null && options.length > index) {
            return options[index][TEXT_INDEX];
        }
        return null;
    }

    public final String getTipAtIndex(int index) {
        String[][] options = getOptions();
        if (options != null && options.length > index) {
            return options[index][TIP_OPTION_INDEX];
        }
        return null;
    }

    public final String[][] getOptions() {
        return options;
    }

    public final String getCorrectOption() {
        return correctOption;
    }

    public final int getSelectedCard() {
        return selectedCard;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final CharSequence getHeading() {
        // Returns the text currently shown, after any tag parsing done by setHeading.
        return headingView.getText();
    }

    /**
     * Starts a background load of the named file into imageView; only image is passed to the task.
     */
    public final void setImageFile(String image, String url) {
        imageLoadTask = new ImageLoadTask();
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image, imageView);
    }

    public final void setImageResource(int imageResource) {
        // Loads a drawable resource at the image view's current size through the same background
        // task.
        imageLoadTask = new ImageLoadTask();
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageResource, imageView);
    }

    public final Drawable getImage() {
        return imageView.getDrawable();
    }
}
