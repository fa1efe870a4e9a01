/*
 * Shows the gender question of the international onboarding flow as two cards and records the
 * answer. A tap on either card writes KIDS_GENDER to Preferences, moves the green border to that
 * card, puts the value under "gender" in the host's storeEntry, logs an analytics event, and after
 * a short delay asks the host to show the next screen. setVisibility reads the saved preference
 * back to restore the highlight when the page is shown again, and setUserVisibleHint reports the
 * screen view. The host activity must be an InitialScreenForInternational, because every handler
 * casts to it.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

public class InitialScreenFragment_Gender extends CAFragment {
    /**
     * Inflated layout, kept so the click handlers and setVisibility can look up the cards after
     * onCreateView returns.
     */
    public View rootView;
    /**
     * Host activity captured in onCreateView; it is null before that, so the handlers and
     * setVisibility depend on onCreateView having run.
     */
    public Activity activity;
    /**
     * Display density read from the fragment's resources in onCreateView; 0 until then.
     */
    public float screenDensity = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_gender, container, false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        DisplayMetrics wd = getResources().getDisplayMetrics();
        screenDensity = wd.density;

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Both cards get the shared touch listener from CAUtility in addition to their own click
        // handlers.
        rootView.findViewById(R.id.childGenderBoy).setOnTouchListener(CAUtility.mTouchListener);
        rootView.findViewById(R.id.childGenderGirl).setOnTouchListener(CAUtility.mTouchListener);

        rootView.findViewById(R.id.childGenderBoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written first, so when the page is shown again setVisibility
                // finds "boy" and re-applies the same border.
                Preferences.put(activity,
                        "KIDS_GENDER",
                        "boy");
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
                // A JSONException from storeEntry.put is only printed; the preference and
                // highlight stay set and navigation still goes ahead.
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("gender", "boy");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Navigation is posted on the root view and runs on the UI thread 200 ms later, so
                // the green border is on screen before the page changes; the analytics event below
                // is logged first, synchronously.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 200);

                Bundle bundle = new Bundle();
                bundle.putString("Gender", "boy");
                // The choice is passed twice, as the Gender bundle entry and as the "Gender=boy"
                // text argument.
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialGenderSelected", bundle, "InitialScreensInternational", "InitialGenderSelected", "Gender=boy");

            }
        });

        // Mirror of the boy handler with the values and borders swapped; its navigation delay is
        // 500 ms instead of 200 ms.
        rootView.findViewById(R.id.childGenderGirl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.put(activity,
                        "KIDS_GENDER",
                        "girl");
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("gender", "girl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("Gender", "girl");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialGenderSelected", bundle, "InitialScreensInternational", "InitialGenderSelected", "Gender=girl");

            }
        });

        // The back arrow returns to the previous page of the host flow without changing any stored
        // answer.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showPrevScreen();
            }
        });


        // Lato is applied to every TextView first, and the title is restyled afterwards so the
        // tree-wide call cannot overwrite its bold italic face.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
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

    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Restores the border from the KIDS_GENDER preference each time the page becomes visible. With
     * the default empty value, or anything other than boy or girl, neither branch runs and both
     * cards keep whatever background they already have.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        CommonHelpers.printStringWithBoolean("jdoe visibility:", isVisible, System.out);
        if(isVisible) {
            // Highlight the previously chosen gender card
            if(Preferences.get(activity, "KIDS_GENDER", "").equalsIgnoreCase("boy")) {
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
            } else if(Preferences.get(activity, "KIDS_GENDER", "").equalsIgnoreCase("girl")){
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
            }

        }
    }

    /**
     * Called when the pager changes whether this page is visible to the user. Only the visible
     * case reports the screen name and logs GenderScreen_3 with no parameters, so each showing
     * counts once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "3_GenderScreen");

            FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mfirebaseAnalytics.logEvent("GenderScreen_3", null);
        }
    }
}
