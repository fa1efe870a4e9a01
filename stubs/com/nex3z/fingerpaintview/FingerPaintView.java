package com.nex3z.fingerpaintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the finger-paint view of the library com.nex3z:fingerpaintview, which no registry
 * here serves. A plain view that records the strokes a finger draws on it, paints them with the
 * pen it is given, and exports them as a bitmap of any size (strokes on a transparent ground).
 */
public class FingerPaintView extends View {

    private final List<Path> strokes = new ArrayList<>();
    private Path current;
    private Paint pen;

    public FingerPaintView(Context context) {
        this(context, null);
    }

    public FingerPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pen = new Paint();
        pen.setAntiAlias(true);
        pen.setColor(Color.BLACK);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeWidth(24);
    }

    /** Sets the paint the strokes are drawn with. */
    public void setPen(Paint pen) {
        this.pen = pen;
        invalidate();
    }

    /** Forgets every stroke drawn so far. */
    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // A tap without a move still leaves a dot.
                current.lineTo(x + 0.5f, y + 0.5f);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        current.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    current.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.lineTo(x, y);
                }
                current = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, pen);
        }
    }

    /**
     * Draws the strokes, scaled from the view's size to width × height, on a transparent bitmap.
     */
    public Bitmap exportToBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int viewWidth = getWidth() > 0 ? getWidth() : width;
        int viewHeight = getHeight() > 0 ? getHeight() : height;
        Bitmap full = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas fullCanvas = new Canvas(full);
        for (Path stroke : strokes) {
            fullCanvas.drawPath(stroke, pen);
        }
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / viewWidth, (float) height / viewHeight);
        Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        new Canvas(bitmap).drawBitmap(full, matrix, filter);
        full.recycle();
        return bitmap;
    }
}
