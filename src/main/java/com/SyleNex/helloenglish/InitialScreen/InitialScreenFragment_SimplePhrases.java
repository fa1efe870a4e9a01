/*
 * Shows one onboarding question with yes, maybe and no buttons and hands the answer to the host
 * activity. A tap writes the answer into the host's storeEntry JSON, disables the three buttons,
 * repaints them through setVisibility and logs an analytics event. 500 ms later it re-enables the
 * buttons and asks the host for the next screen. setVisibility reads the stored answer back, so
 * any later setVisibility(true) shows the stored choice in green. Each time the page becomes
 * visible, its screen name is logged.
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
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

/**
 * The simple-phrases evaluation question of the older onboarding. Its answer is stored under
 * "simplePhrases" in the host's storeEntry, as InitialScreenFragment_SimplePhrasesTest does for
 * the newer hosts. Every cast is unchecked, so the host must be InitialScreenForInternational.
 */
public class InitialScreenFragment_SimplePhrases extends CAFragment {
    /**
     * Set in onCreateView from the resources' display metrics; it stays 0 until then.
     */
    public float density = 0;
    /**
     * Kept so the click handlers and setVisibility can find the buttons after onCreateView
     * returns.
     */
    public View rootView;
    /**
     * Captured once in onCreateView; setUserVisibleHint and the click handlers use this field
     * instead of calling getActivity().
     */
    public Activity activity;

    /**
     * The framework needs this empty public constructor to recreate the fragment from saved state.
     */
    public InitialScreenFragment_SimplePhrases() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain subtitle, subtitle1, title, backIcon and the three answer
        // buttons, because the code below looks each one up by id with no null check.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_simple_phrases, container, false);
        activity = getActivity();


        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        // density is kept on the field, while the width and height below are locals that end with
        // this method.
        density = getResources().getDisplayMetrics().density;
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        ((InitialScreenForInternational) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // Back always calls showPrevScreen on the host; it is never hidden on this page.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            // The click only forwards to the host; no answer is stored or cleared.
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showPrevScreen();

            }
        });

        // Store, lock all buttons, repaint the highlight, then advance after 500 ms via
        // showNextScreen, not showNextScreenEvaluation.
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("simplePhrases", "yes");
                } catch (JSONException e) {
                    // A failed put is only printed: the buttons still lock, the screen still
                    // advances, and setVisibility greens nothing unless an earlier answer is
                    // stored.
                    e.printStackTrace();
                }
                // Locking the buttons stops a second tap in the delay window from calling
                // showNextScreen twice.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // This must follow the put, since setVisibility reads "simplePhrases" from storeEntry to
                // choose the green button.
                setVisibility(true);
                // The 500 ms delay leaves the green highlight on screen before the pager moves on.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The buttons are re-enabled before the page is left, so they take taps
                        // again if the user pages back here.
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                // The analytics value is "Yes", while storeEntry holds "yes".
                Bundle params3 = new Bundle();
                params3.putString("simplePhrases", "Yes");
                // All three buttons log the same event name; only the bundle value and the final
                // string differ.
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSimplePhrasesSelected", params3, "InitialScreensInternational", "InitialSimplePhrasesSelected", "SimplePhrases=Yes");
            }
        });

        // Same flow as the yes button, storing "maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This overwrites any earlier answer, so paging back and choosing again keeps only
                // the latest one.
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("simplePhrases", "maybe");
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
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                Bundle params3 = new Bundle();
                // The analytics value is capitalized, while storeEntry keeps the lower-case form;
                // setVisibility compares ignoring case, so either form would match there.
                params3.putString("simplePhrases", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSimplePhrasesSelected", params3, "InitialScreensInternational", "InitialSimplePhrasesSelected", "SimplePhrases=Maybe");
            }
        });
        // Same flow as the yes button, storing "no".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("simplePhrases", "no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same three buttons are locked whichever one was tapped.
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
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                Bundle params3 = new Bundle();
                params3.putString("simplePhrases", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSimplePhrasesSelected", params3, "InitialScreensInternational", "InitialSimplePhrasesSelected", "SimplePhrases=No");

            }
        });

        // The general Lato call comes first so the bold-italic and bold overrides after it stick.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));

        // The same view stays in rootView for setVisibility and the delayed runnables.
        return rootView;
    }

    /**
     * Pager scroll changes need no action on this page.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen name and the Firebase event are sent again each time the hint turns true, so
        // repeated visits log repeatedly.
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_SimplePhrases");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_SimplePhrases_5", null);
        }
    }




    /**
     * There is no null check on rootView, so this must only run after onCreateView.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        // Every call is logged, including calls with isVisible false, before the branch below.
        CommonHelpers.printStringWithBoolean("jdoe visibility InitialScreenFragment_SimplePhrases:", isVisible, System.out);

        // When no "simplePhrases" answer is stored, getString throws JSONException, caught below, and all
        // buttons stay yellow.
        if(isVisible) {
            // A false argument skips this block, so the root view is never hidden here and the
            // call only logs.
            rootView.setVisibility(View.VISIBLE);
            try {
                // All buttons are reset to yellow before greening the stored answer, so only one
                // is ever green.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // getString is called again in each else-if; because the match ignores case, a
                // stored "YES" would green the yes button too.
                if(((InitialScreenForInternational) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("yes")) {
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("maybe")) {
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("no")) {
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }

            } catch (JSONException e) {
                // This also prints on a first visit, when no answer is stored yet.
                e.printStackTrace();
            }

        }
    }
}
