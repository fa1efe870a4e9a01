/*
 * Runs a letter-tracing round: the path strings of a raw SVG resource are parsed into straight (M,
 * m) and curved (c) segments, scaled to the screen, sampled into point lists and centred, and
 * DrawingView draws them. Touches are snapped onto the active segment and checked against its
 * start, the stroke order and distance limits, and they pop the apple markers along it. Reaching
 * the segment's end advances currentIndex and drops the front of pathSegments. State lives in
 * public fields shared by the activity, DrawingView and posted callbacks. After the last segment,
 * a smaller round starts, or completeGame records progress and shows the end screen.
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
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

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

import unnamed.GameEndTimerTask;
import unnamed.CloseGameListener;
import unnamed.EndScreenRunnable;
import unnamed.CommonHelpers;
import unnamed.HandAnimationListener;
import unnamed.LetterTracingExitListener;
import unnamed.LetterTracingTouchListener;
import unnamed.NextGameListener;
import unnamed.StartupRunnable;
import unnamed.TapHandSwipeRunnable;

/**
 * Game state is held in public fields. This class, DrawingView and the callbacks posted through
 * Handler, View.postDelayed and animation listeners all change them on the main thread. A posted
 * callback reads whatever value a field holds when it runs, not the value it had when the callback
 * was posted.
 */
public class LetterTracing extends CAActivity {
    private static final String GAME_NAME = "LetterTracing";

    /**
     * Created in completeGame to run GameEndTimerTask after ten seconds. onDestroy cancels it so
     * the task is not left pending after the activity is gone.
     */
    public Timer closeTimer;
    public FirebaseAnalytics analytics;
    /**
     * Latest touch position after ACTION_MOVE snapped it onto the active segment. The apple hit
     * tests, the line-distance check and the swipe hint shown after ACTION_UP all measure from
     * here, not from the raw finger position.
     */
    public double snappedX;
    public double snappedY;
    /**
     * Scratch map filled while setupLetter parses one path string. Keys x1..x7 and y1..y7 hold
     * coordinate strings, and "Paths" holds the segment tag (M, m or c). A new map is created for
     * each path string and then appended to pathSegments.
     */
    public HashMap<String, String> pathSegment;
    /**
     * Error flags set by onTouchEvent. wrongStart marks a stroke begun away from the expected
     * start, strokeOrderBroken marks an earlier stroke flag still at 0, and offPath marks a move
     * outside the segment's tolerance. DrawingView.clear resets all three.
     */
    public boolean wrongStart;
    public boolean offPath;
    public boolean strokeOrderBroken;
    /**
     * Coefficients of the active straight segment, written as lineA*x + lineB*y + lineC = 0. They
     * are recomputed on every ACTION_MOVE from the first straight segment left in pathSegments.
     */
    public float lineA;
    public float lineB;
    public float lineC;
    /**
     * References captured at the end of each onDraw and by mlast. clear puts them back into
     * DrawingView, so a cleared view reuses the same bitmap, path and paints.
     */
    public Paint savedGlowPaint1;
    public Paint savedPaint;
    public Paint savedBitmapPaint;
    public Paint savedGlowPaint2;
    public Path savedPath;
    public Path savedGlowPath1;
    public Path savedGlowPath2;
    public Path savedGlowPath3;
    /**
     * Root element of the SVG document most recently parsed by xml.
     */
    public Element svgRoot;
    public RelativeLayout tileLayout;
    public Bitmap savedBitmap;
    public View pulseView;
    public Bitmap lastBitmap;
    public Canvas lastCanvas;
    public RelativeLayout parentLayout;
    public ImageView apple1;
    public ImageView apple2;
    public ImageView apple3;
    public ImageView apple4;
    public ImageView apple5;
    public ImageView monsterView;
    public RelativeLayout monsterContainer;
    public RelativeLayout celebrationLayout;
    /**
     * Distance in pixels from snappedX/snappedY to the infinite line through the active straight
     * segment. It is boxed and stays null until an ACTION_MOVE on a straight segment first
     * computes it.
     */
    public Double lineDistance;
    public DrawingView mainDrawingView;
    public float endx;
    public float endy;
    /**
     * Paint for the child's own traced path, DrawingView.currentPath. It is made fully transparent
     * when the last segment of a round is done, and set back to its colour before the next round
     * is loaded.
     */
    public Paint strokePaint;
    /**
     * Main paint for segment outlines. onDraw recolours it for each segment, and drawCurrentLine
     * gives it a gradient shader that the next frame's second pass removes.
     */
    public Paint trailPaint;
    /**
     * Paint for the offset shadow drawn under straight segments; onDraw colours it with
     * shadowColor.
     */
    public Paint guidePaint;
    public Paint redPaint;
    public Paint shadowPaint;
    public Paint greenPaint;
    public Paint fillPaint;
    public Paint fillPaint204;
    public Paint thinPaint;
    public Paint fillPaint102;
    public Paint glowPaint;
    public Paint fadePaint;
    /**
     * Set once onDraw has moved the monster to the active segment's start and scheduled apple
     * placement, so redraws do not repeat that work. It is cleared after a stroke is completed, so
     * the next segment gets its own placement.
     */
    public boolean monsterMoving;
    /**
     * Stops drawCurrentLine and positionPulse from rebuilding the pulse animation on every frame.
     * setupLetter resets it for each round.
     */
    public boolean pulseShown;
    /**
     * When true, the apple-placement runnables in onDraw hide each apple right after positioning
     * it.
     */
    public boolean applesHidden;
    /**
     * ACTION_MOVE is ignored while this is false. It turns off when a move strays more than 80dp
     * from the segment, when a stroke finishes and during the end animations. ACTION_UP, an
     * accepted ACTION_DOWN, setupLetter and the end of startMonsterEndAnimation turn it back on.
     */
    public boolean inputEnabled;
    /**
     * Cleared when the last segment of a round is done, and set again when the delayed round-end
     * runnable runs.
     */
    public boolean roundReady;
    public boolean drawn;
    /**
     * Twenty-two glow images, each 30dp square and centred, added to celebrationLayout in
     * onCreate.
     */
    public ArrayList<ImageView> glowViews;
    public Boolean pointerMoved;
    /**
     * Latest accepted point of the traced path. touchStart sets it on ACTION_DOWN and touchMove on
     * each move of at least 4px; onDraw centres its strongest radial glow here.
     */
    public float currentX;
    public float currentY;
    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids returned by soundPlayer.load, so each play helper looks its
     * sound up by name.
     */
    public Bundle soundIds;
    public float startx;
    public float starty;
    /**
     * Set by completeGame; once true, onTouchEvent ignores every event.
     */
    public boolean gameCompleted;
    /**
     * gradientStart and gradientEnd start as the same colour, so the LinearGradient shaders built
     * from them paint one flat colour until either field changes.
     */
    public String gradientStart = "#ffffff";
    public String gradientEnd = "#ffffff";

    // Recent touch positions, shifted along on every move
    public float touchPrevX = 0.0F;
    public float touchPrevY = 0.0F;
    public float glowX2 = 0.0F;
    public float glowY2 = 0.0F;
    public float touchHistX1 = 0.0F;
    public float touchHistY1 = 0.0F;
    public float glowX3 = 0.0F;
    public float glowY3 = 0.0F;
    public float touchHistX2 = 0.0F;
    public float touchHistY2 = 0.0F;
    public float touchHistX3 = 0.0F;
    public float touchHistY3 = 0.0F;
    public float touchHistX4;
    public float touchHistY4 = 0.0F;
    public float touchHistX5 = 0.0F;
    public float touchHistY5 = 0.0F;
    public float touchHistX6 = 0.0F;
    public float touchHistY6 = 0.0F;
    public float touchHistX7 = 0.0F;
    public float touchHistY7 = 0.0F;
    public float touchHistX8 = 0.0F;
    public float touchHistY8 = 0.0F;
    public float touchHistX9 = 0.0F;
    public float touchHistY9 = 0.0F;
    public float touchHistX10 = 0.0F;
    public float touchHistY10 = 0.0F;
    public float touchHistX11 = 0.0F;
    public float touchHistY11 = 0.0F;
    public float touchHistX12;
    public float touchHistY12;

    /**
     * Index of the active stroke in pathXs, pathYs and scaledSegments, which keep every stroke of
     * the round. pathSegments instead loses its front entry for each completed stroke. The index
     * moves up after each completed stroke and is reset to 0 before a new round.
     */
    public int currentIndex = 0;
    /**
     * Collects the "d" attributes found by xml. xml returns this same list, so once setupLetter
     * has assigned it to pathStrings, clearing pathStrings also empties this list before the next
     * parse.
     */
    public ArrayList<String> svgPaths = new ArrayList<>();
    public ArrayList<String> pathStrings = new ArrayList<>();
    /**
     * xPoints and yPoints hold every sampled point of every segment in one flat list before
     * centring. setupLetter uses them only for the bounding box that centres the letter.
     */
    public ArrayList<Float> xPoints = new ArrayList<>();
    public ArrayList<Float> particleAlphas = new ArrayList<>();
    public ArrayList<Float> particleX = new ArrayList<>();
    public ArrayList<Float> particleY = new ArrayList<>();
    public ArrayList<Float> particleSizes = new ArrayList<>();
    public ArrayList<Float> yPoints = new ArrayList<>();
    /**
     * One flag per segment, 0 until an accepted ACTION_DOWN lands on that segment's start. The
     * stroke-order check needs every flag up to the touched index to be 1. A flag is removed
     * together with its segment when the stroke is finished.
     */
    public ArrayList<Integer> strokeDone = new ArrayList<>();
    /**
     * One entry per segment, set to 1 at the index of each completed segment, logged by onDraw and
     * cleared before a new round.
     */
    public ArrayList<Integer> strokeWon = new ArrayList<>();
    /**
     * Samples of the first curve segment in pathSegments, taken at t steps of 0.1 during
     * ACTION_MOVE. Their minimum and maximum form the box used by the off-path check.
     */
    public ArrayList<Float> curveXs = new ArrayList<>();
    public ArrayList<Float> curveYs = new ArrayList<>();
    /**
     * Apple positions on the active segment, rebuilt by onDraw. They are matched to views by
     * index: 0 is apple1 and 4 is apple5.
     */
    public ArrayList<Float> animXs = new ArrayList<>();
    public ArrayList<Float> animYs = new ArrayList<>();
    /**
     * onDraw fills these lists with three entries for a straight segment and five for a curve. The
     * size of animDistances decides how many apples showApples reveals and which padding scheme it
     * uses.
     */
    public ArrayList<Float> animDurations = new ArrayList<>();
    public ArrayList<Float> animDistances = new ArrayList<>();
    /**
     * The active straight line in the form y = slope*x + intercept, derived from lineA, lineB and
     * lineC for the perpendicular-foot distance.
     */
    public float slope = 0.0F;
    public float intercept = 0.0F;
    /**
     * Parsed segments, with coordinates stored as strings after scaling and centring. The front
     * entry is removed each time a stroke is finished, so an empty list means the round is over.
     */
    public ArrayList<HashMap<String, String>> pathSegments = new ArrayList<>();
    /**
     * A separate list holding the same maps as pathSegments, taken at the end of setupLetter.
     * Removals from pathSegments leave it intact, so onDraw keeps drawing the finished strokes and
     * the active one at currentIndex.
     */
    public ArrayList<HashMap<String, String>> scaledSegments = new ArrayList<>();
    public float screenHeightDp = 0.0F;
    public float density = 0.0F;
    public float screenWidthDp = 0.0F;
    /**
     * Goes up by one for each stroke flag checked on an accepted ACTION_DOWN, and down by one for
     * each finished stroke.
     */
    public int completedCount = 0;
    /**
     * Letter to trace, taken from the intent extras. It selects the raw SVG resource, the letter
     * audio and the WordsLearnt record.
     */
    public char letter = 'a';
    public String currentWord = "apple";
    public boolean isCursive = false;
    public String strokeColor = "#ffffff";
    public String shadowColor = "#1A000000";
    /**
     * Counts calls of important, which means rounds started: onCreate's call makes it 1 and each
     * replay adds 1. Above 1, setupLetter shrinks the letter by 30% and animates the tile in.
     * Above 2, important first shrinks the old tile away. The round-end code compares it with the
     * kid's level.
     */
    public int mistakeCount = 0;
    public boolean soundOn = true;
    public HashMap<ArrayList<Float>, ArrayList<Float>> pointMap = new HashMap<>();
    /**
     * pathXs and pathYs hold one list of sampled, centred points per segment, in scaledSegments
     * order. The code treats index 0 as the segment's start for the ACTION_DOWN check and the
     * swipe hint. ACTION_MOVE snaps to the nearest point of list currentIndex.
     */
    public ArrayList<ArrayList<Float>> pathXs = new ArrayList<>();
    public ArrayList<ArrayList<Float>> pathYs = new ArrayList<>();
    /**
     * Set false when an ACTION_DOWN is rejected, so the moves of that touch are ignored. The next
     * ACTION_UP sets it back.
     */
    public boolean touchEnabled = true;
    /**
     * Last snapped point of an unfinished stroke, or -1 when there is none. While set, a new
     * ACTION_DOWN must land within 80dp of it, not near the segment's start, so the child can
     * resume mid-stroke.
     */
    public float lastHitX = -1.0F;
    public float lastHitY = -1.0F;
    /**
     * Index of the last apple popped on the active segment, or -1 when none has popped. Only
     * apples with a higher index can pop, and the monster turns toward the first apple beyond it.
     */
    public int appleIndex = -1;
    public int levelNumber = 1;
    /**
     * In revision mode the letter comes from revision_word, the asset word is matched against it,
     * and completion is recorded under a "RevisionGame-" task key instead of "LTG-".
     */
    public boolean isRevision = false;
    public String revisionWord = "";
    public boolean isLocked = false;
    /**
     * When set, onStop skips stopping all sound.
     */
    public boolean keepSoundOnStop = false;

    public LetterTracing() {
        Boolean.valueOf(false);
        new ArrayList<>();
    }

    /**
     * Static accessors and setters over the instance fields. Each setter returns the value it
     * stored, so it can be used inside an expression.
     */
    public static RelativeLayout getMonsterContainer(LetterTracing tracing) {
        return tracing.monsterContainer;
    }

    public static boolean setMonsterMoving(LetterTracing tracing, boolean monsterMoving) {
        tracing.monsterMoving = monsterMoving;
        return monsterMoving;
    }

    public static boolean isInputEnabled(LetterTracing tracing) {
        return tracing.inputEnabled;
    }

    public static String getShadowColor(LetterTracing tracing) {
        return tracing.shadowColor;
    }

    public static String getStrokeColor(LetterTracing tracing) {
        return tracing.strokeColor;
    }

    public static boolean isMonsterMoving(LetterTracing tracing) {
        return tracing.monsterMoving;
    }

    public static ImageView getApple1(LetterTracing tracing) {
        return tracing.apple1;
    }

    public static ImageView getApple2(LetterTracing tracing) {
        return tracing.apple2;
    }

    public static float getDensity(LetterTracing tracing) {
        return tracing.density;
    }

    public static ImageView getApple3(LetterTracing tracing) {
        return tracing.apple3;
    }

    public static ImageView getApple4(LetterTracing tracing) {
        return tracing.apple4;
    }

    public static ImageView getApple5(LetterTracing tracing) {
        return tracing.apple5;
    }

    public static float getCurrentX(LetterTracing tracing) {
        return tracing.currentX;
    }

    public static float getCurrentY(LetterTracing tracing) {
        return tracing.currentY;
    }

    public static float getScreenWidthDp(LetterTracing tracing) {
        return tracing.screenWidthDp;
    }

    public static int getAppleIndex(LetterTracing tracing) {
        return tracing.appleIndex;
    }

    public static float getScreenHeightDp(LetterTracing tracing) {
        return tracing.screenHeightDp;
    }

    /**
     * Running animations are cleared first, so no animation is left attached to an apple that is
     * then hidden.
     */
    public void hideAllApples() {
        System.out.println("tracer hideAllApples");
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
     * Starts a round for the given raw resource after counting it in mistakeCount. The first two
     * calls set the letter up at once. From the third call on, the current tile first shrinks to
     * nothing over 300ms and is hidden, and only then does setupLetter run. For example,
     * onCreate's call makes the count 1 and one replay makes it 2, and both set up immediately.
     */
    public void important(int fileId) {
        mistakeCount++;
        if (mistakeCount > 2) {
            ScaleAnimation mtileAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mtileAnimation.setDuration(300);
            mtileAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    tileLayout.clearAnimation();
                    tileLayout.setVisibility(View.GONE);
                    setupLetter(fileId);
                }
            });
            tileLayout.startAnimation(mtileAnimation);
        } else {
            setupLetter(fileId);
        }
    }

    /**
     * Places the monster container so its top-left corner sits 50dp left of and above the point.
     * At density 2, the point (400, 300) gives margins 300 and 200. Any running animation is
     * cleared first so it cannot offset the new position.
     */
    public void moveMonster(float x, float y) {
        monsterContainer.clearAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) monsterContainer.getLayoutParams();
        layoutParams.leftMargin = (int) (x - density * 50);
        layoutParams.topMargin = (int) (y - density * 50);
        monsterContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Order matters here: full-screen landscape layout, screen size in dp, letter and word from
     * the extras, analytics, views and the DrawingView, then important(fileId) builds the first
     * round and StartupRunnable is posted for one second later. important runs setupLetter
     * synchronously on this first call, so the paints created further down replace the ones
     * setupLetter just built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // for full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_letter_tracing);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Background-sound preference, on by default. It gates every play helper and the
        // background track started in onResume.
        soundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // px = dp * density. Screen sizes are kept in dp and multiplied back wherever views are
        // sized. A 1920px-wide screen at density 2 gives screenWidthDp 960.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;
        System.out.println(CommonHelpers.newBuilder("tracer density_global:").append(density).toString());

        View sprinkles = findViewById(R.id.sprinkles);
        // Sprinkles span the screen width, with height in the ratio 777:3000. At 960dp and density
        // 2 that is 1920 by 497 pixels.
        sprinkles.getLayoutParams().width = (int) (screenWidthDp * density);
        sprinkles.getLayoutParams().height = (int) (screenWidthDp * 777 * density / 3000);

        Glide.with(this)
                .load(R.drawable.sprinkles)
                .into((ImageView) sprinkles);

        View cream = findViewById(R.id.cream);

        Glide.with(this)
                .load(R.drawable.cream)
                .into((ImageView) cream);

        // Cream is 1.5 times the screen width. Its height is 533/3000 of the screen width, not of
        // its own width: at 960dp and density 2 it is 2880 by 341 pixels.
        cream.getLayoutParams().width = (int) (screenWidthDp * density * 1.5);
        cream.getLayoutParams().height = (int) (screenWidthDp * 533 * density / 3000);

        // With no extras the defaults stay: letter 'a', print style, word "apple" and level 1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("revision")) {
                this.isRevision = extras.getBoolean("revision");
                extras.getString("revision_type");
                revisionWord = extras.getString("revision_word");
                // In revision mode the letter is the first character of revision_word, and the
                // drawable_char extra read below does not override it.
                letter = revisionWord.charAt(0);
            }
            if (extras.containsKey("drawable_char")) {
                if (!isRevision) {
                    letter = extras.getChar("drawable_char");
                }
                if (extras.containsKey("isCursive")) {
                    isCursive = extras.getBoolean("isCursive");
                }

                try {
                    // The A-to-Z assets JSON maps each letter to an "assets" array of words. A
                    // revision word is matched case-insensitively and takes the array's spelling.
                    // Without a match, or outside revision mode, a random entry is used;
                    // (int)(Math.random()*n) always falls in 0..n-1. On a JSONException,
                    // currentWord keeps its previous value.
                    String jsonContent = CAUtility.loadAtoZAssetsJSON(getApplicationContext());
                    JSONObject jObject = new JSONObject(jsonContent);
                    JSONArray examplesList = jObject.getJSONObject(String.valueOf(letter)).getJSONArray("assets");
                    if (isRevision) {
                        boolean revisionGameIdentified = false;
                        for (int i = 0; i < examplesList.length(); i++) {
                            if (revisionWord.equalsIgnoreCase(examplesList.getString(i))) {
                                revisionGameIdentified = true;
                                revisionWord = examplesList.getString(i);
                                currentWord = revisionWord;
                                break;
                            }
                        }
                        if (!revisionGameIdentified) {
                            currentWord = examplesList.getString((int) (Math.random() * examplesList.length()));
                        }
                    } else {
                        currentWord = examplesList.getString((int) (Math.random() * examplesList.length()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (extras.containsKey("task_id")) {
                levelNumber = extras.getInt("task_id");
            }
        }

        // task_id and task_type are fields of the CAActivity superclass, set here for the level
        // and game type.
        task_id = String.valueOf(levelNumber);
        task_type = LetterTracing.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, levelNumber, analytics, GAME_NAME);

        tileLayout = (RelativeLayout) findViewById(R.id.mtile);
        pulseView = findViewById(R.id.pulseCircle);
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
        } catch (OutOfMemoryError outOfMemoryError) {

        }

        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        monsterView = (ImageView) findViewById(R.id.monster);
        monsterContainer = (RelativeLayout) findViewById(R.id.monsterContainer);
        celebrationLayout = (RelativeLayout) findViewById(R.id.celebrationScreen);
        RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.radialGlowContainer);
        ImageView radialGlow = (ImageView) findViewById(R.id.radialGlow);

        // The tile, which hosts the DrawingView, is rendered with a software layer.
        tileLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // This first DrawingView is temporary: setupLetter removes every tile child and attaches a
        // fresh view, so mainDrawingView is replaced on every round.
        mainDrawingView = new DrawingView(this);
        tileLayout.addView(mainDrawingView);

        xPoints.clear();
        yPoints.clear();

        new View(this);

        System.out.println(CommonHelpers.newBuilder("tracer isCursive:").append(isCursive).append("/").append(letter).toString());
        // The resource name is the letter plus "1" for print, or the lower-cased letter plus
        // "_cursive_small" for cursive. getIdentifier returns 0 when no raw resource has that
        // name.
        int fileId = getResources().getIdentifier(String.valueOf(letter) + "1", "raw", getPackageName());
        if (isCursive) {
            fileId = getResources().getIdentifier(String.valueOf(letter).toLowerCase() + "_cursive_small", "raw", getPackageName());
        }
        // First round; mistakeCount becomes 1 here.
        important(fileId);
        new Handler().postDelayed(new StartupRunnable(this), 1000);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor("#F8CE46"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // After the first paint, each paint is derived from the previous one through
        // CommonHelpers, passing density and 40 (20 for thinPaint). Its colour, style, join and
        // cap are then set explicitly. setupLetter repeats this chain in a different order.
        trailPaint = CommonHelpers.createStrokePaint(density, 40, strokePaint);
        trailPaint.setAntiAlias(true);
        trailPaint.setDither(true);
        trailPaint.setColor(Color.parseColor(strokeColor));
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);

        guidePaint = CommonHelpers.createStrokePaint(density, 40, trailPaint);
        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePaint.setColor(Color.parseColor(strokeColor));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint = CommonHelpers.createStrokePaint(density, 40, guidePaint);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setColor(Color.parseColor("#f8cd53"));
        shadowPaint.setStyle(Paint.Style.FILL);
        // Alpha values are out of 255: 51 is 20%, 102 is 40%, 191 is about 75% and 204 is 80%
        // opacity.
        shadowPaint.setAlpha(51);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.parseColor("#f8cd53"));
        fillPaint.setAlpha(255);

        fillPaint204 = CommonHelpers.createStyledPaint(fillPaint, Paint.Style.FILL);
        fillPaint204.setAntiAlias(true);
        fillPaint204.setDither(true);
        fillPaint204.setColor(Color.parseColor("#f8cd53"));
        fillPaint204.setAlpha(204);

        fillPaint102 = CommonHelpers.createStyledPaint(fillPaint204, Paint.Style.FILL);
        fillPaint102.setAntiAlias(true);
        fillPaint102.setDither(true);
        fillPaint102.setColor(Color.parseColor("#f8cd53"));
        fillPaint102.setAlpha(102);

        greenPaint = CommonHelpers.createStyledPaint(fillPaint102, Paint.Style.FILL);
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeJoin(Paint.Join.ROUND);
        greenPaint.setStrokeCap(Paint.Cap.ROUND);

        thinPaint = CommonHelpers.createStrokePaint(density, 20, greenPaint);
        thinPaint.setAntiAlias(true);
        thinPaint.setDither(true);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeJoin(Paint.Join.ROUND);
        thinPaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint = CommonHelpers.createStrokePaint(density, 40, thinPaint);
        glowPaint.setAntiAlias(true);
        glowPaint.setDither(true);
        glowPaint.setColor(Color.parseColor("#f8cd53"));
        glowPaint.setAlpha(191);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);

        redPaint = CommonHelpers.createStrokePaint(density, 40, glowPaint);
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);

        fadePaint = CommonHelpers.createStrokePaint(density, 40, redPaint);
        fadePaint.setAntiAlias(true);
        fadePaint.setDither(true);
        fadePaint.setStyle(Paint.Style.FILL);

        // The back icon and the touchScreen overlay get their listeners here. The system back key
        // does nothing because onBackPressed is empty.
        findViewById(R.id.backIcon).setOnClickListener(new LetterTracingExitListener(this));
        findViewById(R.id.touchScreen).setOnTouchListener(new LetterTracingTouchListener(this));

        // Glows
        glowViews = new ArrayList<ImageView>();
        // Glow images are density*30 pixels square and centred in the celebration layout.
        for (int i = 0; i < 22; i++) {
            ImageView glowView = new ImageView(this);
            glowView.setImageDrawable(getResources().getDrawable(R.drawable.white_glow));
            int size = (int) (density * 30);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            glowView.setLayoutParams(layoutParams);
            glowViews.add(glowView);
            celebrationLayout.addView(glowView);
        }

        // Sound effects are loaded once. Their ids are stored under short names in soundIds for
        // the play helpers and completeGame.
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
        soundIds.putInt("asset_win", soundPlayer.load(R.raw.flag_drop, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
        }

        try {
            if (closeTimer != null) {
                closeTimer.cancel();
            }
        } catch (Exception e) {
        }

        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        tileLayout.removeAllViews();
        mainDrawingView.destroyDrawingCache();
        mainDrawingView = null;
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Below KitKat the raw flag value 8 is passed. From KitKat on, immersive-sticky with
        // hidden navigation hides the bars again after the user swipes them in. The else-if test
        // always holds when the first test fails.
        if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        if (soundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // All sound stops on every stop unless keepSoundOnStop was set.
        if (!keepSoundOnStop) {
            NewMainActivity.stopAllSound();
        }
    }

    /**
     * Each play helper plays its sound only when soundOn is true.
     */
    public void playAssetWinSound() {
        if (soundOn) {
            soundPlayer.play(soundIds.getInt("asset_win"));
        }
    }

    public void playCorrectSound() {
        if (soundOn) {
            soundPlayer.play(soundIds.getInt("quiz_right"));
        }
    }

    /**
     * showApples is scheduled one second later whether or not sound is on; only the wrong-answer
     * sound depends on soundOn.
     */
    public void playIncorrectSound() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showApples();
            }
        }, 1000);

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

    public void showApples() {
        // The padding grows from the first apple to the last: 6, 8, 10, 12 and 15dp when there are
        // five apples, and 6, 10 and 15dp for three. Only the first animDistances.size() apples
        // become visible, so right after setupLetter clears that list nothing is revealed.
        if (animDistances.size() > 3) {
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

        for (int i = 0; i < animDistances.size(); i++) {
            ImageView apple = apple1;
            if (i == 0) {
                apple = apple1;
            } else if (i == 1) {
                apple = apple2;
            } else if (i == 2) {
                apple = apple3;
            } else if (i == 3) {
                apple = apple4;
            } else if (i == 4) {
                apple = apple5;
            }

            apple.clearAnimation();
            apple.setVisibility(View.VISIBLE);
        }
    }

    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_letter_tracing);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public void startEndCelebration() {
        // Visual end of a round: the hint timer, pulse and monster are stopped, and input and the
        // drawing view are disabled. Nothing in this method turns them back on.
        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
        }

        pulseView.clearAnimation();
        pulseView.setVisibility(View.GONE);
        monsterContainer.setVisibility(View.GONE);

        inputEnabled = false;
        View drawingView = mainDrawingView;
        if (drawingView != null) {
            drawingView.setEnabled(false);
        }
        // The pivot is at the horizontal centre and bottom edge, so the tile squashes and
        // stretches from its base. y grows from 1 to 1.2 while x drops to 0.8, then settles
        // through 1.1/0.9 to 1.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.8f, 1.1f, 1.2f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                scaleAnimation2.setDuration(300);
                scaleAnimation2.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1.1f, 0.9f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                        scaleAnimation3.setDuration(300);
                        scaleAnimation3.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ScaleAnimation scaleAnimation4 = new ScaleAnimation(0.9f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                                scaleAnimation4.setDuration(300);
                                scaleAnimation4.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }
                                });
                                tileLayout.startAnimation(scaleAnimation4);
                            }
                        });
                        tileLayout.startAnimation(scaleAnimation3);
                    }
                });
                tileLayout.startAnimation(scaleAnimation2);
            }
        });
        tileLayout.startAnimation(scaleAnimation);
    }

    public void startMonsterEndAnimation() {
        // Bounces the monster up 20dp and back twice, 300ms per step, then shrinks it to nothing
        // as it returns, about 1.2s in all. Input stays off until the last step ends. setFillAfter
        // keeps each end state, so the container stays shrunk until its animation is cleared.
        inputEnabled = false;
        TranslateAnimation translateON = new TranslateAnim(0, 0, 0, density * -20);
        translateON.setDuration(300);
        translateON.setFillAfter(true);
        translateON.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation translateBack = new TranslateAnim(0, 0, density * -20, 0);
                translateBack.setDuration(300);
                translateBack.setFillAfter(true);
                translateBack.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TranslateAnimation middlePhase = new TranslateAnim(0, 0, 0, density * -20);
                        middlePhase.setDuration(300);
                        middlePhase.setFillAfter(true);
                        middlePhase.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                AnimationSet finalAnimation = new AnimationSet(true);
                                finalAnimation.setDuration(300);
                                finalAnimation.setFillAfter(true);
                                finalAnimation.addAnimation(new TranslateAnim(0, 0, density * -20, 0));
                                finalAnimation.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                                finalAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        inputEnabled = true;
                                    }
                                });
                                monsterContainer.startAnimation(finalAnimation);
                            }
                        });
                        monsterContainer.startAnimation(middlePhase);
                    }
                });
                monsterContainer.startAnimation(translateBack);
            }
        });
        monsterContainer.startAnimation(translateON);
    }

    /**
     * Appends the "d" attribute of each path element in the raw SVG to svgPaths, in document
     * order, and returns that list. Parse and read errors are printed, and whatever was collected
     * is returned. The list is not cleared here; setupLetter clears it through pathStrings before
     * each new parse.
     */
    public ArrayList<String> xml(int fileId) {
        // try-with-resources closes the raw resource stream once parsing ends, even when parsing
        // fails.
        try (InputStream input = getResources().openRawResource(fileId)) {
            svgRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(input).getDocumentElement();
            NodeList nList = svgRoot.getElementsByTagName("path");
            for (int i = 0; i < nList.getLength(); i++) {
                Node n = nList.item(i);
                NodeList nc = n.getChildNodes();
                if (n.getNodeName().equalsIgnoreCase("path")) {
                    NamedNodeMap nnm = n.getAttributes();
                    for (int j = 0; j < nnm.getLength(); j++) {
                        Node currentFill = nnm.item(j);
                        if (currentFill.getNodeName().equalsIgnoreCase("d")) {
                            String s = currentFill.getTextContent();
                            // Only attributes named "d", compared ignoring case, are kept; other
                            // attributes and child nodes are only logged.
                            svgPaths.add(s);
                            Log.v("xml", "currentfill" + s);
                        }
                    }
                }
                for (int j = 0; j < nc.getLength(); j++) {
                    Log.v("xml", "currentchild" + nc.item(j).getNodeName());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < svgPaths.size(); i++) {
            Log.v("xml", CommonHelpers.newBuilder("filling").append(svgPaths.get(i)).toString());
        }
        return svgPaths;
    }

    public static boolean setInputEnabled(LetterTracing tracing, boolean inputEnabled) {
        tracing.inputEnabled = inputEnabled;
        return inputEnabled;
    }

    /**
     * Starts the tracing phase: hides the touchScreen overlay, stops the tile animation and the
     * pulse, shows the pulsing monster and the apples, and posts TapHandSwipeRunnable 100ms later.
     */
    public static void startTracing(LetterTracing tracing) {
        tracing.findViewById(R.id.touchScreen).setVisibility(View.GONE);
        tracing.tileLayout.clearAnimation();
        tracing.hidePulse();
        tracing.monsterContainer.setVisibility(View.VISIBLE);
        Animation pulseAnimation = AnimationUtils.loadAnimation(tracing, R.anim.pulse);
        tracing.monsterContainer.startAnimation(pulseAnimation);
        tracing.showApples();
        new Handler().postDelayed(new TapHandSwipeRunnable(tracing), 100L);
    }

    public static boolean setDrawn(LetterTracing tracing, boolean drawn) {
        tracing.drawn = drawn;
        return drawn;
    }

    public static int setAppleIndex(LetterTracing tracing, int appleIndex) {
        tracing.appleIndex = appleIndex;
        return appleIndex;
    }

    /**
     * Builds one round from a raw SVG resource. It resets the tile and drawing view, rebuilds the
     * paints, parses the path strings into segment maps scaled by a screen-based factor, samples
     * each segment, centres the letter, then snapshots scaledSegments and appends stroke flags.
     * From the second round on, the letter is smaller and the tile animates in.
     */
    public final void setupLetter(int fileId) {
        Display display = getWindowManager().getDefaultDisplay();
        final float width = display.getWidth();
        final float height = display.getHeight();

        density = getResources().getDisplayMetrics().density;

        // removeAllViews leaves the tile empty, so the check below always passes. A new
        // DrawingView is attached each round and gets a fresh bitmap in its onSizeChanged.
        tileLayout.removeAllViews();
        if (tileLayout.getChildCount() == 0) {
            mainDrawingView = new DrawingView(this);
            tileLayout.addView(mainDrawingView);
        }
        // With these cleared, showApples reveals nothing until onDraw has positioned the apples
        // for the active segment.
        animDistances.clear();
        animDurations.clear();

        // From the second round on, the tile grows from nothing after a 300ms delay with an
        // overshoot. Only when it has grown are the pulse hidden, the apples shown and the monster
        // pulsed. The first round hides the pulse and calls showApples at once.
        if (mistakeCount > 1) {
            ScaleAnimation mtileAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mtileAnimation.setDuration(300);
            mtileAnimation.setStartOffset(300);
            mtileAnimation.setInterpolator(new OvershootInterpolator());
            mtileAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mistakeCount > 1) {
                        hidePulse();
                        showApples();
                    }

                    monsterContainer.setVisibility(View.VISIBLE);
                    Animation pulseAnimation = AnimationUtils.loadAnimation(LetterTracing.this, R.anim.pulse);
                    monsterContainer.startAnimation(pulseAnimation);
                }
            });
            tileLayout.setVisibility(View.VISIBLE);
            tileLayout.startAnimation(mtileAnimation);
            NewMainActivity.startMediaPlayer1(R.raw.slide_transition);
        } else {
            hidePulse();
            showApples();
        }

        // The pulse animation is rebuilt for the new round and input is re-enabled.
        pulseShown = false;
        inputEnabled = true;

        // The paints are rebuilt in a different chain order than in onCreate. redPaint also gets
        // an explicit 40dp stroke width after being derived with 20.
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor("#F8CE46"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint102 = CommonHelpers.createStrokePaint(density, 40, strokePaint);
        fillPaint102.setAntiAlias(true);
        fillPaint102.setDither(true);
        fillPaint102.setColor(Color.parseColor("#f8cd53"));
        fillPaint102.setAlpha(102);

        glowPaint = CommonHelpers.createStyledPaint(fillPaint102, Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setDither(true);
        glowPaint.setColor(Color.parseColor("#f8cd53"));
        glowPaint.setAlpha(191);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);

        trailPaint = CommonHelpers.createStrokePaint(density, 40, glowPaint);
        trailPaint.setAntiAlias(true);
        trailPaint.setDither(true);
        trailPaint.setColor(Color.parseColor(strokeColor));
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);

        guidePaint = CommonHelpers.createStrokePaint(density, 40, trailPaint);
        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePaint.setColor(Color.parseColor(strokeColor));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint = CommonHelpers.createStrokePaint(density, 40, guidePaint);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setColor(Color.parseColor("#f8cd53"));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAlpha(51);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.parseColor("#f8cd53"));
        fillPaint.setAlpha(255);

        fadePaint = CommonHelpers.createStyledPaint(fillPaint, Paint.Style.FILL);
        fadePaint.setAntiAlias(true);
        fadePaint.setDither(true);

        fillPaint204 = CommonHelpers.createStyledPaint(fadePaint, Paint.Style.FILL);
        fillPaint204.setAntiAlias(true);
        fillPaint204.setDither(true);
        fillPaint204.setColor(Color.parseColor("#f8cd53"));
        fillPaint204.setAlpha(204);

        thinPaint = CommonHelpers.createStyledPaint(fillPaint204, Paint.Style.FILL);
        thinPaint.setAntiAlias(true);
        thinPaint.setDither(true);
        thinPaint.setStyle(Paint.Style.STROKE);
        thinPaint.setStrokeJoin(Paint.Join.ROUND);
        thinPaint.setStrokeCap(Paint.Cap.ROUND);

        greenPaint = CommonHelpers.createStrokePaint(density, 40, thinPaint);
        greenPaint.setAntiAlias(true);
        greenPaint.setDither(true);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeJoin(Paint.Join.ROUND);
        greenPaint.setStrokeCap(Paint.Cap.ROUND);

        redPaint = CommonHelpers.createStrokePaint(density, 20, greenPaint);
        redPaint.setAntiAlias(true);
        redPaint.setDither(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint.setStrokeWidth(density * 40);

        pathStrings.clear();
        pathSegments.clear();
        scaledSegments.clear();
        xPoints.clear();
        yPoints.clear();

        // After this, pathStrings is the svgPaths list itself.
        pathStrings = xml(fileId);

        // Example for a 1920x1080 pixel screen: scaleH = max(580/1080 + 0.9, 1080/500) = 2.16,
        // scaleW = max(1060/1920 + 0.9, 1920/860) ≈ 2.23. The smaller is 2.16, and subtracting 0.1
        // gives 2.06. A later round multiplies by 0.7, giving about 1.44. Every SVG coordinate is
        // multiplied by this factor.
        float deviceHeight = height - 500;
        float deviceWidth = width - 860;
        float deviceValue = 0.9f;
        float scaleH = Math.max((deviceHeight / height) + deviceValue, height / 500);
        float scaleW = Math.max((deviceWidth / width) + deviceValue, width / 860);
        float multipleScalefactor = Math.min(scaleH, scaleW);
        float scaleFactor = (float) (multipleScalefactor - 0.1);
        if (mistakeCount > 1) {
            scaleFactor = (float) (scaleFactor - scaleFactor * 0.30);
        }

        System.out.println("tracer ScaleFactor:" + scaleFactor);
        // Each path string becomes at most one segment map. Strings starting with 'M' are
        // absolute: with "C" they become a curve tagged "c", otherwise a point list tagged "M".
        // Strings starting with 'm' are relative and become "m" or "c" maps. Any other first
        // character, or an 'M' string with neither "C" nor a space, adds nothing.
        for (int i = 0; i < pathStrings.size(); i++) {
            Log.v("main", CommonHelpers.newBuilder("filling :").append(pathStrings.get(i)).toString());
            if (pathStrings.get(i).charAt(0) == 'M') {
                // replace changes every 'M' in the string to a space, not only the first, before
                // trimming.
                String pathData = pathStrings.get(i).replace('M', ' ').trim();
                if (pathData.contains("C")) {
                    pathSegment = new HashMap<String, String>();

                    // Keys are numbered j + 1 + m. The piece before "C" is a single point stored
                    // as x1/y1. The points of the piece after it get indices 2, 3 and 4, and 5 to
                    // 7 when it holds six points, which form a second curve. "M10,20 C30,40 50,60
                    // 70,80" stores (10,20) as x1/y1 and (70,80) as x4/y4, each times scaleFactor.
                    String[] seperatePaths = pathData.split("C");
                    for (int j = 0; j < seperatePaths.length; j++) {
                        if (seperatePaths[j].trim().contains(" ")) {
                            String[] segments = seperatePaths[j].trim().split(" ");
                            for (int m = 0; m < segments.length; m++) {
                                String[] points = segments[m].split(",");
                                // For absolute curves both branches store points the same way;
                                // only the relative branch below treats m >= 3 differently.
                                if (m >= 3) {
                                    int index = j + 1 + m;
                                    CommonHelpers.putScaled(points[0], scaleFactor, pathSegment, CommonHelpers.newBuilder("x").append(index).toString());
                                    CommonHelpers.putScaled(points[1], scaleFactor, pathSegment, CommonHelpers.keyOf("y", index));
                                } else {
                                    int index = j + 1 + m;
                                    CommonHelpers.putScaled(points[0], scaleFactor, pathSegment, CommonHelpers.newBuilder("x").append(index).toString());
                                    CommonHelpers.putScaled(points[1], scaleFactor, pathSegment, CommonHelpers.keyOf("y", index));
                                }
                            }
                            float x1 = Float.parseFloat(pathSegment.get("x1"));
                            Log.v("main", CommonHelpers.newBuilder("testing=x2").append(Float.parseFloat(pathSegment.get("x2")) + x1).toString());
                        } else {
                            String[] points = seperatePaths[j].trim().split(",");
                            int index = j + 1;
                            CommonHelpers.putScaled(points[0], scaleFactor, pathSegment, CommonHelpers.newBuilder("x").append(index).toString());
                            CommonHelpers.putScaled(points[1], scaleFactor, pathSegment, CommonHelpers.keyOf("y", index));
                        }
                        // Every curve map is tagged "c", whether it came from an 'M' or an 'm'
                        // string.
                        pathSegment.put("Paths", "c");
                    }
                    Log.v("temp", CommonHelpers.newBuilder("temp").append(pathSegment).toString());
                    pathSegments.add(pathSegment);

                } else if (pathData.contains(" ")) {
                    pathSegment = new HashMap<String, String>();
                    String[] pathPoints = pathData.split(" ");
                    for (int j = 0; j < pathPoints.length; j++) {
                        String[] points = pathPoints[j].split(",");
                        // A "z" token ends the point list; nothing after it is read.
                        if (points[0].equalsIgnoreCase("z")) {
                            break;
                        }
                        int index = j + 1;
                        CommonHelpers.putScaled(points[0], scaleFactor, pathSegment, CommonHelpers.newBuilder("x").append(index).toString());
                        CommonHelpers.putScaled(points[1], scaleFactor, pathSegment, CommonHelpers.keyOf("y", index));
                        pathSegment.put("Paths", "M");
                        Log.v("shifting", "shiftx =" + (width - Float.parseFloat(points[0]) * scaleFactor));
                    }
                    pathSegments.add(pathSegment);
                }
            }
            // Relative straight path. The first point is stored scaled as x1/y1. Each later point
            // is scaled and then combined by CommonHelpers.putOffset with the stored x1 or y1, so
            // every point is measured from the start point.
            if (pathStrings.get(i).charAt(0) == 'm') {
                String pathData = pathStrings.get(i).replace('m', ' ').trim();
                Log.v("main", "trimmed" + pathData);
                if (!pathData.contains("c")) {
                    pathSegment = new HashMap<String, String>();
                    String[] pathPoints = pathData.split(" ");
                    for (int j = 0; j < pathPoints.length; j++) {
                        String[] points = pathPoints[j].split(",");
                        if (points[0].equalsIgnoreCase("z")) {
                            break;
                        }
                        int index = j + 1;
                        if (j == 0) {
                            CommonHelpers.putScaled(points[0], scaleFactor, pathSegment, CommonHelpers.newBuilder("x").append(index).toString());
                            CommonHelpers.putScaled(points[1], scaleFactor, pathSegment, CommonHelpers.keyOf("y", index));
                        } else {
                            String xKey = CommonHelpers.newBuilder("x").append(index).toString();
                            float scaledX = Float.parseFloat(points[0]) * scaleFactor;
                            CommonHelpers.putOffset(pathSegment.get("x1"), scaledX, pathSegment, xKey);
                            String yKey = CommonHelpers.keyOf("y", index);
                            float scaledY = Float.parseFloat(points[1]) * scaleFactor;
                            CommonHelpers.putOffset(pathSegment.get("y1"), scaledY, pathSegment, yKey);
                        }
                        pathSegment.put("Paths", "m");
                    }
                    pathSegments.add(pathSegment);
                    Log.v("main", "temp" + pathSegment);
                } else {
                    // Relative curve. The start point before the first "c" is only scaled. Points
                    // with m below 3 are combined with x1/y1, and later points with x4/y4, the end
                    // of the first curve, because a second relative curve is measured from where
                    // the first one ends.
                    pathSegment = new HashMap<String, String>();
                    String[] seperatePaths = pathData.split("c");
                    for (int j = 0; j < seperatePaths.length; j++) {
                        if (seperatePaths[j].trim().contains(" ")) {
                            String[] segments = seperatePaths[j].trim().split(" ");
                            for (int m = 0; m < segments.length; m++) {
                                String[] points = segments[m].split(",");
                                int index = j + 1 + m;
                                // x4/y4 are written at m = 2, just before the m = 3 point needs
                                // them.
                                if (m >= 3) {
                                    String xKey = CommonHelpers.newBuilder("x").append(index).toString();
                                    float pointX = Float.parseFloat(points[0]);
                                    CommonHelpers.putOffset(pathSegment.get("x4"), pointX * scaleFactor, pathSegment, xKey);
                                    String yKey = CommonHelpers.keyOf("y", index);
                                    float scaledY = Float.parseFloat(points[1]) * scaleFactor;
                                    CommonHelpers.putOffset(pathSegment.get("y4"), scaledY, pathSegment, yKey);
                                } else {
                                    String xKey = CommonHelpers.newBuilder("x").append(index).toString();
                                    float scaledX = Float.parseFloat(points[0]) * scaleFactor;
                                    CommonHelpers.putOffset(pathSegment.get("x1"), scaledX, pathSegment, xKey);
                                    String yKey = CommonHelpers.keyOf("y", index);
                                    float scaledY = Float.parseFloat(points[1]) * scaleFactor;
                                    CommonHelpers.putOffset(pathSegment.get("y1"), scaledY, pathSegment, yKey);
                                }
                            }
                            float x1 = Float.parseFloat(pathSegment.get("x1"));
                            Log.v("main", CommonHelpers.newBuilder("testing=x2").append(Float.parseFloat(pathSegment.get("x2")) + x1).toString());
                        } else {
                            // The piece before the first "c" has no space, so it is the start
                            // point and is stored scaled with no offset.
                            String[] points = seperatePaths[j].trim().split(",");
                            int index = j + 1;
                            CommonHelpers.putScaled(points[0], scaleFactor, pathSegment, CommonHelpers.newBuilder("x").append(index).toString());
                            CommonHelpers.putScaled(points[1], scaleFactor, pathSegment, CommonHelpers.keyOf("y", index));
                        }
                        pathSegment.put("Paths", "c");
                    }

                    Log.v("temp", CommonHelpers.newBuilder("temp").append(pathSegment).toString());
                    pathSegments.add(pathSegment);
                }
            }
        }

        // The flat sample lists are reset here; pathXs and pathYs are rebuilt segment by segment
        // below.
        xPoints.clear();
        yPoints.clear();
        pointMap.clear();
        pathXs.clear();
        pathYs.clear();
        new ArrayList<>();
        new ArrayList<>();
        // Each segment gets its own sample lists, copied into pathXs/pathYs, while xPoints/yPoints
        // collect every sample for the bounding box. The start and end coordinates are also passed
        // to CommonHelpers list helpers before and after sampling.
        for (int i = 0; i < pathSegments.size(); i++) {
            HashMap<String, String> map = pathSegments.get(i);
            ArrayList<Float> xPoints3 = new ArrayList<Float>();
            ArrayList<Float> yPoints3 = new ArrayList<Float>();
            if (map.get("Paths").equals("M") || map.get("Paths").equals("m")) {
                CommonHelpers.addFloatToList(map.get("x1"), xPoints);
                CommonHelpers.addFloatToList(map.get("x2"), xPoints);
                CommonHelpers.addFloatToList(map.get("y1"), yPoints);
                CommonHelpers.addFloatToList((String) CommonHelpers.addFloatAndGet((String) CommonHelpers.addFloatAndGet(map.get("y2"), yPoints, map, "x1"), xPoints3, map, "y1"), yPoints3);

                // Sample the straight segment
                for (double t = 0; t <= 1; t += 0.01) {
                    // Linear interpolation (1-t)*start + t*end, with t in steps of 0.01. From
                    // (0,0) to (100,50), t = 0.25 gives (25, 12.5).
                    float oneMinusT = 1.0F - (float) t;
                    double startX = Float.parseFloat(map.get("x1")) * oneMinusT;
                    double endX = Float.parseFloat(map.get("x2"));
                    float x = (float) (endX * t + startX);
                    double startY = Float.parseFloat(map.get("y1")) * oneMinusT;
                    double endY = Float.parseFloat(map.get("y2"));
                    float y = (float) (endY * t + startY);
                    xPoints.add(x);
                    yPoints.add(y);
                    xPoints3.add(x);
                    yPoints3.add(y);
                }
                CommonHelpers.addFloatToList((String) CommonHelpers.addFloatAndGet(map.get("x2"), xPoints3, map, "y2"), yPoints3);

                pointMap.put(xPoints, yPoints);
                pathXs.add(new ArrayList<Float>(xPoints3));
                pathYs.add(new ArrayList<Float>(yPoints3));
            }
            // Curves are sampled as cubic Beziers over points 1 to 4, with x and y in separate
            // loops. The weights (1-t)^3, 3(1-t)t^2 and t^3 are computed inline, and the remaining
            // weight comes from CommonHelpers.powerMultiply. At t = 0.5 the standard weights are
            // 0.125, 0.375, 0.375 and 0.125.
            if (map.get("Paths").equals("c")) {
                CommonHelpers.addFloatToList(map.get("x1"), xPoints);
                CommonHelpers.addFloatToList(map.get("x4"), xPoints);
                CommonHelpers.addFloatToList(map.get("y1"), yPoints);
                CommonHelpers.addFloatToList((String) CommonHelpers.addFloatAndGet((String) CommonHelpers.addFloatAndGet(map.get("y4"), yPoints, map, "x1"), xPoints3, map, "y1"), yPoints3);

                // Sample the cubic Bezier curve
                for (double t = 0; t < 1; t += 0.01) {
                    double oneMinusT = 1.0 - t;
                    double pow = Math.pow(oneMinusT, 3.0);
                    double x1 = Float.parseFloat(map.get("x1"));
                    double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                    double x2 = Float.parseFloat(map.get("x2"));
                    double sum = CommonHelpers.multiplyAdd(x2, term2, x2, pow * x1);
                    double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                    double x3 = Float.parseFloat(map.get("x3"));
                    sum = CommonHelpers.multiplyAdd(x3, term3, x3, sum);
                    double pow1 = Math.pow(t, 3.0);
                    double x4 = Float.parseFloat(map.get("x4"));
                    float x = (float) CommonHelpers.multiplyAdd(x4, pow1, x4, sum);
                    xPoints.add(x);
                    xPoints3.add(x);
                }

                Log.v("skill", CommonHelpers.newBuilder("c Variable x").append(xPoints).toString());

                for (double t = 0; t <= 1; t += 0.01) {
                    double oneMinusT = 1.0 - t;
                    double pow = Math.pow(oneMinusT, 3.0);
                    double y1 = Float.parseFloat(map.get("y1"));
                    double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                    double y2 = Float.parseFloat(map.get("y2"));
                    double sum = CommonHelpers.multiplyAdd(y2, term2, y2, pow * y1);
                    double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                    double y3 = Float.parseFloat(map.get("y3"));
                    sum = CommonHelpers.multiplyAdd(y3, term3, y3, sum);
                    double pow1 = Math.pow(t, 3.0);
                    double y4 = Float.parseFloat(map.get("y4"));
                    float y = (float) CommonHelpers.multiplyAdd(y4, pow1, y4, sum);
                    yPoints.add(y);
                    yPoints3.add(y);
                }
                // A map without x5 and y5 is a single curve, and its end x4/y4 is passed to the
                // list helpers. Otherwise a second curve is sampled from point 4 through 5 and 6
                // to 7, and x7/y7 close the lists.
                if (map.get("y5") == null && map.get("x5") == null) {
                    CommonHelpers.addFloatToList((String) CommonHelpers.addFloatAndGet(map.get("x4"), xPoints3, map, "y4"), yPoints3);
                } else {
                    for (double t = 0; t < 1; t += 0.01) {
                        double oneMinusT = 1.0 - t;
                        double pow = Math.pow(oneMinusT, 3.0);
                        double x4 = Float.parseFloat(map.get("x4"));
                        double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                        double x5 = Float.parseFloat(map.get("x5"));
                        double sum = CommonHelpers.multiplyAdd(x5, term2, x5, x4 * pow);
                        double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                        double x6 = Float.parseFloat(map.get("x6"));
                        sum = CommonHelpers.multiplyAdd(x6, term3, x6, sum);
                        double pow1 = Math.pow(t, 3.0);
                        double x7 = Float.parseFloat(map.get("x7"));
                        float x = (float) CommonHelpers.multiplyAdd(x7, pow1, x7, sum);
                        xPoints.add(x);
                        xPoints3.add(x);
                    }

                    for (double t = 0; t <= 1; t += 0.01) {
                        double oneMinusT = 1.0 - t;
                        double pow = Math.pow(oneMinusT, 3.0);
                        double y4 = Float.parseFloat(map.get("y4"));
                        double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                        double y5 = Float.parseFloat(map.get("y5"));
                        double sum = CommonHelpers.multiplyAdd(y5, term2, y5, pow * y4);
                        double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                        double y6 = Float.parseFloat(map.get("y6"));
                        sum = CommonHelpers.multiplyAdd(y6, term3, y6, sum);
                        double pow1 = Math.pow(t, 3.0);
                        double y7 = Float.parseFloat(map.get("y7"));
                        float y = (float) CommonHelpers.multiplyAdd(y7, pow1, y7, sum);
                        yPoints.add(y);
                        yPoints3.add(y);
                    }
                    CommonHelpers.addFloatToList(map.get("x7"), xPoints);
                    CommonHelpers.addFloatToList((String) CommonHelpers.addFloatAndGet((String) CommonHelpers.addFloatAndGet(map.get("y7"), yPoints, map, "x7"), xPoints3, map, "y7"), yPoints3);
                }
                pointMap.put(xPoints, yPoints);
                pathXs.add(new ArrayList<Float>(xPoints3));
                pathYs.add(new ArrayList<Float>(yPoints3));
            }
        }

        // Bounding box over every sample. If no segment was parsed the lists are empty, and
        // Collections.min throws NoSuchElementException.
        Float minx = Collections.min(xPoints);
        Float miny = Collections.min(yPoints);
        Float maxx = Collections.max(xPoints);
        Float maxy = Collections.max(yPoints);

        // Offsets that center the letter on screen
        float m2x = (width - (maxx - minx)) / 2.0F - minx;
        // Shift that centres the bounding box. With width 1920 and x samples from 100 to 500, m2x
        // = (1920 - 400)/2 - 100 = 660, which moves the box to 760..1160, centred on 960.
        float m2y = (height - (maxy - miny)) / 2.0F - miny;

        Log.v("skill", CommonHelpers.newBuilder("vax").append(xPoints).append("   minx").append(minx).append("   maxx").append(maxx)
                .append("   m2x").append(m2x).toString());

        // Shifted copies of every per-segment list replace pathXs and pathYs.
        ArrayList<ArrayList<Float>> mPathXs = new ArrayList<>();
        ArrayList<ArrayList<Float>> mPathYs = new ArrayList<>();

        for (int k = 0; k < pathXs.size(); k++) {
            ArrayList<Float> xPoints3 = new ArrayList<Float>();
            ArrayList<Float> yPoints3 = new ArrayList<Float>();
            for (int i = 0; i < pathXs.get(k).size(); i++) {
                xPoints3.add(pathXs.get(k).get(i).floatValue() + m2x);
                yPoints3.add(pathYs.get(k).get(i).floatValue() + m2y);
            }
            mPathXs.add(new ArrayList<Float>(xPoints3));
            mPathYs.add(new ArrayList<Float>(yPoints3));
        }
        pathXs = new ArrayList<>(mPathXs);
        pathYs = new ArrayList<>(mPathYs);

        // The same shift is applied to the coordinate strings in each map, so drawing
        // (scaledSegments) and the touch checks (pathSegments) use the same centred positions.
        for (int i = 0; i < pathSegments.size(); i++) {
            HashMap<String, String> map = pathSegments.get(i);
            if (map.get("Paths").equals("M") || map.get("Paths").equals("m")) {
                CommonHelpers.putOffset((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet(map.get("x1"),
                        m2x, map, "x1", "x2"), m2x, map, "x2", "y1"), m2y, map, "y1", "y2"), m2y, map, "y2");
            }
            // The condition itself runs the offsetAndGet chain over keys x1 to y4 with m2x/m2y, so
            // it must stay evaluated for every curve segment. The body then shifts keys x5 to y7
            // when the returned value or x5 is non-null. Straight segments shift only x1 to y2.
            if (map.get("Paths").equals("c")
                    && (CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet(
                    (String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet(
                    map.get("x1"), m2x, map, "x1", "x2"), m2x, map, "x2", "y1"), m2y, map, "y1", "y2"), m2y, map, "y2", "x3"),
                    m2x, map, "x3", "x4"), m2x, map, "x4", "y3"), m2y, map, "y3", "y4"), m2y, map, "y4", "y5") != null
                    || map.get("x5") != null)) {
                CommonHelpers.putOffset((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet(
                        (String) CommonHelpers.offsetAndGet((String) CommonHelpers.offsetAndGet(map.get("y5"), m2y, map, "y5", "y6"), m2y, map,
                        "y6", "y7"), m2y, map, "y7", "x5"), m2x, map, "x5", "x6"), m2x, map, "x6", "x7"), m2x, map, "x7");
            }
            pathSegments.set(i, map);
        }
        // One stroke flag per segment is appended here; the lists are not reset in this method.
        for (int i = 0; i < pathSegments.size(); i++) {
            strokeDone.add(0);
        }
        // Taken after centring, so drawing uses centred coordinates. It keeps every segment of the
        // round while pathSegments shrinks.
        scaledSegments = new ArrayList<>(pathSegments);
        for (int i = 0; i < scaledSegments.size(); i++) {
            strokeWon.add(0);
        }
    }

    public final void hidePulse() {
        pulseView.setVisibility(View.GONE);
    }

    public final void completeGame() {
        // Records a finished game. It cancels the hint timer after 100ms, marks the task done,
        // creates or updates the child's WordsLearnt entry for the letter and sends analytics. It
        // then shows the end screen with a random praise sound, a cupcake image, close and next
        // buttons, and a ten-second close timer. It returns at once if the activity is already
        // destroyed.
        if (CAUtility.isActivityDestroyed(this)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Timer tapHandTimer = CAUtility.tapHandTimer;
                if (tapHandTimer != null) {
                    tapHandTimer.cancel();
                }
            }
        }, 100L);
        gameCompleted = true;
        PrintStream out = System.out;
        CommonHelpers.printWithInt(CommonHelpers.newBuilder("tracer gameCompleted:isRevision=").append(isRevision).append("/mLevelNumber="), levelNumber, out);
        // Task keys are "RevisionGame-" or "LTG-" followed by the level number, such as "LTG-3".
        if (isRevision) {
            CAUtility.updateTaskList(this, CommonHelpers.newBuilder("RevisionGame-").append(levelNumber).toString());
        } else {
            CAUtility.updateTaskList(this, CommonHelpers.newBuilder("LTG-").append(levelNumber).toString());
        }
        // The record is looked up by the lower-cased letter, type "letter" and the current kid.
        // When getByType returns null, a new record is created and added; otherwise the existing
        // one is updated. Each completion adds one to rightCount_writing and seenCount and marks
        // the record NOT_SYNCED.
        WordsLearnt wordsLearnt = WordsLearnt.getByType(String.valueOf(letter).trim().toLowerCase(), "letter",
                CAUtility.getCurrentKidId(this));
        boolean isNewWord;
        if (wordsLearnt == null) {
            wordsLearnt = new WordsLearnt();
            isNewWord = true;
        } else {
            isNewWord = false;
        }
        wordsLearnt.type = "letter";
        wordsLearnt.word = String.valueOf(letter).trim().toLowerCase();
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
        CAUtility.sendKidsGameCompletedEvent(this, levelNumber, analytics, GAME_NAME);
        // Checked again because the database and analytics work above runs before any view is
        // touched.
        if (!CAUtility.isActivityDestroyed(this)) {
            mainDrawingView.setEnabled(false);
            // Math.random()*4 + 1 lies in [1, 5), so the cast gives 1 to 4, one praise sound for
            // each value.
            int soundIndex = (int) (Math.random() * 4.0 + 1.0);
            if (soundOn) {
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
            hideAllApples();
            tileLayout.setVisibility(View.GONE);
            if (!CAUtility.isActivityDestroyed(this)) {
                // The image resource name is "cupcake" followed by the integer from
                // CommonHelpers.randomInRange(3.0, 1.0).
                Glide.with(this)
                        .load(getResources().getIdentifier(
                                CommonHelpers.newBuilder("cupcake").append((int) CommonHelpers.randomInRange(3.0, 1.0)).toString(),
                                "drawable", getPackageName()))
                        .into((ImageView) findViewById(R.id.cupcake));
            }
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
            layout.setVisibility(View.VISIBLE);
            findViewById(R.id.closeGame).setOnClickListener(new CloseGameListener(this));
            // GameEndTimerTask runs after ten seconds unless onDestroy cancels the timer first.
            closeTimer = new Timer();
            closeTimer.schedule(new GameEndTimerTask(this), 10000L);
            findViewById(R.id.nextGame).setOnClickListener(new NextGameListener(this));
            EndScreenAnimation animation = new EndScreenAnimation(this, layout);
            animation.startNextButtonAnimation(findViewById(R.id.nextGame));
            new Handler().postDelayed(new EndScreenRunnable(this, animation, layout), 500L);
            // The tap hand's position comes from the screen size minus 72dp on each axis,
            // converted to pixels.
            CAUtility.showTapHand(this, (int) ((screenHeightDp - 72.0F) * density), (int) ((screenWidthDp - 72.0F) * density),
                    findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
            NewMainActivity.startBackgroundSound(R.raw.bg_quiz_end);
        }
    }

    @Override
    public void onBackPressed() {
    }

    public static class CGPoint {
        public CGPoint(float x, float y) {
        }
    }

    /**
     * View that draws the letter's strokes, the active segment's highlight and the child's traced
     * path, and handles all tracing touches. Its bitmap and canvas are created in onSizeChanged or
     * clear. References to them are copied into the activity's saved fields after every draw and
     * by mlast.
     */
    public class DrawingView extends View {
        public Bitmap bitmap;
        public Canvas bitmapCanvas;
        public int height;
        public int width;
        public Path currentPath = new Path();
        public Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
        public Paint glowPaint1 = new Paint();
        public Paint glowPaint3 = new Paint();
        public Paint gradientPaint = new Paint();
        public Paint glowPaint2 = new Paint();
        public Paint dashedPaint;
        public Paint outlinePaint;
        public Paint highlightPaint;
        public Paint markerPaint;
        public Paint dotPaint;
        public Paint hintPaint;
        public Path glowPath1;
        public Path glowPath2;
        public Path glowPath3;

        /**
         * The paint and path fields are created here and all paints get antialiasing; nothing is
         * drawn until the view is sized and invalidated.
         */
        public DrawingView(Context context) {
            super(context);
            glowPaint3 = new Paint();
            gradientPaint = new Paint();
            dashedPaint = new Paint();
            outlinePaint = new Paint();
            highlightPaint = new Paint();
            markerPaint = new Paint();
            dotPaint = new Paint();
            hintPaint = new Paint();
            glowPath1 = new Path();
            glowPath2 = new Path();
            glowPath3 = new Path();

            glowPaint1.setAntiAlias(true);
            glowPaint2.setAntiAlias(true);
            glowPaint3.setAntiAlias(true);
            gradientPaint.setAntiAlias(true);
            dashedPaint.setAntiAlias(true);
            outlinePaint.setAntiAlias(true);
            highlightPaint.setAntiAlias(true);
            markerPaint.setAntiAlias(true);
            dotPaint.setAntiAlias(true);
            hintPaint.setAntiAlias(true);
        }

        /**
         * Draws active straight segment i from scaledSegments with a start-to-end gradient on
         * trailPaint. It also places pulseView 30dp up and left of the segment's start. The pulse
         * scale animation and its monster-wobble listener are built only while pulseShown is
         * false.
         */
        public final void drawCurrentLine(Canvas canvas, int i) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pulseView.getLayoutParams();
            layoutParams.leftMargin = (int) (Float.parseFloat(scaledSegments.get(i).get("x1").trim()) - density * 30.0F);
            layoutParams.topMargin = (int) (Float.parseFloat(scaledSegments.get(i).get("y1").trim()) - density * 30.0F);
            pulseView.setLayoutParams(layoutParams);
            if (!pulseShown) {
                pulseShown = true;
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new OvershootInterpolator());
                scaleAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        monsterView.clearAnimation();
                        RotateAnimation rotateAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(300);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setRepeatMode(Animation.REVERSE);
                        monsterView.startAnimation(rotateAnimation);
                    }
                });
            }
            // TileMode.MIRROR repeats the gradient back and forth beyond the segment's two ends.
            trailPaint.setShader(new LinearGradient(Float.parseFloat(scaledSegments.get(i).get("x1").trim()),
                    Float.parseFloat(scaledSegments.get(i).get("y1").trim()),
                    Float.parseFloat(scaledSegments.get(i).get("x2").trim()),
                    Float.parseFloat(scaledSegments.get(i).get("y2").trim()),
                    Color.parseColor(gradientStart), Color.parseColor(gradientEnd), Shader.TileMode.MIRROR));
            canvas.drawLine(Float.parseFloat(scaledSegments.get(i).get("x1").trim()),
                    Float.parseFloat(scaledSegments.get(i).get("y1").trim()),
                    Float.parseFloat(scaledSegments.get(i).get("x2").trim()),
                    Float.parseFloat(scaledSegments.get(i).get("y2").trim()), trailPaint);
        }

        /**
         * The traced path starts at the raw touch point, which is recorded as currentX/currentY.
         */
        public final void touchStart(float x, float y) {
            currentPath.moveTo(x, y);
            currentX = x;
            currentY = y;
            pointerMoved = false;
        }

        /**
         * Resets the error flags and wipes the drawing bitmap. It reuses savedBitmap when there is
         * one, otherwise allocates a full-screen ARGB_8888 bitmap, and restarts the app through
         * CAUtility.restartApp if that runs out of memory. The path and paints are then set to the
         * references saved by the last onDraw or mlast.
         */
        public void clear() {
            wrongStart = false;
            strokeOrderBroken = false;
            offPath = false;
            bitmap = savedBitmap;
            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap((int) (screenWidthDp * density), (int) (screenHeightDp * density), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    CAUtility.restartApp(LetterTracing.this);
                }
            }
            // CLEAR makes every pixel transparent, and a MULTIPLY pass with a transparent colour
            // also leaves every pixel transparent.
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
            currentPath = savedPath;
            bitmapPaint = savedBitmapPaint;
            strokePaint = savedPaint;
        }

        /**
         * Runs just before a finished segment is removed. It stores the view's bitmap, canvas,
         * path and stroke paint in the activity's saved fields and wipes the bitmap, so the next
         * clear starts from these objects.
         */
        public void mlast() {
            LetterTracing tracing = LetterTracing.this;
            tracing.lastBitmap = tracing.savedBitmap = bitmap;
            Canvas canvas = tracing.lastCanvas = bitmapCanvas;
            tracing.savedPath = currentPath;
            tracing.savedBitmapPaint = bitmapPaint;
            tracing.savedPaint = tracing.strokePaint;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
        }

        /**
         * Redraws everything on each frame: two passes over all segments, then the active segment
         * alone, then the bitmap, the traced path and the glow shaders, and finally the object
         * references saved into the activity. It changes game state as well as drawing: it
         * rebuilds animXs/animYs and the animation lists, moves the monster and posts apple
         * placement, so any invalidate can have these effects.
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(40);

            // First pass: segments before currentIndex use the completed colour, the rest
            // strokeColor. Straight segments get a shadow line; curves are drawn with trailPaint.
            for (int i = 0; i < scaledSegments.size(); i++) {
                if (i < currentIndex) {
                    trailPaint.setColor(Color.parseColor("#F8CE46"));
                    guidePaint.setColor(Color.parseColor(LetterTracing.getShadowColor(LetterTracing.this)));
                } else {
                    trailPaint.setColor(Color.parseColor(LetterTracing.getStrokeColor(LetterTracing.this)));
                    guidePaint.setColor(Color.parseColor(LetterTracing.getShadowColor(LetterTracing.this)));
                }
                if (scaledSegments.get(i).get("Paths").equals("M") || scaledSegments.get(i).get("Paths").equals("m")) {
                    // The shadow moves both ends 5dp right and down. At density 2,
                    // (100,100)-(300,100) is drawn at (110,110)-(310,110).
                    float x1 = LetterTracing.getDensity(LetterTracing.this) * 5 + Float.parseFloat(scaledSegments.get(i).get("x1").trim());
                    float y1 = LetterTracing.getDensity(LetterTracing.this) * 5 + Float.parseFloat(scaledSegments.get(i).get("y1").trim());
                    float x2 = LetterTracing.getDensity(LetterTracing.this) * 5 + Float.parseFloat(scaledSegments.get(i).get("x2").trim());
                    float y2 = Float.parseFloat(scaledSegments.get(i).get("y2").trim());
                    canvas.drawLine(x1, y1, x2, LetterTracing.getDensity(LetterTracing.this) * 5 + y2, guidePaint);

                    Log.v("mflag2", CommonHelpers.newBuilder("canvas M ").append(strokeWon).toString());
                }
                if (scaledSegments.get(i).get("Paths").equals("c")) {
                    Path path = new Path();
                    path.moveTo(Float.parseFloat(scaledSegments.get(i).get("x1")), Float.parseFloat(scaledSegments.get(i).get("y1")));
                    path.cubicTo(Float.parseFloat(scaledSegments.get(i).get("x2")), Float.parseFloat(scaledSegments.get(i).get("y2")),
                            Float.parseFloat(scaledSegments.get(i).get("x3")), Float.parseFloat(scaledSegments.get(i).get("y3")),
                            Float.parseFloat(scaledSegments.get(i).get("x4")), Float.parseFloat(scaledSegments.get(i).get("y4")));
                    canvas.drawPath(path, trailPaint);
                    if (scaledSegments.get(i).get("y5") != null || scaledSegments.get(i).get("x5") != null) {
                        Path path1 = new Path();
                        path1.moveTo(Float.parseFloat(scaledSegments.get(i).get("x4")), Float.parseFloat(scaledSegments.get(i).get("y4")));
                        path1.cubicTo(Float.parseFloat(scaledSegments.get(i).get("x5")), Float.parseFloat(scaledSegments.get(i).get("y5")),
                                Float.parseFloat(scaledSegments.get(i).get("x6")), Float.parseFloat(scaledSegments.get(i).get("y6")),
                                Float.parseFloat(scaledSegments.get(i).get("x7")), Float.parseFloat(scaledSegments.get(i).get("y7")));
                        canvas.drawPath(path1, trailPaint);
                    }

                    Log.v("mflag2", CommonHelpers.newBuilder("canvas c ").append(strokeWon).toString());
                }
            }
            // Second pass: every segment is drawn over the shadows in its progress colour, with no
            // shader, so the gradient left on trailPaint by drawCurrentLine does not tint them.
            for (int i = 0; i < scaledSegments.size(); i++) {
                trailPaint.setShader(null);
                if (i < currentIndex) {
                    trailPaint.setColor(Color.parseColor("#F8CE46"));
                } else {
                    trailPaint.setColor(Color.parseColor(LetterTracing.getStrokeColor(LetterTracing.this)));
                    guidePaint.setColor(Color.parseColor(LetterTracing.getShadowColor(LetterTracing.this)));
                }
                if (scaledSegments.get(i).get("Paths").equals("M") || scaledSegments.get(i).get("Paths").equals("m")) {
                    canvas.drawLine(
                            Float.parseFloat(scaledSegments.get(i).get("x1").trim()),
                            Float.parseFloat(scaledSegments.get(i).get("y1").trim()),
                            Float.parseFloat(scaledSegments.get(i).get("x2").trim()),
                            Float.parseFloat(scaledSegments.get(i).get("y2").trim()),
                            trailPaint);

                    Log.v("mflag2", CommonHelpers.newBuilder("canvas M ").append(strokeWon).toString());
                }
                if (scaledSegments.get(i).get("Paths").equals("c")) {
                    Path path = new Path();
                    path.moveTo(Float.parseFloat(scaledSegments.get(i).get("x1")), Float.parseFloat(scaledSegments.get(i).get("y1")));
                    path.cubicTo(Float.parseFloat(scaledSegments.get(i).get("x2")), Float.parseFloat(scaledSegments.get(i).get("y2")),
                            Float.parseFloat(scaledSegments.get(i).get("x3")), Float.parseFloat(scaledSegments.get(i).get("y3")),
                            Float.parseFloat(scaledSegments.get(i).get("x4")), Float.parseFloat(scaledSegments.get(i).get("y4")));
                    canvas.drawPath(path, trailPaint);
                    if (scaledSegments.get(i).get("y5") != null || scaledSegments.get(i).get("x5") != null) {
                        Path path1 = new Path();
                        path1.moveTo(Float.parseFloat(scaledSegments.get(i).get("x4")), Float.parseFloat(scaledSegments.get(i).get("y4")));
                        path1.cubicTo(Float.parseFloat(scaledSegments.get(i).get("x5")), Float.parseFloat(scaledSegments.get(i).get("y5")),
                                Float.parseFloat(scaledSegments.get(i).get("x6")), Float.parseFloat(scaledSegments.get(i).get("y6")),
                                Float.parseFloat(scaledSegments.get(i).get("x7")), Float.parseFloat(scaledSegments.get(i).get("y7")));
                        canvas.drawPath(path1, trailPaint);
                    }

                    Log.v("mflag2", CommonHelpers.newBuilder("canvas c ").append(strokeWon).toString());
                }
            }

            // Active segment: place apples along it and highlight it
            for (int i = currentIndex; i <= currentIndex; i++) {
                // Only the active segment is handled here: the loop runs once, for i =
                // currentIndex, and draws nothing when currentIndex is past the last segment.
                if (i < scaledSegments.size() && (scaledSegments.get(i).get("Paths").equals("M") || scaledSegments.get(i).get("Paths").equals("m"))) {
                    animXs.clear();
                    animYs.clear();

                    // Apples sit at t = 0.32, 0.66 and 1.0 along the line. From (0,0) to (300,0)
                    // that gives x = 96, 198 and 300.
                    for (double t = 0.32; t <= 1; t += 0.34) {
                        float x = (float) (Float.parseFloat(scaledSegments.get(i).get("x1")) + (Float.parseFloat(scaledSegments.get(i).get("x2")) - Float.parseFloat(scaledSegments.get(i).get("x1"))) * t);
                        float y = (float) (Float.parseFloat(scaledSegments.get(i).get("y1")) + (Float.parseFloat(scaledSegments.get(i).get("y2")) - Float.parseFloat(scaledSegments.get(i).get("y1"))) * t);
                        animXs.add(x);
                        animYs.add(y);
                    }

                    // Three entries for a straight segment. The size of animDistances is what
                    // showApples and the placement runnable read.
                    animDurations.clear();
                    animDistances.clear();

                    animDurations.add(80f);
                    animDurations.add(50f);
                    animDurations.add(33f);

                    animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 15f);
                    animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 10f);
                    animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 5f);

                    // This runs only on the first frame of each segment. The monster jumps to the
                    // start, and 200ms later the runnable lays out the apples and turns the
                    // monster. monsterMoving stays true until the stroke is completed.
                    if (!LetterTracing.isMonsterMoving(LetterTracing.this)) {
                        LetterTracing.setMonsterMoving(LetterTracing.this, true);
                        final float firstX = Float.parseFloat(scaledSegments.get(i).get("x1").trim());
                        final float firstY = Float.parseFloat(scaledSegments.get(i).get("y1").trim());
                        moveMonster((int) firstX, (int) firstY);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int position = 0; position < animDistances.size(); position++) {
                                    ImageView apple = apple1;
                                    if (position != 0) {
                                        if (position == 1) {
                                            apple = apple2;
                                        } else if (position == 2) {
                                            apple = apple3;
                                        } else if (position == 3) {
                                            apple = apple4;
                                        } else if (position == 4) {
                                            apple = apple5;
                                        }
                                    }
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
                                    // Each apple view is offset 20dp up and left of its point. At
                                    // density 2, the point (198, 100) gives margins 158 and 60.
                                    layoutParams.leftMargin = (int) (animXs.get(position).intValue() - density * 20);
                                    layoutParams.topMargin = (int) (animYs.get(position).intValue() - density * 20);
                                    apple.setLayoutParams(layoutParams);
                                    apple.clearAnimation();
                                    if (applesHidden) {
                                        apple.setVisibility(View.GONE);
                                    }
                                }
                                // The angle of the vector from the segment start to the first
                                // apple, from atan2, normalised to 0..360 degrees, plus 90. A
                                // first apple straight to the right gives 90 degrees; one straight
                                // below gives 180, since screen y grows downward.
                                if (1 < animXs.size()) {
                                    float angle = (float) Math.toDegrees(Math.atan2(animYs.get(0).floatValue() - firstY, animXs.get(0).floatValue() - firstX));
                                    float rotOrigin = angle < 0 ? angle + 360 : angle;
                                    monsterContainer.setRotation(rotOrigin + 90);
                                }
                            }
                        }, 200);
                    }
                    drawCurrentLine(canvas, i);
                }
                // Active curve: the first half ends at x4/y4 and the pulse is placed at its start.
                if (i < scaledSegments.size() && scaledSegments.get(i).get("Paths").equals("c")) {
                    Path path = new Path();
                    path.moveTo(Float.parseFloat(scaledSegments.get(i).get("x1")), Float.parseFloat(scaledSegments.get(i).get("y1")));
                    path.cubicTo(Float.parseFloat(scaledSegments.get(i).get("x2")), Float.parseFloat(scaledSegments.get(i).get("y2")),
                            Float.parseFloat(scaledSegments.get(i).get("x3")), Float.parseFloat(scaledSegments.get(i).get("y3")),
                            Float.parseFloat(scaledSegments.get(i).get("x4")), Float.parseFloat(scaledSegments.get(i).get("y4")));
                    positionPulse(i);
                    // Two-curve segment: both halves are drawn with glowPaint and a gradient from
                    // the start to x4. Apples sit at t = 0.2, 0.6 and 1.0 on the first half and
                    // 0.4 and 0.8 on the second, five in all, matching the five animation entries
                    // below.
                    if (scaledSegments.get(i).get("y5") != null && scaledSegments.get(i).get("x5") != null) {
                        Path path1 = new Path();
                        path1.moveTo(Float.parseFloat(scaledSegments.get(i).get("x4")), Float.parseFloat(scaledSegments.get(i).get("y4")));
                        path1.cubicTo(Float.parseFloat(scaledSegments.get(i).get("x5")), Float.parseFloat(scaledSegments.get(i).get("y5")),
                                Float.parseFloat(scaledSegments.get(i).get("x6")), Float.parseFloat(scaledSegments.get(i).get("y6")),
                                Float.parseFloat(scaledSegments.get(i).get("x7")), Float.parseFloat(scaledSegments.get(i).get("y7")));
                        glowPaint.setShader(new LinearGradient(Float.parseFloat(scaledSegments.get(i).get("x1").trim()),
                                Float.parseFloat(scaledSegments.get(i).get("y1").trim()),
                                Float.parseFloat(scaledSegments.get(i).get("x4").trim()),
                                Float.parseFloat(scaledSegments.get(i).get("y4").trim()),
                                Color.parseColor(gradientStart), Color.parseColor(gradientEnd), Shader.TileMode.MIRROR));
                        canvas.drawPath(path, glowPaint);
                        canvas.drawPath(path1, glowPaint);

                        animXs.clear();
                        animYs.clear();

                        for (double t = 0.20; t <= 1.10; t += 0.40) {
                            double oneMinusT = 1.0 - t;
                            double pow = Math.pow(oneMinusT, 3.0);
                            double x1 = Float.parseFloat(scaledSegments.get(i).get("x1"));
                            double sumX = CommonHelpers.scaleTerm(x1, x1, pow, x1);
                            double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                            double x2 = Float.parseFloat(scaledSegments.get(i).get("x2"));
                            sumX = CommonHelpers.addTerm(x2, x2, term2, x2, sumX);
                            double threeOneMinusT = 3.0 * oneMinusT;
                            double term3 = Math.pow(t, 2.0) * threeOneMinusT;
                            double x3 = Float.parseFloat(scaledSegments.get(i).get("x3"));
                            sumX = CommonHelpers.addTerm(x3, x3, term3, x3, sumX);
                            double pow1 = Math.pow(t, 3.0);
                            double x4 = Float.parseFloat(scaledSegments.get(i).get("x4"));
                            float cx = (float) CommonHelpers.addTerm(x4, x4, pow1, x4, sumX);
                            double pow2 = Math.pow(oneMinusT, 3.0);
                            double y1 = Float.parseFloat(scaledSegments.get(i).get("y1"));
                            double sumY = CommonHelpers.scaleTerm(y1, y1, pow2, y1);
                            double term2y = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                            double y2 = Float.parseFloat(scaledSegments.get(i).get("y2"));
                            sumY = CommonHelpers.addTerm(y2, y2, term2y, y2, sumY);
                            double term3y = Math.pow(t, 2.0) * threeOneMinusT;
                            double y3 = Float.parseFloat(scaledSegments.get(i).get("y3"));
                            sumY = CommonHelpers.addTerm(y3, y3, term3y, y3, sumY);
                            double pow3 = Math.pow(t, 3.0);
                            double y4 = Float.parseFloat(scaledSegments.get(i).get("y4"));
                            float cy = (float) CommonHelpers.addTerm(y4, y4, pow3, y4, sumY);
                            animYs.add(cy);
                            animXs.add(cx);
                        }
                        for (double t = 0.40; t <= 0.9; t += 0.40) {
                            double oneMinusT = 1.0 - t;
                            double pow = Math.pow(oneMinusT, 3.0);
                            double x4 = Float.parseFloat(scaledSegments.get(i).get("x4"));
                            double sumX = CommonHelpers.scaleTerm(x4, x4, pow, x4);
                            double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                            double x5 = Float.parseFloat(scaledSegments.get(i).get("x5"));
                            sumX = CommonHelpers.addTerm(x5, x5, term2, x5, sumX);
                            double threeOneMinusT = 3.0 * oneMinusT;
                            double term3 = Math.pow(t, 2.0) * threeOneMinusT;
                            double x6 = Float.parseFloat(scaledSegments.get(i).get("x6"));
                            sumX = CommonHelpers.addTerm(x6, x6, term3, x6, sumX);
                            double pow1 = Math.pow(t, 3.0);
                            double x7 = Float.parseFloat(scaledSegments.get(i).get("x7"));
                            float cx = (float) CommonHelpers.addTerm(x7, x7, pow1, x7, sumX);
                            double pow2 = Math.pow(oneMinusT, 3.0);
                            double y4 = Float.parseFloat(scaledSegments.get(i).get("y4"));
                            double sumY = CommonHelpers.scaleTerm(y4, y4, pow2, y4);
                            double term2y = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                            double y5 = Float.parseFloat(scaledSegments.get(i).get("y5"));
                            sumY = CommonHelpers.addTerm(y5, y5, term2y, y5, sumY);
                            double term3y = Math.pow(t, 2.0) * threeOneMinusT;
                            double y6 = Float.parseFloat(scaledSegments.get(i).get("y6"));
                            sumY = CommonHelpers.addTerm(y6, y6, term3y, y6, sumY);
                            double pow3 = Math.pow(t, 3.0);
                            double y7 = Float.parseFloat(scaledSegments.get(i).get("y7"));
                            float cy = (float) CommonHelpers.addTerm(y7, y7, pow3, y7, sumY);
                            animYs.add(cy);
                            animXs.add(cx);
                        }

                        animDurations.clear();
                        animDistances.clear();

                        animDurations.add(80f);
                        animDurations.add(66f);
                        animDurations.add(50f);
                        animDurations.add(33f);
                        animDurations.add(39f);

                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 15f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 12f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 10f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 7f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 5f);

                        if (!LetterTracing.isMonsterMoving(LetterTracing.this)) {
                            LetterTracing.setMonsterMoving(LetterTracing.this, true);
                            final float firstX = Float.parseFloat(scaledSegments.get(i).get("x1").trim());
                            final float firstY = Float.parseFloat(scaledSegments.get(i).get("y1").trim());
                            moveMonster((int) firstX, (int) firstY);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int position = 0; position < animDistances.size(); position++) {
                                        ImageView apple = apple1;
                                        if (position != 0) {
                                            if (position == 1) {
                                                apple = apple2;
                                            } else if (position == 2) {
                                                apple = apple3;
                                            } else if (position == 3) {
                                                apple = apple4;
                                            } else if (position == 4) {
                                                apple = apple5;
                                            }
                                        }
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
                                        layoutParams.leftMargin = (int) (animXs.get(position).intValue() - density * 20);
                                        layoutParams.topMargin = (int) (animYs.get(position).intValue() - density * 20);
                                        apple.setLayoutParams(layoutParams);
                                        apple.clearAnimation();
                                        if (applesHidden) {
                                            apple.setVisibility(View.GONE);
                                        }
                                    }
                                    if (1 < animXs.size()) {
                                        float angle = (float) Math.toDegrees(Math.atan2(animYs.get(0).floatValue() - firstY, animXs.get(0).floatValue() - firstX));
                                        float rotOrigin = angle < 0 ? angle + 360 : angle;
                                        monsterContainer.setRotation(rotOrigin + 90);
                                    }
                                }
                            }, 200);
                        }
                    } else {
                        // Single curve: drawn with thinPaint and a gradient from the start to x4.
                        // Apples sit at t = 0.2, 0.4, 0.6 and 0.8, and at the end while the summed
                        // t stays within 1.0.
                        thinPaint.setShader(new LinearGradient(Float.parseFloat(scaledSegments.get(i).get("x1").trim()),
                                Float.parseFloat(scaledSegments.get(i).get("y1").trim()),
                                Float.parseFloat(scaledSegments.get(i).get("x4").trim()),
                                Float.parseFloat(scaledSegments.get(i).get("y4").trim()),
                                Color.parseColor(gradientStart), Color.parseColor(gradientEnd), Shader.TileMode.MIRROR));
                        canvas.drawPath(path, thinPaint);
                        animXs.clear();
                        animYs.clear();
                        // x and y are sampled in separate loops over the same t values, so index k
                        // of animXs and of animYs is the same point.
                        for (double t = 0.2; t <= 1.0; t += 0.2) {
                            double oneMinusT = 1.0 - t;
                            double pow = Math.pow(oneMinusT, 3.0);
                            double x1 = Float.parseFloat(scaledSegments.get(i).get("x1"));
                            double sum = CommonHelpers.scaleTerm(x1, x1, pow, x1);
                            double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                            double x2 = Float.parseFloat(scaledSegments.get(i).get("x2"));
                            sum = CommonHelpers.addTerm(x2, x2, term2, x2, sum);
                            double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                            double x3 = Float.parseFloat(scaledSegments.get(i).get("x3"));
                            sum = CommonHelpers.addTerm(x3, x3, term3, x3, sum);
                            double pow1 = Math.pow(t, 3.0);
                            double x4 = Float.parseFloat(scaledSegments.get(i).get("x4"));
                            float cx = (float) CommonHelpers.addTerm(x4, x4, pow1, x4, sum);
                            animXs.add(cx);
                        }
                        for (double t = 0.2; t <= 1.0; t += 0.2) {
                            double oneMinusT = 1.0 - t;
                            double pow = Math.pow(oneMinusT, 3.0);
                            double y1 = Float.parseFloat(scaledSegments.get(i).get("y1"));
                            double sum = CommonHelpers.scaleTerm(y1, y1, pow, y1);
                            double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                            double y2 = Float.parseFloat(scaledSegments.get(i).get("y2"));
                            sum = CommonHelpers.addTerm(y2, y2, term2, y2, sum);
                            double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                            double y3 = Float.parseFloat(scaledSegments.get(i).get("y3"));
                            sum = CommonHelpers.addTerm(y3, y3, term3, y3, sum);
                            double pow1 = Math.pow(t, 3.0);
                            double y4 = Float.parseFloat(scaledSegments.get(i).get("y4"));
                            float cy = (float) CommonHelpers.addTerm(y4, y4, pow1, y4, sum);
                            animYs.add(cy);
                        }
                        animDurations.clear();
                        animDistances.clear();

                        animDurations.add(80f);
                        animDurations.add(66f);
                        animDurations.add(50f);
                        animDurations.add(33f);
                        animDurations.add(39f);

                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 15f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 12f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 10f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 7f);
                        animDistances.add(LetterTracing.getDensity(LetterTracing.this) * 5f);
                        if (!LetterTracing.isMonsterMoving(LetterTracing.this)) {
                            LetterTracing.setMonsterMoving(LetterTracing.this, true);
                            final float firstX = Float.parseFloat(scaledSegments.get(i).get("x1").trim());
                            final float firstY = Float.parseFloat(scaledSegments.get(i).get("y1").trim());
                            moveMonster((int) firstX, (int) firstY);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int position = 0; position < animDistances.size(); position++) {
                                        ImageView apple = apple1;
                                        if (position != 0) {
                                            if (position == 1) {
                                                apple = apple2;
                                            } else if (position == 2) {
                                                apple = apple3;
                                            } else if (position == 3) {
                                                apple = apple4;
                                            } else if (position == 4) {
                                                apple = apple5;
                                            }
                                        }
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) apple.getLayoutParams();
                                        layoutParams.leftMargin = (int) (animXs.get(position).intValue() - density * 20);
                                        layoutParams.topMargin = (int) (animYs.get(position).intValue() - density * 20);
                                        apple.setLayoutParams(layoutParams);
                                        apple.clearAnimation();
                                        if (applesHidden) {
                                            apple.setVisibility(View.GONE);
                                        }
                                    }
                                    if (1 < animXs.size()) {
                                        float angle = (float) Math.toDegrees(Math.atan2(animYs.get(0).floatValue() - firstY, animXs.get(0).floatValue() - firstX));
                                        float rotOrigin = angle < 0 ? angle + 360 : angle;
                                        monsterContainer.setRotation(rotOrigin + 90);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
            }
            // The persistent bitmap is drawn under the live path. currentPath goes on top with
            // strokePaint and disappears when strokePaint is made transparent at the end of a
            // round.
            Bitmap currentBitmap = this.bitmap;
            if (currentBitmap != null) {
                canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);
            }

            canvas.drawPath(currentPath, strokePaint);

            // Radial glows of radius 50px sit around the current point and, once recorded, around
            // the positions two and four moves back. Their starting alpha falls from FF to 66 to
            // 33.
            glowPaint1.setShader(new RadialGradient(LetterTracing.getCurrentX(LetterTracing.this), LetterTracing.getCurrentY(LetterTracing.this), 50,
                    Color.parseColor("#FFA788AE"), Color.parseColor("#00A788AE"), Shader.TileMode.CLAMP));

            if (glowX2 != 0 || glowY2 != 0) {
                glowPaint2.setShader(new RadialGradient(glowX2, glowY2, 50, Color.parseColor("#66A788AE"), Color.parseColor("#00A788AE"), Shader.TileMode.CLAMP));
            }

            if (glowX3 != 0 || glowY3 != 0) {
                glowPaint3.setShader(new RadialGradient(glowX3, glowY3, 50, Color.parseColor("#33A788AE"), Color.parseColor("#00A788AE"), Shader.TileMode.CLAMP));
            }

            particleAlphas.clear();
            particleSizes.clear();
            particleX.clear();
            particleY.clear();
            // Particle values are generated only once a touch position has been recorded, meaning
            // either coordinate is positive.
            if (LetterTracing.getCurrentX(LetterTracing.this) > 0 || LetterTracing.getCurrentY(LetterTracing.this) > 0) {
                for (int i = 0; i < 20; i++) {
                    Random rand = new Random();
                    new Random();
                    Random randX = new Random();
                    Random randY = new Random();
                    particleAlphas.add((float) (rand.nextInt(102) + 51));
                    particleSizes.add((float) (rand.nextInt(5) + 6));
                    particleX.add((float) randX.nextInt((int) (LetterTracing.getDensity(LetterTracing.this) * 50) + 1));
                    float offset = randY.nextInt(101);
                    double value = LetterTracing.getCurrentX(LetterTracing.this) + offset;
                    particleY.add((float) (value - 50.0));
                }
                for (int i = 0; i < 10; i++) {
                    Log.v("locations", CommonHelpers.newBuilder(" ").append(particleX).toString());
                    float leftOrRightPlain = new Random().nextInt(2);
                    Integer.toHexString(Math.round(particleAlphas.get(i).floatValue()));
                    if (leftOrRightPlain == 0) {
                        Math.sqrt(Math.pow(particleX.get(i).floatValue(), 2.0)
                                - Math.pow(particleY.get(i).floatValue() - LetterTracing.getCurrentX(LetterTracing.this), 2.0));
                        LetterTracing.getCurrentY(LetterTracing.this);
                    } else {
                        Math.sqrt(Math.pow(particleX.get(i).floatValue(), 2.0)
                                - Math.pow(particleY.get(i).floatValue() - LetterTracing.getCurrentX(LetterTracing.this), 2.0));
                        LetterTracing.getCurrentY(LetterTracing.this);
                    }
                }
            }

            // These references are what clear and mlast later restore; drawn records that at least
            // one frame has run.
            LetterTracing tracing = LetterTracing.this;
            tracing.savedPaint = tracing.strokePaint;
            tracing.savedGlowPaint1 = glowPaint1;
            tracing.savedGlowPaint2 = glowPaint2;
            tracing.savedBitmapPaint = bitmapPaint;
            tracing.savedPath = currentPath;
            tracing.savedGlowPath1 = glowPath1;
            tracing.savedGlowPath2 = glowPath2;
            tracing.savedGlowPath3 = glowPath3;
            tracing.savedBitmap = bitmap;
            tracing.lastCanvas = bitmapCanvas;
            LetterTracing.setDrawn(tracing, true);
        }

        /**
         * The bitmap is allocated once, at the first size. If that runs out of memory the activity
         * finishes with a slide transition.
         */
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    bitmapCanvas = new Canvas(bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    LetterTracing.this.finish();
                    LetterTracing.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        }

        /**
         * Handles one touch. Nothing happens after completion or once every stroke is done.
         * ACTION_DOWN checks where the stroke starts. ACTION_MOVE snaps the finger to the active
         * segment, pops apples, flags off-path moves and completes the stroke near its end.
         * ACTION_UP re-enables input and schedules a swipe hint. Every path returns true, so the
         * view keeps receiving the rest of the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Integer one = 1;
            // Once currentIndex passes the last stroke list the letter is done, and events are
            // consumed without effect.
            if (!gameCompleted && currentIndex < pathXs.size()) {
                float x = event.getX();
                float y = event.getY();
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    // Moves are ignored after a rejected down, or after input was switched off by
                    // straying too far, until the next ACTION_UP.
                    if (!(touchEnabled && LetterTracing.isInputEnabled(LetterTracing.this))) {
                        return true;
                    }
                    if (currentIndex >= pathXs.size()) {
                        return true;
                    }
                    // Snap the touch to the nearest point of the active segment
                    double minDistance = 0.0;
                    // Nearest-point search over the active segment's samples. A later sample
                    // replaces the best only when it is strictly closer, so a tie keeps the
                    // earlier one. With samples (0,0), (10,0) and (20,0), a touch at (12,5) snaps
                    // to (10,0) at a distance of about 5.39.
                    float nearestX = x;
                    float nearestY = y;
                    for (int i = 0; i < pathXs.get(currentIndex).size(); i++) {
                        float pointX = pathXs.get(currentIndex).get(i).floatValue();
                        float pointY = pathYs.get(currentIndex).get(i).floatValue();
                        if (i == 0) {
                            double pow = Math.pow(Math.abs(x - pointX), 2.0);
                            minDistance = Math.sqrt(Math.abs(Math.pow(Math.abs(y - pointY), 2.0) + pow));
                            nearestX = pointX;
                            nearestY = pointY;
                        } else {
                            float dx = x - pointX;
                            double pow = Math.pow(Math.abs(dx), 2.0);
                            float dy = y - pointY;
                            if (!(minDistance > Math.sqrt(Math.abs(Math.pow(Math.abs(dy), 2.0) + pow)))) {
                                pointX = nearestX;
                                pointY = nearestY;
                            }
                            double pow1 = Math.pow(Math.abs(dx), 2.0);
                            minDistance = Math.min(minDistance, Math.sqrt(Math.abs(Math.pow(Math.abs(dy), 2.0) + pow1)));
                            nearestX = pointX;
                            nearestY = pointY;
                        }
                    }
                    // A finger more than 80dp from every sample turns input off without recording
                    // the position; at density 2 that is 160px.
                    if (minDistance > LetterTracing.getDensity(LetterTracing.this) * 80.0F) {
                        LetterTracing.setInputEnabled(LetterTracing.this, false);
                        return true;
                    }
                    // The snapped point becomes the resume point for a later ACTION_DOWN, and the
                    // traced path and the monster follow it rather than the raw finger.
                    lastHitX = nearestX;
                    lastHitY = nearestY;
                    touchMove(nearestX, nearestY);
                    moveMonster(nearestX, nearestY);
                    snappedX = nearestX;
                    snappedY = nearestY;
                    particleY.clear();
                    particleAlphas.clear();
                    particleX.clear();
                    particleSizes.clear();
                    mainDrawingView.invalidate();
                    System.out.println(CommonHelpers.newBuilder("tracer appleAnimatedIndex:")
                            .append(LetterTracing.getAppleIndex(LetterTracing.this)).toString());
                    // Turns the monster toward the first apple not yet popped, with the same
                    // atan2-plus-90-degrees rule used at placement.
                    int appleIdx = 0;
                    while (appleIdx < animXs.size()) {
                        if (LetterTracing.getAppleIndex(LetterTracing.this) >= appleIdx) {
                            appleIdx++;
                            continue;
                        }
                        double appleY = animYs.get(appleIdx).floatValue();
                        double touchY = snappedY;
                        double appleX = animXs.get(appleIdx).floatValue();
                        double touchX = snappedX;
                        float angle = (float) Math.toDegrees(Math.atan2(appleY - touchY, appleX - touchX));
                        float rotation = angle < 0.0F ? angle + 360.0F : angle;
                        LetterTracing.getMonsterContainer(LetterTracing.this).setRotation(rotation + 90.0F);
                        break;
                    }
                    // Only the first segment left in pathSegments that is tagged c, M or m is
                    // examined, and the loop then breaks.
                    int segmentIdx = 0;
                    while (segmentIdx < pathSegments.size()) {
                        if (pathSegments.get(segmentIdx).get("Paths").equals("c")) {
                            curveXs.clear();
                            curveYs.clear();
                            // The curve is sampled at t steps of 0.1 to build its box. nearestX is
                            // reused for these samples, so after this block it no longer holds the
                            // snapped position; snappedX still does.
                            for (double t = 0.0; t <= 1.0; t += 0.1) {
                                double oneMinusT = 1.0 - t;
                                double pow = Math.pow(oneMinusT, 3.0);
                                double x1 = Float.parseFloat(pathSegments.get(segmentIdx).get("x1"));
                                double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                                double x2 = Float.parseFloat(pathSegments.get(segmentIdx).get("x2"));
                                double sum = CommonHelpers.multiplyAdd(x2, term2, x2, pow * x1);
                                double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                                double x3 = Float.parseFloat(pathSegments.get(segmentIdx).get("x3"));
                                sum = CommonHelpers.multiplyAdd(x3, term3, x3, sum);
                                double pow1 = Math.pow(t, 3.0);
                                double x4 = Float.parseFloat(pathSegments.get(segmentIdx).get("x4"));
                                nearestX = (float) CommonHelpers.multiplyAdd(x4, pow1, x4, sum);
                                curveXs.add(nearestX);
                            }
                            for (double t = 0.0; t <= 1.0; t += 0.1) {
                                double oneMinusT = 1.0 - t;
                                double pow = Math.pow(oneMinusT, 3.0);
                                double y1 = Float.parseFloat(pathSegments.get(segmentIdx).get("y1"));
                                double term2 = CommonHelpers.powerMultiply(oneMinusT, 2.0, 3.0, t);
                                double y2 = Float.parseFloat(pathSegments.get(segmentIdx).get("y2"));
                                double sum = CommonHelpers.multiplyAdd(y2, term2, y2, pow * y1);
                                double term3 = Math.pow(t, 2.0) * (oneMinusT * 3.0);
                                double y3 = Float.parseFloat(pathSegments.get(segmentIdx).get("y3"));
                                sum = CommonHelpers.multiplyAdd(y3, term3, y3, sum);
                                double pow1 = Math.pow(t, 3.0);
                                double y4 = Float.parseFloat(pathSegments.get(segmentIdx).get("y4"));
                                float cy = (float) CommonHelpers.multiplyAdd(y4, pow1, y4, sum);
                                curveYs.add(cy);
                            }
                            Float maxCurveX = Collections.max(curveXs);
                            Float minCurveX = Collections.min(curveXs);
                            Float maxCurveY = Collections.max(curveYs);
                            Float minCurveY = Collections.min(curveYs);
                            Log.v("distance", "x" + nearestX);
                            Log.v("distance", "distancex" + snappedX);
                            // Hit test: the snapped point must fall inside a square of half-width
                            // 35dp around the apple, or 50dp for the last apple, and the apple's
                            // index must exceed appleIndex. At density 2, a point 60px right of
                            // and 20px above an apple is inside its 70px box. Several apples can
                            // pop in one move, leaving appleIndex at the highest.
                            for (int i3 = 0; i3 < animXs.size(); i3++) {
                                float threshold = LetterTracing.getDensity(LetterTracing.this) * 35.0F;
                                if (i3 == animXs.size() - 1) {
                                    threshold = 50.0F * LetterTracing.getDensity(LetterTracing.this);
                                }
                                double appleX = animXs.get(i3).floatValue();
                                double appleY = animYs.get(i3).floatValue();
                                if (snappedX - appleX < threshold && appleX - snappedX < threshold
                                        && snappedY - appleY < threshold && appleY - snappedY < threshold
                                        && LetterTracing.getAppleIndex(LetterTracing.this) < i3) {
                                    LetterTracing.setAppleIndex(LetterTracing.this, i3);
                                    ImageView view = LetterTracing.getApple1(LetterTracing.this);
                                    if (i3 == 0) {
                                        view = LetterTracing.getApple1(LetterTracing.this);
                                    } else if (i3 == 1) {
                                        view = LetterTracing.getApple2(LetterTracing.this);
                                    } else if (i3 == 2) {
                                        view = LetterTracing.getApple3(LetterTracing.this);
                                    } else if (i3 == 3) {
                                        view = LetterTracing.getApple4(LetterTracing.this);
                                    } else if (i3 == 4) {
                                        view = LetterTracing.getApple5(LetterTracing.this);
                                    }
                                    int direction;
                                    // The truncated value of randomInRange(2.0, 1.0) picks the
                                    // side: 2 gives -1, anything else gives 1.
                                    if ((int) CommonHelpers.randomInRange(2.0, 1.0) == 2) {
                                        direction = -1;
                                    } else {
                                        direction = 1;
                                    }
                                    // For side 1 the apple flies 30dp left and 30dp up in 150ms;
                                    // side -1 mirrors it to the right. It then drifts to 45dp
                                    // sideways and 20dp up while fading out over 150ms, and is
                                    // hidden when the fade ends.
                                    float offsetX = direction * -30;
                                    TranslateAnimation animation = new TranslateAnim(0.0F,
                                            LetterTracing.getDensity(LetterTracing.this) * offsetX, 0.0F,
                                            LetterTracing.getDensity(LetterTracing.this) * -30.0F);
                                    animation.setDuration(150L);
                                    animation.setFillAfter(true);
                                    final int side = direction;
                                    final ImageView apple = view;
                                    animation.setAnimationListener(new CAAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation1) {
                                            AnimationSet set = new AnimationSet(true);
                                            set.setDuration(150L);
                                            float d = density;
                                            set.addAnimation(new TranslateAnim(side * -30 * d, side * -45 * d, -30.0F * d, d * -20.0F));
                                            set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
                                            set.setAnimationListener(new CAAnimationListener() {
                                                @Override
                                                public void onAnimationEnd(Animation animation2) {
                                                    apple.clearAnimation();
                                                    apple.setVisibility(View.GONE);
                                                }
                                            });
                                            apple.startAnimation(set);
                                        }
                                    });
                                    view.startAnimation(animation);
                                    playAssetWinSound();
                                }
                            }
                            // For curves, a snapped point outside the curve's box grown by 50dp on
                            // every side sets offPath. At density 2, a box spanning x 100..300
                            // accepts x strictly between 0 and 400.
                            float margin = LetterTracing.getDensity(LetterTracing.this) * 50.0F;
                            if (!(minCurveX - margin < snappedX && snappedX < margin + maxCurveX
                                    && minCurveY - margin < snappedY && snappedY < margin + maxCurveY)) {
                                offPath = true;
                                Log.d("distance", "move up not satisfied called");
                            }
                            break;
                        }
                        // Segments with any other tag are skipped; the first straight one is
                        // measured below.
                        if (!pathSegments.get(segmentIdx).get("Paths").equals("M")
                                && !pathSegments.get(segmentIdx).get("Paths").equals("m")) {
                            segmentIdx++;
                            continue;
                        }
                        // Line through (x1, y1) and (x2, y2) as lineA*x + lineB*y + lineC = 0
                        lineA = Float.parseFloat(pathSegments.get(segmentIdx).get("y2"))
                                - Float.parseFloat(pathSegments.get(segmentIdx).get("y1"));
                        // For the line (0,0)-(10,0): lineA = 0, lineB = -10 and lineC = 0. That is
                        // the horizontal case below, where the distance is |lineB*y + lineC| /
                        // |lineB| = |y|.
                        lineB = Float.parseFloat(pathSegments.get(segmentIdx).get("x1"))
                                - Float.parseFloat(pathSegments.get(segmentIdx).get("x2"));
                        float x2 = Float.parseFloat(pathSegments.get(segmentIdx).get("x2"));
                        float product = Float.parseFloat(pathSegments.get(segmentIdx).get("y1")) * x2;
                        float x1 = Float.parseFloat(pathSegments.get(segmentIdx).get("x1"));
                        lineC = product - Float.parseFloat(pathSegments.get(segmentIdx).get("y2")) * x1;
                        float a = lineA;
                        float b = lineB;
                        slope = -(a / b);
                        intercept = -(lineC / b);
                        // General case: the foot of the perpendicular on y = slope*x + intercept,
                        // then its distance to the snapped point. For (0,0)-(10,10), slope is 1
                        // and intercept 0; a snapped point at (10,0) gives footX = 5, foot (5,5)
                        // and distance sqrt(50) ≈ 7.07.
                        if (a != 0.0F && lineB != 0.0F) {
                            double s = slope;
                            double footX = (s * snappedY - (double) (intercept * slope) + snappedX) / (Math.pow(slope, 2.0) + 1.0);
                            double pow = Math.pow(footX - snappedX, 2.0);
                            double d8 = footX * (double) slope - snappedY;
                            lineDistance = Math.sqrt(Math.pow(d8 + (double) intercept, 2.0) + pow);
                        } else if (lineA == 0.0F && lineB != 0.0F) {
                            lineDistance = Math.abs(((double) lineB * snappedY + (double) lineC) / (double) lineB);
                        } else if (lineA != 0.0F && lineB == 0.0F) {
                            lineDistance = Math.abs(((double) lineA * snappedX + (double) lineC) / (double) lineA);
                        }
                        Log.v("distance", CommonHelpers.newBuilder("distance").append(lineDistance).toString());
                        // Same apple hit test and pop animation as in the curve branch, applied to
                        // straight segments.
                        for (int i4 = 0; i4 < animXs.size(); i4++) {
                            float threshold = LetterTracing.getDensity(LetterTracing.this) * 35.0F;
                            if (i4 == animXs.size() - 1) {
                                threshold = 50.0F * LetterTracing.getDensity(LetterTracing.this);
                            }
                            double appleX = animXs.get(i4).floatValue();
                            double appleY = animYs.get(i4).floatValue();
                            if (snappedX - appleX < threshold && appleX - snappedX < threshold
                                    && snappedY - appleY < threshold && appleY - snappedY < threshold
                                    && LetterTracing.getAppleIndex(LetterTracing.this) < i4) {
                                LetterTracing.setAppleIndex(LetterTracing.this, i4);
                                ImageView view = LetterTracing.getApple1(LetterTracing.this);
                                if (i4 == 0) {
                                    view = LetterTracing.getApple1(LetterTracing.this);
                                } else if (i4 == 1) {
                                    view = LetterTracing.getApple2(LetterTracing.this);
                                } else if (i4 == 2) {
                                    view = LetterTracing.getApple3(LetterTracing.this);
                                } else if (i4 == 3) {
                                    view = LetterTracing.getApple4(LetterTracing.this);
                                } else if (i4 == 4) {
                                    view = LetterTracing.getApple5(LetterTracing.this);
                                }
                                int direction;
                                if ((int) CommonHelpers.randomInRange(2.0, 1.0) == 2) {
                                    direction = -1;
                                } else {
                                    direction = 1;
                                }
                                float offsetX = direction * -30;
                                TranslateAnimation animation = new TranslateAnim(0.0F,
                                        LetterTracing.getDensity(LetterTracing.this) * offsetX, 0.0F,
                                        LetterTracing.getDensity(LetterTracing.this) * -30.0F);
                                animation.setDuration(150L);
                                animation.setFillAfter(true);
                                final int side = direction;
                                final ImageView apple = view;
                                animation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation1) {
                                        AnimationSet set = new AnimationSet(true);
                                        set.setDuration(150L);
                                        float d = density;
                                        set.addAnimation(new TranslateAnim(side * -30 * d, side * -45 * d, -30.0F * d, d * -20.0F));
                                        set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
                                        set.setAnimationListener(new CAAnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation animation2) {
                                                apple.clearAnimation();
                                                apple.setVisibility(View.GONE);
                                            }
                                        });
                                        apple.startAnimation(set);
                                    }
                                });
                                view.startAnimation(animation);
                                playAssetWinSound();
                            }
                        }
                        // More than 50dp from the line sets offPath; the stroke itself is not
                        // rejected here.
                        if (lineDistance > LetterTracing.getDensity(LetterTracing.this) * 50.0F) {
                            offPath = true;
                            Log.d("distance", "distance called M");
                        }
                        break;
                    }
                    // Distance from the touch to the last point of the active segment
                    double endDistance = -1.0;
                    // endDistance is overwritten on every pass, so only the distance to the last
                    // sample, the segment's end, remains. It stays -1 when the segment has no
                    // samples. This check uses the raw event position, not the snapped one.
                    for (int i3 = 0; i3 < pathXs.get(currentIndex).size(); i3++) {
                        float pointX = pathXs.get(currentIndex).get(i3).floatValue();
                        float pointY = pathYs.get(currentIndex).get(i3).floatValue();
                        double pow = Math.pow(Math.abs(event.getX() - pointX), 2.0);
                        endDistance = Math.sqrt(Math.abs(Math.pow(Math.abs(event.getY() - pointY), 2.0) + pow));
                    }
                    System.out.println("tracer minD4:" + endDistance);
                    // Finishing within 50dp of the end (100px at density 2) completes the stroke.
                    // Input turns off, the success sound plays, the apple index and resume point
                    // reset, and the bookkeeping runs 10ms later.
                    if (endDistance > -1.0 && endDistance <= LetterTracing.getDensity(LetterTracing.this) * 50.0F) {
                        LetterTracing.setInputEnabled(LetterTracing.this, false);
                        System.out.println("tracer on correct");
                        playCorrectSound();
                        LetterTracing.setAppleIndex(LetterTracing.this, -1);
                        lastHitX = -1.0F;
                        lastHitY = -1.0F;
                        // Finds the first remaining segment tagged M, m or c, or -1 if there is
                        // none, in which case no bookkeeping is posted.
                        int doneIndex = 0;
                        while (true) {
                            if (doneIndex >= pathSegments.size()) {
                                doneIndex = -1;
                                break;
                            }
                            if (pathSegments.get(doneIndex).get("Paths").equals("M")
                                    || pathSegments.get(doneIndex).get("Paths").equals("m")
                                    || pathSegments.get(doneIndex).get("Paths").equals("c")) {
                                break;
                            }
                            doneIndex++;
                        }
                        if (doneIndex > -1) {
                            final int segmentIndex = doneIndex;
                            // mlast saves and wipes the drawing. The front segment and its
                            // strokeDone flag are removed, strokeWon marks the index, and
                            // currentIndex moves to the next stroke in pathXs and scaledSegments.
                            // An IndexOutOfBoundsException from these list updates is printed, and
                            // the advance still happens.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DrawingView drawingView = mainDrawingView;
                                    if (drawingView != null) {
                                        drawingView.mlast();
                                    }
                                    try {
                                        pathSegments.remove(segmentIndex);
                                        strokeDone.remove(segmentIndex);
                                        Log.v("mflag2", "w" + segmentIndex);
                                        strokeWon.set(segmentIndex, 1);
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                    currentIndex++;
                                    completedCount--;
                                    // Last stroke of the round. A transparent strokePaint hides
                                    // the traced path, input and roundReady go off and the monster
                                    // is hidden. What comes next depends on the kid's level and on
                                    // mistakeCount.
                                    if (pathSegments.size() == 0) {
                                        playWooHooSound();
                                        strokePaint.setColor(Color.parseColor("#00000000"));
                                        View view = mainDrawingView;
                                        if (view != null) {
                                            view.invalidate();
                                        }
                                        inputEnabled = false;
                                        roundReady = false;
                                        monsterContainer.clearAnimation();
                                        monsterContainer.setVisibility(View.GONE);
                                        // Level "lkg" plays two rounds. After the first
                                        // (mistakeCount 1) it plays the prompt audio, shrinks the
                                        // tile after 2.5s, and the delayed runnable loads a second
                                        // round. After the second (mistakeCount 2) it celebrates
                                        // and the runnable completes the game. For other levels
                                        // mistakeCount is at least 1 here, so they celebrate and
                                        // complete after 2s.
                                        boolean isLkg = CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg");
                                        int delay = 2500;
                                        if (isLkg) {
                                            DrawingView view1 = DrawingView.this;
                                            LetterTracing tracing = view1.getTracing();
                                            if (tracing.mistakeCount >= 2) {
                                                try {
                                                    // The prompt audio plays a fixed clip and then the
                                                    // letter's own raw clip, looked up by the
                                                    // lower-cased letter; any exception is ignored.
                                                    NewMainActivity.startMediaPlayer2InLoop(new int[]{R.raw.thisissmall,
                                                            view1.getResources().getIdentifier(String.valueOf(letter).toLowerCase(), "raw",
                                                                    getPackageName())}, true);
                                                } catch (Exception e) {
                                                }
                                                startEndCelebration();
                                            } else {
                                                if (!CAUtility.getCurrentKidLevel(tracing.getApplicationContext()).equalsIgnoreCase("nursery")) {
                                                    try {
                                                        NewMainActivity.startMediaPlayer2InLoop(new int[]{R.raw.thisiscapital,
                                                                DrawingView.this.getResources().getIdentifier(String.valueOf(letter).toLowerCase(),
                                                                        "raw", getPackageName()),
                                                                R.raw.nowletstracesmall,
                                                                DrawingView.this.getResources().getIdentifier(String.valueOf(letter).toLowerCase(),
                                                                        "raw", getPackageName())}, true);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                // A 100ms shrink that starts after 2.5s, then the
                                                // tile is hidden. The tile is made visible first so
                                                // the shrink is seen.
                                                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                scaleAnimation.setDuration(100);
                                                scaleAnimation.setStartOffset(2500);
                                                scaleAnimation.setAnimationListener(new CAAnimationListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        tileLayout.clearAnimation();
                                                        tileLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                                tileLayout.setVisibility(View.VISIBLE);
                                                tileLayout.startAnimation(scaleAnimation);
                                            }
                                        } else {
                                            if (mistakeCount >= 1) {
                                                startEndCelebration();
                                            } else {
                                                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                scaleAnimation.setDuration(100);
                                                scaleAnimation.setStartOffset(1000);
                                                scaleAnimation.setAnimationListener(new CAAnimationListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        tileLayout.clearAnimation();
                                                        tileLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                                tileLayout.setVisibility(View.VISIBLE);
                                                tileLayout.startAnimation(scaleAnimation);
                                            }
                                            delay = 2000;
                                        }
                                        // Runs after the delay chosen above, 2.5s for "lkg" and 2s
                                        // otherwise, and does nothing once the activity is
                                        // destroyed.
                                        DrawingView.this.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (CAUtility.isActivityDestroyed(LetterTracing.this)) {
                                                    return;
                                                }
                                                roundReady = true;
                                                // The same level thresholds as above decide between
                                                // completing the game and starting another round.
                                                if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("lkg")) {
                                                    if (mistakeCount >= 2) {
                                                        completeGame();
                                                        return;
                                                    }
                                                } else {
                                                    if (mistakeCount >= 1) {
                                                        completeGame();
                                                        return;
                                                    }
                                                }
                                                // New round: strokeWon is cleared, currentIndex
                                                // reset, and the path and segment lists emptied. The
                                                // stroke colour is restored and "<letter>1_small" is
                                                // loaded through important, which raises
                                                // mistakeCount, so setupLetter shrinks the letter by
                                                // 30%.
                                                strokeWon.clear();
                                                currentIndex = 0;
                                                pathStrings.clear();
                                                pathSegments.clear();
                                                Log.v("main", "size" + pathSegments.size());
                                                scaledSegments.clear();
                                                int identifier = DrawingView.this.getResources().getIdentifier(String.valueOf(letter) + "1_small",
                                                        "raw", getPackageName());
                                                strokePaint.setColor(Color.parseColor("#F8CE46"));
                                                important(identifier);
                                                DrawingView.this.invalidate();
                                            }
                                        }, delay);
                                    } else {
                                        // More strokes remain. invalidate only schedules a redraw,
                                        // so monsterMoving, cleared just below, is already false
                                        // when onDraw places the next segment's apples; they are
                                        // revealed 300ms later.
                                        DrawingView view1 = DrawingView.this;
                                        view1.getTracing().appleIndex = -1;
                                        view1.invalidate();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showApples();
                                            }
                                        }, 300L);
                                    }
                                    monsterMoving = false;
                                }
                            }, 10L);
                        }
                        return true;
                    }
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Lifting the finger re-enables input. If strokes remain, a swipe hint is
                    // scheduled 50ms later.
                    LetterTracing.setInputEnabled(LetterTracing.this, true);
                    if (pathSegments.size() > 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    System.out.println("tracer appleAnimatedIndex:" + appleIndex);
                                    int index = appleIndex;
                                    int i = 0;
                                    // With appleIndex 0 the hint swipes along the segment's first
                                    // 30 samples, sample 30 minus sample 0. Otherwise it points
                                    // from the snapped position to the first unpopped apple, which
                                    // is apple 0 when appleIndex is -1. Exceptions, such as a
                                    // segment with fewer than 31 samples, are printed and no hint
                                    // is shown.
                                    if (index == 0) {
                                        float top = monsterContainer.getTop();
                                        int topPx = (int) (density * 20.0F + top);
                                        float left = monsterContainer.getLeft();
                                        CAUtility.showTapHandForSwipe(LetterTracing.this, topPx,
                                                (int) (density * 20.0F + left),
                                                parentLayout.findViewById(R.id.tapHandContainer),
                                                screenWidthDp, screenHeightDp, density,
                                                (int) (pathYs.get(currentIndex).get(30).floatValue() - pathYs.get(currentIndex).get(0).floatValue()),
                                                (int) (pathXs.get(currentIndex).get(30).floatValue() - pathXs.get(currentIndex).get(0).floatValue()),
                                                false);
                                        return;
                                    }
                                    while (i < animXs.size()) {
                                        if (appleIndex >= i) {
                                            i++;
                                            continue;
                                        }
                                        float top = monsterContainer.getTop();
                                        int topPx = (int) (density * 20.0F + top);
                                        float left = monsterContainer.getLeft();
                                        int leftPx = (int) (density * 20.0F + left);
                                        View view = parentLayout.findViewById(R.id.tapHandContainer);
                                        double appleY = animYs.get(i).floatValue();
                                        int deltaY = (int) (appleY - snappedY);
                                        double appleX = animXs.get(i).floatValue();
                                        int deltaX = (int) (appleX - snappedX);
                                        CAUtility.showTapHandForSwipe(LetterTracing.this, topPx, leftPx, view, screenWidthDp, screenHeightDp,
                                                density, deltaY, deltaX, false);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 50L);
                    }
                    // touchEnabled comes back on here, so the next gesture is judged afresh.
                    if (!touchEnabled) {
                        touchEnabled = true;
                        return true;
                    }
                    return true;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // A new touch cancels the hint timer. If the swipe hand is visible, it is
                    // hidden using the same 30-sample vector, and tapFingerCount is set to 2.
                    Timer tapHandTimer = CAUtility.tapHandTimer;
                    if (tapHandTimer != null) {
                        tapHandTimer.cancel();
                    }
                    if (parentLayout.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        View view = parentLayout.findViewById(R.id.tapHandContainer);
                        float widthDp = LetterTracing.getScreenWidthDp(LetterTracing.this);
                        float heightDp = LetterTracing.getScreenHeightDp(LetterTracing.this);
                        float currentDensity = LetterTracing.getDensity(LetterTracing.this);
                        int deltaY = (int) (pathYs.get(currentIndex).get(30).floatValue() - pathYs.get(currentIndex).get(0).floatValue());
                        CAUtility.hideTapHandForSwipe(view, widthDp, heightDp, currentDensity, deltaY,
                                (int) (pathXs.get(currentIndex).get(30).floatValue() - pathXs.get(currentIndex).get(0).floatValue()));
                    }
                    if (currentIndex >= pathXs.size()) {
                        return true;
                    }
                    // Distance from the touch to the active segment's first sample.
                    float startPointX = pathXs.get(currentIndex).get(0).floatValue();
                    float startPointY = pathYs.get(currentIndex).get(0).floatValue();
                    double pow = Math.pow(x - startPointX, 2.0);
                    double startDistance = Math.sqrt(Math.abs(Math.pow(y - startPointY, 2.0) + pow));
                    float hitX = lastHitX;
                    double hitDistance;
                    if (hitX > -1.0F) {
                        double pow1 = Math.pow(x - hitX, 2.0);
                        hitDistance = Math.sqrt(Math.abs(Math.pow(y - lastHitY, 2.0) + pow1));
                    } else {
                        hitDistance = -1.0;
                    }
                    // With no resume point (lastHitX -1), the touch must land within 80dp of the
                    // first sample. With a resume point, it must land within 80dp of that point
                    // wherever the start lies. At density 2 the limit is 160px. A rejected touch
                    // sets touchEnabled false, so its moves are ignored until ACTION_UP.
                    if ((!(startDistance > LetterTracing.getDensity(LetterTracing.this) * 80.0F) || hitDistance != -1.0)
                            && !(hitDistance > LetterTracing.getDensity(LetterTracing.this) * 80.0F)) {
                        LetterTracing.setInputEnabled(LetterTracing.this, true);
                        touchStart(x, y);
                        startx = x;
                        starty = y;
                        int i = 0;
                        // Only the first segment tagged M, m or c is examined. A start within 35dp
                        // of its x1,y1 for lines, or 40dp for curves, sets its strokeDone flag;
                        // otherwise the drawing is cleared and wrongStart is set. Distances are
                        // compared squared: at density 2 a line start passes while the squared
                        // distance is at most 4900, a curve start at most 6400.
                        while (i < pathSegments.size()) {
                            Log.v("clear", CommonHelpers.newBuilder("alpha").append(pathSegments.get(i).get("Paths")).toString());
                            if (pathSegments.get(i).get("Paths").equals("M") || pathSegments.get(i).get("Paths").equals("m")) {
                                double pow1 = Math.pow(startx - Float.parseFloat(pathSegments.get(i).get("x1")), 2.0);
                                double distanceSquared = Math.pow(starty - Float.parseFloat(pathSegments.get(i).get("y1")), 2.0) + pow1;
                                double currentDensity = LetterTracing.getDensity(LetterTracing.this);
                                if (!(distanceSquared > Math.pow(currentDensity * 35.0, 2.0))) {
                                    Log.v("clear", "w" + i);
                                    strokeDone.set(i, one);
                                    Log.v("clear", "w" + i);
                                    for (int i1 = 0; i1 < strokeDone.size(); i1++) {
                                        Log.v("clear", CommonHelpers.newBuilder("mflag").append(strokeDone.get(i1)).toString());
                                    }
                                    // Stroke order: every flag from 0 to i must be 1. The first 0
                                    // clears the drawing and sets strokeOrderBroken; otherwise
                                    // completedCount grows by one for each flag checked.
                                    for (int i1 = 0; i1 <= i; i1++) {
                                        if (strokeDone.get(i1).intValue() == 0) {
                                            mainDrawingView.clear();
                                            mainDrawingView.invalidate();
                                            strokeOrderBroken = true;
                                            break;
                                        }
                                        strokeOrderBroken = false;
                                        Log.v("clear", CommonHelpers.newBuilder("countM:").append(completedCount).toString());
                                        completedCount++;
                                        Log.v("clear", CommonHelpers.newBuilder("countM").append(completedCount).toString());
                                    }
                                    break;
                                }
                                StringBuilder builder = CommonHelpers.newBuilder("M vaue");
                                Log.v("clear", builder.append(startx - Float.parseFloat(pathSegments.get(i).get("x1"))).toString());
                                Log.v("clear", "M vaue" + (starty - Float.parseFloat(pathSegments.get(i).get("y1"))));
                                Log.v("clear", "M vaue starx" + startx);
                                Log.v("clear", "M vaue stary" + starty);
                                Log.v("clear", "M vaue y" + Float.parseFloat(pathSegments.get(i).get("y1")));
                                Log.v("clear", "M vaue x" + Float.parseFloat(pathSegments.get(i).get("x1")));
                                // The start is too far from the segment's start point but passed
                                // the 80dp rule: the drawing is cleared and wrongStart set. Input
                                // stays enabled, so the moves of this touch are still snapped and
                                // tracked.
                                mainDrawingView.clear();
                                mainDrawingView.invalidate();
                                wrongStart = true;
                                Log.d("clear", "start 1");
                                break;
                            }
                            if (!pathSegments.get(i).get("Paths").equals("c")) {
                                i++;
                                continue;
                            }
                            double pow1 = Math.pow(startx - Float.parseFloat(pathSegments.get(i).get("x1")), 2.0);
                            double distanceSquared = Math.pow(starty - Float.parseFloat(pathSegments.get(i).get("y1")), 2.0) + pow1;
                            double currentDensity = LetterTracing.getDensity(LetterTracing.this);
                            if (!(distanceSquared > Math.pow(currentDensity * 40.0, 2.0))) {
                                Log.v("clear", "w" + i);
                                strokeDone.set(i, one);
                                Log.v("clear", "w" + i);
                                for (int i1 = 0; i1 < strokeDone.size(); i1++) {
                                    Log.v("clear", CommonHelpers.newBuilder("mflag").append(strokeDone.get(i1)).toString());
                                }
                                for (int i1 = 0; i1 <= i; i1++) {
                                    if (strokeDone.get(i1).intValue() == 0) {
                                        mainDrawingView.clear();
                                        mainDrawingView.invalidate();
                                        strokeOrderBroken = true;
                                        break;
                                    }
                                    strokeOrderBroken = false;
                                    Log.v("clear", CommonHelpers.newBuilder("countc:").append(completedCount).toString());
                                    completedCount++;
                                    Log.v("clear", CommonHelpers.newBuilder("countc").append(completedCount).toString());
                                }
                                break;
                            }
                            mainDrawingView.clear();
                            mainDrawingView.invalidate();
                            wrongStart = true;
                            Log.d("clear", "start c");
                            break;
                        }
                        invalidate();
                        return true;
                    }
                    // A rejected down leaves currentPath and the current position unchanged.
                    touchEnabled = false;
                    return true;
                }
                return true;
            }
            return true;
        }

        /**
         * Curve version of the pulse placement in drawCurrentLine: the pulse goes 15dp up and left
         * of the start. The scale animation with HandAnimationListener is built only while
         * pulseShown is false.
         */
        public final void positionPulse(int i) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pulseView.getLayoutParams();
            layoutParams.leftMargin = (int) (Float.parseFloat(scaledSegments.get(i).get("x1").trim()) - density * 15.0F);
            layoutParams.topMargin = (int) (Float.parseFloat(scaledSegments.get(i).get("y1").trim()) - density * 15.0F);
            pulseView.setLayoutParams(layoutParams);
            if (!pulseShown) {
                pulseShown = true;
                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new OvershootInterpolator());
                scaleAnimation.setAnimationListener(new HandAnimationListener(this));
            }
        }

        /**
         * Moves under 4px on both axes are ignored. Otherwise quadTo uses the previous point as
         * control and the midpoint as end, so the path trails the finger by half a step and its
         * corners are rounded. From (100,100) to (110,104), the control is (100,100) and the end
         * is (105,102).
         */
        public final void touchMove(float x, float y) {
            float dx = Math.abs(x - currentX);
            float dy = Math.abs(y - currentY);
            if (dx >= 4.0F || dy >= 4.0F) {
                Path path = currentPath;
                if (path != null) {
                    LetterTracing tracing = LetterTracing.this;
                    float prevX = tracing.currentX;
                    float prevY = tracing.currentY;
                    path.quadTo(prevX, prevY, (x + prevX) / 2.0F, (y + prevY) / 2.0F);
                    // Each history field takes the previous value of the one ahead of it.
                    // glowX2/glowY2 end up two accepted moves behind the current point and
                    // glowX3/glowY3 four behind, which onDraw uses for the fading glows.
                    tracing.touchHistX12 = tracing.touchHistX11;
                    tracing.touchHistY12 = tracing.touchHistY11;
                    tracing.touchHistX11 = tracing.touchHistX10;
                    tracing.touchHistY11 = tracing.touchHistY10;
                    tracing.touchHistX10 = tracing.touchHistX9;
                    tracing.touchHistY10 = tracing.touchHistY9;
                    tracing.touchHistX9 = tracing.touchHistX8;
                    tracing.touchHistY9 = tracing.touchHistY8;
                    tracing.touchHistX8 = tracing.touchHistX7;
                    tracing.touchHistY8 = tracing.touchHistY7;
                    tracing.touchHistX7 = tracing.touchHistX6;
                    tracing.touchHistY7 = tracing.touchHistY6;
                    tracing.touchHistX6 = tracing.touchHistX5;
                    tracing.touchHistY6 = tracing.touchHistY5;
                    tracing.touchHistY5 = tracing.touchHistY4;
                    tracing.touchHistX4 = tracing.touchHistX3;
                    tracing.touchHistY4 = tracing.touchHistY3;
                    tracing.touchHistX3 = tracing.touchHistX2;
                    tracing.touchHistY3 = tracing.touchHistY2;
                    tracing.touchHistX2 = tracing.glowX3;
                    tracing.touchHistY2 = tracing.glowY3;
                    tracing.glowX3 = tracing.touchHistX1;
                    tracing.glowY3 = tracing.touchHistY1;
                    tracing.touchHistX1 = tracing.glowX2;
                    tracing.touchHistY1 = tracing.glowY2;
                    tracing.glowX2 = tracing.touchPrevX;
                    tracing.glowY2 = tracing.touchPrevY;
                    tracing.touchPrevX = tracing.currentX;
                    tracing.touchPrevY = tracing.currentY;
                    tracing.currentX = x;
                    tracing.currentY = y;
                    // A redraw is requested with the new point, and the three glow paths are
                    // emptied.
                    tracing.mainDrawingView.invalidate();
                    glowPath1.reset();
                    glowPath2.reset();
                    glowPath3.reset();
                }
            }
        }

        /**
         * Gives code holding only this view access to the enclosing activity, as the round-end
         * runnable does to read mistakeCount.
         */
        public final LetterTracing getTracing() {
            return LetterTracing.this;
        }
    }
}
