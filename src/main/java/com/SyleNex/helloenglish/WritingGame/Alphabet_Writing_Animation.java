/*
 * Runs a letter-tracing screen: the letter's SVG raw resource is parsed into stroke segments, and
 * each stroke is sampled into point lists that are scaled and centered in a square drawing area.
 * DrawingView then reveals those strokes as dashed guides, two points at a time. onCreateView
 * reads the arguments, picks the letter and calls important, which calls setupDrawing either at
 * once or after a shrink animation. setupDrawing calls xml for the path strings and fills the
 * shared lists pathSegments, pointsX, pointsY and pathList that DrawingView reads. The guide
 * animation state lives in pathIndex, pointIndex and guideStepPosted, which setupDrawing resets,
 * while apple views, sounds and a squash animation on letterContainer report progress.
 */
package com.SyleNex.helloenglish.WritingGame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.WritingTouchListener;

/**
 * Fragment whose fields form the state shared by the setup code, the inner DrawingView and the
 * WritingTouchListener built in onCreateView. The fields are public, so any holder of the fragment
 * can read and change them.
 */
public class Alphabet_Writing_Animation extends CAFragment {

    /**
     * The segment map being filled while one path string is parsed; each finished map is added to
     * pathSegments, and this field keeps pointing at the last one.
     */
    public HashMap<String, String> pathSegment;
    public boolean pendingRedraw;
    public boolean strokeFinished;
    public boolean hasPendingStroke;

    public Paint savedOutlinePaint;
    public Paint savedOuterPaint;
    public Path savedPath;
    public Bitmap savedBitmap;
    public Bitmap backupBitmap;
    public Canvas savedCanvas;
    /**
     * Incremented by important on each call. At 1 setupDrawing draws with no entry animation, at 2
     * it adds a scale-in and shrinks the letter by 30%, and from 3 the old letter also shrinks
     * away first.
     */
    public int attemptCount = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public boolean isActive = false;
    /**
     * Guide animation cursor: pathIndex is the stroke in pointsX/pointsY being revealed and
     * pointIndex how far into its points the reveal has got, always even; setupDrawing resets both
     * to 0.
     */
    public int pathIndex = 0, pointIndex = 0;
    /**
     * True while a delayed guide step is queued, so the many onDraw calls during the wait never
     * queue a second one.
     */
    private boolean guideStepPosted = false;
    /**
     * Every d attribute text that xml has read; xml returns this same list object, which
     * setupDrawing then holds as pathStrings.
     */
    public ArrayList<String> rawPathData = new ArrayList<>();
    public ArrayList<String> pathStrings = new ArrayList<>();
    public DrawingView drawingView;
    public View rootView;
    public Activity activity;
    public Element svgRoot;

    public Paint strokePaint;
    public Paint outlinePaint;
    public Paint dashPaint;
    public Paint redPaint;
    public Paint fillPaint;
    public Paint fingerTracePaint2;
    public Paint fingerPaint;
    public Paint glowPaint;
    public Paint fingerTracePaint;
    public Paint attemptPaint;
    public Paint fingerTracePaint1;
    public Paint redFillPaint;

    public float startx;
    public float starty;
    public float endx;
    public float endy;

    /**
     * Flat lists of every sampled and end point of all strokes, before centering; setupDrawing
     * uses only their minimum and maximum to compute the centering offsets.
     */
    public ArrayList<Float> xCoords = new ArrayList<>();
    public ArrayList<Float> yCoords = new ArrayList<>();
    public ArrayList<Integer> pathStates = new ArrayList<>();
    public ArrayList<Integer> animationStates = new ArrayList<>();
    /**
     * Both are cleared by setupDrawing; the size of earnedApples decides how many apple views
     * showApples makes visible.
     */
    public ArrayList<Float> strokeStarts = new ArrayList<>();
    public ArrayList<Float> earnedApples = new ArrayList<>();

    /**
     * One map per parsed path string: keys x1 to x7 and y1 to y7 hold scaled coordinates as
     * strings, and the key Paths holds M for absolute points, m for relative points or c for a
     * cubic curve in either form.
     */
    public ArrayList<HashMap<String, String>> pathSegments = new ArrayList<>();
    /**
     * Filled by clone at the end of setupDrawing, which copies the list but not the maps, so each
     * map is shared with pathSegments.
     */
    public ArrayList<HashMap<String, String>> pathSegmentsCopy = new ArrayList<>();
    public HashMap<ArrayList<Float>, ArrayList<Float>> curveMap = new HashMap<>();
    /**
     * Per stroke, parallel x and y lists that DrawingView draws: the start point, samples along
     * the line or curve, then a final point, all shifted by the centering offsets.
     */
    public ArrayList<ArrayList<Float>> pointsX = new ArrayList<>();
    public ArrayList<ArrayList<Float>> pointsY = new ArrayList<>();
    /**
     * One Path per stroke, grown by drawAnimatedStroke; created in onCreateView and refilled with
     * empty paths by setupDrawing.
     */
    public ArrayList<Path> pathList;
    public RelativeLayout letterContainer;
    public View pulseCircle;
    public ImageView appleView1;
    public ImageView appleView2;
    public ImageView appleView3;
    public ImageView appleView4;
    public ImageView appleView5;
    public RelativeLayout monsterContainer;
    /**
     * Screen size in dp and the display density, set in onCreateView; setupDrawing needs them set
     * first to size the drawing area.
     */
    public float screenHeightDp = 0;
    public float density = 0;
    public float screenWidthDp = 0;
    /**
     * Letter to trace; it also names the raw resource, the letter followed by 1_small, for example
     * b1_small for b.
     */
    public char currentChar = 'a';
    public String strokeColorHex = "#2b3e50";

    public boolean soundEnabled = true;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    public boolean isRevision = false;
    public String revisionWord = "";
    public OnFragmentInteractionListener listener;

    public Alphabet_Writing_Animation() {
    }

    /**
     * Stores the two strings under param1 and param2 in the arguments Bundle. onCreateView reads
     * other keys (revision, revision_word, drawable_char, task_id) from the same Bundle to choose
     * the letter, so callers add those to it.
     */
    public static Alphabet_Writing_Animation newInstance(String param1, String param2) {
        Alphabet_Writing_Animation fragment = new Alphabet_Writing_Animation();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Rebuilds the tracing drawing from a raw SVG resource: a new DrawingView, the paints,
     * parsing, sampling, centering and a reset of the guide cursor, ending with invalidate so
     * onDraw starts the guide. It needs onCreateView to have set density, screenHeightDp,
     * pathList, letterContainer and the apple, pulse and monster views.
     */
    public final void setupDrawing(final int resource) {
        activity.getWindowManager().getDefaultDisplay();
        // The next line sizes the square area. Example: screenHeightDp 640 at density 2 gives 1120
        // - 15 = 1105, then 1105 / 3 * 3 = 1104 in integer math, plus 15, for a side of 1119 px.
        density = getResources().getDisplayMetrics().density;
        // Side of the drawing area in pixels, rounded so that (size - 15) is a multiple of 3
        float viewSize = ((int) ((screenHeightDp - 80.0F) * density) - 15) / 3 * 3 + 15;

        // removeAllViews empties the container, so the child count check that follows always
        // passes and a new DrawingView, with no bitmap yet, replaces the old one on every call.
        letterContainer.removeAllViews();
        if (letterContainer.getChildCount() == 0) {
            drawingView = new DrawingView(getContext());
            letterContainer.addView(drawingView);
        }

        // Because earnedApples is emptied here, the showApples calls made during setup show no
        // apple view and only reset paddings.
        earnedApples.clear();
        strokeStarts.clear();

        // From the second attempt the letter scales in from its center with a 300 ms delay and an
        // overshoot, and only when that ends do the pulse hide, the apples update and the monster
        // pulse start. On the first attempt the pulse is hidden and the apples updated at once,
        // and the monster is left as it is.
        if (attemptCount > 1) {
            Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setStartOffset(300);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            scaleAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // attemptCount is read again when the animation ends, about 600 ms after it
                    // starts, so it sees any call to important made in the meantime.
                    if (attemptCount > 1) {
                        pulseCircle.setVisibility(View.GONE);
                        showApples();
                    }
                    monsterContainer.setVisibility(View.VISIBLE);
                    Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
                    monsterContainer.startAnimation(pulseAnimation);
                }
            });
            letterContainer.setVisibility(View.VISIBLE);
            letterContainer.startAnimation(scaleAnimation);

            NewMainActivity.startMediaPlayer1(R.raw.slide_transition);
        } else {
            hidePulse();
            showApples();
        }

        // The paints share anti-aliasing and dithering, and the stroke ones use round joins and
        // caps. Widths are dp times density, so 30 dp at density 2 gives 60 px lines. Alphas are
        // out of 255, so 51, 102, 191 and 204 give 20%, 40%, 75% and 80% opacity.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor("#F8CE46"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(density * 30);

        attemptPaint = new Paint();
        attemptPaint.setAntiAlias(true);
        attemptPaint.setDither(true);
        attemptPaint.setColor(Color.parseColor("#f8cd53"));
        attemptPaint.setAlpha(102);
        attemptPaint.setStyle(Paint.Style.FILL);

        fingerTracePaint1 = new Paint();
        fingerTracePaint1.setAntiAlias(true);
        fingerTracePaint1.setDither(true);
        fingerTracePaint1.setColor(Color.parseColor("#f8cd53"));
        fingerTracePaint1.setAlpha(191);
        fingerTracePaint1.setStyle(Paint.Style.STROKE);
        fingerTracePaint1.setStrokeJoin(Paint.Join.ROUND);
        fingerTracePaint1.setStrokeCap(Paint.Cap.ROUND);
        fingerTracePaint1.setStrokeWidth(density * 30);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setColor(Color.parseColor(strokeColorHex));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(density * 30);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.parseColor(strokeColorHex));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(density * 30);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.parseColor("#f8cd53"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(51);

        fingerPaint = new Paint();
        fingerPaint.setAntiAlias(true);
        fingerPaint.setDither(true);
        fingerPaint.setColor(Color.parseColor("#f8cd53"));
        fingerPaint.setAlpha(255);
        fingerPaint.setStyle(Paint.Style.FILL);

        redFillPaint = new Paint();
        redFillPaint.setAntiAlias(true);
        redFillPaint.setDither(true);
        redFillPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setDither(true);
        glowPaint.setColor(Color.parseColor("#f8cd53"));
        glowPaint.setAlpha(204);
        glowPaint.setStyle(Paint.Style.FILL);

        fingerTracePaint = new Paint();
        fingerTracePaint.setAntiAlias(true);
        fingerTracePaint.setDither(true);
        fingerTracePaint.setStyle(Paint.Style.STROKE);
        fingerTracePaint.setStrokeJoin(Paint.Join.ROUND);
        fingerTracePaint.setStrokeCap(Paint.Cap.ROUND);
        fingerTracePaint.setStrokeWidth(density * 30);

        fingerTracePaint2 = new Paint();
        fingerTracePaint2.setAntiAlias(true);
        fingerTracePaint2.setDither(true);
        fingerTracePaint2.setColor(-16711936);
        fingerTracePaint2.setStyle(Paint.Style.STROKE);
        fingerTracePaint2.setStrokeJoin(Paint.Join.ROUND);
        fingerTracePaint2.setStrokeCap(Paint.Cap.ROUND);
        fingerTracePaint2.setStrokeWidth(density * 20);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(-65536);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint.setStrokeWidth(density * 30);

        // The segment and coordinate lists are emptied before parsing so only this resource's
        // strokes are sampled.
        pathStrings.clear();

        pathSegments.clear();
        pathSegmentsCopy.clear();
        xCoords.clear();
        yCoords.clear();

        pathStrings = xml(resource);

        // The scale factor fits the drawing into viewSize using 500 as reference width and 860 as
        // reference height. Each axis takes the larger of 1.9 - ref / viewSize and viewSize / ref,
        // the smaller axis result wins, and 0.1 is taken off. Example with viewSize 1119: width
        // gives max(1.453, 2.238) = 2.238 and height gives max(1.131, 1.301) = 1.301, so the
        // factor is 1.201, and from the second attempt 1.201 * 0.7 = 0.841.
        float extraSpaceWidth = viewSize - 500;
        float widthRatio = extraSpaceWidth / viewSize + 0.9f;
        float infoScaleWidth = (Math.max(widthRatio, viewSize / 500.0f));
        float extraSpaceHeight = viewSize - 860;
        float heightRatio = extraSpaceHeight / viewSize + 0.9f;
        float initialScaleFactor = (Math.max(heightRatio, viewSize / 860.0f));

        float finalScaleFactor = (float) (Math.min(infoScaleWidth, initialScaleFactor) - 0.1);
        if(attemptCount > 1){
            finalScaleFactor = (float) (finalScaleFactor - (0.3 * finalScaleFactor));
        }
        System.out.println("morgann ScaleFactor:" + finalScaleFactor);
        Log.v("mainLogs", "Points Size :" + pathStrings.size());
        // Each path string becomes at most one segment map. Strings starting with neither M nor m
        // are skipped, and charAt(0) needs every string to be non-empty.
        for (int i1 = 0; i1 < pathStrings.size(); i1++) {
            Log.v("main", "filling :" + pathStrings.get(i1));


            if (pathStrings.get(i1).charAt(0) == 'M') {

                // Absolute form: every M is blanked out, and C then splits the text into the start
                // point and the curve points. Example: M10,20 C30,40 50,60 70,80 gives piece 0
                // "10,20", stored as x1 and y1, and piece 1 with three points, all multiplied by
                // the scale.
                String temp = pathStrings.get(i1).replace('M', ' ');
                temp = temp.trim();
                if (temp.contains("C")) {
                    pathSegment = new HashMap<>();
                    String[] paths = temp.split("C");

                    for (int j = 0; j < paths.length; j++) {
                        String t = paths[j];
                        if (t.trim().contains(" ")) {

                            String pointsC[] = t.trim().split(" ");

                            // Keys are j + 1 + pntItem, so piece 1's points land at 2, 3 and 4.
                            // When a C lists six points, they also land at 5, 6 and 7, giving a
                            // second curve from point 4 to point 7. Both branches store the same
                            // scaled absolute values.
                            for (int pntItem = 0; pntItem < pointsC.length; pntItem++) {
                                String str[] = pointsC[pntItem].split(",");

                                if (pntItem >= 3) {
                                    pathSegment.put("x" + (j + 1 + pntItem), "" + (Float.parseFloat(str[0]) * finalScaleFactor));

                                    pathSegment.put("y" + (j + 1 + pntItem), "" + (Float.parseFloat(str[1]) * finalScaleFactor));
                                } else {

                                    pathSegment.put("x" + (j + 1 + pntItem), "" + (Float.parseFloat(str[0]) * finalScaleFactor));

                                    pathSegment.put("y" + (j + 1 + pntItem), "" + (Float.parseFloat(str[1]) * finalScaleFactor));
                                }


                            }
                            Log.v("main", "testing=x2" + (Float.parseFloat(pathSegment.get("x1")) + Float.parseFloat(pathSegment.get("x2"))));


                        } else {
                            // A piece without a space is a single point, stored under its own
                            // index; for piece 0 this is the start point x1, y1.
                            String[] lines = t.trim().split(",");
                            pathSegment.put("x" + (j + 1), "" + (Float.parseFloat(lines[0]) * finalScaleFactor));

                            pathSegment.put("y" + (j + 1), "" + (Float.parseFloat(lines[1]) * finalScaleFactor));
                        }

                        pathSegment.put("Paths", "c");
                    }
                    Log.v("temp", "temp" + pathSegment);
                    pathSegments.add(pathSegment);
                } else if (temp.contains(" ")) {
                    pathSegment = new HashMap<>();
                    String[] points = temp.split(" ");
                    for (int i2 = 0; i2 < points.length; i2++) {

                        String[] lines = points[i2].split(",");
                        if (lines[0].equalsIgnoreCase("z")) {
                            break;
                        }

                        pathSegment.put("x" + (i2 + 1), "" + (Float.parseFloat(lines[0]) * finalScaleFactor));

                        pathSegment.put("y" + (i2 + 1), "" + (Float.parseFloat(lines[1]) * finalScaleFactor));

                        pathSegment.put("Paths", "M");

                        Log.v("shifting", "shiftx =" + (viewSize - Float.parseFloat(lines[0]) * finalScaleFactor));
                    }

                    pathSegments.add(pathSegment);
                }
            }
            // Relative form: the start point stays absolute, and each later coordinate is scaled
            // and added to an absolute point stored earlier in the same map.
            if (pathStrings.get(i1).charAt(0) == 'm') {
                String temp = pathStrings.get(i1).replace('m', ' ');
                temp = temp.trim();
                Log.v("main", "trimmed" + temp);
                if (temp.contains("c")) {
                    pathSegment = new HashMap<>();
                    String[] paths = temp.split("c");

                    for (int j = 0; j < paths.length; j++) {
                        String t = paths[j];
                        if (t.trim().contains(" ")) {

                            String pointsC[] = t.trim().split(" ");

                            for (int pntItem = 0; pntItem < pointsC.length; pntItem++) {
                                String str[] = pointsC[pntItem].split(",");

                                // relative points, measured from the first point or, after the third, from the fourth
                                if (pntItem >= 3) {
                                    // x4 and y4 exist by the time pntItem reaches 3, because
                                    // pntItem 2 of piece 1 has just written key 4.
                                    pathSegment.put("x" + (j + 1 + pntItem), "" + (Float.parseFloat(pathSegment.get("x4"))
                                            + Float.parseFloat(str[0]) * finalScaleFactor));

                                    pathSegment.put("y" + (j + 1 + pntItem), "" + (Float.parseFloat(pathSegment.get("y4"))
                                            + Float.parseFloat(str[1]) * finalScaleFactor));
                                } else {

                                    pathSegment.put("x" + (j + 1 + pntItem), "" + (Float.parseFloat(pathSegment.get("x1"))
                                            + Float.parseFloat(str[0]) * finalScaleFactor));

                                    pathSegment.put("y" + (j + 1 + pntItem), "" + (Float.parseFloat(pathSegment.get("y1"))
                                            + Float.parseFloat(str[1]) * finalScaleFactor));
                                }


                            }
                            Log.v("main", "testing=x2" + (Float.parseFloat(pathSegment.get("x1")) + Float.parseFloat(pathSegment.get("x2"))));


                        } else {
                            String[] lines = t.trim().split(",");
                            pathSegment.put("x" + (j + 1), "" + (Float.parseFloat(lines[0]) * finalScaleFactor));

                            pathSegment.put("y" + (j + 1), "" + (Float.parseFloat(lines[1]) * finalScaleFactor));
                        }

                        pathSegment.put("Paths", "c");
                    }
                    Log.v("temp", "temp" + pathSegment);
                    pathSegments.add(pathSegment);

                } else {
                    // Points after the first are offsets from the first point, not from the
                    // previous one. Example at scale 1: m10,10 5,0 0,5 gives x1 = 10, x2 = 15, x3
                    // = 10 and y1 = 10, y2 = 10, y3 = 15. Parsing stops at a z token.
                    pathSegment = new HashMap<>();

                    String lines[] = temp.split(" ");
                    for (int i2 = 0; i2 < lines.length; i2++) {

                        String[] data = lines[i2].split(",");
                        if (data[0].equalsIgnoreCase("z")) {
                            break;
                        }

                        if (i2 == 0) {

                            pathSegment.put("x" + (i2 + 1), ""
                                    + (Float.parseFloat(data[0]) * finalScaleFactor));
                            pathSegment.put("y" + (i2 + 1),
                                    "" + (Float.parseFloat(data[1]) * finalScaleFactor));

                        } else {
                            pathSegment.put("x" + (i2 + 1),
                                    ""
                                            + (Float.parseFloat(pathSegment.get("x1")) + Float.parseFloat(data[0]) * finalScaleFactor));

                            pathSegment.put("y" + (i2 + 1),
                                    "" + (Float.parseFloat(pathSegment.get("y1")) + Float.parseFloat(data[1]) * finalScaleFactor));
                        }
                        pathSegment.put("Paths", "m");
                    }
                    pathSegments.add(pathSegment);

                    Log.v("main", "temp" + pathSegment);
                }

            }


        }

        // Each segment is sampled with t stepping by 0.01, about 100 samples per line or curve.
        // The samples go into the flat xCoords/yCoords used for the bounds and into a per-stroke
        // list copied into pointsX/pointsY.
        xCoords.clear();
        yCoords.clear();
        curveMap.clear();
        pointsX.clear();
        pointsY.clear();
        double step = 0.01;
        for (int ii = 0; ii < pathSegments.size(); ii++) {

            HashMap<String, String> pathsegmentItem = pathSegments.get(ii);
            ArrayList<Float> lowerxCoords = new ArrayList<>();
            ArrayList<Float> lowerYCoords = new ArrayList<>();

            // Line segments use only points 1 and 2: both ends are added to the flat lists first,
            // then the interpolated samples.
            if (pathsegmentItem.get("Paths").equals("M") || pathsegmentItem.get("Paths").equals("m")) {
                xCoords.add(Float.parseFloat(pathsegmentItem.get("x1")));
                xCoords.add(Float.parseFloat(pathsegmentItem.get("x2")));
                yCoords.add(Float.parseFloat(pathsegmentItem.get("y1")));
                yCoords.add(Float.parseFloat(pathsegmentItem.get("y2")));
                lowerxCoords.add(Float.parseFloat(pathsegmentItem.get("x1")));
                lowerYCoords.add(Float.parseFloat(pathsegmentItem.get("y1")));

                // Linear interpolation from point 1 at t = 0 to point 2 at t = 1. Example: x1 = 0
                // and x2 = 200 give 0, 2, 4 and so on.
                for (double t = 0.0; t <= 1.0; t += step) {
                    float oneMinusT = 1.0f - (float) t;
                    float pointA_x = Float.parseFloat(pathsegmentItem.get("x1"));
                    float pointB_x = Float.parseFloat(pathsegmentItem.get("x2"));
                    float currentPerpendicularX = (float) ((t * pointB_x) + (oneMinusT * pointA_x));
                    float pointA_y = Float.parseFloat(pathsegmentItem.get("y1"));
                    float pointB_y = Float.parseFloat(pathsegmentItem.get("y2"));
                    float yCoord = (float) ((t * pointB_y) + (oneMinusT * pointA_y));

                    xCoords.add(currentPerpendicularX);
                    yCoords.add(yCoord);
                    lowerxCoords.add(currentPerpendicularX);
                    lowerYCoords.add(yCoord);

                }
                // After the samples, each line stroke gets one more point: its end moved 100 up
                // and 100 left. drawAnimatedStroke subtracts 100 from every point it draws.
                float lastXFromStart = Float.parseFloat(pathsegmentItem.get("x2"));
                float lowerxOffsetFromStartBy =  lastXFromStart - 100;
                lowerxCoords.add(lowerxOffsetFromStartBy);
                float  lastYFromStart = Float.parseFloat(pathsegmentItem.get("y2"));
                float lowerYOffsetFromStartBy =  lastYFromStart - 100;
                lowerYCoords.add(lowerYOffsetFromStartBy);
                this.curveMap.put(xCoords, yCoords);
                this.pointsX.add(new ArrayList<>(lowerxCoords));
                this.pointsY.add(new ArrayList<>(lowerYCoords));
            }
            // Curve segments put their first and last control points, 1 and 4, into the flat lists
            // before sampling, so the bounds always include both curve ends.
            if (pathsegmentItem.get("Paths").equals("c")) {
                xCoords.add(Float.parseFloat(pathsegmentItem.get("x1")));
                xCoords.add(Float.parseFloat(pathsegmentItem.get("x4")));
                yCoords.add(Float.parseFloat(pathsegmentItem.get("y1")));
                yCoords.add(Float.parseFloat(pathsegmentItem.get("y4")));
                lowerxCoords.add(Float.parseFloat(pathsegmentItem.get("x1")));
                lowerYCoords.add(Float.parseFloat(pathsegmentItem.get("y1")));


                // Cubic Bezier (1-t)^3 P1 + 3(1-t)^2 t P2 + 3(1-t) t^2 P3 + t^3 P4, evaluated
                // separately for x and for y. Example with x values 0, 0, 100, 100 at t = 0.5: 3 *
                // 0.5 * 0.25 * 100 + 0.125 * 100 = 37.5 + 12.5 = 50.
                for (double t = 0.0; t < 1.0; t += step) {


                    float cubicBezierX = (float) (Math.pow((1 - t), 3) * Float.parseFloat(pathsegmentItem.get("x1")) + 3 * Math.pow((1 - t), 2)
                            * t * Float.parseFloat(pathsegmentItem.get("x2")) + 3 * (1 - t) * Math.pow(t, 2) * Float.parseFloat(pathsegmentItem.get("x3")) +
                            Math.pow(t, 3) * Float.parseFloat(pathsegmentItem.get("x4")));
                    xCoords.add(cubicBezierX);

                    lowerxCoords.add(cubicBezierX);
                }
                Log.v("skill", "c " + "Variable x" + xCoords);
                for (double t = 0.0; t <= 1.0; t += step) {
                    float cubicBezierY = (float) (Math.pow((1 - t), 3) * Float.parseFloat(pathsegmentItem.get("y1")) + 3 * Math.pow((1 - t), 2)
                            * t * Float.parseFloat(pathsegmentItem.get("y2")) + 3 * (1 - t) * Math.pow(t, 2) * Float.parseFloat(pathsegmentItem.get("y3")) +
                            Math.pow(t, 3) * Float.parseFloat(pathsegmentItem.get("y4")));
                    yCoords.add(cubicBezierY);
                    lowerYCoords.add(cubicBezierY);
                }
                // A second curve exists when x5 or y5 was stored. It runs from point 4 through 5
                // and 6 to point 7, after which x7 and y7 are appended as the final point.
                // Otherwise x4 and y4 end the per-stroke list; they are already in the flat lists
                // from before the sampling.
                if (pathsegmentItem.get("y5") != null || pathsegmentItem.get("x5") != null) {

                    for (double t = 0.0; t < 1.0; t += step) {
                        float cubicBezierX = (float) (Math.pow((1 - t), 3) * Float.parseFloat(pathsegmentItem.get("x4")) + 3 * Math.pow((1 - t), 2)
                                * t * Float.parseFloat(pathsegmentItem.get("x5")) + 3 * (1 - t) * Math.pow(t, 2) * Float.parseFloat(pathsegmentItem.get("x6")) +
                                Math.pow(t, 3) * Float.parseFloat(pathsegmentItem.get("x7")));
                        xCoords.add(cubicBezierX);

                        lowerxCoords.add(cubicBezierX);
                    }

                    for (double t = 0.0; t <= 1.0; t += step) {
                        float cubicBezierY = (float) (Math.pow((1 - t), 3) * Float.parseFloat(pathsegmentItem.get("y4")) + 3 * Math.pow((1 - t), 2)
                                * t * Float.parseFloat(pathsegmentItem.get("y5")) + 3 * (1 - t) * Math.pow(t, 2) * Float.parseFloat(pathsegmentItem.get("y6")) +
                                Math.pow(t, 3) * Float.parseFloat(pathsegmentItem.get("y7")));
                        yCoords.add(cubicBezierY);
                        lowerYCoords.add(cubicBezierY);
                    }
                    xCoords.add(Float.parseFloat(pathsegmentItem.get("x7")));
                    yCoords.add(Float.parseFloat(pathsegmentItem.get("y7")));
                    lowerxCoords.add(Float.parseFloat(pathsegmentItem.get("x7")));
                    lowerYCoords.add(Float.parseFloat(pathsegmentItem.get("y7")));
                } else {
                    lowerxCoords.add(Float.parseFloat(pathsegmentItem.get("x4")));
                    lowerYCoords.add(Float.parseFloat(pathsegmentItem.get("y4")));

                }
                this.curveMap.put(xCoords, yCoords);
                this.pointsX.add(new ArrayList<>(lowerxCoords));
                this.pointsY.add(new ArrayList<>(lowerYCoords));
            }
        }

        // Collections.min and max throw NoSuchElementException on empty lists, so the resource
        // must yield at least one segment.
        Float minx = Collections.min(xCoords);
        Float miny = Collections.min(yCoords);
        Float maxx = Collections.max(xCoords);
        // Example: viewSize 1119 and x samples from 100 to 500 give (1119 - 400) / 2 - 100 =
        // 259.5, which moves the letter to span 359.5 to 759.5, with equal 359.5 px margins on
        // both sides.
        Float maxy = Collections.max(yCoords);
        // offsets that center the letter inside the drawing area
        float characterXOffset = (viewSize - (maxx - minx)) / 2.0F - minx;
        float characterYOffset = (viewSize - (maxy - miny)) / 2.0F - miny;


        Log.v("skill", "vax" + xCoords + "   minx" + minx + "   maxx" + maxx + "   m2x" + characterXOffset);


        ArrayList<ArrayList<Float>> lowerXCoords = new ArrayList<>();
        ArrayList<ArrayList<Float>> lowerYCoords = new ArrayList<>();
        // Every per-stroke point is shifted by the offsets into new lists, and pointsX and pointsY
        // are then replaced by those lists.
        for (int j = 0; j < pointsX.size(); j++) {
            ArrayList<Float> evenXCoords = new ArrayList<>();
            ArrayList<Float> evenYCoords = new ArrayList<>();
            for (int k = 0; k < pointsX.get(j).size(); k++) {

                evenXCoords.add(Float.valueOf(pointsX.get(j).get(k).floatValue() + characterXOffset));
                evenYCoords.add(Float.valueOf(pointsY.get(j).get(k).floatValue() + characterYOffset));
            }
            lowerXCoords.add(new ArrayList<>(evenXCoords));
            lowerYCoords.add(new ArrayList<>(evenYCoords));
        }



        pointsX = new ArrayList<ArrayList<Float>>(lowerXCoords);
        pointsY = new ArrayList<ArrayList<Float>>(lowerYCoords);
        // The segment maps get the same shift, written back as strings, so their coordinates match
        // the drawn points; x5 to x7 and y5 to y7 are shifted only when a second curve exists.
        for (int s = 0; s < pathSegments.size(); s++) {
            HashMap<String, String> pathsegment = pathSegments.get(s);
            if (pathsegment.get("Paths").equals("M") || pathsegment.get("Paths").equals("m")) {
                pathsegment.put("x1", "" + (Float.parseFloat(pathsegment.get("x1")) + characterXOffset));
                pathsegment.put("x2", "" + (Float.parseFloat(pathsegment.get("x2")) + characterXOffset));
                pathsegment.put("y1", "" + (Float.parseFloat(pathsegment.get("y1")) + characterYOffset));
                pathsegment.put("y2", "" + (Float.parseFloat(pathsegment.get("y2")) + characterYOffset));

            }
            if (pathsegment.get("Paths").equals("c")) {
                pathsegment.put("x1", "" + (Float.parseFloat(pathsegment.get("x1")) + characterXOffset));
                pathsegment.put("x2", "" + (Float.parseFloat(pathsegment.get("x2")) + characterXOffset));
                pathsegment.put("y1", "" + (Float.parseFloat(pathsegment.get("y1")) + characterYOffset));
                pathsegment.put("y2", "" + (Float.parseFloat(pathsegment.get("y2")) + characterYOffset));
                pathsegment.put("x3", "" + (Float.parseFloat(pathsegment.get("x3")) + characterXOffset));
                pathsegment.put("x4", "" + (Float.parseFloat(pathsegment.get("x4")) + characterXOffset));
                pathsegment.put("y3", "" + (Float.parseFloat(pathsegment.get("y3")) + characterYOffset));
                pathsegment.put("y4", "" + (Float.parseFloat(pathsegment.get("y4")) + characterYOffset));

                if (pathsegment.get("y5") != null || pathsegment.get("x5") != null) {
                    pathsegment.put("y5", "" + (Float.parseFloat(pathsegment.get("y5")) + characterYOffset));
                    pathsegment.put("y6", "" + (Float.parseFloat(pathsegment.get("y6")) + characterYOffset));
                    pathsegment.put("y7", "" + (Float.parseFloat(pathsegment.get("y7")) + characterYOffset));
                    pathsegment.put("x5", "" + (Float.parseFloat(pathsegment.get("x5")) + characterXOffset));
                    pathsegment.put("x6", "" + (Float.parseFloat(pathsegment.get("x6")) + characterXOffset));
                    pathsegment.put("x7", "" + (Float.parseFloat(pathsegment.get("x7")) + characterXOffset));

                }
            }

            // Update the hashmap in the arraylist with the modified values
            pathSegments.set(s, pathsegment);
        }

        for (int i2 = 0; i2 < pathSegments.size(); i2++) {
            pathStates.add(0);
        }


        pathSegmentsCopy = (ArrayList<HashMap<String, String>>) pathSegments.clone();
        for (int i2 = 0; i2 < pathSegmentsCopy.size(); i2++) {
            animationStates.add(0);
        }

        // An empty Path per stroke and a zeroed cursor restart the guide from the first stroke;
        // invalidate then leads to onDraw, which takes the first step.
        pathList.clear();
        pathIndex = 0;
        pointIndex = 0;
        for (int o = 0; o < pointsX.size(); o++) {
            pathList.add(new Path());
        }

        drawingView.invalidate();
    }

    public final void hidePulse() {
        pulseCircle.setVisibility(View.GONE);
    }

    /**
     * Stops any running animation on all five apple views and hides them, whatever the size of
     * earnedApples.
     */
    public void hideAllApples() {
        System.out.println("morgan hideAllApples");
        appleView1.clearAnimation();
        appleView2.clearAnimation();
        appleView3.clearAnimation();
        appleView4.clearAnimation();
        appleView5.clearAnimation();
        appleView1.setVisibility(View.GONE);
        appleView2.setVisibility(View.GONE);
        appleView3.setVisibility(View.GONE);
        appleView4.setVisibility(View.GONE);
        appleView5.setVisibility(View.GONE);
    }


    /**
     * Counts one more attempt and rebuilds the drawing for the resource. From the third call on,
     * letterContainer first shrinks to nothing around its center over 300 ms and is hidden, and
     * setupDrawing runs only when that ends. setupDrawing then makes the container visible again
     * with its scale-in.
     */
    public void important(final int resource) {
        attemptCount++;
        if (attemptCount > 2) {
            Animation scaleDown = new ScaleAnimation(
                    1.0f, 0.0f,
                    1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleDown.setDuration(300);
            scaleDown.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    letterContainer.clearAnimation();
                    letterContainer.setVisibility(View.GONE);
                    setupDrawing(resource);
                }
            });
            letterContainer.startAnimation(scaleDown);
        } else {
            setupDrawing(resource);
        }
    }

    /**
     * Places the monster container so its top-left corner is 50 dp left of and above (x, y); at
     * density 2, x = 300 gives leftMargin 200. clearAnimation first stops the pulse started by
     * setupDrawing. The cast requires the container's layout params to be RelativeLayout params.
     */
    public void moveMonster(float x, float y) {
        monsterContainer.clearAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                monsterContainer.getLayoutParams();
        params.leftMargin = (int) (x - (50 * density));
        params.topMargin = (int) (y - (50 * density));
        monsterContainer.setLayoutParams(params);

    }

    /**
     * Forwards the Uri only while a listener is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Overrides the CAFragment hook with a log line only; no view state changes here.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        System.out.println("morgann visibility:" + isVisible);
    }

    @Override
    public void pageScrollStateChanged() {
    }

    /**
     * The sound helpers play the id stored in soundIds under a fixed key, and only when
     * soundEnabled is set; soundPlayer and soundIds must then be non-null.
     */
    public void playCorrectSound() {
        if (soundEnabled) {
            soundPlayer.play(soundIds.getInt("quiz_right"));
        }
    }

    /**
     * After a wrong trace, showApples is posted one second later on the calling thread's Looper,
     * even when sound is off.
     */
    public void playIncorrectSound() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showApples();
            }
        }, 1000);
        if (soundEnabled) {
            soundPlayer.play(soundIds.getInt("quiz_wrong"));
        }
    }

    public void playWooHooSound() {
        if (soundEnabled) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    public void playAssetWinSound() {
        if (soundEnabled) {
            soundPlayer.play(soundIds.getInt("asset_win"));
        }
    }

    /**
     * Sets the apple paddings first; a larger padding draws the circle smaller inside its view.
     * With four or five apples all five views get 6 to 15 dp, otherwise the first three get 6, 10
     * and 15 dp. One view is then shown per entry of earnedApples, in order, and views past that
     * count are not hidden here. Example: two entries show appleView1 and appleView2.
     */
    public void showApples() {

        if (earnedApples.size() > 3) {
            appleView1.setPadding((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
            appleView2.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
            appleView3.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
            appleView4.setPadding((int) (12 * density), (int) (12 * density), (int) (12 * density), (int) (12 * density));
            appleView5.setPadding((int) (15 * density), (int) (15 * density), (int) (15 * density), (int) (15 * density));
        } else {
            appleView1.setPadding((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
            appleView2.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (10 * density));
            appleView3.setPadding((int) (15 * density), (int) (15 * density), (int) (15 * density), (int) (15 * density));
        }
        for (int i = 0; i < earnedApples.size(); i++) {
            ImageView appleView = appleView1;
            if (i == 0) {
                appleView = appleView1;
            } else if (i == 1) {
                appleView = appleView2;
            } else if (i == 2) {
                appleView = appleView3;
            } else if (i == 3) {
                appleView = appleView4;
            } else if (i == 4) {
                appleView = appleView5;
            }
            appleView.clearAnimation();
            appleView.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Ends the round: cancels CAUtility.tapHandTimer if set, hides the pulse and the monster,
     * disables drawingView, and squashes letterContainer in four chained 300 ms scale steps
     * pivoted at its bottom center, 1.2 s in all. The first step grows height from 0 to 1.2, and
     * each later step starts from the scale the previous one ended on, finishing at 1.0 on both
     * axes.
     */
    public void startEndCelebration() {
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        pulseCircle.clearAnimation();
        pulseCircle.setVisibility(View.GONE);
        monsterContainer.setVisibility(View.GONE);
        drawingView.setEnabled(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.8f,
                0.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(
                        0.8f, 1.1f,
                        1.2f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimation2.setDuration(300);
                scaleAnimation2.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scaleAnimation3 = new ScaleAnimation(
                                1.1f, 0.9f,
                                0.9f, 1.1f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 1.0f);
                        scaleAnimation3.setDuration(300);
                        scaleAnimation3.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ScaleAnimation scaleAnimation4 = new ScaleAnimation(
                                        0.9f, 1.0f,
                                        1.1f, 1.0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 1.0f);
                                scaleAnimation4.setDuration(300);
                                scaleAnimation4.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }
                                });
                                letterContainer.startAnimation(scaleAnimation4);
                            }
                        });
                        letterContainer.startAnimation(scaleAnimation3);
                    }
                });
                letterContainer.startAnimation(scaleAnimation2);
            }
        });
        letterContainer.startAnimation(scaleAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the layout, measures the screen, reads the letter and revision arguments, binds the
     * views and calls important, which as attempt 1 builds the drawing without an entry animation.
     * It returns null, with no view, when there is no container.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_alphabet__writing__animation, container, false);

        activity = getActivity();
        // Pixel sizes divided by density give dp; for example, 1440 px at density 3 is 480 dp.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenHeightDp = ((float) metrics.heightPixels) / density;
        screenWidthDp = ((float) metrics.widthPixels) / density;
        System.out.println("morgann density_global:" + density);
        this.pathList = new ArrayList<>();
        // sprinkles spans the screen width with a 3000:777 ratio. cream is 1.5 screen widths wide,
        // but its height is 533/3000 of one screen width. Example at 360 dp and density 2:
        // sprinkles 720 by 186 px, cream 1080 by 127 px.
        rootView.findViewById(R.id.sprinkles).getLayoutParams().width = (int) (screenWidthDp * density);
        rootView.findViewById(R.id.sprinkles).getLayoutParams().height = (int) ((screenWidthDp * 777) * density / 3000);
        rootView.findViewById(R.id.cream).getLayoutParams().width = (int)(screenWidthDp*density*1.5);
        rootView.findViewById(R.id.cream).getLayoutParams().height = (int) ((screenWidthDp * 533) * density / 3000);



        Bundle args = getArguments();
        if (args != null) {
            // In revision mode the letter is the first character of revision_word, which must
            // therefore be present and hold at least one character; drawable_char then does not
            // change it.
            if (args.containsKey("revision")) {
                isRevision = args.getBoolean("revision");
                args.getString("revision_type");
                revisionWord = args.getString("revision_word");
                currentChar = revisionWord.charAt(0);
            }
            if (args.containsKey("drawable_char")) {

                if (!isRevision)
                    currentChar = args.getChar("drawable_char");
                // Looks up the letter's entry in the A to Z assets JSON and its assets array. In
                // revision mode a case-insensitive match replaces revisionWord with the array's
                // spelling. A JSONException, such as a missing entry for the letter, is only
                // printed, and setup goes on.
                try {
                    JSONObject atoz_assets_json = new JSONObject(CAUtility.loadAtoZAssetsJSON(activity.getApplicationContext()));
                    JSONArray atoz_assets_json_array = atoz_assets_json.getJSONObject(String.valueOf(currentChar)).getJSONArray("assets");

                    if (isRevision) {
                        boolean isRevisionWordItem = false;
                        for (int i1 = 0; i1 < atoz_assets_json_array.length(); i1++) {

                            if (revisionWord.equalsIgnoreCase(atoz_assets_json_array.getString(i1))) {
                                revisionWord = atoz_assets_json_array.getString(i1);
                                isRevisionWordItem = true;
                                break;
                            }
                        }
                        if (!isRevisionWordItem) {
                            int num2 = (int) (0 + ((((atoz_assets_json_array.length()) - 1) - 0) * Math.random()));

                            String assetWord = atoz_assets_json_array.getString(num2);
                        }
                    } else {
                        int num1 = (int) (0 + (((((atoz_assets_json_array.length()) - 1)) - 0) * Math.random()));
                        String assetWord = atoz_assets_json_array.getString(num1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (args.containsKey("task_id"))
                args.getInt("task_id");
        }

        FirebaseAnalytics.getInstance(activity.getApplicationContext());
        letterContainer = (RelativeLayout) rootView.findViewById(R.id.mtile);
        pulseCircle = rootView.findViewById(R.id.pulseCircle);
        appleView1 = (ImageView) rootView.findViewById(R.id.apple1);
        appleView2 = (ImageView) rootView.findViewById(R.id.apple2);
        appleView3 = (ImageView) rootView.findViewById(R.id.apple3);
        appleView4 = (ImageView) rootView.findViewById(R.id.apple4);
        appleView5 = (ImageView) rootView.findViewById(R.id.apple5);
        // Any Exception or OutOfMemoryError while loading the apple images is caught, leaving
        // those views without the circle image.
        try {
            appleView1.setImageResource(R.drawable.circle_yellow);
            appleView2.setImageResource(R.drawable.circle_yellow);
            appleView3.setImageResource(R.drawable.circle_yellow);
            appleView4.setImageResource(R.drawable.circle_yellow);
            appleView5.setImageResource(R.drawable.circle_yellow);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {
        }
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.parent);
        ImageView monster = (ImageView) rootView.findViewById(R.id.monster);
        monsterContainer = (RelativeLayout) rootView.findViewById(R.id.monsterContainer);
        RelativeLayout celebrationScreen = (RelativeLayout) rootView.findViewById(R.id.celebrationScreen);
        RelativeLayout fireworkBlastContainer = (RelativeLayout) rootView.findViewById(R.id.radialGlowContainer);
        ImageView fireworkBlast = (ImageView) rootView.findViewById(R.id.radialGlow);
        // letterContainer draws with a software layer. The DrawingView added here is removed when
        // important calls setupDrawing below, which adds a new one.
        letterContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        drawingView = new DrawingView(activity.getApplicationContext());
        letterContainer.addView(drawingView);
        xCoords.clear();
        yCoords.clear();
        new View(activity.getApplicationContext());

        // The name is the letter, 1 and _small, for example a1_small; getIdentifier returns 0 when
        // no raw resource has that name.
        String drawable_char_small_name = String.valueOf(currentChar) + "1" + "_small";
        final int resource = getResources().getIdentifier(drawable_char_small_name, "raw", activity.getPackageName());
        important(resource);

        // These paints get the same settings setupDrawing gave them, as new objects created after
        // important has run.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor("#F8CE46"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(30 * density);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setColor(Color.parseColor(strokeColorHex));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(30 * density);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.parseColor(strokeColorHex));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeWidth(30 * density);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.parseColor("#f8cd53"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(51);

        fingerPaint = new Paint();
        fingerPaint.setAntiAlias(true);
        fingerPaint.setDither(true);
        fingerPaint.setColor(Color.parseColor("#f8cd53"));
        fingerPaint.setAlpha(255);
        fingerPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setDither(true);
        glowPaint.setColor(Color.parseColor("#f8cd53"));
        glowPaint.setAlpha(204);
        glowPaint.setStyle(Paint.Style.FILL);

        attemptPaint = new Paint();
        attemptPaint.setAntiAlias(true);
        attemptPaint.setDither(true);
        attemptPaint.setColor(Color.parseColor("#f8cd53"));
        attemptPaint.setAlpha(102);
        attemptPaint.setStyle(Paint.Style.FILL);

        fingerTracePaint2 = new Paint();
        fingerTracePaint2.setAntiAlias(true);
        fingerTracePaint2.setDither(true);
        fingerTracePaint2.setColor(-16711936);
        fingerTracePaint2.setStyle(Paint.Style.STROKE);
        fingerTracePaint2.setStrokeJoin(Paint.Join.ROUND);
        fingerTracePaint2.setStrokeCap(Paint.Cap.ROUND);
        fingerTracePaint2.setStrokeWidth(20 * density);

        fingerTracePaint = new Paint();
        fingerTracePaint.setAntiAlias(true);
        fingerTracePaint.setDither(true);
        fingerTracePaint.setStyle(Paint.Style.STROKE);
        fingerTracePaint.setStrokeJoin(Paint.Join.ROUND);
        fingerTracePaint.setStrokeCap(Paint.Cap.ROUND);
        fingerTracePaint.setStrokeWidth(30 * density);

        fingerTracePaint1 = new Paint();
        fingerTracePaint1.setAntiAlias(true);
        fingerTracePaint1.setDither(true);
        fingerTracePaint1.setColor(Color.parseColor("#f8cd53"));
        fingerTracePaint1.setAlpha(191);
        fingerTracePaint1.setStyle(Paint.Style.STROKE);
        fingerTracePaint1.setStrokeJoin(Paint.Join.ROUND);
        fingerTracePaint1.setStrokeCap(Paint.Cap.ROUND);
        fingerTracePaint1.setStrokeWidth(30 * density);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(-65536);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint.setStrokeWidth(30 * density);

        redFillPaint = new Paint();
        redFillPaint.setAntiAlias(true);
        redFillPaint.setDither(true);
        redFillPaint.setStyle(Paint.Style.FILL);

        // Touches on the touchScreen view are handled by a WritingTouchListener that is given this
        // fragment.
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        rootView.findViewById(R.id.touchScreen).setOnTouchListener(new WritingTouchListener(this));
        return rootView;
    }

    /**
     * Parses the raw resource as XML with the DOM parser, keeps the root element in svgRoot, and
     * appends the d attribute text of each path element to rawPathData, which it returns. Parser
     * and I/O errors are printed, and whatever was collected is still returned; try-with-resources
     * closes the stream.
     */
    public ArrayList<String> xml(int resource) {
        try (InputStream input = getResources().openRawResource(resource)) {
            Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getDocumentElement();
            svgRoot = element;
            NodeList pathListxml = element.getElementsByTagName("path");
            for (int i1 = 0; i1 < pathListxml.getLength(); i1++) {
                Node pathItem = pathListxml.item(i1);
                NodeList childNodeList = pathItem.getChildNodes();
                if (pathItem.getNodeName().equalsIgnoreCase("path")) {
                    NamedNodeMap attributes = pathItem.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++) {
                        Node self = attributes.item(j);
                        if (self.getNodeName().equalsIgnoreCase("d")) {


                            String dpath = self.getTextContent();
                            rawPathData.add(dpath);
                            Log.v("xml", "currentfill" + dpath);

                        }
                    }
                }
                for (int n = 0; n < childNodeList.getLength(); n++) {
                    String name = childNodeList.item(n).getNodeName();

                    Log.v("xml", "currentchild" + name);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < rawPathData.size(); i++) {

            Log.v("xml", "filling" + rawPathData.get(i));

        }
        return rawPathData;
    }

    /**
     * Host callback that onButtonPressed calls when listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inner view that draws the dashed guide strokes from pathList and drives their step
     * animation, reading the fragment's pointsX, pointsY, pathIndex and pointIndex directly. Its
     * bitmap and canvas serve mlast and clear; onDraw does not draw the bitmap.
     */
    public class DrawingView extends View {
        public Bitmap bitmap;
        public Canvas canvas;
        public int height;
        public int width;
        public Path path = new Path();
        public Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
        public Paint linePaint = new Paint();
        public Paint shadePaint = new Paint();
        public Paint touchPaint = new Paint();
        public Paint dotPaint = new Paint();
        public Paint whitePaint;
        public Paint accentPaint;
        public Paint outerPaint;
        public Paint innerPaint;
        public Paint highlightPaint;
        public Paint hintPaint;

        /**
         * Only anti-aliasing is set on the view's paints; colors and stroke settings stay at the
         * Paint defaults.
         */
        public DrawingView(Context c) {
            super(c);
            shadePaint = new Paint();
            touchPaint = new Paint();
            whitePaint = new Paint();
            accentPaint = new Paint();
            outerPaint = new Paint();
            innerPaint = new Paint();
            highlightPaint = new Paint();
            hintPaint = new Paint();
            new Path();
            new Path();
            new Path();
            linePaint.setAntiAlias(true);
            dotPaint.setAntiAlias(true);
            shadePaint.setAntiAlias(true);
            touchPaint.setAntiAlias(true);
            whitePaint.setAntiAlias(true);
            accentPaint.setAntiAlias(true);
            outerPaint.setAntiAlias(true);
            innerPaint.setAntiAlias(true);
            highlightPaint.setAntiAlias(true);
            hintPaint.setAntiAlias(true);
        }

        /**
         * Adds to the current stroke's Path a separate short line for each point pair up to
         * pointIndex, from index to index + 1, each moved 100 px up and left, then queues the next
         * step. dashPaint is rebuilt here as a 30 dp stroke dashed 10 px on, 20 px off, and onDraw
         * draws the paths with it after this call returns.
         */
        public final void drawAnimatedStroke(Canvas canvas, ArrayList<Path> addList) {
            dashPaint = new Paint();
            dashPaint.setAntiAlias(true);
            dashPaint.setDither(true);
            dashPaint.setColor(Color.parseColor(strokeColorHex));
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeJoin(Paint.Join.ROUND);
            dashPaint.setStrokeCap(Paint.Cap.ROUND);
            dashPaint.setStrokeWidth(density * 30);
            dashPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
            // pointIndex only grows by 2 while it is below size - 1, so it never exceeds the
            // stroke's size, and index + 1 stays a valid position.
            for (int index = 0; index < pointIndex; index += 2) {
                addList.get(pathIndex).moveTo(pointsX.get(pathIndex).get(index).floatValue() - 100,
                        pointsY.get(pathIndex).get(index).floatValue() - 100);
                addList.get(pathIndex).lineTo(pointsX.get(pathIndex).get(index + 1).floatValue() - 100,
                        pointsY.get(pathIndex).get(index + 1).floatValue() - 100);
            }
            // A call made while no step is posted advances one step and posts the next call 75 ms
            // later, until pathIndex passes the last stroke. Example: a stroke of 103 points takes
            // 52 steps, about 3.9 s.
            if (pathIndex < pointsX.size() && !guideStepPosted) {
                // advance two points per step, moving on to the next stroke at its end
                if (pointIndex < pointsX.get(pathIndex).size() - 1) {
                    pointIndex += 2;
                } else {
                    pointIndex = 0;
                    pathIndex++;
                }
                // The flag is set before posting, so onDraw calls during the 75 ms wait only
                // extend the path. The runnable clears it before invalidating and calling again,
                // so its own call posts the next step.
                guideStepPosted = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideStepPosted = false;
                        drawingView.invalidate();
                        drawAnimatedStroke(canvas, addList);
                    }
                }, 75);
            }

        }

        /**
         * Creates the ARGB_8888 bitmap and its canvas once, at the first size; at 4 bytes per
         * pixel a 1119 px square takes about 5 MB. Later size changes keep the first bitmap, and
         * an OutOfMemoryError leaves both null.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    this.canvas = new Canvas(this.bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each frame runs drawAnimatedStroke, which may advance the guide, and then draws every
         * stroke's Path dashed; strokes not reached yet have empty paths and draw nothing.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);


            dashPaint = new Paint();
            dashPaint.setAntiAlias(true);
            dashPaint.setDither(true);
            dashPaint.setColor(Color.parseColor(strokeColorHex));
            dashPaint.setStyle(Paint.Style.STROKE);
            dashPaint.setStrokeJoin(Paint.Join.ROUND);
            dashPaint.setStrokeCap(Paint.Cap.ROUND);
            dashPaint.setStrokeWidth(density * 20);
            dashPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));

            drawAnimatedStroke(canvas, pathList);


            for (int k = 0; k < pointsX.size(); k++) {
                canvas.drawPath(pathList.get(k), dashPaint);
            }

        }

        /**
         * Saves references to the current bitmap, canvas, path and two paints in the fragment's
         * saved fields, then clears the bitmap to transparent. The saved bitmap is the same
         * object, so it is cleared too, and canvas must be non-null, that is, created by
         * onSizeChanged.
         */
        public void mlast() {
            savedBitmap = bitmap;
            backupBitmap = savedBitmap;
            savedCanvas = canvas;
            savedPath = path;
            savedOuterPaint = bitmapPaint;
            savedOutlinePaint = strokePaint;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // Clear canvas with transparent color
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY); // Apply multiply blend mode

        }

        /**
         * Resets the three stroke flags and restores the objects mlast saved, clearing the
         * restored bitmap once more. Before any mlast call savedBitmap is null, so canvas becomes
         * a Canvas with no bitmap, and path and the paints come back as null.
         */
        public void clear() {

            pendingRedraw = false;
            hasPendingStroke = false;
            strokeFinished = false;
            bitmap = savedBitmap;
            if (bitmap == null) {
                canvas = new Canvas();
            } else {
                canvas = new Canvas(savedBitmap);
            }

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // Clear canvas with transparent color
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY); // Apply multiply blend mode

            path = savedPath;
            bitmapPaint = savedOuterPaint;
            strokePaint = savedOutlinePaint;

        }


    }
}
