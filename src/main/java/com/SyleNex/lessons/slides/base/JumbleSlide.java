/*
 * Base fragment for a word-ordering slide: the learner taps word tiles to move them from the
 * option rows into the selection rows and back, and the selections, in order, form the submitted
 * answer. Tiles are packed left to right into row LinearLayouts by measured width against
 * rowMaxWidth, which initOnLayout takes from the first option row once it has a width, so tile
 * layout depends on that first layout pass. The options and selections arrays mirror the tiles,
 * are rebuilt after every move by the WordClickListener methods, and are saved to and restored
 * from the instance Bundle. Each tap sets animating, and later taps are queued in pendingClicks
 * until the move animation ends. When the normalised selection equals the answer, a check timer
 * presses the check button through the hosting activity; after a wrong result,
 * onBannerHideAnimationEnded strikes the wrong words and HintBlinkTask moves them back one by one.
 * Subclasses supply slideIsVisible, which initOnLayout calls last.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.MutableInteger;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.JumbleAnswerAnimationListener;
import unnamed.ResetJumbleTimerTask;

public abstract class JumbleSlide extends CASlide {

    /**
     * Stored in the "SyleNex Lessons" preferences; once it is true, initOnLayout hides the
     * tip box.
     */
    public static final String HAS_SHOWN_TIP_STORAGE_KEY = "HAS_SHOWN_JUMBLE_TIP";

    /**
     * Root of the inflated layout; floating copies of moving tiles are added here, so every
     * animation's start and end offsets are built from the container and row offsets inside it.
     */
    public RelativeLayout slideLayout;
    public TextView headingView;
    /**
     * Shown by onBannerHideAnimationEnded while wrong words move back; hidden by the 700 ms hide
     * task after an automatic move, or by HintBlinkRunnable when moving the tagged word fails.
     */
    public View overlayView;
    public ImageView submitButton;
    /**
     * GONE and INVISIBLE both count as collapsed in toggleTipBox; its visibility value is saved
     * and restored across recreation.
     */
    public LinearLayout tipBox;
    public RelativeLayout monsterLayout;
    public TextView tipHintView;
    /**
     * Created after each automatic move to hide the overlay 700 ms later; a new automatic move
     * cancels the previous one, and onDestroy cancels it.
     */
    public Timer hideTimer;

    /**
     * Words still shown in the option rows, in display order; starts empty so the length checks in
     * populateOptions and initOnLayout work before any data arrives.
     */
    public String[] options = new String[0];
    /**
     * Assigned the same array as options in populateOptions; a revisited slide rebuilds both
     * options and selections from it.
     */
    public String[] originalOptions;
    public String answer;
    /**
     * Maps a lower-cased tile text to the string stored in the arrays and spoken aloud; tiles with
     * no entry keep their own text.
     */
    public JSONObject optionsMap;
    /**
     * Words in the selection rows, in order; null until populated or restored, and joined with
     * single spaces into selectedOption.
     */
    public String[] selections;
    /**
     * Set at the start of initOnLayout so the layout listener never lays the slide out twice.
     */
    public boolean initialized = false;
    public String selectedOption;
    /**
     * resultAvailable stops listeners from being attached and makes taps no-ops once a result is
     * known; onBannerHideAnimationEnded clears it after a wrong answer so the hint clicks can move
     * words back. result holds whether the answer was correct.
     */
    public boolean resultAvailable;
    public boolean result;
    public String mslideId;

    /**
     * Vertical containers whose children are row LinearLayouts; tiles are always added to a row,
     * not to the containers themselves.
     */
    public LinearLayout optionContainer;
    public LinearLayout selectionContainer;
    /**
     * The row that the next tile goes into; both click listeners also point these at whichever row
     * they picked as a move target.
     */
    public LinearLayout currentOptionSet;
    public LinearLayout currentSelectionSet;
    /**
     * Pixels still free in the current row during packing; createNewOptionSet and
     * createNewSelectionSet reset them to the full row width.
     */
    public int optionRowWidthLeft;
    public int selectionRowWidthLeft;

    /**
     * One-second ResetJumbleTimerTask scheduled on each accepted tap; each new tap cancels the
     * previous one first.
     */
    public Timer tapTimer;
    /**
     * True from an accepted tap until 50 ms after its move animation ends.
     */
    public boolean animating;
    /**
     * Tiles tapped while a move was running, each at most once; after a move ends, the first one
     * is removed and clicked again.
     */
    public ArrayList<View> pendingClicks = new ArrayList<View>();

    /**
     * Key under which enableContinueButton nests its result Bundle.
     */
    public String slideDataKey;

    /**
     * The hosting activity; assigned only outside conversation mode, so the calls made on it sit
     * behind a calledFromConversation check or inside a catch-all.
     */
    public CASlideMessageListener messageListener;
    /**
     * Hold the strings "true" or "false", read in onAttach; they choose the host mode for the
     * layout, colours and listener calls.
     */
    public String calledFromQuiz;
    public String calledFromConversation;
    public ViewGroup rootView;
    /**
     * At most one exists, because setCheckTimer cancels the old one before making a new one.
     */
    public Timer checkTimer;
    /**
     * True while a hint click is moving a wrong word back; it stops redistributeWords and
     * appendWord from re-enabling the check button, and it makes the move's end schedule the
     * overlay hide.
     */
    public boolean autoAdvancing;


    public final void resetCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    /**
     * Clicks the check button after delay ms; any Throwable from that click is swallowed and
     * printed only in debug mode.
     */
    public final void setCheckTimer(long delay) {
        resetCheckTimer();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread, so the click is posted to the heading
                // view to run on the UI thread.
                headingView.post(new Runnable() {
                    public void run() {

                        try {
                            messageListener.callOnClick("CALL_ON_CLICK_CHECK_BUTTON");
                        } catch (Throwable t) {
                            if (CAUtility.isDebugModeOn)
                                CAUtility.printStackTrace(t);
                        }

                    }
                });
            }
        }, delay);
    }

    /**
     * Width in pixels of the first option row, taken in initOnLayout; every row in both areas is
     * packed against this width.
     */
    public int rowMaxWidth;

    // Called with the result of the checked answer.
    @Override
    public void quizResultAvailable(boolean correct) {
        // Each checked answer counts as a try; a wrong answer enables continue only later, through
        // initOnLayout or the hide task, once tryCount reaches 2.
        setResultAvailable(true, correct);
        tryCount++;
        if (result) {
            enableContinueButton();
        }
    }

    /**
     * True between the start and end of a tip box animation.
     */
    public boolean tipAnimating;
    /**
     * Checked answers so far, saved across recreation; from 1 the check bundle quotes the correct
     * answer, and at 2 continue is enabled even without a correct answer.
     */
    public int tryCount = 0;

    public final void toggleTipBox() {
        if (tipAnimating) {
            // Ignore any tap while animating a transition.
            return;
        }

        // Turning GONE into INVISIBLE lets the single check below pick the grow branch for both
        // collapsed states.
        if (tipBox.getVisibility() == View.GONE) {
            tipBox.setVisibility(View.INVISIBLE);
        }

        int visibility = tipBox.getVisibility();
        Animation animIn;

        // Expand the tip box if it is hidden, otherwise collapse it.
        if (visibility == View.INVISIBLE) {
            // The pivot is at the right edge and 65% of the height, so the box grows out of that
            // point and shrinks back into it over 250 ms.
            animIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.65f);
        } else {
            animIn = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.65f);
        }
        animIn.setDuration(250);
        animIn.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets the final state: a box that was VISIBLE has just collapsed and becomes
                // GONE, while one left INVISIBLE by the grow branch becomes VISIBLE.
                if (tipBox.getVisibility() == View.VISIBLE) {
                    tipBox.setVisibility(View.GONE);
                } else {
                    tipBox.setVisibility(View.VISIBLE);
                }

                tipAnimating = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
                tipAnimating = true;
            }
        });

        tipBox.startAnimation(animIn);
    }

    /**
     * Reads "CalledFromQuiz" and "CalledFromConversation" from the arguments, each defaulting to
     * "false"; onCreateView calls equals on both, so they must be set before it runs.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (getArguments() != null) {
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
            calledFromConversation = getArguments().getString("CalledFromConversation", "false");
            getArguments().getString("type", "jumble");
        }
    }

    /**
     * Finds the controls, sets visibility for the host mode, creates the first empty option row
     * and registers the layout hook that starts tile layout; saved state is restored before the
     * view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View currentView;

        rootView = (ViewGroup) inflater.inflate(R.layout.slide_type_08, container, false);
        currentView = rootView;

        slideLayout = (RelativeLayout) rootView;
        // Only outside conversation mode must the activity act as the listener; a wrong activity
        // type fails here with a descriptive ClassCastException.
        if (calledFromConversation.equals("false")) {
            try {
                messageListener = (CASlideMessageListener) getActivity();
            } catch (ClassCastException e) {
                // The hosting activity does not implements CASlideMessageListener.
                throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
            }
        }

        // Transparent overlay over the slide that blocks taps while the answer is being shown.
        overlayView = rootView.findViewById(R.id.overlay);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Void click on overlay to prevent questions from being answered.
            }
        });

        headingView = (TextView) rootView.findViewById(R.id.heading);
        submitButton = (ImageView) rootView.findViewById(R.id.submitButton);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.draggable_option);
        selectionContainer = (LinearLayout) rootView.findViewById(R.id.draggable_selection);

        tipBox = (LinearLayout) rootView.findViewById(R.id.tip_content_box);
        monsterLayout = (RelativeLayout) rootView.findViewById(R.id.monster_layout);
        tipHintView = (TextView) rootView.findViewById(R.id.tipHintForTab);

        // Conversation mode uses the submit button instead of the tip monster; setVisibility may
        // later change the monster again based on the lesson's sound setting.
        if (calledFromConversation.equals("true")) {
            submitButton.setVisibility(View.VISIBLE);
            monsterLayout.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            monsterLayout.setVisibility(View.VISIBLE);
        }
        monsterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleTipBox();
            }
        });
        // Create an initial empty option set.
        currentOptionSet = (LinearLayout) inflater.inflate(R.layout.draggable_view_set, optionContainer, false);
        // The first row gets the same full width and 8 dp top margin as the rows created by
        // createNewOptionSet; its measured width later becomes rowMaxWidth.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = CAUtility.dpToPx(8, getActivity());
        currentOptionSet.setLayoutParams(layoutParams);
        optionContainer.addView(currentOptionSet);

        // Starts layout the first time the row has a nonzero width while the slide is visible;
        // when visibility comes after layout, setVisibility makes the same call.
        optionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (getVisiblity() && currentOptionSet.getWidth() > 0 && !initialized) {
                    initOnLayout();
                }
            }
        })
        ;

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = selectedOption;
            }
        });

        // Reads the stored blink flag: 0 until the first word move stores 1.
        mBlinkPref = getBlinkPreference();
        // Restoring here, after tipBox is found but before the first layout, lets initOnLayout
        // rebuild the tiles from the restored arrays.
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        // The special language typeface is applied to every text view; on tablets, font sizes are
        // adjusted too.
        Typeface specialTypeface = Defaults.getSpecialLanguageTypeface(getActivity());

        if (specialTypeface != null) {
            CAUtility.setFontToAllTextView(getActivity(), rootView, specialTypeface);
        }
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }
        // In quiz or conversation mode the slide marks itself visible as soon as its view exists.
        if (calledFromQuiz.equals("true") || calledFromConversation.equals("true")) {
            setVisibility(true);
        }
        return currentView;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timers discards their pending tasks, so no hide or tap reset runs after
        // the fragment is destroyed.
        super.onDestroy();

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        if (tapTimer != null) {
            tapTimer.cancel();
            tapTimer = null;
        }
    }

    /**
     * Restores the state of the slide from the saved instance state.
     *
     * @param savedInstnceState saved states
     */
    public void onRestoreSavedState(Bundle savedInstnceState) {
        // Keys match onSaveInstanceState; tipBox must already be found, because its visibility is
        // applied right away.
        options = savedInstnceState.getStringArray("options");
        originalOptions = savedInstnceState.getStringArray("originalOptions");

        if (savedInstnceState.containsKey("selections")) {
            selections = savedInstnceState.getStringArray("selections");
        }
        answer = savedInstnceState.getString("answer");
        // A missing key reads as 0, which is View.VISIBLE.
        tipBox.setVisibility(savedInstnceState.getInt("isTipVisible"));
        // Indicates whether the result of the answer is available.
        resultAvailable = savedInstnceState.getBoolean("resultAvailable");

        // Indicate whether the answer is correct or not.
        result = savedInstnceState.getBoolean("result");
        // The try count survives recreation, so the correct-answer tip and the two-try continue
        // rule still hold.
        tryCount = savedInstnceState.getInt("mTryCount");
        mslideId = savedInstnceState.getString("slideId");
        try {
            // optionsMap is saved only when non-null; a missing or unparsable value is caught and
            // printed, and optionsMap keeps its previous value.
            optionsMap = new JSONObject(savedInstnceState.getString("mOptionsMapObjVAl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys mirror onRestoreSavedState; selections and optionsMap are written only when
        // non-null, and the tip visibility only when the view exists.
        outState.putStringArray("options", options);
        outState.putStringArray("originalOptions", originalOptions);
        if (selections != null) {
            outState.putStringArray("selections", selections);
        }
        outState.putString("answer", answer);
        if (tipBox != null)
            outState.putInt("isTipVisible", tipBox.getVisibility());
        // Indicates whether the result of the answer is available.
        outState.putBoolean("resultAvailable", resultAvailable);

        // Indicate whether the answer is correct or not.
        outState.putBoolean("result", result);
        outState.putInt("mTryCount", tryCount);
        outState.putString("slideId", mslideId);
        if (optionsMap != null) {
            outState.putString("mOptionsMapObjVAl", optionsMap.toString());
        }

    }

    /**
     * Displays the options of the question and sets its answer.
     *
     * @param ops array of words that are the options.
     * @param ans string answer.
     */
    public final void populateOptions(String[] ops, String ans, boolean fillBlank, JSONObject map) {
        // Keep the current options and selections if they have already been set.
        if (fillBlank) {
            // With fillBlank set, a slide that already holds options or selections, such as one
            // restored from saved state, keeps them and returns before touching any view.
            if (options.length > 0) {
                return;
            } else if (selections != null && selections.length > 0) {
                return;
            }
        }
        selections = new String[0];
        options = new String[0];
        // The index stays 0 because each removal shifts the next child to the front; the loop ends
        // when the container is empty.
        for (int i = 0; i < selectionContainer.getChildCount();) {
            selectionContainer.removeViewAt(i);
        }

        for (int i = 0; i < optionContainer.getChildCount();) {
            optionContainer.removeViewAt(i);
        }

        // Rebuilds one empty option row (and resets optionRowWidthLeft) since all old rows were
        // removed.
        createNewOptionSet();

        answer = ans;
        options = ops;
        // options and originalOptions name the same array, so the shuffle below also changes the
        // order in which options are shown.
        originalOptions = options;
        optionsMap = map;
        CAUtility.shuffleArray(originalOptions);

        // Lays out the new tiles at once; until initOnLayout has run, rowMaxWidth is still 0.
        setupUserInterface();
    }


    @Override
    public void setVisibility(boolean visibility) {
        // The monster button is hidden when the lesson's sound is enabled and shown when it is
        // off.
        super.setVisibility(visibility);

        boolean fromLast = false;
        if (getActivity() instanceof CALesson) {
            if (((CALesson) getActivity()).isSoundEnabled()) {
                monsterLayout.setVisibility(View.GONE);
            } else {
                monsterLayout.setVisibility(View.VISIBLE);
            }
            fromLast = ((CALesson) getActivity()).isCurrentSlideVisited();

        }

        // Lays out on the first visible show once the row has a width, or on every show of a slide
        // that was already visited.
        if (visibility && ((currentOptionSet.getWidth() > 0 && !initialized) || fromLast)) {

            // Clear the rows of an already visited slide before laying it out again.
            if (fromLast) {
                // Counts down and stops at index 1, so row 0 survives and is reused as the current
                // option row.
                for (int i = optionContainer.getChildCount() - 1; i > 0; i--) {
                    optionContainer.removeViewAt(i);
                }

                currentOptionSet = (LinearLayout) optionContainer.getChildAt(0);

                currentOptionSet.removeAllViews();

                selectionContainer.removeAllViews();

                // A null row makes the next addSelection open a fresh selection row.
                currentSelectionSet = null;

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectionContainer.getLayoutParams();
                // The selection area goes back to a fixed 102 dp in pixels, for example 204 px at
                // density 2.0, before the rows are rebuilt.
                layoutParams.height = (int) (metrics.density * 102.0f);
                selectionContainer.requestLayout();

                layoutParams = (RelativeLayout.LayoutParams) optionContainer.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                optionContainer.requestLayout();
            }
            initOnLayout();
        }
    }

    public final void initOnLayout() {
        // Set first, so a layout pass triggered by the work below does not call this again.
        initialized = true;

        // Set the layout row max width to the container max width.
        rowMaxWidth = currentOptionSet.getWidth();

        // Builds tiles only when there is data; otherwise populateOptions will build them later.
        if (options.length > 0 || (selections != null && selections.length > 0)) {
            setupUserInterface();
        }

        // Once the tip has been marked as shown, or the fragment is detached, the tip box starts
        // collapsed.
        if (getHasShownTipStatus()) {
            tipBox.setVisibility(View.GONE);
        }

        slideIsVisible();

        // With two or more checked tries, continue is offered even without a correct answer.
        if (tryCount >= 2) {
            enableContinueButton();
        }
    }

    /**
     * Parity of mBlinkCounter picks the blink colour: even red, odd green.
     */
    public int mBlinkCounter;
    /**
     * The stored blink flag read in onCreateView: 0 until any word has been moved, then 1.
     */
    public int mBlinkPref;

    /**
     * Posting target for blinkRunnable, tied to the looper of the thread that constructs the
     * slide.
     */
    public final Handler handler = new Handler();
    public View mBlinkingView;
    /**
     * Each run increments mBlinkCounter on a new thread, sets mBlinkingView's background on the UI
     * thread by parity, and posts itself again after 600 ms, so it keeps toggling until its
     * callbacks are removed from handler; mBlinkingView must be set before the first run.
     */
    public final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                public void run() {
                    mBlinkCounter++;
                    if (!isAdded()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            if (mBlinkCounter % 2 == 0) {
                                if (calledFromConversation.equals("true")) {
                                    mBlinkingView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_5dp);
                                } else {
                                    mBlinkingView.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
                                }

                            } else {
                                if (calledFromConversation.equals("true")) {
                                    mBlinkingView.setBackgroundResource(R.drawable.rounded_corner_ca_green_lighter_10_5dp);
                                } else {
                                    mBlinkingView.setBackgroundResource(R.drawable.rounded_corner_ca_green_lighter_10_10dp);
                                }
                            }

                        }
                    });
                }
            }).start();
            handler.postDelayed(blinkRunnable, 600);
        }
    };

    /**
     * Hook run at the end of initOnLayout, after the tiles are built and the tip state is applied.
     */
    public abstract void slideIsVisible();

    /**
     * Reads the global "USER_JUMLE_SLIDE_BLINK_FLAG" value, 0 when unset; setBlinkPreference
     * stores 1 on every word move.
     */
    public int getBlinkPreference() {

        return Preferences.get(getActivity(), "USER_JUMLE_SLIDE_BLINK_FLAG", 0);
    }

    public void setBlinkPreference() {

        Preferences.put(getActivity(), "USER_JUMLE_SLIDE_BLINK_FLAG", 1);
    }

    public final void setupUserInterface() {
        // A sizer is registered on each call; it ignores layouts until uiReady is set at the end
        // of this method.
        currentOptionSet.getViewTreeObserver().addOnGlobalLayoutListener(new OptionRowSizer(currentOptionSet));

        boolean fromLast = false;
        if (getActivity() instanceof CALesson) {
            fromLast = ((CALesson) getActivity()).isCurrentSlideVisited();
        }

        // Tablets with eight or fewer words show the inline hint text instead of the monster
        // button.
        if (CAUtility.isTablet(getActivity()) && originalOptions.length <= 8) {
            tipHintView.setVisibility(View.VISIBLE);
            monsterLayout.setVisibility(View.GONE);
        }

        // A revisited slide is rebuilt from originalOptions: words that occur in the answer go to
        // selections in answer order, and the rest stay options. Example: answer "Where is it?"
        // becomes "where is it"; for {"IT","WHERE","IS","CAT"} the matches are at 9, 0 and 6, so
        // selections become WHERE, IS, IT and options become CAT.
        if (fromLast) {
            String[] temparr = new String[0];
            String[] temparrSel = new String[0];
            int[] temparrSelIds = new int[0];
            // The answer is trimmed, lower-cased and stripped of every character in the bracketed
            // class, the same treatment each option gets below, so matching ignores those
            // characters.
            String answer_from_options = answer.trim().toLowerCase().replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");

            for (int i = 0; i < originalOptions.length; i++) {
                String option = originalOptions[i];
                // Each option becomes a literal whole-word pattern; the \b anchors keep "is" from
                // matching inside "this".
                String pattern = "\\b" + Pattern.quote(option.trim().toLowerCase().replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "")) + "\\b";

                // The match position is kept for sorting; an option without a match stays in the
                // option list.
                Matcher m = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(answer_from_options);
                if (m.find()) {
                    temparrSel = Arrays.copyOf(temparrSel, temparrSel.length + 1);
                    temparrSel[temparrSel.length - 1] = option;
                    temparrSelIds = Arrays.copyOf(temparrSelIds, temparrSelIds.length + 1);
                    temparrSelIds[temparrSelIds.length - 1] = m.start();
                } else {
                    temparr = Arrays.copyOf(temparr, temparr.length + 1);
                    temparr[temparr.length - 1] = option;
                }
            }

            // Sort the selected words by their position in the answer.
            for (int i = 1; i < temparrSelIds.length; i++) {
                // Swaps whenever a later position is smaller, moving the position and its word
                // together so both arrays stay paired.
                for (int j = 0; j < i; j++) {
                    if (temparrSelIds[i] < temparrSelIds[j]) {
                        int temp = temparrSelIds[i];
                        temparrSelIds[i] = temparrSelIds[j];
                        temparrSelIds[j] = temp;
                        String temps = temparrSel[i];
                        temparrSel[i] = temparrSel[j];
                        temparrSel[j] = temps;
                    }
                }
            }

            options = temparr;
            CommonHelpers.logBuilderWithString(new StringBuilder().append("Seltting 1 "), Arrays.toString(temparrSel), "TransLirttIsha");
            selections = temparrSel;
        }

        // Treats a null selections array as empty.
        int selectionLength = (selections == null) ? 0 : selections.length;

        // Width accounting starts from a full row; createNewOptionSet resets it for each new row.
        optionRowWidthLeft = rowMaxWidth;
        Log.d("TransLirtt", "Isndie populateOptions " + options);
        // Indices below options.length add real option tiles, each slide-in starting 100 ms after
        // the previous one; the remaining indices call addOption with option false, which only
        // runs the row-width arithmetic and may open empty option rows, so the option area has
        // rows for every word. Example: three options and two selections give delays 0, 100 and
        // 200 ms, and indices 3 and 4 reserve space.
        for (int i = 0; i < options.length + selectionLength; i++) {
            if (i < options.length) {
                // Append the options to the option container.
                String text = options[i];
                if (calledFromConversation.equals("true")) {
                    addOption(text, true, 100 * i);
                } else {
                    // Outside conversations, option tiles show the word in upper case using
                    // Locale.US.
                    addOption(text.toUpperCase(Locale.US), true, 100 * i);
                }
            } else {
                addOption(selections[i - options.length], false, 0);
            }
        }
        // Selection rows are packed separately from a full row width.
        selectionRowWidthLeft = rowMaxWidth;
        for (int i = 0; i < selections.length; i++) {
            if (calledFromConversation.equals("true")) {
                addSelection(selections[i]);
            } else {
                addSelection(selections[i].toUpperCase(Locale.US));
            }
        }

        // Rebuilt from the arrays, so it matches the tiles even after a restore or a revisit.
        selectedOption = CAUtility.join(selections, " ");
        if (resultAvailable) {
            enableContinueButton();
        }

        // Lets OptionRowSizer start copying row heights.
        uiReady = true;
    }

    // Set once the user interface has been populated.
    public boolean uiReady;

    /**
     * Remembers that a reserved (option false) word opened a new row, so the next reserved word
     * counts as first in its row.
     */
    public boolean lastOptionWrapped = false;

    /**
     * Builds the floating copy that flies during a move; theme 1 uses the yellow background with
     * blue text, other themes the red background with white text.
     */
    public TextView getAnimatingTextView(String text) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.draggable_text_view, slideLayout, false);
        view.setBackgroundResource(R.drawable.rounded_corner_ca_red_darker_10_10dp);

        if (CAUtility.getTheme() == 1) {
            view.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_10dp);
            ((TextView) view).setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue));

        } else {
            ((TextView) view).setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.white));
            view.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);

        }


        ((TextView) view).setText(text);
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20f);
        return (TextView) view;
    }

    /**
     * Places one tile in the current option row, or, with option false, only takes its width into
     * account so space is kept for a word that is currently selected; delay is the start offset of
     * the tile's slide-in.
     */
    public final void addOption(String text, boolean option, long delay) {
        int MARGIN_BETWEEN_WORDS = 15;

        TextView view = getOptionTextView(text);
        // getOptionTextView returns null when the fragment is detached, and then nothing is
        // placed.
        if (view == null) {
            return;
        }

        if (calledFromConversation.equals("true")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * Defaults.lessonFontSizeScaleFactor);
        }

        // Calculate effective width so that we can decide whether to put the option in the same row or to create a new row set.
        int textviewWidth = CAUtility.dpToPx(MARGIN_BETWEEN_WORDS, getActivity());
        int textViewActualWidth = getTextViewWidth(view);
        // The 15 dp gap is counted for any tile that is not first in its row, and for a reserved
        // word unless the previous reserved word wrapped. Example with a 600 px row and a 30 px
        // gap: a 200 px first tile leaves 400; a 180 px tile costs 210 and leaves 190; a 220 px
        // tile costs 250 > 190, so a new row opens and it costs 220 there, leaving 380.
        if (option && currentOptionSet.getChildCount() > 0 || ((!option) && !lastOptionWrapped)) {
            // Since this is not a first word in this set add MARGIN_BETWEEN_WORDS.
            textViewActualWidth += textviewWidth;
        } else if (currentOptionSet.getChildCount() > 0) {
            textViewActualWidth += textviewWidth;
        }


        if (textViewActualWidth > optionRowWidthLeft) {
            // A tile that would be first in its row is shrunk to the remaining width instead of
            // leaving an empty row behind.
            if ((option && currentOptionSet.getChildCount() == 0) || (!option) && lastOptionWrapped) {
                view.setWidth(optionRowWidthLeft);
                textViewActualWidth = optionRowWidthLeft;
            } else {
                createNewOptionSet();
                if (!option)
                    lastOptionWrapped = true;
                // The gap counted above is taken back because the tile now starts a new row.
                textViewActualWidth = textViewActualWidth - textviewWidth;

            }
        } else {

            // When it fits, a left margin separates the tile from the previous one; the first tile
            // of a row gets none.
            if (currentOptionSet.getChildCount() > 0) {
                LinearLayout.LayoutParams lotp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lotp.setMargins(CAUtility.dpToPx(MARGIN_BETWEEN_WORDS, getActivity()), 0, 0, 0);
                view.setLayoutParams(lotp);
            } else {
                LinearLayout.LayoutParams lotp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lotp.setMargins(0, 0, 0, 0);
                view.setLayoutParams(lotp);
            }
        }

        optionRowWidthLeft -= textViewActualWidth;
        if (option) {
            currentOptionSet.addView(view);
            boolean fromLast = false;
            if (getActivity() instanceof CALesson) {
                fromLast = ((CALesson) getActivity()).isCurrentSlideVisited();
            }
            // No slide-in on devices that cannot animate, or on a revisited slide.
            if (DeviceUtility.canAnimate(getActivity()) && !fromLast) {

                // A view that has just been added and not yet laid out reports getRight() as 0, so
                // the tile starts a full row width to the right and slides into place.
                int start = (rowMaxWidth - view.getRight());

                // Hidden while it waits out its start offset.
                view.setVisibility(View.INVISIBLE);
                Animation animation = new TranslateAnimation(start, 0, 0, 0);
                animation.setInterpolator(new OvershootInterpolator());
                animation.setDuration(500);
                animation.setStartOffset(delay);
                animation.setAnimationListener(new JumbleAnswerAnimationListener(this, view, text));
                view.startAnimation(animation);
            }
        } else {
            // Reserved words take up width but are never added to a row.
            lastOptionWrapped = false;
        }
    }

    /**
     * Same packing as addOption, but for the selection rows, and every tile is added: when no
     * current row exists one is opened, and a tile wider than an empty row is shrunk to fit.
     */
    public final void addSelection(String text) {
        int MARGIN_BETWEEN_WORDS = 15;

        TextView view = getSelectionTextView(text);

        if (calledFromConversation.equals("true")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * Defaults.lessonFontSizeScaleFactor);
        }
        int textWidth = getTextViewWidth(view);
        // Calculate effective width so that we can decide whether to put the option in the same row or to create a new row set.
        if (currentSelectionSet == null) {
            createNewSelectionSet();
            if (textWidth > selectionRowWidthLeft) {
                view.setWidth(selectionRowWidthLeft);
                textWidth = selectionRowWidthLeft;
            }
        } else {
            // The 15 dp gap applies only after the first tile in the row.
            int margin = (currentSelectionSet.getChildCount() == 0) ? 0 : CAUtility.dpToPx(MARGIN_BETWEEN_WORDS, getActivity());
            textWidth += margin;

            if (textWidth > selectionRowWidthLeft) {

                if (currentSelectionSet.getChildCount() == 0) {
                    view.setWidth(selectionRowWidthLeft);
                    textWidth = selectionRowWidthLeft;
                } else {
                    // Opening a row resets selectionRowWidthLeft to the full width before this
                    // tile's width is taken off.
                    createNewSelectionSet();
                }
            } else {
                if (currentSelectionSet.getChildCount() > 0) {
                    LinearLayout.LayoutParams lotp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lotp.setMargins(CAUtility.dpToPx(MARGIN_BETWEEN_WORDS, getActivity()), 0, 0, 0);
                    view.setLayoutParams(lotp);
                }
            }
        }
        selectionRowWidthLeft -= textWidth;
        currentSelectionSet.addView(view);
    }

    public final void createNewOptionSet() {
        // The width is reset even when the fragment is detached and the method returns early.
        optionRowWidthLeft = rowMaxWidth;
        if (!isAdded())
            return;
        currentOptionSet = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_view_set, optionContainer, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isAdded())
            return;
        layoutParams.topMargin = CAUtility.dpToPx(8, getActivity());

        currentOptionSet.setLayoutParams(layoutParams);

        optionContainer.addView(currentOptionSet);
    }

    public final void createNewSelectionSet() {
        // In conversation mode rows get an explicit width, and the first row is 80 px narrower
        // than the rest.
        if (calledFromConversation.equals("true")) {
            selectionRowWidthLeft = rowMaxWidth;
            if (selectionContainer.getChildCount() == 0) {
                selectionRowWidthLeft = selectionRowWidthLeft - 80;
            }
        } else {
            selectionRowWidthLeft = rowMaxWidth;
        }

        int selectionMargin = 3;
        int marginInPx = CAUtility.dpToPx(selectionMargin, getActivity());

        int numChild = selectionContainer.getChildCount();

        View separator = getView().findViewById(R.id.bar_2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) separator.getLayoutParams();

        // The container grows only past two rows in portrait (one in landscape): its height
        // becomes (bar_2 bottom margin + 3 dp) × (rows + 1), and a separator bar is shown.
        // Example: a 90 px margin and 6 px for 3 dp, with two rows already present, give 96 × 3 =
        // 288 px.
        if ((isOrientationPortrait() && numChild >= 2) || (isOrientationLandscape() && numChild >= 1)) {
            RelativeLayout.LayoutParams layPara = (RelativeLayout.LayoutParams) selectionContainer.getLayoutParams();
            int height = (params.bottomMargin + marginInPx) * (numChild + 1);
            layPara.height = height;
            selectionContainer.requestLayout();
            if (isOrientationPortrait()) {
                getView().findViewById(R.id.bar_3).setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
        }

        currentSelectionSet = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_view_set, selectionContainer, false);
        selectionContainer.addView(currentSelectionSet);
        currentSelectionSet.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams;
        // Each row is as tall as bar_2's bottom margin, so that margin sets the row spacing used
        // in the height formula above.
        if (calledFromConversation.equals("true")) {
            layoutParams = new LinearLayout.LayoutParams(
                    selectionRowWidthLeft, params.bottomMargin);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, params.bottomMargin);
        }

        layoutParams.topMargin = marginInPx;

        currentSelectionSet.setLayoutParams(layoutParams);
    }

    public TextView getOptionTextView(String text) {
        // Returns null when detached; addOption checks for this.
        if (!isAdded())
            return null;
        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_text_view, currentOptionSet, false);
        int highlightColor = ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue_20_lighter);
        // The theme sets the colours of the three separator bars on every call as well as the tile
        // colours.
        if (CAUtility.getTheme() == 1) {
            if (calledFromConversation.equals("true")) {
                view.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_5dp);
            } else {
                view.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_10dp);
            }
            highlightColor = ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue_20_lighter);
            CommonHelpers.setTextColorFromResource(R.color.ca_blue, view);
            rootView.findViewById(R.id.bar_1).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            rootView.findViewById(R.id.bar_2).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            rootView.findViewById(R.id.bar_3).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));

        } else {
            CommonHelpers.setTextColorFromResource(R.color.white, view);
            if (calledFromConversation.equals("true")) {
                view.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_5dp);
            } else {
                view.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
            }

            highlightColor = ContextCompat.getColor(CAApplication.getApplication(), R.color.white_alpha_87);
            rootView.findViewById(R.id.bar_1).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
            rootView.findViewById(R.id.bar_2).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
            rootView.findViewById(R.id.bar_3).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_red));

        }
        view.setText(text);

        // Colour the last bracketed part of the text.
        try {

            String currentTextStr = "" + text;
            // Colours from the last "(" through the last ")". Example: in "GO (to)" start is 3 and
            // end is 7, so "(to)" is highlighted. A "(" at index 0 is left plain, and a ")" before
            // the last "(" makes setSpan throw, which the catch turns into plain text.
            int start = currentTextStr.lastIndexOf("(");
            int end = currentTextStr.lastIndexOf(")") + 1;
            Log.d("JumbleCOLO", "start " + start + ";" + end);
            if (start > 0 && end > 0) {
                ForegroundColorSpan whiteSpanColor = new ForegroundColorSpan(highlightColor);

                Spannable spannableStringcontext = new SpannableString(text);
                spannableStringcontext.setSpan(whiteSpanColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(spannableStringcontext);

            }
        } catch (Exception ex) {
            //
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20f);
        boolean fromLastSlide = false;

        if (getActivity() instanceof CALesson) {
            fromLastSlide = ((CALesson) getActivity()).isCurrentSlideVisited();
        }
        // Tiles on a revisited slide are drawn at half alpha.
        if (fromLastSlide) {
            view.setAlpha(0.5f);
        }

        // No click or touch listeners are attached once a result is known or on a revisited slide,
        // so those tiles cannot be moved.
        if (!resultAvailable && !fromLastSlide) {
            OptionClickListener clickListener = new OptionClickListener();
            view.setOnClickListener(clickListener);
            view.setOnTouchListener(new TouchToClickListener(view, clickListener));
        }

        Typeface specialTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (specialTypeface != null) {
            view.setTypeface(specialTypeface);
        }

        return view;
    }

    public TextView getSelectionTextView(String text) {
        // Unlike getOptionTextView, this has no detached check; it is only reached from layout and
        // click paths.
        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_text_view, currentSelectionSet, false);

        view.setText(text);

        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 20f);

        boolean fromLastSlide = false;
        if (getActivity() instanceof CALesson) {
            fromLastSlide = ((CALesson) getActivity()).isCurrentSlideVisited();
        }

        // A revisited slide shows its selections as faded green tiles.
        if (fromLastSlide) {
            view.setAlpha(0.5f);
            if (calledFromConversation.equals("true")) {
                view.setBackgroundResource(R.drawable.rounded_corner_ca_green_darker_10_5dp);

            } else {
                view.setBackgroundResource(R.drawable.rounded_corner_ca_green_darker_10_15dp);

            }
        } else {
            if (CAUtility.getTheme() == 1) {
                if (calledFromConversation.equals("true")) {
                    view.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_5dp);
                } else {
                    view.setBackgroundResource(R.drawable.rounded_corner_ca_yellow_lighter_10_10dp);
                }
                CommonHelpers.setTextColorFromResource(R.color.ca_blue, view);
            } else {
                CommonHelpers.setTextColorFromResource(R.color.white, view);
                if (calledFromConversation.equals("true")) {
                    view.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_5dp);
                } else {
                    view.setBackgroundResource(R.drawable.rounded_corner_ca_red_lighter_10_10dp);
                }
            }

        }

        // Both listeners share one SelectionClickListener, so a touch and a click run the same
        // move.
        if (!resultAvailable && !fromLastSlide) {
            SelectionClickListener clickListener = new SelectionClickListener();
            view.setOnClickListener(clickListener);

            view.setOnTouchListener(new TouchToClickListener(view, clickListener));
        }

        Typeface specialTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (specialTypeface != null) {
            view.setTypeface(specialTypeface);
        }

        return view;
    }

    /**
     * Runs a tile's click on the first DOWN or MOVE event instead of waiting for release, then
     * removes itself so that a single touch triggers only one move.
     */
    public class TouchToClickListener implements View.OnTouchListener {

        public View.OnClickListener clickAction;
        public View touchedView;

        public TouchToClickListener(View view, View.OnClickListener action) {
            this.clickAction = action;
            this.touchedView = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                try {

                    // Remove the OnTouchListener since once ACTION_DOWN has been detected, we should stop listening to future Touch Events
                    touchedView.setOnTouchListener(null);

                    // Finally, perform the action
                    clickAction.onClick(touchedView);

                    // Return true since we're done with the listener
                    return true;
                } catch (Throwable t) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(t);
                }
            }

            // Not interested in this event, pass it along...
            return false;
        }
    }

    /**
     * Moves a tapped option tile into the selection rows: it finds the target row and offset,
     * flies a copy there and lets MoveAnimationListener finish the move.
     */
    public class OptionClickListener extends WordClickListener {
        @Override
        public void onClick(View view) {
            // A detached fragment ignores the tap, since the sound, speech and layout calls below
            // need a host activity.
            if (!isAdded()) {
                return;
            }
            if (getActivity() instanceof CALesson) {
                ((CALesson) getActivity()).playSound("positive_tap");
            }
            // Taps after a result are ignored; taps during a move are queued once per tile and
            // replayed when that move ends.
            if (resultAvailable || animating) {
                if (animating && !pendingClicks.contains(view)) {
                    pendingClicks.add(view);
                }
                return;
            }

            // Locks further taps until the move ends; any earlier tap timer is cancelled before
            // the new one-second task is scheduled.
            animating = true;
            stopTapTimer();
            tapTimer = new Timer();
            tapTimer.schedule(new ResetJumbleTimerTask(JumbleSlide.this), 1000);

            final TextView textView = ((TextView) view);
            Log.d("JmbleTranslitrt", "option text is " + textView.getText().toString());

            // Speaks the word only when the "IS_TTS_SOUND_ON" preference (default true) is on and
            // the slide is not in a conversation; the optionsMap value is used when present,
            // lower-cased with Locale.US.
            if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true) && calledFromConversation.equals("false")) {
                String speakingTxt = textView.getText().toString();
                CommonHelpers.logDebugTwoStrings("Before ", speakingTxt, "JumblSpeaking");

                if (optionsMap != null) {
                    if (optionsMap.has(speakingTxt.toLowerCase())) {
                        speakingTxt = optionsMap.optString(speakingTxt.toLowerCase());
                    }
                }
                CommonHelpers.logDebugTwoStrings("After ", speakingTxt, "JumblSpeaking");
                messageListener.speakLearningLanguageWord(speakingTxt.toLowerCase(Locale.US));
            }

            try {
                view.clearAnimation();
            } catch (Exception ex) {
                ;
            }

            int currentOptionSetHeight = currentOptionSet.getHeight();
            for (int i = 0; i < optionContainer.getChildCount(); i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) optionContainer.getChildAt(i).getLayoutParams();
                lp.height = currentOptionSetHeight;
                currentOptionSet.setLayoutParams(lp);
            }

            int textWidth = textView.getWidth();
            final LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

            boolean nextOptionFound = false;
            int startXPosition = 0;
            int startYPosition = 0;
            // With existing selection rows, the word goes to the first suitable row that has room;
            // otherwise a new row is opened.
            if (selectionContainer.getChildCount() > 0) {
                for (int i = 0; i < selectionContainer.getChildCount(); i++) {
                    // Skips any row whose next row already holds tiles, so a word lands only in
                    // the last filled row or an empty row after it, keeping the sentence order.
                    if (i < selectionContainer.getChildCount() - 1 && ((LinearLayout) selectionContainer.getChildAt(i + 1)).getChildCount() > 0)
                        continue;

                    LinearLayout set = (LinearLayout) selectionContainer.getChildAt(i);
                    // Free space is the row width minus each tile's width and side margins.
                    int freeSpace = set.getWidth();
                    for (int b = 0, end = set.getChildCount(); b < end; b++) {
                        View temp = set.getChildAt(b);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) temp.getLayoutParams();
                        freeSpace = freeSpace - (lp.leftMargin + temp.getWidth() + lp.rightMargin);
                    }

                    // No left margin for the first word in a row.
                    if (set.getChildCount() > 0)
                        layParams.leftMargin = CAUtility.dpToPx(15, getActivity());
                    else
                        layParams.leftMargin = 0;

                    // Example at density 2, where 15 dp is 30 px: a 600 px row holding 350 px of
                    // tiles has 250 px free, enough for a 200 px tile plus its margin, so the copy
                    // flies to x = 350.
                    if (freeSpace >= textWidth + layParams.leftMargin) {
                        currentSelectionSet = set;
                        startXPosition = currentSelectionSet.getWidth() - freeSpace;
                        startYPosition = currentSelectionSet.getTop();

                        // Finally, as soon as we find a free row, exit out of loop.
                        nextOptionFound = true;
                        break;
                    }
                }

                if (!nextOptionFound) {
                    createNewSelectionSet();
                    layParams.leftMargin = 0;
                    startXPosition = 0;
                    // The new row has not been laid out yet, so its top is estimated as (rows − 1)
                    // × (10 dp + option row height) + 8 dp. Example: 3 rows after creation, 20 px,
                    // an 80 px row and 16 px give 2 × 100 + 16 = 216 px.
                    startYPosition = (selectionContainer.getChildCount() - 1) * (CAUtility.dpToPx(10, getActivity()) + currentOptionSetHeight) + CAUtility.dpToPx(8, getActivity());
                }
            } else {
                createNewSelectionSet();
                layParams.leftMargin = 0;
                startXPosition = 0;
                // The first selection row is assumed to sit 10 dp down.
                startYPosition = CAUtility.dpToPx(10, getActivity());
            }


            // Calculate the From and To positions.
            final int fromXPosition = textView.getLeft() + CAUtility.dpToPx(8, getActivity());
            // The start point is the tapped tile's left plus 8 dp, and its top plus its row's and
            // the option container's tops; the end point uses the same 8 dp and the selection
            // container's top, so the copy flies between matching offsets.
            final int fromYPosition = textView.getTop() + ((ViewGroup) textView.getParent()).getTop() + optionContainer.getTop();

            int toXPosition = startXPosition + layParams.leftMargin + CAUtility.dpToPx(8, getActivity());
            int toYPosition = startYPosition + CAUtility.dpToPx(8, getActivity()) + selectionContainer.getTop();


            Animation animX = new TranslateAnimation(fromXPosition, toXPosition, fromYPosition, toYPosition);
            animX.setDuration(250);

            // newView is only the flying copy; existingView is the real tile, with selection
            // listeners, that MoveAnimationListener adds to the target row when the flight ends.
            final TextView newView = getAnimatingTextView(textView.getText().toString());
            final TextView existingView = getSelectionTextView(textView.getText().toString());
            Log.d("TransLirtt", "animating " + textView.getText());
            // Passing this listener tells the end handler which direction the word moved.
            animX.setAnimationListener(new MoveAnimationListener(newView, textView, existingView, (ViewGroup) textView.getParent(), currentSelectionSet, layParams, (WordClickListener) this));

            newView.setAnimation(animX);
            Log.d("newJumbleSuccinctNew", "eweww");

            slideLayout.addView(newView);
            // Outside conversations, every option move disables the tip button through the
            // listener.
            if (calledFromConversation.equals("false")) {
                messageListener.disableTipButton();
            }
        }
    }

    /**
     * Completes a tile move when its flight ends: it swaps the flying copy for the real tile,
     * rebuilds both word arrays, handles the automatic hint case and releases the tap lock.
     */
    public class MoveAnimationListener extends CAAnimationListener {
        public TextView animatingView, sourceView, targetView;
        public ViewGroup sourceParent, targetParent;
        public WordClickListener clickHandler;
        public LinearLayout.LayoutParams targetParams;

        public MoveAnimationListener(TextView newView, TextView textView, TextView existingView, ViewGroup parent, ViewGroup container, LinearLayout.LayoutParams layParams, WordClickListener clickListener) {
            this.animatingView = newView;
            this.sourceView = textView;
            this.sourceParent = parent;
            this.targetView = existingView;
            this.targetParent = container;
            this.clickHandler = clickListener;
            this.targetParams = layParams;

            // The source tile is hidden as soon as the listener is built, so during the flight the
            // word appears only on the copy.
            sourceView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            slideLayout.removeView(animatingView);

            // The source is removed before redistributeWords, which rebuilds the source array from
            // the tiles still in the rows, one fewer than before.
            this.sourceParent.removeView(sourceView);


            // A SelectionClickListener means the word went from the selections back to the
            // options; any other listener means it went into the selections.
            if (clickHandler.getClass().equals(SelectionClickListener.class)) {
                clickHandler.redistributeWords(false);
                String temSrcOrignal = sourceView.getText().toString();
                String tempSrcString = temSrcOrignal;
                if (optionsMap != null) {
                    if (optionsMap.has(temSrcOrignal.toLowerCase())) {
                        tempSrcString = optionsMap.optString(temSrcOrignal.toLowerCase());
                    }
                }
                // The stored word is the optionsMap value for the lower-cased tile text when one
                // exists, else the tile text, the same rule redistributeWords uses, so both arrays
                // hold the same form.
                clickHandler.appendWord(tempSrcString, true);
                Log.d("TransLirtt", "Animation End " + sourceView.getText());
            } else {
                clickHandler.redistributeWords(true);
                String temSrcOrignal = sourceView.getText().toString();
                String tempSrcString = temSrcOrignal;
                if (optionsMap != null) {
                    if (optionsMap.has(temSrcOrignal.toLowerCase())) {
                        tempSrcString = optionsMap.optString(temSrcOrignal.toLowerCase());
                    }
                }
                clickHandler.appendWord(tempSrcString, false);
                Log.d("TransLirtt", "AnimationElse End " + sourceView.getText());
            }

            // The target tile gets the layout params chosen by the click listener, including the
            // left margin, so it sits where the copy landed.
            this.targetView.setLayoutParams(this.targetParams);
            this.targetParent.addView(this.targetView);

            // After a hint-driven move, the flag is cleared and the hide timer is replaced. When
            // hint moves start 500 ms apart and each takes 250 ms, a move ends before the previous
            // move's 700 ms hide is due, so only the last hide runs.
            if (autoAdvancing) {
                autoAdvancing = false;
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }

                hideTimer = new Timer();
                TimerTask hideTask = new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (calledFromConversation.equals("false")) {

                                    if (messageListener != null)
                                        messageListener.allowContinue();
                                }
                                // With two or more tries, continue is enabled once the automatic
                                // correction is done.
                                if (tryCount >= 2) {
                                    enableContinueButton();
                                }
                                overlayView.setVisibility(View.GONE);
                            }
                        });
                    }
                };

                hideTimer.schedule(hideTask, 700);
            }

            // Release the tap lock and replay the first queued click.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        stopTapTimer();
                        animating = false;

                        // Released 50 ms after the flight ends; the first queued tap is replayed
                        // only while the slide is visible, added, resumed, not hidden, not
                        // removing and not in layout, otherwise it stays queued.
                        if (pendingClicks.size() > 0) {
                            if (isVisible() && getActivity() != null && isAdded() && !isDetached() && !isHidden() && !isInLayout() && !isRemoving() && isResumed()) {
                                View view = pendingClicks.get(0);
                                pendingClicks.remove(0);

                                view.callOnClick();
                            }
                        }
                    } catch (Throwable t) {
                        // Any failure still releases the lock, so taps are not queued forever.
                        stopTapTimer();
                        animating = false;
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(t);
                        }
                    }
                }
            }, 50);
        }
    }

    /**
     * Moves a tapped selection tile back into the option rows; it plays no sound or speech, and
     * any failure while setting up the move is swallowed.
     */
    public class SelectionClickListener extends WordClickListener {
        @Override
        public void onClick(View view) {
            if (resultAvailable || animating) {
                if (animating && !pendingClicks.contains(view)) {
                    pendingClicks.add(view);
                }
                return;
            }

            animating = true;
            stopTapTimer();
            tapTimer = new Timer();
            tapTimer.schedule(new ResetJumbleTimerTask(JumbleSlide.this), 1000);

            try {
                // This is the selection text box.
                TextView textView = ((TextView) view);
                int textWidth = textView.getWidth();
                int MARGIN_BETWEEN_WORDS = 15;
                int margin_ = CAUtility.dpToPx(MARGIN_BETWEEN_WORDS, getActivity());

                int startXPosition = 0;

                LinearLayout.LayoutParams optionLayoutParameters = (LinearLayout.LayoutParams) textView.getLayoutParams();
                boolean optionPositionFound = false;
                // Takes the first option row, top to bottom, that can hold the tile: an empty row
                // always can (no margin), a filled row only when its free width is at least the
                // tile width plus 15 dp. Example at density 2: a 600 px row using 380 px has 220
                // px free, too little for a 200 px tile needing 230, so the next row is tried.
                for (int i = 0; i < optionContainer.getChildCount(); i++) {
                    LinearLayout set = ((LinearLayout) optionContainer.getChildAt(i));
                    int freeSpace = set.getWidth();

                    for (int b = 0, end = set.getChildCount(); b < end; b++) {
                        View temp = set.getChildAt(b);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) temp.getLayoutParams();
                        freeSpace = freeSpace - (lp.leftMargin + temp.getWidth() + lp.rightMargin);
                    }

                    if (set.getChildCount() > 0) {
                        if (freeSpace < textWidth + margin_) {
                            continue;
                        }
                        optionLayoutParameters.leftMargin = margin_;
                        currentOptionSet = set;
                        startXPosition = currentOptionSet.getWidth() - freeSpace;
                    } else {
                        optionLayoutParameters.leftMargin = 0;
                        currentOptionSet = set;
                        startXPosition = currentOptionSet.getWidth() - freeSpace;
                    }
                    optionPositionFound = true;

                    break;
                }

                if (!optionPositionFound) {
                    // Create a new option row set.
                    createNewOptionSet();
                    optionLayoutParameters.leftMargin = 0;
                    startXPosition = 0;
                }


                int leftMargin = CAUtility.dpToPx(8, getActivity());

                int fromXPosition = textView.getLeft() + leftMargin;
                int fromYPosition = textView.getTop() + ((ViewGroup) textView.getParent()).getTop() + selectionContainer.getTop();

                // Centres the tile vertically in the target row: a 100 px row and a 60 px tile
                // give 20 px.
                int topMargin = (currentOptionSet.getHeight() - textView.getHeight()) / 2;

                int toXPosition = startXPosition + leftMargin + optionLayoutParameters.leftMargin;
                int toYPosition = topMargin + currentOptionSet.getTop() + optionContainer.getTop();

                Animation animX = new TranslateAnimation(fromXPosition, toXPosition, fromYPosition, toYPosition);
                animX.setDuration(250);

                TextView newView = getAnimatingTextView(textView.getText().toString());
                // The returning tile comes from getOptionTextView, so it gets the option listeners
                // and colours.
                TextView newSelectionView = getOptionTextView(textView.getText().toString());

                Log.d("TransLirtt", "Animating " + textView.getText() + " ; " + newSelectionView.getText());

                animX.setAnimationListener(new MoveAnimationListener(newView, textView, newSelectionView, (ViewGroup) textView.getParent(), currentOptionSet, optionLayoutParameters, this));

                newView.setAnimation(animX);
                slideLayout.addView(newView);
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }

    }

    /**
     * Shared bookkeeping for both move directions: redistributeWords closes the gap a departed
     * tile leaves and rebuilds the source array, and appendWord adds the word to the destination
     * array.
     */
    public abstract class WordClickListener implements View.OnClickListener {
        /**
         * True means the option rows and the options array, false the selection rows and
         * selections; the departed tile must already be removed from its row.
         */
        public void redistributeWords(boolean isFromDraggableOption) {
            LinearLayout container = selectionContainer;
            String[] words = selections;

            if (isFromDraggableOption) {
                container = optionContainer;
                words = options;
            }

            // Every word move stores the blink flag as 1, so getBlinkPreference returns 1 from
            // then on.
            setBlinkPreference();

            // An empty or null list leaves rows and arrays untouched.
            if (words != null && words.length > 0) {
                // One slot fewer than before, since the moved tile is gone; filling stops at that
                // size.
                String[] newWords = new String[words.length - 1];
                int wordCount = 0;
                int totalRows = container.getChildCount();

                MutableInteger prevRowWidth = new MutableInteger(0);
                int marginInPx = CAUtility.dpToPx(15, getActivity());
                // Rows are walked top to bottom, and prevRowWidth holds the unused width of the
                // row above, carried over at the end of each pass.
                for (int i = 0; i < totalRows; i++) {
                    LinearLayout set = (LinearLayout) container.getChildAt(i);
                    MutableInteger currentRowWidth = new MutableInteger(set.getWidth());
                    int totalColumns = set.getChildCount();

                    // Pull the words of the next row into an empty row.
                    if (totalColumns == 0 && totalRows > i + 1) {
                        // Every tile of the next row moves into this empty row; e stays 0 because
                        // each removal shifts the next tile to the front.
                        LinearLayout temp = (LinearLayout) container.getChildAt(i + 1);
                        for (int e = 0; e < temp.getChildCount();) {
                            TextView temp1 = (TextView) temp.getChildAt(e);

                            // Add to the existing row.
                            totalColumns++;
                            temp.removeView(temp1);
                            set.addView(temp1);
                        }
                    }

                    // k and totalColumns are read back after each step, because moving a tile up
                    // shifts the rest of the row left.
                    for (int k = 0; k < totalColumns && newWords.length > wordCount; k++) {

                        TextView textView = (TextView) set.getChildAt(k);
                        String temSrcOrignal = textView.getText().toString();
                        String tempSrcString = temSrcOrignal;
                        if (optionsMap != null) {
                            if (optionsMap.has(temSrcOrignal.toLowerCase())) {
                                tempSrcString = optionsMap.optString(temSrcOrignal.toLowerCase());
                            }
                        }
                        newWords[wordCount++] = tempSrcString;

                        Log.d("TransLirtt", "Case 1 " + tempSrcString);

                        // These holders let the branches below change the index and count; the
                        // values are copied back into k and totalColumns afterwards.
                        MutableInteger currentRowColumnCount = new MutableInteger(k);
                        MutableInteger totalRowColumnCount = new MutableInteger(totalColumns);

                        int textViewWidth = textView.getWidth();

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();

                        // Row 0 only gets its margins recomputed: the first tile loses its margin,
                        // later ones get 15 dp while the width left allows, and a first tile wider
                        // than the row sets the remaining width to 0.
                        if (i == 0) {
                            if (currentRowWidth.value() > textViewWidth) {
                                if (currentRowColumnCount.value() == 0) {
                                    lp.setMargins(0, 0, 0, 0);
                                    currentRowWidth.minus(textViewWidth);
                                } else {
                                    if (currentRowWidth.value() > textViewWidth + marginInPx) {
                                        lp.setMargins(marginInPx, 0, 0, 0);
                                        currentRowWidth.minus(textViewWidth + marginInPx);
                                    }
                                }
                            } else {
                                if (currentRowColumnCount.value() == 0) {
                                    lp.setMargins(0, 0, 0, 0);
                                    currentRowWidth.updateValue(0);
                                }
                            }
                        } else {
                            LinearLayout previousRow = (LinearLayout) container.getChildAt(i - 1);
                            // When the row above is empty, this row's first tile moves up with no
                            // margin whatever its width; after that the row above is no longer
                            // empty and the width rule applies.
                            if (previousRow.getChildCount() > 0) {
                                // Only a row's first tile can move up, and only if the row above
                                // has more spare width than the tile plus margin. Example at
                                // density 2: 300 px spare, a 200 px tile and a 30 px margin give
                                // 300 > 230, so it moves and 70 px remain above.
                                if (prevRowWidth.value() > textViewWidth + marginInPx && currentRowColumnCount.value() == 0) {
                                    // Move the option to the previous row.
                                    set.removeView(textView);
                                    // The index drops by one so that the loop's k++ lands on the
                                    // tile that slid into this position.
                                    currentRowColumnCount.updateValue(currentRowColumnCount.value() - 1);
                                    totalRowColumnCount.updateValue(totalRowColumnCount.value() - 1);

                                    lp.setMargins(marginInPx, 0, 0, 0);
                                    previousRow.addView(textView);
                                    prevRowWidth.minus(textViewWidth + marginInPx);
                                } else if (currentRowWidth.value() > textViewWidth) {

                                    if (currentRowColumnCount.value() == 0) {
                                        lp.setMargins(0, 0, 0, 0);
                                        currentRowWidth.minus(textViewWidth);
                                    } else if (currentRowWidth.value() > textViewWidth + marginInPx) {
                                        lp.setMargins(marginInPx, 0, 0, 0);
                                        currentRowWidth.minus(textViewWidth + marginInPx);
                                    }
                                } else {
                                    if (currentRowColumnCount.value() == 0) {
                                        lp.setMargins(0, 0, 0, 0);
                                        currentRowWidth.updateValue(0);
                                    }
                                }
                            } else {

                                // Move the option to the previous row.
                                set.removeView(textView);
                                currentRowColumnCount.updateValue(currentRowColumnCount.value() - 1);
                                totalRowColumnCount.updateValue(totalRowColumnCount.value() - 1);

                                lp.setMargins(0, 0, 0, 0);
                                previousRow.addView(textView);

                                // The spare width above never goes below 0.
                                if (prevRowWidth.value() > textViewWidth) {
                                    prevRowWidth.minus(textViewWidth);
                                } else {
                                    prevRowWidth.updateValue(0);
                                }

                            }
                        }

                        textView.requestLayout();

                        k = currentRowColumnCount.value();
                        totalColumns = totalRowColumnCount.value();
                        // A row emptied by moving tiles up takes in every tile of the next row, so
                        // the reflow continues with them.
                        if (totalColumns == 0 && totalRows > i + 1) {
                            LinearLayout temp = (LinearLayout) container.getChildAt(i + 1);
                            for (int e = 0; e < temp.getChildCount();) {
                                TextView temp1 = (TextView) temp.getChildAt(e);

                                // Add to the existing row.
                                totalColumns++;
                                temp.removeView(temp1);
                                set.addView(temp1);
                            }
                        }
                    }

                    // Carry the remaining width of this row over to the next one.
                    prevRowWidth = currentRowWidth;
                }

                if (isFromDraggableOption) {
                    options = newWords;
                } else {
                    CommonHelpers.logBuilderWithString(new StringBuilder().append("Seltting 2 "), Arrays.toString(newWords), "TransLirttIsha");
                    selections = newWords;
                    selectedOption = CAUtility.join(selections, " ");
                    if (calledFromConversation.equals("true")) {
                        updateSubmitButton();
                    }
                    // Emptying the selections disables the check button outside conversations;
                    // otherwise the check is re-enabled with the shorter selection.
                    if (selections.length == 0) {
                        if (calledFromConversation.equals("false")) {
                            messageListener.disableCheckButton();
                        }
                    } else {
                        // During a hint-driven move the check button is not re-enabled, so the
                        // automatic correction does not start a new check.
                        if (!autoAdvancing) {
                            enableCheckButton();
                        }
                    }
                }

                if (!isFromDraggableOption) {

                    int marginInPx1 = CAUtility.dpToPx(3, getActivity());

                    if(getView()!=null){

                    View separator = getView().findViewById(R.id.bar_2);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) separator.getLayoutParams();

                    // Rows 0 and 1 in portrait (row 0 in landscape) are kept even when empty,
                    // matching the growth threshold in createNewSelectionSet; later empty rows are
                    // removed and the height is recomputed from the rows left. Example: a 90 px
                    // margin plus 6 px with three rows left gives 288 px.
                    for (int i = (isOrientationPortrait() == true) ? 2 : 1; i < selectionContainer.getChildCount(); i++) {
                        LinearLayout set = (LinearLayout) selectionContainer.getChildAt(i);
                        if (set.getChildCount() == 0) {
                            selectionContainer.removeView(set);
                            // Step back because the removal shifted the next row into index i.
                            i--;

                            // Reduce the height of the selection box.
                            RelativeLayout.LayoutParams layPara = (RelativeLayout.LayoutParams) selectionContainer.getLayoutParams();
                            int height = (params.bottomMargin + marginInPx1) * (selectionContainer.getChildCount());

                            layPara.height = height;
                            selectionContainer.requestLayout();

                            if (isOrientationPortrait()) {
                                getView().findViewById(R.id.bar_3).setVisibility(View.INVISIBLE);
                            } else {
                                separator.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    }
                }
            }
        }

        /**
         * Appends to the destination array; a null array yields a one-element array.
         */
        public void appendWord(String text, boolean isFromOption) {
            String[] list = selections;
            if (isFromOption) {
                list = options;
            }

            // Append the option to the array.
            String[] newList = (list == null) ? new String[1] : Arrays.copyOf(list, list.length + 1);
            newList[newList.length - 1] = text;

            if (isFromOption) {
                options = newList;
            } else {
                selections = newList;

                CommonHelpers.logBuilderWithString(new StringBuilder().append("Seltting 3 "), Arrays.toString(newList), "TransLirttIsha");
                selectedOption = CAUtility.join(selections, " ");
                if (calledFromConversation.equals("true")) {
                    String doSEn = answer.trim().toLowerCase();
                    String doSEn22 = selectedOption.trim().toLowerCase();
                    boolean result = doSEn.equalsIgnoreCase(doSEn22);

                    updateSubmitButton();
                }

                // Placing a word collapses an open tip box.
                if (tipBox.getVisibility() == View.VISIBLE) {
                    toggleTipBox();

                }
                // Hint-driven moves do not re-enable the check button.
                if (!autoAdvancing) {
                    enableCheckButton();
                }
            }
        }
    }

    /**
     * Builds the check request: selectedOption and correctOption always, slide_id when known, and
     * after at least one checked try a "tipIncorrect" text quoting the answer.
     */
    public void enableCheckButton() {

        Bundle temp = new Bundle();
        CommonHelpers.logBuilderWithString(new StringBuilder().append("mSelectedOption  is "), selectedOption, "JmbleTranslitrt");
        String sterSTr = selectedOption;
        Log.d("JmbleTranslitrt", new StringBuilder().append("sterSTr ").append(sterSTr).append(";").toString() + answer + ";");
        temp.putString("selectedOption", sterSTr);
        temp.putString("correctOption", answer);
        if (mslideId != null) {
            temp.putString("slide_id", mslideId);
        }
        if (tryCount >= 1) {
            temp.putString("tipIncorrect", "Correct Answer is \"" + answer + "\"");
        }
        Log.d("TransLirtt", "Isnei enableCheckButtin " + selectedOption + " ; " + answer);

        enableCheckButton(temp);
    }

    public final void enableCheckButton(Bundle args) {
        CAUtility.printBundle(args, "TransLirttIsha");
        // Both strings are trimmed, lower-cased with Locale.US and stripped of every character in
        // the bracketed class, so a selection "WHERE IS IT" and the answer "Where is it?" end up
        // equal and start the check timer.
        String selected = args.getString("selectedOption").trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");
        String correct = answer.trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");
        Log.d("TransLirttIsha", "_selected " + selected + " ; " + correct);
        // Trigger the check button right away once the selection matches the answer.
        if (selected.equalsIgnoreCase(correct)) {
            // A zero delay still passes through a Timer thread and a post, so the check click runs
            // after the current UI work.
            setCheckTimer(0);
        }
        if (calledFromConversation.equals("false")) {
            messageListener.enableCheckButton(args, false);
        }
    }

    public void enableContinueButton() {
        String tmpKey = getSlideDataKey();
        Bundle tmpdata = new Bundle();
        tmpdata.putString("selectedOption", selectedOption);
        tmpdata.putString("correctOption", answer);
        // "cleared" carries the stored result, whether or not the answer was correct.
        tmpdata.putBoolean("cleared", getResult());
        Bundle tmp = new Bundle();

        tmp.putBundle(tmpKey, tmpdata);
        enableContinueButton(tmp);
    }

    public final void enableContinueButton(Bundle args) {
        if (calledFromConversation.equals("false")) {
            messageListener.enableContinueButton(args);
        }
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    public final void setHeading(CharSequence heading) {
        // Heading text is 22 dp scaled by the lesson font factor; theme 1 uses light text, other
        // themes blue.
        headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Defaults.lessonFontSizeScaleFactor * 22f);
        headingView.setText(heading);
        int highlightColor = ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue_20_lighter);

        if (CAUtility.getTheme() == 1) {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.white_alpha_87));
            highlightColor = ContextCompat.getColor(CAApplication.getApplication(), R.color.white_alpha_54);

        } else {
            headingView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue));
            highlightColor = ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue_20_lighter);

        }

        try {

            String currentTextStr = "" + heading;
            int start = currentTextStr.lastIndexOf("(");
            int end = currentTextStr.lastIndexOf(")");
            Log.d("JumbleCOLO", "start " + start + ";" + end);
            // Colours from the last "(" to the last ")", as long as "(" is not at index 0; if ")"
            // comes before "(", setSpan throws and the catch keeps the plain heading.
            if (start > 0 && end > 0) {
                ForegroundColorSpan whiteSpanColor1 = new ForegroundColorSpan(highlightColor);

                Spannable spannableStringcontext = new SpannableString(heading);
                spannableStringcontext.setSpan(whiteSpanColor1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headingView.setText(spannableStringcontext);

            }
        } catch (Exception ex) {
            //
        }
        // Align right-to-left headings to the right.
        try {
            // A heading containing any character from these three Unicode ranges is right-aligned;
            // other headings keep their gravity.
            Pattern pat = Pattern.compile("[\u0600-\u06ff\ufb50-\ufdff\ufe70-\ufeff]");
            Matcher mat = pat.matcher(heading);

            if (mat.find()) {
                headingView.setGravity(Gravity.RIGHT);
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    /**
     * Records in the lesson preferences that the tip has been shown; commit writes synchronously.
     */
    public final void setHasShownTip() {
        if (!isAdded())
            return;

        SharedPreferences appPreferences = getActivity().getSharedPreferences("SyleNex Lessons", 0);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean(HAS_SHOWN_TIP_STORAGE_KEY, true);
        editor.commit();
    }

    public final boolean getHasShownTipStatus() {
        // A detached fragment reports the tip as shown, so the tip box stays collapsed.
        if (!isAdded())
            return true;

        SharedPreferences appPreferences = getActivity().getSharedPreferences("SyleNex Lessons", 0);
        boolean tipShown = appPreferences.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false);
        return tipShown;
    }


    public final void updateSubmitButton() {

        int sdk = android.os.Build.VERSION.SDK_INT;
        // Green circle once any word is selected, purple-shade circle when none; the API-level
        // split only picks setBackgroundDrawable or setBackground.
        if (selections.length > 0) {
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                submitButton.setBackground(getResources().getDrawable(R.drawable.circle_green));
            }

        } else {

            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_purpleshade));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                submitButton.setBackground(getResources().getDrawable(R.drawable.circle_purpleshade));
            }

        }
    }


    /**
     * After the result banner hides, a correct answer turns every selected tile green and lets the
     * lesson continue; a wrong one strikes the selected words from the first word that breaks the
     * answer's prefix through the end, and schedules hint tasks that move them back, last word
     * first.
     */
    @Override
    public void onBannerHideAnimationEnded() {
        super.onBannerHideAnimationEnded();

        if (result) {
            // Right answer, display green background to the entered answer.
            for (int i = 0; i < selectionContainer.getChildCount(); i++) {
                LinearLayout set = (LinearLayout) selectionContainer.getChildAt(i);
                for (int b = 0; b < set.getChildCount(); b++) {
                    TextView view = (TextView) set.getChildAt(b);
                    view.setBackgroundResource(R.drawable.rounded_corner_ca_green_darker_10_15dp);
                }
            }

            if (calledFromConversation.equals("false")) {
                messageListener.allowContinue();
            }

        } else {
            // Count the selected words from the first one that does not continue the answer.
            if (selections != null) {
                int matchedWord = selections.length;
                String answerToCompare = answer.toLowerCase(Locale.US);
                String prefix = "";

                for (int i = 0; i < selections.length; i++) {
                    if (answerToCompare.startsWith(prefix + selections[i].toLowerCase(Locale.US) + " ")) {
                        prefix += selections[i].toLowerCase(Locale.US) + " ";
                    } else {
                        matchedWord = matchedWord - i;
                        break;
                    }
                }

                // Cleared so that SelectionClickListener accepts the hint clicks; it returns early
                // while resultAvailable is true.
                resultAvailable = false;
                int delay = 0;

                // The overlay blocks the learner's taps while struck words move back.
                if (matchedWord > 0) {
                    overlayView.setVisibility(View.VISIBLE);
                }
                // Walks rows and tiles from the end backwards until matchedWord tiles are struck;
                // delay counts up from 0, so for three words the moves start at 0, 500 and 1000
                // ms.
                for (int i = selectionContainer.getChildCount() - 1; matchedWord > 0 && i >= 0; i--) {
                    LinearLayout set = (LinearLayout) selectionContainer.getChildAt(i);

                    int counter = set.getChildCount() - 1;
                    while (matchedWord > 0 && counter >= 0) {
                        TextView view = (TextView) set.getChildAt(counter);
                        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        // Mark the last word to move back.
                        if (matchedWord == 1) {
                            // The last tile handled here, the first wrong word, is tagged true;
                            // HintBlinkRunnable hides the overlay itself if that final move fails.
                            view.setTag(Boolean.valueOf(true));
                        }
                        final HintBlinkTask currenTask = new HintBlinkTask(this, view);
                        final Timer tempTime = new Timer();
                        // Each hint gets its own Timer, which is cancelled in finally after its
                        // single run.
                        tempTime.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    currenTask.run();
                                } finally {
                                    tempTime.cancel();
                                }
                            }
                        }, delay * 500);
                        matchedWord--;
                        counter--;
                        delay++;
                    }
                }
            } else {
                // With no selections at all, the lesson can continue right away.
                if (calledFromConversation.equals("false")) {
                    messageListener.allowContinue();
                }
            }
        }
    }


    /**
     * Global layout listener that gives every option row the same layout height as the first row
     * once the interface is ready.
     */
    public class OptionRowSizer implements ViewTreeObserver.OnGlobalLayoutListener {

        public View layoutView;

        public OptionRowSizer(View view) {
            this.layoutView = view;
        }

        @Override
        public void onGlobalLayout() {
            if (!uiReady)
                return;

            // Give every option row the height of the first one.
            int height = -1;
            for (int i = 0; i < optionContainer.getChildCount(); i++) {
                View view = optionContainer.getChildAt(i);

                // -1 means not read yet; a first-row height of 0 stops the copying.
                if (height == -1) {
                    height = ((LinearLayout.LayoutParams) view.getLayoutParams()).height;
                    if (height == 0)
                        break;
                } else {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).height = height;

                    view.requestLayout();
                }
            }

            // It unregisters itself only when the height it read is positive; otherwise it runs
            // again on every layout pass.
            if (height > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    layoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    public final boolean getResult() {
        return result;
    }

    public final boolean isResultAvailable() {
        return resultAvailable;
    }

    /**
     * Called by quizResultAvailable; onBannerHideAnimationEnded later reads result and may clear
     * resultAvailable again.
     */
    public final void setResultAvailable(boolean resultAvailable, boolean result) {
        this.resultAvailable = resultAvailable;
        this.result = result;
    }

    public final String getSlideDataKey() {
        return slideDataKey;
    }

    public final void setSlideDataKey(String slideDataKey) {
        this.slideDataKey = slideDataKey;
    }

    public final void stopTapTimer() {
        if (tapTimer != null) {
            tapTimer.cancel();
            tapTimer = null;
        }
    }

    /**
     * Same as stopTapTimer, for callers that hold only a slide reference.
     */
    public static void cancelTapTimer(JumbleSlide self) {
        if (self.tapTimer != null) {
            self.tapTimer.cancel();
            self.tapTimer = null;
        }
    }
}
