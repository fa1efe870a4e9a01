/*
 * Runs a full-screen coloring game in which a child picks a colored pen or the eraser and paints
 * with a finger over a set of picture pages, with an outline image layered over them. onCreate
 * reads which page set to use and how many pages it has. createPages then decodes each page into a
 * mutable bitmap, keeps its canvas, paint and path at the same index of parallel lists, and builds
 * a hit-test bitmap in which each page is marked by its own id color. On a touch, the page is
 * chosen by reading that bitmap and the stroke is drawn straight into the page bitmap; on lift,
 * the page's pixels are counted to judge whether one color fills it. A filled page triggers a
 * celebration animation and sound, a completion runnable is posted once every page is done, and
 * onDestroy cancels the timers and recycles the bitmaps.
 */
package com.SyleNex.helloenglish.practice.Drawing;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DrawingAnimationEndListener;
import unnamed.DrawingBackClickListener;
import unnamed.DrawingGameCompletion;
import unnamed.CommonHelpers;

/**
 * Takes the optional intent extras "task_id" (an int) and "completeData" (a JSON string); the view
 * fields are filled in onCreate and torn down in onDestroy.
 */
public class DrawingGame extends CAActivity {
    /**
     * Hit-test map: after createPages it holds the composite of tintedBitmaps, each page in its id
     * color, so reading one pixel tells which page lies under a touch.
     */
    public Bitmap colorMapBitmap;
    /**
     * Created from the first page inside createPages and detached from its bitmap in onDestroy.
     */
    public Canvas colorMapCanvas = null;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public boolean soundOn = true;
    public Timer animationTimer;
    private Timer penTimer;
    public FirebaseAnalytics firebaseAnalytics;
    public RelativeLayout tileContainer;
    public ImageView outlineImage;
    public Bitmap outlineBitmap;
    public LinearLayout penContainer, penContainer2;
    public FrameLayout celebrationLayout;
    public Point lastTouchPoint;

    /**
     * Last color read from the hit-test map on ACTION_DOWN, and -1 before any touch; when the read
     * throws for a point outside the bitmap, the previous value is kept.
     */
    public int touchedPixel = -1;
    /**
     * screenHeight and screenWidth are in dp (pixels divided by density) and are multiplied by
     * density wherever pixel sizes are needed.
     */
    public float screenHeight = 0.f;
    public float density = 0.f;
    public float screenWidth = 0.f;
    public boolean keepSoundPlaying = false;
    /**
     * These six lists are parallel: entry i of each belongs to page i (drawable named prefix plus
     * i+1). createPages adds to all of them in the same iteration, so they must stay the same
     * length and order.
     */
    public ArrayList<ImageView> pageViews = new ArrayList<ImageView>();
    public ArrayList<Bitmap> tintedBitmaps = new ArrayList<Bitmap>();
    public ArrayList<Bitmap> pageBitmaps = new ArrayList<Bitmap>();
    public ArrayList<Canvas> pageCanvases = new ArrayList<Canvas>();
    public ArrayList<Paint> pagePaints = new ArrayList<Paint>();
    public ArrayList<Path> pagePaths = new ArrayList<Path>();
    /**
     * Index of the page receiving the current stroke; it is chosen on ACTION_DOWN and kept as it
     * was when the touched pixel matches no page.
     */
    public int currentPathIndex = 0;
    /**
     * Starts as the first top-row pen's color, which matches that pen being drawn in the selected
     * look when the pens are built. The eraser sets it to opaque white.
     */
    public int selectedColor = Color.parseColor("#FFAB40");
    /**
     * topPenViews and bottomPenViews hold each row's pens, so a click can reset every pen's
     * margins before raising the chosen one.
     */
    public ArrayList<View> topPenViews = new ArrayList<View>();
    public ArrayList<View> bottomPenViews = new ArrayList<View>();
    /**
     * Stays 1 when the intent has no "task_id"; it is also the key of this game's entry in
     * drawing_game.json.
     */
    public int taskId = 1;
    /**
     * Defaults used when no JSON config supplies values; page drawables are named prefix plus 1
     * through imageCount, and the outline is prefix plus "outline".
     */
    public String fileNamePrefix = "coloring_fish_";
    public int imageCount = 9;
    public JSONObject completeData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    public ImageView eraserImage;
    /**
     * Page indexes judged filled. An index is added at most once, because the ACTION_UP handler
     * checks membership first, so the size counts distinct finished pages.
     */
    public ArrayList<Integer> completedPages = new ArrayList<Integer>();

    // Tints the given bitmap in place with the given color
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        // Draws the bitmap through a SRC_IN color filter, which keeps each pixel's alpha and gives
        // it the filter color: opaque parts become solid color and transparent parts stay
        // transparent. The canvas comes from CommonHelpers.createFilteredCanvas with this paint
        // and filter, and the method returns the same bitmap object it was given.
        Paint paint = new Paint();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        Canvas c = CommonHelpers.createFilteredCanvas(paint, colorFilter, bitmap);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Builds one page per image, composites the hit-test map, then starts a 100 ms polling timer
     * that builds the pens once the pen container has been laid out. It must run after
     * tileContainer, penContainer, penContainer2, the screen size and density are set, as onCreate
     * arranges.
     */
    public final void createPages() {
        for (int i = 0; i < imageCount; i++) {
            ImageView iv = new ImageView(this);
            Bitmap b = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(fileNamePrefix + (i + 1), "drawable", getPackageName()));
            // Target size in pixels is the full screen height by the screen width less 150dp.
            // Example: a 1280x720 px screen at density 2 is 640x360 dp, giving w = (640-150)*2 =
            // 980 and h = 720.
            int h = (int) (screenHeight * density);
            int w = (int) ((screenWidth - 150) * density);
            // Fits the image inside h by w with its aspect ratio kept; passing false leaves the
            // margins transparent.
            b = scaleCenterCrop(b, h, w, false);
            Canvas mainCanvas = new Canvas(b);
            // drawColor blends white over the whole bitmap, making every pixel opaque. The SRC_IN
            // draw of the mask below then keeps exactly the mask's pixels, alpha included, because
            // the destination alpha is 1 everywhere.
            mainCanvas.drawColor(Color.WHITE);
            // The first iteration creates colorMapCanvas; later pages are only drawn onto it.
            if (colorMapCanvas == null) {
                colorMapBitmap = Bitmap.createBitmap(b);
                colorMapCanvas = new Canvas(colorMapBitmap);
                colorMapCanvas.drawColor(Color.WHITE);
            }
            Paint colorMapPaint = new Paint();
            int colorForCanvas;
            // Page i gets an id color with alpha FF and only red set. Below 10 the string is
            // "#0i0000" (page 3 gives #030000); from 10 on, the decimal digits are read as hex
            // (page 12 gives #120000). Each index up to 99 gives a distinct color, but at 100 the
            // string gains a seventh digit, which Color.parseColor rejects with an
            // IllegalArgumentException, so imageCount must stay at or below 100.
            if (i < 10) {
                colorForCanvas = Color.parseColor("#0" + String.valueOf(i) + "0000");
                colorMapPaint.setColor(colorForCanvas);
            } else {
                //since we are using only red color,only shades corresponding to red color will be available
                colorForCanvas = Color.parseColor("#" + String.valueOf(i) + "0000");
                colorMapPaint.setColor(colorForCanvas);
            }
            colorMapCanvas.drawBitmap(b, 0, 0, colorMapPaint);
            Paint canvasPaint = new Paint();
            Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(fileNamePrefix + (i + 1), "drawable", getPackageName()));
            // The mask is decoded again from the same drawable and scaled the same way, so it
            // lines up pixel for pixel with b.
            h = (int) (screenHeight * density);
            w = (int) ((screenWidth - 150) * density);
            mask = scaleCenterCrop(mask, h, w, false);//Scaling the image-mask
            // The same paint keeps this SRC_IN mode when it is reused below as the stroke paint,
            // so finger strokes only take effect where the page has alpha. Inside the picture the
            // stroke color replaces the old color; transparent margins stay transparent.
            canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mainCanvas.drawBitmap(mask, 0, 0, canvasPaint);
            iv.setImageBitmap(b);
            Path path = new Path();
            // These are the stroke defaults. The touch handler replaces the color with
            // selectedColor on every event and sets the width to 40dp or 80dp on ACTION_DOWN.
            canvasPaint.setColor(Color.parseColor("#999999"));
            canvasPaint.setStrokeWidth(density * 40);
            canvasPaint.setStyle(Paint.Style.STROKE);
            canvasPaint.setStrokeJoin(Paint.Join.ROUND);
            canvasPaint.setStrokeCap(Paint.Cap.ROUND);
            pageBitmaps.add(b);
            // The tinted copy is made right after the mask draw, so its shape matches the page
            // before any coloring.
            tintedBitmaps.add(tintBitmap(Bitmap.createBitmap(b), colorForCanvas));
            pageViews.add(iv);
            pagePaints.add(canvasPaint);
            pagePaths.add(path);
            pageCanvases.add(mainCanvas);
            tileContainer.addView(iv);
        }
        // Each tinted page is drawn in page order onto a fresh ARGB_8888 bitmap of the page size.
        // Where shapes overlap, the later page's id color is on top and wins the hit test. This
        // bitmap replaces the one built in the loop as colorMapBitmap.
        ArrayList<Bitmap> bitmapArray = tintedBitmaps;
        int w = (int) ((screenWidth - 150) * density);
        int h = (int) (screenHeight * density);
        Bitmap tempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        for (int index = 0; index < bitmapArray.size(); index++) {
            tempCanvas.drawBitmap(bitmapArray.get(index), 0, 0, null);
        }
        colorMapBitmap = tempBitmap;

        penContainer.measure(0, 0);
        // The timer is kept in penTimer so onDestroy can cancel it. It first fires after 100 ms
        // and then every 100 ms, each time hopping to the UI thread, because view sizes and
        // children may only be touched there.
        Timer timer = new Timer();
        penTimer = timer;
        timer.schedule(new TimerTask() {

                           @Override
                           public void run() {
                               runOnUiThread(new Runnable() {

                                   @Override
                                   public void run() {
                                       // Ticks can still arrive after the activity is gone; this
                                       // returns before touching its views.
                                       if (CAUtility.isActivityDestroyed(DrawingGame.this)) {
                                           return;
                                       }
                                       try {
                                           //Add "pen" views to the linear layouts and associate color selection.
                                           //Add a FrameLayout+ImageView for each color
                                           //Since the images are rectangular, fix the layout width + height to keep them rectangular
                                           //Fix margins and decrease height in second row since the colors are placed so as to be like waves
                                           if (penContainer.getHeight() > 0 && penContainer.getChildCount() == 0) {
                                               timer.cancel();
                                               String colorStrings[] = {"#FFAB40", "#3FC4FF", "#546CFD", "#FF5253", "#E040FC"};
                                               String nameStrings[] = {"orange", "blue", "blue", "red", "purple"};
                                               // Each top-row pen gets a seventh of the container
                                               // height (five pens plus two), and its width keeps
                                               // the pen image's 501:232 ratio using integer
                                               // division. Example: a 700 px container gives height
                                               // 100 and width 501*100/232 = 215.
                                               int heightTemp = penContainer.getHeight() / (colorStrings.length + 2);
                                               for (int index = 0; index < colorStrings.length; index++) {
                                                   final FrameLayout penView = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.drawing_pen_xml, penContainer, false);
                                                   ImageView penImage = (ImageView) penView.findViewById(R.id.image);
                                                   penImage.setColorFilter(Color.parseColor(colorStrings[index]));
                                                   penImage.setImageResource(R.drawable.drawing_pen);
                                                   penContainer.addView(penView);
                                                   LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) penView.getLayoutParams();
                                                   penParams.height = heightTemp;
                                                   penParams.width = 501 * penParams.height / 232;
                                                   // The first pen starts in the selected look (2dp
                                                   // vertical margins and a 20dp left margin instead of
                                                   // 40dp), matching the initial selectedColor.
                                                   if (index == 0) {
                                                       penParams.topMargin = (int) (2 * density);
                                                       penParams.bottomMargin = (int) (2 * density);
                                                       penParams.leftMargin = (int) (20 * density);
                                                   } else {
                                                       penParams.leftMargin = (int) (40 * density);
                                                   }
                                                   penView.setLayoutParams(penParams);
                                                   final int pen = index;
                                                   penView.setOnClickListener(new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View v) {
                                                           // Sets the color, then moves every pen back to its
                                                           // resting margins (40dp left in the top row, 100dp
                                                           // in the bottom row) before giving this pen the
                                                           // selected margins. It also restores the eraser to
                                                           // 40dp. eraserImage is read at click time, and by
                                                           // then the same runnable has already created it.
                                                           selectedColor = Color.parseColor(colorStrings[pen]);
                                                           for (int index = 0; index < topPenViews.size(); index++) {
                                                               LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) topPenViews.get(index).getLayoutParams();
                                                               penParams.topMargin = (int) (0 * density);
                                                               penParams.bottomMargin = (int) (0 * density);
                                                               penParams.leftMargin = (int) (40 * density);
                                                               topPenViews.get(index).setLayoutParams(penParams);
                                                           }
                                                           for (int index = 0; index < bottomPenViews.size(); index++) {
                                                               LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) bottomPenViews.get(index).getLayoutParams();
                                                               penParams.topMargin = (int) (0 * density);
                                                               penParams.bottomMargin = (int) (0 * density);
                                                               penParams.leftMargin = (int) (100 * density);
                                                               bottomPenViews.get(index).setLayoutParams(penParams);
                                                           }
                                                           LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) penView.getLayoutParams();
                                                           penParams.topMargin = (int) (2 * density);
                                                           penParams.bottomMargin = (int) (2 * density);
                                                           penParams.leftMargin = (int) (20 * density);
                                                           penView.setLayoutParams(penParams);
                                                           LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraserImage.getLayoutParams();
                                                           eraserParams.leftMargin = (int) (40 * density);
                                                           eraserImage.setLayoutParams(eraserParams);
                                                       }
                                                   });
                                                   topPenViews.add(penView);
                                               }
                                               // Bottom-row pens are 2dp shorter. With 100 px above
                                               // and density 2 they become 96 px, and the eraser
                                               // below is sized from this reduced value.
                                               heightTemp = (int) (heightTemp - 2 * density);
                                               String colorStrings2[] = {"#FFFF01", "#B2FF59", "#64FEDA", "#FFD741", "#FF6E41", "#FF4181", "#6940AE"};
                                               String nameStrings2[] = {"yellow", "green", "green", "yellow", "orange", "pink", "purple"};
                                               for (int index = 0; index < colorStrings2.length; index++) {
                                                   final FrameLayout penView = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.drawing_pen_xml, penContainer2, false);
                                                   ImageView penImage = (ImageView) penView.findViewById(R.id.image);
                                                   penImage.setColorFilter(Color.parseColor(colorStrings2[index]));
                                                   penImage.setImageResource(R.drawable.drawing_pen);
                                                   penContainer2.addView(penView);
                                                   LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) penView.getLayoutParams();
                                                   penParams.height = heightTemp;
                                                   penParams.width = 501 * penParams.height / 232;
                                                   penParams.leftMargin = (int) (100 * density);
                                                   penView.setLayoutParams(penParams);
                                                   final int pen = index;
                                                   penView.setOnClickListener(new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View v) {
                                                           // Same reset as the top row, but a selected bottom
                                                           // pen moves to an 80dp left margin, 20dp less than
                                                           // its resting one.
                                                           selectedColor = Color.parseColor(colorStrings2[pen]);
                                                           for (int index = 0; index < topPenViews.size(); index++) {
                                                               LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) topPenViews.get(index).getLayoutParams();
                                                               penParams.topMargin = (int) (0 * density);
                                                               penParams.bottomMargin = (int) (0 * density);
                                                               penParams.leftMargin = (int) (40 * density);
                                                               topPenViews.get(index).setLayoutParams(penParams);
                                                           }
                                                           for (int index = 0; index < bottomPenViews.size(); index++) {
                                                               LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) bottomPenViews.get(index).getLayoutParams();
                                                               penParams.topMargin = (int) (0 * density);
                                                               penParams.bottomMargin = (int) (0 * density);
                                                               penParams.leftMargin = (int) (100 * density);
                                                               bottomPenViews.get(index).setLayoutParams(penParams);
                                                           }
                                                           LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) penView.getLayoutParams();
                                                           penParams.topMargin = (int) (2 * density);
                                                           penParams.bottomMargin = (int) (2 * density);
                                                           penParams.leftMargin = (int) (80 * density);
                                                           penView.setLayoutParams(penParams);
                                                           LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraserImage.getLayoutParams();
                                                           eraserParams.leftMargin = (int) (40 * density);
                                                           eraserImage.setLayoutParams(eraserParams);
                                                       }
                                                   });
                                                   bottomPenViews.add(penView);
                                               }
                                               //Add the eraser image
                                               eraserImage = new ImageView(DrawingGame.this);
                                               eraserImage.setImageResource(R.drawable.drawing_eraser);
                                               penContainer.addView(eraserImage);
                                               LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraserImage.getLayoutParams();
                                               // The eraser sits in the top container after the
                                               // five pens. Its height is 1.3 bottom-pen heights,
                                               // its width keeps a 184:100 ratio, and a
                                               // quarter-height top margin lowers it. Example: 96
                                               // px gives height 124, width 228 and top margin 24.
                                               eraserParams.height = (int) (1.3f * heightTemp);
                                               eraserParams.width = 184 * eraserParams.height / 100;
                                               eraserParams.leftMargin = (int) (40 * density);
                                               eraserParams.topMargin = (int) (0.25f * heightTemp);
                                               eraserImage.setLayoutParams(eraserParams);
                                               //Give it click listener for eraser select state
                                               eraserImage.setOnClickListener(new View.OnClickListener() {

                                                   @Override
                                                   public void onClick(View v) {
                                                       // Opaque white becomes the stroke color, so strokes
                                                       // paint white inside the shape. The eraser's
                                                       // selected look is a 30dp left margin against its
                                                       // resting 40dp.
                                                       selectedColor = Color.parseColor("#ffffff");
                                                       for (int index = 0; index < topPenViews.size(); index++) {
                                                           LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) topPenViews.get(index).getLayoutParams();
                                                           penParams.topMargin = (int) (0 * density);
                                                           penParams.bottomMargin = (int) (0 * density);
                                                           penParams.leftMargin = (int) (40 * density);
                                                           topPenViews.get(index).setLayoutParams(penParams);
                                                       }
                                                       for (int index = 0; index < bottomPenViews.size(); index++) {
                                                           LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) bottomPenViews.get(index).getLayoutParams();
                                                           penParams.topMargin = (int) (0 * density);
                                                           penParams.bottomMargin = (int) (0 * density);
                                                           penParams.leftMargin = (int) (100 * density);
                                                           bottomPenViews.get(index).setLayoutParams(penParams);
                                                       }
                                                       LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraserImage.getLayoutParams();
                                                       eraserParams.leftMargin = (int) (30 * density);
                                                       eraserImage.setLayoutParams(eraserParams);
                                                   }
                                               });
                                           }
                                       } catch (Exception e) {
                                           // Any exception while building is printed and
                                           // swallowed. cancel already ran before building began,
                                           // so a failure is not retried.
                                           e.printStackTrace();
                                       }
                                   }
                               });
                           }
                       }
                , 100, 100);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); //FORCE ORIENTATION
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //FULL SCREEN

        setContentView(R.layout.activity_drawing_game);
        // Background music setting; it is on when the preference was never saved.
        soundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        // Display pixels come from the helper's metrics and density from the resources; dividing
        // gives the screen size in dp.
        density = getResources().getDisplayMetrics().density;
        screenHeight = dm.heightPixels / density;
        screenWidth = dm.widthPixels / density;
        System.out.println("drawdebug density_global:" + density);
        Bundle inData = getIntent().getExtras();
        // Extras are optional. A missing "task_id" keeps taskId at 1, and a "completeData" that is
        // not valid JSON is logged and leaves completeData and gameJson as empty objects.
        if (inData != null) {
            if (inData.containsKey("task_id")) {
                taskId = inData.getInt("task_id");
            }
            if (inData.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(inData.getString("completeData"));
                    if (completeData.has("game_json")) {
                        gameJson = completeData.getJSONObject("game_json");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // task_id and task_type are not declared in this class, so they are inherited fields.
        task_id = String.valueOf(taskId);
        task_type = DrawingGame.class.getSimpleName();

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, firebaseAnalytics, "DrawingGame");

        // The page config comes from game_json when it has "imageCount", otherwise from the asset
        // entry keyed by the task id. "fileNamePrefix" is read first, so a missing key throws
        // before imageCount is read. Any JSONException is logged and keeps the values set so far,
        // starting from the defaults.
        try {
            if (gameJson.has("imageCount")) {
                fileNamePrefix = gameJson.getString("fileNamePrefix");
                imageCount = gameJson.getInt("imageCount");
            } else {
                JSONObject jsonFromFile = new JSONObject(Utils.loadJSON("drawing_game.json", getApplicationContext()));
                JSONObject data = jsonFromFile.getJSONObject(String.valueOf(taskId));
                fileNamePrefix = data.getString("fileNamePrefix");
                imageCount = data.getInt("imageCount");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        celebrationLayout = (FrameLayout) findViewById(R.id.celebrationLayout);
        penContainer = (LinearLayout) findViewById(R.id.penContianer);
        penContainer2 = (LinearLayout) findViewById(R.id.penContianer2);
        ImageView coloredImage = (ImageView) findViewById(R.id.coloredImage);
        outlineImage = (ImageView) findViewById(R.id.outlineImage);


        // The outline is scaled to the same size as the pages so it lines up over them. An
        // OutOfMemoryError while decoding or scaling restarts the app through CAUtility.
        try {
            Bitmap outlineSource = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(fileNamePrefix + "outline", "drawable", getPackageName()));
            int h = (int) (screenHeight * density);
            int w = (int) ((screenWidth - 150) * density);
            outlineBitmap = scaleCenterCrop(outlineSource, h, w, false);

        } catch (OutOfMemoryError e) {
            CAUtility.restartApp(DrawingGame.this);
        }

        outlineImage.setImageBitmap(outlineBitmap);

        findViewById(R.id.tickButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closes the game with a slide transition; this and the back icon are the ways
                // out, since the back key does nothing.
                DrawingGame.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // Touch coordinates are used directly as pixel positions in colorMapBitmap and the page
        // bitmaps, so touchView must overlay the pages with the same origin at one-to-one scale.
        // The listener reads lists that createPages fills later in onCreate, which is safe because
        // touches are delivered on the UI thread only after onCreate returns.
        findViewById(R.id.touchView).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //For handling hit test
                        try {
                            // getPixel throws IllegalArgumentException for a point beyond the
                            // bitmap's width or height; touchedPixel then keeps its value from the
                            // previous touch.
                            touchedPixel = colorMapBitmap.getPixel((int) x, (int) y);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        // Compares the pixel with each page's id color, built the same way as in
                        // createPages, and the first match becomes the current page. A transparent
                        // or blended pixel matches none, and the stroke then goes to the page used
                        // last.
                        for (int index = 0; index < pageViews.size(); index++) {
                            //since we are using only red color,only shades corresponding to red color will be available
                            if (index < 10) {
                                if (touchedPixel == Color.parseColor("#0" + String.valueOf(index) + "0000")) {
                                    currentPathIndex = index;
                                    break;
                                }
                            } else {
                                if (touchedPixel == Color.parseColor("#" + String.valueOf(index) + "0000")) {
                                    currentPathIndex = index;
                                    break;
                                }
                            }
                        }
                        PrintStream out = System.out;
                        StringBuilder builder = new StringBuilder("drawdebug pathIndex:").append(currentPathIndex).append("/");
                        CommonHelpers.printListSize(pageViews, builder, out);
                        // Page 0 gets a stroke twice as wide: 80dp instead of 40dp.
                        if (currentPathIndex == 0) {
                            pagePaints.get(currentPathIndex).setStrokeWidth(density * 80);
                        } else {
                            pagePaints.get(currentPathIndex).setStrokeWidth(density * 40);
                        }
                        pagePaints.get(currentPathIndex).setColor(selectedColor);
                        // moveTo starts a new contour at the finger; nothing is drawn until the
                        // first ACTION_MOVE.
                        pagePaths.get(currentPathIndex).moveTo(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move extends the path and redraws all of it since ACTION_DOWN onto
                        // the page bitmap, with the SRC_IN paint keeping the ink inside the
                        // picture.
                        pagePaints.get(currentPathIndex).setColor(selectedColor);
                        pagePaths.get(currentPathIndex).lineTo(x, y);
                        pageCanvases.get(currentPathIndex).drawPath(pagePaths.get(currentPathIndex), pagePaints.get(currentPathIndex));
                        break;
                    case MotionEvent.ACTION_UP:
                        lastTouchPoint = new Point();
                        lastTouchPoint.set((int) x, (int) y);
                        pagePaths.get(currentPathIndex).lineTo(x, y);
                        pageCanvases.get(currentPathIndex).drawPath(pagePaths.get(currentPathIndex), pagePaints.get(currentPathIndex));
                        // The path is reset after the final draw so the next stroke on this page
                        // does not redraw this one.
                        pagePaths.get(currentPathIndex).reset();
                        final int pathIndexTemp = currentPathIndex;
                        // flagPageCompleted becomes 1 when this page is already in completedPages;
                        // both the fill check and the all-pages check are then skipped.
                        int flagPageCompleted = 0;
                        for (int index = 0; index < completedPages.size(); index++) {
                            if (completedPages.get(index) == pathIndexTemp) {
                                flagPageCompleted = 1;
                            }
                        }
                        //for showing celebrations after completing a level/page
                        if (flagPageCompleted == 0) {
                            // The fill check runs on a copy scaled to a tenth in each dimension to
                            // cut the pixel count. Example: a 980x720 page becomes 98x72, or 7056
                            // pixels.
                            Bitmap bitmapWithStroke = Bitmap.createScaledBitmap(pageBitmaps.get(pathIndexTemp), (int) (pageBitmaps.get(pathIndexTemp).getWidth() * 0.1f), (int) (pageBitmaps.get(pathIndexTemp).getHeight() * 0.1f), false);
                            final int width = bitmapWithStroke.getWidth();
                            final int height = bitmapWithStroke.getHeight();
                            int pixels[] = new int[width * height];
                            System.out.println("drawdebug width:" + width + "/" + height);
                            int blankPixelCount = 0;
                            bitmapWithStroke.getPixels(pixels, 0, width, 0, 0, width, height);
                            HashMap<Integer, Integer> colorCountMap = new HashMap<Integer, Integer>();
                            int colorIndex = 0;
                            // Counts each color that is not 0. Pixels equal to 0 (fully
                            // transparent with zero color, as in the margins outside the picture)
                            // are counted as blank instead.
                            for (int index = 0; index < width; index++) {
                                for (int index1 = 0; index1 < height; index1++) {
                                    int color = bitmapWithStroke.getPixel(index, index1);
                                    Integer count = colorCountMap.get(color);
                                    //Do not count transparent pixels
                                    if (color != 0) {
                                        if (count == null) {
                                            count = 0;
                                        }
                                        count++;
                                        colorCountMap.put(color, count);
                                    } else {
                                        blankPixelCount++;
                                    }
                                }
                            }
                            // Picks the most frequent color; on a tie, the entry met first in the
                            // HashMap's iteration order wins.
                            int max = 0;
                            int maxColor = 0;
                            for (Map.Entry<Integer, Integer> e : colorCountMap.entrySet()) {
                                if (e.getValue() > max) {
                                    max = e.getValue();
                                    maxColor = e.getKey();
                                }
                            }
                            System.out.println("drawdebug max:" + max + "/" + (pixels.length - blankPixelCount) * 0.9 + "/" + flagPageCompleted);
                            //max is increased by 10 here to tolerate incorrectly colored pixels
                            if (flagPageCompleted == 0 && (max + 10) >= (pixels.length - blankPixelCount) * 0.9 && maxColor != -1) {
                                completedPages.add(pathIndexTemp);
                                // The celebration layer is inflated into celebrationLayout and
                                // gets 22 glow sprites centered in it. It is sized to the full
                                // screen and offset so its center sits at the lift point.
                                // startEndCelebrationAfterEggCrack moves the sprites and removes
                                // the layer at the end.
                                final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.celebration_screen, celebrationLayout, false);
                                Glide.with(getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) layout.findViewById(R.id.radialGlow));
                                celebrationLayout.addView(layout);
                                ArrayList<ImageView> egg_v = new ArrayList<ImageView>();
                                // startEndCelebrationAfterEggCrack reads these sprites by a
                                // running index across two loops of eleven positions, so this
                                // count must match those loops.
                                for (int index = 0; index < 22; index++) {
                                    ImageView imgView = new ImageView(getApplicationContext());
                                    imgView.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
                                    imgView.setColorFilter(getResources().getColor(R.color.ca_yellow));
                                    // This second setColorFilter replaces the first, so the
                                    // sprites take the selected pen color.
                                    imgView.setColorFilter(selectedColor);    //tint with the selected color
                                    float size_sprite = 30 * density;
                                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int) size_sprite, (int) size_sprite);
                                    rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    imgView.setLayoutParams(rlParams);
                                    egg_v.add(imgView);
                                    layout.addView(imgView);
                                }
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                                layoutParams.width = (int) (screenWidth * density);
                                layoutParams.height = (int) (screenHeight * density);
                                float width_egg = screenWidth * density;
                                float height_egg = screenHeight * density;
                                //center the layout on the touch point
                                layoutParams.topMargin = (int) (lastTouchPoint.y - height_egg / 2);
                                // Example: a lift at (500, 300) on a 1280x720 px screen gives
                                // topMargin 300-360 = -60 and leftMargin 500-640 = -140.
                                layoutParams.leftMargin = (int) (lastTouchPoint.x - width_egg / 2);
                                layout.setLayoutParams(layoutParams);
                                startEndCelebrationAfterEggCrack(egg_v, layout);
                                playWooHooSound();
                            }
                            // Checked on each lift over a page not yet in completedPages. Once the
                            // count equals the page count, DrawingGameCompletion is posted to run
                            // after one second.
                            if (completedPages.size() == pageViews.size()) {
                                Handler handler = new Handler();
                                handler.postDelayed(new DrawingGameCompletion(DrawingGame.this), 1000);
                            }
                        }
                        break;
                    default:
                        // Other actions, such as ACTION_CANCEL, are not consumed and leave the
                        // path as it is.
                        return false;
                }
                // Invalidates so the page's ImageView redraws from the bitmap that was just drawn
                // on.
                pageViews.get(currentPathIndex).invalidate();
                return true;
            }
        });
        tileContainer = (RelativeLayout) findViewById(R.id.mtile);
        tileContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Must run after tileContainer is set, because each page view is added to it; an
        // OutOfMemoryError restarts the app.
        try {
            createPages();
        } catch (OutOfMemoryError e) {
            CAUtility.restartApp(DrawingGame.this);
        }


        findViewById(R.id.backIcon).setOnClickListener(new DrawingBackClickListener(DrawingGame.this));

        // Sound ids are stored in a Bundle under the keys the play methods look up; soundPlayer is
        // released in onDestroy.
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        NewMainActivity.startMediaPlayer1(R.raw.colouringgameintro);
    }

    /**
     * Leaving the screen goes through the back icon or the tick button instead.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Resources are released in separate try blocks, so a failure in one group does not skip the
     * later ones. Timers are cancelled first so no further ticks start while views are torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (animationTimer != null)
                animationTimer.cancel();
            if (penTimer != null)
                penTimer.cancel();

        } catch (Exception e) {

        }

        try {

            for (int index = 0; index < pageCanvases.size(); index++) {
                // Each canvas is detached from its bitmap before that bitmap is recycled below.
                pageCanvases.get(index).setBitmap(null);
            }

            // Bitmap.setWidth and setHeight exist from API 19 (KitKat), hence the version check;
            // below it, these bitmaps are only dropped from the lists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (int index = 0; index < tintedBitmaps.size(); index++) {
                    tintedBitmaps.get(index).setWidth(1);
                    tintedBitmaps.get(index).setHeight(1);

                    if (!tintedBitmaps.get(index).isRecycled())
                        tintedBitmaps.get(index).recycle();
                }
            }

            while (tintedBitmaps.size() > 0) {
                tintedBitmaps.remove(0);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (int index = 0; index < pageBitmaps.size(); index++) {
                    pageBitmaps.get(index).setWidth(1);
                    pageBitmaps.get(index).setHeight(1);

                    if (!pageBitmaps.get(index).isRecycled())
                        pageBitmaps.get(index).recycle();
                }
            }

            while (pageBitmaps.size() > 0) {
                pageBitmaps.remove(0);
            }


            pageCanvases.clear();
            pagePaints.clear();
            pagePaths.clear();
            topPenViews.clear();

            try {
                for (int index = 0; index < pageViews.size(); index++) {
                    pageViews.get(index).getLayoutParams().width = 1;
                    pageViews.get(index).getLayoutParams().height = 1;
                }
            } catch (Exception e) {
            }

            // From here the lists are null, so code that runs later on this instance must check
            // that the activity is destroyed before reading them, as the posted runnables do.
            pageViews = null;
            tintedBitmaps = null;
            pageBitmaps = null;
            pageCanvases = null;
            pagePaints = null;
            pagePaths = null;
            topPenViews = null;

        } catch (Exception e) {
        }


        try {
            colorMapCanvas.setBitmap(null);
            colorMapCanvas = null;
        } catch (Exception e) {

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                outlineBitmap.setWidth(1);
                outlineBitmap.setHeight(1);
                outlineBitmap.recycle();
                outlineBitmap = null;
            } catch (Exception e) {
            }

            try {
                colorMapBitmap.setWidth(1);
                colorMapBitmap.setHeight(1);
                colorMapBitmap.recycle();
                colorMapBitmap = null;
            } catch (Exception e) {
            }

        }


        try {
            soundPlayer.release();

        } catch (Exception e) {
            e.printStackTrace();
        }


        CommonHelpers.runGarbageCollection();

    }

    /**
     * Stops music and the shared tap-hand timer while the screen is in the background; onResume
     * restarts music only when the setting read in onCreate is on.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause whatever music player is running.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (soundOn) {
            startBackgroundSound();
        }
    }

    /**
     * All sound is stopped unless keepSoundPlaying has been set to true.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Explicitly stop all music players.
        if (!keepSoundPlaying) {
            NewMainActivity.stopAllSound();
        }
    }

    /**
     * The play methods do nothing when sound is off. Each one looks up the id stored under its key
     * in onCreate, so none may be called before onCreate loads the sounds.
     */
    public void playCorrectSound() {
        if (soundOn) {
            soundPlayer.play(soundIds.getInt("quiz_right"));
        }
    }

    public void playIncorrectSound() {
        if (soundOn) {
            soundPlayer.play(soundIds.getInt("quiz_wrong"));
        }
    }

    public void playTapSound() {
        if (soundOn) {
            soundPlayer.play(soundIds.getInt("tap_low"));
        }
    }

    public void playWooHooSound() {
        if (soundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    //Method to scale a bitmap to fit the given size, optionally filling the empty space with white
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth, boolean defaultColorWhite) {
        // Fits rather than crops: the smaller scale factor is used, so the whole source shows and
        // the leftover band is split evenly between both sides. Example: an 800x600 source into
        // 980x720 gives xScale 1.225, yScale 1.2 and scale 1.2, which draws a 960x720 image at
        // left 10, top 0. A null source is returned as null.
        if (source == null) return source;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To fit inside the final image, the final scaling will be the smaller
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

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);

        if (defaultColorWhite == true) {
            canvas.drawColor(Color.WHITE);
        }

        canvas.drawBitmap(source, null, targetRect, null);
        return dest;
    }

    /**
     * Errors from starting music are swallowed and printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_home_screen);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    //Arrange and animate collection of "pieces" to make the celebration
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> peiceImages, final RelativeLayout containerRelativeLayout) {
        // Lays out the 22 sprites along two sweeps and starts the glow. The piece index carries on
        // from the first loop into the second, so pieces 0 to 10 come from the first loop and 11
        // to 21 from the second when each loop makes eleven steps. Pieces with index%3 of 0 or 2
        // are half transparent and shifted by 30dp; the others keep full opacity and no shift.
        float alpha = 0;
        int offsetValue = 0;
        int index = 0;
        // First sweep: width goes from -150dp to 150dp in 30dp steps, and y comes from
        // CommonHelpers.sqrtOfDifferencePower on width and the square of 150dp. animatePiece gets
        // width as sx and y plus the shift as sy.
        for (float width = -150 * density; width <= 150 * density; width += 30 * density) {
            float y = (float) CommonHelpers.sqrtOfDifferencePower(width, 2.0, Math.pow(150 * density, 2.0));
            alpha = 0.f;
            if (index % 3 == 0 || index % 3 == 2) {
                alpha = 0.5f;
                peiceImages.get(index).setAlpha(alpha);
                offsetValue = (int) (30 * density);    //30 is the piece width
            } else {
                offsetValue = 0;
            }

            animatePiece(width, (y + +offsetValue), index, peiceImages);
            index++;
        }

        // Second sweep over the same range. The helper's result is negated, and animatePiece gets
        // the sweep value as sx and that negated value minus the shift as sy.
        for (float height = -150 * density; height <= 150 * density; height += 30 * density) {
            float x = (float) -CommonHelpers.sqrtOfDifferencePower(height, 2.0, Math.pow(150 * density, 2.0));
            alpha = 0.f;
            if (index % 3 == 0 || index % 3 == 2) {
                alpha = 0.5f;
                peiceImages.get(index).setAlpha(alpha);
                offsetValue = (int) (30 * density);    //30 is the piece width
            } else {
                offsetValue = 0;
            }

            animatePiece(height, (x - offsetValue), index, peiceImages);

            index++;
        }

        // Glow animation; the celebration layout is removed when it ends
        if (CommonHelpers.setVisibilityAndGetAnimation(containerRelativeLayout, View.VISIBLE, R.id.radialGlow) == null) {
            // This runs only when setVisibilityAndGetAnimation returns null. The glow container
            // fades in 250 ms steps with reverse repeat while turning 90 degrees over 500 ms. The
            // glow scales up from zero with timing set by configureScaleAnimation, and when that
            // scale ends the layer is hidden and then removed.
            final AnimationSet aminSet = new AnimationSet(true);
            long duration_ = 250;
            AlphaAnimation alphaAnim = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, duration_, 1);
            alphaAnim.setRepeatMode(Animation.REVERSE);
            alphaAnim.setFillAfter(true);
            aminSet.addAnimation(alphaAnim);

            RotateAnimation rotateAnim_ = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim_.setDuration(500);
            rotateAnim_.setFillAfter(true);
            aminSet.addAnimation(rotateAnim_);

            containerRelativeLayout.findViewById(R.id.radialGlowContainer).startAnimation(aminSet);

            float scaleSize = 1.f;
            final AnimationSet scaleAnimSet = new AnimationSet(true);
            ScaleAnimation sa_ = new ScaleAnimation(
                    0.f, scaleSize, 0.f, scaleSize,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            CommonHelpers.configureScaleAnimation(sa_, duration_, 1, Animation.REVERSE);
            scaleAnimSet.addAnimation(sa_);

            containerRelativeLayout.findViewById(R.id.radialGlow).startAnimation(scaleAnimSet);
            scaleAnimSet.setAnimationListener(new CAAnimationListener() {

                @Override
                public void onAnimationEnd(Animation anim) {
                    // Removal is posted rather than done inside the animation callback, and it is
                    // skipped once the activity is destroyed.
                    CommonHelpers.setLayoutVisibility(containerRelativeLayout, View.GONE).post(new Runnable() {

                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(DrawingGame.this)) {
                                return;
                            }
                            ((ViewManager) containerRelativeLayout.getParent()).removeView(containerRelativeLayout);
                        }
                    });

                }
            });
        }
    }

    //Animate the ImageView
    public final void animatePiece(float sx, float sy, final int index, final ArrayList<ImageView> peiceImages) {
        // Each piece moves for 500 ms from a random point between 0 and (sx, sy), cut to whole
        // pixels, toward targets from CommonHelpers.randomScaledOffset with an end scale of 2,
        // after a random start delay under 100 ms. FillAfter holds the piece at its end point, and
        // DrawingAnimationEndListener receives the list and index to handle the end.
        float end_scaleFactor = 2.f;
        int velocity_ = 500;

        double randomX = Math.random();
        float targetX_ = (int) CommonHelpers.randomScaledOffset(sx, sx, end_scaleFactor, sx, sx);
        double randomY = Math.random();
        float targetY_ = (int) CommonHelpers.randomScaledOffset(sy, sy, end_scaleFactor, sy, sy);
        TranslateAnim amAn = null;
        amAn = new TranslateAnim((int) (randomX * sx), targetX_,
                (int) (randomY * sy), targetY_);

        amAn.setDuration(velocity_);
        amAn.setStartOffset((int) (Math.random() * 100));
        amAn.setFillAfter(true);
        // Add the listener
        amAn.setAnimationListener(new DrawingAnimationEndListener(DrawingGame.this, peiceImages, index));
        peiceImages.get(index).startAnimation(amAn);
    }

    /**
     * Holds no fields, and its constructor ignores both arguments.
     */
    public static class CGPoint {

        public CGPoint(float f, float g) {
        }
    }

}
