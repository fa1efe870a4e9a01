/*
 * Fills one pathway page with a title, a subtitle and a tile image, chosen by the page's position
 * and by the child's level held in the host activity. Each of levels 1 to 4 has three static
 * parallel arrays of seven entries: titles, subtitles and drawable ids. One index picks the
 * matching entry from all three. onCreateView inflates the layout, keeps the host activity and
 * then calls updateContent, which reads the "index" argument and the host's level fields.
 * setUserVisibleHint and setVisibility call updateContent again each time the page becomes
 * visible, so the level is re-read from the host without rebuilding the view.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

/**
 * Must be hosted by an InitialScreenForInternational and created with an arguments Bundle holding
 * an int "index" from 0 to 6, because updateContent casts the host and reads that key with no
 * checks.
 */
public class InitialScreenFragment_PathwayFragment extends CAFragment {

    /**
     * Assigned from getActivity in onCreateView and used by updateContent both for the level cast
     * and as the Glide context.
     */
    public Activity hostActivity;
    /**
     * Null until onCreateView runs, so both visibility callbacks use it as the sign that the views
     * exist and updateContent may run.
     */
    public View rootView;
    /**
     * Pixel density from the resources' display metrics, filled in onCreateView; it stays 0 before
     * that.
     */
    public float screenDensity = 0.0f;

    /**
     * Level 1 titles. Because the array is static, CAUtility.getAppString runs once when the class
     * is initialised, and every instance shares the result. Entry i belongs with
     * nurserySubTitle[i] and nurseryImages[i].
     */
    public static String[] nurseryTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_title7)};
    /**
     * Level 1 subtitles, indexed the same as nurseryTitle.
     */
    public static String[] nurserySubTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_nursery_subtitle7)};
    /**
     * Level 1 tile drawables; index 0 is initial_screen_international_1_1 and index 6 is
     * initial_screen_international_1_7, so the last digit of the name is always the index plus
     * one.
     */
    public static int[] nurseryImages =
            {R.drawable.initial_screen_international_1_1, R.drawable.initial_screen_international_1_2, R.drawable.initial_screen_international_1_3, R.drawable.initial_screen_international_1_4,
                    R.drawable.initial_screen_international_1_5, R.drawable.initial_screen_international_1_6, R.drawable.initial_screen_international_1_7};

    /**
     * Level 2 titles, resolved once at class initialisation like the level 1 arrays.
     */
    public static String[] lkgTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_title7)};
    /**
     * Level 2 subtitles, indexed the same as lkgTitle.
     */
    public static String[] lkgSubTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_lkg_subtitle7)};
    /**
     * Level 2 drawables, named initial_screen_international_2_1 through 2_7 for index 0 through 6.
     */
    public static int[] lkgImages =
            {R.drawable.initial_screen_international_2_1, R.drawable.initial_screen_international_2_2, R.drawable.initial_screen_international_2_3, R.drawable.initial_screen_international_2_4,
                    R.drawable.initial_screen_international_2_5, R.drawable.initial_screen_international_2_6, R.drawable.initial_screen_international_2_7};

    /**
     * Level 3 titles, seven entries like every other level.
     */
    public static String[] ukgTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_title7)};
    /**
     * Level 3 subtitles, indexed the same as ukgTitle.
     */
    public static String[] ukgSubTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_ukg_subtitle7)};
    /**
     * Level 3 drawables, named initial_screen_international_3_1 through 3_7.
     */
    public static int[] ukgImages =
            {R.drawable.initial_screen_international_3_1, R.drawable.initial_screen_international_3_2, R.drawable.initial_screen_international_3_3, R.drawable.initial_screen_international_3_4,
                    R.drawable.initial_screen_international_3_5, R.drawable.initial_screen_international_3_6, R.drawable.initial_screen_international_3_7};

    /**
     * Level 4 titles, the last level that updateContent handles.
     */
    public static String[] grade1Title = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_title7)};
    /**
     * Level 4 subtitles, indexed the same as grade1Title.
     */
    public static String[] grade1SubTitle = {
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle1),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle2),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle3),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle4),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle5),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle6),
            CAUtility.getAppString(R.string.initialscreen_international_pathway_fragment_grade1_subtitle7)};
    /**
     * Level 4 drawables, named initial_screen_international_4_1 through 4_7.
     */
    public static int[] grade1Images =
            {R.drawable.initial_screen_international_4_1, R.drawable.initial_screen_international_4_2, R.drawable.initial_screen_international_4_3, R.drawable.initial_screen_international_4_4,
                    R.drawable.initial_screen_international_4_5, R.drawable.initial_screen_international_4_6, R.drawable.initial_screen_international_4_7};


    /**
     * Builds the page, then fills it at once, because visibility callbacks that arrive before this
     * point skip the update while rootView is still null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the field before updateContent runs, since every view lookup there goes
        // through rootView.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_pathway_fragment, container, false);

        // Must be set before updateContent, which casts it to read the level and passes it to
        // Glide.
        hostActivity = getActivity();

        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        // Density comes from the fragment's resources, separate from the metrics taken from the
        // default display above.
        screenDensity = getResources().getDisplayMetrics().density;
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;

        // First fill of title, subtitle and image for this page's index and the current level.
        updateContent();

        // Applies the Lato face to every text view in the page. The title then gets its own bold
        // italic face on the next line.
        CAUtility.setLatoFontToAllTextView(hostActivity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(hostActivity, rootView.findViewById(com.razorpay.R.id.title));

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
     * Only logs; scrolling between pages does not refresh the content here.
     */
    @Override
    public void pageScrollStateChanged() {
        System.out.println("jordann pageScrollStateChanged InitialScreenFragment_PathwayFragment:");
    }

    /**
     * The framework may send this hint before the view exists, so the rootView check keeps
     * updateContent from running with no views and no host activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (rootView != null)) {
            updateContent();
        }
    }

    /**
     * Hook from CAFragment that logs the new visibility. Like setUserVisibleHint, it refreshes
     * only when the page is shown and its views have been built.
     */
    @Override
    public void setVisibility(boolean isVisibleToUser) {
        CommonHelpers.printStringWithBoolean("jordann visibility:", isVisibleToUser, System.out);
        if (isVisibleToUser && (rootView != null)) {
            updateContent();
        }
    }

    /**
     * Reads the page index and the effective level, then writes the matching title, subtitle and
     * image. For example, level 2 with index 3 shows lkgTitle[3], lkgSubTitle[3] and drawable
     * initial_screen_international_2_4.
     */
    public final void updateContent() {
        Bundle arguments = getArguments();
        // Throws if no arguments Bundle was set. A missing "index" key gives 0 from Bundle.getInt,
        // and any value outside 0 to 6 overruns the seven-entry arrays.
        int currentPosition = arguments.getInt("index");
        int selectedLevelNumber = ((InitialScreenForInternational) hostActivity).childLevelNumber;
        // A user-selected level above 0 takes priority over the host's default level. For example,
        // a user choice of 0 with childLevelNumber 3 gives level 3, while a user choice of 1 gives
        // level 1 whatever the default is.
        if (((InitialScreenForInternational) hostActivity).childLevelNumberSelectedByUser > 0) {
            selectedLevelNumber = ((InitialScreenForInternational) hostActivity).childLevelNumberSelectedByUser;
        } else {
            selectedLevelNumber = ((InitialScreenForInternational) hostActivity).childLevelNumber;
        }
        CommonHelpers.printStringWithInt("jordann level:", selectedLevelNumber, System.out);
        // Only levels 1 to 4 have content; any other value leaves the views as they were.
        if (selectedLevelNumber == 1) {
            ((TextView)rootView.findViewById(com.razorpay.R.id.title)).setText(nurseryTitle[currentPosition]);
            ((TextView)rootView.findViewById(R.id.subtitle)).setText(nurserySubTitle[currentPosition]);
            // Glide loads the drawable into the tile and ties the request to the host activity's
            // lifecycle.
            Glide.with(hostActivity).load(nurseryImages[currentPosition]).into(((ImageView)rootView.findViewById(R.id.tileImage)));
        } else if (selectedLevelNumber == 2) {
            ((TextView)rootView.findViewById(com.razorpay.R.id.title)).setText(lkgTitle[currentPosition]);
            ((TextView)rootView.findViewById(R.id.subtitle)).setText(lkgSubTitle[currentPosition]);
            Glide.with(hostActivity).load(lkgImages[currentPosition]).into(((ImageView)rootView.findViewById(R.id.tileImage)));
        } else if (selectedLevelNumber == 3) {
            ((TextView)rootView.findViewById(com.razorpay.R.id.title)).setText(ukgTitle[currentPosition]);
            ((TextView)rootView.findViewById(R.id.subtitle)).setText(ukgSubTitle[currentPosition]);
            Glide.with(hostActivity).load(ukgImages[currentPosition]).into(((ImageView)rootView.findViewById(R.id.tileImage)));
        } else if (selectedLevelNumber == 4) {
            ((TextView)rootView.findViewById(com.razorpay.R.id.title)).setText(grade1Title[currentPosition]);
            ((TextView)rootView.findViewById(R.id.subtitle)).setText(grade1SubTitle[currentPosition]);
            Glide.with(hostActivity).load(grade1Images[currentPosition]).into(((ImageView)rootView.findViewById(R.id.tileImage)));
        }
    }
}
