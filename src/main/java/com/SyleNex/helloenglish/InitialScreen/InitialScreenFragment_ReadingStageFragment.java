/*
 * Builds one page of a reading-stage chooser, where the int argument "index" from 0 to 3 picks the
 * age label, the tile image and the list of rows shown. In onCreateView the host activity is cast
 * to InitialScreenForInternational. Its childLevelNumberByScore decides whether this page is the
 * recommended one. The continue button stores index + 1 in the host's
 * childLevelNumberSelectedByUser. It then moves the host to screen currentFragmentPosition - 2 and
 * logs the choice to Firebase Analytics and CAAnalyticsUtility. Hosting this fragment in any other
 * activity type throws ClassCastException at the first cast.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

/**
 * One instance per stage page; everything shown comes from the "index" argument, so the fragment
 * must be created with arguments that hold that key.
 */
public class InitialScreenFragment_ReadingStageFragment extends CAFragment {
    public Activity activity;
    public View rootView;
    public float density = 0;
    public LinearLayout contentLayout;
    /**
     * Resolved from the application resources when the fragment object is constructed, not when
     * its view is built; seven rows, used for index 0.
     */
    public String[] nurseryContent = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_7)
    };
    /**
     * Seven rows, used for index 1.
     */
    public String[] lkgContent = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_7)
    };
    /**
     * Eight rows, used for index 2.
     */
    public String[] ukgContent = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_8)
    };
    /**
     * Ten rows, used for index 3.
     */
    public String[] grade1Content = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_8),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_9),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_10)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_readingstage_fragment, container, false);

        // Cached for the casts, the Glide loads, the font helpers and the click listener below,
        // all of which use this reference.
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        // Kept in a field; density is the screen's dp-to-pixel factor, read from this fragment's
        // resources rather than from outMetrics.
        density = getResources().getDisplayMetrics().density;

        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;

        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        // Drops any children the layout already holds, so that only the rows for this stage, added
        // below, appear in the list.
        contentLayout.removeAllViews();

        // index is 0-based while childLevelNumberByScore is compared after subtracting 1; e.g. a
        // score level of 3 marks the page with index 2 (eight rows) as recommended, giving it the
        // recommended button label and the visible badge.
        if (getArguments().getInt("index") == ((InitialScreenForInternational) activity).childLevelNumberByScore - 1) {
            ((TextView) rootView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_recommended_start_here));
            rootView.findViewById(R.id.recommendedTv).setVisibility(View.VISIBLE);
        } else {
            ((TextView) rootView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));
            // GONE rather than INVISIBLE, so the badge takes no space on pages that are not
            // recommended.
            rootView.findViewById(R.id.recommendedTv).setVisibility(View.GONE);
        }

        // Indexes 0 and 1 share an if/else, while 2 and 3 use separate ifs; because the test is on
        // one int, at most one block runs. Any other index adds no rows and leaves the subtitle
        // and image as the layout defines them.
        if (getArguments().getInt("index") == 0) {
            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "2+"));
            // Glide loads the drawable asynchronously into tileImage, tied to the activity's
            // lifecycle.
            Glide.with(activity).load(R.drawable.initial_screen_international_1_1).into((ImageView) rootView.findViewById(R.id.tileImage));
            for (int i = 0; i < nurseryContent.length; i++) {
                // Inflated with contentLayout as parent only for layout params (attachToRoot
                // false) and then added explicitly; container's context is used, so container must
                // not be null here.
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_reading_stage, contentLayout, false);
                ((TextView) view.findViewById(R.id.tView)).setText(nurseryContent[i]);
                contentLayout.addView(view);
            }
        } else if (getArguments().getInt("index") == 1) {
            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "3+"));
            Glide.with(activity).load(R.drawable.initial_screen_international_2_1).into((ImageView) rootView.findViewById(R.id.tileImage));
            for (int i = 0; i < lkgContent.length; i++) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_reading_stage, contentLayout, false);
                ((TextView) view.findViewById(R.id.tView)).setText(lkgContent[i]);
                contentLayout.addView(view);
            }
        }
        if (getArguments().getInt("index") == 2) {
            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "4+"));
            Glide.with(activity).load(R.drawable.initial_screen_international_4_2).into((ImageView) rootView.findViewById(R.id.tileImage));
            for (int i = 0; i < ukgContent.length; i++) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_reading_stage, contentLayout, false);
                ((TextView) view.findViewById(R.id.tView)).setText(ukgContent[i]);
                contentLayout.addView(view);
            }
        }
        if (getArguments().getInt("index") == 3) {
            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "5+"));
            Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) rootView.findViewById(R.id.tileImage));
            for (int i = 0; i < grade1Content.length; i++) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_reading_stage, contentLayout, false);
                ((TextView) view.findViewById(R.id.tView)).setText(grade1Content[i]);
                contentLayout.addView(view);
            }
        }


        ((TextView) rootView.findViewById(com.razorpay.R.id.title)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_level_number), "" + (getArguments().getInt("index") + 1)));

        // The level is read from the arguments at click time, not captured, so it always matches
        // this page.
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // level is 1-based, e.g. index 2 gives level 3. The host stores it as the user's
                // choice and is then sent to screen currentFragmentPosition - 2.
                int level = getArguments().getInt("index") + 1;
                ((InitialScreenForInternational) activity).childLevelNumberSelectedByUser = level;
                ((InitialScreenForInternational) activity).showScreenNumber(((InitialScreenForInternational) activity).currentFragmentPosition - 2);

                // The same event name goes to Firebase, with "Level" as a string parameter, and to
                // CAAnalyticsUtility, with label "Level=3" for index 2.
                Bundle bundle = new Bundle();
                bundle.putString("Level", "" + level);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.logEvent("InitialLearningStageSelected", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLearningStageSelected", "Level=" + level);
            }
        });

        // Runs after the rows are added, so the regular Lato font also reaches the inflated rows.
        // The three calls after it give the badge, title and button their bold or bold-italic
        // variants, so this call must stay first.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.recommendedTv));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));
        return rootView;
    }

    /**
     * Only delegates to the superclass; no page state is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Overrides the CAFragment hook with no action for this page.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only prints the flag to standard output; the recommendation shown is the one fixed in
     * onCreateView.
     */
    @Override
    public void setVisibility(boolean isVisibleToUser) {
        CommonHelpers.printStringWithBoolean("alexx visibility:", isVisibleToUser, System.out);
    }

}
