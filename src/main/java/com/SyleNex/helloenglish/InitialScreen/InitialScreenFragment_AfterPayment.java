/*
 * Shows the post-payment page of the international onboarding flow and hands all navigation to the
 * hosting activity. onCreateView inflates the layout and asks the activity to put the child's name
 * into the content3 text. It also hides the back icon and wires Continue to the activity's
 * congratulations screen and an analytics event. After that, the host pager drives the page.
 * setUserVisibleHint logs the screen for pro users and otherwise moves non-pro users one position
 * back. setVisibility records in preferences that the onboarding screens were seen. The activity
 * field is null until onCreateView has run, and every later callback reads it.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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

public class InitialScreenFragment_AfterPayment extends CAFragment {

    /**
     * Host activity captured in onCreateView; it is cast to the onboarding activity types at each
     * navigation call, so any other host throws ClassCastException there.
     */
    public Activity activity;
    public View rootView;

    /**
     * Screen density read from resources when the view is built; stays 0 before onCreateView.
     */
    public float density = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_after_payment, container, false);
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        final int height = displaymetrics.heightPixels;
        final int width = displaymetrics.widthPixels;

        ((InitialScreenForInternational)activity).setChildNameInString((TextView)rootView.findViewById(R.id.content3),
                R.string.initialscreen_international_after_payment_content3);

        // Continue navigates first and then logs InitialAfterPaymentSelected with Continue=Yes
        // through the shared helper, which takes both a Firebase bundle and a
        // category/action/label triple.
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((InitialScreenForInternational)activity).showCongratsScreen();


                Bundle params = new Bundle();
                params.putString("Continue", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialAfterPaymentSelected", params, "InitialScreensInternational",
                        "InitialAfterPaymentSelected", "Continue=Yes");
            }
        });

        // The layout's back icon is hidden, so this page offers no back navigation of its own.
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);


        // Regular Lato is applied to every text view first, so the bold italic title and bold
        // button set afterwards override it; reversing the order would flatten them to regular.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));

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
        // Acts only when the page becomes visible. Pro users send screen name 11_AfterPayment and
        // Firebase event AfterPayment_11. Other users are sent to the position before the current
        // one, e.g. from position 11 to showScreenNumber(10).
        if (visible) {
            if (CAUtility.isProVersion()) {
                CAAnalyticsUtility.sendScreenName(activity, "11_AfterPayment");
                FirebaseAnalytics.getInstance(activity).logEvent("AfterPayment_11", null);
            } else {
                ((InitialScreenForInternationalTest)activity).showScreenNumber(((InitialScreenForInternationalTest)activity).currentFragmentPosition - 1);
            }
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        CommonHelpers.printStringWithBoolean("morgan visibility:", visible, System.out);

        // A true call sets KIDS_INITIAL_SCREEN_SEEN; a false call only prints the state.
        if(visible){//only if fragment is visible
            Preferences.put(activity, "KIDS_INITIAL_SCREEN_SEEN", true);
        }
    }
}
