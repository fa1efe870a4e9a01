/*
 * Shows seven reading levels as horizontally swiped cards. Each card has an age label, a grade
 * label, a picture and a list of content lines. Tapping a card's continue button stores that level
 * in the hosting activity and logs analytics. onCreateView wires the back and evaluate buttons to
 * the host and builds the list through refreshList. setVisibility later rebuilds the list and
 * scrolls it to the host's current level. A second, pager-based path (AppSectionsPagerAdapter and
 * updateFragments) keeps one child fragment per level and only acts once pagerAdapter and
 * viewPager have been assigned.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

public class InitialScreenFragment_ReadingStageTest extends CAFragment {

    public RecyclerView recyclerView;
    public TaskAdapter taskAdapter;
    public Activity activity;
    /**
     * Both values are filled in onCreateView and read by ViewHolder to size each card. density is
     * pixels per dp, and screenWidthDp is the screen width in pixels divided by density.
     */
    public float density = 0, screenWidthDp = 0;
    public View rootView;
    public ViewPager viewPager;
    public AppSectionsPagerAdapter pagerAdapter;
    /**
     * Zero-based index of the last page reported by onPageSelected, which onPageScrollStateChanged
     * uses to find the page to notify.
     */
    public int selectedPage = 0;
    /**
     * Sizes both adapters and the pager's fragment array. onBindViewHolder has content branches
     * only for positions 0 to 6, so a larger count would produce cards that show just a level
     * title.
     */
    public int levelCount = 7;
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_reading_stage, container, false);
        activity = getActivity();
        // The window's display metrics give the real screen width in pixels, which is then
        // converted to dp using the resource density.
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        screenWidthDp = displayMetrics.widthPixels / density;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.top_recycler_view);
        ((TextView) rootView.findViewById(R.id.title)).setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_title_new), Preferences.get(activity, "KIDS_NAME", ((InitialScreenForInternationalTest) activity).childName)));
        // The back icon and the evaluate button cast the host to
        // InitialScreenForInternationalTest, so these taps throw ClassCastException under any
        // other host activity.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest)activity).showPrevScreen();
            }
        });
        // The host's evaluation data is refreshed before its evaluation screen is shown. The
        // screen view and the "Evaluate=Yes" choice are then logged to both analytics services.
        rootView.findViewById(R.id.evaluateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest) activity).updateFragmentEvaluation();
                ((InitialScreenForInternationalTest) activity).showEvaluationScreen();

                // GA
                CAAnalyticsUtility.sendScreenName(activity, "EvaluationScreen");

                // Firebase
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.logEvent("EvaluationScreen", null);
                // Firebase and GA event
                Bundle params = new Bundle();
                params.putString("Evaluate", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLearningStageEvaluate", params, "InitialScreensInternational", "InitialLearningStageEvaluate", "Evaluate=Yes");
        }
        });
        // The general Lato font is applied to the whole tree first, so the bold italic title and
        // bold button set afterwards are the ones that remain.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.evaluateButton));
        // Builds the card list now that recyclerView has been looked up, which refreshList needs.
        refreshList();
        return rootView;
    }

    /**
     * On the first call this creates the horizontal layout manager, the snap helper and the
     * adapter. Later calls only ask the existing adapter to rebind every card. recyclerView must
     * already be set by onCreateView.
     */
    public final void refreshList() {
        if (taskAdapter != null)
            taskAdapter.notifyDataSetChanged();
        else {
            LinearLayoutManager linearLayoutManager
                    = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(linearLayoutManager);


            // PagerSnapHelper settles the list on a single card after each swipe, so the list
            // behaves like a pager.
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            taskAdapter = new TaskAdapter(activity);
            recyclerView.setAdapter(taskAdapter);
        }
        // A cache as large as levelCount lets all seven bound cards be kept off screen rather than
        // rebound when swiping back.
        recyclerView.setItemViewCacheSize(levelCount);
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
    public void onStop() {
        super.onStop();
    }

    /**
     * When the fragment becomes visible, this starts the delayed refresh and scroll and logs the
     * screen view to both analytics services. Hiding does nothing beyond the super call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setVisibility(true);

            // GA
            CAAnalyticsUtility.sendScreenName(activity, "5_OtherLevels");

            // Firebase
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("OtherLevels_5", null);
        }
    }

    /**
     * Only a visible call with an inflated view does anything. After 500 ms it rebinds the cards
     * and scrolls to the host's level, converted to a zero-based position. For example,
     * childLevelNumber 3 scrolls to position 2, the card titled with level 3.
     */
    @Override
    public void setVisibility(final boolean visible) {
        CommonHelpers.printStringWithBoolean("devuser visibility:", visible, System.out);
        if (visible && rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable can fire after the host has been destroyed, so the refresh and
                    // scroll are skipped in that case.
                    if (!CAUtility.isActivityDestroyed(activity)) {
                        refreshList();
                        recyclerView.smoothScrollToPosition(((InitialScreenForInternationalTest) activity).childLevelNumber - 1);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Rebinds the pager, moves it to the page for the host's current level (childLevelNumber minus
     * one), and asks each child fragment to update its recommendation. Any exception in that loop,
     * including one from a null slot left by destroyItem, stops the loop and is ignored.
     */
    public void updateFragments() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.invalidate();
            viewPager.setCurrentItem(((InitialScreenForInternationalTest) activity).childLevelNumber - 1);

            // To refresh already created fragments ui
            try {
                for (int i = 0; i < pagerAdapter.fragments.length; i++) {
                    ((InitialScreenFragment_ReadingStageFragmentTest) pagerAdapter.fragments[i]).updateRecommendation();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Pager adapter holding one reading stage fragment per level.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * One slot per level. The constructor fills each slot, instantiateItem replaces it with
         * the fragment actually attached, and destroyItem empties it. onPause and setVisibleSlide
         * skip empty slots.
         */
        public CAFragment[] fragments = new CAFragment[levelCount];

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            // count always equals i here, so slot i gets its own new child fragment.
            int count = 0;
            for (int i = 0; i < levelCount; i++) {
                fragments[count] = new InitialScreenFragment_ReadingStageFragmentTest();
                count++;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment is given its zero-based position under "index" before the pager
            // adds it.
            Fragment fragment = fragments[position];
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment it already holds in the FragmentManager instead
            // of calling getItem. Storing the returned object keeps the array pointing at the live
            // page.
            Object obj = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) obj;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }

            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return levelCount;
        }

        /**
         * Other pages are hidden and the new one shown before selectedPage is updated. These
         * callbacks arrive only if this adapter is registered as the pager's page change listener.
         */
        @Override
        public void onPageSelected(int position) {
            setVisibleSlide(position);
            selectedPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards scroll state changes to the selected page. This slot must not have been
            // emptied by destroyItem.
            fragments[selectedPage].pageScrollStateChanged();
        }

        /**
         * Hides every live page, and any error while doing so is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null)
                        fragments[i].setVisibility(false);
                }
            } catch (Throwable e) {
            }
        }

        /**
         * For example, position 2 hides the live pages at 0, 1 and 3 to 6, then shows page 2. If
         * slot 2 is empty, the call on it throws, and the catch prints the error.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != position) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable t) {
                t.printStackTrace();
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
            }
        }

    }

    /**
     * Builds one card per level for the horizontal list, drawing its text from resources and its
     * content lines from ReadingStageActivity's static arrays.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }


        // inflates the cell layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with false gives the card the parent's layout params without
            // attaching it, because RecyclerView attaches it itself.
            View view = this.inflater.inflate(R.layout.fragment_initialscreen_readingstage_fragment, parent, false);

            TaskAdapter.ViewHolder viewHolder = new TaskAdapter.ViewHolder(view);

            System.out.println("devuser onCreateViewHolder");
            return viewHolder;
        }


        // binds the data to the views in each cell
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                System.out.println("devuser position: Level" + position);
                // The level number shown is position plus one. Locale.US fixes the number
                // formatting regardless of the device language.
                holder.titleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_level_number), "" + (position + 1)));
                // A recycled holder still contains the content rows from its previous card, so
                // they are cleared before new rows are added.
                holder.contentLayout.removeAllViews();
                // Each position from 0 to 6 gets ages 2+ up to 8+, a matching grade string, a
                // picture and one content array. For example, position 4 gets "6+", grade level 5
                // and grade2Content. Positions 3 to 6 share the same picture.
                if (position == 0) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "2+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level1));
                    Glide.with(activity).load(R.drawable.initial_screen_international_1_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));

                    // One item_reading_stage row is inflated into contentLayout for each string in
                    // the array.
                    for (int i = 0; i < ReadingStageActivity.nurseryContent.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.nurseryContent[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                } else if (position == 1) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "3+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level2));
                    Glide.with(activity).load(R.drawable.initial_screen_international_2_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ReadingStageActivity.lkgContent.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.lkgContent[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                }

                if (position == 2) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "4+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level3));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_2).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ReadingStageActivity.ukgContent.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.ukgContent[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                }
                if (position == 3) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "5+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level4));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ReadingStageActivity.grade1Content.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.grade1Content[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                }
                if (position == 4) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "6+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level5));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ReadingStageActivity.grade2Content.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.grade2Content[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                }
                if (position == 5) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "7+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level6));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ReadingStageActivity.grade3Content.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.grade3Content[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                }
                if (position == 6) {
                    holder.subtitleText.setText(String.format(Locale.US, getString(R.string.initialscreen_international_readingstage_ages), "8+"));
                    ((TextView) holder.cardView.findViewById(R.id.commoncore)).setText(getString(R.string.initialscreen_international_readingstage_common_core_grade_level7));
                    Glide.with(activity).load(R.drawable.initial_screen_international_4_1).into((ImageView) holder.cardView.findViewById(R.id.tileImage));
                    for (int i = 0; i < ReadingStageActivity.grade4Content.length; i++) {
                        View readingStageItem = LayoutInflater.from(activity).inflate(R.layout.item_reading_stage, holder.contentLayout, false);
                        ((TextView) readingStageItem.findViewById(R.id.tView)).setText(ReadingStageActivity.grade4Content[i]);
                        holder.contentLayout.addView(readingStageItem);
                    }
                }
                // A new listener is set on every bind, so the captured position always matches the
                // card currently shown. The level is one-based, so position 0 stores level 1.
                holder.cardView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int level = position + 1;

                        // The onboarding host also updates the kid's level and moves to its next
                        // screen. ReadingStageActivity only updates the level.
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

                        // Marks the chosen level as not yet synced, whichever host is in use.
                        Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);

                        // Firebase
                        Bundle params = new Bundle();
                        // The same one-based level is sent to Firebase as a parameter and to the
                        // other analytics service as the label "Level=n".
                        params.putString("Level", "" + level);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                        mFirebaseAnalytics.logEvent("InitialLearningStageSelected", params);

                        // GA
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLearningStageSelected", "Level=" + level);
                    }
                });

                // The Lato font is reapplied to the whole fragment view on every bind, not just to
                // this card, before the card's bold and italic overrides.
                CAUtility.setLatoFontToAllTextView(activity, rootView);
                CAUtility.setLatoBoldFontToAllTextView(activity, holder.cardView.findViewById(R.id.recommendedTv));
                CAUtility.setLatoBOldItalicFontToAllTextView(activity, holder.cardView.findViewById(R.id.title));
                CAUtility.setLatoBoldFontToAllTextView(activity, holder.cardView.findViewById(R.id.continueButton));
                // Runs last, so the recommended badge reflects the host's level at bind time.
                updateLevelState(holder, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // total number of cells
        @Override
        public int getItemCount() {
            return levelCount;
        }

        /**
         * Compares the card position with the host's level converted to zero-based. Under any
         * other host the default of 1 marks the second card. Both branches set the same button
         * text. Only the matching card keeps and reveals the recommended badge, and every other
         * card hides it completely.
         */
        public final void updateLevelState(final ViewHolder holder, int position) {
            int levelSelectedByUser = 1;
            if (activity instanceof InitialScreenForInternationalTest) {
                levelSelectedByUser = ((InitialScreenForInternationalTest) activity).childLevelNumber - 1;
            } else if (activity instanceof ReadingStageActivity) {
                levelSelectedByUser = ((ReadingStageActivity) activity).childLevelNumber - 1;
            }
            if (position == levelSelectedByUser) {
                ((TextView) holder.cardView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));

                // A hidden badge is switched to INVISIBLE so the card keeps its space during the
                // delay and does not shift when the badge pops in.
                if (holder.cardView.findViewById(R.id.recommendedTv).getVisibility() != View.VISIBLE)
                    holder.cardView.findViewById(R.id.recommendedTv).setVisibility(View.INVISIBLE);

                // The badge appears 1500 ms after binding.
                holder.cardView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This check lets a badge that is already visible skip the animation, so
                        // rebinding the same card does not replay it.
                        if (holder.cardView.findViewById(R.id.recommendedTv).getVisibility() != View.VISIBLE) {
                            holder.cardView.findViewById(R.id.recommendedTv).setVisibility(View.VISIBLE);
                            // Scales from 60% to full size around the badge's centre. The
                            // overshoot tension of 5 pushes it past full size before settling,
                            // over 300 ms.
                            ScaleAnimation mAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            mAnimation.setInterpolator(new OvershootInterpolator(5));
                            mAnimation.setDuration(300);
                            mAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    holder.cardView.findViewById(R.id.recommendedTv).clearAnimation();
                                }
                            });
                            holder.cardView.findViewById(R.id.recommendedTv).startAnimation(mAnimation);
                        }
                    }
                }, 1500);

            } else {
                ((TextView) holder.cardView.findViewById(R.id.continueButton)).setText(CAUtility.getAppString(R.string.initialscreen_international_readingstage_start_here));
                // Stops any pop still running when this holder shows a card that is not the
                // recommended one.
                holder.cardView.findViewById(R.id.recommendedTv).clearAnimation();
                holder.cardView.findViewById(R.id.recommendedTv).setVisibility(View.GONE);
            }

        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleText, subtitleText;

            public CardView cardView;
            public LinearLayout contentLayout;

            /**
             * Looks up the card's views once per holder and starts with an empty content list in
             * the Patric font. The card width is then set to 85% of the screen width in pixels.
             * For example, a 1080 px screen at density 3 gives 360 dp, and 360 × 3 × 0.85 is 918
             * px.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card);
                contentLayout = itemView.findViewById(R.id.contentLayout);
                titleText = itemView.findViewById(R.id.title);
                subtitleText = itemView.findViewById(R.id.subtitle);
                contentLayout.removeAllViews();
                CAUtility.setPatricFontToAllTextView(activity, contentLayout);
                itemView.setOnClickListener(this);
                View parent = itemView.findViewById(R.id.parent);
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                // Fixed width
                params.width = (int) ((screenWidthDp * density) * 0.85f);

            }

            @Override
            public void onClick(View view) {

            }
        }
    }
}
