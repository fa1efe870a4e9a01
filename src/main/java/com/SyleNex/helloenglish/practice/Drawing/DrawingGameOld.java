/*
 * Runs a colouring game: onCreate reads the "d" attributes of every path element in a raw SVG
 * resource and turns each into an android Path through buildPath, filling parallel lists of fill
 * and outline paths with matching paints. Two inner views are stacked in tileLayout: DrawingView
 * paints the fill paths into its own white bitmap once, and DrawingOverlayView takes the touches
 * and recolours pixels of fillBitmap, which outlineImageView shows. The inner views read activity
 * fields such as density, referenceBitmap, fillBitmap and outlineCanvas, so onCreate sets density
 * before it builds either view. Sound effects are loaded once under string keys, and looping
 * background music starts in onResume and stops in onPause and onDestroy.
 */
package com.SyleNex.helloenglish.practice.Drawing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.BackIconListener;
import unnamed.CommonHelpers;

public class DrawingGameOld extends CAActivity {

    /**
     * Holds both drawing views and is the view that startEndCelebration scales.
     */
    public RelativeLayout tileLayout;
    public Element svgRoot;
    public Paint defaultPaint;
    public boolean filled;

    /**
     * Touch handling reads pixels of this bitmap at view coordinates to decide which region the
     * finger is in and which pixels may be recoloured.
     */
    public Bitmap referenceBitmap;

    public ImageView coloredImageView;
    public ImageView outlineImageView;

    public Paint outlinePaint;
    public Canvas outlineCanvas;

    /**
     * Created by DrawingOverlayView.onSizeChanged the first time it runs, then recoloured pixel by
     * pixel, shown in outlineImageView, snapshotted by saveState and written out by saveBitmap.
     */
    public Bitmap fillBitmap;
    /**
     * Decoded and scaled in onCreate, then wrapped by outlineCanvas, so every draw on
     * outlineCanvas changes this bitmap.
     */
    public Bitmap gradientBitmap;
    public boolean hasChanges;
    public boolean hasPainted;
    public Path savedPath;
    public Paint savedPaint;

    public DrawingView drawingView;

    public DrawingOverlayView drawingOverlay;
    /**
     * Taken lazily from drawingView on the first touch; the overlay's ACTION_UP branch compares
     * against its pixels.
     */
    public Bitmap currentBitmap;
    public Bitmap initialBitmap;
    /**
     * Replaced on every ACTION_DOWN by the reference pixel under the finger; only reference pixels
     * with exactly this ARGB value get recoloured while the finger moves.
     */
    public int selectedColor = -1;
    public Paint brushPaint;

    Timer timer = new Timer();
    /**
     * Maps short names to the ids returned by soundPlayer.load; each play method looks its id up
     * by the same key, and getInt returns 0 for a key that was never stored.
     */
    public Bundle soundIds;

    public boolean isSoundOn = true;
    public MediaPlayer backgroundMusic;
    public CASoundPlayer soundPlayer;
    public MediaPlayer tracingPlayer;

    /**
     * parseSVG appends to this list and returns the list itself, so entries from earlier calls
     * stay in it.
     */
    public ArrayList<String> fillPathData = new ArrayList<>();
    public ArrayList<String> pathData = new ArrayList<>();

    /**
     * Parallel with fillPaints: the paint at index i belongs to the path at index i, and both
     * onDraw loops index the two lists with the same counter, so they must keep the same length.
     */
    public ArrayList<Path> fillPaths = new ArrayList<>();
    public ArrayList<Paint> fillPaints = new ArrayList<>();

    /**
     * Parallel with outlinePaints in the same way as the fill lists, one outline path per SVG
     * path.
     */
    public ArrayList<Path> outlinePaths = new ArrayList<>();
    public ArrayList<Paint> outlinePaints = new ArrayList<>();

    public ArrayList<HashMap<String,String>> historyList = new ArrayList<>();

    /**
     * The constructor stores neither argument, so an instance carries no coordinates.
     */
    public static class CGPoint {
        public CGPoint(float x, float y) {
        }
    }

    /**
     * Screen height in dp (pixels divided by density); onCreate multiplies it back by density to
     * get the pixel size for scaled bitmaps and the guide line.
     */
    public float canvasHeightDp = 0;
    public float density = 0;
    public float canvasWidthDp = 0;

    /**
     * Turns drawing off, then runs four 300 ms scale stages on tileLayout, each started from the
     * previous stage's onAnimationEnd, so the whole sequence lasts about 1200 ms. The pivot is the
     * horizontal centre and the bottom edge, so the tile rises from zero height and squashes and
     * stretches on its base: X goes 1.0, 0.8, 1.1, 0.9, 1.0 and Y goes 0, 1.2, 0.9, 1.1, 1.0. The
     * last stage ends at full size.
     */
    public void startEndCelebration() {
        // Disabled first so that touches during the animation are not handled as painting.
        drawingView.setEnabled(false);
        final float initialScaleFactor = 0.8f;
        final float peakScaleFactor = 1.2f;
        final float finalScaleFactor = 1.0f;

// Animation for the first stage
        ScaleAnimation scaleUpAnimation = new ScaleAnimation(
                1.0f,                  // X initial scale factor
                initialScaleFactor,    // X target scale factor
                0.0f,                      // Y initial scale factor
                peakScaleFactor,       // Y target scale factor
                Animation.RELATIVE_TO_SELF, 0.5f,  // X pivot (center of the view)
                Animation.RELATIVE_TO_SELF, 1.0f // Y pivot (bottom of the view)
        );
        scaleUpAnimation.setDuration(300); // Duration for the first stage

// Animation for the second stage
        scaleUpAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleUpAnimation2 = new ScaleAnimation(
                        initialScaleFactor,    // X initial scale factor
                        1.1f,    // X target scale factor
                        peakScaleFactor,    // Y initial scale factor
                        0.9f,       // Y target scale factor
                        Animation.RELATIVE_TO_SELF, 0.5f,  // X pivot (center of the view)
                        Animation.RELATIVE_TO_SELF, 1.0f // Y pivot (bottom of the view)
                );
                scaleUpAnimation2.setDuration(300); // Duration for the second stage
                scaleUpAnimation2.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scaleUpAnimation3 = new ScaleAnimation(
                                1.1f,    // X initial scale factor
                                0.9f,    // X target scale factor
                                0.9f,    // Y initial scale factor
                                1.1f,       // Y target scale factor
                                Animation.RELATIVE_TO_SELF, 0.5f,  // X pivot (center of the view)
                                Animation.RELATIVE_TO_SELF, 1.0f // Y pivot (bottom of the view)
                        );
                        scaleUpAnimation3.setDuration(300); // Duration for the third stage
                        scaleUpAnimation3.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ScaleAnimation scaleUpAnimation4 = new ScaleAnimation(
                                        0.9f,    // X initial scale factor
                                        1.0f,    // X target scale factor
                                        1.1f,    // Y initial scale factor
                                        1.0f,       // Y target scale factor
                                        Animation.RELATIVE_TO_SELF, 0.5f,  // X pivot (center of the view)
                                        Animation.RELATIVE_TO_SELF, 1.0f // Y pivot (bottom of the view)
                                );
                                scaleUpAnimation4.setDuration(300); // Duration for the fourth stage
                                scaleUpAnimation4.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }
                                });
                                tileLayout.startAnimation(scaleUpAnimation4);
                            }
                        });
                        tileLayout.startAnimation(scaleUpAnimation3);
                    }
                });
                tileLayout.startAnimation(scaleUpAnimation2);
            }
        });

// Start the first animation
        tileLayout.startAnimation(scaleUpAnimation);

    }

    /**
     * Converts one SVG path data string into a Path. It handles M, L, H, V, C, S and Z in both
     * absolute and lowercase relative form, where lowercase values are added to the current point
     * lastX/lastY. lastX1/lastY1 keep the second control point of the last curve so that S can
     * reflect it. After any command other than C, S or Z they are reset to the current point.
     * scale stays 1.0, so coordinates pass through as written in the SVG.
     */
    public final Path buildPath(String instructions) {
        int commandsLength = instructions.length();
        // The loop below reads ph.pos and moves it only through skipWhitespace, advance and
        // nextFloat.
        ParserHelper ph = new ParserHelper(instructions, 0);
        ph.skipWhitespace();
        Path p = new Path();
        // With even-odd filling, an inner subpath inside an outer one is left unfilled, for
        // example the hole of a ring shape.
        p.setFillType(Path.FillType.EVEN_ODD);

        Display display = getWindowManager().getDefaultDisplay();
        float screenWidth = display.getWidth();
        float screenHeight = display.getHeight();

        // A screen based scale is computed, but the coordinates are used unscaled
        float scaleY = screenHeight / 512;
        // Worked example: a 1024 px tall screen gives 1024/512 = 2.0 against 0.9 + 512/1024 = 1.4,
        // so 2.0; a 400 px screen gives 0.78125 against 0.9 - 112/400 = 0.62, so 0.78125.
        scaleY = Math.max(scaleY,0.9f + (screenHeight-512)/screenHeight);

        float scaleX = screenWidth / 512;
        scaleX = Math.max(scaleX,0.9f + (screenWidth-512)/screenWidth);

        float scale = 1.0f;


        float lastX = 0;
        float lastY = 0;
        float lastX1 = 0;
        float lastY1 = 0;
        float x_start = 0;
        float y_start = 0;


        char cmd = 0;
        // Each pass either consumes a command letter or reuses the last command, then consumes
        // that command's numbers and any whitespace after them.
        while (ph.pos < commandsLength) {
            char next = instructions.charAt(ph.pos);
            boolean isNumber = next == '+' || next == '-' || (next >= '0' && next <= '9');
            // In ASCII 'M' minus one is 'L' and 'm' minus one is 'l', so "M 10 10 20 20" draws a
            // line to (20,20). cmd itself stays 'M', so any further coordinate pairs also become
            // lines.
            if (isNumber && (cmd == 'm' || cmd == 'M')) {
                // Coordinates following a moveto are implicit lineto commands
                next = (char) (cmd - 1);
            } else {
                // Only C and L repeat this way; the number is not consumed here, so nextFloat
                // reads it as the first argument.
                if (isNumber && (cmd == 'c' || cmd == 'C' || cmd == 'l' || cmd == 'L')) {
                    // Coordinates without a command letter repeat the previous command
                    next = cmd;
                } else {
                    // Skips the command letter so that the following nextFloat calls read its
                    // arguments.
                    ph.advance();
                }
                cmd = next;
            }
            // Stays true only for C, S and Z. Those cases set the control point themselves, and
            // every other case makes the step at the end reset it to the current point.
            boolean keepControlPoint = true;
            switch (next) {
                case 'A':
                case 'a': {
                    // Arcs are not drawn, only their end point is taken over
                    float rx0 = ph.nextFloat();
                    float ry0 = ph.nextFloat();
                    float rotateDegree = ph.nextFloat();
                    float largeArc = ph.nextFloat();
                    float sweepArc = ph.nextFloat();
                    float toX0 = ph.nextFloat();
                    float toY0 = ph.nextFloat();
                    lastX = toX0;
                    lastY = toY0;
                    keepControlPoint = false;
                    break;
                }

                case 'V':
                case 'v': {
                    float y1 = ph.nextFloat() * scale;
                    float vx2 = y1;
                    // Relative form: with lastY 10, "v 5" draws down to y 15 and lastY becomes 15.
                    if (next == 'v') {
                        p.rLineTo(0, y1);
                        lastY += vx2;
                    } else {
                        p.lineTo(lastX, y1);
                        lastY = vx2;
                    }
                    keepControlPoint = false;
                    break;
                }
                case 's':
                case 'S': {
                    float sx1 = ph.nextFloat() * scale;
                    float sy1 = ph.nextFloat() * scale;
                    float sx2 = ph.nextFloat() * scale;
                    float sy2 = ph.nextFloat() * scale;
                    if (next == 's') {
                        sx1 += lastX;
                        sx2 += lastX;
                        sy1 += lastY;
                        sy2 += lastY;
                    }
                    // The first control point is assumed to be the reflection of the second control point on the previous command relative to the current point.
                    // If there is no previous command or if the previous command was not an C, c, S or s, assume the first control point is coincident with the current point.
                    float x00 = lastX * 2 - lastX1;
                    float y00 = lastY * 2 - lastY1;
                    lastX1 = sx1;
                    lastY1 = sy1;
                    p.cubicTo(x00, y00, lastX1,
                            lastY1, sx2, sy2);
                    lastX = sx2;
                    lastY = sy2;
                    break;
                }
                case 'C':
                case 'c': {
                    float x1 = ph.nextFloat() * scale;
                    float y11 = ph.nextFloat() * scale;
                    float x2 = ph.nextFloat() * scale;
                    float y2 = ph.nextFloat() * scale;
                    float x3 = ph.nextFloat() * scale;
                    float y3 = ph.nextFloat() * scale;
                    // All three points are offset from the same start point, the current point
                    // before this curve, not from each other.
                    if (next == 'c') {
                        x1 += lastX;
                        x2 += lastX;
                        x3 += lastX;
                        y11 += lastY;
                        y2 += lastY;
                        y3 += lastY;
                    }
                    p.cubicTo(x1, y11, x2, y2, x3, y3);
                    // The second control point is stored so that a following S command can reflect
                    // it.
                    lastX1 = x2;
                    lastY1 = y2;
                    lastX = x3;
                    lastY = y3;
                    break;
                }
                case 'l':
                case 'L': {
                    float x = ph.nextFloat() * scale;
                    float y1 = ph.nextFloat() * scale;
                    if (next == 'l') {
                        p.rLineTo(x, y1);
                        lastX += x;
                        lastY += y1;
                    } else {
                        p.lineTo(x, y1);
                        lastX = x;
                        lastY = y1;
                    }
                    keepControlPoint = false;
                    break;
                }
                case 'h':
                case 'H': {
                    float l = ph.nextFloat() * scale;
                    if (next == 'h') {
                        lastX += l;
                        p.rLineTo(l, 0);
                    } else {
                        p.lineTo(l, lastY);
                        lastX = l;
                    }
                    keepControlPoint = false;
                    break;
                }
                case 'z':
                case 'Z':
                    // Closing returns the pen to the subpath start; moving there explicitly lets
                    // later relative commands measure from that start.
                    p.close();
                    // Path is closed here, but we need to move the pen to the
                    // closed position
                    p.moveTo(x_start, y_start);
                    lastX = x_start;
                    lastX1 = lastX;
                    lastY = y_start;
                    lastY1 = lastY;
                    break;
                case 'm':
                case 'M': {
                    float x4 = ph.nextFloat() * scale;
                    float y4 = ph.nextFloat() * scale;
                    if (next == 'm') {
                        // The subpath start is recorded so that a later Z knows where to return
                        // the pen.
                        x_start = lastX + x4;
                        y_start = lastY + y4;
                        p.rMoveTo(x4, y4);
                        lastX += x4;
                        lastY += y4;
                    } else {
                        p.moveTo(x4, y4);
                        lastX = x4;
                        lastX1 = lastX;
                        lastY = y4;
                        lastY1 = lastY;
                        x_start = lastX;
                        y_start = lastY;
                    }
                    keepControlPoint = false;
                    break;
                }
                // Any other character, already skipped by advance, draws nothing.
                default:
                    keepControlPoint = false;
                    break;
            }
            if (!keepControlPoint) {
                lastX1 = lastX;
                lastY1 = lastY;
            }
            ph.skipWhitespace();
        }

        // Closes the last subpath even when the data has no trailing Z.
        p.close();
        return p;
    }

    /**
     * Keeps a white ARGB bitmap the size of the view. On its first onDraw it draws that bitmap to
     * the screen and then paints every fill path into the bitmap through drawCanvas. isDrawn stops
     * the paths from being painted a second time. The overlay reads this bitmap through getBitmap.
     */
    public class DrawingView extends View {
        public Path drawPath;
        public Paint drawPaint;
        /**
         * Opaque ARGB colour; the leading ff is full alpha.
         */
        public int brushColor = 0xff660000;
        public Paint canvasPaint;
        public Canvas drawCanvas;
        public Bitmap canvasBitmap;

        public float brushSize;
        public ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
        public int stateIndex = 0;

        public DrawingView(Context context) {
            super(context);
            Activity activity = (Activity) context;
            setupDrawing();
        }

        public boolean isDrawn = false;

        public Bitmap getBitmap() {
            return canvasBitmap;
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);

            // Rebuilt on every size change, so anything painted before is dropped, and drawCanvas
            // is re-pointed at the new bitmap.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvasBitmap.eraseColor(Color.WHITE);
            drawCanvas = new Canvas(canvasBitmap);

        }

        @Override
        public void onDraw(Canvas canvas) {
            {
                // Android calls onSizeChanged before the first onDraw of a laid-out view, so
                // drawCanvas already exists when this runs.
                if (!isDrawn) {
                    isDrawn = true;
                    canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
                    // Uses the shared drawPath/drawPaint fields as loop variables, so after the
                    // loop they hold the last fill path and paint rather than the brush set up in
                    // setupDrawing.
                    for (int i = 0; i < fillPaths.size(); i++) {
                        drawPath = fillPaths.get(i);
                        drawPaint = fillPaints.get(i);
                        drawCanvas.drawPath(drawPath, drawPaint);
                    }
                }
            }
        }

        public void setupDrawing() {
            //prepare for drawing and setup paint stroke properties
            brushSize = 50 * density;

            drawPath = new Path();
            drawPaint = new Paint();
            drawPaint.setColor(brushColor);
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeWidth(brushSize);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeJoin(Paint.Join.ROUND);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            canvasPaint = new Paint(Paint.DITHER_FLAG);

        }

        public void setAlpha(int alpha) {
            drawPaint.setAlpha(alpha);
        }

        /**
         * parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
         * other input; invalidate only schedules a redraw, so the colour set after it still
         * applies to the next draw.
         */
        public void setColor(String newColor) {
            //set color chosen
            invalidate();
            brushColor = Color.parseColor(newColor);
            drawPaint.setColor(brushColor);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide animations used when this screen closes.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics before the window attaches.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * The order matters: density and the dp canvas size are set before any view or bitmap is
     * sized, and the fill lists are filled before the views are invalidated so that their first
     * draw sees the paths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Chooses flags by API level; the sticky immersive flag exists only from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_drawing_game);
        isSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Example: 1920 x 1080 px at density 2.0 gives 960 x 540 dp, which becomes 1920 x 1080 px
        // again when multiplied back for scaling.
        canvasHeightDp = dm.heightPixels / density;
        canvasWidthDp = dm.widthPixels / density;
        System.out.println("jdoe density_global:" + density);
        coloredImageView = (ImageView) findViewById(R.id.coloredImage);
        outlineImageView = (ImageView) findViewById(R.id.outlineImage);

        // Note the argument order: height comes before width. The result is padded with white so
        // that touch reads fall on opaque pixels.
        referenceBitmap = scaleCenterCrop(referenceBitmap, (int) (canvasHeightDp * density), (int) (canvasWidthDp * density), true);
        coloredImageView.setImageBitmap(referenceBitmap);
        // fillBitmap is only created later in the overlay's onSizeChanged; the touch handler sets
        // it on this view again after each recolouring.
        outlineImageView.setImageBitmap(fillBitmap);


        tileLayout = (RelativeLayout) findViewById(R.id.mtile);
        tileLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        drawingView = new DrawingView(this);
        tileLayout.addView(drawingView);

        // drawingView is kept hidden; the overlay is added after it, so it sits on top in the
        // layout and receives the touches.
        drawingView.setVisibility(View.INVISIBLE);
        drawingOverlay = new DrawingOverlayView(this);
        tileLayout.addView(drawingOverlay);

        gradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.learning_gradient_bottom_2);
        gradientBitmap = scaleCenterCrop(gradientBitmap, (int) (canvasHeightDp * density), (int) (canvasWidthDp * density), true);

        // From here on, every draw on outlineCanvas changes gradientBitmap; the white fill first
        // covers all of it with opaque pixels.
        outlineCanvas = new Canvas(gradientBitmap);

        outlineCanvas.drawColor(Color.WHITE);
        outlinePaint = new Paint();
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), -1);
        originalBitmap = scaleCenterCrop(originalBitmap, (int) (canvasHeightDp * density), (int) (canvasWidthDp * density), false);
        // With SRC_IN, the drawn bitmap appears only where the destination already has alpha;
        // after the white fill that is the whole canvas.
        outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        outlineCanvas.drawBitmap(originalBitmap, 0, 0, outlinePaint);


        Path path = new Path();

        // The same paint, still carrying SRC_IN, becomes a 20 dp grey round stroke. The touch
        // handler also uses it for the strokes it draws on outlineCanvas.
        outlinePaint.setColor(Color.parseColor("#999999"));
        outlinePaint.setStrokeWidth(20 * density);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);


        // A horizontal guide line across the middle of the canvas, for example at y = 540 on a
        // 1080 px tall canvas.
        path.moveTo(0, canvasHeightDp * density / 2);

        // Create a line to the right from the specified point
        path.lineTo(canvasWidthDp * density, (canvasHeightDp*density) / 2);

        outlineCanvas.drawPath(path, outlinePaint);

        originalBitmap = BitmapFactory.decodeResource(getResources(), -1);
        originalBitmap = scaleCenterCrop(originalBitmap, (int) (canvasHeightDp * density), (int) (canvasWidthDp * density), false);
        outlineCanvas.drawBitmap(originalBitmap, 0, 0, outlinePaint);


        // pathData and fillPathData refer to the same list after this call.
        pathData = parseSVG(R.raw.b1);

        for (int g = 0; g < pathData.size(); g++) {
            System.out.println("jdoe points.get(g):" + pathData.get(g));
            // charAt(0) throws StringIndexOutOfBoundsException if a d attribute has no characters.
            char firstCharacter = pathData.get(g).charAt(0);
            char lastCharacter = pathData.get(g).charAt(0);
            Path path2 = buildPath(pathData.get(g));
            path2.close();
            path2.setFillType(Path.FillType.EVEN_ODD);
            fillPaths.add(path2);
            Paint p = new Paint();
            // The colour string is "#", the index plus one twice, then "F8CE46": g = 0 gives
            // "#11F8CE46" and g = 1 gives "#22F8CE46", so alpha grows with the index. From g = 9
            // on the string has ten hex digits, which parseColor rejects with
            // IllegalArgumentException.
            p.setColor(Color.parseColor(
                    CommonHelpers.createStringBuilder("#").append(String.valueOf(g + 1)).append(String.valueOf(g + 1))
                            .append("F8CE46").toString()));
            // With FILL_AND_STROKE, half of the 2 dp stroke extends the fill past the path edge,
            // so neighbouring shapes meet without gaps.
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setAntiAlias(true);
            p.setStrokeWidth(2 * density);
            fillPaints.add(p);
        }

        drawingView.invalidate();

        for (int g = 0; g < pathData.size(); g++) {
            System.out.println("jdoe points.get(g):" + pathData.get(g));
            char firstCharacter = pathData.get(g).charAt(0);
            char lastCharacter = pathData.get(g).charAt(0);

            // Parsed again, so the outline paths are separate objects from the fill paths and
            // changing one list does not affect the other.
            Path outlinePath = buildPath(pathData.get(g));
            outlinePath.close();
            outlinePaths.add(outlinePath);
            Paint outlinePaint = new Paint();
            outlinePaint.setColor(Color.parseColor(
                    "#F8CE46"));
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(2 * density);
            outlinePaints.add(outlinePaint);
        }

        drawingView.invalidate();

        drawingOverlay.invalidate();

        findViewById(R.id.backIcon).setOnClickListener(new BackIconListener(this));
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();

        // Each load returns an id that is stored under its name, so the play methods fetch it by
        // the same key.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

    }

    /**
     * The music player is stopped and released only while it is playing. Any exception from
     * pausing tracingPlayer, including when it is null, is printed and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;

        }
        try {
            tracingPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check comes down to "null or not playing"; startBackgroundSound creates the player
        // when it is null.
        if (isSoundOn && (backgroundMusic == null || (backgroundMusic != null && !backgroundMusic.isPlaying()))) {
            startBackgroundSound();
        }
    }

    /**
     * Each release step has its own try block, so a failure in one does not skip the others.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            tracingPlayer.stop();
            tracingPlayer.release();
            tracingPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            drawingView.destroyDrawingCache();
            drawingView = null;
        } catch (Exception e) {

        }
        try {
            if (backgroundMusic != null && backgroundMusic.isPlaying()) {
                backgroundMusic.stop();
                backgroundMusic.release();
                backgroundMusic = null;
            }
        } catch (Exception e) {

        }
        System.gc();
    }

    /**
     * Parses the raw resource as XML and collects the d attribute of every path element.
     * getElementsByTagName finds path elements at any depth, in document order, and the attribute
     * name is matched without regard to case. The loop over child nodes only logs them. The stream
     * is closed by try-with-resources; on a parser or IO error the trace is printed and whatever
     * was collected before the error is still returned.
     */
    public ArrayList<String> parseSVG(int res) {
        try (InputStream input = getResources().openRawResource(res)) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(input);
            svgRoot = doc.getDocumentElement();
            NodeList rootChild = svgRoot.getElementsByTagName("path");

            for (int i = 0; i < rootChild.getLength(); i++) {
                Node nodeChild = rootChild.item(i);
                NodeList nodeChildList = nodeChild.getChildNodes();
                if (nodeChild.getNodeName().equalsIgnoreCase("path")) {
                    NamedNodeMap abc = nodeChild.getAttributes();
                    for (int nl = 0; nl < abc.getLength(); nl++) {
                        Node node = abc.item(nl);
                        if (node.getNodeName().equalsIgnoreCase("d")) {
                            String currentFill = node.getTextContent();
                            fillPathData.add(currentFill);
                            Log.v("xml", "currentfill" + currentFill);
                        }

                    }
                }
                for (int j = 0; j < nodeChildList.getLength(); j++) {
                    Node nodeChildChild = nodeChildList.item(j);
                    Log.v("xml", "currentchild" + nodeChildChild.getNodeName());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fillPathData.size(); i++) {
            Log.v("xml", "filling" + fillPathData.get(i));
        }
        // Returns the field itself, not a copy.
        return fillPathData;
    }

    /**
     * Scales source to fit inside newWidth x newHeight while keeping its aspect ratio, and centres
     * it. Example: 400 x 300 into 800 x 800 gives xScale 2.0 and yScale 2.67, so scale 2.0 and an
     * 800 x 600 image at left 0, top 100. When drawWhite is true the 100 px bands above and below
     * are white; otherwise they stay as the new bitmap was created.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth, boolean drawWhite) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To fit the whole image inside, the final scaling will be the smaller
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.min(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        if (drawWhite) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Handles the finger. It draws nothing in onDraw; instead it recolours fillBitmap pixels
     * inside a circle of radius brushSize around the touch, limited to reference pixels that match
     * the colour chosen on ACTION_DOWN. It also keeps an undo list of up to 10 snapshots of
     * fillBitmap and can write fillBitmap to a PNG file.
     */
    public class DrawingOverlayView extends View {
        public Path drawPath;
        public Paint drawPaint, bitmapPaint;
        public boolean erase = false;
        public int brushColor = 0xff660000;
        public Canvas drawCanvas;
        public Bitmap canvasBitmap;
        public Activity activity;

        public float brushSize, lastBrushSize;
        public ArrayList<Bitmap> bitmapArrayList = new ArrayList<Bitmap>();
        public int stateIndex = 0;


        public float getLastBrushSize() {
            return lastBrushSize;
        }



        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);

            // canvasBitmap is used only for its size in saveState and as a "has been laid out"
            // check in saveBitmap.
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvasBitmap.eraseColor(Color.WHITE);
            // fillBitmap is created only once, so recolouring survives later size changes and the
            // first size decides its dimensions.
            if (fillBitmap == null) {
                fillBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            // drawCanvas wraps fillBitmap, so ACTION_UP strokes and startNew act on the shared
            // bitmap.
            drawCanvas = new Canvas(fillBitmap);
            drawCanvas.drawBitmap(fillBitmap, 0, 0, bitmapPaint);

        }

        public DrawingOverlayView(Context context) {
            super(context);
            this.activity = (Activity) context;
            setupDrawing();
        }

        public void getCanvas(){
        }

        @Override
        public void onDraw(Canvas canvas) {
        }

        public void setupDrawing() {
            //prepare for drawing and setup paint stroke properties
            brushSize = 20 *density;
            lastBrushSize = brushSize;
            drawPath = new Path();
            drawPaint = new Paint();
            drawPaint.setColor(brushColor);
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeWidth(brushSize );
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeJoin(Paint.Join.ROUND);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

        }

        /**
         * Converts dp to px in the same way as multiplying by density, for example 10 dp at
         * density 2 gives 20 px, which becomes the stroke width and the recolour radius.
         */
        public void setBrushSize(float newSize) {
            //update size
            float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    newSize, getResources().getDisplayMetrics());
            brushSize = pixelAmount;
            drawPaint.setStrokeWidth(brushSize);
        }

        public void setLastBrushSize(float lastSize) {
            lastBrushSize = lastSize;
        }


        /**
         * With CLEAR, strokes drawn with drawPaint set pixels to transparent instead of painting.
         */
        public void setErase(boolean isErase) {
            //set erase true or false
            erase = isErase;
            if (erase) drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            else drawPaint.setXfermode(null);
        }

        /**
         * On the first call a blank bitmap is inserted as the baseline at index 0. Each call then
         * appends a mutable copy of fillBitmap and drops the oldest entry once the list holds more
         * than 10. Example: the first call leaves [blank, copy] and stateIndex 1, and 100 ms
         * later, on the timer's own thread, stateIndex becomes min(10, 2) = 2.
         */
        public void saveState() {
            if(bitmapArrayList.size()==0){
                Bitmap newBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                bitmapArrayList.add(0, newBitmap);
                stateIndex = 1;
            }

            stateIndex = bitmapArrayList.size();
            System.out.println("jdoe saveState:"+stateIndex+"/"+ bitmapArrayList.size());

            // A mutable copy is stored, so later setPixel calls on fillBitmap leave the snapshot
            // unchanged.
            this.bitmapArrayList.add(fillBitmap.copy(fillBitmap.getConfig(), true));
            if (bitmapArrayList.size() > 10) {
                bitmapArrayList.remove(0);
            }
            new Timer().schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            stateIndex = Math.min(10,bitmapArrayList.size());
                        }
                    },100
            );


        }

        /**
         * drawCanvas wraps fillBitmap, so this erases the recolouring to transparent; the undo
         * list and its index are then reset.
         */
        public void startNew() {
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
            bitmapArrayList = new ArrayList<Bitmap>();
            stateIndex =0;
        }

        /**
         * Writes fillBitmap as a PNG to Drawing/image.png under the app's files directory,
         * deleting any old file and creating the folder first. It returns early before the view
         * has been laid out. PNG ignores the quality value of 100. Errors are printed and not
         * passed on.
         */
        public void saveBitmap() {
            String path = this.activity.getFilesDir().getPath() + "/Drawing/image.png";

            if (canvasBitmap == null) {
                return;
            }
            try {
                File file = new File(path);
                file.delete();
                file.getParentFile().mkdirs();
                FileOutputStream out = null;
                out = new FileOutputStream(file);
                fillBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Throwable e) {
                e.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            //detect user touch
            float touchX = event.getX();
            float touchY = event.getY();
            //respond to down, move and up events
            if(currentBitmap==null){
                currentBitmap = (drawingView).getBitmap();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Unlike the move branch, no inBounds check guards this read; getPixel throws
                    // IllegalArgumentException for coordinates outside the bitmap.
                    selectedColor = referenceBitmap.getPixel((int) touchX, (int) touchY);

                    drawPath.moveTo(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    {
                    // Only logs the pixel under the finger.
                    if (inBounds(referenceBitmap, (int) touchX, (int) touchY)) {
                        System.out.println("jdoe pixel:"+selectedColor+"/"+referenceBitmap.getPixel((int)touchX,(int)touchY));
                    }
                    int x0 = (int) touchX;
                    int y0 = (int) touchY;
                    int radius = (int) this.brushSize;
                    // Loop through points within the circular range; each matching pixel is recoloured
                    for (int x = (x0 - radius); x < x0 + radius; x++) {
                            for (int y = (y0 - radius); y < y0 + radius; y++) {
                                if (Math.pow(x - x0, 2) + Math.pow(y - y0, 2) <= Math.pow(radius, 2)) {
                                    // A pixel changes only when both bitmaps contain it and its
                                    // reference colour equals selectedColor exactly, so paint
                                    // stays within the touched colour region and edge pixels with
                                    // other values stay as they are.
                                    if (inBounds(referenceBitmap, x, y) && inBounds(fillBitmap, x, y)
                                            && selectedColor == (referenceBitmap.getPixel(x, y))) {
                                        fillBitmap.setPixel(x, y, brushColor);
                                    }
                                }
                            }
                        }
                        // The path is extended and drawn onto outlineCanvas, which means onto
                        // gradientBitmap, with the grey outline paint.
                        drawPath.lineTo(touchX,touchY);
                        outlineCanvas.drawPath(drawPath,outlinePaint);
                        // Setting the same bitmap again makes the ImageView redraw and show the
                        // pixels changed above.
                        outlineImageView.setImageBitmap(fillBitmap);
                        outlineImageView.invalidate();
                        break;

                    }

                case MotionEvent.ACTION_UP:
                    // This branch compares against drawingView's bitmap, not referenceBitmap,
                    // before the stroke is committed to fillBitmap.
                    if (inBounds(currentBitmap, (int) touchX, (int) touchY)
                            && selectedColor == currentBitmap.getPixel((int) touchX, (int) touchY)) {
                        drawPath.lineTo(touchX, touchY);

                        drawCanvas.drawPath(drawPath, drawPaint);
                    }
                    // Cleared so that the next gesture starts a fresh path.
                    drawPath.reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    drawPath.reset();
                    break;
                // getAction() is not masked, so extra-finger pointer down/up events land here and
                // are not consumed.
                default:
                    return false;
            }

            // Returning true for ACTION_DOWN is what makes Android send the rest of the gesture's
            // MOVE and UP events to this view.
            invalidate();
            return true;
        }

        public void setAlpha(int alpha) {
            drawPaint.setAlpha(alpha);
        }

        public void setColor(String newColor) {
            //set color chosen
            invalidate();
            brushColor = Color.parseColor(newColor);
            drawPaint.setColor(brushColor);
        }

    }

    /**
     * Creates the player if needed and, while it is not playing, loads the looping track from a
     * raw resource file descriptor, prepares it and starts it. The descriptor is closed in finally
     * whether or not setup succeeds. Every exception is swallowed and printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            if (backgroundMusic == null) {

                backgroundMusic = new MediaPlayer();

            }
            if (backgroundMusic != null && !backgroundMusic.isPlaying()) {
                AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.bg_letter_tracing);
                try {
                    backgroundMusic.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    backgroundMusic.prepare();
                    backgroundMusic.start();
                    backgroundMusic.setLooping(true);
                } finally {
            /*
            cleanup
             */
                    descriptor.close();
                }
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Half-open bounds: for a 100 px wide bitmap, x = 99 passes and x = 100 fails; negative values
     * always fail.
     */
    private static boolean inBounds(Bitmap bitmap, int x, int y) {
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
    }

    /**
     * Plays only when the background-sound preference read in onCreate is on.
     */
    public void playWooHooSound() {
        if (isSoundOn) {

            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }


    /**
     * A second drawing view that shares currentBitmap, initialBitmap and the fill lists with the
     * activity. onDraw paints every fill path directly onto the screen canvas, and clear resets
     * the painting flags and the brush paint.
     */
    public class DrawingView2 extends View {

        //canvas
        public Canvas drawCanvas;
        public int width, height;
        public Matrix drawMatrix;

        /**
         * currentBitmap is set to the same object as initialBitmap, so clearing it to transparent
         * also clears initialBitmap; brushPaint goes back to defaultPaint.
         */
        public void clear() {
            filled = false;

            hasChanges = false;
            hasPainted = false;
            currentBitmap = initialBitmap;
            drawCanvas = new Canvas(currentBitmap);
            int historySize = historyList.size();
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
            Path path = savedPath;
            Paint paint = savedPaint;
            brushPaint = defaultPaint;
        }

        public DrawingView2(Context context) {
            super(context);
            new Path();
            new Paint(Paint.DITHER_FLAG);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);

            // Allocated only when no bitmap exists yet, since currentBitmap is shared with the
            // overlay's lazy assignment and with clear.
            if (currentBitmap == null) {
                currentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawCanvas = new Canvas(currentBitmap);
            }
        }

        public Bitmap getCanvasBitmap() {
            return currentBitmap;
        }

        //draw view
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Relies on fillPaths and fillPaints staying the same length.
            for (int index = 0; index < fillPaths.size(); index++) {
                canvas.drawPath(fillPaths.get(index), fillPaints.get(index));
            }
            drawCanvas.drawBitmap(currentBitmap, drawMatrix, null);


        }

    }

    /**
     * Each play method checks isSoundOn and looks up its id under the key used when it was loaded
     * in onCreate.
     */
    public void playTapSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("tap_low"));
        }
    }

    public void playCorrectSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("quiz_right"));
        }
    }

    public void playIncorrectSound() {
        if (isSoundOn) {
            soundPlayer.play(soundIds.getInt("quiz_wrong"));
        }
    }

    /**
     * Pauses rather than releasing, so the same player object stays in backgroundMusic; exceptions
     * are ignored.
     */
    public void stopBackgroundSound() {
        try {
            if (backgroundMusic != null && backgroundMusic.isPlaying()) {
                backgroundMusic.pause();
            }
        } catch (Exception e) {

        }
    }


}
