/*
 * A finger-painting view that lets a stroke grow only while the brush stays inside one colour
 * region of coloredBitmap, which acts as a reference image. The colour under the first touch is
 * remembered, and each move is kept only if every pixel under the round brush, and the point
 * itself, still match it. Kept segments are drawn through drawCanvas into outlineBitmap, and
 * onDraw shows outlineBitmap with the live path on top. coloredBitmap and outlineBitmap must be
 * set before layout and touch, since onSizeChanged and onTouchEvent read them.
 */
package com.SyleNex.helloenglish.practice.Drawing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingView0 extends View {

    //drawing path
    public Path path;
    //drawing and canvas paint
    public Paint paint, canvasPaint;
    //initial color
    public int paintColor = 0xFF660000;
    //color of the pixel where the current stroke started
    public int touchColor = -1;
    //drawing canvas
    public Canvas drawCanvas;
    //canvas bitmap
    public Bitmap canvasBitmap;

    /**
     * brushSize is both the stroke width in pixels and the radius of the region check in
     * onTouchEvent.
     */
    public float brushSize, lastBrushSize;
    public boolean erase = false;
    public float density_global = 0;
    public ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
    public int stateIndex = 0;
    public Bitmap coloredBitmap, outlineBitmap;

    public DrawingView0(Context context) {
        super(context);
        Activity mainActivity = (Activity) context;
        setupDrawing();
    }

    public float getLastBrushSize()
    {
        return lastBrushSize;
    }

    //size assigned to view
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawCanvas wraps outlineBitmap, so strokes land there and not in this white
        // canvasBitmap.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvasBitmap.eraseColor(Color.WHITE);
        drawCanvas = new Canvas(outlineBitmap);
    }

    //draw view
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(outlineBitmap, 0, 0, canvasPaint);
        // The path is drawn again on top so the stroke in progress shows; ACTION_UP resets it.
        canvas.drawPath(path, paint);
    }

    //respond to touch interaction
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        int pixelCounter = 0;
        //respond to down, move and up events
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getPixel throws on a point outside coloredBitmap, so a down event must land
                // within its bounds.
                touchColor = coloredBitmap.getPixel((int) touchX, (int) touchY);
                path.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // An off-bitmap move is ignored but still reaches invalidate and returns true, so
                // the gesture keeps coming.
                if (touchX < 0 || touchY < 0 || touchX >= coloredBitmap.getWidth() || touchY >= coloredBitmap.getHeight()) {
                    break;
                }
                System.out.println("devlog pixel:" + touchColor + "/" + coloredBitmap.getPixel((int) touchX, (int) touchY));
                //scan the brush circle around the touch point
                for (int i = (int) (touchX - brushSize); i < touchX + brushSize; ++i) {
                    for (int j = (int) (touchY - brushSize); j < touchY + brushSize; ++j) {
                        if (i >= 0 && j >= 0 && i < coloredBitmap.getWidth() && j < coloredBitmap.getHeight()
                                && Math.pow(i - touchX, 2) + Math.pow(j - touchY, 2) <= Math.pow(brushSize, 2)) {
                            if (touchColor != coloredBitmap.getPixel(i, j)) {
                                pixelCounter++;
                            }
                        }
                    }
                }

                // On a rejected move the path keeps ending at the last accepted point, and the
                // next accepted point is joined from there.
                if (pixelCounter == 0 && touchColor == coloredBitmap.getPixel((int) touchX, (int) touchY)) {
                    path.lineTo(touchX, touchY);
                    // The whole path so far is drawn into outlineBitmap, not only the new segment.
                    drawCanvas.drawPath(path, paint);
                    Point point = new Point((int) touchX, (int) touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchX >= 0 && touchY >= 0 && touchX < coloredBitmap.getWidth() && touchY < coloredBitmap.getHeight()
                        && touchColor == coloredBitmap.getPixel((int) touchX, (int) touchY)) {
                    path.lineTo(touchX, touchY);
                    drawCanvas.drawPath(path, paint);
                }
                // Cleared on every release so the next ACTION_DOWN starts a fresh path.
                path.reset();
                break;
            default:
                // Other actions are not consumed and skip the redraw.
                return false;
        }
        //redraw
        invalidate();
        return true;
    }

    //set up drawing
    public void setupDrawing() {
        brushSize = density_global * 20;
        lastBrushSize = brushSize;
        path = new Path();
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvasPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void getCanvas() {

    }

    public void setBrushSize(float newSize) {
        //update size
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newSize, getResources().getDisplayMetrics());
        // Converts dp to pixels: 10 dp on a density-2 screen gives 20 px, used for both stroke
        // width and region radius.
        brushSize = pixelAmount;
        paint.setStrokeWidth(brushSize);
    }

    public void setLastBrushSize(float lastSize) {
        //update size
        lastBrushSize = lastSize;
    }


    //set erase true or false
    public void setErase(boolean isErase) {
        erase = isErase;
        // CLEAR makes strokes wipe pixels of outlineBitmap to transparent; null restores normal
        // painting.
        if (erase) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        else paint.setXfermode(null);
    }

    /**
     * Takes 0 to 255 and changes only the paint; it overloads, and does not replace,
     * View.setAlpha(float).
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    //start new drawing
    public void startNew() {
        // Clears outlineBitmap to transparent, then drops the stored bitmaps and resets
        // stateIndex.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        bitmapArrayList = new ArrayList<>();
        stateIndex = 0;
    }

    public void setColor(String newColor) {
        invalidate();
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, leaving the old paint colour.
        paintColor = Color.parseColor(newColor);
        paint.setColor(paintColor);
    }


}
