/*
 * Shows a welcome page with the same sliding, oversized background as
 * InitialScreenFragment_Welcome, inside an InitialScreenForInternationalTest host. The continue
 * button asks the host for its next screen and then disables itself until setVisibility(true)
 * enables it again. An existing-user button opens the host's login screen only while no
 * DEFAULT_EMAIL preference is stored; once one is stored, a tap or onResume hides the button.
 * Screen-view analytics are sent whenever setUserVisibleHint reports the page as visible.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_WelcomeTest extends CAFragment {
    public View rootView;
    public Activity activity;
    public float screenHeightDp = 0;
    public float density = 0;
    public float screenWidthDp = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated unattached; the framework adds the returned view to the
        // container.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_welcome, container, false);
        activity = getActivity();

        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        // Get resources for correct density screen
        density = getResources().getDisplayMetrics().density;

        int height = metrics.heightPixels;
        // Pixels divided by density give dp, so for example 1080x1920 at density 3 gives 360x640
        // dp.
        screenHeightDp = height / density;
        screenWidthDp = metrics.widthPixels / density;

        // Below code applies scaling to background image so that its edge doesn't appear after translate animation
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.bgImage).getLayoutParams();
        // The 100 dp added here matches the 100 dp shift of the animation, so the image edge stays
        // off screen; at density 3 on a 360 dp wide screen the width is (360 + 100) * 3 = 1380 px,
        // and the height is the screen height times 1.3.
        layoutParams.width = (int) ((screenWidthDp + 100) * density);
        layoutParams.height = (int) (screenHeightDp * density * 1.3);

        rootView.findViewById(R.id.bgImage).setLayoutParams(layoutParams);

        Glide.with(this).load(R.drawable.initial_screen_background_image).into((ImageView) rootView.findViewById(R.id.bgImage));
        // Moves left by 100 dp over 10 seconds, and REVERSE with INFINITE repeats makes it swing
        // back and forth without end.
        TranslateAnimation tr = new TranslateAnim(0, -100 * density, 0, 0);
        tr.setDuration(10000);

        tr.setRepeatCount(Animation.INFINITE);
        tr.setRepeatMode(Animation.REVERSE);

        rootView.findViewById(R.id.bgImage).startAnimation(tr);

        // Both listeners cast the activity to InitialScreenForInternationalTest, so the fragment
        // must be hosted by that class.
        rootView.findViewById(R.id.existingUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored email, which is also the default when the key is missing, means
                // no user is known, so the login screen opens and the event is logged; otherwise
                // the button is simply hidden.
                if(Preferences.get(activity,"DEFAULT_EMAIL","").equalsIgnoreCase("")){
                    ((InitialScreenForInternationalTest) activity).showLoginScreen();
                    Bundle bundle = new Bundle();
                    bundle.putString("Continue", "true");
                    CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialWelcomeExistingUser", bundle, "InitialScreensInternational", "InitialWelcomeExistingUser", "Continue=true");
                }else{
                    rootView.findViewById(R.id.existingUser).setVisibility(View.GONE);
                }
            }
        });

        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternationalTest) activity).showNextScreen();
                // Disabling the button after navigation stops repeated taps from requesting the
                // next screen more than once; setVisibility(true) enables it again.
                rootView.findViewById(R.id.continueButton).setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("Continue", "true");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialWelcomeSelected", bundle, "InitialScreensInternational", "InitialWelcomeSelected", "Continue=true");
            }
        });

        // The general Lato font is applied first so the title and continue button calls that
        // follow can override it.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));
        return rootView;
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This also hides the button when a login stored the email while the page was in the
        // background; any exception from the view lookup is ignored.
        if(!Preferences.get(activity,"DEFAULT_EMAIL","").isEmpty()) {
            try {
                rootView.findViewById(R.id.existingUser).setVisibility(View.GONE);
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Events are logged only on the transition to visible.
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "1_WelcomeScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("WelcomeScreen_1", null);

        }
    }


    @Override
    public void setVisibility(boolean visible){
        CommonHelpers.printStringWithBoolean("robinn visibility:",visible,System.out);
        // The null check covers calls that arrive before onCreateView has set rootView; when the
        // page is reported visible again, the continue button becomes tappable.
        if (visible && rootView != null) {
            rootView.findViewById(R.id.continueButton).setEnabled(true);
        }
    }

}
