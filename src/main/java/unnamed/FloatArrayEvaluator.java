package unnamed;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between float arrays.
 */

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    /**
     * Reusable float array which holds the intermediate values to animate and returned from
     * {@link #evaluate}.
     */
    public float[] mArray;

    /**
     * Constructs a FloatArrayEvaluator
     */
    public FloatArrayEvaluator(float[] reuseArray) {
        // With null, evaluate allocates a new result every call. With an array, it is overwritten
        // every frame, so callers must copy values they keep.
        mArray = reuseArray;
    }

    /**
     * Computes each element from the start and end arrays at the given <code>fraction</code>.
     * The reusable array is filled when present, otherwise a new array the size of the first
     * array is created.
     *
     * @param arrElements1 The array corresponding to the <code>startValue</code> passed
     *                     into the overall Animator.
     * @param arrElements2 The array corresponding to the <code>endValue</code> passed
     *                     into the overall Animator.
     * @return The reusable array, or a new array with the same size as the first array.
     */
    @Override
    public float[] evaluate(float fraction, float[] arrElements1, float[] arrElements2) {
        float[] array1 = arrElements1;
        float[] array2 = arrElements2;
        float[] array;
        if (mArray == null) {
            array = new float[array1.length];
        } else {
            array = mArray;
        }
        // The loop runs to the output length, so both inputs must be at least that long. A longer
        // reused array throws.
        for (int i = 0; i < array.length; i++) {
            float value1 = array1[i];
            float value2 = array2[i];
            array[i] = CommonHelpers.mapLinear(value2, value1, fraction, value1);
        }
        return array;
    }
}
