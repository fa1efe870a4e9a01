/*
 * Asks one three-choice question and records the answer under the key "LowerUpper" in the
 * InitialScreenForInternational host's storeEntry. Each Yes, Maybe or No tap stores the answer and
 * recolours the buttons through setVisibility. After 500 ms it re-enables them and moves on by the
 * child's age: a childAge of 4 or more goes to the next screen, and a younger child jumps six
 * positions ahead. The back icon uses the same age split. Every host call casts to
 * InitialScreenForInternational, so the fragment must be hosted by that activity.
 * setVisibility(true) restores the highlight from storeEntry when the page is shown again.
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
 * Paging fragment whose answer and navigation state all live in the host: storeEntry, childAge and
 * currentFragmentPosition.
 */
public class InitialScreenFragment_Lower_UpperLetter extends CAFragment {
    /**
     * Set in onCreateView and used by every listener and by setVisibility, which therefore rely on
     * the view already existing.
     */
    public View rootView;
    /**
     * Pixels per dp, 0 until onCreateView runs.
     */
    public float density = 0;
    /**
     * Host taken in onCreateView; each use casts it to InitialScreenForInternational.
     */
    public Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_lower_upper_letter, container, false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        ((InitialScreenForInternational) activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle)),
                R.string.initialscreen_international_lets_see_whats_right_for_kid);
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Children aged 4 or more go back five screens, younger ones one screen
                InitialScreenForInternational initialScreenForInternational = (InitialScreenForInternational) activity;
                // Example: at currentFragmentPosition 9 with childAge 5 this calls
                // showScreenNumber(4); with childAge 3 it calls showPrevScreen instead.
                if (initialScreenForInternational.childAge >= 4) {
                    ((InitialScreenForInternational) activity).showScreenNumber(initialScreenForInternational.currentFragmentPosition - 5);
                } else {
                    ((InitialScreenForInternational) activity).showPrevScreen();
                }
            }
        });

        // Yes answer; Maybe and No below differ only in the stored string and the analytics label.
        // The answer is stored before setVisibility(true), which reads it back to turn the tapped
        // button green; a JSONException is printed and the tap goes on.
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("LowerUpper", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Buttons stay disabled for the 500 ms wait, so a second tap cannot overwrite the
                // answer or queue another jump.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                // The buttons are re-enabled before navigating, so they work if the user comes
                // back to this page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        // Children aged 4 or more move on one screen, younger ones skip six ahead
                        InitialScreenForInternational initialScreenForInternational = (InitialScreenForInternational) activity;
                        // The position is read when the runnable runs, not at tap time. Example:
                        // at position 7 with childAge 3 this shows screen 13; with childAge 4 it
                        // calls showNextScreen.
                        if (initialScreenForInternational.childAge >= 4) {
                            ((InitialScreenForInternational) activity).showNextScreen();
                        } else {
                            ((InitialScreenForInternational) activity).showScreenNumber(initialScreenForInternational.currentFragmentPosition + 6);
                        }
                    }
                }, 500);

                // Logs InitialLowerUpperSelected with LowerUpper=Yes, both in the Bundle and as
                // the label text.
                Bundle bundle = new Bundle();
                bundle.putString("LowerUpper", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerUpperSelected", bundle, "InitialScreensInternational", "InitialLowerUpperSelected", "LowerUpper=Yes");
            }
        });
        // Maybe answer: the same flow, storing "maybe" and logging LowerUpper=Maybe.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("LowerUpper", "maybe");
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
                        InitialScreenForInternational initialScreenForInternational = (InitialScreenForInternational) activity;
                        // Same age branch as in the Yes listener: age 4 and over advances by one,
                        // and under 4 jumps six ahead.
                        if (initialScreenForInternational.childAge >= 4) {
                            ((InitialScreenForInternational) activity).showNextScreen();
                        } else {
                            ((InitialScreenForInternational) activity).showScreenNumber(initialScreenForInternational.currentFragmentPosition + 6);
                        }
                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("LowerUpper", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerUpperSelected", bundle, "InitialScreensInternational", "InitialLowerUpperSelected", "LowerUpper=Maybe");
            }
        });
        // No answer: the same flow, storing "no"; the answer does not change where the user goes,
        // only childAge does.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("LowerUpper", "no");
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

                        InitialScreenForInternational initialScreenForInternational = (InitialScreenForInternational) activity;
                        if (initialScreenForInternational.childAge >= 4) {
                            ((InitialScreenForInternational) activity).showNextScreen();
                        } else {
                            ((InitialScreenForInternational) activity).showScreenNumber(initialScreenForInternational.currentFragmentPosition + 6);
                        }
                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("LowerUpper", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerUpperSelected", bundle, "InitialScreensInternational", "InitialLowerUpperSelected", "LowerUpper=No");
            }
        });


        // Lato goes to every text view first, then bold italic for the headings and bold for the
        // buttons override it; the order decides the final fonts.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));

        return rootView;
    }

    @Override
    public void pageScrollStateChanged() {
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
     * Logs the screen name and a Firebase event with no parameters, only when the page becomes
     * visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_LowerUpper");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_LowerUpper_5", null);
        }

    }

    /**
     * Only true has an effect; false leaves the view unchanged. Each answer tap also calls it
     * before the delayed navigation.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        CommonHelpers.printStringWithBoolean("alexq visibility InitialScreenFragment_Lower_UpperLetter:", isVisible, System.out);
        if (isVisible) {
            rootView.setVisibility(View.VISIBLE);
            try {
                // Reset all buttons, then highlight the stored answer
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // Each branch reads LowerUpper again and compares it ignoring case; any other
                // value leaves all three buttons yellow.
                if (((InitialScreenForInternational) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if (((InitialScreenForInternational) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if (((InitialScreenForInternational) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("no")) {
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e) {
                // If the read throws, the yellow reset has already run, so no button is marked.
                e.printStackTrace();
            }
        }
    }
}
