/*
 * Asks a single yes/maybe/no question in the international onboarding flow and stores the answer
 * under lowerLetter in the host's storeEntry. The host activity fills the subtitle with the
 * child's name. Each of the three buttons runs the same sequence: write the answer, disable all
 * three buttons, call setVisibility(true) to repaint the highlight from storeEntry, then after 500
 * ms re-enable the buttons and ask the host for the next screen. The analytics event is logged at
 * once, before that delay ends. setVisibility is also how the page restores its highlight when
 * shown again, so the highlight always reflects storeEntry. The host must be an
 * InitialScreenForInternational, because every call casts to it.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.Context;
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

public class InitialScreenFragment_LowerLetter extends CAFragment {
    /**
     * Inflated layout, kept so the handlers and setVisibility can find the three buttons later.
     */
    public View rootView;
    /**
     * Host activity captured in onCreateView and cast to InitialScreenForInternational wherever it
     * is used.
     */
    public Activity activity;
    /**
     * Display density read in onCreateView; 0 until then.
     */
    public float screenDensity = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_lower_letter, container, false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        DisplayMetrics wd = getResources().getDisplayMetrics();
        screenDensity = wd.density;

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        ((InitialScreenForInternational) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // Back goes to the previous page without clearing lowerLetter, so returning to this page
        // shows the earlier answer highlighted.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showPrevScreen();
            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The answer goes into storeEntry before setVisibility(true) below, which reads it
                // back. Reversing the order would highlight the previous answer. If put throws,
                // the error is only printed, and setVisibility then shows whatever lowerLetter
                // held before, or no green button.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("lowerLetter", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three buttons are disabled for the 500 ms wait, so a quick second tap cannot
                // change the answer or queue a second showNextScreen.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Repaints through setVisibility, which also forces rootView to VISIBLE. For
                // example, tapping yes resets all three buttons to yellow and then turns yesButton
                // green.
                setVisibility(true);

                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The buttons are re-enabled before moving on, so they are usable again if
                        // the user returns with the back icon.
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);


                // Analytics gets capitalised values (Yes, Maybe, No), while storeEntry holds the
                // lowercase ones that setVisibility compares against.
                Bundle bundle = new Bundle();
                bundle.putString("LowerLetter", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerLetterSelected", bundle, "InitialScreensInternational", "InitialLowerLetterSelected", "LowerLetter=Yes");

            }
        });

        // Same sequence as the yes handler, storing maybe.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("lowerLetter", "maybe");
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

                Bundle bundle = new Bundle();
                bundle.putString("LowerLetter", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerLetterSelected", bundle, "InitialScreensInternational", "InitialLowerLetterSelected", "LowerLetter=Maybe");
            }
        });

        // Same sequence as the yes handler, storing no.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("lowerLetter", "no");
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

                Bundle bundle = new Bundle();
                bundle.putString("LowerLetter", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerLetterSelected", bundle, "InitialScreensInternational", "InitialLowerLetterSelected", "LowerLetter=No");

            }
        });


        // Lato is applied to the whole tree first. After that, subtitle1 and title get bold italic
        // and the three buttons get bold, so those later calls are the ones that stick.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setVisibility(boolean isVisible) {
        // Called with true both by the answer handlers and when the page is shown again; false
        // does nothing here.
        CommonHelpers.printStringWithBoolean("jdoe visibility InitialScreenFragment_LowerLetter:", isVisible, System.out);
        if(isVisible) {
            rootView.setVisibility(View.VISIBLE);
            // If reading lowerLetter throws a JSONException, the catch only prints it, so the
            // buttons stay in the reset yellow state, the same as before any answer.
            try {
                // Reset all answers, then highlight the stored one
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // Each test reads storeEntry again and ignores case, so "YES" also matches. At
                // most one branch turns a button green, and any other value leaves all three
                // yellow.
                if(((InitialScreenForInternational) activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("yes")) {
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if(((InitialScreenForInternational) activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("maybe")) {
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if(((InitialScreenForInternational) activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("no")) {
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only when the page becomes visible to the user does it report the 5_EvaluationScreens_Lower
     * screen name and log EvaluationScreens_Lower_5 with no parameters.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_Lower");

            FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mfirebaseAnalytics.logEvent("EvaluationScreens_Lower_5", null);
        }
    }
}
