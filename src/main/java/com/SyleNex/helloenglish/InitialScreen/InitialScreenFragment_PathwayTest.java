/*
 * Shows a horizontal pager with one page per item of the child's level, plus a row of dots that
 * marks the page on screen. The level comes from the host activity, and a level chosen by the user
 * wins over childLevelNumber. That level picks which title array's length becomes levelCount.
 * onCreateView sets levelCount before it builds the adapter, because the adapter sizes its page
 * array and its count from it. updateContent rebuilds the dots with the first one lit, and
 * updateDots moves the highlight when a page is selected. Becoming visible refreshes the dots and
 * title and logs screen analytics.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

public class InitialScreenFragment_PathwayTest extends CAFragment {

    public View rootView = null;
    public Activity activity;
    public LinearLayout dotsContainer;

    public float density = 0;
    public float screenWidthDp = 0;
    public AppSectionsPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Stays 5 when the level is not 1 to 4. For example, a selected level of 0 with
     * childLevelNumber 7 leaves 5 pages and 5 dots.
     */
    public int levelCount = 5;
    /**
     * Written by the adapter's onPageSelected and read by its onPageScrollStateChanged to find the
     * page to notify.
     */
    public int currentPage=0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_pathway, container, false);
        activity = getActivity();

        // Levels 1 to 4 map to the nursery, LKG, UKG and grade-1 title arrays; any other value
        // leaves levelCount unchanged.
        if(((InitialScreenForInternationalTest)activity).childLevelNumberSelectedByUser>0) {
            //a level chosen by the user takes precedence
            if(((InitialScreenForInternationalTest)getActivity()).childLevelNumberSelectedByUser==1){
                levelCount= InitialScreenFragment_PathwayFragment.nurseryTitle.length;
            } else if(((InitialScreenForInternationalTest)getActivity()).childLevelNumberSelectedByUser==2){
                levelCount= InitialScreenFragment_PathwayFragment.lkgTitle.length;
            } else if(((InitialScreenForInternationalTest)getActivity()).childLevelNumberSelectedByUser==3){
                levelCount= InitialScreenFragment_PathwayFragment.ukgTitle.length;
            }else if(((InitialScreenForInternationalTest)getActivity()).childLevelNumberSelectedByUser==4){
                levelCount= InitialScreenFragment_PathwayFragment.grade1Title.length;
            }
        }else{
            // Used only when no level was chosen by the user (value 0 or below).
            if(((InitialScreenForInternationalTest)getActivity()).childLevelNumber==1){
                levelCount= InitialScreenFragment_PathwayFragment.nurseryTitle.length;
            } else if(((InitialScreenForInternationalTest)getActivity()).childLevelNumber==2){
                levelCount= InitialScreenFragment_PathwayFragment.lkgTitle.length;
            } else if(((InitialScreenForInternationalTest)getActivity()).childLevelNumber==3){
                levelCount= InitialScreenFragment_PathwayFragment.ukgTitle.length;
            }else if(((InitialScreenForInternationalTest)getActivity()).childLevelNumber==4){
                levelCount= InitialScreenFragment_PathwayFragment.grade1Title.length;
            }
        }


        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int deviceHeightPixel = displayMetrics.heightPixels;
        int deviceWidthPixel = displayMetrics.widthPixels;
        // Converts the width to dp, for example 1080 px at density 3 gives 360 dp.
        screenWidthDp = deviceWidthPixel /density;

        pagerAdapter=new AppSectionsPagerAdapter(getChildFragmentManager());
        //pager showing one page per level item

        viewPager=(ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setClipToPadding (false);
        // Both sides get 10% of the width, here 360 * 3 * 0.1 = 108 px. Since clipping to padding
        // is off, the neighbouring pages show in that padding.
        viewPager.setPadding((int)(screenWidthDp*density*.1f),0,(int)(screenWidthDp*density*.1f),0); //left right padding as 10%
        // A 20 dp gap between pages, which is 60 px at density 3.
        viewPager.setPageMargin((int)(20.f*density));
        // Keeps one page on each side of the current one alive; pages further away are destroyed
        // and their slot is nulled by the adapter's destroyItem.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CommonHelpers.printIntValue("devlog position:", position, System.out);
                // Keeps the dot row in step with swipes; position is always below levelCount,
                // which equals the number of dots.
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Must be assigned before updateContent runs, because that method clears and fills this
        // container.
        dotsContainer = (LinearLayout) rootView.findViewById(R.id.dotsContainer);


        updateContent();

        //back icon handling

        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest)activity).showPrevScreen();
            }
        });

        //continue button handling
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest)activity).showPrevScreen();
                //for analytics.
                Bundle bundle = new Bundle();
                // Logged after showPrevScreen has been called, with a single Continue=Yes
                // parameter.
                bundle.putString("Continue", "Yes");
                CommonHelpers.logAnalyticsEvent(activity,"InitialPathwaySelected",bundle,"InitialScreensInternational","InitialPathwaySelected","Continue=Yes");
            }
        });

        CAUtility.setLatoFontToAllTextView(activity, rootView);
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


    @Override
    public void pageScrollStateChanged() {

        System.out.println("devlog pageScrollStateChanged InitialScreenFragment_Pathway");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint (isVisibleToUser);
        // Only the transition to visible does anything; a hidden hint just passes to the
        // superclass.
        if (isVisibleToUser) {

            setVisibility(true);
            CAAnalyticsUtility.sendScreenName(activity, "9.1_PathwayDetails");
            //to log firebase analytics
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.logEvent("PathwayDetails_9_1", null);
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        CommonHelpers.printBooleanValue("devlog visibility:", visible, System.out);
        // A false value does nothing here.
        if(visible) {
            // Any exception is swallowed, so a call that arrives before onCreateView has set
            // dotsContainer and pagerAdapter changes nothing. updateContent highlights the first
            // dot, so the dots are then moved to the page the pager currently shows.
            try {
                updateContent();
                updateDots(viewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
            }catch (Exception e){

            }
        }

    }


    /**
     * Builds one page fragment per level item up front and keeps them in fragments, indexed by
     * position. instantiateItem stores whatever fragment the manager actually returns, and
     * destroyItem clears the slot. The loops in setVisibleSlide and onPause skip cleared slots.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public CAFragment fragments[];

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            // The array length is fixed here, while getCount reads levelCount on every call, so
            // the two agree only while levelCount keeps the value it had at construction.
            fragments = new CAFragment[levelCount];
            int index = 0;

            for (int i = 0; i < levelCount ; i++)
                    fragments[index++] = new InitialScreenFragment_PathwayFragmentTest();


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the destroyed Fragment's reference and release memory
            fragments[position] = null;

            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return levelCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for this position with fresh arguments. For example,
            // position 2, no user choice and childLevelNumber 3 give index=2, level=3.
            Fragment fragment = fragments[position];
            Bundle arguments = new Bundle();
            arguments.putInt("index", position);
            if(((InitialScreenForInternationalTest)activity).childLevelNumberSelectedByUser>0) {
                //a level chosen by the user takes precedence
                arguments.putInt("level", ((InitialScreenForInternationalTest) activity).childLevelNumberSelectedByUser);
            }else{
                arguments.putInt("level", ((InitialScreenForInternationalTest) activity).childLevelNumber);
            }
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment the manager already holds, for instance
            // after a restore, so the slot is overwritten to point at the fragment really on
            // screen. If the cast fails, the error is logged and the slot keeps its old value.
            Object obj = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) obj;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }
            return obj;
        }

        @Override
        public void onPageSelected(int index) {
            System.out.println("devlog onPageSelected:"+index);
            setVisibleSlide(index);
            currentPage=index;
        }

        public void setVisibleSlide(int index) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        if (i != index)
                            fragments[i].setVisibility(false);
                    }
                }
                // If this slot is null the exception is caught below, so the other pages stay
                // hidden and nothing is shown.
                fragments[index].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
                // The trace is always printed once; debug mode adds a second print through
                // CAUtility.
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

        }

        @Override
        public void onPageScrolled(int index, float offset, int pixelOffset) {
            CommonHelpers.printIntValue("devlog onPageScrolled:", index, System.out);
        }

        @Override
        public void onPageScrollStateChanged(int index) {

            // Forwards the scroll-state change to the page recorded as current, ignoring the state
            // value passed in.
            fragments[currentPage].pageScrollStateChanged();
        }

        /**
         * Hides every live page; any failure is swallowed so pausing cannot throw.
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

    /**
     * Rebuilds the dot row from scratch, one faded blue dot per level item, and lights the first
     * dot. It then fills the title with the child's name and level number, and the subtitle
     * through the activity.
     */
    public void updateContent(){

        dotsContainer.removeAllViews();
        for(int i=0;i<levelCount;i++) {
            View mView = new View(activity);
            // The view is added before its LayoutParams are read, because the parent assigns
            // default LinearLayout params on add. Before that, getLayoutParams returns null.
            dotsContainer.addView(mView);
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
            // Each dot is 10 dp square with a 20 dp right margin, which is 30 px and 60 px at
            // density 3.
            mLayoutParams.width = (int) (density * 10);
            mLayoutParams.height = mLayoutParams.width;
            mLayoutParams.rightMargin= (int) (density * 20);
            mView.setAlpha(.1f);
            mView.setBackgroundResource(R.drawable.circle_blue);
        }
        // Child 0 exists only when levelCount is at least 1. With 0 this throws, and inside
        // setVisibility that exception is swallowed.
        dotsContainer.getChildAt(0).setAlpha(1f);
        dotsContainer.getChildAt(0).setBackgroundResource(R.drawable.circle_yellow);
        System.out.println(CommonHelpers.newStringBuilder("devlog dotsContainer:").append(dotsContainer.getChildCount()).toString());


        ((TextView) rootView.findViewById(com.razorpay.R.id.title)).setText(""+String.format(Locale.US,getResources().getString(R.string.initialscreen_international_pathway_title),Preferences.get(activity,"KIDS_NAME",((InitialScreenForInternationalTest)activity).childName),(((InitialScreenForInternationalTest)activity).childLevelNumberSelectedByUser>0?((InitialScreenForInternationalTest)activity).childLevelNumberSelectedByUser:((InitialScreenForInternationalTest)activity).childLevelNumber)));
        ((InitialScreenForInternationalTest) activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle)), R.string.initialscreen_international_pathway_subtitle);
    }

    /**
     * Fades every dot back to blue, then lights the one at selectedIndex. For example, 5 dots and
     * index 2 make the third dot yellow. The index must be below the dot count or getChildAt
     * returns null.
     */
    public void updateDots(int selectedIndex){

        for(int i=0;i<dotsContainer.getChildCount();i++) {

            dotsContainer.getChildAt(i).setAlpha(.1f);
            dotsContainer.getChildAt(i).setBackgroundResource(R.drawable.circle_blue);
        }
        dotsContainer.getChildAt(selectedIndex).setAlpha(1f);
        dotsContainer.getChildAt(selectedIndex).setBackgroundResource(R.drawable.circle_yellow);

    }
}
