/*
 * Shows a details screen for a limited trial, filling its content2 text with the child's name
 * through the host. Continue marks the initial screens as seen in preferences, asks the host to
 * show its congratulations screen, and logs an analytics event. Back asks the host for the
 * previous screen. The host is always cast to InitialScreenForInternational, with no instanceof
 * check as in the spell-consonants screen.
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
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_TryLimited extends CAFragment {
    public View rootView;
    public Activity activity;
    public float density = 0;

    @Override
    public void pageScrollStateChanged() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflate(container, R.layout.fragment_initialscreen_try_limited, container, false);
        activity = getActivity();
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        ((InitialScreenForInternational)activity).setChildNameInString(((TextView)rootView.findViewById(R.id.content2)),R.string.initialscreen_international_try_limited_content2);
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the KIDS_INITIAL_SCREEN_SEEN flag as true before the host changes
                // screens; nothing in this class sets it back.
                Preferences.put(activity, "KIDS_INITIAL_SCREEN_SEEN", true);
                ((InitialScreenForInternational)activity).showCongratsScreen();

                // The single bundle value is always "Yes", because continuing is the only choice
                // offered on this screen.
                Bundle params = new Bundle();
                params.putString("TryLimited", "Yes");
                CommonHelpers.logAnalyticsEvent(activity, "InitialTryLimitedSelected", params, "InitialScreensInternational", "InitialTryLimitedSelected", "TryLimited=Yes");
            }
        });

        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });
        // The general Lato call comes first so that the title and continue-button overrides after
        // it stay in effect.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Logs the screen name and a Firebase event each time the page becomes visible, using the
     * activity set in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "10_TryLimitedDetailsScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("TryLimitedDetailsScreen_10", null);
        }
    }
    /**
     * Only prints the flag; this screen has no answer highlight to refresh.
     */
    @Override
    public void setVisibility(boolean visibility) {
        System.out.println("devuser visibility:"+visibility);
    }
}
