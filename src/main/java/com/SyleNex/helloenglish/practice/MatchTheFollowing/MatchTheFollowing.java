/*
 * Runs a match-the-following game screen: it reads the game JSON from intent extras, makes sure
 * the task's asset folder exists (downloading and unzipping a zip when needed), then builds one
 * row per asset with an independently shuffled left card and right card. The player drags a line
 * on a DrawingView overlay from a card on one side to a card on the other. Touch-down picks the
 * first unmatched card within 70 dp, and touch-up accepts the pair only when the release is near a
 * card carrying the same asset-index key. A match tags both inner boxes "completed", keeps the
 * line in swipePaths, and plays feedback audio and confetti. finishRoundIfDone runs after every
 * release: once every left box is completed it updates the word database and posts NextRoundTask,
 * otherwise it shows the swipe hint. onStop sets wasPaused, so onStart rebuilds the whole screen.
 */
package com.SyleNex.helloenglish.practice.MatchTheFollowing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.MatchFinishClickListener;
import unnamed.NextRoundTask;
import unnamed.ProgressUpdateTask;

public class MatchTheFollowing extends CAActivity {
    /**
     * Must run on the UI thread after the task's assets are on disk; onCreate calls it either
     * after a one-second delay (local assets or offline) or after a successful download. It fills
     * leftCards and rightCards from assets, shuffles both lists, and inflates one row per left
     * card into tableContainer.
     */
    public static void loadCards(MatchTheFollowing following) {
        following.downloadLayout.setVisibility(View.GONE);
        //Play intro sound
        try {
            // The intro clip plays only when the key exists, is non-empty and the file is present
            // under filesDir + GAME_SAVE_PATH + lower-cased level + "/" + taskId + "/", for
            // example ".../MatchTheFollowing/<level>/3/<clip>".
            if (following.gameJson.has("intro") && !following.gameJson.getString("intro").equalsIgnoreCase("")) {
                String soundUrl = following.getFilesDir() + following.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(following.getApplicationContext()).toLowerCase() + "/" + following.taskId + "/" + following.gameJson.getString("intro");
                File sound = new File(soundUrl);
                if (sound.exists()) {
                    NewMainActivity.startMediaPlayer2ByPath(soundUrl);
                }
            }
        } catch (Exception e) {

        }
        // Each asset yields two equal six-element lists, one per side. The right list reads the
        // same fields that the left list has just read without error, so an asset that throws is
        // dropped from both lists and their lengths stay equal.
        for (int i = 0; i < following.assets.length(); i++) {
            try {
                JSONObject item = following.assets.getJSONObject(i);
                // Element layout shared by both lists: 0 question, 1 correct, 2 asset index as a
                // string (the key a match compares), 3 question_type, 4 answer_type, 5 feedback as
                // JSON text.
                ArrayList<String> arSingle = new ArrayList<>();
                arSingle.add(item.getString("question"));
                arSingle.add(item.getString("correct"));
                arSingle.add("" + i);
                arSingle.add(item.getString("question_type"));
                arSingle.add(item.getString("answer_type"));
                // A missing or non-array feedback value is stored as "[]". Parsing it after a
                // match then yields zero clips, which gives a feedback delay of 0 ms.
                if (item.has("feedback") && (item.get("feedback") instanceof JSONArray)) {
                    arSingle.add(item.getJSONArray("feedback").toString());
                } else {
                    arSingle.add(new JSONArray().toString());
                }
                following.leftCards.add(arSingle);
                arSingle = new ArrayList<>();
                arSingle.add(item.getString("question"));
                arSingle.add(item.getString("correct"));
                arSingle.add("" + i);
                arSingle.add(item.getString("question_type"));
                arSingle.add(item.getString("answer_type"));
                if (item.has("feedback") && (item.get("feedback") instanceof JSONArray)) {
                    arSingle.add(item.getJSONArray("feedback").toString());
                } else {
                    arSingle.add(new JSONArray().toString());
                }
                following.rightCards.add(arSingle);
            } catch (JSONException e) {
                e.printStackTrace();
                if (CAUtility.isTesting) {
                    CAUtility.showToast("JSON Error");
                }
            }
        }
        // The two sides are shuffled separately, so row i usually shows the left card of one asset
        // next to the right card of another. Pairing is decided only by the index tag, never by
        // row position.
        Collections.shuffle(following.leftCards);
        Collections.shuffle(following.rightCards);
        // Row i shows the question of leftCards[i] on the left and the correct answer of
        // rightCards[i] on the right, so the row order matches leftCards order. The feedback
        // lookup after a match relies on that.
        for (int i = 0; i < following.leftCards.size(); i++) {
            RelativeLayout imageRow = (RelativeLayout) LayoutInflater.from(following.getApplicationContext()).inflate(R.layout.item_match_following, following.tableContainer, false);
            try {
                JSONObject item = following.assets.getJSONObject(i);
                ((TextView) imageRow.findViewById(R.id.image_card_text1)).setText(following.leftCards.get(i).get(0));
                ((TextView) imageRow.findViewById(R.id.image_card_text2)).setText(following.rightCards.get(i).get(1));
                // The inner_box tags hold each side's card type ("text" or "image"). The touch and
                // hint code use them to choose which view to measure, and a match overwrites them
                // with "completed".
                imageRow.findViewById(R.id.inner_box1).setTag(following.leftCards.get(i).get(3));
                imageRow.findViewById(R.id.inner_box2).setTag(following.rightCards.get(i).get(4));
                ((TextView) imageRow.findViewById(R.id.image_card_text1)).setTag(following.leftCards.get(i).get(2));
                ((TextView) imageRow.findViewById(R.id.image_card_text2)).setTag(following.rightCards.get(i).get(2));
                // Both sides pass their displayed string and the task's asset folder to
                // CAUtility.setDrawableResFile for the image view, so image cards and text cards
                // share the same string.
                CAUtility.setDrawableResFile(following.leftCards.get(i).get(0), (ImageView) imageRow.findViewById(R.id.image_card_image1), following.getFilesDir() + following.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(following).toLowerCase() + "/" + following.taskId + "/");
                CAUtility.setDrawableResFile(following.rightCards.get(i).get(1), (ImageView) imageRow.findViewById(R.id.image_card_image2), following.getFilesDir() + following.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(following).toLowerCase() + "/" + following.taskId + "/");

                // A type other than "text" or "image" skips both branches and leaves the row's
                // layout defaults for visibility.
                if (following.leftCards.get(i).get(3).equalsIgnoreCase("text")) {
                    imageRow.findViewById(R.id.image_card_text1).setVisibility(View.VISIBLE);
                    imageRow.findViewById(R.id.image_card_image1).setVisibility(View.GONE);
                } else if (following.leftCards.get(i).get(3).equalsIgnoreCase("image")) {
                    imageRow.findViewById(R.id.image_card_text1).setVisibility(View.GONE);
                    imageRow.findViewById(R.id.image_card_image1).setVisibility(View.VISIBLE);
                }
                if (following.rightCards.get(i).get(4).equalsIgnoreCase("text")) {
                    imageRow.findViewById(R.id.image_card_text2).setVisibility(View.VISIBLE);
                    imageRow.findViewById(R.id.image_card_image2).setVisibility(View.GONE);
                } else if (following.rightCards.get(i).get(4).equalsIgnoreCase("image")) {
                    imageRow.findViewById(R.id.image_card_text2).setVisibility(View.GONE);
                    imageRow.findViewById(R.id.image_card_image2).setVisibility(View.VISIBLE);
                }
                // The ACTION_DOWN hint branch looks for a row whose tag is "". Every row gets that
                // value here, and nothing shown changes it, so that branch always picks the first
                // row.
                imageRow.setTag("");
                following.tableContainer.addView(imageRow);
            } catch (JSONException e) {
                e.printStackTrace();
                if (CAUtility.isTesting) {
                    CAUtility.showToast("JSON Error");
                }
            }
        }
        // The font is applied after all rows exist so it reaches every newly inflated TextView.
        CAUtility.setPatricFontToAllTextView(following, following.tableContainer);

    }

    /**
     * Static forwarder for callers that hold only the activity reference.
     */
    public static void showEndScreenFor(MatchTheFollowing following) {
        following.showEndScreen();
    }

    /**
     * Static forwarder used by the character slide-out listener in onCreate.
     */
    public static void showHintFor(MatchTheFollowing following) {
        following.showHintSwipe();
    }

    /**
     * Runs on the background thread started in onCreate. It streams urlStr into path + taskId +
     * ".zip", reports progress to the UI thread, unzips into path and deletes the zip. A failure
     * with a general exception returns false and removes the partial zip.
     */
    public boolean downloadFileFromServer(String urlStr, String path) {
        BufferedInputStream in = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;
        boolean success = true;
        String zipTempName = path + taskId + ".zip";
        System.out.println("devuser downloadFileFromServer:" + urlStr + "/" + path);
        final File file = new File(zipTempName);
        try {
            // Removes a zip left by an earlier attempt so the new download starts from an empty
            // file.
            file.delete();
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            in = new BufferedInputStream(urlConnection.getInputStream());
            // Creates the task folder tree before FileOutputStream opens the zip inside it.
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            int buf_size = 4096;
            byte[] byte_arr = new byte[buf_size];
            int len = 0;
            int bytesRead = 0;

            // getContentLength returns -1 when the server sends no length; then the loop writes
            // data but posts no progress updates.
            int totalSize = urlConnection.getContentLength();
            int percent;
            while ((len = in.read(byte_arr)) != -1) {
                bytesRead += len;
                fos.write(byte_arr, 0, len);
                if (totalSize > 0) {
                    // The long multiplication avoids int overflow on large files: 30,000,000 bytes
                    // × 100 already exceeds 2,147,483,647. Example: 1,048,576 read of 4,194,304
                    // gives 25.
                    percent = (int) (bytesRead * 100L / totalSize);
                    runOnUiThread(new ProgressUpdateTask(this, percent));
                }
            }
            // The zip is flushed and closed before unzipping so the unzipper reads a complete
            // file.
            fos.flush();
            fos.close();
            in.close();
            new FileUnzipper(zipTempName, path, false).unzip();
            // Deleting the zip after a successful unzip matters: onCreate treats a folder that
            // still holds taskId.zip as incomplete and downloads again.
            file.delete();
        } catch (FileNotFoundException e) {

        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            success = false;
            if (file.exists()) {
                file.delete();
            }
        } finally {
            // Runs on every path, including after the streams were already closed on success.
            CommonHelpers.closeDownload(fos, in, urlConnection);
        }
        return success;
    }

    /**
     * Used both as the local folder segment and as part of the download URL, so both layouts stay
     * in step.
     */
    public String GAME_SAVE_PATH = "/MatchTheFollowing/";
    public JSONObject data = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    public JSONArray assets = new JSONArray();
    public Paint paint;
    public TextView toastText;
    public RelativeLayout tileLayer;
    public RelativeLayout downloadLayout;
    public LinearLayout tableContainer;
    public View tapHand;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public View barIndicator;
    public DrawingView drawingView;
    public float screenHeightDp = 0, screenWidthDp = 0, density = 0;            // Stores user Screen dimensions
    public boolean bgSoundOn = true;
    public FirebaseAnalytics analytics;
    public CASoundPlayer soundPlayer;
    public Bundle soundIds;
    /**
     * Stays 1 when the intent carries no task_id.
     */
    public int taskId = 1;
    /**
     * Assigned here but not read anywhere in the code shown.
     */
    public int timeLimitMs = 10000;
    /**
     * Each entry is one confirmed match line as four floats: startX, startY, endX, endY. onDraw
     * redraws all of them every frame.
     */
    public ArrayList<ArrayList<Float>> swipePaths = new ArrayList();
    public ArrayList<ArrayList<String>> leftCards = new ArrayList<>();
    public ArrayList<ArrayList<String>> rightCards = new ArrayList<>();
    /**
     * Ends of the line currently being dragged, in DrawingView coordinates; onDraw always draws
     * this pair as well.
     */
    public float startX, startY, endX, endY;
    /**
     * leftSelected and rightSelected record which side touch-down picked; matched is set during
     * touch-up processing.
     */
    public boolean leftSelected = false, rightSelected = false, matched = false, touching;
    /**
     * The asset-index string of the card picked at touch-down; an empty string means none.
     */
    public String selectedKey = "";
    /**
     * Row of the picked card, or -1. After a match it always points at the matched left card's
     * row.
     */
    public int selectedIndex = -1;
    public ValueAnimator progressAnimator, pulseAnimator;
    public Timer hideTimer;
    /**
     * The card view that pulses during a drag and is dimmed on a match.
     */
    public View activeCard;
    /**
     * Set by onStop so that the next onStart rebuilds the activity.
     */
    public boolean wasPaused = false;
    /**
     * Set just before leaving for the next game so onStop does not stop the sound that is already
     * playing.
     */
    public boolean leavingGame = false;
    public Timer endTimer;
    /**
     * Makes the completion work in finishRoundIfDone run only once per activity instance.
     */
    private boolean roundFinished = false;

    /**
     * Full-size overlay added on top of tileLayer. It draws the live line and all saved match
     * lines with the shared paint and turns touches into card selections and matches.
     */
    public class DrawingView extends View {
        public int width, height;

        public DrawingView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawLine(startX, startY, endX, endY, paint);
            for (int i = 0; i < swipePaths.size(); i++) {
                canvas.drawLine(swipePaths.get(i).get(0), swipePaths.get(i).get(1), swipePaths.get(i).get(2), swipePaths.get(i).get(3), paint);
            }
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            int action = event.getAction();
            String debugInfo = "";
            switch (action) {
                // On touch-down: hides the hint hand if it is showing, resets the selection, then
                // scans the rows for the first card connector within 70 dp of the finger.
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    if (CAUtility.tapHandTimer != null) CAUtility.tapHandTimer.cancel();
                    // While the hint hand is visible, a touch dismisses it, passing the left
                    // connector point of the first row tagged "".
                    if (tapHand.getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        for (int i = 0; i < tableContainer.getChildCount(); i++) {
                            if (tableContainer.getChildAt(i).getTag().toString().equalsIgnoreCase("")) {
                                //left card need to be animated for hint
                                View toBeHinted = tableContainer.getChildAt(i).findViewById(R.id.image_card_image1);
                                if (tableContainer.getChildAt(i).findViewById(R.id.inner_box1).getTag().toString().equalsIgnoreCase("text")) {
                                    toBeHinted = tableContainer.getChildAt(i).findViewById(R.id.image_card_text1);
                                }
                                // Left connector point: the card's right edge plus 21 dp, and 35
                                // dp below its top plus the row and parent offsets. Example at
                                // density 2: x 40 + width 200 + 42 = 282 px.
                                float leftX = toBeHinted.getX() + toBeHinted.getWidth() + 16 * density + 5 * density;
                                float leftY = toBeHinted.getY() + 30 * density + 5 * density + tableContainer.getChildAt(i).getY() + ((LinearLayout) toBeHinted.getParent()).getY();

                                View tobeHinted2 = tableContainer.getChildAt(i).findViewById(R.id.image_card_image2);

                                float rightX = ((LinearLayout) tobeHinted2.getParent()).getX() + tobeHinted2.getX();
                                float rightY = tobeHinted2.getY() + 30 * density + tableContainer.getChildAt(i).getY() + ((LinearLayout) tobeHinted2.getParent()).getY();
                                CAUtility.hideTapHandForSwipe(tapHand, screenWidthDp, screenHeightDp, density, (int) leftY, (int) leftX);
                                break;
                            }
                        }
                    }
                    // Start and end both begin at the touch point, so no line shows until a card
                    // is picked and the finger moves.
                    startX = event.getX();
                    startY = event.getY();
                    endX = event.getX();
                    endY = event.getY();

                    // Clears any selection left from the previous gesture.
                    leftSelected = false;
                    rightSelected = false;
                    selectedKey = "";
                    selectedIndex = -1;
                    for (int i = 0; i < tableContainer.getChildCount(); i++) {
                        View toBeHinted = tableContainer.getChildAt(i).findViewById(R.id.image_card_image1);
                        View toBeHinted2 = tableContainer.getChildAt(i).findViewById(R.id.image_card_image2);
                        // Only the part of the type tag before any '#' is compared, so a tag such
                        // as "text#..." still counts as text.
                        if (tableContainer.getChildAt(i).findViewById(R.id.inner_box1).getTag().toString().split("#")[0].equalsIgnoreCase("text")) {
                            toBeHinted = tableContainer.getChildAt(i).findViewById(R.id.image_card_text1);
                            activeCard = toBeHinted;
                        }
                        if (tableContainer.getChildAt(i).findViewById(R.id.inner_box2).getTag().toString().split("#")[0].equalsIgnoreCase("text")) {
                            toBeHinted2 = tableContainer.getChildAt(i).findViewById(R.id.image_card_text2);
                            activeCard = toBeHinted;

                        }
                        // Same left connector formula as the hint branch and showHintSwipe, so the
                        // hint hand and the hit test agree.
                        float leftX = toBeHinted.getX() + toBeHinted.getWidth() + 16 * density + 5 * density;
                        float leftY = toBeHinted.getY() + 30 * density + 5 * density + tableContainer.getChildAt(i).getY() + ((LinearLayout) toBeHinted.getParent()).getY();
                        // Per-row distances are collected into debugInfo, which ends up in
                        // toastText.
                        debugInfo += leftX + "/" + startX + "::" + leftY + "/" + startY + "/" + tableContainer.getChildAt(i).getTag().toString() + "\n";
                        int[] viewLocation = new int[2];
                        //Screen position of the right connector dot
                        tableContainer.getChildAt(i).findViewById(R.id.rightDot).getLocationOnScreen(viewLocation);

                        // Right target x is the rightDot's on-screen x minus 10% of the screen
                        // width in pixels. Example: a 1600 px wide screen with the dot at 1000
                        // gives 840.
                        float rightX = viewLocation[0] - 0.1f * screenWidthDp * density;
                        float rightY = toBeHinted2.getY() + 30 * density + 5 * density + tableContainer.getChildAt(i).getY() + ((LinearLayout) toBeHinted2.getParent()).getY();

                        // Straight-line distance below 70 dp counts as a hit. At density 2 the
                        // limit is 140 px: offsets of 100 and 90 give about 134.5, which is a hit.
                        boolean joinable = Math.sqrt(Math.pow(Math.abs(leftX - startX), 2) + Math.pow(Math.abs(leftY - startY), 2)) < 70f * density;
                        // Left cards already tagged "completed" cannot start a new line.
                        if (joinable && tableContainer.getChildAt(i).findViewById(R.id.inner_box1).getTag().toString().indexOf("completed") == -1) {
                            //Within 70dp radius of an unmatched left card
                            leftSelected = true;
                            activeCard = toBeHinted;
                            // The key is the left card's asset index, later compared with the
                            // candidate right card's index tag.
                            selectedKey = ((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text1)).getTag().toString().split("#")[0];
                            selectedIndex = i;
                            // The line is anchored 5 dp up and left of the connector point, not at
                            // the finger, so every line starts from the same spot for that card.
                            startX = leftX - 5 * density;
                            startY = leftY - 5 * density;
                            // Pulses between 100% and 90% size every 500 ms, in reverse, until
                            // ACTION_UP clears all card animations.
                            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            CommonHelpers.configureScaleAnimation(scaleAnim, 500, Animation.INFINITE, Animation.REVERSE);
                            toBeHinted.startAnimation(scaleAnim);
                            //Add to screen based selection
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barIndicator.getLayoutParams();
                            layoutParams.width = (int) startX;
                            barIndicator.setLayoutParams(layoutParams);
                            break;
                        }
                        // The right side of a row is tested only when its left side did not win.
                        // The first row that matches on either side ends the scan.
                        joinable = Math.sqrt(Math.pow(Math.abs(rightX - startX), 2) + Math.pow(Math.abs(rightY - startY), 2)) < 70f * density;
                        if (joinable) {
                            //Within 70dp radius of a right card
                            if (tableContainer.getChildAt(i).findViewById(R.id.inner_box2).getTag().toString().indexOf("completed") != -1)
                                continue;
                            toBeHinted = toBeHinted2;
                            activeCard = toBeHinted;

                            rightSelected = true;
                            selectedKey = ((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text2)).getTag().toString().split("#")[0];
                            selectedIndex = i;
                            // Same value as rightX above, so the line starts at the right card's
                            // target point.
                            startX = viewLocation[0] - screenWidthDp * density * 0.1f;
                            startY = rightY - 5 * density;
                            ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            CommonHelpers.configureScaleAnimation(scaleAnim, 500, Animation.INFINITE, Animation.REVERSE);
                            toBeHinted.startAnimation(scaleAnim);
                            //Add to screen based selection
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barIndicator.getLayoutParams();
                            layoutParams.width = (int) startX;
                            barIndicator.setLayoutParams(layoutParams);
                            break;
                        }
                    }
                    toastText.setText(leftSelected + "\n" + debugInfo);
                    // Redraws only when a card was picked; otherwise nothing visible changed.
                    if (leftSelected || rightSelected) {
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    // Without a selection the end point stays at the down position, so no line
                    // follows a stray drag.
                    if (leftSelected || rightSelected) {
                        endX = event.getX();
                        endY = event.getY();
                    }
                    //Check and paint line here only for matching pairs
                    matched = false;
                    //clear animation for active card
                    for (int i = 0; i < tableContainer.getChildCount(); i++) {
                        (tableContainer.getChildAt(i).findViewById(R.id.image_card_image1)).clearAnimation();
                        (tableContainer.getChildAt(i).findViewById(R.id.image_card_text1)).clearAnimation();
                        (tableContainer.getChildAt(i).findViewById(R.id.image_card_image2)).clearAnimation();
                        (tableContainer.getChildAt(i).findViewById(R.id.image_card_text2)).clearAnimation();
                    }
                    // Placeholder confetti origin; every match branch replaces it with the matched
                    // card before the confetti uses it.
                    View completedggleCard = new View(MatchTheFollowing.this);
                    for (int i = 0; i < tableContainer.getChildCount(); i++) {
                        View tobeHinted2 = null;
                        // A left pick looks for a right card near the release point and accepts it
                        // only if its index tag equals selectedKey. A nearby card with another key
                        // is no match.
                        if (leftSelected) {
                            tobeHinted2 = tableContainer.getChildAt(i).findViewById(R.id.image_card_image2);

                            // Right target point: the card's x inside its row plus the parent x
                            // plus 10% of the screen width, and 30 dp below its top plus the
                            // offsets.
                            float rightX = ((LinearLayout) tobeHinted2.getParent()).getX() + tobeHinted2.getX();
                            rightX = rightX + 0.1f * screenWidthDp * density;
                            float rightY = tobeHinted2.getY() + 30 * density + tableContainer.getChildAt(i).getY() + ((LinearLayout) tobeHinted2.getParent()).getY();

                            debugInfo += Math.sqrt(Math.pow(Math.abs(rightX - endX), 2) + Math.pow(Math.abs(rightY - endY), 2)) + "::" + selectedKey + "/" + ((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text2)).getTag().toString() + "\n";

                            boolean joinable = Math.sqrt(Math.pow(Math.abs(rightX - endX), 2) + Math.pow(Math.abs(rightY - endY), 2)) < 70f * density;
                            if (joinable && leftSelected) {
                                if (selectedKey.equalsIgnoreCase(((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text2)).getTag().toString().split("#")[0]) && leftSelected) {
                                    System.out.println("devuser " + ((LinearLayout) tobeHinted2.getParent()).getX() + "/" + tobeHinted2.getX() + "/" + tableContainer.getChildAt(i).getX() + "/" + density * screenWidthDp * 0.1f);
                                    // Snaps the line end to 65 dp (2 × 30 + 5) left of the target
                                    // point, so the finished line stops at the card instead of at
                                    // the finger.
                                    endX = rightX - 30 * density * 2 - 5 * density;
                                    endY = rightY;
                                    matched = true;
                                    if (selectedIndex > -1) {
                                        // Marks the picked left box and the matched right box as
                                        // completed; finishRoundIfDone counts only the left boxes.
                                        tableContainer.getChildAt(selectedIndex).findViewById(R.id.inner_box1).setTag("completed");
                                        tableContainer.getChildAt(i).findViewById(R.id.inner_box2).setTag("completed");
                                    }
                                    //Add to screen based selection
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barIndicator.getLayoutParams();
                                    layoutParams.width = (int) endX;
                                    barIndicator.setLayoutParams(layoutParams);
                                    //Hide card for better view
                                    if(activeCard!=null){
                                        ((LinearLayout)activeCard.getParent()). setAlpha(0.3f);
                                    }
                                    ((LinearLayout)tobeHinted2.getParent()). setAlpha(0.3f);
                                    completedggleCard = tobeHinted2;
                                    break;
                                }
                            }
                        } else if (rightSelected) {
                            tobeHinted2 = tableContainer.getChildAt(i).findViewById(R.id.image_card_image1);

                            int[] viewLocation = new int[2];
                            tableContainer.getChildAt(i).findViewById(R.id.leftDot).getLocationOnScreen(viewLocation);
                            float leftX = viewLocation[0]-screenWidthDp*density*0.1f;
                            float leftY = viewLocation[1];
                            System.out.println("devuser diff:" + leftX + "/" + leftY + "//" + endX + "/" + endY);
                            System.out.println("devuser diff:" + Math.sqrt(Math.pow(Math.abs(leftX - endX), 2) + Math.pow(Math.abs(leftY - endY), 2)));

                            debugInfo += Math.sqrt(Math.pow(Math.abs(leftX - endX), 2) + Math.pow(Math.abs(leftY - endY), 2)) + "::" + selectedKey + "/" + ((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text2)).getTag().toString() + "\n";

                            boolean joinable = Math.sqrt(Math.pow(Math.abs(leftX - endX), 2) + Math.pow(Math.abs(leftY - endY), 2)) < 70f * density;
                            if (joinable && rightSelected) {
                                if (selectedKey.equalsIgnoreCase(((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text1)).getTag().toString().split("#")[0]) && rightSelected) {
                                    // The end snaps to the left dot's point, 5 dp higher.
                                    endX = leftX;
                                    endY = leftY - 5 * density;
                                    matched = true;
                                    if (selectedIndex > -1) {
                                        tableContainer.getChildAt(selectedIndex).findViewById(R.id.inner_box2).setTag("completed");
                                        tableContainer.getChildAt(i).findViewById(R.id.inner_box1).setTag("completed");
                                        // selectedIndex moves to the matched left card's row, so
                                        // the feedback lookup below reads the left card's entry
                                        // for either drag direction.
                                        selectedIndex = i;

                                    }
                                    //Add to screen based selection
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barIndicator.getLayoutParams();
                                    layoutParams.width = (int) endX;
                                    barIndicator.setLayoutParams(layoutParams);
                                    //Hide card for better view
                                    if(activeCard!=null){
                                        ((LinearLayout)activeCard.getParent()). setAlpha(0.3f);
                                    }
                                    if(tobeHinted2!=null){
                                        ((LinearLayout)tobeHinted2.getParent()). setAlpha(0.3f);
                                    }
                                    completedggleCard = tobeHinted2;
                                    break;
                                }
                            }
                        }
                    }
                    toastText.setText(matched + "\n" + debugInfo);
                    // Default wait before the next round when no feedback clips are read.
                    int delay = 2000;
                    // Taken whenever no match occurred, which also covers a gesture with no pick,
                    // because matched needs a pick.
                    if (!leftSelected && !rightSelected || !matched) {
                        //Play wrong feedback sound
                        double widthPx = density * screenWidthDp;
                        if (endX > CommonHelpers.scaleThreshold(widthPx, widthPx, widthPx, 0.6)) {
                            NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
                        }
                        // Parks the live line as a zero-length point at (-5 dp, -5 dp). Drawn with
                        // the 10 dp round-capped stroke restored below, its 5 dp radius stays just
                        // off the top-left edge.
                        startX = -5 * density;
                        startY = -5 * density;
                        endX = -5 * density;
                        endY = -5 * density;
                        paint.setStrokeWidth(0);
                    } else {
                        //Play correct feedback sound
                        NewMainActivity.startMediaPlayer1(R.raw.match_the_following_connect);
                        // Saves the confirmed line so onDraw keeps drawing it after the live line
                        // moves on.
                        ArrayList<Float> anim = new ArrayList<>();
                        anim.add(startX);
                        anim.add(startY);
                        anim.add(endX);
                        anim.add(endY);
                        swipePaths.add(anim);
                        try {
                            // Reads the matched left card's feedback clips as lower-case names and
                            // plays them in sequence from the task folder. The wait becomes 1700
                            // ms per clip, e.g. 3 clips gives 5100 ms and "[]" gives 0. A parse
                            // failure keeps 2000 ms.
                            JSONArray rightFeedBackItem = new JSONArray(leftCards.get(selectedIndex).get(5));
                            String[] rightArray = new String[rightFeedBackItem.length()];
                            for (int i = 0; i < rightFeedBackItem.length(); i++) {
                                rightArray[i] = String.valueOf(rightFeedBackItem.getString(i)).toLowerCase();
                            }
                            String path = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/";
                            NewMainActivity.startMediaPlayer2InLoopByNameWithBasePath(MatchTheFollowing.this, rightArray, path, true, "");
                            delay = rightFeedBackItem.length() * 1700;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        try {
                            //Animate confetti
                            final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.confetti1_congo_screen);
                            Bitmap displayBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
                            displayBitmap = Bitmap.createScaledBitmap(displayBitmap, (int) (15 * density), (int) (15 * density), false);
                            Paint myPaint = new Paint();
                            Canvas myCanvas;
                            myCanvas = new Canvas(displayBitmap);
                            myCanvas.drawBitmap(displayBitmap, 0f, 0f, myPaint);
                            new ParticleSystem(MatchTheFollowing.this, 50, displayBitmap, 1000L)
                                    .setSpeedRange(.2f, .5f)
                                    .setRotationSpeedRange(0, 360)
                                    .setScaleRange(0.7f, 1f)
                                    .setFadeOut(1000, new AccelerateInterpolator())
                                    .addModifier(new ScaleModifier(1.0f, 0, 500, 1000))
                                    .oneShot(completedggleCard, 50);
                        } catch (Exception | OutOfMemoryError e) {

                        }
                    }
                    // invalidate only schedules a redraw, so the 10 dp stroke set next is already
                    // in effect when the parked or new line is drawn.
                    invalidate();
                    paint.setStrokeWidth(10 * density);
                    // Runs after every release, matched or not; if pairs remain, it also shows the
                    // hint again.
                    finishRoundIfDone(MatchTheFollowing.this, delay);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The live line follows the finger only while a card is picked.
                    if (leftSelected || rightSelected) {
                        endX = event.getX();
                        endY = event.getY();
                    }
                    invalidate();
                    break;
            }
            return true;
        }
    }

    /**
     * A row is pending while its left inner_box tag lacks "completed". An empty tableContainer
     * therefore counts as finished on the first release.
     */
    public static void finishRoundIfDone(MatchTheFollowing following, int delay) {
        boolean pending = false;
        for (int i = 0; i < following.tableContainer.getChildCount(); i++) {
            if (following.tableContainer.getChildAt(i).findViewById(R.id.inner_box1).getTag().toString().indexOf("completed") == -1) {
                pending = true;
            }
        }
        if (!pending) {
            // Later releases after completion return here, so the database updates and
            // NextRoundTask are not repeated.
            if (following.roundFinished) {
                return;
            }
            following.roundFinished = true;
            try {
                // For each asset, both linked entries are updated when their id and type are
                // non-empty. A missing key throws, and because the catch sits outside the loop,
                // the remaining assets are skipped.
                for (int i = 0; i < following.assets.length(); i++) {
                    JSONObject item = following.assets.getJSONObject(i);
                    String currentId1 = item.getString("db_1").toLowerCase();
                    String dbType1 = item.getString("db_type_1").toLowerCase();
                    String currentId2 = item.getString("db_2").toLowerCase();
                    String dbType2 = item.getString("db_type_2").toLowerCase();
                    if (!currentId1.equalsIgnoreCase("") && !dbType1.equalsIgnoreCase("")) {
                        CAUtility.updateWordListOnDB(following.getApplicationContext(), currentId1, dbType1, following.data.getJSONArray("skills"), true);
                    }
                    if (!currentId2.equalsIgnoreCase("") && !dbType2.equalsIgnoreCase("")) {
                        CAUtility.updateWordListOnDB(following.getApplicationContext(), currentId2, dbType2, following.data.getJSONArray("skills"), true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The wait comes from the last match: 1700 ms per feedback clip, or 2000 ms when none
            // were read.
            following.tileLayer.postDelayed(new NextRoundTask(following), delay);
        } else {
            following.showHintSwipe();
        }
    }

    /**
     * Called from onResume only when the background-sound preference is on.
     */
    public void startBackgroundSound() {
        try {
            int resId;
            resId = R.raw.bg_egg_cracking;
            NewMainActivity.startBackgroundSound(resId);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Shows the swipe hand for the first row whose left box is not completed. It finds the right
     * card whose index tag equals that left card's key and animates from the left connector
     * towards that card, then stops after one hint.
     */
    public final void showHintSwipe() {

        for (int i = 0; i < tableContainer.getChildCount(); i++) {
            if (!tableContainer.getChildAt(i).findViewById(R.id.inner_box1).getTag().toString().equalsIgnoreCase("completed")) {
                //left card need to be animated for hint
                View toBeHinted = tableContainer.getChildAt(i).findViewById(R.id.image_card_image1);
                // Only an exact "text" tag selects the text view for measuring; otherwise the
                // image view is used.
                if (tableContainer.getChildAt(i).findViewById(R.id.inner_box1).getTag().toString().equalsIgnoreCase("text")) {
                    toBeHinted = tableContainer.getChildAt(i).findViewById(R.id.image_card_text1);
                }
                // The full tag is compared here, without the '#' split the touch code applies.
                String key = ((TextView) tableContainer.getChildAt(i).findViewById(R.id.image_card_text1)).getTag().toString();
                float leftX = toBeHinted.getX() + toBeHinted.getWidth() + 16 * density + 5 * density;
                float leftY = toBeHinted.getY() + 30 * density + 5 * density + tableContainer.getChildAt(i).getY() + ((LinearLayout) toBeHinted.getParent()).getY();
                int x = -1, y = -1;
                boolean passed = false;
                for (int j = 0; j < tableContainer.getChildCount(); j++) {
                    //Find the matching right card
                    if (key.equalsIgnoreCase(((TextView) tableContainer.getChildAt(j).findViewById(R.id.image_card_text2)).getTag().toString())) {
                        View toBeHinted2 = tableContainer.getChildAt(j).findViewById(R.id.image_card_image2);
                        float rightX = ((LinearLayout) toBeHinted2.getParent()).getX() + toBeHinted2.getX();
                        rightX = rightX + 0.1f * screenWidthDp * density;
                        float rightY = toBeHinted2.getY() + 30 * density + tableContainer.getChildAt(j).getY() + ((LinearLayout) toBeHinted2.getParent()).getY();
                        // Converts the right point's y into a distance from the left point: left
                        // at 200 px and right at 440 px gives 240.
                        rightY = rightY - leftY;
                        passed = true;
                        x = (int) leftX;
                        y = (int) leftY;
                        System.out.println("devuser left1:" + leftX + "/" + leftY + "/" + rightX + "/" + rightY);
                        CAUtility.showTapHandForSwipe(this, y, x, tapHand, screenWidthDp, screenHeightDp, density, (int) rightY, (int) rightX, false);
                        break;
                    }
                }
                if (passed) {
                    break;
                }
            }
        }
    }

    /**
     * Records the task as completed, shows the end overlay and wires its buttons. Close simply
     * finishes. Next, or a 10-second timer, moves on to the following game position if the intent
     * says where, otherwise finishes with a slide transition.
     */
    public final void showEndScreen() {
        CAUtility.updateTaskList(this, "matchTheFollowing-" + taskId);
        final RelativeLayout revealLayout = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        revealLayout.setVisibility(View.VISIBLE);
        EndScreenAnimation animation = new EndScreenAnimation(this, revealLayout);
        final RelativeLayout layout2 = animation.setupLayout(revealLayout, soundPlayer, soundIds);

        layout2.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchTheFollowing.this.finish();
                MatchTheFollowing.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // Timer callbacks run off the UI thread, so the work is posted back with runOnUiThread and
        // skipped when the activity is already destroyed.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(MatchTheFollowing.this)) {
                            leavingGame = true;
                            NewMainActivity.stopAllSound();
                            // Advancing uses mainActivityPosition + 1. Without extras neither the
                            // timer nor the Next button does anything.
                            if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                NewMainActivity.startActivity(MatchTheFollowing.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                finish();
                            } else {
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        }
                    }
                });
            }
        }, 10000);
        layout2.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pending auto-advance so a manual Next does not trigger a second
                // navigation.
                endTimer.cancel();

                leavingGame = true;
                NewMainActivity.stopAllSound();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                        NewMainActivity.startActivity(MatchTheFollowing.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        finish();
                    } else {
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                }
            }
        });
        animation.startNextButtonAnimation(layout2.findViewById(R.id.nextGame));
        // Places the tap hand 72 dp in from the right and bottom edges: on an 800 × 400 dp screen
        // at density 2, x = 1456 px and y = 656 px.
        CAUtility.showTapHand(this, (int) ((screenHeightDp - 72) * density), (int) ((screenWidthDp - 72) * density), tapHand, screenWidthDp, screenHeightDp, density, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending timers and frees the sound player so nothing fires against a destroyed
        // screen.
        if (CAUtility.tapHandTimer != null) CAUtility.tapHandTimer.cancel();

        try {
            if (endTimer != null) endTimer.cancel();
        } catch (Exception e) {

        }
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Background sound stops on every pause; onResume starts it again when the preference
        // allows.
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) CAUtility.tapHandTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before KitKat only the navigation bar is hidden; from KitKat on, sticky immersive mode
        // hides the bars again after the user swipes them in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        if (bgSoundOn) {
            startBackgroundSound();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_the_following);
        // Fixed reverse landscape; all dp sizes below are measured in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        bgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = this.getResources().getDisplayMetrics().density;
        // Screen size in dp: e.g. 2400 px wide at density 3 gives 800 dp. The touch code
        // multiplies these back by density.
        screenHeightDp = displaymetrics.heightPixels / density;
        screenWidthDp = displaymetrics.widthPixels / density;
        final FrameLayout aeroplaneContainer = (FrameLayout) findViewById(R.id.aeroplaneContainer);
        ImageView aeroplaneImage = (ImageView) findViewById(R.id.aeroplane);
        tableContainer = (LinearLayout) findViewById(R.id.tableContainer);
        toastText = (TextView) findViewById(R.id.toastText);
        tileLayer = (RelativeLayout) findViewById(R.id.mtile);
        tileLayer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tapHand = findViewById(R.id.tapHandContainer);
        // The overlay sits on top of the row layout, so it receives the touches and draws every
        // line.
        drawingView = new DrawingView(this);
        tileLayer.addView(drawingView);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(this, R.color.ca_purple));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is restored to 10 dp after each release.
        paint.setStrokeWidth(10 * density);
        RelativeLayout questionTimerLayout = (RelativeLayout) findViewById(R.id.questionTimerLayout);
        ProgressBar questionTimerCircle = (ProgressBar) findViewById(R.id.questionTimerCircle);
        barIndicator = findViewById(R.id.barIndicator);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // A click listener makes the download overlay consume taps, so the cards underneath cannot
        // be touched during a download.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // If completeData is missing or invalid, assets stays an empty array and loadCards
            // builds no rows.
            if (extras.containsKey("completeData")) {
                try {
                    this.data = new JSONObject(extras.getString("completeData"));
                    if (data.has("game_json")) {
                        gameJson = data.getJSONObject("game_json");
                        assets = gameJson.getJSONArray("assets");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (CAUtility.isTesting) {
                        CAUtility.showToast("JSON Error");
                    }
                }
            }

            if (extras.containsKey("task_id")) {
                taskId = extras.getInt("task_id");
            }
        }

        // Copies the task id and the class's simple name into the inherited task fields.
        task_id = String.valueOf(taskId);
        task_type = MatchTheFollowing.class.getSimpleName();

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "MatchTheFollowing");
        // Same folder layout as used by loadCards and the feedback lookup: filesDir +
        // GAME_SAVE_PATH + lower-cased level + "/" + taskId + "/".
        final String destPath = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this).toLowerCase() + "/" + taskId + "/";
        File myDir = new File(destPath);
        File[] files = myDir.listFiles();
        // Read as (folder exists and has files and holds no leftover zip) or offline. Offline
        // therefore loads from disk even when the folder is empty, while a leftover zip forces a
        // fresh download when online.
        if (myDir.exists() && files != null && files.length > 0 && !new File(myDir, taskId + ".zip").exists() || !CAUtility.isConnectedToInternet(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The one-second delay lets the activity be closed first; a destroyed activity
                    // skips the load.
                    if (CAUtility.isActivityDestroyed(MatchTheFollowing.this)) {
                        return;
                    }
                    loadCards(MatchTheFollowing.this);
                }
            }, 1000);
        } else {
            //Download the game assets while showing progress
            CAUtility.startGifAnimation(this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            downloadLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The remote path mirrors the local one: base + "Kids-App" + GAME_SAVE_PATH +
                    // level + "/" + taskId + ".zip".
                    String downloadUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App" + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + ".zip";
                    boolean success = downloadFileFromServer(downloadUrl, destPath);
                    // Checked after the download returns so no UI work starts on a closed screen.
                    if (CAUtility.isActivityDestroyed(MatchTheFollowing.this)) {
                        return;
                    }
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadCards(MatchTheFollowing.this);
                            }
                        });
                    } else {
                        // On failure the download overlay stays visible and only a toast is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });
                    }
                }
            }).start();
        }

        // After 2 seconds the two character containers slide 110 dp out in opposite directions.
        // When the first one ends, the swipe hint is shown; if the cards are still downloading
        // there are no rows yet and the hint shows nothing.
        final TranslateAnimation upAnimation2 = new TranslateAnim(0, -110 * density, 0, 0);
        upAnimation2.setDuration(500);
        upAnimation2.setStartOffset(2000);
        upAnimation2.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                findViewById(R.id.kiContainer).clearAnimation();
                findViewById(R.id.kiContainer).setVisibility(View.GONE);
                showHintFor(MatchTheFollowing.this);
            }
        });
        findViewById(R.id.kiContainer).startAnimation(upAnimation2);

        final TranslateAnimation upAnimation3 = new TranslateAnim(0, 110 * density, 0, 0);
        upAnimation3.setDuration(500);
        upAnimation3.setStartOffset(2000);
        upAnimation3.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation2) {
                findViewById(R.id.kiraContainer).clearAnimation();
                findViewById(R.id.kiraContainer).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.kiraContainer).startAnimation(upAnimation3);
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
        //GAME SOUNDS SETUP
        soundPlayer = new CASoundPlayer(this, 8);
        soundIds = new Bundle();
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));
        // The back icon is the only exit during play because onBackPressed is left empty.
        findViewById(R.id.backIcon).setOnClickListener(new MatchFinishClickListener(this));
    }


    @Override
    public void onBackPressed() {

    }

    /**
     * Moves card i from its origin by (startX, startY), delayed by the start offset that
     * CommonHelpers.setDurationAndComputeIndex returns for this index and colorMarker.
     * CardSlideListener then brings it back while fading it, and CardHideListener hides layout2.
     */
    public final void animateCardOut(float startX, float startY, int colorMarker, int i, ArrayList<ImageView> cards, RelativeLayout layout2) {
        TranslateAnim animation;
        animation = new TranslateAnim(0, startX, 0, startY);
        int nextDuration = 250;
        int layer = 3;
        int nextLayer = 5;
        long delay = CommonHelpers.setDurationAndComputeIndex(animation, nextDuration, i, layer, nextLayer, colorMarker);
        animation.setStartOffset(delay);
        // Keeps the card at its offset after the move ends until CardSlideListener starts the
        // return animation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new CardSlideListener(this, startX, startY, layout2, cards, i));
        cards.get(i).startAnimation(animation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sound is stopped when leaving the screen, except on the way to the next game, which may
        // already have started its own.
        if (!leavingGame) {
            NewMainActivity.stopAllSound();
        }
        wasPaused = true;
        try {
            // Running animators and timers are cancelled so none of them fires while the screen is
            // stopped.
            if (progressAnimator != null) {
                progressAnimator.removeAllListeners();
                progressAnimator.addListener(null);
                progressAnimator.cancel();
            }
        } catch (Exception e) {

        }
        if (hideTimer != null)
            hideTimer.cancel();
        if (pulseAnimator != null) {
            pulseAnimator.isRunning();
            pulseAnimator.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // After any stop, the screen is rebuilt from scratch. The new instance starts with
        // wasPaused false, reloads the cards and loses the current progress.
        if (wasPaused) {
            recreate();
        }
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    public void playQuestionIntroNudge() {
        try {
            // Plays the game-level "feedback" clip from the task folder when it is named and
            // present on disk; any error is ignored.
            if (gameJson.has("feedback") && !gameJson.getString("feedback").equalsIgnoreCase("")) {
                String soundUrl = getFilesDir() + GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() + "/" + taskId + "/" + gameJson.getString("feedback");
                File sound = new File(soundUrl);
                if (sound.exists()) {
                    NewMainActivity.startMediaPlayer2ByPath(soundUrl);
                }
            }
        } catch (Exception e) {

        }
    }

    public void playWooHooSound() {
        // Plays only when the background-sound preference is on.
        if (bgSoundOn) {
            soundPlayer.play(soundIds.getInt("woohoo"));
        }
    }

    /**
     * Throws cards out along two arcs. Each loop steps x from -150 dp to +150 dp in 30 dp steps
     * (11 positions when the float steps land exactly), so cards must hold at least 22 images. The
     * first loop uses the positive value from sqrtOfDifferencePower and the second the negated
     * value.
     */
    public void startEndCelebration(ArrayList<ImageView> cards, RelativeLayout layout2) {
        int i = 0;
        float needed = 150;
        for (float j = -1 * needed * density; j <= needed * density; j += 30 * density) {
            float next = (float) CommonHelpers.sqrtOfDifferencePower(j, 2d, Math.pow(needed * density, 2));
            int level = 0;
            // Indexes where i % 3 is 0 or 2 (0, 2, 3, 5, 6, …) are tinted yellow, pushed 30 dp
            // further out and given colorMarker 30 for the delay calculation; 1, 4, 7 … keep their
            // colour.
            if ((i % 3 == 0) || i % 3 == 2) {
                cards.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
                level = (int) (30 * density);
            }
            int colorMarker = 0;
            if ((i % 3 == 0) || i % 3 == 2) {
                colorMarker = 30;
            }
            animateCardOut(j, next + level, colorMarker, i, cards, layout2);
            i++;
        }
        for (float j = -1 * needed * density; j <= needed * density; j += 30 * density) {
            float next = -1f * (float) CommonHelpers.sqrtOfDifferencePower(j, 2d, Math.pow(needed * density, 2));
            int level = 0;
            if ((i % 3 == 0) || (i % 3 == 2)) {
                cards.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
                level = (int) (30 * density);
            }
            int colorMarker = 0;
            if ((i % 3 == 0) || (i % 3 == 2)) {
                colorMarker = 30;
            }
            animateCardOut(j, next - level, colorMarker, i, cards, layout2);
            i++;
        }
        // The glow animation is skipped when this helper returns an animation; otherwise the glow
        // runs and then removes layout2.
        if (CommonHelpers.setVisibilityAndGetAnimation(layout2, View.VISIBLE, R.id.radialGlow) != null) {
            return;
        }
        // The glow container fades in over 250 ms and plays back once in reverse while rotating
        // 90° over 500 ms.
        final AnimationSet set1 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = CommonHelpers.createRepeatingFadeAnimation(0, 1f, 250, 1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setFillAfter(true);
        set1.addAnimation(alphaAnimation);
        Animation rotateAnimation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true); // Needed to keep the result of the animation
        set1.addAnimation(rotateAnimation);
        layout2.findViewById(R.id.radialGlowContainer).startAnimation(set1);
        AnimationSet set2 = new AnimationSet(true);
        // The glow scales from zero to full size over 250 ms and back once; its end triggers
        // hiding and removing layout2.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        CommonHelpers.configureScaleAnimation(scaleAnimation, 250, 1, Animation.REVERSE);
        set2.addAnimation(scaleAnimation);
        layout2.findViewById(R.id.radialGlow).startAnimation(set2);
        set2.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the removal until after the current animation callback has
                // returned. The destroyed check stops the removal on a closed screen.
                CommonHelpers.setLayoutVisibility(layout2, View.GONE).post(new Runnable() {
                    @Override
                    public void run() {
                        if (CAUtility.isActivityDestroyed(MatchTheFollowing.this)) {
                            return;
                        }
                        ((ViewManager) layout2.getParent()).removeView(layout2);
                    }
                });

            }
        });
    }
}
