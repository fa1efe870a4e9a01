/*
 * Paints the whole view red except for a hole in the middle, using one even-odd path made of an
 * outer rectangle and an inner outline built from two elliptical arcs joined by straight sides.
 * onSizeChanged stores width and height, and onDraw rebuilds the path from them on every draw.
 */
package com.SyleNex.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

public class GlassCutoutView extends View {

    public Paint paint;
    public Path path;
    /**
     * These stay 0 until onSizeChanged runs, and onDraw uses them as they are.
     */
    public int width, height;

    public GlassCutoutView(Context context) {
        super(context);
        initPaintAndPath();
    }

    public GlassCutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndPath();
    }

    public GlassCutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintAndPath();
    }

    public final void initPaintAndPath() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.transparent));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.ca_red));
        path.reset();


        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();

        // Worked case for a view 1000 px tall with a padding of 300 px: topHeight ≈ 528.3,
        // bottomHeight 98, bottomWidth ≈ 332.8 and bottomOffset 588, so the upper arc spans about
        // 528 px and the lower one about 333 px.
        float padding  = CAUtility.dpToPx(120, getContext());
        float topHeight = (float) ((height - padding) / 1.325);
        float bottomHeight = (float) ((height - padding) * 0.14);
        float bottomWidth = (float) (topHeight * 0.63);
        float bottomOffset = (float) ((height - padding) * 0.84);

        // topBowl starts padding px below the top and is bottomHeight tall, while bottomBowl runs
        // from padding + bottomOffset down to the bottom edge.
        RectF topBowl = new RectF((width -topHeight)/2, padding, (width+topHeight)/2, padding+bottomHeight);
        RectF bottomBowl  = new RectF((width-bottomWidth)/2, padding+bottomOffset, (width+bottomWidth)/2, height);

        // Starts at the left end of topBowl's horizontal centre line, where the arc begins, so
        // arcTo adds no joining segment; sweeping 180 degrees from 180 traces the upper half from
        // left to right.
        path.moveTo((width-topHeight)/2, padding+bottomHeight*0.5f);
        path.arcTo(topBowl, 180f, 180f);
        // The end point is snapped to whole pixels
        path.lineTo((int) (width + bottomWidth) / 2, (int) (padding + (height - padding) * 0.92));
        // 0.92 of the span is bottomBowl's vertical centre, halfway between 0.84 and 1 (944 px in
        // the example), so the straight side meets the arc's right end. Sweeping from 360 degrees
        // traces the lower half back to the left, and close() adds the left side.
        path.arcTo(bottomBowl, 360f, 180f);

        path.close();
        // Under EVEN_ODD the area inside both the rectangle and the inner outline is enclosed
        // twice and stays unpainted, which leaves the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
