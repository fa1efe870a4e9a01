/*
 * Presents a yes, maybe or no question and serves two kinds of host,
 * InitialScreenForInternationalTest and ReadingStageActivity, choosing between them with
 * instanceof at every access to the host. Each tap stores the answer under "upperLetter" in that
 * host's storeEntry JSON object, disables the buttons, highlights the chosen one in green and logs
 * analytics. After 500 ms it re-enables the buttons and calls the host's showNextScreenEvaluation.
 * The title, subtitle and back icon are hidden, so the screen offers no way back. With any other
 * host the answer is neither stored nor highlighted and nothing advances, though the buttons still
 * re-enable.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

public class InitialScreenFragment_UpperLetterTest extends CAFragment {
    /**
     * Inflated layout root; handlers and setVisibility find the buttons through it, so
     * onCreateView must have run first.
     */
    public View rootView;
    /**
     * Host activity, tested with instanceof against the two supported host types before each cast,
     * so an unexpected host causes no ClassCastException in this class.
     */
    public Activity activity;
    /**
     * Screen density read in onCreateView, for example 3.0 where one dp spans three pixels; it is
     * 0 before that.
     */
    public float density = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and keeps it in rootView, which every later callback relies on.
        rootView = CommonHelpers.inflate(container, R.layout.fragment_initialscreen_upper_letter, container, false);
        activity = getActivity();
        int screenHeight = 0;
        int screenWidth = 0;
        DisplayMetrics size = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        screenHeight = size.heightPixels;
        screenWidth = size.widthPixels;

        // Puts the child's name into the subtitle through whichever host is present; with another
        // host the layout's own text stays.
        if(activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle))
                    , R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }else if(activity instanceof ReadingStageActivity){
            ((ReadingStageActivity) activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle))
                    , R.string.initialscreen_international_lets_see_whats_right_for_kid);

        }

        // Title, subtitle and back icon are hidden, and no back listener is attached, so only an
        // answer moves the flow on.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The answer goes to the matching host's storeEntry; for any other host
                    // nothing is stored. A JSONException is printed and the flow continues.
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("upperLetter", "yes");
                    else if (activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity)activity).storeEntry.put("upperLetter", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons stops repeat taps within the 500 ms window from
                // changing the answer or scheduling a second advance.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Repaints from the stored value so the tapped button turns green and the rest
                // yellow.
                setVisibility(true);
                // Half a second lets the highlight show before advancing; the buttons are enabled
                // again first so the page works if revisited.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        // Advances through the matching host's showNextScreenEvaluation; with any
                        // other host the flow stays on this page.
                        if(activity instanceof InitialScreenForInternationalTest)
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity)
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                    }
                },500);

                // Analytics receives a capitalized value, for example Yes, while storeEntry holds
                // yes.
                Bundle bundle = new Bundle();
                bundle.putString("UpperLetter", "Yes");
                CommonHelpers.logEvent(activity, "InitialUpperLetterSelected", bundle, "InitialScreensInternational", "InitialUpperLetterSelected", "UpperLetter=Yes");
            }
        });

        // Mirrors the yes handler, storing and logging maybe.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("upperLetter", "maybe");
                    else if (activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity)activity).storeEntry.put("upperLetter", "maybe");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if(activity instanceof InitialScreenForInternationalTest)
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity)
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                    }
                },500);

                Bundle bundle = new Bundle();
                bundle.putString("UpperLetter", "Maybe");
                CommonHelpers.logEvent(activity, "InitialUpperLetterSelected", bundle, "InitialScreensInternational", "InitialUpperLetterSelected", "UpperLetter=Maybe");
            }
        });

        // Mirrors the yes handler, storing and logging no.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("upperLetter", "no");
                    else if (activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity)activity).storeEntry.put("upperLetter", "no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if(activity instanceof InitialScreenForInternationalTest)
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity)
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                    }
                },500);

                Bundle bundle = new Bundle();
                bundle.putString("UpperLetter", "No");
                CommonHelpers.logEvent(activity, "InitialUpperLetterSelected", bundle, "InitialScreensInternational", "InitialUpperLetterSelected", "UpperLetter=No");
            }
        });
        // The general font goes first, then bold italic and bold for specific views, so those
        // calls are the last applied; the title is styled even though it is hidden.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs when visibility is reported; each true call sends the screen name and a Firebase event,
     * so every return to the page is logged again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible) {
            // for analytics
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_Upper");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_Upper_5", null);
        }
    }

    /**
     * Only a true argument has an effect: the root is shown and the buttons are recolored from the
     * stored answer.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        System.out.println("jdoe visibility InitialScreenFragment_UpperLetter:" + isVisible);

        if (isVisible) {
            rootView.setVisibility(View.VISIBLE);
            try {
                // The yellow reset comes first so only the current answer ends up green.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // Reads the answer from whichever host is present; with another host all buttons
                // stay yellow.
                if(activity instanceof InitialScreenForInternationalTest) {
                    // getString throws JSONException before any answer is stored; it is caught
                    // below and every button stays yellow. The comparison ignores case, so a
                    // stored YES also matches.
                    if (((InitialScreenForInternationalTest) activity).storeEntry.getString("upperLetter").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("upperLetter").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("upperLetter").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }else if(activity instanceof ReadingStageActivity){
                    // Same lookup against ReadingStageActivity's storeEntry.
                    if (((ReadingStageActivity) activity).storeEntry.getString("upperLetter").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("upperLetter").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("upperLetter").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No action when the page scroll state changes.
     */
    @Override
    public void pageScrollStateChanged() {

    }
}
