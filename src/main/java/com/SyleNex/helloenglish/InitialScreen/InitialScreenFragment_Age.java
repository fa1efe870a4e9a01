/*
 * Age-picker page of the international onboarding flow, with six circles, age2 to age7, laid out
 * in two rows inside ageContainer. Tapping a circle locks all six for one second and passes the
 * tapped view to the host activity's myAge. It then repaints the circles from the stored KIDS_AGE
 * preference through setVisibility(true). setVisibility paints the circle whose tag equals that
 * age green and every other circle white. The fragment's own myAge only advances the host to the
 * next screen; the tap handlers call the host's myAge instead.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_Age extends CAFragment {

    /**
     * Host activity stored in onCreateView and cast to InitialScreenForInternational for every
     * navigation call; null before the view exists.
     */
    public Activity activity;
    public View rootView;

    /**
     * Density copied from resources at view creation; 0 beforehand.
     */
    public float density = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_age, container, false);
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        final int height = displaymetrics.heightPixels;
        final int width = displaymetrics.widthPixels;

        // Back icon returns to the previous onboarding page through the host.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });

        // Each age circle runs the same three steps. Disabling comes first, so a second tap within
        // the lock window cannot send a second selection. The repaint comes last, so it reads
        // KIDS_AGE after the host has handled the tap.
        rootView.findViewById(R.id.age2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternational)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternational)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternational)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternational)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternational)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternational)activity).myAge(view);
                setVisibility(true);
            }
        });

        // Lato on all text, then bold italic on the title; the later call overrides the first for
        // that view.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the page is shown, screen name 4_AgeScreen and Firebase event AgeScreen_4 are
        // sent.
        if (visible) {
            CAAnalyticsUtility.sendScreenName(activity, "4_AgeScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("AgeScreen_4", null);
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        CommonHelpers.printStringWithBoolean("morgan visibility:", visible, System.out);

        // Repaints only on a true call; false just prints the state.
        if(visible){//only if fragment is visible
            // ageContainer must hold two LinearLayout rows. Each row's children must be
            // RelativeLayouts whose first child carries an age tag; any other structure fails
            // these casts.
            View row1 = ((LinearLayout) rootView.findViewById(R.id.ageContainer)).getChildAt(0);
            View row2 = ((LinearLayout) rootView.findViewById(R.id.ageContainer)).getChildAt(1);
            // Defaults to 0 when no age was stored, so only a circle tagged "0" could turn green.
            // With KIDS_AGE 5 the text "5" is compared, and the circle tagged "5" is painted
            // circle_green.
            int age = Preferences.get(activity, "KIDS_AGE", 0);
            // highlight the circle whose tag matches the saved age
            for (int i = 0; i < ((LinearLayout)row1).getChildCount(); i++) {
                // Tags are compared as strings, ignoring case, against the age text; every first
                // child needs a tag, because getTag().toString() is called on each one.
                if (((RelativeLayout)((LinearLayout) row1).getChildAt(i)).getChildAt(0).getTag().toString().equalsIgnoreCase(age+"")) {
                    ((RelativeLayout)((LinearLayout) row1).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.circle_green);
                } else {
                    ((RelativeLayout)((LinearLayout) row1).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.white_circle_with_shadow);
                }
            }

            // Second row painted by the same rule, so exactly the circles whose tag matches the
            // age turn green across both rows.
            for (int i = 0; i < ((LinearLayout)row2).getChildCount(); i++) {
                if (((RelativeLayout)((LinearLayout) row2).getChildAt(i)).getChildAt(0).getTag().toString().equalsIgnoreCase(age+"")) {
                    ((RelativeLayout)((LinearLayout) row2).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.circle_green);
                } else {
                    ((RelativeLayout)((LinearLayout) row2).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.white_circle_with_shadow);
                }
            }
        }

    }

    /**
     * Advances the host to the next screen; the view argument is not read.
     */
    public void myAge(View view) {
        ((InitialScreenForInternational)activity).showNextScreen();
    }

    /**
     * Disables all six age circles, then posts a re-enable 1000 ms later on the root view's queue,
     * which runs on the UI thread.
     */
    public void disableButton() {
        rootView.findViewById(R.id.age2).setEnabled(false);
        rootView.findViewById(R.id.age3).setEnabled(false);
        rootView.findViewById(R.id.age4).setEnabled(false);
        rootView.findViewById(R.id.age5).setEnabled(false);
        rootView.findViewById(R.id.age6).setEnabled(false);
        rootView.findViewById(R.id.age7).setEnabled(false);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run is skipped if the activity has been destroyed during the
                // one-second wait.
                if(CAUtility.isActivityDestroyed(activity)){
                    return;
                }

                // Any exception from re-enabling is caught and ignored, so the delayed callback
                // never propagates an error.
                try {
                    enableButton();
                }
                catch(Exception ex){

                }
            }
        }, 1000);
    }

    /**
     * Restores all six circles that disableButton turned off; the two lists must name the same
     * ids.
     */
    public void enableButton() {
        rootView.findViewById(R.id.age2).setEnabled(true);
        rootView.findViewById(R.id.age3).setEnabled(true);
        rootView.findViewById(R.id.age4).setEnabled(true);
        rootView.findViewById(R.id.age5).setEnabled(true);
        rootView.findViewById(R.id.age6).setEnabled(true);
        rootView.findViewById(R.id.age7).setEnabled(true);
    }

}
