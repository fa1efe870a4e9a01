/*
 * Animates a crop window and its image together over 300 ms on an accelerate-decelerate curve. A
 * caller fills the start and end rectangles, corner arrays and image matrices before starting it.
 * On each frame, each value is computed from its start and end value at the interpolated time, and
 * the results go to the overlay and the image view. The temp fields are reused every frame, so no
 * objects are allocated per frame. The animation detaches itself from the image view when it ends.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.SyleNex.cropper.CropOverlayView;

/**
 * Perform animation of the crop window over time.
 */
public final class CropImageAnimation extends Animation implements Animation.AnimationListener {
    /**
     * Eight corner values, each computed on its own and then passed as one array to the overlay's
     * setBounds.
     */
    public final float[] startCorners = new float[8];

    public final float[] endCorners = new float[8];

    public final RectF startRect = new RectF();

    public final RectF endRect = new RectF();

    /**
     * Nine values in the layout that Matrix.setValues takes, for the image matrix at the start and
     * end of the animation.
     */
    public final float[] startMatrix = new float[9];

    public final float[] endMatrix = new float[9];

    public final ImageView imageView;

    public final CropOverlayView cropOverlay;

    public final RectF tempRect = new RectF();

    public final float[] tempCorners = new float[8];

    public final float[] tempMatrix = new float[9];

    public CropImageAnimation(final ImageView imageView, final CropOverlayView cropOverlay) {
        this.imageView = imageView;
        this.cropOverlay = cropOverlay;

        this.setDuration(300);
        // Keeps the last frame's transformation applied after the animation stops.
        this.setFillAfter(true);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
        this.setAnimationListener(this);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // Adjust the crop window.
        final RectF r = this.tempRect;
        // Each edge of the window is computed from its start and end value at the current
        // interpolated time, with the start value passed as the helper's last argument too.
        r.left = CommonHelpers.interpolate(this.endRect.left, this.startRect.left, interpolatedTime, this.startRect.left);
        r.top = CommonHelpers.interpolate(this.endRect.top, this.startRect.top, interpolatedTime, this.startRect.top);
        r.right = CommonHelpers.interpolate(this.endRect.right, this.startRect.right, interpolatedTime, this.startRect.right);
        r.bottom = CommonHelpers.interpolate(this.endRect.bottom, this.startRect.bottom, interpolatedTime, this.startRect.bottom);
        this.cropOverlay.setCropWindowRect(r);

        // Adjust the corners of the edges.
        final float[] c = this.tempCorners;
        for (int i = 0; i < this.tempCorners.length; i++) {
            c[i] = CommonHelpers.interpolate(this.endCorners[i], this.startCorners[i], interpolatedTime, this.startCorners[i]);
        }
        // The overlay is bounded by the computed corners and the image view's current width and
        // height.
        this.cropOverlay.setBounds(c, this.imageView.getWidth(), this.imageView.getHeight());

        // Adjust the matrix.
        final float[] m = this.tempMatrix;
        for (int i = 0; i < this.tempMatrix.length; i++) {
            m[i] = CommonHelpers.interpolate(this.endMatrix[i], this.startMatrix[i], interpolatedTime, this.startMatrix[i]);
        }
        // The view's own matrix is overwritten with the computed values and set back, so the view
        // applies it before both views are redrawn.
        final Matrix matrix = imageView.getImageMatrix();
        matrix.setValues(m);
        this.imageView.setImageMatrix(matrix);
        this.imageView.invalidate();
        this.cropOverlay.invalidate();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaches the finished animation from the image view.
        this.imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
