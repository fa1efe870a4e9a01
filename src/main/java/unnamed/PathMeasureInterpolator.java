/*
 * An interpolator driven by a Path. The constructor samples the path at evenly spaced distances
 * and stores the x and y of each point. getInterpolation treats t as an x value, binary-searches
 * for the two samples around it, and maps between their y values.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

public class PathMeasureInterpolator implements Interpolator {
    /**
     * Distance along the path between samples, in path units; a smaller step gives more samples.
     */
    static final float COORDINATE_STEP_PX = 0.002f;
    public final float[] xValues;
    public final float[] yValues;

    public PathMeasureInterpolator(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        // For a straight path from (0,0) to (1,1), the length is about 1.414, giving 707 + 1 = 708
        // sample points.
        int numPoints = ((int) (length / COORDINATE_STEP_PX)) + 1;
        this.xValues = new float[numPoints];
        this.yValues = new float[numPoints];
        float[] tmpPoint = new float[2];
        for (int i = 0; i < numPoints; i++) {
            // Dividing by numPoints - 1 puts the first sample at distance 0 and the last at the
            // full length.
            pathMeasure.getPosTan((((float) i) * length) / ((float) (numPoints - 1)), tmpPoint, null);
            this.xValues[i] = tmpPoint[0];
            this.yValues[i] = tmpPoint[1];
        }
    }

    @Override // android.view.animation.Interpolator
    public float getInterpolation(float t) {
        // Clamping makes the ends return exactly 0 and 1, whatever y the path has at its
        // endpoints.
        if (t <= 0.0f) {
            return 0.0f;
        }
        if (t >= 1.0f) {
            return 1.0f;
        }
        // binary search for the segment containing t
        int startIndex = 0;
        int endIndex = this.xValues.length - 1;
        // The search keeps xValues[startIndex] <= t < xValues[endIndex] and stops when the two
        // indices are adjacent, assuming x rises along the path.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (t < this.xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }
        float[] xs = this.xValues;
        float xRange = xs[endIndex] - xs[startIndex];
        // Two samples with the same x would make the division below divide by zero, so the y at
        // startIndex is returned instead.
        if (xRange == 0.0f) {
            return this.yValues[startIndex];
        }
        float[] ys = this.yValues;
        // The third argument is how far t lies from xs[startIndex] to xs[endIndex]; for t = 0.25
        // between 0.2 and 0.3, it is 0.5.
        return CommonHelpers.mapLinear(ys[endIndex], ys[startIndex], (t - xs[startIndex]) / xRange, ys[startIndex]);
    }
}
