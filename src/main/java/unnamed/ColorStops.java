/*
 * Holds parallel arrays of gradient colors and stop positions, built from two lists or from two or
 * three colors spread evenly from 0 to 1.
 */
package unnamed;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.List;

public final class ColorStops
{
    public final int[] colors;
    public final float[] positions;
    
    public ColorStops(@NonNull final List<Integer> list, @NonNull final List<Float> list2) {
        // The length comes from the colors list, so the positions list must be at least as long or
        // get(i) throws.
        final int size = list.size();
        this.colors = new int[size];
        this.positions = new float[size];
        for (int i = 0; i < size; ++i) {
            this.colors[i] = (int)list.get(i);
            this.positions[i] = (float)list2.get(i);
        }
    }
    
    public ColorStops(@ColorInt final int n, @ColorInt final int n2) {
        this.colors = new int[] { n, n2 };
        this.positions = new float[] { 0.0f, 1.0f };
    }
    
    public ColorStops(@ColorInt final int n, @ColorInt final int n2, @ColorInt final int n3) {
        this.colors = new int[] { n, n2, n3 };
        // Three colors get stops at 0, 0.5 and 1, which puts the middle color exactly halfway.
        this.positions = new float[] { 0.0f, 0.5f, 1.0f };
    }
}
