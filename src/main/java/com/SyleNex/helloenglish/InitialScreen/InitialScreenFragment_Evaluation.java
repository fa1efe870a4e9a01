/*
 * Hosts the age-dependent evaluation test as a horizontally paged carousel of test fragments
 * inside an InitialScreenForInternationalTest activity. updateFragment reads the activity's
 * childAge and sets slideCount. It then builds a fresh AppSectionsPagerAdapter whose constructor
 * sizes and fills its fragments array from that count, so slideCount must be set before the
 * adapter is created. The adapter also listens for page changes: a selected page goes to
 * setVisibleSlide, which tells each live page fragment whether it is showing. currentIndex tracks
 * the selected page for showNextScreen and scroll-state forwarding, while the back and skip
 * buttons hand navigation to the activity.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

public class InitialScreenFragment_Evaluation extends CAFragment {

    /**
     * Screen density scale, set in onCreateView; it stays 0 until then, so dp-based pager padding
     * computed earlier would be zero.
     */
    public float density = 0f;
    public ViewPager viewPager;
    public View rootView;
    public Activity activity;
    public AppSectionsPagerAdapter pagerAdapter;
    /**
     * The initial value is overwritten by updateFragment with 5 or 6 before any adapter reads it.
     */
    public int slideCount = 10;
    /**
     * Index of the selected page, kept in step by onPageSelected and showNextScreen.
     */
    public int currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_evaluation, container, false);
        View view = rootView;
        // Cached here because the click listeners, updateFragment and the adapter all cast it to
        // InitialScreenForInternationalTest.
        activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        // Must run after rootView and density are set, since it looks up the pager in rootView and
        // scales its padding by density.
        updateFragment();

        // Back and skip leave this carousel for the activity's previous or next screen; moving
        // between test pages is done through showNextScreen instead.
        view.findViewById(R.id.backIconEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ((InitialScreenForInternationalTest)activity).showPrevScreen();
            }
        });

        view.findViewById(R.id.skipEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest)activity).showNextScreen();
            }
        });

        CAUtility.setLatoFontToAllTextView(activity, view);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, view.findViewById(R.id.titleEvaluation));
        CAUtility.setLatoBoldFontToAllTextView(activity, view.findViewById(R.id.skipEvaluation));

        return view;
    }
    /**
     * Rebuilds the carousel from scratch for the current childAge: ages under 4 get 5 slides and
     * ages 4 and above get 6, matching the number of fragments the adapter constructor places in
     * each branch.
     */
    public final void updateFragment() {
        System.out.println("jordan updateFragment:" + ((InitialScreenForInternationalTest)activity).childAge);
        if(((InitialScreenForInternationalTest)activity).childAge < 4){
            slideCount = 5;
        } else {
            slideCount = 6;
        }
        // The previous adapter's listener is detached first; otherwise the old adapter, with its
        // stale fragments array, would keep receiving page events alongside the new one.
        if (viewPager != null && pagerAdapter != null) {
            viewPager.removeOnPageChangeListener(pagerAdapter);
        }
        pagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.pagerEvaluation);
        // With clipping off, the 40dp side padding leaves the edges of neighbouring pages visible;
        // at a density of 2 that is 80px of padding per side and a 40px gap between pages.
        viewPager.setClipToPadding(false);
        viewPager.setPadding((int)(40*density), 0, (int)(40*density), 0);
        viewPager.setPageMargin((int)(20*density));
        // Keeps up to two pages on each side of the current one alive, so nearby test fragments
        // keep their state while swiping.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        // Resyncs the index with the pager so showNextScreen and onPageScrollStateChanged start
        // from the page actually shown.
        currentIndex = viewPager.getCurrentItem();
        viewPager.invalidate();
    }

    /**
     * Static accessor the inner adapter calls to size its fragments array.
     */
    public static int getSlideCount(InitialScreenFragment_Evaluation initialScreenFragment_evaluation) {
        return initialScreenFragment_evaluation.slideCount;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Each time the hint turns visible, screen analytics are sent and the carousel is rebuilt,
        // so a changed childAge produces a new slide set.
        super.setUserVisibleHint(visible);
        if (visible) {
            CAAnalyticsUtility.sendScreenName(activity, "Evaluation");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.logEvent("Evaluation", null);
            updateFragment();
        }
    }

    @Override
    public void pageScrollStateChanged() {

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
    public void setVisibility(boolean visible) {
        System.out.println("jordan visibility InitialScreenFragment_Evaluation:" +visible);
        if (visible) {
            // After 500 ms the pager is moved back to the first page, unless the activity has been
            // destroyed in the meantime.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(activity))
                        return;

                    viewPager.setCurrentItem(0);
                }
            }, 500);
        }
    }


    /**
     * Supplies the test page fragments and listens to the pager's page changes. The fragments
     * array has one slot per slide; slots are filled at construction, replaced by the fragment the
     * pager actually instantiates, and cleared when a page is destroyed, so a null slot means no
     * live page.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public CAFragment[] fragments = null;

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            // The array length equals slideCount, and the two age branches below fill it exactly:
            // 4 + 1 = 5 under age 4, and 1 + 5 = 6 otherwise.
            fragments = new CAFragment[getSlideCount(InitialScreenFragment_Evaluation.this)];

            // The set of test slides depends on the child's age
            int count = 0;
            if (((InitialScreenForInternationalTest)activity).childAge < 4) {
                fragments[count++] = new InitialScreenFragment_SimplePhrasesTest();
                fragments[count++] = new InitialScreenFragment_UpperLetterTest();
                fragments[count++] = new InitialScreenFragment_LowerLetterTest();
                fragments[count++] = new InitialScreenFragment_SoundTest();
            }

            fragments[count++] = new InitialScreenFragment_Lower_UpperLetterTest();
            if (((InitialScreenForInternationalTest)activity).childAge >= 4) {
                fragments[count++] = new InitialScreenFragment_RhymingTest();
                fragments[count++] = new InitialScreenFragment_FirstSoundTest();
                fragments[count++] = new InitialScreenFragment_ReadConsonantsTest();
                fragments[count++] = new InitialScreenFragment_SpellConsonantsTest();
                fragments[count++] = new InitialScreenFragment_SimplePhrasesTest();
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Each call attaches a fresh arguments bundle whose "index" is the position, except at
            // position 2, which is given 3; positions 0, 1 and 3 get 0, 1 and 3.
            Fragment fragment = fragments[i];
            Bundle args = new Bundle();
            if(i == 2){
                args.putInt("index", i+1);
            } else {
                args.putInt("index", i);
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return slideCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Save the appropriate reference depending on position
            Object fragmentObject = super.instantiateItem(container, position);
            // FragmentPagerAdapter may return a fragment already held by the fragment manager
            // instead of the one from getItem, so the slot is pointed at the returned instance and
            // visibility calls reach the page on screen.
            try {
                fragments[position] = (CAFragment) fragmentObject;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }

            return fragmentObject;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed makes the pager discard and recreate all pages
            // whenever the adapter's data set is notified as changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drop the reference to the destroyed page
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hides the other live pages and shows the selected one, then records the position for
            // scroll-state forwarding and showNextScreen.
            setVisibleSlide(position);
            currentIndex = position;
        }


        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwarded only to the page at currentIndex, the last selected page.
            fragments[currentIndex].pageScrollStateChanged();
        }

        /**
         * Tells each live page other than position that it is hidden, then shows position; any
         * failure, such as a null slot for a destroyed page, is printed and ignored so paging
         * continues.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        if (i != position) {
                            fragments[i].setVisibility(false);
                        }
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
         * Hides all live pages, dropping any error silently.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    public void showNextScreen() {
        // Advances only while not on the last page; with 6 slides, index 5 is the end and further
        // calls do nothing.
        if (currentIndex < slideCount - 1) {
            viewPager.setCurrentItem(currentIndex + 1);
            currentIndex ++;
            pagerAdapter.setVisibleSlide(currentIndex);
        }
    }
}
