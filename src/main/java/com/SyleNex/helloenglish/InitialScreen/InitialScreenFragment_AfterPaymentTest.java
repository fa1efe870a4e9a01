/*
 * Shows the same post-payment page for hosts that may be either InitialScreenForInternationalTest
 * or ReadingStageActivity. The child's name goes into content3 through whichever of those two
 * classes the activity is, and any other host keeps the text as inflated. Continue and the
 * visibility hint both branch on CAUtility.isProVersion. Pro users reach the congratulations
 * screen with an event logged, and other users are sent back with showPrevScreen. setVisibility
 * stores the KIDS_INITIAL_SCREEN_SEEN preference flag.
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
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_AfterPaymentTest extends CAFragment {

    /**
     * Host activity set in onCreateView; null before then, and read by every later callback.
     */
    public Activity activity;
    public View rootView;

    /**
     * Density from resources, filled in at view creation; 0 until then.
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

        // instanceof picks the host type, because the two hosts share no common type here that
        // declares setChildNameInString.
        if (activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString((TextView) rootView.findViewById(R.id.content3),
                    R.string.initialscreen_international_after_payment_content3);
        } else if (activity instanceof ReadingStageActivity) {
            ((ReadingStageActivity) activity).setChildNameInString((TextView) rootView.findViewById(R.id.content3),
                    R.string.initialscreen_international_after_payment_content3);
        }

        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pro users move on to the congratulations screen and the choice is logged as
                // InitialAfterPaymentSelected with Continue=Yes. Non-pro users are returned to the
                // previous page with no event.
                if (CAUtility.isProVersion()) {
                    ((InitialScreenForInternationalTest) activity).showCongratsScreen();
                    Bundle params = new Bundle();
                    params.putString("Continue", "Yes");
                    CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialAfterPaymentSelected", params, "InitialScreensInternational",
                            "InitialAfterPaymentSelected", "Continue=Yes");
                } else {
                    ((InitialScreenForInternationalTest) activity).showPrevScreen();
                }
            }
        });

        // Back icon hidden, so this page has no back control of its own.
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);


        // General Lato first, then bold italic on the title and bold on the button; the later
        // calls win, so the order matters.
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
        // Runs only on becoming visible. Pro users log screen 8_AfterPayment and event
        // AfterPayment_8. Non-pro users are immediately sent to the previous page, so swiping onto
        // this page bounces them back.
        if (visible) {
            if (CAUtility.isProVersion()) {
                CAAnalyticsUtility.sendScreenName(activity, "8_AfterPayment");
                FirebaseAnalytics.getInstance(activity).logEvent("AfterPayment_8", null);
            } else {
                    ((InitialScreenForInternationalTest) activity).showPrevScreen();
            }
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        CommonHelpers.printStringWithBoolean("morgan visibility:", visible, System.out);

        // Only a true call writes KIDS_INITIAL_SCREEN_SEEN; false just prints.
        if(visible){//only if fragment is visible
            Preferences.put(activity, "KIDS_INITIAL_SCREEN_SEEN", true);
        }
    }
}
