/*
 * Keeps two rectangles in view pixels, the crop window and the image bounds. It shades the part of
 * the image outside the window, draws a border around the window and moves it with one-finger
 * drags. CropImageView supplies both rectangles through setBounds and setCropWindowRect. The touch
 * handling changes only the window's position, never its size, and clamps each move to the bounds.
 */
package com.SyleNex.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the crop window over the image and lets the user drag it. The window always stays inside
 * the image bounds set with {@link #setBounds(float[], int, int)}.
 */
public class CropOverlayView extends View {
    /**
     * The live window; getCropWindowRect hands out a copy, so callers cannot move it without a
     * redraw.
     */
    public final RectF cropWindowRect = new RectF();
    public final RectF imageBounds = new RectF();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadePaint = new Paint();
    /**
     * The last touch point; each move applies the difference from it.
     */
    public float lastX;
    public float lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke converted to pixels with the screen density.
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        // Black with alpha 119 of 255, so the image stays visible through the shade.
        shadePaint.setColor(Color.argb(119, 0, 0, 0));
    }

    public RectF getCropWindowRect() {
        return new RectF(cropWindowRect);
    }

    public void setCropWindowRect(RectF rect) {
        // Copies the values, so later changes to the caller's rect have no effect here.
        cropWindowRect.set(rect);
        invalidate();
    }

    /**
     * Sets the image bounds from the corners of the shown image (x, y pairs, clockwise from the
     * top left) and the size of the view.
     */
    public void setBounds(float[] corners, int viewWidth, int viewHeight) {
        // The smallest and largest x and y over the four corners give an axis-aligned box, which
        // is then clipped to the view.
        float left = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        float top = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        float right = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        float bottom = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
        imageBounds.set(Math.max(0, left), Math.max(0, top), Math.min(viewWidth, right), Math.min(viewHeight, bottom));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four strips: the top and bottom ones span the full image width and the left and right
        // ones only the window's height, so none overlap and the shade stays even.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, cropWindowRect.top, shadePaint);
        canvas.drawRect(imageBounds.left, cropWindowRect.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, cropWindowRect.top, cropWindowRect.left, cropWindowRect.bottom, shadePaint);
        canvas.drawRect(cropWindowRect.right, cropWindowRect.top, imageBounds.right, cropWindowRect.bottom, shadePaint);
        canvas.drawRect(cropWindowRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claims the gesture only when it starts inside the window; returning false here
                // means the later move events of that gesture go elsewhere.
                return cropWindowRect.contains(lastX, lastY);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Clamps the step so the window stays within the bounds: with window left 50 and
                // bounds left 40, a step of −30 becomes −10.
                dx = Math.max(imageBounds.left - cropWindowRect.left, Math.min(imageBounds.right - cropWindowRect.right, dx));
                dy = Math.max(imageBounds.top - cropWindowRect.top, Math.min(imageBounds.bottom - cropWindowRect.bottom, dy));
                cropWindowRect.offset(dx, dy);
                // Stores the finger's real position, not the clamped one, so dragging past an edge
                // does not build up an offset that must be undone.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
