/*
 * Builds one page of a reading-stage chooser in the same way as
 * InitialScreenFragment_ReadingStageFragment, with the int argument "index" from 0 to 3 selecting
 * the age label, tile image and rows. It checks the host with instanceof and supports
 * InitialScreenForInternationalTest and ReadingStageActivity. updateRecommendation reads the
 * host's childLevelNumber and marks the matching page. It runs once in onCreateView and again
 * through setUserVisibleHint and setVisibility each time the page becomes visible, so a level
 * changed on another page is reflected here. On the recommended page the badge appears after a
 * delay with a pop animation. Pressing continue writes the chosen level into the host, clears the
 * KIDS_LEVEL_SYNCED preference and logs the choice.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

/**
 * One instance per stage page; the "index" argument must be present, as every branch and the click
 * handler read it.
 */
public class InitialScreenFragment_ReadingStageFragmentTest extends CAFragment {
    public Activity activity;
    public View rootView;
    public float density = 0;
    public LinearLayout contentLayout;
    /**
     * Resolved from the application resources when the fragment object is constructed; seven rows,
     * used for index 0.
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

        // Without a container there is nothing to inflate rows into, so no view is built. rootView
        // then stays null, which setVisibility checks before refreshing.
        if (container == null) {
            return null;
        }

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_readingstage_fragment, container, false);

        // Kept for updateRecommendation and the click listener, which both branch on the host's
        // concrete type.
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        // Stored in a field; the screen's dp-to-pixel factor from this fragment's resources.
        density = getResources().getDisplayMetrics().density;

        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;

        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        // Removes any children the layout already holds, so only this stage's rows, added below,
        // are listed.
        contentLayout.removeAllViews();

        // Needs rootView and activity, both set above; sets the button label and badge state for
        // the host's current level before the rows are built.
        updateRecommendation();

        // Indexes 0 and 1 share an if/else, while 2 and 3 use separate ifs; at most one block runs
        // for a given index. Any other value adds no rows and keeps the layout's own subtitle and
        // image.
        if (getArguments().getInt("index") == 0) {
            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "2+"));
            Glide.with(activity).load(R.drawable.initial_screen_international_1_1).into((ImageView) rootView.findViewById(R.id.tileImage));
            for (int i = 0; i < nurseryContent.length; i++) {
                // Inflated with contentLayout only for its layout params (attachToRoot false),
                // then added explicitly, so each row appears once.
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

        // The level is read from the arguments at click time, so it always matches this page.
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1-based level, e.g. index 3 gives level 4, which becomes both the user's choice
                // and the host's current level.
                int level = getArguments().getInt("index") + 1;
                // InitialScreenForInternationalTest also moves on with showNextScreen, while
                // ReadingStageActivity only updates the level and stays here. Any other host gets
                // no level update, but the preference write and analytics below still run.
                if (activity instanceof InitialScreenForInternationalTest) {
                    ((InitialScreenForInternationalTest) activity).childLevelNumberSelectedByUser = level;
                    ((InitialScreenForInternationalTest) activity).childLevelNumber = level;
                    ((InitialScreenForInternationalTest) activity).updateKidLevel();
                    ((InitialScreenForInternationalTest) activity).showNextScreen();
                } else if (activity instanceof ReadingStageActivity) {
                    ((ReadingStageActivity) activity).childLevelNumberSelectedByUser = level;
                    ((ReadingStageActivity) activity).childLevelNumber = level;
                    ((ReadingStageActivity) activity).updateKidLevel();
                }
                // Written for every click after the level changes, marking the kid level as not
                // yet synced.
                Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);

                // The same event name goes to Firebase, with "Level" as a string parameter, and to
                // CAAnalyticsUtility, with label "Level=4" for index 3.
                Bundle bundle = new Bundle();
                bundle.putString("Level", "" + level);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.logEvent("InitialLearningStageSelected", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLearningStageSelected", "Level=" + level);
            }
        });

        // The regular Lato font runs first over the whole tree, including the inflated rows; the
        // next three calls then give the badge, title and button bold or bold-italic variants, so
        // the order matters.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.recommendedTv));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));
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

    /**
     * Overrides the CAFragment hook with no action for this page.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Only becoming visible triggers a refresh, by way of setVisibility(true); hiding the page
     * changes nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setVisibility(true);
        }
    }

    /**
     * rootView is null before onCreateView runs, or after it returned early for a null container,
     * and the refresh is skipped in that case.
     */
    @Override
    public void setVisibility(boolean isVisibleToUser) {
        CommonHelpers.printStringWithBoolean("alexx visibility:", isVisibleToUser, System.out);
        if (rootView != null) {
            updateRecommendation();
        }
    }

    /**
     * Works out which page to recommend from the host's level and marks it: the badge appears on
     * the matching page and is hidden on all others.
     */
    public void updateRecommendation() {
        // Default for a host of neither known type. It is compared directly with index, so in that
        // case the page with index 1 is the one recommended.
        int childLevelNumberByScore = 1;
        if (activity instanceof InitialScreenForInternationalTest) {
            // Host level is 1-based, e.g. childLevelNumber 3 makes index 2 the recommended page.
            childLevelNumberByScore = ((InitialScreenForInternationalTest) activity).childLevelNumber - 1;
        } else if (activity instanceof ReadingStageActivity) {
            childLevelNumberByScore = ((ReadingStageActivity) activity).childLevelNumber - 1;
        }
        // On a match the badge is revealed; otherwise it is hidden below. Both paths set the same
        // button label.
        if (getArguments().getInt("index") == childLevelNumberByScore) {
            ((TextView) rootView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when it appears; a badge that is already visible is left alone.
            if (rootView.findViewById(R.id.recommendedTv).getVisibility() != View.VISIBLE) {
                rootView.findViewById(R.id.recommendedTv).setVisibility(View.INVISIBLE);
            }
            // The runnable checks visibility again when it runs, so repeated calls within the 1500
            // ms delay, such as onCreateView followed by setUserVisibleHint, animate the badge
            // only once.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView.findViewById(R.id.recommendedTv).getVisibility() != View.VISIBLE) {
                        rootView.findViewById(R.id.recommendedTv).setVisibility(View.VISIBLE);
                        // Scales the badge from 60% to full size about its own centre.
                        ScaleAnimation anim = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // With an overshoot tension of 5.0, the badge grows past full size and
                        // then settles back, giving a pop over the 300 ms duration.
                        anim.setInterpolator(new OvershootInterpolator(5.0f));
                        anim.setDuration(300);
                        // When the animation finishes, the listener detaches it from the badge.
                        anim.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rootView.findViewById(R.id.recommendedTv).clearAnimation();
                            }
                        });
                        rootView.findViewById(R.id.recommendedTv).startAnimation(anim);
                    }
                }
            }, 1500);
        } else {
            ((TextView) rootView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));
            // Stops any running pop animation before the badge is removed from the layout with
            // GONE.
            rootView.findViewById(R.id.recommendedTv).clearAnimation();
            rootView.findViewById(R.id.recommendedTv).setVisibility(View.GONE);
        }
    }
}
