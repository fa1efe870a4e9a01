/*
 * Shows a welcome page whose background image is sized larger than the screen and slides sideways
 * in an endless back-and-forth animation. A continue button asks the hosting
 * InitialScreenForInternational activity for its next screen and then logs the choice. Screen-view
 * analytics are sent each time setUserVisibleHint reports the page as visible.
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
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

/**
 * The fields are filled in onCreateView and read by the click listener and setUserVisibleHint, so
 * those depend on the view having been created first.
 */
public class InitialScreenFragment_Welcome extends CAFragment {
    public View rootView;
    public Activity activity;
    public float screenHeightDp = 0;
    public float density = 0;
    public float screenWidthDp = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated without being attached to the container; the fragment returns it
        // and the framework adds it.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_welcome, container, false);
        activity = getActivity();

        // Pixel sizes come from the default display, while density comes from resources, so pixels
        // divided by density give dp.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        // Get resources for correct density screen
        density = getResources().getDisplayMetrics().density;

        int height = metrics.heightPixels;
        // For example, a 1080x1920 screen at density 3 gives 360x640 dp.
        screenHeightDp = height / density;
        screenWidthDp = metrics.widthPixels / density;

        // Below code applies scaling to background image so that its edge doesn't appear after translate animation
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.bgImage).getLayoutParams();
        // The extra 100 dp of width equals the 100 dp leftward shift of the animation below, so
        // the right edge never comes into view; for example, (360 + 100) * 3 = 1380 px wide and
        // 1920 * 1.3 = 2496 px high.
        layoutParams.width = (int) ((screenWidthDp + 100) * density);
        layoutParams.height = (int) (screenHeightDp * density * 1.3);

        rootView.findViewById(R.id.bgImage).setLayoutParams(layoutParams);

        Glide.with(this).load(R.drawable.initial_screen_background_image).into((ImageView) rootView.findViewById(R.id.bgImage));
        // Slides from x = 0 to -100 dp over 10 seconds, then REVERSE mode plays it back, repeating
        // forever.
        TranslateAnimation tr = new TranslateAnim(0, -100 * density, 0, 0);
        tr.setDuration(10000);

        tr.setRepeatCount(Animation.INFINITE);
        tr.setRepeatMode(Animation.REVERSE);

        rootView.findViewById(R.id.bgImage).startAnimation(tr);
        // The host activity must be InitialScreenForInternational, or the cast inside the listener
        // throws ClassCastException on the first tap.
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showNextScreen();
                Bundle bundle = new Bundle();
                bundle.putString("Continue", "true");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialWelcomeSelected", bundle, "InitialScreensInternational", "InitialWelcomeSelected", "Continue=true");
            }
        });
        // The regular Lato font goes on every text view first, so the title and button calls after
        // it override it for those views only.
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
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Analytics are sent only when the page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "1_WelcomeScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("WelcomeScreen_1", null);

        }
    }


    @Override
    public void setVisibility(boolean visible){
        // This only prints the flag and does not change any view.
        CommonHelpers.printStringWithBoolean("robinn visibility:",visible,System.out);
    }

}
