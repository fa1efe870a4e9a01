/*
 * Orders items by their on-screen rectangles, fetching each item's bounds through the adapter and
 * comparing edge by edge. The two Rect fields are overwritten on every comparison instead of being
 * allocated, so one instance should serve only one sort at a time.
 */
package unnamed;

import android.graphics.Rect;

import androidx.customview.widget.FocusStrategy$BoundsAdapter;

import java.util.Comparator;

public class FocusBoundsComparator<T> implements Comparator<T> {
    public final Rect firstBounds = new Rect();
    public final Rect secondBounds = new Rect();
    /**
     * When true, only the left and right comparisons are inverted; top and bottom order stay the
     * same.
     */
    public final boolean reversed;
    public final FocusStrategy$BoundsAdapter<T> adapter;

    public FocusBoundsComparator(boolean reversed, FocusStrategy$BoundsAdapter<T> adapter) {
        this.reversed = reversed;
        this.adapter = adapter;
    }

    @Override
    public int compare(T first, T second) {
        Rect firstBounds = this.firstBounds;
        Rect secondBounds = this.secondBounds;
        // The adapter fills the reused rectangles in place, so their contents are valid only for
        // this call.
        adapter.obtainBounds(first, firstBounds);
        adapter.obtainBounds(second, secondBounds);
        // Order by top, left, bottom, right; horizontal order flips when reversed.
        if (firstBounds.top < secondBounds.top) {
            return -1;
        }
        if (firstBounds.top > secondBounds.top) {
            return 1;
        }
        if (firstBounds.left < secondBounds.left) {
            // For example, with equal tops and lefts of 10 and 30, the first item sorts earlier
            // normally and later when reversed.
            return reversed ? 1 : -1;
        }
        if (firstBounds.left > secondBounds.left) {
            return reversed ? -1 : 1;
        }
        if (firstBounds.bottom < secondBounds.bottom) {
            return -1;
        }
        if (firstBounds.bottom > secondBounds.bottom) {
            return 1;
        }
        if (firstBounds.right < secondBounds.right) {
            return reversed ? 1 : -1;
        }
        if (firstBounds.right > secondBounds.right) {
            return reversed ? -1 : 1;
        }
        // Identical rectangles compare equal, leaving their relative order to the sort algorithm.
        return 0;
    }
}
