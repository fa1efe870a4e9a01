/*
 * Lottie value callback that builds each frame's value from a fixed start and end pair. It shapes
 * the overall animation progress through an interpolator, and a subclass then blends the two
 * values.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Interpolates between a start and end value (defaults to {@link LinearInterpolator})
 */
public abstract class InterpolatingValueCallback<T> extends LottieValueCallback<T> {
    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;

    public InterpolatingValueCallback(T startValue, T endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = new LinearInterpolator();
    }

    public InterpolatingValueCallback(T startValue, T endValue, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public T getValue(LottieFrameInfo<T> frameInfo) {
        // Overall progress runs from 0 to 1 over the animation. With the default linear
        // interpolator, 0.25 passes through unchanged, so interpolate receives 0.25.
        float progress = interpolator.getInterpolation(frameInfo.getOverallProgress());
        return interpolate(startValue, endValue, progress);
    }

    /**
     * Subclasses decide how a value of type T is mixed for a given progress fraction.
     */
    public abstract T interpolate(
        T startValue,
        T endValue,
        float progress);
}
