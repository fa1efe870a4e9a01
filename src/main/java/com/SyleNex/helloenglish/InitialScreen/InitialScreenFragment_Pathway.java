/*
 * Shows a swipeable preview of the learning pathway for the child's level on an onboarding page
 * hosted by InitialScreenForInternational. onCreateView sets the page count from the host's level.
 * It then builds a ViewPager whose adapter creates one InitialScreenFragment_PathwayFragment per
 * page, and draws one indicator dot per page. Swiping calls updateDots to highlight the selected
 * page's dot. updateContent rebuilds the dots and fills the title and subtitle from the host's
 * child name and level. The adapter keeps an array of live page fragments so it can tell each one
 * whether it is visible, and setUserVisibleHint and setVisibility refresh the content whenever
 * this page is shown.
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
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

public class InitialScreenFragment_Pathway extends CAFragment {
    public AppSectionsPagerAdapter pagerAdapter;
    public ViewPager pager;
    public float screenDensity = 0;
    public Activity hostActivity;
    public View rootView;
    public LinearLayout dotsContainer;
    public float screenWidthDp = 0;
    /**
     * Number of pathway pages and dots; it stays 5 unless the host's level is 1 to 4, in which
     * case it becomes the length of that level's title array.
     */
    public int pageCount = 5;
    /**
     * Index of the page last passed to the adapter's onPageSelected; scroll state changes are
     * forwarded to that page.
     */
    public int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container,R.layout.fragment_initialscreen_pathway,container,false);
        hostActivity = getActivity();
        // A level picked by the user (above zero) takes precedence over childLevelNumber. Levels
        // 1, 2, 3 and 4 map to the nursery, lkg, ukg and grade1 title arrays, and any other level
        // keeps the default count.
        if(((InitialScreenForInternational)getActivity()).childLevelNumberSelectedByUser>0) {
            if(((InitialScreenForInternational)getActivity()).childLevelNumberSelectedByUser==1)
                pageCount = InitialScreenFragment_PathwayFragment.nurseryTitle.length;
            else if(((InitialScreenForInternational)getActivity()).childLevelNumberSelectedByUser==2)
                pageCount = InitialScreenFragment_PathwayFragment.lkgTitle.length;
            else if(((InitialScreenForInternational)getActivity()).childLevelNumberSelectedByUser==3)
                pageCount = InitialScreenFragment_PathwayFragment.ukgTitle.length;
            else if(((InitialScreenForInternational)getActivity()).childLevelNumberSelectedByUser==4)
                pageCount = InitialScreenFragment_PathwayFragment.grade1Title.length;
        }else{
            if(((InitialScreenForInternational)getActivity()).childLevelNumber==1)
                pageCount = InitialScreenFragment_PathwayFragment.nurseryTitle.length;
            else if(((InitialScreenForInternational)getActivity()).childLevelNumber==2)
                pageCount = InitialScreenFragment_PathwayFragment.lkgTitle.length;
            else if(((InitialScreenForInternational)getActivity()).childLevelNumber==3)
                pageCount = InitialScreenFragment_PathwayFragment.ukgTitle.length;
            else if(((InitialScreenForInternational)getActivity()).childLevelNumber==4)
                pageCount = InitialScreenFragment_PathwayFragment.grade1Title.length;
        }
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(hostActivity.getWindowManager().getDefaultDisplay());
        screenDensity = getResources().getDisplayMetrics().density;
        int screenHeightPx = metrics.heightPixels;
        screenWidthDp = metrics.widthPixels/screenDensity;
        // Must come after pageCount is chosen above, because the adapter sizes its fragment array
        // from pageCount when it is constructed.
        pagerAdapter = new AppSectionsPagerAdapter(getChildFragmentManager());
        pager = rootView.findViewById(R.id.pager);
        // Set up the ViewPager, attaching the adapter and setting up a listener for when the
        // user swipes between sections.
        pager.setClipToPadding(false);
        // Width in dp times density gives back the screen width in pixels, so each side gets 10%
        // of it: on a 1080 px screen, that is 108 px per side. With clipToPadding off,
        // neighbouring pages show inside that padding.
        pager.setPadding((int)(screenWidthDp*screenDensity*.10f),0,(int)(screenWidthDp*screenDensity*.10f),0);
        // A 20 dp gap between pages, for example 60 px at density 3.
        pager.setPageMargin((int)(20 * screenDensity));
        pager.setOffscreenPageLimit(1); //to prevent loading more than one fragment on either side
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CommonHelpers.printStringWithInt("devtrace position:",position,System.out);
                // Keeps the dot indicator in step with the page the user swiped to.
                updateDots(position);
            }
        });

        dotsContainer = rootView.findViewById(R.id.dotsContainer);

        // Depends on dotsContainer, found just above, and on pageCount already being set.
        updateContent();
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                ((InitialScreenForInternational)hostActivity).showPrevScreen();
            }
        });
        // Continue returns to the previous onboarding screen through the host, then logs the
        // choice to Firebase and the analytics utility.
        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                ((InitialScreenForInternational)hostActivity).showPrevScreen();
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("Continue", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(hostActivity,"InitialPathwaySelected",analyticsBundle,"InitialScreensInternational", "InitialPathwaySelected", "Continue=Yes");
            }
        });

        CAUtility.setLatoFontToAllTextView(hostActivity,rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(hostActivity,rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(hostActivity,rootView.findViewById(R.id.continueButton));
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
        System.out.println("devtrace pageScrollStateChanged InitialScreenFragment_Pathway");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Refreshes the dots, title and subtitle before the screen view is logged.
            setVisibility(true);
            CAAnalyticsUtility.sendScreenName(hostActivity,"9.1_PathwayDetails");
            FirebaseAnalytics.getInstance(hostActivity).logEvent("PathwayDetails_9_1",null);
        }
    }

    @Override
    public void setVisibility(boolean visible){
        CommonHelpers.printStringWithBoolean("devtrace visibility:",visible,System.out);
        if(visible){
            try {
                // Any exception is ignored, for example one from a null dotsContainer or
                // pagerAdapter before onCreateView has run.
                updateContent();
                pagerAdapter.notifyDataSetChanged();
            }catch(Exception e){}
        }
    }

    /**
     * Clears and recreates the dots, so repeated calls do not pile them up. Each dot is 10 dp
     * square with a 20 dp right margin (30 px with a 60 px margin at density 3) and is drawn faint
     * blue at 0.1 opacity. The method then formats the title with the host's childName and level,
     * using the user-picked level when it is above zero, and fills the subtitle through the host.
     */
    public void updateContent(){
        dotsContainer.removeAllViews();
        for(int i=0;i<pageCount; i++){
            View dot;
            LinearLayout.LayoutParams dotParams;
            dot = new View(hostActivity);
            dotsContainer.addView(dot);
            // The dot is added before sizing because its layout params exist only after addView;
            // LinearLayout supplies LinearLayout.LayoutParams, and they are changed in place.
            dotParams = ((LinearLayout.LayoutParams)dot.getLayoutParams());
            dotParams.width = (int)(10*screenDensity);
            dotParams.height = (int)(10*screenDensity);
            dotParams.rightMargin = (int)(20*screenDensity);
            dot.setAlpha((float)0.1);
            dot.setBackgroundResource(R.drawable.circle_blue);
        }

        // The first dot is highlighted whatever page the pager is on. This needs pageCount to be
        // at least one, since getChildAt(0) returns null on an empty container.
        dotsContainer.getChildAt(0).setAlpha(1.0f);
        dotsContainer.getChildAt(0).setBackgroundResource(R.drawable.circle_yellow);
        System.out.println("devtrace dotsContainer:"+dotsContainer.getChildCount());
        ((TextView)rootView.findViewById(com.razorpay.R.id.title)).setText(""+String.format(Locale.US,getResources().getString(R.string.initialscreen_international_pathway_title),((InitialScreenForInternational)hostActivity).childName,(((InitialScreenForInternational)hostActivity).childLevelNumberSelectedByUser>0?((InitialScreenForInternational)hostActivity).childLevelNumberSelectedByUser:((InitialScreenForInternational)hostActivity).childLevelNumber)));
        ((InitialScreenForInternational)hostActivity).setChildNameInString((TextView)rootView.findViewById(R.id.subtitle),R.string.initialscreen_international_pathway_subtitle);
    }

    // This adapter is responsible for providing the fragments to the pager whenever it needs another page.
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * One slot per page. Slots start as new instances, are overwritten in instantiateItem with
         * the fragment actually attached, and are set to null in destroyItem, so any slot may be
         * null.
         */
        public CAFragment[] fragments;
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new CAFragment[pageCount];
            int k = 0;
            for(int i=0; i<pageCount; i++) {
                fragments[k++] = new InitialScreenFragment_PathwayFragment();
            }
        }

        @Override
        public Fragment getItem(int i) {
            // Attaches the page index and level as arguments; the level follows the same
            // user-picked-first rule as the page count.
            Fragment fragment = fragments[i];
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            if(((InitialScreenForInternational)hostActivity).childLevelNumberSelectedByUser>0) {
                bundle.putInt("level", ((InitialScreenForInternational)hostActivity).childLevelNumberSelectedByUser);
            }else{
                bundle.putInt("level", ((InitialScreenForInternational)hostActivity).childLevelNumber);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return an existing fragment for this position instead of the
            // one getItem built, so the array slot is replaced with whatever it returns.
            Object fragment = super.instantiateItem(container, position);

            try {
                fragments[position] = (CAFragment) fragment;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }

            return fragment;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards the scroll state to the page last selected.
            fragments[currentPage].pageScrollStateChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            CommonHelpers.printStringWithInt("devtrace onPageScrolled:",position,System.out);
        }

        @Override
        public void onPageSelected(int page) {
            System.out.println("devtrace onPageSelected:"+page);
            // Visibility is switched before currentPage is updated, and setVisibleSlide works only
            // from the new page index.
            setVisibleSlide(page);
            currentPage = page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        /**
         * Marks every live page as hidden; null slots are skipped and any error is ignored.
         */
        public void onPause()
        {
            try
            {
                for (int i = 0; i < fragments.length; i++)
                {
                    if (fragments[i] != null)
                    {
                        fragments[i].setVisibility(false);
                    }
                }
            }catch (Throwable e){}
        }

        /**
         * Hides every live page except position, then shows that one: for position 2 of 5,
         * non-null slots 0, 1, 3 and 4 get false and slot 2 gets true. An error, such as a null
         * slot at position, is printed rather than thrown.
         */
        public void setVisibleSlide(int position)
        {
            try {
                int i = 0;
                for (; i < this.fragments.length; i++) {
                    if ((this.fragments[i] != null) && (i != position)) {
                        this.fragments[i].setVisibility(false);
                    }
                }
                this.fragments[position].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Resets every dot to faint blue, then makes the one at position yellow and fully opaque;
     * position must be below the number of dots.
     */
    public void updateDots(int position){
        for(int i=0; i<dotsContainer.getChildCount(); i++) {
            dotsContainer.getChildAt(i).setAlpha((float) 0.1);
            dotsContainer.getChildAt(i).setBackgroundResource(R.drawable.circle_blue);
        }
            dotsContainer.getChildAt(position).setAlpha(1.0f);
            dotsContainer.getChildAt(position).setBackgroundResource(R.drawable.circle_yellow);
    }
}
