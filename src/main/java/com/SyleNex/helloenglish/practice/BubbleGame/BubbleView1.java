/*
 * Draws a decorative see-through bubble: a disc textured with a radial gradient from clear at the
 * center to mostly opaque white, then a thin ring, then two small white highlight dots toward the
 * lower left. Every size scales with width times the screen density from CAUtility. width defaults
 * to 100 and can be set by one constructor before init builds the shaders from it. isMultiColor
 * chooses how the ring is stroked.
 */
package com.SyleNex.helloenglish.practice.BubbleGame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

public class BubbleView1 extends View{
    public Paint bubblePaint,glowPaint;
    public float density = 1;
    public int width = 100;
    /**
     * ARGB values all in white: alpha 0x00 is clear, 0x80 about half, and 0xe6 about 90%.
     */
    public int colors[] = { 0x00ffffff,  0x80ffffff, 0xe6ffffff};
    public int colors1[] = { 0x00000000,  0x00000000, 0x1A000000, 0x00000000};
    public boolean isMultiColor = false;

    public BubbleView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BubbleView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Sets width before init runs, because init bakes width into the shaders; the other
     * constructors use the initial 100.
     */
    public BubbleView1(Context context, int width) {
        super(context);
        this.width = width;
        init();
    }

    public BubbleView1(Context context) {
        super(context);
        init();

    }

    public void init()
    {
        // Radial gradient used as the bubble texture
        float[] stops = {0.0f,0.75f,1.0f};
        float[] stops1 = {0.0f,0.9f,0.9f,1.0f};
        density = CAUtility.getDensity(CAApplication.getApplication());
        // The gradient radius is width × density, but onDraw draws the disc at 0.95 of that, so
        // the disc edge lands between the 0.75 and 1.0 stops. With width 100 and density 2, the
        // center is (190,190), the gradient radius 200 and the disc radius 190.
        Shader textureShader = new RadialGradient((int)(width*0.95*density), (int)(width*0.95*density), (int)(width*1*density) , colors, stops, Shader.TileMode.CLAMP);
        // Initialize The Paint That Will Be Used To Draw The View
        bubblePaint = new Paint();
        bubblePaint.setDither(true);
        bubblePaint.setShader(textureShader); // Apply The Texture Shader To The Paint



        // A gradient for glowPaint with a faint dark band (alpha 0x1A) at 90% of the radius, which
        // is transparent elsewhere.
        textureShader = new RadialGradient(width*density,width*density, width*density, colors1, stops1, Shader.TileMode.CLAMP);
        // Initialize The Paint That Will Be Used To Draw The View
        glowPaint = new Paint();
        glowPaint.setDither(true);
        glowPaint.setShader(textureShader); // Apply The Texture Shader To The Paint
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle((int)(width*0.95*density), (int)(width*0.95*density) , (int)(width*0.95*density) , bubblePaint);
        Paint tempPaint = new Paint();

        // Multi-color mode strokes a hairline ring (width 0) in colors[1], half-transparent white.
        // Otherwise the ring is a 1 px stroke of #80ffffff.
        if(isMultiColor) {
            int color = colors[1];
            tempPaint.setColor(color);
            tempPaint.setStrokeWidth(0);
        }else{
            tempPaint.setStrokeWidth((int)(width*.1*density));
            tempPaint.setStrokeWidth(1);
            tempPaint.setColor(Color.parseColor("#80ffffff"));
        }
        tempPaint.setAntiAlias(true);
        tempPaint.setStrokeCap(Paint.Cap.BUTT);
        tempPaint.setStyle(Paint.Style.STROKE);

        // The ring sits at 0.9 of width × density, just inside the 0.95 disc edge.
        canvas.drawCircle((int)(width*0.95*density), (int)(width*0.95*density) ,(int)(width*0.9*density)  , tempPaint);

        tempPaint = new Paint();
        tempPaint.setColor(Color.parseColor("#CCffffff"));
        // Highlight dots with fixed 8 dp and 5 dp radii, placed at fractions of width toward the
        // lower left of the bubble.
        canvas.drawCircle((int)(width*0.3*density), (int)(width*0.75*density) , (int)(8*density) , tempPaint);

        canvas.drawCircle((int)(width*0.2*density), (int)(width*0.9*density) , (int)(5*density) , tempPaint);

        this.invalidate();
    }

}
