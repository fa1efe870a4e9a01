/*
 * Runs one shape or line tracing task. onCreate reads the shape, letter, task id and task JSON
 * from the intent and styles the screen. important and loadShapePaths then turn the path d
 * attributes of a raw XML resource into coordinate maps in finalpath, sample each map into a point
 * list and centre everything on the display. DrawingView draws the guide strokes, apples and
 * monster for the segment at currentPathIndex and judges touches against that segment's samples. A
 * finished segment leaves the head of finalpath while pathlist2 keeps all of them for drawing;
 * when none remain the celebration runs and onGameCompleted stores progress.
 */
package com.SyleNex.helloenglish.practice.lettertracing;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.TapHandAnimationRunner;
import unnamed.ShakeAnimationListener;
import unnamed.IntroRunnable;
import unnamed.CommonHelpers;
import unnamed.CloseGameListener;
import unnamed.GameEndTimerTask;
import unnamed.NextGameListener;
import unnamed.EndScreenRunnable;
import unnamed.BackButtonListener;
import unnamed.ScreenTouchListener;

public class ShapeTracing extends CAActivity {
    /**
     * Scheduled by onGameCompleted to run GameEndTimerTask after 10 seconds; onDestroy cancels it
     * if it is still pending.
     */
    public Timer celebrationTimer;
    /**
     * Screen position of the latest snapped touch point, written on each accepted ACTION_MOVE and
     * used to aim the monster and to test apple hits.
     */
    public double lastTouchX, lastTouchY;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Scratch map that loadShapePaths replaces for every parsed path string before adding it to
     * finalpath, so each finalpath entry is a separate map.
     */
    public HashMap<String, String> altmap;
    /**
     * Per-touch result flags: startMissed when ACTION_DOWN lands too far from a segment start,
     * distanceFailed when a move strays from the segment, segmentCleared when an earlier segment
     * is still undone. clear() resets all three.
     */
    public boolean startMissed, distanceFailed, segmentCleared;
    /**
     * Coefficients a, b, c of the current straight segment written as a*x + b*y + c = 0,
     * recomputed on every accepted move.
     */
    public float lineCoefA, lineCoefB, lineCoefC;
    /**
     * Snapshot of DrawingView's drawing objects, refreshed at the end of every onDraw and by
     * mlast(); clear() puts the stroke path, bitmap and paints back from these after a rejected
     * stroke.
     */
    public Paint savedPaint2, savedStrokePaint, savedPaintD, savedPaintM;
    public Path savedPath, savedPathO, savedPathP, savedPathQ;
    public Bitmap savedBitmap, lastBitmap;
    public Canvas savedCanvas;
    /**
     * Distance from the latest touch to the current straight segment. It stays null until the
     * first line check and is compared against 50dp.
     */
    public Double mdistancetocurve;
    public float endx;
    public float endy;
    /**
     * startx and starty keep the point of the accepted ACTION_DOWN; it is compared with the first
     * point of the segment being traced.
     */
    public float startx;
    public float starty;
    public RelativeLayout parentLayout, tileLayout, monsterContainer, celebrationScreen;
    public Element root;
    public View pulseCircle;
    /**
     * Up to five markers placed along the current segment; showApples and the onDraw runnables map
     * index 0 to apple1 up to index 4 to apple5.
     */
    public ImageView apple1, apple2, apple3, apple4, apple5, monsterImage;
    public DrawingView view;
    public Paint strokePaint, paint, mpaint, redPaint, outerRingPaint, greenPaint, yellowPaint, amberPaint, glowStrokePaint, lightYellowPaint, semiYellowPaint, fillPaint;
    /**
     * monsterAnimating stops onDraw from placing the monster and apples again until a segment is
     * finished; monsterIntroPlayed limits the pulse-circle set-up to one time per load;
     * touchEnabled gates ACTION_MOVE.
     */
    public boolean monsterAnimating, monsterIntroPlayed, hideApplesOnMove, touchEnabled, nextLevelReady, viewDrawn, gameCompleted;
    public Boolean pointerDown;
    /**
     * The 22 glow images added to celebrationScreen in onCreate.
     */
    public ArrayList<ImageView> sparkleViews;
    public float lastX, lastY;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * Folder name used both under getFilesDir() and in the download URL; game_json.download_path
     * can replace it, and the leading and trailing slashes are kept either way.
     */
    public String GAME_SAVE_PATH = "/ShapeTracingGame/";
    /**
     * colorstart and colorend are the gradient ends for the highlighted segment; shapeColor fills
     * finished segments and is changed per shape in onCreate.
     */
    public String colorstart, colorend, shapeColor;
    /**
     * Trail of earlier stroke points, shifted one slot on each accepted point in addStrokePoint.
     * onDraw centres extra radial glows on slots 2 and 4, skipping a slot while both its
     * coordinates are zero.
     */
    public float prevX1, prevY1, prevX2, prevY2, prevX3, prevY3, prevX4, prevY4, prevX5, prevY5, prevX6, prevY6, prevX7, prevY7, prevX8, prevY8, prevX9, prevY9, prevX10, prevY10, prevX11, prevY11, prevX12, prevY12, prevX13, prevY13, prevX14, prevY14, prevX15, prevY15;
    /**
     * Index into pathlist2 of the segment being traced. It rises by one per finished segment and
     * is set back to 0 only in the reload branch; onTouchEvent stops reacting once it reaches the
     * number of sampled segments.
     */
    public int currentPathIndex;
    /**
     * Raw d attribute strings. After the first load svgPaths is the very list object that xml()
     * appends to.
     */
    public ArrayList<String> svgInfoList, svgPaths;
    /**
     * Every sampled point of every segment together; used only to find the shape's bounding box
     * for centring.
     */
    public ArrayList<Float> allPointsX, allPointsY;
    /**
     * Per-frame sparkle values, cleared and refilled in onDraw and cleared again on each move.
     */
    public ArrayList<Float> sparkleAlphas, sparkleRadii, sparkleX, sparkleSizes;
    /**
     * One flag per segment: pathDone marks segments whose start was touched and shrinks together
     * with finalpath, while pathHits keeps one slot per original segment and marks finished ones.
     */
    public ArrayList<Integer> pathDone, pathHits;
    /**
     * Scratch samples of a curve, refilled on each move for its bounding-box test.
     */
    public ArrayList<Float> curveXValues, curveYValues;
    /**
     * Apple centres on the current segment, computed in onDraw and read by the hit test in
     * ACTION_MOVE.
     */
    public ArrayList<Float> appleX, appleY;
    /**
     * lapple has one entry per apple, so its size decides how many apples show: three on straight
     * segments, five on curves. ringSize is filled in step with it.
     */
    public ArrayList<Float> ringSize, lapple;
    public float lineslope, lineoffset;
    /**
     * finalpath holds one map per remaining segment, with keys x1..x7 and y1..y7 plus a Paths tag
     * of M, m or c; finished segments are removed from its head. pathlist2 is a shallow copy that
     * keeps every segment for drawing.
     */
    public ArrayList<HashMap<String, String>> finalpath, pathlist2;
    /**
     * Screen size in dp and the display density. Most on-screen distances here are density
     * multiples, so 80dp at density 2 is 160 px.
     */
    public float screenHeightDp, density, screenWidthDp;
    /**
     * Raised for each checked segment on an accepted ACTION_DOWN and lowered each time a segment
     * is completed.
     */
    public int matchCount;
    /**
     * Passed in as drawable_char; it also names the next resource in the reload branch and becomes
     * the stored word in onGameCompleted.
     */
    public char letter;
    public String shape, lightColor, shadeColor;
    /**
     * How many times important() has run: above 1 the tile zooms back in, above 2 it first zooms
     * out.
     */
    public int attempt;
    /**
     * Read from the IS_BG_SOUND_ON preference; every sound helper and the background music check
     * it.
     */
    public boolean tracingSound;
    public HashMap<ArrayList<Float>, ArrayList<Float>> septents;
    /**
     * Sampled screen points of each segment, one list per tagged finalpath entry in the same order
     * and shifted by the centring offsets; onTouchEvent reads the list at currentPathIndex.
     */
    public ArrayList<ArrayList<Float>> xPointseptents;
    public ArrayList<ArrayList<Float>> yPointseptents;
    /**
     * Set false when ACTION_DOWN is rejected so every move of that gesture is ignored; ACTION_UP
     * sets it back to true.
     */
    public boolean canTouch;
    /**
     * Last snapped point of an unfinished stroke, or -1 when there is none; a new ACTION_DOWN near
     * it resumes the stroke.
     */
    public float lastHitX, lastHitY;
    /**
     * Highest apple index already collected on this segment, -1 before any; apples at or below it
     * are skipped.
     */
    public int lastHitIndex;
    public int taskId;
    /**
     * Task description from the intent; its game_json object controls whether assets are
     * downloaded first.
     */
    public JSONObject completeData;
    /**
     * When keepSoundOnStop is true, onStop leaves all sound playing.
     */
    public boolean exitRequested, keepSoundOnStop;

    /**
     * Sets starting values; anything not assigned keeps the Java default of zero, false or null,
     * so the Boolean pointerDown stays null until startStroke runs.
     */
    public ShapeTracing() {
        colorstart = "#ffffff";
        colorend = "#ffffff";
        shapeColor = "#F8CE46";
        Boolean.valueOf(false);
        prevX2 = 0;
        prevY2 = 0;
        prevX3 = 0;
        prevY3 = 0;
        prevX4 = 0;
        prevY4 = 0;
        prevX5 = 0;
        prevY5 = 0;
        prevX6 = 0;
        prevY6 = 0;
        prevY7 = 0;
        prevX8 = 0;
        prevY8 = 0;
        prevX9 = 0;
        prevY9 = 0;
        prevX10 = 0;
        prevY10 = 0;
        prevX11 = 0;
        prevY11 = 0;
        prevX12 = 0;
        prevY12 = 0;
        prevX13 = 0;
        prevY13 = 0;
        prevX14 = 0;
        prevY14 = 0;
        currentPathIndex = 0;
        svgInfoList = new ArrayList<>();
        svgPaths = new ArrayList<>();
        allPointsX = new ArrayList<>();
        sparkleAlphas = new ArrayList<>();
        sparkleRadii = new ArrayList<>();
        sparkleX = new ArrayList<>();
        sparkleSizes = new ArrayList<>();
        allPointsY = new ArrayList<>();
        pathDone = new ArrayList<>();
        pathHits = new ArrayList<>();
        curveXValues = new ArrayList<>();
        curveYValues = new ArrayList<>();
        appleX = new ArrayList<>();
        appleY = new ArrayList<>();
        ringSize = new ArrayList<>();
        lapple = new ArrayList<>();
        new ArrayList<>();
        lineslope = 0;
        lineoffset = 0;
        finalpath = new ArrayList<>();
        pathlist2 = new ArrayList<>();
        screenHeightDp = 0;
        density = 0;
        screenWidthDp = 0;
        matchCount = 0;
        letter = 'a';
        shape = "";
        lightColor = "#ffffff";
        shadeColor = "#1A000000";
        attempt = 0;
        tracingSound = true;
        septents = new HashMap<>();
        xPointseptents = new ArrayList<ArrayList<Float>>();
        yPointseptents = new ArrayList<ArrayList<Float>>();
        canTouch = true;
        lastHitX = -1;
        lastHitY = -1;
        lastHitIndex = -1;
        taskId = 1;
        completeData = new JSONObject();
        exitRequested = false;
        keepSoundOnStop = false;
    }

    /**
     * Chooses the nudge audio: sleeping_line always gets its own clip, and every other shape gets
     * one of two general clips according to CommonHelpers.randomDouble cast to int.
     */
    public int getOnTapNudgeResource() {
        System.out.println("devlog drawable_shape:" + shape);
        if (shape.equalsIgnoreCase("line")) {
            Math.random();
        }
        shape.equalsIgnoreCase("standing_line");
        if (shape.equalsIgnoreCase("sleeping_line"))
            return R.raw.slantinglinenudge2;
        // A cast result of exactly 1 selects the first clip; any other value selects the second.
        if ((int) CommonHelpers.randomDouble(2.0, 1.0) == 1)
            return R.raw.shapetracingnudge1;
        else
            return R.raw.shapetracingnudge2;
    }

    /**
     * Hides all five apples at once.
     */
    public void hideAllApples() {
        System.out.println("devlog hideAllApples");
        // Clearing the animations first stops a fill-after transform from keeping an apple drawn
        // after it is set to GONE.
        apple1.clearAnimation();
        apple2.clearAnimation();
        apple3.clearAnimation();
        apple4.clearAnimation();
        apple5.clearAnimation();
        apple1.setVisibility(View.GONE);
        apple2.setVisibility(View.GONE);
        apple3.setVisibility(View.GONE);
        apple4.setVisibility(View.GONE);
        apple5.setVisibility(View.GONE);
    }

    /**
     * Counts this load in attempt and loads the shape. From the third call on, the tile first
     * shrinks to nothing in 300 ms and the load runs from the animation's end callback; the first
     * call from onCreate makes attempt 1 and loads at once.
     */
    public void important(final int currentd2) {
        attempt++;
        if (attempt > 2) {
            // Scales both axes from 1 to 0 about the tile's centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    tileLayout.clearAnimation();
                    tileLayout.setVisibility(View.GONE);

                    // The load waits for the shrink to end, so the new shape appears only after
                    // the old tile is hidden.
                    loadShapePaths(currentd2);
                }
            });
            tileLayout.startAnimation(scaleAnimation);
        } else loadShapePaths(currentd2);
    }

    /**
     * Places monsterContainer through its margins, 50dp left of and above the given point; at
     * density 2 a point at (400, 300) gives margins (300, 200).
     */
    public void moveMonster(float newX, float newY) {

        // A running animation would otherwise keep applying its transform on top of the new
        // margins.
        monsterContainer.clearAnimation();
        RelativeLayout.LayoutParams monsterContainerLayoutParams = (RelativeLayout.LayoutParams) monsterContainer.getLayoutParams();
        monsterContainerLayoutParams.leftMargin = (int) (newX - (density * 50));
        monsterContainerLayoutParams.topMargin = (int) (newY - (density * 50));
        monsterContainer.setLayoutParams(monsterContainerLayoutParams);
    }

    /**
     * Sends the screen name to analytics as the window attaches.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Sets up the whole screen: window mode, sizes, extras, the shape resource and its look,
     * paints, listeners, sparkles and sounds, and finally either starts the intro or downloads
     * assets first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which follows two lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shape_tracing);
        // Locks the screen to reverse landscape for the whole game.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        tracingSound = Preferences.get(this, "IS_BG_SOUND_ON", true);
        // Sizes come from the display metrics through CommonHelpers and density from resources;
        // dividing gives dp, so 1080 px at density 2 is 540 dp.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        float heightPixels = metrics.heightPixels;
        float currentDensity = density;
        screenHeightDp = heightPixels / currentDensity;
        screenWidthDp = metrics.widthPixels / currentDensity;

        System.out.println("devlog density_global:" + density);

        // Each ice cream is 20% of the screen height tall with width at the 63:132 ratio; a 1080
        // px tall screen gives 216 px by 103 px.
        findViewById(R.id.iceCream1).getLayoutParams().height = (int) (screenHeightDp * density * 0.2f);
        findViewById(R.id.iceCream1).getLayoutParams().width = (int) (screenHeightDp * density * 0.2f * 63 / 132);

        findViewById(R.id.iceCream2).getLayoutParams().height = (int) (screenHeightDp * density * 0.2f);
        findViewById(R.id.iceCream2).getLayoutParams().width = (int) (screenHeightDp * density * 0.2f * 63 / 132);

        findViewById(R.id.iceCream3).getLayoutParams().height = (int) (screenHeightDp * density * 0.2f);
        findViewById(R.id.iceCream3).getLayoutParams().width = (int) (screenHeightDp * density * 0.2f * 63 / 132);

        findViewById(R.id.iceCream4).getLayoutParams().height = (int) (screenHeightDp * density * 0.2f);
        findViewById(R.id.iceCream4).getLayoutParams().width = (int) (screenHeightDp * density * 0.2f * 63 / 132);

        findViewById(R.id.iceCream5).getLayoutParams().height = (int) (screenHeightDp * density * 0.2f);
        findViewById(R.id.iceCream5).getLayoutParams().width = (int) (screenHeightDp * density * 0.2f * 63 / 132);

        findViewById(R.id.iceCream6).getLayoutParams().height = (int) (screenHeightDp * density * 0.2f);
        findViewById(R.id.iceCream6).getLayoutParams().width = (int) (screenHeightDp * density * 0.2f * 63 / 132);
        // Missing extras keep the constructor defaults: letter a, an empty shape, task id 1 and an
        // empty JSON object.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("drawable_char"))
                letter = extras.getChar("drawable_char");
            if (extras.containsKey("shape"))
                shape = extras.getString("shape");
            if (extras.containsKey("task_id"))
                taskId = extras.getInt("task_id");
            if (extras.containsKey("completeData")) {
                try {
                    // A malformed string leaves completeData empty, which later sends the download
                    // block into its JSONException path.
                    completeData = new JSONObject(extras.getString("completeData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Fills the task_id and task_type fields, which this class does not declare, from the task
        // id and the class name.
        task_id = String.valueOf(taskId);
        task_type = ShapeTracing.class.getSimpleName();

        // The same analytics instance later reports completion in onGameCompleted.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, firebaseAnalytics, "ShapeTracing");

        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        tileLayout = (RelativeLayout) findViewById(R.id.mtile);
        pulseCircle = findViewById(R.id.pulseCircle);
        apple1 = (ImageView) findViewById(R.id.apple1);
        apple2 = (ImageView) findViewById(R.id.apple2);
        apple3 = (ImageView) findViewById(R.id.apple3);
        apple4 = (ImageView) findViewById(R.id.apple4);
        apple5 = (ImageView) findViewById(R.id.apple5);
        try {
            apple1.setImageResource(R.drawable.circle_yellow);
            apple2.setImageResource(R.drawable.circle_yellow);
            apple3.setImageResource(R.drawable.circle_yellow);
            apple4.setImageResource(R.drawable.circle_yellow);
            apple5.setImageResource(R.drawable.circle_yellow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        monsterImage = (ImageView) findViewById(R.id.monster);
        monsterContainer = (RelativeLayout) findViewById(R.id.monsterContainer);
        celebrationScreen = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);

        tileLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // loadShapePaths creates another DrawingView only when the tile has no child, so this
        // instance normally stays in use.
        view = new DrawingView(this);
        tileLayout.addView(view);
        allPointsX.clear();
        allPointsY.clear();
        new View(this);
        // Resource choice: a1 by default; for a named shape, shape_svg first, then the bare shape
        // name; the three line shapes below replace both.
        int currentd = getResources().getIdentifier("a1", "raw", getPackageName());
        if (!shape.equalsIgnoreCase("")) {
            currentd = getResources().getIdentifier(shape.toLowerCase() + "_svg", "raw", getPackageName());
            getResources().getIdentifier(shape.toLowerCase(), "raw", getPackageName());
            // getIdentifier returns 0 when no resource matches, which triggers the fallback to the
            // bare name.
            if (currentd == 0) {
                currentd = getResources().getIdentifier(shape.toLowerCase(), "raw", getPackageName());
            }
            // Shape screens show a half-transparent background picture that Glide loads
            // asynchronously; each branch also sets the page colour and the shapeColor used for
            // finished segments.
            findViewById(R.id.shapeBG).setAlpha(0.5f);
            if (shape.equalsIgnoreCase("rectangle")) {
                Glide.with(this).load(R.drawable.rectangle_chocolate_xml)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Drawable image = (Drawable) resource;
                                // setBackground needs API 16 (JELLY_BEAN); on older devices the
                                // picture is left out.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    findViewById(R.id.shapeBG).setBackground(image);
                            }
                        });

                findViewById(R.id.parent).setBackgroundColor(Color.parseColor("#8fe5e2"));
                shapeColor = "#536dfe";
            } else if (shape.equalsIgnoreCase("square")) {
                Glide.with(this).load(R.drawable.square_biscuit_xml)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Drawable image = (Drawable) resource;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    findViewById(R.id.shapeBG).setBackground(image);
                            }
                        });
                findViewById(R.id.parent).setBackgroundColor(Color.parseColor("#feff75"));
                shapeColor = "#c77d02";
            } else if (shape.equalsIgnoreCase("triangle")) {
                Glide.with(this).load(R.drawable.triangle_pizza_xml)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Drawable image = (Drawable) resource;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    findViewById(R.id.shapeBG).setBackground(image);
                            }
                        });
                findViewById(R.id.parent).setBackgroundColor(Color.parseColor("#69f0ae"));
                shapeColor = "#2bbd7e";
            } else if (shape.equalsIgnoreCase("circle")) {
                Glide.with(this).load(R.drawable.circle_donut_xml)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Drawable image = (Drawable) resource;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    findViewById(R.id.shapeBG).setBackground(image);
                            }
                        });
                findViewById(R.id.parent).setBackgroundColor(Color.parseColor("#ff84a7"));
                shapeColor = "#e11a53";
            } else if (shape.equalsIgnoreCase("halfcircle")) {
                Glide.with(this).load(R.drawable.semicircle_tracing_bg)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                Drawable image = (Drawable) resource;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    findViewById(R.id.shapeBG).setBackground(image);
                            }
                        });
                // halfcircle keeps the layout's own page colour and shares the circle's segment
                // colour.
                shapeColor = "#e11a53";
            }

            // Line shapes keep the ice-cream row visible; every other shape shows shapeBG and
            // hides that row.
            if (shape.equalsIgnoreCase("line"))
                currentd = getResources().getIdentifier("slant_line", "raw", getPackageName());
            else if (shape.equalsIgnoreCase("standing_line"))
                currentd = getResources().getIdentifier("standing_line", "raw", getPackageName());
            else if (shape.equalsIgnoreCase("sleeping_line"))
                currentd = getResources().getIdentifier("sleeping_line", "raw", getPackageName());
            else {
                findViewById(R.id.shapeBG).setVisibility(View.VISIBLE);
                findViewById(R.id.iceCreamContainer).setVisibility(View.GONE);
                try {
                    apple1.setImageResource(R.drawable.circle_yellow);
                    apple2.setImageResource(R.drawable.circle_yellow);
                    apple3.setImageResource(R.drawable.circle_yellow);
                    apple4.setImageResource(R.drawable.circle_yellow);
                    apple5.setImageResource(R.drawable.circle_yellow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs before the paint set-up below; loadShapePaths builds its own paints, and the chain
        // that follows then replaces them all.
        important(currentd);

        // Each finish helper completes the given paint and hands back a fresh one for the next setup
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor(shapeColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        paint = CommonHelpers.finishStrokePaint(density, 40, strokePaint);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor(lightColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        mpaint = CommonHelpers.finishStrokePaint(density, 40, paint);
        mpaint.setAntiAlias(true);
        mpaint.setDither(true);
        mpaint.setColor(Color.parseColor(lightColor));
        mpaint.setStyle(Paint.Style.STROKE);
        mpaint.setStrokeJoin(Paint.Join.ROUND);
        mpaint.setStrokeCap(Paint.Cap.ROUND);
        outerRingPaint = CommonHelpers.finishStrokePaint(density, 40, mpaint);
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setDither(true);
        outerRingPaint.setColor(Color.parseColor("#f8cd53"));
        outerRingPaint.setStyle(Paint.Style.FILL);
        // Paint alpha runs from 0 to 255, so 51 is 20% opacity, 102 is 40%, 191 is about 75% and
        // 204 is 80%.
        outerRingPaint.setAlpha(51);
        yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        yellowPaint.setDither(true);
        yellowPaint.setColor(Color.parseColor("#f8cd53"));
        yellowPaint.setAlpha(0xFF);
        // amberPaint, lightYellowPaint and greenPaint each come from finishStyledPaint with FILL
        // before their own colour and alpha are set.
        amberPaint = CommonHelpers.finishStyledPaint(yellowPaint, Paint.Style.FILL);
        amberPaint.setAntiAlias(true);
        amberPaint.setDither(true);
        amberPaint.setColor(Color.parseColor("#f8cd53"));
        amberPaint.setAlpha(204);
        lightYellowPaint = CommonHelpers.finishStyledPaint(amberPaint, Paint.Style.FILL);
        lightYellowPaint.setAntiAlias(true);
        lightYellowPaint.setDither(true);
        lightYellowPaint.setColor(Color.parseColor("#f8cd53"));
        lightYellowPaint.setAlpha(102);
        greenPaint = CommonHelpers.finishStyledPaint(lightYellowPaint, Paint.Style.FILL);
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeJoin(Paint.Join.ROUND);
        greenPaint.setStrokeCap(Paint.Cap.ROUND);
        // glowStrokePaint is built with a width argument of 20, the others with 40; it paints the
        // single-piece curve guide in onDraw.
        glowStrokePaint = CommonHelpers.finishStrokePaint(density, 20, greenPaint);
        glowStrokePaint.setAntiAlias(true);
        glowStrokePaint.setDither(true);
        glowStrokePaint.setStyle(Paint.Style.STROKE);
        glowStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        glowStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        semiYellowPaint = CommonHelpers.finishStrokePaint(density, 40, glowStrokePaint);
        semiYellowPaint.setAntiAlias(true);
        semiYellowPaint.setDither(true);
        semiYellowPaint.setColor(Color.parseColor("#f8cd53"));
        semiYellowPaint.setAlpha(191);
        semiYellowPaint.setStyle(Paint.Style.STROKE);
        semiYellowPaint.setStrokeJoin(Paint.Join.ROUND);
        semiYellowPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint = CommonHelpers.finishStrokePaint(density, 40, semiYellowPaint);
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint = CommonHelpers.finishStrokePaint(density, 40, redPaint);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // The on-screen back icon is the way out, since onBackPressed ignores the system key;
        // touchScreen gets its own listener until startTracing hides it.
        findViewById(R.id.backIcon).setOnClickListener(new BackButtonListener(this));
        findViewById(R.id.touchScreen).setOnTouchListener(new ScreenTouchListener(this));

        sparkleViews = new ArrayList<>();
        // Builds the 22 sparkle images once, each 30dp square and centred in celebrationScreen.
        for (int i = 0; i < 22; i++) {
            ImageView sparkleView = new ImageView(this);
            sparkleView.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            // Size in px from dp, e.g. 60 px at density 2.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (density * 30), (int) (density * 30));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            sparkleView.setLayoutParams(layoutParams);
            sparkleViews.add(sparkleView);
            celebrationScreen.addView(sparkleView);
        }

        //sound
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        // Each loaded clip id is stored in soundIds under the key that the play helpers and
        // onGameCompleted look up.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.quiz_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.quiz_wrong, 1));
        soundIds.putInt("tap_low", soundPlayer.load(R.raw.tap_low1, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("asset_win", soundPlayer.load(R.raw.flag_drop, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        // Download Handling
        try {
            // Download flow: with game_json.download true, local files under savePath or no
            // connection go straight to iWillDo; otherwise a zip is fetched on a worker thread
            // first. Any JSONException, such as a missing game_json, also goes straight to
            // iWillDo.
            if (completeData.getJSONObject("game_json").has("download") && completeData.getJSONObject("game_json").getBoolean("download")) {
                if (completeData.getJSONObject("game_json").has("download_path") && !completeData.getJSONObject("game_json").getString("download_path").equalsIgnoreCase(""))
                    GAME_SAVE_PATH = "/" + completeData.getJSONObject("game_json").getString("download_path") + "/";

                // For a kid level L1 and task 7 this is the files folder plus
                // /ShapeTracingGame/l1/7/.
                final String savePath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
                File dir = new File(savePath);
                // listFiles returns null for a folder that does not exist, so the null test must
                // come before reading length.
                File files[] = dir.listFiles();
                // && binds tighter than ||: existing non-empty files, or being offline, each skip
                // the download.
                if (dir.exists() && files != null && files.length > 0 || !CAUtility.isConnectedToInternet(this)) {
                    iWillDo();
                } else {
                    CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
                    findViewById(R.id.downloadLayout).setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The server path mirrors the local layout but ends in taskId.zip
                            // instead of a folder.
                            String downloadPath = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                            System.out.println("devlog savePath:" + savePath);
                            System.out.println("devlog downloadPath:" + downloadPath);
                            // Runs off the UI thread; results come back through runOnUiThread, and
                            // nothing is posted once the activity is destroyed.
                            boolean success = CAUtility.downloadZipFileFromServer(downloadPath, savePath, taskId);
                            if (CAUtility.isActivityDestroyed(ShapeTracing.this))
                                return;

                            if (success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a successful download hides the loading layout and
                                        // starts the intro.
                                        findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                                        iWillDo();
                                    }
                                });
                            } else {
                                // A failed download only shows a toast; iWillDo is not called, so
                                // the game does not start.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Download Failed
                                        CAUtility.showToast(getString(R.string.network_error_1));
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else {
                findViewById(R.id.downloadLayout).setVisibility(View.GONE);
                iWillDo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            findViewById(R.id.downloadLayout).setVisibility(View.GONE);
            iWillDo();
        }
    }

    /**
     * Stops timers and sound and releases the drawing view. CAUtility.tapHandTimer is a static
     * field shared with other screens, so it is cancelled here, on pause and at the celebration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null)
            tapHandTimer.cancel();
        try {
            // A failing cancel is swallowed so the rest of the clean-up still runs.
            if (celebrationTimer != null)
                celebrationTimer.cancel();
        } catch (Exception e) {

        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the tile's children and nulling view drops the last hold on DrawingView and its
        // bitmap.
        tileLayout.removeAllViews();
        view.destroyDrawingCache();
        view = null;
        CommonHelpers.runGarbageCollection();
    }

    /**
     * Stops the background music and the tap-hand timer while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null)
            tapHandTimer.cancel();
    }

    /**
     * Re-applies immersive mode on each resume, since the flags do not persist; API 19 and up use
     * IMMERSIVE_STICKY, older versions only hide navigation. Music restarts only when tracingSound
     * is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (sdkInt >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (tracingSound)
            startBackgroundSound();
    }

    /**
     * All sound stops when the screen is hidden unless keepSoundOnStop was set.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!keepSoundOnStop) {
            NewMainActivity.stopAllSound();
        }
    }

    /**
     * Each play helper is silent when tracingSound is false.
     */
    public void playAssetWinSound() {
        if (tracingSound)
            soundPlayer.play(soundIds.getInt("asset_win"));
    }

    public void playCorrectSound() {
        if (tracingSound)
            soundPlayer.play(soundIds.getInt("quiz_right"));
    }

    /**
     * The apples come back after one second whatever the sound setting; only the wrong-answer clip
     * depends on tracingSound.
     */
    public void playIncorrectSound() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showApples();
            }
        }, 1000);
        if (tracingSound)
            soundPlayer.play(soundIds.getInt("quiz_wrong"));
    }

    public void playTapSound() {
        if (tracingSound)
            soundPlayer.play(soundIds.getInt("tap_low"));
    }

    public void playWooHooSound() {
        if (tracingSound)
            soundPlayer.play(soundIds.getInt("woohoo"));
    }

    /**
     * Shows one apple per lapple entry, apple1 first. Padding grows with index so later apples
     * look smaller: at density 2 the five-apple case pads 12, 16, 20, 24 and 30 px. An empty
     * lapple, as before the first onDraw, shows none.
     */
    public void showApples() {
        if (lapple.size() > 3) {
            apple1.setPadding((int) (density * 6), (int) (density * 6), (int) (density * 6), (int) (density * 6));
            apple2.setPadding((int) (density * 8), (int) (density * 8), (int) (density * 8), (int) (density * 8));
            apple3.setPadding((int) (density * 10), (int) (density * 10), (int) (density * 10), (int) (density * 10));
            apple4.setPadding((int) (density * 12), (int) (density * 12), (int) (density * 12), (int) (density * 12));
            apple5.setPadding((int) (density * 15), (int) (density * 15), (int) (density * 15), (int) (density * 15));
        } else {
            apple1.setPadding((int) (density * 6), (int) (density * 6), (int) (density * 6), (int) (density * 6));
            apple2.setPadding((int) (density * 10), (int) (density * 10), (int) (density * 10), (int) (density * 10));
            apple3.setPadding((int) (density * 15), (int) (density * 15), (int) (density * 15), (int) (density * 15));
        }
        // An index above 4 would fall back to apple1; lapple never holds more than five entries
        // here.
        for (int i = 0; i < lapple.size(); i++) {
            ImageView currimg = apple1;
            if (i == 0)
                currimg = apple1;
            else if (i == 1)
                currimg = apple2;
            else if (i == 2)
                currimg = apple3;
            else if (i == 3)
                currimg = apple4;
            else if (i == 4)
                currimg = apple5;
            // Clearing the animation undoes a collected apple's fade before it is shown again.
            currimg.clearAnimation();
            currimg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Errors from the music start are swallowed and printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_picture_identification);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Ends the tracing: cancels the tap hand, hides pulse circle and monster, blocks input, then
     * plays four chained 300 ms squash-and-stretch steps on the tile.
     */
    public void startEndCelebration() {
        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null)
            tapHandTimer.cancel();
        pulseCircle.clearAnimation();
        pulseCircle.setVisibility(View.GONE);
        monsterContainer.setVisibility(View.GONE);
        touchEnabled = false;
        view.setEnabled(false);
        // The pivot is the horizontal centre and bottom edge, so the tile squashes on its base;
        // the scale runs x 1 to 0.8 with y 1 to 1.2, then 0.8 to 1.1 with 1.2 to 0.9, then 1.1 to
        // 0.9 with 0.9 to 1.1, then back to 1, 1.2 s in all.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.8f, 1.1f, 1.2f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
                scaleAnimation1.setDuration(300);
                scaleAnimation1.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.1f, 0.9f, 0.9f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
                        scaleAnimation2.setDuration(300);
                        scaleAnimation2.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.9f, 1f, 1.1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
                                scaleAnimation3.setDuration(300);
                                scaleAnimation3.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }
                                });
                                tileLayout.startAnimation(scaleAnimation3);
                            }
                        });
                        tileLayout.startAnimation(scaleAnimation2);
                    }
                });
                tileLayout.startAnimation(scaleAnimation1);
            }
        });
        // Each step starts in the previous step's end callback, which fixes the order.
        tileLayout.startAnimation(scaleAnimation);
    }

    /**
     * Hops the monster up and down twice by 20dp, then shrinks it to nothing while it drops back;
     * touch stays off until the last step ends.
     */
    public void startMonsterEndAnimation() {

        touchEnabled = false;
        TranslateAnimation jumpAni = new TranslateAnim(0, 0, 0, density * -20);
        jumpAni.setDuration(300);
        // fillAfter holds each offset so the next step starts where the last one ended.
        jumpAni.setFillAfter(true);
        jumpAni.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation downAni = new TranslateAnim(0, 0, density * -20, 0);
                downAni.setDuration(300);
                downAni.setFillAfter(true);
                downAni.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation upAni = new TranslateAnim(0, 0, 0, density * -20);
                        upAni.setDuration(300);
                        upAni.setFillAfter(true);
                        upAni.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                AnimationSet exitAni = new AnimationSet(true);
                                exitAni.setDuration(300);
                                exitAni.setFillAfter(true);
                                exitAni.addAnimation(new TranslateAnim(0, 0, density * -20, 0));
                                exitAni.addAnimation(new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                                exitAni.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        touchEnabled = true;
                                    }
                                });
                                monsterContainer.startAnimation(exitAni);
                            }
                        });
                        monsterContainer.startAnimation(upAni);
                    }
                });
                monsterContainer.startAnimation(downAni);
            }
        });
        monsterContainer.startAnimation(jumpAni);
    }

    /**
     * Parses the raw resource with the DOM parser and appends the d attribute of every path
     * element to svgInfoList in document order. It returns that same field, which is not cleared
     * here, so a second call adds to what is already there. Parse and read errors are printed and
     * whatever was collected is returned.
     */
    public ArrayList<String> xml(int filename) {
        try (InputStream input = getResources().openRawResource(filename)) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();

            // getElementsByTagName searches all descendants, so nested path elements are included.
            NodeList list = root.getElementsByTagName("path");

            for (int index = 0; index < list.getLength(); index++) {
                Node node = list.item(index);
                NodeList children = node.getChildNodes();
                if (node.getNodeName().equalsIgnoreCase("path")) {
                    NamedNodeMap attributes = node.getAttributes();
                    for (int index1 = 0; index1 < attributes.getLength(); index1++) {
                        Node attribute = attributes.item(index1);
                        // Only the d attribute is kept; other attributes are ignored.
                        if (attribute.getNodeName().equalsIgnoreCase("d")) {
                            String currentfill = attribute.getTextContent();
                            svgInfoList.add(currentfill);
                            Log.v("xml", "currentfill" + currentfill);
                        }
                    }
                }
                for (int i = 0; i < children.getLength(); i++) {
                    Log.v("xml", "currentchild" + children.item(i).getNodeName());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < svgInfoList.size(); i++)
            Log.v("xml", "filling" + svgInfoList.get(i));
        return svgInfoList;
    }

    /**
     * Static start of play: hides the touch overlay, shows the pulsing monster and the apples, and
     * after 100 ms starts the tap-hand hint through TapHandAnimationRunner.
     */
    public static void startTracing(ShapeTracing tracing) {
        tracing.findViewById(R.id.touchScreen).setVisibility(View.GONE);
        tracing.tileLayout.clearAnimation();
        tracing.hidePulseCircle();
        tracing.monsterContainer.setVisibility(View.VISIBLE);
        Animation mpulsate = AnimationUtils.loadAnimation(tracing, R.anim.pulse);
        tracing.monsterContainer.startAnimation(mpulsate);
        tracing.showApples();
        new Handler().postDelayed(new TapHandAnimationRunner(tracing), 100L);
    }

    public final void hidePulseCircle() {
        pulseCircle.setVisibility(View.GONE);
    }

    /**
     * Sets up one shape: shows the tile, rebuilds the paints, reads the path strings through
     * xml(), turns each into a coordinate map in finalpath, samples the maps into per-segment
     * point lists, then shifts maps and samples so the shape's bounding box is centred on the
     * display.
     */
    public final void loadShapePaths(final int currentd2) {
        Display mdisp = getWindowManager().getDefaultDisplay();
        // Display width and height in pixels drive both the scale factor and the centring.
        float cwidth = mdisp.getWidth();
        float cheight = mdisp.getHeight();

        density = getResources().getDisplayMetrics().density;

        // Rebuilds DrawingView when the tile has lost its children.
        if (tileLayout.getChildCount() == 0) {
            view = new DrawingView(this);
            tileLayout.addView(view);
        }
        // From the second load on, the tile zooms back in after a one-second pause with an
        // overshoot, and the pulse circle is hidden when it ends.
        if (attempt > 1) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setStartOffset(1000);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            scaleAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (attempt > 1)
                        hidePulseCircle();
                }
            });
            tileLayout.setVisibility(View.VISIBLE);
            tileLayout.startAnimation(scaleAnimation);
        } else
            hidePulseCircle();

        // lapple still holds the previous draw's entries here; onDraw sets it again for the new
        // segment.
        showApples();
        // Clearing the flag lets the next onDraw run the pulse-circle set-up for this load.
        monsterIntroPlayed = false;
        touchEnabled = true;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor(shapeColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        lightYellowPaint = CommonHelpers.finishStrokePaint(density, 40, strokePaint);
        lightYellowPaint.setAntiAlias(true);
        lightYellowPaint.setDither(true);
        lightYellowPaint.setColor(Color.parseColor("#f8cd53"));
        lightYellowPaint.setAlpha(102);
        semiYellowPaint = CommonHelpers.finishStyledPaint(lightYellowPaint, Paint.Style.FILL);
        semiYellowPaint.setAntiAlias(true);
        semiYellowPaint.setDither(true);
        semiYellowPaint.setColor(Color.parseColor("#f8cd53"));
        semiYellowPaint.setAlpha(191);
        semiYellowPaint.setStyle(Paint.Style.STROKE);
        semiYellowPaint.setStrokeJoin(Paint.Join.ROUND);
        semiYellowPaint.setStrokeCap(Paint.Cap.ROUND);
        paint = CommonHelpers.finishStrokePaint(density, 40, semiYellowPaint);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor(lightColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        mpaint = CommonHelpers.finishStrokePaint(density, 40, paint);
        mpaint.setAntiAlias(true);
        mpaint.setDither(true);
        mpaint.setColor(Color.parseColor(lightColor));
        mpaint.setStyle(Paint.Style.STROKE);
        mpaint.setStrokeJoin(Paint.Join.ROUND);
        mpaint.setStrokeCap(Paint.Cap.ROUND);
        outerRingPaint = CommonHelpers.finishStrokePaint(density, 40, mpaint);
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setDither(true);
        outerRingPaint.setColor(Color.parseColor("#f8cd53"));
        outerRingPaint.setStyle(Paint.Style.FILL);
        outerRingPaint.setAlpha(51);
        yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        yellowPaint.setDither(true);
        yellowPaint.setColor(Color.parseColor("#f8cd53"));
        yellowPaint.setAlpha(0xFF);
        fillPaint = CommonHelpers.finishStyledPaint(yellowPaint, Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        amberPaint = CommonHelpers.finishStyledPaint(fillPaint, Paint.Style.FILL);
        amberPaint.setAntiAlias(true);
        amberPaint.setDither(true);
        amberPaint.setColor(Color.parseColor("#f8cd53"));
        amberPaint.setAlpha(204);
        glowStrokePaint = CommonHelpers.finishStyledPaint(amberPaint, Paint.Style.FILL);
        glowStrokePaint.setAntiAlias(true);
        glowStrokePaint.setDither(true);
        glowStrokePaint.setStyle(Paint.Style.STROKE);
        glowStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        glowStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        greenPaint = CommonHelpers.finishStrokePaint(density, 40, glowStrokePaint);
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeJoin(Paint.Join.ROUND);
        greenPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint = CommonHelpers.finishStrokePaint(density, 20, greenPaint);
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        // redPaint ends with a 40dp stroke width set directly, whatever the helper produced.
        redPaint.setStrokeWidth(density * 40);

        // After a first load svgPaths and svgInfoList are the same list, so this clear also
        // empties what xml() appends to.
        svgPaths.clear();
        finalpath.clear();
        pathlist2.clear();
        allPointsX.clear();
        allPointsY.clear();
        svgPaths = xml(currentd2);
        System.out.println("devlog points:" + svgPaths.size());

        // Scale factor that fits the SVG coordinates to the screen
        double scaleBase = Math.min(Math.max((cheight - 500) / cheight + 0.9f, cheight / 500),
                Math.max((cwidth - 860) / cwidth + 0.9f, cwidth / 860));
        // Example: a 1920 by 1080 display gives max(1.437, 2.16) = 2.16 for height and max(1.452,
        // 2.233) = 2.233 for width; the smaller, 2.16, minus 0.30 makes mz1 = 1.86.
        float mz1 = (float) (scaleBase - .30);
        for (int i = 0; i < svgPaths.size(); i++) {
            String replacedpath;
            Log.v("main", "filling :" + svgPaths.get(i));

            // Absolute paths need a non-empty d string for charAt. Every M is blanked; with a C
            // the first chunk is point 1 and the chunk after C numbers its points from 2, so
            // M10,20C30,40 50,60 70,80 fills keys 1 to 4, and six points after one C fill keys 2
            // to 7, the second curve piece sharing point 4.
            if (svgPaths.get(i).charAt(0) == 'M') {
                replacedpath = svgPaths.get(i).replace('M', ' ').trim();
                if (replacedpath.contains("C")) {
                    altmap = new HashMap<>();
                    String[] temp1 = replacedpath.split("C");
                    for (int j = 0; j < temp1.length; j++) {
                        if (temp1[j].trim().contains(" ")) {
                            String temppoint1[] = temp1[j].trim().split(" ");
                            for (int j1 = 0; j1 < temppoint1.length; j1++) {
                                String temppoint2[] = temppoint1[j1].split(",");
                                // For absolute coordinates both branches store the same way; only
                                // the relative branch below treats points from the fourth on
                                // differently.
                                if (j1 >= 3) {
                                    CommonHelpers.putScaled(temppoint2[0], mz1, altmap, "x" + (j + 1 + j1));
                                    CommonHelpers.putScaled(temppoint2[1], mz1, altmap, "y" + (j + 1 + j1));
                                } else {
                                    CommonHelpers.putScaled(temppoint2[0], mz1, altmap, "x" + (j + 1 + j1));
                                    CommonHelpers.putScaled(temppoint2[1], mz1, altmap, "y" + (j + 1 + j1));
                                }
                            }
                            // Parses x1 and x2, so both must already be stored when this log runs.
                            Log.v("main", "testing=" + "x2" + (Float.parseFloat(altmap.get("x1")) + Float.parseFloat(altmap.get("x2"))));
                        } else {
                            String temppoint1[] = temp1[j].trim().split(",");
                            CommonHelpers.putScaled(temppoint1[0], mz1, altmap, "x" + (j + 1));
                            CommonHelpers.putScaled(temppoint1[1], mz1, altmap, "y" + (j + 1));
                        }

                        // Tag c: drawing and sampling treat keys 1 to 4 as one cubic and, when
                        // present, 4 to 7 as a second.
                        altmap.put("Paths", "c");
                    }
                    Log.v("temp", "temp" + altmap);
                    finalpath.add(altmap);
                } else if (replacedpath.contains(" ")) {
                    altmap = new HashMap<>();
                    String[] temp1 = replacedpath.split(" ");
                    int j = 0;
                    while (j < temp1.length) {
                        String temppoint1[] = temp1[j].split(",");
                        if (temppoint1[0].equalsIgnoreCase("z"))
                            break;
                        // j rises before storing, so the keys start at 1.
                        j++;
                        CommonHelpers.putScaled(temppoint1[0], mz1, altmap, "x" + j);
                        CommonHelpers.putScaled(temppoint1[1], mz1, altmap, "y" + j);
                        altmap.put("Paths", "M");
                        Log.v("shifting", "shiftx =" + (cwidth - (Float.parseFloat(temppoint1[0]) * mz1)));
                    }
                    finalpath.add(altmap);
                }
            }
            // Relative paths: the first point goes through putScaled like an absolute one, and
            // each later point, scaled by mz1, is handed to putOffset together with the first
            // point's stored value.
            if (svgPaths.get(i).charAt(0) == 'm') {
                replacedpath = svgPaths.get(i).replace('m', ' ').trim();
                Log.v("main", "trimmed" + replacedpath);

                // Without a c the path is a straight segment; continue skips the curve handling
                // below.
                if (!replacedpath.contains("c")) {
                    altmap = new HashMap<>();
                    String[] temp1 = replacedpath.split(" ");
                    for (int j = 0; j < temp1.length; j++) {
                        String temppoint1[] = temp1[j].split(",");
                        if (temppoint1[0].equalsIgnoreCase("z"))
                            break;
                        if (j == 0) {
                            CommonHelpers.putScaled(temppoint1[0], mz1, altmap, "x" + (j + 1));
                            CommonHelpers.putScaled(temppoint1[1], mz1, altmap, "y" + (j + 1));
                        } else {
                            CommonHelpers.putOffset(altmap.get("x1"), Float.parseFloat(temppoint1[0]) * mz1, altmap, "x" + (j + 1));
                            CommonHelpers.putOffset(altmap.get("y1"), Float.parseFloat(temppoint1[1]) * mz1, altmap, "y" + (j + 1));
                        }
                        altmap.put("Paths", "m");
                    }
                    finalpath.add(altmap);
                    Log.v("main", "temp" + altmap);
                    continue;
                }
                altmap = new HashMap<>();
                // In a relative curve the first three points after c are combined with point 1 and
                // the next three with point 4, which the third point of the same chunk has just
                // stored, so the j1 order matters.
                String[] temp1 = replacedpath.split("c");
                for (int j = 0; j < temp1.length; j++) {
                    if (temp1[j].trim().contains(" ")) {
                        String temppoint1[] = temp1[j].trim().split(" ");
                        for (int j1 = 0; j1 < temppoint1.length; j1++) {
                            String temppoint2[] = temppoint1[j1].split(",");
                            if (j1 >= 3) {
                                CommonHelpers.putOffset(altmap.get("x4"), Float.parseFloat(temppoint2[0]) * mz1, altmap, "x" + (j + 1 + j1));
                                CommonHelpers.putOffset(altmap.get("y4"), Float.parseFloat(temppoint2[1]) * mz1, altmap, "y" + (j + 1 + j1));
                            } else {
                                CommonHelpers.putOffset(altmap.get("x1"), Float.parseFloat(temppoint2[0]) * mz1, altmap, "x" + (j + 1 + j1));
                                CommonHelpers.putOffset(altmap.get("y1"), Float.parseFloat(temppoint2[1]) * mz1, altmap, "y" + (j + 1 + j1));
                            }
                        }
                        Log.v("main", "testing=" + "x2" + (Float.parseFloat(altmap.get("x1")) + Float.parseFloat(altmap.get("x2"))));
                    } else {
                        // The chunk before c is the start point and is stored without an offset.
                        String temppoint1[] = temp1[j].trim().split(",");
                        CommonHelpers.putScaled(temppoint1[0], mz1, altmap, "x" + (j + 1));
                        CommonHelpers.putScaled(temppoint1[1], mz1, altmap, "y" + (j + 1));
                    }

                    altmap.put("Paths", "c");
                }
                Log.v("temp", "temp" + altmap);
                finalpath.add(altmap);
            }
        }
        allPointsX.clear();
        allPointsY.clear();
        new ArrayList<>();
        new ArrayList<>();
        // Sample every path into point lists used for touch matching
        for (int i = 0; i < finalpath.size(); i++) {
            HashMap<String, String> map = finalpath.get(i);
            ArrayList<Float> list = new ArrayList<>();
            ArrayList<Float> list1 = new ArrayList<>();
            // Straight segments are sampled as start*(1 − t) + end*t with t stepping by 0.01 from
            // 0 while t ≤ 1, about 100 points; for (0,0) to (200,100) the sample at t = 0.5 would
            // be (100, 50).
            if ((map.get("Paths").equals("M")) || (map.get("Paths").equals("m"))) {
                CommonHelpers.addParsed(map.get("x1"), allPointsX);
                CommonHelpers.addParsed(map.get("x2"), allPointsX);
                CommonHelpers.addParsed(map.get("y1"), allPointsY);
                CommonHelpers.addParsed((String) CommonHelpers.addParsedAndGet((String) CommonHelpers.addParsedAndGet(map.get("y2"), allPointsY, map, "x1"), list, map, "y1"), list1);
                for (double j1 = 0; j1 <= 1; j1 = j1 + .01) {
                    float weight = 1.0f - (float) j1;
                    double startX = Float.parseFloat(map.get("x1")) * weight;
                    double endX = Float.parseFloat(map.get("x2"));
                    float x5 = (float) (endX * j1 + startX);
                    double startY = Float.parseFloat(map.get("y1")) * weight;
                    double endY = Float.parseFloat(map.get("y2"));
                    float y5 = (float) (endY * j1 + startY);
                    allPointsX.add(x5);
                    allPointsY.add(y5);
                    list.add(x5);
                    list1.add(y5);
                }
                CommonHelpers.addParsed((String) CommonHelpers.addParsedAndGet(map.get("x2"), list, map, "y2"), list1);
                // Copies keep each segment's samples separate from the lists reused on the next
                // pass.
                septents.put(allPointsX, allPointsY);
                xPointseptents.add(new ArrayList<>(list));
                yPointseptents.add(new ArrayList<>(list1));
            }
            // Curves are sampled per axis from the four control values with the weights (1 − t)³
            // on the start, a CommonHelpers weight on control 1, 3t²(1 − t) on control 2 and t³ on
            // the end, t stepping by 0.01.
            if ((map.get("Paths").equals("c"))) {
                CommonHelpers.addParsed(map.get("x1"), allPointsX);
                CommonHelpers.addParsed(map.get("x4"), allPointsX);
                CommonHelpers.addParsed(map.get("y1"), allPointsY);
                CommonHelpers.addParsed((String) CommonHelpers.addParsedAndGet((String) CommonHelpers.addParsedAndGet(map.get("y4"), allPointsY, map, "x1"), list, map, "y1"), list1);
                for (double j1 = 0; j1 < 1; j1 = j1 + .01) {
                    double inverse = 1.0 - j1;
                    double pow = Math.pow(inverse, 3.0);
                    double start = Float.parseFloat(map.get("x1"));
                    double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j1);
                    double control1 = Float.parseFloat(map.get("x2"));
                    double sum = CommonHelpers.mulAdd(control1, weight2, control1, pow * start);
                    double weight3 = Math.pow(j1, 2.0) * (inverse * 3.0);
                    double control2 = Float.parseFloat(map.get("x3"));
                    sum = CommonHelpers.mulAdd(control2, weight3, control2, sum);
                    double pow1 = Math.pow(j1, 3.0);
                    double end = Float.parseFloat(map.get("x4"));
                    float x5 = (float) CommonHelpers.mulAdd(end, pow1, end, sum);
                    allPointsX.add(x5);
                    list.add(x5);
                }
                Log.v("skill", "c Variable x" + allPointsX);
                for (double j1 = 0; j1 <= 1; j1 = j1 + .01) {
                    double inverse = 1.0 - j1;
                    double pow = Math.pow(inverse, 3.0);
                    double start = Float.parseFloat(map.get("y1"));
                    double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j1);
                    double control1 = Float.parseFloat(map.get("y2"));
                    double sum = CommonHelpers.mulAdd(control1, weight2, control1, pow * start);
                    double weight3 = Math.pow(j1, 2.0) * (inverse * 3.0);
                    double control2 = Float.parseFloat(map.get("y3"));
                    sum = CommonHelpers.mulAdd(control2, weight3, control2, sum);
                    double pow1 = Math.pow(j1, 3.0);
                    double end = Float.parseFloat(map.get("y4"));
                    float y5 = (float) CommonHelpers.mulAdd(end, pow1, end, sum);
                    allPointsY.add(y5);
                    list1.add(y5);
                }
                // A second piece, keys 4 to 7, is sampled the same way only when x5 or y5 is
                // present.
                if (map.get("y5") == null && map.get("x5") == null) {
                    CommonHelpers.addParsed((String) CommonHelpers.addParsedAndGet(map.get("x4"), list, map, "y4"), list1);
                } else {
                    for (double j2 = 0; j2 < 1; j2 = j2 + .01) {
                        double inverse = 1.0 - j2;
                        double pow = Math.pow(inverse, 3.0);
                        double start = Float.parseFloat(map.get("x4"));
                        double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                        double control1 = Float.parseFloat(map.get("x5"));
                        double sum = CommonHelpers.mulAdd(control1, weight2, control1, start * pow);
                        double weight3 = Math.pow(j2, 2.0) * (inverse * 3.0);
                        double control2 = Float.parseFloat(map.get("x6"));
                        sum = CommonHelpers.mulAdd(control2, weight3, control2, sum);
                        double pow1 = Math.pow(j2, 3.0);
                        double end = Float.parseFloat(map.get("x7"));
                        float x5 = (float) CommonHelpers.mulAdd(end, pow1, end, sum);
                        allPointsX.add(x5);
                        list.add(x5);
                    }
                    for (double j2 = 0; j2 <= 1; j2 = j2 + .01) {
                        double inverse = 1.0 - j2;
                        double pow = Math.pow(inverse, 3.0);
                        double start = Float.parseFloat(map.get("y4"));
                        double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                        double control1 = Float.parseFloat(map.get("y5"));
                        double sum = CommonHelpers.mulAdd(control1, weight2, control1, pow * start);
                        double weight3 = Math.pow(j2, 2.0) * (inverse * 3.0);
                        double control2 = Float.parseFloat(map.get("y6"));
                        sum = CommonHelpers.mulAdd(control2, weight3, control2, sum);
                        double pow1 = Math.pow(j2, 3.0);
                        double end = Float.parseFloat(map.get("y7"));
                        float y5 = (float) CommonHelpers.mulAdd(end, pow1, end, sum);
                        allPointsY.add(y5);
                        list1.add(y5);
                    }
                    CommonHelpers.addParsed(map.get("x7"), allPointsX);
                    CommonHelpers.addParsed((String) CommonHelpers.addParsedAndGet((String) CommonHelpers.addParsedAndGet(map.get("y7"), allPointsY, map, "x7"), list, map, "y7"), list1);
                }
                // Both pieces of a two-piece curve go into one list pair, so the whole curve is
                // traced as a single segment.
                septents.put(allPointsX, allPointsY);
                xPointseptents.add(new ArrayList<>(list));
                yPointseptents.add(new ArrayList<>(list1));
            }
        }
        System.out.println("devlog variablesx:" + allPointsX);
        System.out.println("devlog variablesx:" + allPointsX);
        // Needs at least one sampled point: Collections.min and max throw NoSuchElementException
        // on an empty list, as when no path was parsed.
        Float minx = Collections.min(allPointsX);
        Float miny = Collections.min(allPointsY);
        Float maxx = Collections.max(allPointsX);
        Float maxy = Collections.max(allPointsY);
        // Offsets that center the shape on the screen
        float movex2 = ((cwidth) - (maxx - minx)) / 2 - minx;
        // Example for x: on a 1920 px wide display with samples from 100 to 700, movex2 = (1920 −
        // 600) / 2 − 100 = 560, which moves the shape to 660..1260, centred on 960.
        float movey2 = ((cheight) - (maxy - miny)) / 2 - miny;

        Log.v("skill", "vax" + allPointsX + "   minx" + minx + "   maxx" + maxx + "   m2x" + movex2);
        ArrayList<ArrayList<Float>> shiftedX = new ArrayList<>();
        ArrayList<ArrayList<Float>> shiftedY = new ArrayList<>();

        // The shifted lists replace xPointseptents and yPointseptents, so touch matching works
        // directly in screen pixels.
        for (int i = 0; i < xPointseptents.size(); i++) {
            ArrayList<Float> list = new ArrayList<>();
            ArrayList<Float> list1 = new ArrayList<>();

            for (int j = 0; j < xPointseptents.get(i).size(); j++) {
                list.add(xPointseptents.get(i).get(j) + movex2);
                list1.add(yPointseptents.get(i).get(j) + movey2);
            }
            shiftedX.add(new ArrayList<>(list));
            shiftedY.add(new ArrayList<>(list1));
        }
        xPointseptents = new ArrayList<>(shiftedX);
        yPointseptents = new ArrayList<>(shiftedY);

        // The maps get the same offsets: x keys with movex2 and y keys with movey2 through the
        // CommonHelpers chains, keys 1 and 2 for straight segments and 1 to 4 for curves.
        for (int i = 0; i < finalpath.size(); i++) {
            HashMap<String, String> map = finalpath.get(i);
            if ((map.get("Paths").equals("M")) || (map.get("Paths").equals("m"))) {
                CommonHelpers.putOffset((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet(map.get("x1"),
                        movex2, map, "x1", "x2"), movex2, map, "x2", "y1"), movey2, map, "y1", "y2"), movey2, map, "y2");
            }
            // Keys 5 to 7 are shifted only when the chain's returned value or x5 is non-null.
            if ((map.get("Paths").equals("c"))
                    && (CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet(map.get("x1"),
                    movex2, map, "x1", "x2"), movex2, map, "x2", "y1"), movey2, map, "y1", "y2"), movey2, map, "y2", "x3"), movex2, map,
                    "x3", "x4"), movex2, map, "x4", "y3"), movey2, map, "y3", "y4"), movey2, map, "y4", "y5") != null
                    || map.get("x5") != null)) {
                CommonHelpers.putOffset((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet((String) CommonHelpers.putOffsetAndGet(map.get("y5"), movey2,
                        map, "y5", "y6"), movey2, map, "y6", "y7"), movey2, map, "y7", "x5"), movex2, map, "x5", "x6"), movex2, map,
                        "x6", "x7"), movex2, map, "x7");
            }
            finalpath.set(i, map);
        }

        // pathDone and pathHits get one 0 per segment; they are appended to, not cleared, here.
        for (int i = 0; i < finalpath.size(); i++) {
            pathDone.add(0);
        }
        // clone() copies the list but shares the maps, so removing finished entries from finalpath
        // leaves pathlist2 whole while both see the same coordinates.
        pathlist2 = (ArrayList<HashMap<String, String>>) finalpath.clone();

        for (int i = 0; i < pathlist2.size(); i++) {
            pathHits.add(0);
        }
    }

    /**
     * Starts the round: IntroRunnable runs after one second while the intro narration starts at
     * once; any shape name containing line, such as standing_line, gets the line intro.
     */
    public final void iWillDo() {
        new Handler().postDelayed(new IntroRunnable(this), 1000L);
        if (shape.contains("line")) {
            NewMainActivity.startMediaPlayer1(R.raw.linetracingintro);
        } else {
            NewMainActivity.startMediaPlayer1(R.raw.shapetracingintro);
        }
    }

    /**
     * Records the finished task and the learnt-word entry, then, if the activity is still alive,
     * plays a random praise clip and shows the end screen with its buttons, timer, tap hand and
     * music.
     */
    public final void onGameCompleted() {
        CAUtility.updateTaskList(this, "STG-" + taskId);
        gameCompleted = true;
        System.out.println("devlog gameCompleted");
        // The record is looked up by shape_ plus the trimmed lower-case shape; a null result
        // creates a new record that is added instead of updated.
        WordsLearnt wordsLearnt = WordsLearnt.getByType("shape_" + shape.trim().toLowerCase(), "word",
                CAUtility.getCurrentKidId(this));
        boolean isNewWord;
        if (wordsLearnt == null) {
            wordsLearnt = new WordsLearnt();
            isNewWord = true;
        } else {
            isNewWord = false;
        }
        wordsLearnt.type = "word";
        wordsLearnt.word = String.valueOf(letter).trim().toLowerCase();
        // Counters rise by one per completion; the status marks the record for a later sync.
        wordsLearnt.rightCount_writing++;
        wordsLearnt.lastSeen_writing = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
        wordsLearnt.seenCount++;
        wordsLearnt.status = WordsLearnt.NOT_SYNCED;
        wordsLearnt.lastSeen = System.currentTimeMillis();
        wordsLearnt.kidId = CAUtility.getCurrentKidId(this);
        wordsLearnt.lastSeenTime = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
        if (isNewWord) {
            WordsLearnt.addWord(wordsLearnt);
        } else {
            WordsLearnt.update(wordsLearnt);
        }
        if (!CAUtility.isActivityDestroyed(this)) {
            view.setEnabled(false);
            // Math.random() is below 1, so random*4 + 1 cast to int is 1 to 4, one value per
            // praise clip.
            int soundIndex = (int) (Math.random() * 4.0 + 1.0);
            if (tracingSound) {
                if (soundIndex == 1) {
                    soundPlayer.play(soundIds.getInt("awesome"));
                } else if (soundIndex == 2) {
                    soundPlayer.play(soundIds.getInt("bravo"));
                } else if (soundIndex == 3) {
                    soundPlayer.play(soundIds.getInt("excellent"));
                } else if (soundIndex == 4) {
                    soundPlayer.play(soundIds.getInt("welldone"));
                }
            }
            RelativeLayout endLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
            endLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.closeGame).setOnClickListener(new CloseGameListener(this));
            celebrationTimer = new Timer();
            // GameEndTimerTask runs after 10 seconds unless onDestroy cancels the timer first.
            celebrationTimer.schedule(new GameEndTimerTask(this), 10000L);
            findViewById(R.id.nextGame).setOnClickListener(new NextGameListener(this));
            EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, endLayout);
            endScreenAnimation.startNextButtonAnimation(findViewById(R.id.nextGame));
            // EndScreenRunnable starts after 500 ms, once the end layout is visible.
            new Handler().postDelayed(new EndScreenRunnable(this, endScreenAnimation, endLayout), 500L);
            // The tap hand sits 72dp in from the bottom and right edges: on a 900 by 400 dp screen
            // at density 2 that is top 656 px and left 1656 px.
            float handTop = screenHeightDp - 72.0F;
            float currentDensity = density;
            CAUtility.showTapHand(this, (int) (handTop * currentDensity), (int) ((screenWidthDp - 72.0F) * currentDensity),
                    findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
            NewMainActivity.startBackgroundSound(R.raw.bg_quiz_end);
            CAUtility.sendKidsGameCompletedEvent(this, taskId, firebaseAnalytics, "ShapeTracing");
        }
    }

    /**
     * The system back key is ignored; leaving goes through the backIcon listener set in onCreate.
     */
    @Override
    public void onBackPressed() {
        //Disable back button
    }

    /**
     * The constructor keeps neither argument, so instances carry no coordinates.
     */
    public static class CGPoint {
        public CGPoint(float x, float y) {}
    }

    /**
     * Full-size view inside the tile that draws the guide strokes and the child's stroke and turns
     * touches into progress; it reads and writes the activity's path lists and flags directly.
     */
    public class DrawingView extends View {

        public final ShapeTracing shapeTracing = ShapeTracing.this;

        /**
         * Offscreen bitmap created in onSizeChanged; onDraw copies it to the screen under the live
         * stroke.
         */
        public Bitmap mBitmap;
        public Canvas mCanvas;
        public int height;
        public int width;
        /**
         * The child's stroke, smoothed by addStrokePoint and drawn with strokePaint on every
         * frame.
         */
        public Path mPath = new Path();
        public Paint paintD = new Paint(Paint.DITHER_FLAG);
        public Paint paint2 = new Paint();
        public Paint paintN = new Paint();
        public Paint paint3 = new Paint();
        public Paint paintM = new Paint();
        public Paint paint4;
        public Paint paintE;
        public Paint paintF;
        public Paint paintO;
        public Paint paintL;
        public Paint paintH;
        public Path mPathO;
        public Path mPathP;
        public Path mPathQ;

        /**
         * paint2, paintM and paintN later carry the radial glow shaders set in onDraw.
         */
        public DrawingView(Context c) {
            super(c);
            paintN = new Paint();
            paint3 = new Paint();
            paint4 = new Paint();
            paintE = new Paint();
            paintF = new Paint();
            paintO = new Paint();
            paintL = new Paint();
            paintH = new Paint();
            mPathO = new Path();
            mPathP = new Path();
            mPathQ = new Path();
            paint2.setAntiAlias(true);
            paintM.setAntiAlias(true);
            paintN.setAntiAlias(true);
            paint3.setAntiAlias(true);
            paint4.setAntiAlias(true);
            paintE.setAntiAlias(true);
            paintF.setAntiAlias(true);
            paintO.setAntiAlias(true);
            paintL.setAntiAlias(true);
            paintH.setAntiAlias(true);
        }

        /**
         * Moves the pulse circle to the segment start, 30dp up and left, and draws the straight
         * segment with a gradient from colorstart to colorend between its ends.
         */
        public final void drawCurrentLine(Canvas canvas, int i) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pulseCircle.getLayoutParams();
            params.leftMargin = (int) (Float.parseFloat(pathlist2.get(i).get("x1").trim()) - (density * 30));
            params.topMargin = (int) (Float.parseFloat(pathlist2.get(i).get("y1").trim()) - (density * 30));
            pulseCircle.setLayoutParams(params);
            // The flag keeps this scale-and-wobble set-up to one time per load.
            if (!monsterIntroPlayed) {
                monsterIntroPlayed = true;
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new OvershootInterpolator());
                scaleAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        monsterImage.clearAnimation();
                        // The wobble swings between −10 and 10 degrees every 300 ms, reversing
                        // without end.
                        RotateAnimation rotateAnimation1 = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        rotateAnimation1.setDuration(300);
                        rotateAnimation1.setFillAfter(true);
                        rotateAnimation1.setRepeatCount(Animation.INFINITE);
                        rotateAnimation1.setRepeatMode(Animation.REVERSE);
                        monsterImage.startAnimation(rotateAnimation1);
                    }
                });
            }
            // The shader stays on paint afterwards; onDraw's second pass clears it before the next
            // frame's segments.
            paint.setShader(new LinearGradient(Float.parseFloat(pathlist2.get(i).get("x1").trim()), Float.parseFloat(pathlist2.get(i).get("y1").trim()), Float.parseFloat(pathlist2.get(i).get("x2").trim()), Float.parseFloat(pathlist2.get(i).get("y2").trim()), Color.parseColor(colorstart), Color.parseColor(colorend), Shader.TileMode.MIRROR));
            canvas.drawLine(Float.parseFloat(pathlist2.get(i).get("x1").trim()), Float.parseFloat(pathlist2.get(i).get("y1").trim()), Float.parseFloat(pathlist2.get(i).get("x2").trim()), Float.parseFloat(pathlist2.get(i).get("y2").trim()), paint);
        }

        /**
         * Starts a new stroke at the touch point and makes it the reference for addStrokePoint's 4
         * px threshold; the path is not reset here.
         */
        public final void startStroke(float x, float y) {
            mPath.moveTo(x, y);
            lastX = x;
            lastY = y;
            pointerDown = false;
        }

        /**
         * Wipes a rejected stroke: resets the result flags, clears the saved bitmap with
         * PorterDuff CLEAR and restores path and paints from the snapshot of the last onDraw.
         */
        public void clear() {
            startMissed = false;
            segmentCleared = false;
            distanceFailed = false;
            mBitmap = savedBitmap;
            mCanvas = new Canvas(mBitmap);
            if (finalpath.size() > 0) {
                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mCanvas.drawColor(0, PorterDuff.Mode.MULTIPLY);
            } else {
                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mCanvas.drawColor(0, PorterDuff.Mode.MULTIPLY);
            }
            mPath = savedPath;
            paintD = savedPaintD;
            strokePaint = savedStrokePaint;
        }

        /**
         * Called when a segment is finished: stores the current bitmap, canvas, path and paints in
         * the shared saved fields and erases the bitmap.
         */
        public void mlast() {
            lastBitmap = savedBitmap = mBitmap;
            savedCanvas = mCanvas;
            savedPath = mPath;
            savedPaintD = paintD;
            savedStrokePaint = strokePaint;
            savedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mCanvas.drawColor(0, PorterDuff.Mode.MULTIPLY);
        }

        /**
         * Draws in order: each segment's shadow pass, each segment in its done or pending colour,
         * the highlight and apples for the current segment, the offscreen bitmap and live stroke;
         * then it refreshes the glow shaders and sparkle data and snapshots the drawing objects.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Paint starttext = new Paint();
            starttext.setColor(Color.BLACK);
            starttext.setTextSize(40);
            // Shadow pass, drawn slightly offset
            for (int j = 0; j < pathlist2.size(); j++) {
                // Segments before currentPathIndex are finished and drawn in shapeColor; the rest
                // in lightColor.
                if (j < currentPathIndex) {
                    paint.setColor(Color.parseColor(shapeColor));
                    mpaint.setColor(Color.parseColor(shadeColor));
                } else {
                    paint.setColor(Color.parseColor(lightColor));
                    mpaint.setColor(Color.parseColor(shadeColor));
                }
                if (pathlist2.get(j).get("Paths").equals("M") || pathlist2.get(j).get("Paths").equals("m")) {
                    // Straight segments are drawn 5dp down and right in shadeColor as the shadow;
                    // curves in this pass use paint without an offset.
                    canvas.drawLine(Float.parseFloat(pathlist2.get(j).get("x1").trim()) + (density * 5), Float.parseFloat(pathlist2.get(j).get("y1").trim()) + (density * 5), Float.parseFloat(pathlist2.get(j).get("x2").trim()) + (density * 5), Float.parseFloat(pathlist2.get(j).get("y2").trim()) + (density * 5), mpaint);
                    Log.v("mflag2", "canvas M " + pathHits);
                }
                if (pathlist2.get(j).get("Paths").equals("c")) {
                    Path mpath = new Path();
                    mpath.moveTo(Float.parseFloat(pathlist2.get(j).get("x1")), Float.parseFloat(pathlist2.get(j).get("y1")));
                    mpath.cubicTo(Float.parseFloat(pathlist2.get(j).get("x2")), Float.parseFloat(pathlist2.get(j).get("y2")), Float.parseFloat(pathlist2.get(j).get("x3")), Float.parseFloat(pathlist2.get(j).get("y3")), Float.parseFloat(pathlist2.get(j).get("x4")), Float.parseFloat(pathlist2.get(j).get("y4")));
                    canvas.drawPath(mpath, paint);
                    if (pathlist2.get(j).get("y5") != null || pathlist2.get(j).get("x5") != null) {
                        Path gpath = new Path();
                        gpath.moveTo(Float.parseFloat(pathlist2.get(j).get("x4")), Float.parseFloat(pathlist2.get(j).get("y4")));
                        gpath.cubicTo(Float.parseFloat(pathlist2.get(j).get("x5")), Float.parseFloat(pathlist2.get(j).get("y5")), Float.parseFloat(pathlist2.get(j).get("x6")), Float.parseFloat(pathlist2.get(j).get("y6")), Float.parseFloat(pathlist2.get(j).get("x7")), Float.parseFloat(pathlist2.get(j).get("y7")));
                        canvas.drawPath(gpath, paint);
                    }
                    Log.v("mflag2", "canvas c " + pathHits);
                }
            }
            // Second pass draws each segment in place; clearing the shader first keeps
            // drawCurrentLine's gradient from tinting every segment.
            for (int j = 0; j < pathlist2.size(); j++) {
                paint.setShader(null);
                if (j < currentPathIndex) {
                    paint.setColor(Color.parseColor(shapeColor));
                } else {
                    paint.setColor(Color.parseColor(lightColor));
                    mpaint.setColor(Color.parseColor(shadeColor));
                }
                if (pathlist2.get(j).get("Paths").equals("M") || pathlist2.get(j).get("Paths").equals("m")) {
                    canvas.drawLine(Float.parseFloat(pathlist2.get(j).get("x1").trim()), Float.parseFloat(pathlist2.get(j).get("y1").trim()), Float.parseFloat(pathlist2.get(j).get("x2").trim()), Float.parseFloat(pathlist2.get(j).get("y2").trim()), paint);
                    Log.v("mflag2", "canvas M " + pathHits);
                }
                if (pathlist2.get(j).get("Paths").equals("c")) {
                    Path mpath = new Path();
                    mpath.moveTo(Float.parseFloat(pathlist2.get(j).get("x1")), Float.parseFloat(pathlist2.get(j).get("y1")));
                    mpath.cubicTo(Float.parseFloat(pathlist2.get(j).get("x2")), Float.parseFloat(pathlist2.get(j).get("y2")), Float.parseFloat(pathlist2.get(j).get("x3")), Float.parseFloat(pathlist2.get(j).get("y3")), Float.parseFloat(pathlist2.get(j).get("x4")), Float.parseFloat(pathlist2.get(j).get("y4")));
                    canvas.drawPath(mpath, paint);
                    if (pathlist2.get(j).get("y5") != null || pathlist2.get(j).get("x5") != null) {
                        Path gpath = new Path();
                        gpath.moveTo(Float.parseFloat(pathlist2.get(j).get("x4")), Float.parseFloat(pathlist2.get(j).get("y4")));
                        gpath.cubicTo(Float.parseFloat(pathlist2.get(j).get("x5")), Float.parseFloat(pathlist2.get(j).get("y5")), Float.parseFloat(pathlist2.get(j).get("x6")), Float.parseFloat(pathlist2.get(j).get("y6")), Float.parseFloat(pathlist2.get(j).get("x7")), Float.parseFloat(pathlist2.get(j).get("y7")));
                        canvas.drawPath(gpath, paint);
                    }
                    Log.v("mflag2", "canvas c " + pathHits);
                }
            }

            // Highlight the path that has to be traced now and place the apples on it
            for (int i = currentPathIndex; i <= currentPathIndex; i++) {
                // Straight current segment: apples go at t stepping by 0.34 from 0.32 while t ≤ 1,
                // along start to end; on a 300 px horizontal segment from x = 0, t = 0.32 gives 96
                // and t = 0.66 gives 198.
                if (i < pathlist2.size() && (pathlist2.get(i).get("Paths").equals("M") || pathlist2.get(i).get("Paths").equals("m"))) {
                    appleX.clear();
                    appleY.clear();
                    for (double j1 = .32; j1 <= 1; j1 = j1 + .34) {
                        double lineX = Float.parseFloat(pathlist2.get(i).get("x1"));
                        double lineXDiff = Float.parseFloat(pathlist2.get(i).get("x2")) - Float.parseFloat(pathlist2.get(i).get("x1"));
                        double lineY = Float.parseFloat(pathlist2.get(i).get("y1"));
                        double lineYDiff = Float.parseFloat(pathlist2.get(i).get("y2")) - Float.parseFloat(pathlist2.get(i).get("y1"));
                        appleX.add((float) (lineXDiff * j1 + lineX));
                        appleY.add((float) (lineYDiff * j1 + lineY));
                    }
                    ringSize.clear();
                    lapple.clear();
                    // Three lapple entries mean three apples on a straight segment.
                    ringSize.add(80f);
                    ringSize.add(50f);
                    ringSize.add(33f);
                    lapple.add(density * 15f);
                    lapple.add(density * 10f);
                    lapple.add(density * 5f);
                    // monsterAnimating makes this placement run once per segment rather than on
                    // every redraw; it is cleared when a segment is finished.
                    if (!monsterAnimating) {
                        monsterAnimating = true;
                        final float firstX = Float.parseFloat(pathlist2.get(i).get("x1").trim());
                        final float firstY = Float.parseFloat(pathlist2.get(i).get("y1").trim());
                        moveMonster(((int) Float.parseFloat(pathlist2.get(i).get("x1").trim())), ((int) Float.parseFloat(pathlist2.get(i).get("y1").trim())));
                        // The 200 ms delay moves the apples after this frame; each apple's margins
                        // centre it by subtracting 20dp.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int j = 0; j < lapple.size(); j++) {
                                    ImageView currimg = apple1;
                                    if (j == 0)
                                        currimg = apple1;
                                    else if (j == 1)
                                        currimg = apple2;
                                    else if (j == 2)
                                        currimg = apple3;
                                    else if (j == 3)
                                        currimg = apple4;
                                    else if (j == 4)
                                        currimg = apple5;
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currimg.getLayoutParams();
                                    float appleLeft = appleX.get(j).intValue();
                                    params.leftMargin = (int) (appleLeft - (density * 20));
                                    params.topMargin = (int) (appleY.get(j).intValue() - (density * 20));
                                    currimg.setLayoutParams(params);
                                    currimg.clearAnimation();
                                    if (hideApplesOnMove)
                                        currimg.setVisibility(View.GONE);
                                }
                                // Turns the monster toward the first apple: atan2 gives the angle
                                // from the start, negative angles wrap into 0 to 360, and 90 is
                                // added, so an apple straight to the right gives 90 degrees and
                                // one straight below gives 180.
                                if (1 < appleX.size()) {
                                    float degree = (float) Math.toDegrees(Math.atan2(appleY.get(0) - firstY, appleX.get(0) - firstX));
                                    if (degree < 0) {
                                        degree += 360;
                                    }
                                    monsterContainer.setRotation(degree + 90);
                                }
                            }
                        }, 200);
                    }
                    drawCurrentLine(canvas, i);
                }

                // Curved current segment: positionHand moves the pulse circle, and a two-piece
                // curve (x5 and y5 both set) gets three apples on its first piece at t = 0.2, 0.6
                // and 1.0 and two on the second at 0.4 and 0.8, five in all.
                if (i < pathlist2.size() && pathlist2.get(i).get("Paths").equals("c")) {
                    Path mpath = new Path();
                    mpath.moveTo(Float.parseFloat(pathlist2.get(i).get("x1")), Float.parseFloat(pathlist2.get(i).get("y1")));
                    mpath.cubicTo(Float.parseFloat(pathlist2.get(i).get("x2")), Float.parseFloat(pathlist2.get(i).get("y2")), Float.parseFloat(pathlist2.get(i).get("x3")), Float.parseFloat(pathlist2.get(i).get("y3")), Float.parseFloat(pathlist2.get(i).get("x4")), Float.parseFloat(pathlist2.get(i).get("y4")));
                    positionHand(i);
                    if (pathlist2.get(i).get("y5") != null && pathlist2.get(i).get("x5") != null) {
                        Path gpath = new Path();
                        gpath.moveTo(Float.parseFloat(pathlist2.get(i).get("x4")), Float.parseFloat(pathlist2.get(i).get("y4")));
                        gpath.cubicTo(Float.parseFloat(pathlist2.get(i).get("x5")), Float.parseFloat(pathlist2.get(i).get("y5")), Float.parseFloat(pathlist2.get(i).get("x6")), Float.parseFloat(pathlist2.get(i).get("y6")), Float.parseFloat(pathlist2.get(i).get("x7")), Float.parseFloat(pathlist2.get(i).get("y7")));

                        // The gradient runs from point 1 to point 4, the end of the first piece,
                        // and is shared by both pieces.
                        semiYellowPaint.setShader(new LinearGradient(Float.parseFloat(pathlist2.get(i).get("x1").trim()), Float.parseFloat(pathlist2.get(i).get("y1").trim()), Float.parseFloat(pathlist2.get(i).get("x4").trim()), Float.parseFloat(pathlist2.get(i).get("y4").trim()), Color.parseColor(colorstart), Color.parseColor(colorend), Shader.TileMode.MIRROR));
                        canvas.drawPath(mpath, semiYellowPaint);
                        canvas.drawPath(gpath, semiYellowPaint);
                        appleX.clear();
                        appleY.clear();
                        for (double j2 = 0.2; j2 <= 1.1; j2 += 0.4) {
                            double inverse = 1.0 - j2;
                            double pow = Math.pow(inverse, 3.0);
                            double startX = Float.parseFloat(pathlist2.get(i).get("x1"));
                            double termX = CommonHelpers.scaleTerm(startX, startX, pow, startX);
                            double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                            double control1X = Float.parseFloat(pathlist2.get(i).get("x2"));
                            double sumX = CommonHelpers.addTerm(control1X, control1X, weight2, control1X, termX);
                            double threeInverse = 3.0 * inverse;
                            double weight3 = Math.pow(j2, 2.0) * threeInverse;
                            double control2X = Float.parseFloat(pathlist2.get(i).get("x3"));
                            sumX = CommonHelpers.addTerm(control2X, control2X, weight3, control2X, sumX);
                            double pow1 = Math.pow(j2, 3.0);
                            double endX = Float.parseFloat(pathlist2.get(i).get("x4"));
                            float x5 = (float) CommonHelpers.addTerm(endX, endX, pow1, endX, sumX);
                            double pow2 = Math.pow(inverse, 3.0);
                            double startY = Float.parseFloat(pathlist2.get(i).get("y1"));
                            double termY = CommonHelpers.scaleTerm(startY, startY, pow2, startY);
                            double weight2Y = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                            double control1Y = Float.parseFloat(pathlist2.get(i).get("y2"));
                            double sumY = CommonHelpers.addTerm(control1Y, control1Y, weight2Y, control1Y, termY);
                            double weight3Y = Math.pow(j2, 2.0) * threeInverse;
                            double control2Y = Float.parseFloat(pathlist2.get(i).get("y3"));
                            sumY = CommonHelpers.addTerm(control2Y, control2Y, weight3Y, control2Y, sumY);
                            double pow3 = Math.pow(j2, 3.0);
                            double endY = Float.parseFloat(pathlist2.get(i).get("y4"));
                            float y5 = (float) CommonHelpers.addTerm(endY, endY, pow3, endY, sumY);
                            appleY.add(y5);
                            appleX.add(x5);
                        }
                        // Stepping by 0.4 from 0.4 with the 0.9 limit stops after 0.8.
                        for (double j2 = 0.4; j2 <= .9; j2 += .4) {
                            double inverse = 1.0 - j2;
                            double pow = Math.pow(inverse, 3.0);
                            double startX = Float.parseFloat(pathlist2.get(i).get("x4"));
                            double termX = CommonHelpers.scaleTerm(startX, startX, pow, startX);
                            double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                            double control1X = Float.parseFloat(pathlist2.get(i).get("x5"));
                            double sumX = CommonHelpers.addTerm(control1X, control1X, weight2, control1X, termX);
                            double threeInverse = 3.0 * inverse;
                            double weight3 = Math.pow(j2, 2.0) * threeInverse;
                            double control2X = Float.parseFloat(pathlist2.get(i).get("x6"));
                            sumX = CommonHelpers.addTerm(control2X, control2X, weight3, control2X, sumX);
                            double pow1 = Math.pow(j2, 3.0);
                            double endX = Float.parseFloat(pathlist2.get(i).get("x7"));
                            float x5 = (float) CommonHelpers.addTerm(endX, endX, pow1, endX, sumX);
                            double pow2 = Math.pow(inverse, 3.0);
                            double startY = Float.parseFloat(pathlist2.get(i).get("y4"));
                            double termY = CommonHelpers.scaleTerm(startY, startY, pow2, startY);
                            double weight2Y = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                            double control1Y = Float.parseFloat(pathlist2.get(i).get("y5"));
                            double sumY = CommonHelpers.addTerm(control1Y, control1Y, weight2Y, control1Y, termY);
                            double weight3Y = Math.pow(j2, 2.0) * threeInverse;
                            double control2Y = Float.parseFloat(pathlist2.get(i).get("y6"));
                            sumY = CommonHelpers.addTerm(control2Y, control2Y, weight3Y, control2Y, sumY);
                            double pow3 = Math.pow(j2, 3.0);
                            double endY = Float.parseFloat(pathlist2.get(i).get("y7"));
                            float y5 = (float) CommonHelpers.addTerm(endY, endY, pow3, endY, sumY);
                            appleY.add(y5);
                            appleX.add(x5);
                        }
                        // Five lapple entries mean five apples on a curve.
                        ringSize.clear();
                        lapple.clear();
                        ringSize.add(80f);
                        ringSize.add(66f);
                        ringSize.add(50f);
                        ringSize.add(33f);
                        ringSize.add(39f);
                        lapple.add(density * 15f);
                        lapple.add(density * 12f);
                        lapple.add(density * 10f);
                        lapple.add(density * 7f);
                        lapple.add(density * 5f);
                        if (!monsterAnimating) {
                            monsterAnimating = true;
                            final float firstX = Float.parseFloat(pathlist2.get(i).get("x1").trim());
                            final float firstY = Float.parseFloat(pathlist2.get(i).get("y1").trim());
                            moveMonster(((int) Float.parseFloat(pathlist2.get(i).get("x1").trim())), ((int) Float.parseFloat(pathlist2.get(i).get("y1").trim())));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < lapple.size(); j++) {
                                        ImageView currimg = apple1;
                                        if (j == 0)
                                            currimg = apple1;
                                        else if (j == 1)
                                            currimg = apple2;
                                        else if (j == 2)
                                            currimg = apple3;
                                        else if (j == 3)
                                            currimg = apple4;
                                        else if (j == 4)
                                            currimg = apple5;
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currimg.getLayoutParams();
                                        float appleLeft = appleX.get(j).intValue();
                                        params.leftMargin = (int) (appleLeft - (density * 20));
                                        params.topMargin = (int) (appleY.get(j).intValue() - (density * 20));
                                        currimg.setLayoutParams(params);
                                        currimg.clearAnimation();
                                        if (hideApplesOnMove)
                                            currimg.setVisibility(View.GONE);
                                    }
                                    if (1 < appleX.size()) {
                                        float degree = (float) Math.toDegrees(Math.atan2(appleY.get(0) - firstY, appleX.get(0) - firstX));
                                        if (degree < 0) {
                                            degree += 360;
                                        }
                                        monsterContainer.setRotation(degree + 90);
                                    }
                                }
                            }, 200);
                        }
                    } else {
                        // Single-piece curve: drawn with glowStrokePaint, with apples at t
                        // stepping by 0.2 from 0.2 while t ≤ 1, x and y computed in separate
                        // loops.
                        glowStrokePaint.setShader(new LinearGradient(Float.parseFloat(pathlist2.get(i).get("x1").trim()), Float.parseFloat(pathlist2.get(i).get("y1").trim()), Float.parseFloat(pathlist2.get(i).get("x4").trim()), Float.parseFloat(pathlist2.get(i).get("y4").trim()), Color.parseColor(colorstart), Color.parseColor(colorend), Shader.TileMode.MIRROR));
                        canvas.drawPath(mpath, glowStrokePaint);
                        appleX.clear();
                        appleY.clear();
                        for (double j2 = 0.2; j2 <= 1; j2 += .2) {
                            double inverse = 1.0 - j2;
                            double pow = Math.pow(inverse, 3.0);
                            double start = Float.parseFloat(pathlist2.get(i).get("x1"));
                            double term = CommonHelpers.scaleTerm(start, start, pow, start);
                            double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                            double control1 = Float.parseFloat(pathlist2.get(i).get("x2"));
                            double sum = CommonHelpers.addTerm(control1, control1, weight2, control1, term);
                            double weight3 = Math.pow(j2, 2.0) * (inverse * 3.0);
                            double control2 = Float.parseFloat(pathlist2.get(i).get("x3"));
                            sum = CommonHelpers.addTerm(control2, control2, weight3, control2, sum);
                            double pow1 = Math.pow(j2, 3.0);
                            double end = Float.parseFloat(pathlist2.get(i).get("x4"));
                            float x5 = (float) CommonHelpers.addTerm(end, end, pow1, end, sum);
                            appleX.add(x5);
                        }
                        for (double j2 = 0.2; j2 <= 1; j2 += .2) {
                            double inverse = 1.0 - j2;
                            double pow = Math.pow(inverse, 3.0);
                            double start = Float.parseFloat(pathlist2.get(i).get("y1"));
                            double term = CommonHelpers.scaleTerm(start, start, pow, start);
                            double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                            double control1 = Float.parseFloat(pathlist2.get(i).get("y2"));
                            double sum = CommonHelpers.addTerm(control1, control1, weight2, control1, term);
                            double weight3 = Math.pow(j2, 2.0) * (inverse * 3.0);
                            double control2 = Float.parseFloat(pathlist2.get(i).get("y3"));
                            sum = CommonHelpers.addTerm(control2, control2, weight3, control2, sum);
                            double pow1 = Math.pow(j2, 3.0);
                            double end = Float.parseFloat(pathlist2.get(i).get("y4"));
                            float y5 = (float) CommonHelpers.addTerm(end, end, pow1, end, sum);
                            appleY.add(y5);
                        }
                        ringSize.clear();
                        lapple.clear();
                        ringSize.add(80f);
                        ringSize.add(66f);
                        ringSize.add(50f);
                        ringSize.add(33f);
                        ringSize.add(39f);
                        lapple.add(density * 15f);
                        lapple.add(density * 12f);
                        lapple.add(density * 10f);
                        lapple.add(density * 7f);
                        lapple.add(density * 5f);
                        if (!monsterAnimating) {
                            monsterAnimating = true;
                            final float firstX = Float.parseFloat(pathlist2.get(i).get("x1").trim());
                            final float firstY = Float.parseFloat(pathlist2.get(i).get("y1").trim());
                            moveMonster(((int) Float.parseFloat(pathlist2.get(i).get("x1").trim())), ((int) Float.parseFloat(pathlist2.get(i).get("y1").trim())));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < lapple.size(); j++) {
                                        ImageView currimg = apple1;
                                        if (j == 0)
                                            currimg = apple1;
                                        else if (j == 1)
                                            currimg = apple2;
                                        else if (j == 2)
                                            currimg = apple3;
                                        else if (j == 3)
                                            currimg = apple4;
                                        else if (j == 4)
                                            currimg = apple5;
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currimg.getLayoutParams();
                                        float appleLeft = appleX.get(j).intValue();
                                        params.leftMargin = (int) (appleLeft - (density * 20));
                                        params.topMargin = (int) (appleY.get(j).intValue() - (density * 20));
                                        currimg.setLayoutParams(params);
                                        currimg.clearAnimation();
                                        if (hideApplesOnMove)
                                            currimg.setVisibility(View.GONE);
                                    }
                                    if (1 < appleX.size()) {
                                        float degree = (float) Math.toDegrees(Math.atan2(appleY.get(0) - firstY, appleX.get(0) - firstX));
                                        if (degree < 0) {
                                            degree += 360;
                                        }
                                        monsterContainer.setRotation(degree + 90);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
            }

            // The bitmap is null before onSizeChanged and is then skipped.
            Bitmap bitmap = this.mBitmap;
            if (bitmap != null)
                canvas.drawBitmap(bitmap, 0, 0, paintD);
            // The live stroke is drawn last so it lies over the guides and the bitmap.
            canvas.drawPath(mPath, strokePaint);

            // Glow of 50 px radius at the latest stroke point; trail slots 2 and 4 get their own
            // radial shaders once either of their coordinates is non-zero.
            paint2.setShader(new RadialGradient(lastX, lastY, (50), Color.parseColor("#FFA788AE"), Color.parseColor("#00A788AE"), Shader.TileMode.CLAMP));

            if (prevX2 != 0 || prevY2 != 0)
                paintM.setShader(new RadialGradient(prevX2, prevY2, (50), Color.parseColor("#66A788AE"), Color.parseColor("#00A788AE"), Shader.TileMode.CLAMP));
            if (prevX4 != 0 || prevY4 != 0)
                paintN.setShader(new RadialGradient(prevX4, prevY4, (50), Color.parseColor("#33A788AE"), Color.parseColor("#00A788AE"), Shader.TileMode.CLAMP));
            sparkleAlphas.clear();
            sparkleSizes.clear();
            sparkleRadii.clear();
            sparkleX.clear();
            // Sparkle values are refilled only once lastX or lastY is above zero: alphas 51 to
            // 152, sizes 6 to 10, radii 0 to 50dp and x within 50 px either side of lastX.
            if (lastX > 0 || lastY > 0) {
                for (int i = 0; i < 20; i++) {
                    Random rand = new Random();
                    new Random();
                    Random rand3 = new Random();
                    Random rand4 = new Random();
                    sparkleAlphas.add((float) ((rand.nextInt(102)) + 51));
                    sparkleSizes.add((float) (rand.nextInt(5) + 6));
                    sparkleRadii.add((float) (rand3.nextInt(((int) (density * 50)) + 1)));
                    float offset = rand4.nextInt(101);
                    double sparkleLeft = lastX + offset;
                    sparkleX.add((float) (sparkleLeft - 50.0));
                }
                for (int i = 0; i < 10; i++) {
                    Log.v("locations", " " + sparkleRadii);
                    float circle = (float) (new Random().nextInt(2) + 0);
                    String hex = Integer.toHexString(Math.round(sparkleAlphas.get(i)));

                    if (circle == 0)
                        circle = (float) Math.sqrt(Math.pow((sparkleRadii.get(i)), 2) - Math.pow((sparkleX.get(i) - lastX), 2));
                    else {
                        circle = (float) Math.sqrt(Math.pow((sparkleRadii.get(i)), 2) - Math.pow((sparkleX.get(i) - lastX), 2));
                    }
                }
            }

            // Snapshot after every frame; clear() restores from it after a rejected stroke.
            savedStrokePaint = strokePaint;
            savedPaint2 = paint2;
            savedPaintM = paintM;
            savedPaintD = paintD;
            savedPath = mPath;
            savedPathO = mPathO;
            savedPathP = mPathP;
            savedPathQ = mPathQ;
            savedBitmap = mBitmap;
            savedCanvas = mCanvas;

            // Set after the first full frame and stays true.
            viewDrawn = true;
        }

        /**
         * Creates the offscreen bitmap at the first size only; later size changes keep it. Running
         * out of memory closes the activity with a slide transition.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (mBitmap == null) {
                try {
                    mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        }

        /**
         * Judges the finger against the current segment: DOWN must land near its start or the last
         * snapped point, MOVE snaps to the nearest sample and checks path and apples, and reaching
         * the last sample finishes the segment. Every path returns true so the view keeps the
         * gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (gameCompleted)
                return true;

            // Guards against indexing past the sampled segments once all are done.
            if (currentPathIndex >= xPointseptents.size())
                return true;

            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Timer tapHandTimer = CAUtility.tapHandTimer;
                    if (tapHandTimer != null)
                        tapHandTimer.cancel();
                    // While the hint shows, the hand is dismissed along the vector from sample 0
                    // to sample 30 of the segment; the sampled lists hold about 100 points, so
                    // index 30 exists.
                    if (parentLayout.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        CAUtility.hideTapHandForSwipe(parentLayout.findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, (int) (yPointseptents.get(currentPathIndex).get(30) - yPointseptents.get(currentPathIndex).get(0)), (int) (xPointseptents.get(currentPathIndex).get(30) - xPointseptents.get(currentPathIndex).get(0)));
                    }
                    float firstPointX = xPointseptents.get(currentPathIndex).get(0);
                    float firstPointY = yPointseptents.get(currentPathIndex).get(0);
                    double distanceToStart = Math.sqrt(Math.abs(Math.pow(y - firstPointY, 2) + Math.pow(x - firstPointX, 2)));
                    double distanceToLastHit;
                    if (lastHitX > -1)
                        distanceToLastHit = Math.sqrt(Math.abs(Math.pow(y - lastHitY, 2) + Math.pow(x - lastHitX, 2)));
                    else
                        distanceToLastHit = -1;

                    // Accepted when there is no earlier hit and the touch is within 80dp of the
                    // segment start, or there is one and the touch is within 80dp of it. At
                    // density 2 a first touch 150 px from the start passes and 170 px fails, which
                    // sets canTouch false for the gesture.
                    if ((!(distanceToStart > (density * 80)) || distanceToLastHit != -1) && !(distanceToLastHit > (density * 80))) {
                        touchEnabled = true;
                        startStroke(x, y);
                        startx = x;
                        starty = y;
                        // Checks the first finalpath entry tagged M, m or c, the segment now being
                        // traced: a start too far from it, 35dp for lines or 40dp for curves
                        // compared as squares to skip the root, wipes the stroke; otherwise
                        // pathDone marks it.
                        for (int i = 0; i < finalpath.size(); i++) {
                            Log.v("clear", "alpha" + finalpath.get(i).get("Paths"));
                            if (finalpath.get(i).get("Paths").equals("M") || finalpath.get(i).get("Paths").equals("m")) {
                                double distance = Math.pow(startx - Float.parseFloat(finalpath.get(i).get("x1")), 2) + Math.pow(starty - Float.parseFloat(finalpath.get(i).get("y1")), 2);
                                if (distance > Math.pow((density * 35.0), 2)) {
                                    Log.v("clear", "M vaue" + (startx - Float.parseFloat(finalpath.get(i).get("x1"))));
                                    Log.v("clear", "M vaue" + (starty - Float.parseFloat(finalpath.get(i).get("y1"))));
                                    Log.v("clear", "M vaue starx" + (startx));
                                    Log.v("clear", "M vaue stary" + (starty));
                                    Log.v("clear", "M vaue y" + Float.parseFloat(finalpath.get(i).get("y1")));
                                    Log.v("clear", "M vaue x" + Float.parseFloat(finalpath.get(i).get("x1")));
                                    view.clear();
                                    view.invalidate();
                                    startMissed = true;
                                    Log.d("clear", "start 1");
                                    break;
                                } else {
                                    Log.v("clear", "w" + i);
                                    pathDone.set(i, 1);
                                    Log.v("clear", "w" + i);
                                    for (int k = 0; k < pathDone.size(); k++) {
                                        Log.v("clear", "mflag" + pathDone.get(k));
                                    }
                                    // Here i is the first tagged entry, so normally only k = 0 is
                                    // checked; it was just set, so matchCount rises by one.
                                    for (int k = 0; k <= i; k++) {
                                        if (pathDone.get(k) == 0) {
                                            view.clear();
                                            view.invalidate();
                                            segmentCleared = true;
                                            break;
                                        }
                                        segmentCleared = false;
                                        Log.v("clear", "countM:" + matchCount);
                                        matchCount++;
                                        Log.v("clear", "countM" + matchCount);
                                    }
                                    break;
                                }
                            }
                            if (finalpath.get(i).get("Paths").equals("c")) {
                                double distance = Math.pow(startx - Float.parseFloat(finalpath.get(i).get("x1")), 2) + Math.pow(starty - Float.parseFloat(finalpath.get(i).get("y1")), 2);
                                if (distance > Math.pow((density * 40.0), 2)) {
                                    view.clear();
                                    view.invalidate();
                                    startMissed = true;
                                    Log.d("clear", "start c");
                                    break;
                                } else {
                                    Log.v("clear", "w" + i);
                                    pathDone.set(i, 1);
                                    Log.v("clear", "w" + i);
                                    for (int k = 0; k < pathDone.size(); k++) {
                                        Log.v("clear", "mflag" + pathDone.get(k));
                                    }
                                    for (int k = 0; k <= i; k++) {
                                        if (pathDone.get(k) == 0) {
                                            view.clear();
                                            view.invalidate();
                                            segmentCleared = true;
                                            break;
                                        }
                                        segmentCleared = false;
                                        Log.v("clear", "countc:" + matchCount);
                                        matchCount++;
                                        Log.v("clear", "countc" + matchCount);
                                    }
                                    break;
                                }
                            }
                        }
                        // Redraws so the new stroke start shows.
                        invalidate();
                        return true;
                    }
                    canTouch = false;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves are ignored after a rejected DOWN (canTouch) or once the finger has
                    // left the path (touchEnabled).
                    if (!(canTouch && touchEnabled))
                        return true;
                    // Snap the touch to the nearest sampled point of the current path
                    double testdistance = 0.0;
                    float nearestX = x;
                    float nearestY = y;
                    // Finds the closest sample; a later sample replaces the best only when
                    // strictly closer, so ties keep the earlier one.
                    for (int i2 = 0; i2 < xPointseptents.get(currentPathIndex).size(); i2++) {
                        float distancex = xPointseptents.get(currentPathIndex).get(i2);
                        float distancey = yPointseptents.get(currentPathIndex).get(i2);
                        if (i2 == 0) {
                            testdistance = Math.sqrt(Math.abs(Math.pow(Math.abs(y - distancey), 2) + Math.pow(Math.abs(x - distancex), 2)));
                            nearestX = distancex;
                            nearestY = distancey;
                        } else {
                            double dist2 = Math.sqrt(Math.abs(Math.pow(Math.abs(y - distancey), 2) + Math.pow(Math.abs(x - distancex), 2)));
                            if (!(testdistance > dist2)) {
                                distancex = nearestX;
                                distancey = nearestY;
                            }
                            testdistance = Math.min(testdistance, dist2);
                            nearestX = distancex;
                            nearestY = distancey;
                        }
                    }

                    // Beyond 80dp from every sample the stroke pauses until an accepted DOWN or an
                    // UP turns touchEnabled back on.
                    if (testdistance > (density * 80)) {
                        touchEnabled = false;
                        return true;
                    }
                    // The snapped point, not the raw finger, becomes the stroke point, the monster
                    // position and the resume point for a later DOWN.
                    lastHitX = nearestX;
                    lastHitY = nearestY;
                    addStrokePoint(nearestX, nearestY);
                    moveMonster(nearestX, nearestY);
                    lastTouchX = nearestX;
                    lastTouchY = nearestY;
                    sparkleX.clear();
                    sparkleAlphas.clear();
                    sparkleRadii.clear();
                    sparkleSizes.clear();
                    view.invalidate();
                    // Aims the monster at the first apple after the last collected one.
                    for (int i = 0; i < appleX.size(); i++) {
                        if (lastHitIndex >= i)
                            continue;
                        float degree = (float) Math.toDegrees(Math.atan2(appleY.get(i) - lastTouchY, appleX.get(i) - lastTouchX));
                        if (degree < 0) {
                            degree += 360;
                        }
                        monsterContainer.setRotation(degree + 90);
                        break;
                    }
                    // Only the first tagged entry of finalpath is checked: a curve gets a
                    // bounding-box test and apple hits, a straight segment a distance-to-line test
                    // and apple hits, and each branch then breaks.
                    for (int i = 0; i < finalpath.size(); i++) {
                        if ((finalpath.get(i).get("Paths").equals("c"))) {
                            curveXValues.clear();
                            curveYValues.clear();
                            // Samples the curve's first piece at t steps of 0.1 to get its
                            // bounding box.
                            for (double j2 = 0; j2 <= 1; j2 = j2 + .1) {
                                double inverse = 1.0 - j2;
                                double pow = Math.pow(inverse, 3.0);
                                double start = Float.parseFloat(finalpath.get(i).get("x1"));
                                double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                                double control1 = Float.parseFloat(finalpath.get(i).get("x2"));
                                double sum = CommonHelpers.mulAdd(control1, weight2, control1, pow * start);
                                double weight3 = Math.pow(j2, 2.0) * (inverse * 3.0);
                                double control2 = Float.parseFloat(finalpath.get(i).get("x3"));
                                sum = CommonHelpers.mulAdd(control2, weight3, control2, sum);
                                double pow1 = Math.pow(j2, 3.0);
                                double end = Float.parseFloat(finalpath.get(i).get("x4"));
                                nearestX = (float) CommonHelpers.mulAdd(end, pow1, end, sum);
                                curveXValues.add(nearestX);
                            }
                            for (double j2 = 0; j2 <= 1; j2 = j2 + .1) {
                                double inverse = 1.0 - j2;
                                double pow = Math.pow(inverse, 3.0);
                                double start = Float.parseFloat(finalpath.get(i).get("y1"));
                                double weight2 = CommonHelpers.cubicWeight(inverse, 2.0, 3.0, j2);
                                double control1 = Float.parseFloat(finalpath.get(i).get("y2"));
                                double sum = CommonHelpers.mulAdd(control1, weight2, control1, pow * start);
                                double weight3 = Math.pow(j2, 2.0) * (inverse * 3.0);
                                double control2 = Float.parseFloat(finalpath.get(i).get("y3"));
                                sum = CommonHelpers.mulAdd(control2, weight3, control2, sum);
                                double pow1 = Math.pow(j2, 3.0);
                                double end = Float.parseFloat(finalpath.get(i).get("y4"));
                                float y5 = (float) CommonHelpers.mulAdd(end, pow1, end, sum);
                                curveYValues.add(y5);
                            }
                            Float maxx = Collections.max(curveXValues);
                            Float minx = Collections.min(curveXValues);
                            Float maxy = Collections.max(curveYValues);
                            Float miny = Collections.min(curveYValues);
                            Log.v("distance", "x" + nearestX);
                            Log.v("distance", "distancex" + lastTouchX);
                            // Apple hit: the touch must lie in a square of half-width 35dp around
                            // the apple, 50dp for the last apple, and the apple must come after
                            // lastHitIndex; at density 2 that is 70 px, or 100 px. Reaching a
                            // later apple collects it and passes over earlier ones.
                            for (int k = 0; k < appleX.size(); k = k + 1) {
                                float test = density * 35;
                                if (k == (appleX.size() - 1))
                                    test = 50 * density;
                                if (lastTouchX - appleX.get(k) < test
                                        && appleX.get(k) - lastTouchX < test
                                        && lastTouchY - appleY.get(k) < test
                                        && appleY.get(k) - lastTouchY < test
                                        && lastHitIndex < k) {
                                    lastHitIndex = k;
                                    ImageView currimg = apple1;
                                    if (k == 0)
                                        currimg = apple1;
                                    else if (k == 1)
                                        currimg = apple2;
                                    else if (k == 2)
                                        currimg = apple3;
                                    else if (k == 3)
                                        currimg = apple4;
                                    else if (k == 4)
                                        currimg = apple5;
                                    int a;
                                    // a picks the side, −1 or 1, for the hop.
                                    if ((int) CommonHelpers.randomDouble(2.0, 1.0) == 2)
                                        a = -1;
                                    else
                                        a = 1;
                                    // The apple hops 30dp sideways and up in 150 ms, then slides
                                    // to 45dp sideways and 20dp up while fading, then is hidden.
                                    TranslateAnimation translateAnimation = new TranslateAnim(0, density * (a * -30), 0, density * -30);
                                    translateAnimation.setDuration(150);
                                    translateAnimation.setFillAfter(true);
                                    final ImageView finalCurrimg = currimg;
                                    final int finalA = a;
                                    translateAnimation.setAnimationListener(new CAAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            AnimationSet fadeSet = new AnimationSet(true);
                                            fadeSet.setDuration(150);
                                            fadeSet.addAnimation(new TranslateAnim(finalA * -30 * density, finalA * -45 * density, -30 * density, density * -20));
                                            fadeSet.addAnimation(new AlphaAnimation(1, 0));
                                            fadeSet.setAnimationListener(new CAAnimationListener() {
                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    finalCurrimg.clearAnimation();
                                                    finalCurrimg.setVisibility(View.GONE);
                                                }
                                            });
                                            finalCurrimg.startAnimation(fadeSet);
                                        }
                                    });
                                    currimg.startAnimation(translateAnimation);
                                    playAssetWinSound();
                                }
                            }
                            // Within 50dp of the curve's bounding box the move counts as on path;
                            // outside only distanceFailed is set.
                            if (minx - density * 50 < lastTouchX && lastTouchX < density * 50 + maxx && miny - density * 50 < lastTouchY && lastTouchY < density * 50 + maxy) {
                                break;
                            }
                            distanceFailed = true;
                            Log.d("distance", "move up not satisfied called");
                            break;
                        }
                        if (!finalpath.get(i).get("Paths").equals("M") && !finalpath.get(i).get("Paths").equals("m"))
                            continue;
                        // Line through the segment as a*x + b*y + c = 0
                        lineCoefA = Float.parseFloat(finalpath.get(i).get("y2")) - Float.parseFloat(finalpath.get(i).get("y1"));
                        lineCoefB = Float.parseFloat(finalpath.get(i).get("x1")) - Float.parseFloat(finalpath.get(i).get("x2"));
                        float x2Value = Float.parseFloat(finalpath.get(i).get("x2"));
                        float product = Float.parseFloat(finalpath.get(i).get("y1")) * x2Value;
                        float x1Value = Float.parseFloat(finalpath.get(i).get("x1"));
                        lineCoefC = product - Float.parseFloat(finalpath.get(i).get("y2")) * x1Value;
                        float coefA = lineCoefA;
                        float coefB = lineCoefB;
                        // Slope and intercept of y = slope*x + offset; float division by a zero
                        // lineCoefB gives infinity instead of throwing, and that case takes the
                        // vertical branch below. Segment (0,0) to (100,100) gives a = 100, b =
                        // −100, c = 0, slope 1 and offset 0.
                        lineslope = -(coefA / coefB);
                        lineoffset = -(lineCoefC / coefB);
                        if (coefA != 0 && lineCoefB != 0) {
                            // Foot of the perpendicular from the touch and its distance; for the
                            // segment above and a touch at (100, 0), footX = 50 and the distance
                            // is √(50² + 50²) ≈ 70.7.
                            double footX = (lineslope * lastTouchY - lineoffset * lineslope + lastTouchX) / (Math.pow(lineslope, 2) + 1);
                            double pow = Math.pow(footX - lastTouchX, 2);
                            mdistancetocurve = Math.sqrt(Math.pow(footX * lineslope - lastTouchY + lineoffset, 2) + pow);
                        } else if (lineCoefA == 0 && lineCoefB != 0) {
                            mdistancetocurve = Math.abs((lineCoefB * lastTouchY + lineCoefC) / lineCoefB);
                        } else if (lineCoefA != 0 && lineCoefB == 0) {
                            mdistancetocurve = Math.abs((lineCoefA * lastTouchX + lineCoefC) / lineCoefA);
                        }
                        Log.v("distance", "distance" + mdistancetocurve);
                        for (int k = 0; k < appleX.size(); k = k + 1) {
                            float test = density * 35;
                            if (k == (appleX.size() - 1))
                                test = 50 * density;
                            if (lastTouchX - appleX.get(k) < test
                                    && appleX.get(k) - lastTouchX < test
                                    && lastTouchY - appleY.get(k) < test
                                    && appleY.get(k) - lastTouchY < test
                                    && lastHitIndex < k) {
                                lastHitIndex = k;
                                ImageView currimg = apple1;
                                if (k == 0)
                                    currimg = apple1;
                                else if (k == 1)
                                    currimg = apple2;
                                else if (k == 2)
                                    currimg = apple3;
                                else if (k == 3)
                                    currimg = apple4;
                                else if (k == 4)
                                    currimg = apple5;
                                int a;
                                if ((int) CommonHelpers.randomDouble(2.0, 1.0) == 2)
                                    a = -1;
                                else
                                    a = 1;
                                TranslateAnimation translateAnimation = new TranslateAnim(0, density * (a * -30), 0, density * -30);
                                translateAnimation.setDuration(150);
                                translateAnimation.setFillAfter(true);
                                final ImageView finalCurrimg = currimg;
                                final int finalA = a;
                                translateAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        AnimationSet fadeSet = new AnimationSet(true);
                                        fadeSet.setDuration(150);
                                        fadeSet.addAnimation(new TranslateAnim(finalA * -30 * density, finalA * -45 * density, -30 * density, density * -20));
                                        fadeSet.addAnimation(new AlphaAnimation(1, 0));
                                        fadeSet.setAnimationListener(new CAAnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                finalCurrimg.clearAnimation();
                                                finalCurrimg.setVisibility(View.GONE);
                                            }
                                        });
                                        finalCurrimg.startAnimation(fadeSet);
                                    }
                                });
                                currimg.startAnimation(translateAnimation);
                                playAssetWinSound();
                            }
                        }
                        // More than 50dp from the line only sets distanceFailed; at density 2 a
                        // distance of 70.7 px stays within the 100 px limit.
                        if (mdistancetocurve > (density * 50)) {
                            distanceFailed = true;
                            Log.d("distance", "distance called M");
                        }
                        break;
                    }
                    // Distance from the touch to the end of the current path
                    double testdistanceM = -1;
                    // Each pass overwrites testdistanceM, so it ends as the distance to the last
                    // sample, the segment's end.
                    for (int i2 = 0; i2 < xPointseptents.get(currentPathIndex).size(); i2++) {
                        float distancex = xPointseptents.get(currentPathIndex).get(i2);
                        float distancey = yPointseptents.get(currentPathIndex).get(i2);
                        double pow = Math.pow(Math.abs(event.getX() - distancex), 2);
                        testdistanceM = Math.sqrt(Math.abs(Math.pow(Math.abs(event.getY() - distancey), 2) + pow));
                    }
                    // Within 50dp of the end the segment counts as done: input stops, hit state
                    // resets, and the first tagged finalpath entry is removed 10 ms later.
                    if ((testdistanceM > -1) && (testdistanceM <= (density * 50))) {
                        touchEnabled = false;
                        System.out.println("devlog on correct");
                        playCorrectSound();
                        lastHitIndex = -1;
                        lastHitX = -1;
                        lastHitY = -1;
                        int currentN = -1;
                        // Finds the first entry tagged M, m or c; with the tags loadShapePaths
                        // sets this is normally index 0.
                        for (int i = 0; i < finalpath.size(); i = i + 1) {
                            if ((finalpath.get(i).get("Paths").equals("M")) || (finalpath.get(i).get("Paths").equals("m")) || (finalpath.get(i).get("Paths").equals("c"))) {
                                currentN = i;
                                break;
                            }
                        }

                        if (currentN > -1) {
                            final int shufflevariable = currentN;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The delayed step does nothing once the activity is
                                    // destroyed.
                                    if (CAUtility.isActivityDestroyed(ShapeTracing.this))
                                        return;

                                    // mlast stores and erases the bitmap before the lists shrink.
                                    view.mlast();
                                    try {
                                        // Removing from finalpath and pathDone moves the next
                                        // segment to their head, while pathHits keeps one slot per
                                        // original segment and only marks it; an
                                        // IndexOutOfBoundsException is caught and the step
                                        // continues.
                                        finalpath.remove(shufflevariable);
                                        pathDone.remove(shufflevariable);
                                        Log.v("mflag2", "w" + shufflevariable);
                                        pathHits.set(shufflevariable, 1);
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                    // currentPathIndex moves on in pathlist2, which still lists
                                    // every segment, so it stays aligned with xPointseptents.
                                    currentPathIndex++;
                                    matchCount--;
                                    // Last segment done: the celebration starts, the shape's
                                    // narration plays after 500 ms, and after 3 s either the next
                                    // letter's resource is loaded, only when letter ≤ z and
                                    // attempt < 1, or onGameCompleted runs.
                                    if (finalpath.size() == 0) {
                                        playWooHooSound();
                                        strokePaint.setColor(Color.parseColor("#00000000"));
                                        view.invalidate();
                                        touchEnabled = false;
                                        nextLevelReady = false;
                                        startEndCelebration();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!CAUtility.isActivityDestroyed(ShapeTracing.this)) {
                                                    try {
                                                        if (shape.equalsIgnoreCase("rectangle")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisarectangle);
                                                        } else if (shape.equalsIgnoreCase("square")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisasquare);
                                                        } else if (shape.equalsIgnoreCase("triangle")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisatriangle);
                                                        } else if (shape.equalsIgnoreCase("circle")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisacircle);
                                                        } else if (shape.equalsIgnoreCase("halfcircle")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisasemicircle);
                                                        }
                                                        if (shape.equalsIgnoreCase("line")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisaslantingline);
                                                        } else if (shape.equalsIgnoreCase("standing_line")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisastandingline);
                                                        } else if (shape.equalsIgnoreCase("sleeping_line")) {
                                                            NewMainActivity.startMediaPlayer1(R.raw.thisisasleepingline);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }, 500);
                                        DrawingView.this.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                nextLevelReady = true;
                                                if (letter <= 'z' && attempt < 1) {
                                                    touchEnabled = true;
                                                    pathHits.clear();
                                                    currentPathIndex = 0;
                                                    svgPaths.clear();
                                                    finalpath.clear();
                                                    Log.v("main", "size" + finalpath.size());
                                                    pathlist2.clear();
                                                    // The next resource is named by the letter plus 1,
                                                    // e.g. b1 for letter b.
                                                    int currentd2 = DrawingView.this.getResources().getIdentifier(String.valueOf(letter) + "1", "raw", getPackageName());
                                                    strokePaint.setColor(Color.parseColor("#F8CE46"));
                                                    important(currentd2);
                                                    DrawingView.this.invalidate();
                                                    return;
                                                }
                                                onGameCompleted();
                                            }
                                        }, 3000);
                                    } else {
                                        // More segments remain: redraw for the next one, and after
                                        // 300 ms show its apples and allow touch again.
                                        DrawingView.this.invalidate();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showApples();
                                                touchEnabled = true;
                                            }
                                        }, 300);
                                    }

                                    // Clearing monsterAnimating lets the next onDraw place the
                                    // monster and apples on the new segment.
                                    monsterAnimating = false;
                                }
                            }, 10);
                        }
                        return true;
                    }
                    return true;
                }
                // UP allows moves again for the next gesture and, while segments remain, shows the
                // swipe hint 50 ms later from the monster's position offset by 20dp; any error
                // there, such as an index past the last segment, is caught and printed.
                case MotionEvent.ACTION_UP: {
                    touchEnabled = true;
                    if (finalpath.size() > 0)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    float ty = monsterContainer.getTop() + (density * 20);
                                    float tx = monsterContainer.getLeft() + (density * 20);
                                    CAUtility.showTapHandForSwipe(ShapeTracing.this, (int) ty, (int) tx, parentLayout.findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, (int) (yPointseptents.get(currentPathIndex).get(30) - yPointseptents.get(currentPathIndex).get(0)), (int) (xPointseptents.get(currentPathIndex).get(30) - xPointseptents.get(currentPathIndex).get(0)), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 50);
                    if (!canTouch) {
                        canTouch = true;
                        return true;
                    }
                    return true;
                }
            }
            return true;
        }

        /**
         * Curve counterpart of drawCurrentLine: moves the pulse circle to the start, 15dp up and
         * left, and marks the set-up as played for this load.
         */
        public final void positionHand(int i) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pulseCircle.getLayoutParams();
            params.leftMargin = (int) (Float.parseFloat(pathlist2.get(i).get("x1").trim()) - (density * 15));
            params.topMargin = (int) (Float.parseFloat(pathlist2.get(i).get("y1").trim()) - (density * 15));
            pulseCircle.setLayoutParams(params);
            if (!monsterIntroPlayed) {
                monsterIntroPlayed = true;
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new OvershootInterpolator());
                scaleAnimation.setAnimationListener(new ShakeAnimationListener(this));
            }
        }

        /**
         * Extends the stroke only when the point moved at least 4 px on either axis, using a
         * quadratic whose control is the previous point and whose end is the midpoint: from (100,
         * 100) to (110, 104) it adds quadTo(100, 100, 105, 102).
         */
        public final void addStrokePoint(float x, float y) {

            float izx = Math.abs(x - lastX);
            float izy = Math.abs(y - lastY);
            if (izx >= 4 || izy >= 4) {
                mPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                // Older points shift down the prev slots with the newest in prevX1 and prevY1;
                // onDraw reads slots 2 and 4 for the glows.
                prevY15 = prevY14;
                prevX15 = prevX14;
                prevY14 = prevY13;
                prevX14 = prevX13;
                prevY13 = prevY12;
                prevX13 = prevX12;
                prevY12 = prevY11;
                prevX12 = prevX11;
                prevY11 = prevX10;
                prevX11 = prevY10;
                prevX10 = prevX9;
                prevY10 = prevY9;
                prevX9 = prevX8;
                prevY9 = prevY8;
                prevY8 = prevY7;
                prevX7 = prevX6;
                prevY7 = prevY6;
                prevX6 = prevX5;
                prevY6 = prevY5;
                prevX5 = prevX4;
                prevY5 = prevY4;
                prevX4 = prevX3;
                prevY4 = prevY3;
                prevX3 = prevX2;
                prevY3 = prevY2;
                prevX2 = prevX1;
                prevY2 = prevY1;
                prevX1 = lastX;
                prevY1 = lastY;
                lastX = x;
                lastY = y;

                // Redraws at once so the stroke follows the finger.
                view.invalidate();
                mPathO.reset();
                mPathP.reset();
                mPathQ.reset();
            }
        }
    }
}
