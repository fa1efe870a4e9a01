/*
 * Builds a row of tab views in a SlidingTabStrip from the ViewPager's adapter and keeps that row
 * in step with the pager. setViewPager attaches one internal listener to the pager and builds the
 * tabs. That listener then moves the strip's indicator, scrolls the row to the current tab, marks
 * the selected tab, and passes each event on to the listener set with setOnPageChangeListener. The
 * custom tab layout, even distribution and icon source are read only while the tabs are built, so
 * they must be set before setViewPager. The indicator colours can be changed at any time.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab bar of a ViewPager: one tab per page, titled with the adapter's page title, that selects its
 * page when tapped and follows the pager with a sliding indicator. Tabs are plain text unless a
 * custom tab layout (with a text view and an optional icon) is given.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colour of the indicator under the tab at a position. */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /** Icon of the tab at a position, 0 for none. */
    public interface TabIconResourse {
        int getTabIcon(int position);
    }

    /**
     * The only child of this scroll view; it holds one tab view per page, in page order.
     */
    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance, so the same object can be removed from a previous pager.
     */
    private final InternalPageChangeListener internalPageChangeListener = new InternalPageChangeListener();
    private TabIconResourse iconResource;
    private boolean distributeEvenly;
    /**
     * 0 means the built-in text tab is used.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewImageViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, which lets evenly weighted tabs fill
        // it.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }

    /** The indicator takes these colours in turn, one per tab. */
    public void setSelectedIndicatorColors(final int... colors) {
        tabStrip.setTabColorizer(new TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Cycles through the colours: with two colours, position 3 takes colors[1]. At
                // least one colour is needed, since position % 0 throws ArithmeticException.
                return colors[position % colors.length];
            }
        });
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnIconResourse(TabIconResourse iconResource) {
        this.iconResource = iconResource;
    }

    /** Each tab is inflated from layoutResId, its title set in textViewId and its icon in imageViewId. */
    public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewImageViewId = imageViewId;
    }

    /** Also told of the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first; a null pager leaves the bar empty and detached.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            // Custom tab: the text and icon views are looked up by id, and a missing icon view is
            // skipped. The icon is hidden when no icon source is set or it gives 0 for this
            // position.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
                ImageView iconView = (ImageView) tabView.findViewById(tabViewImageViewId);
                int icon = iconResource != null ? iconResource.getTabIcon(i) : 0;
                if (iconView != null) {
                    if (icon != 0) {
                        iconView.setImageResource(icon);
                        iconView.setVisibility(VISIBLE);
                    } else {
                        iconView.setVisibility(GONE);
                    }
                }
            } else {
                titleView = createDefaultTabView(getContext());
                tabView = titleView;
            }
            if (distributeEvenly) {
                // Inflating with the strip as root gives LinearLayout params; the built-in
                // TextView has none, so new ones are made. Width 0 with weight 1 shares the
                // strip's width equally among the tabs.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                params.width = 0;
                params.weight = 1;
                tabView.setLayoutParams(params);
            }
            if (titleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                // A null page title shows as empty text.
                titleView.setText(title == null ? "" : title);
            }
            // Copied to a final local so each click listener keeps its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Sets only the initial selection; onPageSelected updates it afterwards.
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }

    private static TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setAllCaps(true);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current tab into view once the bar is shown.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        // Ignores positions that have no tab, e.g. before the tabs are built.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // Puts the tab's left edge at the left of the visible area, shifted by the offset;
        // HorizontalScrollView clamps the scroll to its range.
        scrollTo(selectedChild.getLeft() + positionOffset, 0);
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // The row follows the swipe in proportion to the tab's width: position 1, offset
                // 0.5 and a 200 px tab scroll to that tab's left edge plus 100.
                scrollToTab(position, selectedTitle == null ? 0 : (int) (positionOffset * selectedTitle.getWidth()));
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator is moved here only when the pager is idle; while a drag or settle is
            // under way, onPageScrolled moves it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Marks exactly one tab as selected, so selector backgrounds and text colours follow
            // the page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
