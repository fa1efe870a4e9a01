package com.SyleNex.helloenglish.Utils;

import android.view.View;

/**
 * Works out a view's measured size from its parent's measure spec.
 */
public class Measure {

    /**
     * An exact spec gives its size, an at-most spec the desired size capped at the spec's size,
     * and an unspecified one the desired size.
     */
    public static int getMeasurement(int measureSpec, int desiredSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(desiredSize, size);
        }
        return desiredSize;
    }
}
