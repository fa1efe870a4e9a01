package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * Maps an animation fraction through a Path by sampling it evenly and treating x as input and y as
 * output.
 */
public class PathMeasureInterpolator implements Interpolator {
    static final float COORDINATE_STEP_PX = 0.002f;
    public final float[] xValues;
    public final float[] yValues;

    public PathMeasureInterpolator(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // One sample per 0.002 of length plus one; a length of 1.0 gives about 501 points.
        int i = ((int) (length / COORDINATE_STEP_PX)) + 1;
        this.xValues = new float[i];
        this.yValues = new float[i];
        float[] tmpPoint = new float[2];
        for (int i2 = 0; i2 < i; i2++) {
            pathMeasure.getPosTan((((float) i2) * length) / ((float) (i - 1)), tmpPoint, null);
            this.xValues[i2] = tmpPoint[0];
            this.yValues[i2] = tmpPoint[1];
        }
    }

    @Override // android.view.animation.Interpolator
    public float getInterpolation(float f) {
        if (f <= 0.0f) {
            return 0.0f;
        }
        if (f >= 1.0f) {
            return 1.0f;
        }
        // binary search for the segment containing f
        int i = 0;
        int length = this.xValues.length - 1;
        // The search keeps xValues[i] <= f < xValues[length] and stops when the two indices are
        // adjacent, assuming x rises along the path.
        while (length - i > 1) {
            int i2 = (i + length) / 2;
            if (f < this.xValues[i2]) {
                length = i2;
            } else {
                i = i2;
            }
        }
        float[] xs = this.xValues;
        float f2 = xs[length] - xs[i];
        // Equal neighbouring x samples would divide by zero, so the lower y is returned.
        if (f2 == 0.0f) {
            return this.yValues[i];
        }
        float[] ys = this.yValues;
        return CommonHelpers.mapLinear(ys[length], ys[i], (f - xs[i]) / f2, ys[i]);
    }
}
