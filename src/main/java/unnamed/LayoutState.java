/*
 * Plain mutable holder of layout cursor values and flags, with no logic. recycle starts true and
 * both line values start at 0. toString reports the numeric values but none of the three boolean
 * flags.
 */
package unnamed;

public class LayoutState {

    public boolean recycle = true;

    public int currentPosition;

    public int available;

    public int itemDirection;

    public int layoutDirection;

    public int startLine = 0;

    public int endLine = 0;

    public boolean preLayout;

    public boolean stopInFocusable;

    @Override
    public String toString() {
        return "LayoutState{"
                + "mAvailable=" + available
                + ", mCurrentPosition=" + currentPosition
                + ", mItemDirection=" + itemDirection
                + ", mLayoutDirection=" + layoutDirection
                + ", mStartLine=" + startLine
                + ", mEndLine=" + endLine
                + '}';
    }
}
