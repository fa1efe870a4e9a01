/*
 * Draws one circular bubble whose fill is a radial gradient, solid white in the middle and
 * blending to a color at the edge, with its size fixed at twice the radius. The attribute
 * constructors read the radius from the BubbleView styleable (index 1, default 10 px) and give
 * each instance a random RGB color; the context-only constructor uses radius 50 and leaves color
 * at its default 0. The xFraction pair expresses the horizontal position as a share of the screen
 * width.
 */
package com.SyleNex.helloenglish.practice.BubbleGame;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.SyleNex.helloenglish.Utils.Measure;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.japanese.english.R;

import java.util.Random;

public class BubbleView extends View {
    public int color;
    public int radius;
    public Paint fillPaint;
    public Paint blackPaint;

    /**
     * Read the system-wide display metrics, not those of the view's context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Copies the current color into fillPaint, so it must run after the constructor has set color;
     * onDraw later puts a gradient shader on this paint.
     */
    public final void initPaints() {
        Random r = new Random();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);
        blackPaint.setColor(Color.BLACK);
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Each channel is nextInt(256), a value from 0 to 255, so any opaque RGB color can result; for
     * example R=12, G=200, B=255 gives Color.rgb(12,200,255).
     */
    public int randomColor(){
        int Low = 0;
       int High = 256;
        Random r = new Random();
        int R = r.nextInt(High-Low) + Low;
        Low = 0;
        High = 256;
        int G = r.nextInt(High-Low) + Low;
        Low = 0;
        High = 256;
        int B = r.nextInt(High-Low) + Low;
        return Color.rgb(R,G,B);
    }
    public BubbleView(Context context) {
        super(context);
        radius = 50;
        initPaints();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BubbleView, 0, 0);
        try {
            radius = typedArray.getDimensionPixelSize(1, 10);
            color = typedArray.getColor(0, Color.BLUE);
            color = randomColor();
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            typedArray.recycle();

        }
        initPaints();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BubbleView, defStyleAttr, 0);
        try {
            radius = typedArray.getDimensionPixelSize(1, 10);
            color = randomColor();
        } finally {
            typedArray.recycle();
        }
        initPaints();
    }

    public float getXFraction() {
        final int width = Utils.getScreenWidth();
        // Returns 0 when the width is 0 rather than dividing by zero. With x = 270 on a 1080 px
        // screen the fraction is 0.25.
        return width == 0 ? 0 : getX() / width;
    }

    public void setXFraction(final float xFraction) {
        final int width = Utils.getScreenWidth();
        // The inverse of getXFraction: 0.25 on 1080 px puts the view at x = 270, and a
        // non-positive width pins it to 0.
        setX((width > 0) ? (xFraction * width) : 0);
    }

    public int getDesiredHeight() {
        return radius * 2;
    }

    public int getDesiredWidth() {
        return radius * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] colors = {Color.WHITE, color};
        float[] stops = {0.7f,1.0f};
        // Both center coordinates use the measured width, so the circle is centered only when the
        // view is square. With stops 0.7 and 1.0 and radius 50, it is solid white out to 35 px and
        // then blends to color at 50 px.
        fillPaint.setShader(new RadialGradient(getMeasuredWidth()/2, getMeasuredWidth()/2, radius, colors, stops, Shader.TileMode.CLAMP));
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, radius, fillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes each measure spec and the desired size, 2 × radius, to Measure.getMeasurement,
        // whose result becomes the measured width and height.
        setMeasuredDimension(Measure.getMeasurement(widthMeasureSpec, getDesiredWidth()), Measure.getMeasurement(heightMeasureSpec, getDesiredHeight()));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
