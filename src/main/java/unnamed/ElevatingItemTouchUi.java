/*
 * Draws a RecyclerView item while it is dragged or swiped. On Lollipop and later, while the item
 * is active, it is raised one unit above the highest other child, and its earlier elevation is
 * saved in a view tag. clearView restores that elevation and removes the tag. On all API levels,
 * the item follows the drag through translation.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

public class ElevatingItemTouchUi implements ItemTouchUIUtil {
    /**
     * Shared single instance; it holds no per-view state, since the saved elevation lives in each
     * view's tag.
     */
    public static final ItemTouchUIUtil instance = new ElevatingItemTouchUi();

    @Override // androidx.recyclerview.widget.ItemTouchUIUtil
    public void clearView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // Restores the elevation only when a Float was saved; a view that was never raised
            // keeps its current elevation.
            if (tag != null && (tag instanceof Float)) {
                ViewCompat.setElevation(view, ((Float) tag).floatValue());
            }
            // Clearing the tag lets the next drag capture a fresh original elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    @Override // androidx.recyclerview.widget.ItemTouchUIUtil
    public void onSelected(View view) {
    }

    @Override // androidx.recyclerview.widget.ItemTouchUIUtil
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The null-tag check captures the original elevation once per drag; without it, later
        // frames would save the already raised value as the original.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            float z = ViewCompat.getElevation(view);
            int childCount = recyclerView.getChildCount();
            float top = 0.0f;
            // Finds the highest elevation among the other children, starting from 0, so negative
            // elevations are ignored; with others at 2 and 5, the dragged view gets 6.
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != view) {
                    float z2 = ViewCompat.getElevation(childAt);
                    if (z2 > top) {
                        top = z2;
                    }
                }
            }
            ViewCompat.setElevation(view, 1.0f + top);
            view.setTag(R.id.item_touch_helper_previous_elevation, Float.valueOf(z));
        }
        // Translation is applied on every API level, including those where the elevation is not
        // changed.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override // androidx.recyclerview.widget.ItemTouchUIUtil
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }
}
