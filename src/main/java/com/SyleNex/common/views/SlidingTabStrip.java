/*
 * Lays out the tabs in a row and paints a coloured bar along its bottom edge under the selected
 * tab. SlidingTabLayout feeds it the pager's position and offset, and onDraw blends the bar
 * between the selected tab and the next one by that offset.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a SlidingTabLayout. It draws a bar under the selected tab, sliding
 * towards the next tab while the pager is being scrolled.
 */
public class SlidingTabStrip extends LinearLayout {
    private static final int INDICATOR_HEIGHT_DP = 3;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private int selectedPosition;
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer tabColorizer;

    SlidingTabStrip(Context context) {
        super(context);
        // Without this, LinearLayout skips onDraw and the indicator would never be painted.
        setWillNotDraw(false);
        // E.g. 6 px at density 2.
        indicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    void setTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0 || tabColorizer == null) {
            return;
        }
        // Clamped, so a position beyond the last tab still draws under the last one.
        View selected = getChildAt(Math.min(selectedPosition, getChildCount() - 1));
        int left = selected.getLeft();
        int right = selected.getRight();
        int color = tabColorizer.getIndicatorColor(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // A linear blend of the two tabs' edges: tabs at 0–100 and 100–250 with offset 0.4
            // give a bar from 40 to 160.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        indicatorPaint.setColor(color);
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
