/*
 * Shows three reading-stage cards in a ViewPager inside the InitialScreenForInternational host,
 * with the neighbouring cards peeking in at the sides. The adapter keeps an array of page
 * fragments, gives each one an "index" argument, and tracks the live instances as the pager
 * creates and destroys them. When a page is selected, the adapter calls setVisibility(false) on
 * the other live pages and setVisibility(true) on the selected one. When this fragment itself is
 * shown, it scrolls after 500 ms to the card matching the child's level.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_ReadingStage extends CAFragment {

    public View rootView;
    public Activity activity;
    public float density = 0;
    public ViewPager viewPager;
    public AppSectionsPagerAdapter pagerAdapter;
    /**
     * Sets both the size of the adapter's fragment array and getCount.
     */
    public int pageCount = 3;
    /**
     * Written in onPageSelected and read in onPageScrollStateChanged, so it names the last
     * selected page and starts at 0.
     */
    public int currentPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_reading_stage, container, false);

        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        Resources res = getResources();
        density = res.getDisplayMetrics().density;

        int deviceHeight = outMetrics.heightPixels;
        int deviceWidth = outMetrics.widthPixels;

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager());

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // With clipping turned off, the 40 dp side padding shows the edges of the neighbouring
        // pages, and a 20 dp gap separates the pages. At density 2.0 that is 80 px of padding and
        // a 40 px margin; the int cast drops any fraction.
        viewPager.setClipToPadding(false);
        viewPager.setPadding((int) (40 * density), 0, (int) (40 * density), 0);
        viewPager.setPageMargin((int) (20 * density));
        // A limit of 2 on each side covers all three pages from any position, so the pager keeps
        // every page created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The adapter also acts as the page-change listener, so it can route selection and
        // scroll-state changes to its fragments.
        viewPager.addOnPageChangeListener(pagerAdapter);

        // Jumps back two screens in the host's sequence, not one.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showScreenNumber(((InitialScreenForInternational) activity).currentFragmentPosition - 2);
            }
        });

        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));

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

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "9.2_OtherLevels");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("OtherLevels_9_2", null);
        }
    }

    @Override
    public void setVisibility(boolean flag) {
        CommonHelpers.printStringWithBoolean("devuser visibility:", flag, System.out);
        if (flag) {
            // The 500 ms delay runs on the view's queue, so the activity may have been destroyed
            // by the time it fires; that check returns early.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(activity)) {
                        return;
                    }

                    // childLevelNumber is 1-based and the pager is 0-based, so level 1 selects
                    // item 0 and level 3 selects item 2.
                    viewPager.setCurrentItem(((InitialScreenForInternational) activity).childLevelNumber-1);

                }
            }, 500);
        }
    }

    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Starts with fresh instances. instantiateItem replaces them with the fragments the
         * FragmentManager actually uses, and destroyItem sets them to null.
         */
        public CAFragment[] fragments = new CAFragment[pageCount];

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            for (int i = 0, j = 0; i < pageCount; i++,j++) {
                fragments[j] = new InitialScreenFragment_ReadingStageFragment();
            }
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = fragments[i];
            // Pages 0 and 1 receive their own position as the index and page 2 receives 3, so the
            // index 2 is never passed.
            Bundle args = new Bundle();
            // The third page shows stage index 3
            if (i == 2) {
                args.putInt("index", i+1);
            } else {
                args.putInt("index", i);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation, super can return a fragment restored by the FragmentManager
            // rather than the one from getItem. Storing it keeps later setVisibility calls aimed
            // at the live instance.
            Object fragment = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) fragment;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Setting the entry to null makes setVisibleSlide and onPause skip the destroyed page.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tell the fragments which slide is now visible.
            setVisibleSlide(position);
            currentPosition = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards the scroll-state change, without its state value, to the last selected
            // page.
            CAFragment fragment = fragments[currentPosition];
            fragment.pageScrollStateChanged();
        }

        public void setVisibleSlide(int position) {
            // Hides every other live page before showing the selected one. Any Throwable, such as
            // a null entry at the selected position, is caught so the pager callback does not
            // fail.
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != position) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        /**
         * Hides every live page; any exception from a page is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
