/*
 * Shows a word-choice slide in which each option word is a tappable chip, and a learner builds an
 * answer by turning chips on and off. Chips are packed into horizontal rows inside
 * optionContainer. A row's pixel budget (fullWidth, remainingWidth) decides when a new row starts.
 * The on/off state of every chip is kept as a JSON array string, optionsJson, whose index i is
 * paired with options[i]. Each tap rewrites that JSON, rebuilds the selected-answer string and
 * sends it through the hosting activity's CASlideMessageListener as check-button data. Layout
 * setup must wait until the first row has a measured width, and quiz results later switch the
 * slide from the check button to the continue button.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.OptionAnimationListener;
import unnamed.SlideResetTask;

public abstract class SuccinctSlide extends CASlide {
    /**
     * View references are looked up in onCreateView. optionSet is replaced whenever a new row is
     * created, so it always points at the row that is currently being filled.
     */
    public TextView headingView;
    public LinearLayout optionSet;
    public LinearLayout optionContainer;
    public TextView tipHintView;
    public View overlayView;
    public ViewGroup rootView;
    public Timer tipTimer;
    public boolean isTipAnimating;
    /**
     * Set only by addOption calls with isAtCurrentPosition false, and cleared again on the next
     * such call. This changes whether a margin is charged and whether an oversized chip is
     * clamped.
     */
    public boolean wrapped = false;
    public boolean optionClicked;
    public Timer clickTimer;
    public CASlideMessageListener messageListener;
    /**
     * fullWidth is the measured width of a row in pixels. remainingWidth is what is left of it in
     * the row being filled, and it is reset to fullWidth for every new row.
     */
    public int fullWidth;
    public int remainingWidth;
    public boolean isInitialized;
    /**
     * Parallel to optionsJson: options[i] is the displayed word and the JSON object at index i
     * holds the boolean for that word in lower case.
     */
    public String[] options = new String[0];
    public String[] correctOptions;
    public ArrayList<View> optionViews = new ArrayList<View>();
    public boolean resultAvailable;
    public boolean result;
    /**
     * Incremented once per quizResultAvailable call. At 1 or more the check data carries the
     * correct answer as a tip, and at 2 or more initSlide enables the continue button.
     */
    public int tryCount = 0;
    /**
     * Stays false until setupUserInterface finishes, so HeightSyncListener ignores layout passes
     * made while chips are still being added.
     */
    public boolean isSetupDone;

    public String slideDataKey;
    public String calledFromQuiz;
    public static final String HAS_SHOWN_TIP_STORAGE_KEY = "HAS_SHOWN_JUMBLE_TIP";


    public String mslideId;
    public String optionsJson;
    /**
     * Inflates the slide, requires the activity to implement CASlideMessageListener, and defers
     * building the chips until the first option row has a width. Saved state is restored here,
     * before any layout pass, so initSlide sees the restored options and selection JSON.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)inflater.inflate(R.layout.slide_type_15, container, false);
        Log.d("SuccSlide", "1");
        try {
            messageListener = (CASlideMessageListener)getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so a wrong host fails immediately
            // instead of failing later on the first messageListener call.
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        overlayView = rootView.findViewById(R.id.overlay);
        // An empty click listener makes the overlay clickable, so taps on it are consumed and do
        // not reach the views beneath.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        headingView = (TextView)rootView.findViewById(R.id.heading);
        optionContainer = (LinearLayout)rootView.findViewById(R.id.draggable_option);
        tipHintView = (TextView)rootView.findViewById(R.id.tipHintForTab);

        // minimum one option set
        optionSet = (LinearLayout) inflater.inflate(R.layout.draggable_view_set, optionContainer, false);
        // The first row gets the same 8dp top margin that createNewOptionSet gives every later
        // row, so all rows are spaced evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CAUtility.dpToPx(8, getActivity());
        optionSet.setLayoutParams(params);
        optionContainer.addView(optionSet);

        // initSlide needs optionSet.getWidth() as the row budget, so it runs on the first layout
        // change where the slide is visible and the row has a positive width. isInitialized keeps
        // later layout changes from running it again.
        optionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(getVisiblity() && optionSet.getWidth() > 0) {
                    if(!isInitialized) {
                        initSlide();
                    }
                }
            }
        });

        if(savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        // set given typeface to all textView
        Typeface typeFace = Defaults.getSpecialLanguageTypeface(getActivity());
        if (typeFace != null) {
            CAUtility.setFontToAllTextView(getActivity(), rootView, typeFace);
        }

        if(CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), rootView);
        }

        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("Succ CalledFromQuiz is "), calledFromQuiz,"ViewPagerToFrag");

        // When the slide is opened from a quiz it is made visible at once instead of waiting for
        // the pager; setVisibility then calls initSlide if the row is already measured.
        if(calledFromQuiz.equals("true"))
        {
            Log.d("ViewPagerToFrag", "Succ if");
            setVisibility(true);
        }

        // Any failure while enlarging the fonts is ignored, so the view is still returned with its
        // default sizes.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), rootView);
        }
        catch (Exception e){
            // Do Nothing
        }

        return rootView;
    }

    /**
     * isInitialized is set first so that a layout change during setup cannot call initSlide a
     * second time. When options are still empty, chips are built later by populateOptions.
     */
    public final void initSlide() {
        Log.d("SuccSlide", "4");
        isInitialized = true;
        fullWidth = optionSet.getWidth();
        if (options.length > 0) {
            Log.d("SuccSlide", "5");
            setupUserInterface();
        }

        Log.d("SuccSlide", "6");
        // The tip flag is only recorded here: the first initialisation on a device stores it as
        // true and later ones find it already set.
        if(getHasShownTipStatus()) {
            Log.d("SuccSlide", "7");
        } else {
            Log.d("SuccSlide", "8");
            setHasShownTip();
        }
        Log.d("SuccSlide", "9");
        // Call main slide to register event
        slideIsVisible();
        // After two graded attempts the continue button is enabled regardless of the result.
        if(tryCount >= 2) {
            Log.d("SuccSlide", "10");
            enableContinueButton();
        }
    }

    /**
     * Sends the current selection to the host as check-button data. selectedOption comes from
     * buildSelectedAnswer, and correctOption is the whole correctOptions array.
     */
    public void enableCheckButton() {
        Log.d("SuccSlide", "Insidee enableCheckButton");
        Bundle data = new Bundle();
        String updateResponse = buildSelectedAnswer(optionsJson);
        data.putString("selectedOption", updateResponse);
        data.putStringArray("correctOption", correctOptions);
        if (mslideId != null)
            data.putString("slide_id",mslideId);

        if(tryCount >= 1) {
            data.putString("tipIncorrect", CommonHelpers.createStringBuilder("Correct Answer is \"").append(correctOptions[0]).append("\"").toString());
        }
        Log.d("SuccSlide", "4:: " + updateResponse);

        enableCheckButton(data);
    }

    public final String buildSelectedAnswer(String optionsJSON){
        JSONArray resArr = new JSONArray();
        try {
            resArr = new JSONArray(optionsJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("setTAG","resArr is " + resArr);
        String response = "";
        for(int c=0 ; c< resArr.length(); c++)
        {
            try {
                JSONObject obj = resArr.getJSONObject(c);
                String keys = options[c];
                String keyToUse = options[c].toLowerCase(Locale.US);
                // An entry whose key does not match options[c] in lower case is skipped, as is a
                // value that is not a boolean.
                if(obj.has(keyToUse))
                {
                    try {
                        boolean boolVal = obj.getBoolean(keyToUse);
                        if(boolVal)
                        {
                            Log.d("setTAG","TRUE");
                            response += " "+keys;
                            Log.d("setTAG","updates response is "+response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CommonHelpers.logDebugTwoStrings("response is ", response, "setTAG");

        return response;
    }

    /**
     * Same answer data as the check path plus the cleared flag, nested under slideDataKey so the
     * host can tell which slide it belongs to.
     */
    public void enableContinueButton() {
        String slideKey = getSlideDataKey();
        Bundle data = new Bundle();
        String updateResponse = buildSelectedAnswer(optionsJson);
        data.putString("selectedOption", updateResponse);
        data.putStringArray("correctOption", correctOptions);
        data.putBoolean("cleared", getResult());

        Bundle nestedData = new Bundle();
        nestedData.putBundle(slideKey, data);

        enableContinueButton(nestedData);
    }

    public abstract void slideIsVisible();

    /**
     * When isDynamicOptions is true and options are already present, the call returns at once,
     * which keeps an existing selection. Otherwise all rows are removed, one empty row is created,
     * and every option starts as unselected before the chips are laid out.
     */
    public final void populateOptions(String[] options, String[] correctAnswer, boolean isDynamicOptions) {
        Log.d("SuccSlide", "14");
        for(int i = 0; i < options.length; i++) {
            Log.d("SuccSlide", CommonHelpers.buildIntString(i, " 14 Val : ").append(options[i]).toString());
        }
        if(isDynamicOptions && this.options.length > 0) {
            Log.d("SuccSlide", "15");
            return;
        }

        Log.d("SuccSlide", "16");
        this.options = new String[0];
        // Removed from the end so that removing a child does not shift the indices still to be
        // visited.
        for(int i = optionContainer.getChildCount() - 1; i >= 0; i--) {
            optionContainer.removeViewAt(i);
        }

        Log.d("SuccSlide", "17");
        createNewOptionSet();
        correctOptions = correctAnswer;
        this.options = options;
        String[] optionsArray = options;
        // Example: ["Hello","World"] becomes [{"hello":false},{"world":false}]. Repeated words
        // still get their own object, because lookups always go by index.
        JSONArray cumArr = new JSONArray();
        for(int in = 0 ; in<optionsArray.length; in++)
        {
            JSONObject obj = new JSONObject();
            String keyVal = optionsArray[in];
            String keyToUse = keyVal.toLowerCase(Locale.US);
            try {
                obj.put(keyToUse, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cumArr.put(obj);
        }
        String b = cumArr.toString();
        CommonHelpers.logDebugTwoStrings("b is ", b, "SetTAG");
        optionsJson = b;
        Log.d("SuccSlide", "18");
        Log.d("SuccSlide", "19");
        setupUserInterface();
    }

    public final CharSequence getHeading() {
        return headingView.getText();
    }

    /**
     * Turns markup of the form prefix<left>A</left> middle <right>B</right>suffix into one styled
     * CharSequence. A and B are coloured, and a non-blank middle is quoted and padded with spaces.
     * Example: "Say <left>Hi</left> means <right>Hola</right>." becomes Say Hi "means" Hola. with
     * Hi and Hola coloured. When either tag pair is missing, or anything throws, the heading text
     * is shown as given.
     */
    public final void setHeading(CharSequence heading) {
        Log.d("SuccSlide", "13");
        try {
            String headingText = heading.toString();

            if(!isAdded()) return ;

            ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            if(CAUtility.getTheme() == 1) {
                redSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
            }

            // The offsets 6, 7 and 8 are the lengths of "<left>", "</left>" or "<right>", and
            // "</right>". Each search starts after the previous tag, so a closing tag placed
            // earlier in the text is not matched.
            int startLeft = headingText.indexOf("<left>");
            int endLeft = headingText.indexOf("</left>", startLeft + 6);
            if(startLeft > -1 && endLeft > -1) {
                String headingPrefix = headingText.substring(0, startLeft);
                String strToSpan = headingText.substring(startLeft + 6, endLeft);
                SpannableString spannableStrToSpan = new SpannableString(strToSpan);
                spannableStrToSpan.setSpan(redSpan, 0, spannableStrToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int startRight = headingText.indexOf("<right>", endLeft + 7);
                int endRight = headingText.indexOf("</right>", startRight + 7);
                if(startRight > -1 && endRight > -1) {
                    String strToColor = headingText.substring(endLeft + 7, startRight).trim();
                    String strToShow = headingText.substring(startRight + 7, endRight);
                    SpannableString spannableStrToColor = new SpannableString(strToShow);
                    if(!isAdded()) return ;

                    ForegroundColorSpan redSpanForColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    if(CAUtility.getTheme() == 1) {
                        redSpanForColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
                    }
                    spannableStrToColor.setSpan(redSpanForColor, 0, spannableStrToColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String headingSuffix = headingText.substring(endRight + 8, headingText.length());
                    Defaults defaults = Defaults.getInstance(getActivity().getApplicationContext());

                    if(strToColor.length() > 0) {
                        // Quotes are added only when some other part of the heading is non-blank,
                        // so a heading made of the middle text alone is shown without quotes.
                        if(headingPrefix.trim().length() > 0 || strToSpan.trim().length() > 0 || strToShow.trim().length() > 0 || headingSuffix.trim().length() > 0) {
                            if(!((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44) && Pattern.matches("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]+", strToColor))) {
                                strToColor = "\"" + strToColor + "\"";
                            } else {
                                // For an all Arabic-script middle and the listed course ids, the
                                // quotes are wrapped in U+200E left-to-right marks.
                                strToColor = "\u200E\"\u200E" + strToColor + "\u200E\"\u200E";
                            }
                        }

                        // A leading space is added only if there is text before the middle, and a
                        // trailing space only if there is text after it, so the result never gets
                        // stray spaces at its ends.
                        if(headingPrefix.trim().length() > 0 || strToSpan.trim().length() > 0) {
                            strToColor = " " + strToColor;
                        }

                        if(strToShow.trim().length() > 0 || headingSuffix.trim().length() > 0) {
                            strToColor = strToColor + " ";
                        }
                    }

                    // For the listed course ids, a middle that contains any Arabic-script
                    // character gets a U+200F right-to-left mark in front of the whole heading.
                    if((defaults.courseId == 29 || defaults.courseId == 38 || defaults.courseId == 44) && Pattern.compile("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]").matcher(strToColor).find()) {
                        heading = TextUtils.concat("\u200F", headingPrefix, spannableStrToSpan, strToColor, spannableStrToColor, headingSuffix);
                    } else {
                        heading = TextUtils.concat(headingPrefix, spannableStrToSpan, strToColor, spannableStrToColor, headingSuffix);
                    }
                }
            }
        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        // The text colour is set again on every call from the current theme, because the coloured
        // spans only cover the tagged parts.
        headingView.setText(heading);
        if(CAUtility.getTheme() == 1) {
            CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, headingView);
        } else {
            CommonHelpers.setTextColorFromResource(R.color.ca_blue, headingView);
        }
        try {
            // Any Arabic-script character anywhere in the final heading aligns it to the right.
            // The gravity is never set back within this method.
            Pattern mPattern = Pattern.compile("[\u0600-\u06FF\uFB50-\uFDFF\uFE70-\uFEFF]");
            if (mPattern.matcher(heading).find()) {
                headingView.setGravity(Gravity.RIGHT);
            }
        } catch(Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Builds one chip per option into the rows, reading the selected state either from the correct
     * answer (on a revisited slide) or from optionsJson. It then publishes either check or
     * continue data, and finally marks setup as done.
     */
    public final void setupUserInterface() {
        Log.d("SuccSlide", "20");
        // A new height-sync listener is registered on every call. Each one removes itself only
        // once it sees a positive row height.
        optionSet.getViewTreeObserver().addOnGlobalLayoutListener(new HeightSyncListener(optionSet));

        boolean isAlreadyVisited = false;
        if(getActivity() instanceof CALesson) {
            isAlreadyVisited = ((CALesson)getActivity()).isCurrentSlideVisited();
        }
        JSONArray opArr_pop = new JSONArray();
        try {
            opArr_pop = new JSONArray(optionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("SetTAG", "opObj is " + opArr_pop);

        // The tablet tip hint is shown only when there are at most 8 options. It is never hidden
        // here, so it stays visible after a later call with more options.
        int isShow = 0;
        if (CAUtility.isTablet(getActivity()) && opArr_pop.length() <= 8)
            isShow = 1;
        else
            isShow = 0;

        if(isShow == 1)
            tipHintView.setVisibility(View.VISIBLE);

        CommonHelpers.logDebugWithBoolean("22: ", isAlreadyVisited, "SuccSlide");
        if(isAlreadyVisited) {
            String[] temList_opts = new String[0];
            String answer = correctOptions[0].trim().toLowerCase().replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "");
            JSONArray opArr_bak = new JSONArray();
            try {
                opArr_bak = new JSONArray(optionsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("SuccSlideNew", "obb ki value is " + opArr_bak);

            for (int i = 0; i < options.length; i++) {
                String key = options[i];
                Log.d("SuccSlide", "key is " + key);
                Log.d("SuccSlideNew", "Option ki value is " + key);
                Pattern.compile("\\b" + key.trim().toLowerCase().replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c\u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f\u200e\u200f]", "") + "\\b", Pattern.CASE_INSENSITIVE).matcher(answer).find();
                CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("101: ; length is "), temList_opts.length, "SuccSlideNew");
                temList_opts = Arrays.copyOf(temList_opts, temList_opts.length + 1);
                temList_opts[temList_opts.length - 1] = key;
            }
            options = temList_opts;
            CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("201 length : "), options.length, "SuccSlideNew");
        }
        Log.d("SuccSlide", "23");
        // Chips start filling the current row with its full width available.
        remainingWidth = fullWidth;

        Log.d("SuccSlide", "299");
        JSONArray optObj = new JSONArray();
        try {
            optObj = new JSONArray(optionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("IJKPH", " enable check Button optObj is : " +optObj);
        if (messageListener.isCurrentSlideVisited()) {
            String answer = correctOptions[0];
            String[] tokens = String.valueOf(answer).split(" ");
            for(int i = 0; i<tokens.length;i++)
                Log.d("BackSuccinct", CommonHelpers.createStringBuilder("tokens is ").append(tokens[i]).toString());
            int indx = 0;
            for (int i = 0; i < options.length; i++) {
                {
                    Log.d("BackSuccinct", i + " indx: " + indx);
                    String keyToCheck = options[i].toLowerCase(Locale.US);
                    CommonHelpers.logDebugTwoStrings(" keyToCheck: ", keyToCheck, "BackSuccinct");
                    // Once every answer word has been matched, ansKeyVal is null and the remaining
                    // options are added as unselected.
                    String ansKeyVal = indx < tokens.length ? tokens[indx].toLowerCase(Locale.US) : null;
                    Log.d("BackSuccinct", " ansKeyVal: " +ansKeyVal);
                    if (keyToCheck.equals( ansKeyVal)) {
                        Log.d("BackSuccinct", " Equal ");
                        indx += 1;
                        // add selected view at current index
                        String hintOnText = keyToCheck.toUpperCase(Locale.US);
                        // Chips are labelled in upper case, and each one's animation start is
                        // delayed by its index times 100 ms so they appear one after another.
                        addOption(hintOnText, true, i * 100, true, i);
                    } else {
                        Log.d("BackSuccinct", "NOT a  Equal ");
                        String hintOnText = keyToCheck.toUpperCase(Locale.US);
                        addOption(hintOnText, true, i * 100, false, i);
                    }
                }
            }
            CommonHelpers.logDebugTwoStrings("backTraversal answer is ", answer, "SuccSlide");
        } else {
            Log.d("123SuccinctSlide", "NOT isAlready visited");
            for (int i = 0; i < options.length; i++) {
                try {
                    JSONObject opObj = optObj.getJSONObject(i);
                    String keyToCheck = options[i].toLowerCase(Locale.US);
                    // An entry whose key does not match the lower-cased option adds no chip at
                    // all, so that option is missing from the rows.
                    if (opObj.has(keyToCheck)) {
                        try {
                            boolean isHintOn = opObj.getBoolean(keyToCheck);
                            String hintOnText = options[i].toUpperCase(Locale.US);
                            addOption(hintOnText, true, i * 100, isHintOn, i);
                            Log.d("SuccSlide", "25: " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        CommonHelpers.logBuilderWithBoolean(CommonHelpers.createStringBuilder("val res : "), resultAvailable, "SuccSlide");
        // Until a quiz result exists, the current selection goes to the check button; after that,
        // the continue button gets the selection together with the result.
        if(!resultAvailable) {
            Log.d("SuccSlide", "27");
            enableCheckButton();
        } else {
            Log.d("SuccSlide", "28");
            enableContinueButton();
        }
        Log.d("SuccSlide", "24");

        isSetupDone = true;
    }

    /**
     * Charges the chip's width, plus a margin when needed, against remainingWidth. If it does not
     * fit, either a new row is started or the chip is clamped to the space left. With
     * isAtCurrentPosition the chip is added to the current row and may slide in from the right.
     * Example: fullWidth 1000 and a 45px margin: a 300px chip leaves 700, then a 200px chip costs
     * 245 and leaves 455.
     */
    public final void addOption(String text, boolean isAtCurrentPosition, long delayIndex, boolean isEnabled, int posi) {
        TextView optionView = getOptionTextView(text, posi);

        // Selected chips are fully opaque and unselected ones dimmed. This overrides the 0.5 alpha
        // that getOptionTextView sets on revisited slides.
        if (isEnabled)
            optionView.setAlpha(1f);
        else
            optionView.setAlpha(0.54f);


        int margin = CAUtility.dpToPx(15, getActivity());
        int addingWidth = getTextViewWidth(optionView);
        // Because of the final term, any row that already holds a chip is charged a margin. An
        // empty row is charged one only when isAtCurrentPosition is false and wrapped is false.
        if((isAtCurrentPosition && optionSet.getChildCount() > 0) || (!isAtCurrentPosition && !wrapped) ||
                optionSet.getChildCount() > 0) {
            addingWidth += margin;
        }

        if(addingWidth > remainingWidth) {
            // An empty current row cannot be helped by wrapping, so the oversized chip is shrunk
            // to the space left and the row ends up full.
            if((isAtCurrentPosition && optionSet.getChildCount() == 0) ||
                    (!isAtCurrentPosition && wrapped)) {
                // fix view width to remaining width
                // so that it fills the remaining space in the option set.
                optionView.setWidth(remainingWidth);
                addingWidth = remainingWidth;
            } else {
                // current option set couldn't fit in the current view
                // create new option set
                createNewOptionSet();
                // createNewOptionSet has already reset remainingWidth to fullWidth. The margin is
                // removed from the charge because the chip becomes the first one in the new row.
                // Example: a 500px chip charged 545 leaves 500 in the new row.
                if(!isAtCurrentPosition) {
                    wrapped = true;
                }
                addingWidth -= margin;
            }
        } else {
            if(optionSet.getChildCount() > 0) {
                // If it is not the first child
                // add space at it's start
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, 0, 0);
                optionView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                optionView.setLayoutParams(params);
            }
        }
        // remainingWidth can reach zero but stays tracked per row, and it is reset only by
        // createNewOptionSet or setupUserInterface.
        remainingWidth -= addingWidth;
        if(isAtCurrentPosition) {
            optionSet.addView(optionView);
            boolean isAlreadyVisited = false;
            if(getActivity() instanceof CALesson) {
                isAlreadyVisited = ((CALesson)getActivity()).isCurrentSlideVisited();
            }
            // Chips appear in place without animation when the device cannot animate or the slide
            // was already visited.
            if(!DeviceUtility.canAnimate(getActivity()) || isAlreadyVisited) return ;

            // The slide-in starts offset to the right by fullWidth minus the chip's right edge,
            // then overshoots slightly into its resting position over 500 ms.
            int x_cord = fullWidth - optionView.getRight();
            // Initially hide the view so that it is
            // not drawn before animation start
            optionView.setVisibility(View.INVISIBLE);
            TranslateAnimation slideIn = new TranslateAnimation(x_cord, 0, 0, 0);
            slideIn.setInterpolator(new OvershootInterpolator());
            slideIn.setDuration(500);
            slideIn.setAnimationListener(new OptionAnimationListener(this, optionView));
            slideIn.setStartOffset(delayIndex);
            optionView.startAnimation(slideIn);
        } else {
            wrapped = false;
        }
    }

    /**
     * Inflates and styles one chip for the current theme. On a revisited slide the chip is dimmed
     * and gets no listeners, so it cannot be toggled.
     */
    public TextView getOptionTextView(String text, int posi) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView optionView = (TextView)inflater.inflate(R.layout.succinct_slide_text_view, optionSet, false);

        if(CAUtility.getTheme() == 1) {
            optionView.setBackgroundColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_yellow));
            optionView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_blue));
        }else {
            optionView.setTextColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.white));
            optionView.setBackgroundColor(ContextCompat.getColor(CAApplication.getApplication(), R.color.ca_purple));
        }

        optionView.setText(text);

        if(CAUtility.isTablet(getActivity())) {
            optionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        boolean isAlreadyVisited = false;
        if(getActivity() instanceof CALesson) {
            isAlreadyVisited = ((CALesson)getActivity()).isCurrentSlideVisited();
        }
        if(isAlreadyVisited) {
            optionView.setAlpha(0.5f);
        }
        Log.d("OptionClick", CommonHelpers.createStringBuilder( " Succ mRes : ").append(resultAvailable).append(" isVisi: ").append(isAlreadyVisited).toString());
        if(!isAlreadyVisited )
        {
            Log.d("OptionClick", " SUcc Inside condifition ");
            OptionClickListener optionClickListener = new OptionClickListener();
            optionView.setOnClickListener(optionClickListener);
            Log.d("SetTAG","pos is "+posi);
            // The tag stores the option's index, which OptionClickListener uses to find both
            // options[posi] and the matching JSON entry.
            optionView.setTag(posi);
            // The touch listener calls the click listener directly, so a chip toggles as soon as
            // the finger goes down rather than when it is lifted.
            optionView.setOnTouchListener(new OptionTouchListener(optionView, optionClickListener));
        }

        final Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if(typeface != null) {
            optionView.setTypeface(typeface);
        }

        return optionView;
    }


    /**
     * Starts a fresh row with its full width budget and makes it the current optionSet. The budget
     * is reset even if the fragment is detached and no row is created.
     */
    public final void createNewOptionSet() {
        remainingWidth = fullWidth;

        if(!isAdded()) return ;

        optionSet = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.draggable_view_set, optionContainer, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(!isAdded()) return ;

        params.topMargin = CAUtility.dpToPx(8, getActivity());
        optionSet.setLayoutParams(params);
        optionContainer.addView(optionSet);
    }

    /**
     * Copies the layout-param height of the first row in optionContainer to every later row and
     * requests a new layout for each. A first-row height of 0 stops the copy, and the listener
     * unregisters itself only after it has seen a positive height.
     */
    public class HeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public View layoutView;

        public HeightSyncListener(View view) {
            layoutView = view;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // Layout passes that happen before setupUserInterface finishes are ignored, so rows
            // still being filled are not resized.
            if(!isSetupDone) return ;

            int height = -1;
            for(int i = 0; i < optionContainer.getChildCount(); i++) {
                View view = optionContainer.getChildAt(i);
                if(height == -1) {
                    height = ((LinearLayout.LayoutParams)view.getLayoutParams()).height;
                    if(height == 0) {
                        break;
                    }
                } else {
                    ((LinearLayout.LayoutParams)view.getLayoutParams()).height = height;
                    view.requestLayout();
                }
            }

            if(height > 0) {
                // Remove listener
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else{
                    layoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }

    public class OptionTouchListener implements View.OnTouchListener {
        public View.OnClickListener clickListener;
        public View view;

        public OptionTouchListener(View view, View.OnClickListener listener) {
            this.clickListener = listener;
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Fires on the first DOWN or MOVE event. The listener then removes itself, so one
            // gesture produces one toggle, and returning true stops the view's own click handling
            // for this gesture. Later taps go through the ordinary click listener.
            if (event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE) {
                try {
                    view.setOnTouchListener(null);
                    clickListener.onClick(this.view);
                    return true;
                } catch (Throwable e) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }

            }
            // If the click handler throws, the event is not consumed and the touch listener stays
            // detached.
            return false;
        }
    }

    public abstract class BaseOptionClickListener implements View.OnClickListener {
    }

    /**
     * Flips the tapped option's boolean in optionsJson, dims or brightens the chip to match, and
     * sends the updated answer to the check button.
     */
    public class OptionClickListener extends BaseOptionClickListener {
        @Override
        public void onClick(View v) {
            optionClicked = true;
            if(clickTimer != null)
            {
                clickTimer.cancel();
                clickTimer = null;
            }
            // Any pending timer is cancelled and a new SlideResetTask is scheduled, so only the
            // last of several quick taps is followed one second later.
            clickTimer = new Timer();
            clickTimer.schedule(new SlideResetTask(SuccinctSlide.this), 1000);
            TextView view = (TextView)v;
            int posi = (int)v.getTag();
            Log.d("SetTAG","getTag pos is "+posi);
            Log.d("SetTAG", "Click 1");

            JSONArray newArr = new JSONArray();
            try {
                newArr = new JSONArray(optionsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("SetTAG","newArr is "+newArr);
            // The lower-cased word at the tag's index is the JSON key, so the chip's own text is
            // not used for lookups.
            String text = options[posi].toLowerCase(Locale.US);
            CommonHelpers.logDebugTwoStrings("text is ", text, "SetTAG");

            try {
                JSONObject newObj = newArr.getJSONObject(posi);
                Log.d("SetTAG","newObj is "+newObj);
                if(newObj.has(text))
                {
                    boolean boolVal = newObj.getBoolean(text);
                    if(boolVal)
                    {
                        newObj.put(text,false);
                        view.setAlpha(0.5f);
                    }
                    else
                    {
                        newObj.put(text,true);
                        view.setAlpha(1f);
                    }
                }
                else
                {
                    // An entry without the expected key is given the key as false and the chip is
                    // dimmed.
                    newObj.put(text,false);
                    view.setAlpha(0.5f);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The whole array is serialised again because each JSONObject was parsed from the
            // string; without this the toggle would be lost.
            optionsJson = newArr.toString();
            Log.d("SetTAG", "Updated newArr is " + newArr);
            enableCheckButton();

            // The word is spoken unless the IS_TTS_SOUND_ON preference is false; a missing
            // preference counts as on.
            if(Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)){
                messageListener.speakLearningLanguageWord(view.getText().toString().toLowerCase(Locale.US));
            }
            int height = optionSet.getHeight();
            int width = view.getWidth();

            LinearLayout.LayoutParams outerParams = (LinearLayout.LayoutParams)view.getLayoutParams();
            Log.d("SuccSlideNew", "2");
            messageListener.disableTipButton();
        }
    }

    /**
     * When the fragment is not attached it reports true, so initSlide does not try to write the
     * flag without an activity.
     */
    public final boolean getHasShownTipStatus() {
        Log.d("SuccSlide", "12");

        if(!isAdded()) return true;

        SharedPreferences pref = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        Log.d("SuccSlide", CommonHelpers.createStringBuilder("Has tip val : ").append(pref.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false)).toString());
        return pref.getBoolean(HAS_SHOWN_TIP_STORAGE_KEY, false);
    }

    public final void setHasShownTip() {
        Log.d("SuccSlide", "11");

        if(!isAdded()) return ;

        SharedPreferences pref = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(HAS_SHOWN_TIP_STORAGE_KEY, true);
        // commit writes the flag synchronously before the method returns.
        editor.commit();
    }

    /**
     * isTipAnimating is true only between the start and end callbacks of the grow animation, and
     * while it is true this method returns without building another one.
     */
    public final void toggleTipBox() {
        if(isTipAnimating) {
            return ;
        }

        // Scales from nothing to full size, pivoting at the right edge and 65% of the view's
        // height, over 250 ms.
        ScaleAnimation grow = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.65f);
        grow.setDuration(250);
        grow.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isTipAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isTipAnimating = false;
            }
        });
    }

    /**
     * Runs initSlide when the slide becomes visible and the row is measured but not yet
     * initialised. A revisited slide always runs it again after its rows are rebuilt from scratch.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        super.setVisibility(isVisible);

        Log.d("SuccSlide", "3");

        boolean isAlreadyVisited = false;
        if(getActivity() instanceof CALesson) {
            isAlreadyVisited = ((CALesson)getActivity()).isCurrentSlideVisited();
        }
        // Because && binds tighter than ||, the width and isInitialized checks only apply when the
        // slide was not visited before.
        if(!isVisible || (optionSet.getWidth() <= 0 || isInitialized) && !isAlreadyVisited) {
            return ;
        }
        // Only the first row is kept and emptied. The fixed container height is replaced by
        // wrap-content so that all the rebuilt rows can show.
        if(isAlreadyVisited) {
            // When the layout is already visited
            // restore original dimensions of option container so that
            // all the options are visible

            // Remove extra option sets
            for(int i = optionContainer.getChildCount() - 1; i > 0; i--) {
                optionContainer.removeViewAt(i);
            }
            // Restore original option set
            optionSet = (LinearLayout)optionContainer.getChildAt(0);
            optionSet.removeAllViews();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            RelativeLayout.LayoutParams containerParam = (RelativeLayout.LayoutParams)optionContainer.getLayoutParams();
            // Remove previous constant height
            containerParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            optionContainer.requestLayout();
        }

        // Call main slide to register event
        initSlide();
    }

    /**
     * Both results call allowContinue, so the learner can always move on once the banner has been
     * hidden.
     */
    @Override
    public void onBannerHideAnimationEnded() {
        super.onBannerHideAnimationEnded();
        if(result){
            messageListener.allowContinue();
        }else{
            messageListener.allowContinue();
        }
    }

    /**
     * Thin forwarders to the host. Check data is always sent with false as the second argument.
     */
    public final void enableContinueButton(Bundle data) {
        messageListener.enableContinueButton(data);
    }

    public final void enableCheckButton(Bundle data) {
        Log.d("SuccSlide", "5");
        messageListener.enableCheckButton(data, false);
    }

    /**
     * Keys match onSaveInstanceState. "originalOptions" holds the current selection JSON rather
     * than the initial one, so toggles survive recreation.
     */
    public void onRestoreSavedState(Bundle savedState) {
        options = savedState.getStringArray("options");
        optionsJson = savedState.getString("originalOptions");
        correctOptions = savedState.getStringArray("answer");
        resultAvailable = savedState.getBoolean("resultAvailable");
        Log.d("OptionClick", CommonHelpers.createStringBuilder("restored res val: ").append(resultAvailable).toString());
        result = savedState.getBoolean("result");
        tryCount = savedState.getInt("mTryCount");
        mslideId = savedState.getString("slideId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("options", options);
        outState.putString("originalOptions", optionsJson);
        outState.putStringArray("answer", correctOptions);
        CommonHelpers.logBuilderWithBoolean(CommonHelpers.createStringBuilder("Saved res val: "), resultAvailable, "OptionClick");
        outState.putBoolean("resultAvailable", resultAvailable);
        outState.putBoolean("result", result);
        outState.putInt("mTryCount", tryCount);
        outState.putString("slideId",mslideId);
    }

    /**
     * Every result counts as an attempt, but only a cleared result enables continue here; failures
     * reach continue through the tryCount check in initSlide.
     */
    @Override
    public void quizResultAvailable(boolean isCleared) {
        resultAvailable = true;
        Log.d("SuccSlide", "result 1");
        result = isCleared;
        tryCount++;

        if(result) {
            enableContinueButton();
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

    public final boolean getResult() {
        return result;
    }

    /**
     * Sets both flags directly without changing tryCount or any button.
     */
    public final void setResultAvailable(boolean isResultAvailable, boolean isCleared) {
        resultAvailable = isResultAvailable;
        result = isCleared;
    }

    /**
     * Both timers are cancelled so that no scheduled task runs after the fragment has been
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }

        if(clickTimer != null) {
            clickTimer.cancel();
            clickTimer = null;
        }
    }

    /**
     * calledFromQuiz is set only when arguments exist, and it defaults to "false" if the key is
     * absent.
     */
    @Override
    public void onAttach (Context context){
        super.onAttach(context);
        if(getArguments()!=null) {
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
        }
    }
}
