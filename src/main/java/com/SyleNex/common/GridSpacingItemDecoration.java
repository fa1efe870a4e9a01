/*
 * Sets per-item insets for a grid list so that each gap between neighbouring items is made of two
 * half-spacings, while the outer edges get a full mSpacing only when mCanDrawBorder is set.
 */
package com.SyleNex.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int mSpanCount;
    public int mSpacing;
    public boolean mCanDrawBorder;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean mCanDrawBorder) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mCanDrawBorder = mCanDrawBorder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Column and row come from the adapter position, so items are assumed to fill rows left to
        // right, one after another.
        int column = position % mSpanCount; // item column

        if (column == 0) {//first column
            outRect.left = mCanDrawBorder ? mSpacing : 0;
            // With a single column, the right edge gets full spacing even when borders are off.
            outRect.right = mSpanCount == 1 ? mSpacing : mSpacing / 2;
        } else if (column == mSpanCount - 1) {//last column : mSpanCount-1
            // For an odd spacing the halves round down, e.g. spacing 5 leaves inner gaps of 2 + 2.
            outRect.left = mSpacing / 2;
            outRect.right = mCanDrawBorder ? mSpacing : 0;
        } else {
            outRect.left = mSpacing / 2;
            outRect.right = mSpacing / 2;
        }

        int adapterCount = parent.getAdapter().getItemCount(); //adapter items count
        // total rows count
        int roqCount = adapterCount / mSpanCount + (adapterCount % mSpanCount != 0 ? 1 : 0);
        int row = position / mSpanCount; //items row value

        if (row == 0) {//first row
            outRect.top = mCanDrawBorder ? mSpacing : 0;
            outRect.bottom = roqCount == 1 ? mSpacing : mSpacing / 2;
        } else if (row == roqCount - 1) {//last row
            outRect.top = mSpacing / 2;
            outRect.bottom = mCanDrawBorder ? mSpacing : 0;
        } else {
            outRect.top = mSpacing / 2;
            outRect.bottom = mSpacing / 2;
        }

    }
}
