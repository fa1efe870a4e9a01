/*
 * Fills one pathway page with a title, a subtitle and a tile image, chosen by the page's position
 * and by the child level stored on an InitialScreenForInternationalTest host. Static parallel
 * arrays hold seven titles, seven subtitles and seven drawable ids for each of levels 1 to 4, and
 * one index selects from all three. onCreateView inflates the layout, records the host and calls
 * updateContent, which reads the "index" argument and the host's two level fields. The visibility
 * callbacks repeat updateContent once the view exists, so a level the host changes later appears
 * when the page is shown again.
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
 * The host must be an InitialScreenForInternationalTest, and the arguments Bundle must carry an
 * int "index" from 0 to 6; updateContent depends on both without checking.
 */
public class InitialScreenFragment_PathwayFragmentTest extends CAFragment {

    /**
     * Taken from getActivity in onCreateView; updateContent needs it for the level cast and as the
     * Glide context.
     */
    public Activity hostActivity;
    /**
     * Stays null until onCreateView, and the visibility callbacks skip updateContent while it is
     * null.
     */
    public View rootView;
    /**
     * Display density read from resources in onCreateView; it is 0 until then.
     */
    public float screenDensity = 0.0f;

    /**
     * Level 1 titles, fetched through CAUtility.getAppString a single time when the class
     * initialises and shared by all instances. Position i pairs with nurserySubTitle[i] and
     * nurseryImages[i].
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
     * Level 1 subtitles, same order as nurseryTitle.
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
     * Level 1 drawables from initial_screen_international_1_1 at index 0 to
     * initial_screen_international_1_7 at index 6.
     */
    public static int[] nurseryImages =
            {R.drawable.initial_screen_international_1_1, R.drawable.initial_screen_international_1_2, R.drawable.initial_screen_international_1_3, R.drawable.initial_screen_international_1_4,
                    R.drawable.initial_screen_international_1_5, R.drawable.initial_screen_international_1_6, R.drawable.initial_screen_international_1_7};

    /**
     * Level 2 titles, also resolved once at class initialisation.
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
     * Level 2 subtitles, same order as lkgTitle.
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
     * Level 2 drawables, 2_1 through 2_7 for index 0 through 6.
     */
    public static int[] lkgImages =
            {R.drawable.initial_screen_international_2_1, R.drawable.initial_screen_international_2_2, R.drawable.initial_screen_international_2_3, R.drawable.initial_screen_international_2_4,
                    R.drawable.initial_screen_international_2_5, R.drawable.initial_screen_international_2_6, R.drawable.initial_screen_international_2_7};

    /**
     * Level 3 titles, seven entries to match the other arrays.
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
     * Level 3 subtitles, same order as ukgTitle.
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
     * Level 3 drawables, 3_1 through 3_7.
     */
    public static int[] ukgImages =
            {R.drawable.initial_screen_international_3_1, R.drawable.initial_screen_international_3_2, R.drawable.initial_screen_international_3_3, R.drawable.initial_screen_international_3_4,
                    R.drawable.initial_screen_international_3_5, R.drawable.initial_screen_international_3_6, R.drawable.initial_screen_international_3_7};

    /**
     * Level 4 titles; level 4 is the highest level that updateContent recognises.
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
     * Level 4 subtitles, same order as grade1Title.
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
     * Level 4 drawables, 4_1 through 4_7.
     */
    public static int[] grade1Images =
            {R.drawable.initial_screen_international_4_1, R.drawable.initial_screen_international_4_2, R.drawable.initial_screen_international_4_3, R.drawable.initial_screen_international_4_4,
                    R.drawable.initial_screen_international_4_5, R.drawable.initial_screen_international_4_6, R.drawable.initial_screen_international_4_7};


    /**
     * Creates the page and fills it right away. Any visibility callback that came earlier did
     * nothing, because rootView was still null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before updateContent, which finds the title, subtitle and image views through
        // this field.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_pathway_fragment, container, false);

        // Needed before updateContent, which casts it to InitialScreenForInternationalTest and
        // passes it to Glide.
        hostActivity = getActivity();

        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        // Density is read from the fragment's own resources, not from the display metrics gathered
        // above.
        screenDensity = getResources().getDisplayMetrics().density;
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;

        // Initial content for this page's index at the host's current level.
        updateContent();

        // Sets the Lato face across the whole page first; the following call then gives the title
        // a bold italic face.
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
     * Logging only; a scroll-state change does not trigger updateContent.
     */
    @Override
    public void pageScrollStateChanged() {
        System.out.println("jordann pageScrollStateChanged InitialScreenFragment_PathwayFragment:");
    }

    /**
     * The framework can deliver this hint before onCreateView, so the rootView check keeps
     * updateContent from touching missing views or a null host.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && (rootView != null)) {
            updateContent();
        }
    }

    /**
     * CAFragment visibility hook; it logs the flag and refreshes only for a visible page whose
     * views exist.
     */
    @Override
    public void setVisibility(boolean isVisibleToUser) {
        CommonHelpers.printStringWithBoolean("jordann visibility:", isVisibleToUser, System.out);
        if (isVisibleToUser && (rootView != null)) {
            updateContent();
        }
    }

    /**
     * Works out the index and the effective level, then sets the three views from the matching
     * arrays. For example, level 4 with index 0 gives grade1Title[0], grade1SubTitle[0] and
     * drawable initial_screen_international_4_1.
     */
    public final void updateContent() {
        Bundle arguments = getArguments();
        // Fails if the fragment has no arguments. An absent "index" key reads as 0, and values
        // past 6 run off the end of the arrays.
        int currentPosition = arguments.getInt("index");
        int selectedLevelNumber = ((InitialScreenForInternationalTest) hostActivity).childLevelNumber;
        // A user-selected level greater than 0 wins; otherwise the host's childLevelNumber is
        // used. For example, a user choice of 2 with a default of 4 shows level 2 content.
        if (((InitialScreenForInternationalTest) hostActivity).childLevelNumberSelectedByUser > 0) {
            selectedLevelNumber = ((InitialScreenForInternationalTest) hostActivity).childLevelNumberSelectedByUser;
        } else {
            selectedLevelNumber = ((InitialScreenForInternationalTest) hostActivity).childLevelNumber;
        }
        CommonHelpers.printStringWithInt("jordann level:", selectedLevelNumber, System.out);
        // Levels outside 1 to 4 match no branch, so the page keeps whatever it showed before.
        if (selectedLevelNumber == 1) {
            ((TextView)rootView.findViewById(com.razorpay.R.id.title)).setText(nurseryTitle[currentPosition]);
            ((TextView)rootView.findViewById(R.id.subtitle)).setText(nurserySubTitle[currentPosition]);
            // The drawable is loaded by Glide, with the request bound to the host activity's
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
