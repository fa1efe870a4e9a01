/*
 * Shows an image that a pinch zooms between its fitted size and maxZoom, and that a one-finger
 * drag moves once it is zoomed in. One Matrix holds the whole transform. fitImage rebuilds it from
 * scratch to fit and centre the drawable, onScale multiplies into it around the pinch focus, and
 * dragging adds translations to it; each change is pushed with setImageMatrix. zoom tracks the
 * scale relative to the fitted size, so every reset (on a new drawable or a size change) sets it
 * back to 1 along with the rebuilt matrix.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can be zoomed with two fingers (up to the maximum zoom) and moved with one; the
 * image starts fitted and centred.
 */
public class CAZoomImageView extends AppCompatImageView {
    /**
     * Honoured only because init sets the MATRIX scale type; the same instance is reused and never
     * replaced.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Last touch point, so each move translates by the distance since the previous event.
     */
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private float maxZoom = 3f;
    /**
     * 1 means fitted; dragging works only above 1.
     */
    private float zoom = 1f;

    public CAZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public CAZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CAZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the target zoom, then rescales factor to land exactly on the bound. E.g.
                // zoom 2.5, maxZoom 3 and factor 1.5 give 3.75, which is clamped to 3, so the
                // matrix is scaled by 3 / 2.5 = 1.2.
                float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Largest zoom, as a multiple of the fitted size. */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /** Shows the whole image again, fitted and centred. */
    public void resetZoom() {
        zoom = 1f;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, so any zoom and pan is dropped.
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor may set a drawable before the fields are initialised.
        if (matrix != null) {
            resetZoom();
        }
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        matrix.reset();
        // With no drawable, no view size yet or no intrinsic size, the matrix stays identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio makes the whole image fit. E.g. a 1000x500 view and a 400x400
            // image give min(2.5, 1.25) = 1.25, so the image is drawn 500x500 and moved 250 right
            // and 0 down.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so a pinch is tracked, while the switch below
        // handles drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // Updated on every move, even during a pinch, so a drag that follows starts from
                // the current point instead of jumping.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Every touch is consumed, so the click is raised here to keep click listeners
                // working.
                performClick();
                break;
            default:
                break;
        }
        // Consuming all events keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
