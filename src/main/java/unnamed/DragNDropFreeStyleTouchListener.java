/*
 * Drives a touch-based drag-and-drop round: a finger press on the current object in the bottom
 * strip hides that object and shows a floating copy, moves follow the finger, and release either
 * returns the object or places it in the play area. All state lives in the game activity and is
 * read and written through its static accessors and a few public fields. The drag flag set on
 * press decides whether later move and release events act at all. A successful drop plays sounds
 * and a celebration, shows the object's name, and advances the object and question counters. It
 * then resets the round, ends the game, or shows the hint hand again.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;

/**
 * Touch listener that keeps no state of its own beyond the game it was built with; every event
 * reads and updates that game's counters, views and flags.
 */
public class DragNDropFreeStyleTouchListener implements View.OnTouchListener {

    /**
     * Game activity whose views, question data and counters are shared by every touch event; it is
     * set once and is never null-checked here.
     */
    public final DragNDropGameFreeStyle game;

    /**
     * Stores the game; the listener does nothing until it is attached to a view and receives touch
     * events.
     */
    public DragNDropFreeStyleTouchListener(DragNDropGameFreeStyle activity) {
        game = activity;
    }

    /**
     * Handles one touch event by its action, using coordinates relative to the view the listener
     * is attached to, and always consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ignores the press when there are no questions and the object index is already
                // past the strip's views, so neither the press position nor the hint timer is
                // touched.
                if (DragNDropGameFreeStyle.getQuestions(game).length() == 0 && DragNDropGameFreeStyle.getObjectIndex(game) >= DragNDropGameFreeStyle.getObjectViews(game).size()) {
                    return true;
                }
                // Records the press position in the game; the y value is read back on release to
                // measure how far the finger travelled vertically.
                game.pageScale = event.getX();
                game.dragScale = event.getY();
                if (DragNDropGameFreeStyle.getObjectIndex(game) < DragNDropGameFreeStyle.getObjectViews(game).size()) {
                    // Screen height in pixels is density times height in dp, for example 2.0 × 400
                    // = 800 px.
                    float heightDp = DragNDropGameFreeStyle.getScreenHeightDp(game);
                    double screenHeight = DragNDropGameFreeStyle.getDensity(game) * heightDp;
                    // the drag has to start on the current object in the bottom strip
                    if (y > CommonHelpers.multiplyByFactor(screenHeight, screenHeight, screenHeight, 0.8)) {
                        // The grab zone starts at the current object's left edge and is as wide as
                        // 0.16 of the screen height, not of the object; with an 800 px screen
                        // height and a left of 100, x must fall strictly between 100 and 228.
                        double objectLeft = (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).getLeft();
                        float heightDp1 = DragNDropGameFreeStyle.getScreenHeightDp(game);
                        double screenHeight1 = DragNDropGameFreeStyle.getDensity(game) * heightDp1;
                        if (x < screenHeight1 * 0.16 + objectLeft && x > (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).getLeft()) {
                            // Marking the drag as started is what lets the move and release
                            // branches act on this gesture.
                            DragNDropGameFreeStyle.setDragInProgress(game, true);
                            (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).setVisibility(View.INVISIBLE);
                            // Centres the floating image under the finger; getWidth and getHeight
                            // give its last laid-out size, so x = 300 with a width of 120 gives a
                            // left margin of 240.
                            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) DragNDropGameFreeStyle.getDragImage(game).getLayoutParams();
                            frameLayout.leftMargin = (int) (x - DragNDropGameFreeStyle.getDragImage(game).getWidth() / 2);
                            frameLayout.topMargin = (int) (y - DragNDropGameFreeStyle.getDragImage(game).getHeight() / 2);
                            DragNDropGameFreeStyle.getDragImage(game).setLayoutParams(frameLayout);
                            DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.VISIBLE);
                            try {
                                // The image file is found under the app files dir by the kid level
                                // in lower case, the level number and the question's image name
                                // trimmed of spaces, with .png added; a missing key throws
                                // JSONException and skips the sizing below.
                                Glide.with(game.getApplicationContext())
                                        .load(""+game.getFilesDir()+"//DragAndDropFreeStyle/" + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + DragNDropGameFreeStyle.getLevelNumber(game) + "/" + DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("image").trim() + ".png")
                                        .into(DragNDropGameFreeStyle.getDragImage(game));
                                FrameLayout.LayoutParams frameLayout1 = (FrameLayout.LayoutParams) DragNDropGameFreeStyle.getDragImage(game).getLayoutParams();
                                // Height comes from the question's height value scaled through
                                // CommonHelpers.multiplyDivide with the screen height, density,
                                // 0.8 and 100; the new size only shows after the next layout pass.
                                frameLayout1.height = (int) CommonHelpers.multiplyDivide(Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("height")) * DragNDropGameFreeStyle.getScreenHeightDp(game), DragNDropGameFreeStyle.getDensity(game), 0.8f, 100f);
                                // Width is a percentage of the screen width in pixels, for example
                                // "20" × 800 dp × 2.0 / 100 = 320 px.
                                frameLayout1.width = (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("width")) * DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game) / 100f);
                                DragNDropGameFreeStyle.getDragImage(game).setLayoutParams(frameLayout1);
                                DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("game", "DragNDropGame");
                                // The drag event is logged only when the game has an analytics
                                // instance; any failure while logging is caught and printed.
                                if(DragNDropGameFreeStyle.getFirebaseAnalytics(game) != null)
                                    DragNDropGameFreeStyle.getFirebaseAnalytics(game).logEvent("DragNDrop_Drag", bundle);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // A press inside the bottom strip but outside the object's horizontal
                            // window does not start a drag.
                            DragNDropGameFreeStyle.setDragInProgress(game, false);
                        }
                    } else {
                        // A press above the bottom strip does not start a drag.
                        DragNDropGameFreeStyle.setDragInProgress(game, false);
                    }
                } else {
                    // With the object index at or past the end of the strip views, no drag can
                    // start.
                    DragNDropGameFreeStyle.setDragInProgress(game, false);
                }

                // Every press that gets this far cancels the shared hint timer, whether or not a
                // drag started.
                Timer tapHandTimer = CAUtility.tapHandTimer;
                if (tapHandTimer != null) {
                    tapHandTimer.cancel();
                }
                // Only when the hint hand is on screen is it hidden, with a target point built
                // from the current question's layout values.
                if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    // The shared finger counter is set to 2 before the hand is hidden; this value
                    // is read elsewhere through CAUtility.
                    CAUtility.tapFingerCount = 2;
                    try {
                        // Top target is the question's top percent of screen height, plus half its
                        // height percent, minus one eighth of the screen height; with top "50",
                        // height "20", 400 dp and density 2 this is 400 + 80 − 100 = 380 px.
                        int animationTopMargin = (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("top")) * DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("height")) * DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) / 200) - (int) (DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) / 8);
                        // Left target is the left percent of screen width, plus half the width
                        // percent, minus the screen width less an eighth of the screen height in
                        // dp; with left "10", width "20", 800 × 400 dp and density 2 this is 160 +
                        // 160 − 1500 = −1180 px.
                        int animationLeftMargin = (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("left")) * DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("width")) * DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game) / 200) - (int) ((DragNDropGameFreeStyle.getScreenWidthDp(game) - DragNDropGameFreeStyle.getScreenHeightDp(game) / 8) * DragNDropGameFreeStyle.getDensity(game));
                        CAUtility.hideTapHandForSwipe(game.findViewById(R.id.tapHandContainer), DragNDropGameFreeStyle.getScreenWidthDp(game), DragNDropGameFreeStyle.getScreenHeightDp(game), DragNDropGameFreeStyle.getDensity(game), animationTopMargin, animationLeftMargin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless the press started a drag, so touches elsewhere never
                // move the floating image.
                if (DragNDropGameFreeStyle.isDragInProgress(game)) {
                    FrameLayout.LayoutParams frameLayout2 = (FrameLayout.LayoutParams) DragNDropGameFreeStyle.getDragImage(game).getLayoutParams();
                    // Same centring as on press, so the image stays under the finger as it moves.
                    frameLayout2.leftMargin = (int) (x - DragNDropGameFreeStyle.getDragImage(game).getWidth() / 2);
                    frameLayout2.topMargin = (int) (y - DragNDropGameFreeStyle.getDragImage(game).getHeight() / 2);
                    DragNDropGameFreeStyle.getDragImage(game).setLayoutParams(frameLayout2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // With no questions loaded the release is consumed without any drop handling.
                if(DragNDropGameFreeStyle.getQuestions(game).length() == 0){
                    return true;
                }
                // A drop is handled only when a drag is in progress and the game has a background
                // image; otherwise the else branch below restores the strip object.
                if (DragNDropGameFreeStyle.isDragInProgress(game) && DragNDropGameFreeStyle.getBackgroundImage(game) != null) {
                    try {
                        int screenWidth = (int) (DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game));
                        int playAreaHeight = (int) (DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) * 0.8f);
                        float ratio2 = screenWidth * 1.0f / playAreaHeight;
                        double scaledWidth = DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game);
                        double playAreaWidth = CommonHelpers.multiplyByFactor(scaledWidth, scaledWidth, scaledWidth, 0.8);
                        int backgroundWidth = DragNDropGameFreeStyle.getBackgroundImage(game).getWidth();
                        int leftGap = (int) (playAreaWidth - backgroundWidth) / 2;
                        int topGap = (int) (DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) - DragNDropGameFreeStyle.getBackgroundImage(game).getHeight()) / 2;
                        System.out.println("marcoo topGap:" + topGap + "/" + leftGap);
                        System.out.println("marcoo ratio1:" + 1.4351852F + "/" + ratio2);
                        System.out.println("marcoo width:" + screenWidth + "/" + playAreaHeight + "/" + DragNDropGameFreeStyle.getBackgroundImage(game).getWidth() + "/" + DragNDropGameFreeStyle.getBackgroundImage(game).getHeight() + "/" + DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game) + "/" + DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game));
                        int finalTop = (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("top")));
                        int finalLeft = (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("left")));

                        // The drop position is the finger point minus half the floating image's
                        // size, so the placed copy sits where the floating image was last drawn.
                        finalLeft = (int) (x - DragNDropGameFreeStyle.getDragImage(game).getWidth() / 2);
                        finalTop = (int) (y - DragNDropGameFreeStyle.getDragImage(game).getHeight() / 2);
                        // a short vertical move puts the object back into the strip, a longer one drops it
                        if (Math.abs(game.dragScale - event.getY()) <= DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) * 0.15f) {
                            // On a return, the strip object is made visible again, the floating
                            // image is hidden and the hint hand is shown over the same object.
                            System.out.println("marcoo else imageViewArray.get(counter).clearAnimation()");
                            (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).clearAnimation();
                            (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).setVisibility(View.VISIBLE);
                            DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.GONE);
                            try {
                                // The hand's offset and top margin come from the negative and
                                // positive screen height in pixels, passed through
                                // CommonHelpers.multiplyByFactor with 0.4 and 0.85, and its left
                                // edge is the current strip object's left.
                                double handOffset = -DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game);
                                int animationOffset = (int) CommonHelpers.multiplyByFactor(handOffset, handOffset, handOffset, 0.4);
                                double handTop = DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game);
                                int animationTopMargin = (int) CommonHelpers.multiplyByFactor(handTop, handTop, handTop, 0.85);
                                CAUtility.showTapHandForSwipe(game, animationTopMargin, (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).getLeft(), game.findViewById(R.id.tapHandContainer), DragNDropGameFreeStyle.getScreenWidthDp(game), DragNDropGameFreeStyle.getScreenHeightDp(game), DragNDropGameFreeStyle.getDensity(game), animationOffset, 0, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The media player's completion listener is detached before any new
                            // sound starts; failures here are swallowed.
                            try {
                                if (DragNDropGameFreeStyle.getMediaPlayer(game) != null) {
                                    DragNDropGameFreeStyle.getMediaPlayer(game).setOnCompletionListener(null);
                                }
                            }catch (Exception e){

                            }

                            // The floating image's bitmap is cleared and the image hidden, because
                            // a new view is created to stay at the drop spot.
                            DragNDropGameFreeStyle.getDragImage(game).setImageBitmap(null);
                            DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.GONE);
                            // The placed copy is inflated without attaching and then added, so it
                            // takes its layout params from the game screen; these are cast to
                            // FrameLayout params below.
                            final ImageView imageView = (ImageView) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.item_picture_dragndrop_with_option, DragNDropGameFreeStyle.getGameScreen(game), false);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // The current index is captured before the counters change, and it
                            // sizes the placed copy.
                            int index = DragNDropGameFreeStyle.getObjectIndex(game);
                            Glide.with(game.getApplicationContext())
                                    .load(""+game.getFilesDir()+"//DragAndDropFreeStyle/" + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + DragNDropGameFreeStyle.getLevelNumber(game) + "/" + DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("image").trim() + ".png")
                                    .into(imageView);
                            DragNDropGameFreeStyle.getGameScreen(game).addView(imageView);

                            FrameLayout.LayoutParams frameLayout2 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                            try {
                                frameLayout2.height = (int) CommonHelpers.multiplyDivide(Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(index).getString("height")) * DragNDropGameFreeStyle.getScreenHeightDp(game), DragNDropGameFreeStyle.getDensity(game), 0.8f, 100f);
                                frameLayout2.width = (int) (Float.parseFloat(DragNDropGameFreeStyle.getQuestions(game).getJSONObject(index).getString("width")) * DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game) / 100f);
                                // The placed copy uses the finger-centred position computed above,
                                // not the question's stored left and top.
                                frameLayout2.leftMargin = finalLeft;
                                frameLayout2.topMargin = finalTop;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            imageView.setLayoutParams(frameLayout2);

                            // This flag becomes true only when a feedback audio file exists. When
                            // it is true, the round-end and game-end transitions below are skipped
                            // and the else branch shows the hint hand instead.
                            boolean finishSound = false;
                            try {
                                // The celebration sound plays on every drop, before any feedback
                                // audio.
                                game.playWooHooSound();
                                try {
                                    // Feedback is used only when the key is present and its value
                                    // is not an empty string.
                                    if (DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).has("feedback") && !DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("feedback").equalsIgnoreCase("")) {
                                        // Feedback audio is looked up in an audio folder under the
                                        // same level path the images use.
                                        String filePath1 = ""+game.getFilesDir()+"/DragAndDropFreeStyle/"+CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase()+"/"+DragNDropGameFreeStyle.getLevelNumber(game)+"/audio/"+DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("feedback");
                                        File file = new File(filePath1);
                                        System.out.println("marcoo filePath1:"+filePath1 + "/"+file.exists());
                                        if(file.exists()) {
                                            try {
                                                // The object index is stored as the last object
                                                // before playback, and playAudioOf is called with
                                                // the "object" tag. The flag is still set if
                                                // playback throws.
                                                DragNDropGameFreeStyle.setLastObjectIndex(game, DragNDropGameFreeStyle.getObjectIndex(game));
                                                DragNDropGameFreeStyle.playAudioOf(game, file, "object");
                                            } catch (Exception e) {
                                                if (CAUtility.isDebugModeOn) {
                                                    CAUtility.printStackTrace(e);
                                                }
                                            }
                                            finishSound = true;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Old name labels are removed from last to first, so removing a child
                            // does not shift the indexes still to be visited.
                            for (int i = ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildCount() - 1; i >= 0; i--) {
                                ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i).clearAnimation();
                                ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i).setVisibility(View.GONE);
                                ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).removeView(((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i));
                            }
                            // The name is read now, because the counters advance before the
                            // delayed label runs.
                            final String imageName = DragNDropGameFreeStyle.getQuestions(game).getJSONObject(DragNDropGameFreeStyle.getObjectIndex(game)).getString("image").trim();
                            // The label is built 50 ms later on the thread's looper, which is the
                            // UI thread that delivers touch events.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final TextView textView = (TextView) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.item_picture_identification_title, (RelativeLayout) game.findViewById(R.id.objectNameContainer), false);
                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).addView(textView);
                                    CAUtility.setPatricFontToAllTextView(game.getApplicationContext(), game.findViewById(R.id.objectNameContainer));
                                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                                    // The label sits 16 dp below the top of its container.
                                    layoutParams2.topMargin = (int) (game.density * 16);
                                    // The shown name drops the game's image prefix and turns
                                    // underscores into spaces; for example, a name of red_apple
                                    // without the prefix shows as red apple.
                                    textView.setText(imageName.replace(game.imagePrefix, "").replace("_", " "));
                                    // The label grows from nothing around its centre over 300 ms.
                                    // After a 1000 ms pause it shrinks back over 300 ms and is
                                    // then removed, about 1.6 s in all.
                                    ScaleAnimation animIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    animIn.setDuration(300);
                                    animIn.setAnimationListener(new CAAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation a) {
                                            ScaleAnimation animOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                            animOut.setDuration(300);
                                            animOut.setStartOffset(1000);
                                            animOut.setAnimationListener(new CAAnimationListener() {
                                                @Override
                                                public void onAnimationEnd(Animation a) {
                                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).removeView(textView);
                                                }
                                            });
                                            textView.startAnimation(animOut);
                                        }
                                    });
                                    textView.startAnimation(animIn);
                                }
                            }, 50);

                            // A celebration screen is inflated, given a radial glow image, and
                            // added to the game's celebration container.
                            RelativeLayout celebrationLayout = (RelativeLayout) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.celebration_screen, DragNDropGameFreeStyle.getCelebrationLayout(game), false);
                            Glide.with(game.getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) celebrationLayout.findViewById(R.id.radialGlow));
                            DragNDropGameFreeStyle.getCelebrationLayout(game).addView(celebrationLayout);
                            ArrayList<ImageView> imageViewArray = new ArrayList<>();
                            // 22 glow images of 30 dp square are centred in it; the list is handed
                            // to the game, which animates them.
                            for (int i = 0; i < 22; i++) {
                                ImageView image = new ImageView(game.getApplicationContext());
                                image.setImageDrawable(game.getResources().getDrawable(R.drawable.white_glow));
                                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int) (30 * DragNDropGameFreeStyle.getDensity(game)), (int) (30 * DragNDropGameFreeStyle.getDensity(game)));
                                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                image.setLayoutParams(rlParams);
                                imageViewArray.add(image);
                                celebrationLayout.addView(image);
                            }

                            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) celebrationLayout.getLayoutParams();
                            try {
                                // The celebration view is the size of the screen and is centred on
                                // the release point; x = 500 on a 1600 px wide screen gives a left
                                // margin of −300.
                                frameLayout.width = (int) (DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game));
                                frameLayout.height = (int) (DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game));
                                frameLayout.leftMargin = (int) event.getX() - (int) (DragNDropGameFreeStyle.getScreenWidthDp(game) * DragNDropGameFreeStyle.getDensity(game) / 2);
                                frameLayout.topMargin = (int) event.getY() - (int) (DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game) / 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            celebrationLayout.setLayoutParams(frameLayout);
                            game.startEndCelebration(imageViewArray, celebrationLayout);


                            // The object counter moves on after each drop. The question counter
                            // moves on only once the object counter reaches the number of entries
                            // in the current question array.
                            DragNDropGameFreeStyle.incrementObjectIndex(game);
                            if(DragNDropGameFreeStyle.getObjectIndex(game)>=DragNDropGameFreeStyle.getQuestions(game).length())
                                DragNDropGameFreeStyle.incrementQuestionIndex(game);
                            System.out.println("marcoo questionCounter:"+DragNDropGameFreeStyle.getQuestionIndex(game)+"/"+DragNDropGameFreeStyle.getQuestions(game).length()+"/"+DragNDropGameFreeStyle.getGameJson(game).length());
                            // When all entries in the game data are done and no feedback audio
                            // started, the drag views are hidden. After 2 s the game finishes,
                            // unless the activity has been destroyed by then.
                            if(DragNDropGameFreeStyle.getQuestionIndex(game)>= DragNDropGameFreeStyle.getGameJson(game).length() && !finishSound){
                                DragNDropGameFreeStyle.getImageInsideDrag(game).setVisibility(View.GONE);
                                DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.GONE);
                                DragNDropGameFreeStyle.getDragContainer(game).setVisibility(View.GONE);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(CAUtility.isActivityDestroyed(game))
                                            return;
                                        game.finishGame();
                                    }
                                },2000);

                            }
                            else if(DragNDropGameFreeStyle.getObjectIndex(game)>=DragNDropGameFreeStyle.getQuestions(game).length() && !finishSound){
                                // When the current question's objects are used up but more game
                                // data remains, the drag views are hidden and, after 1 s, the
                                // screen fades before the next question is set up.
                                DragNDropGameFreeStyle.getImageInsideDrag(game).setVisibility(View.GONE);
                                DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.GONE);
                                DragNDropGameFreeStyle.getDragContainer(game).setVisibility(View.GONE);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(CAUtility.isActivityDestroyed(game))
                                            return;
                                        // The fade is built by CommonHelpers with 1f, 0f and 300.
                                        // On its end the screen is cleared and hidden before
                                        // resetQuestion runs, so the new question is built while
                                        // the screen cannot be seen.
                                        final AlphaAnimation animation = CommonHelpers.createFadeAnimation(1f, 0f, 300);
                                        animation.setAnimationListener(new CAAnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                game.gameScreen.clearAnimation();
                                                game.gameScreen.setVisibility(View.INVISIBLE);
                                                game.resetQuestion();
                                            }
                                        });
                                        game.gameScreen.startAnimation(animation);
                                        // The screen is set visible as the fade starts, so the
                                        // fade is seen from full opacity.
                                        game.gameScreen.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);
                            }
                            else{
                                // Otherwise more objects remain in the strip, and the hint hand
                                // points at the next one using the same offsets as a return.
                                try {
                                    double handOffset = -DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game);
                                    int animationOffset = (int) CommonHelpers.multiplyByFactor(handOffset, handOffset, handOffset, 0.4);
                                    double handTop = DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game);
                                    int animationTopMargin = (int) CommonHelpers.multiplyByFactor(handTop, handTop, handTop, 0.85);
                                    CAUtility.showTapHandForSwipe(game, animationTopMargin, (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).getLeft(), game.findViewById(R.id.tapHandContainer), DragNDropGameFreeStyle.getScreenWidthDp(game), DragNDropGameFreeStyle.getScreenHeightDp(game), DragNDropGameFreeStyle.getDensity(game), animationOffset, 0, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("game", "DragNDropGame");
                                // The drop event is logged only when the game has an analytics
                                // instance, with the same game name as the drag event.
                                if (DragNDropGameFreeStyle.getFirebaseAnalytics(game) != null)
                                    DragNDropGameFreeStyle.getFirebaseAnalytics(game).logEvent("DragNDrop_Drop", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a handled drop, the current strip object is shown again and the hint
                    // hand is shown over it. Any exception raised here, including from the list
                    // lookup, is only printed.
                    try {
                        (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).setVisibility(View.VISIBLE);
                        double handOffset = -DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game);
                        int animationOffset = (int) CommonHelpers.multiplyByFactor(handOffset, handOffset, handOffset, 0.4);
                        double handTop = DragNDropGameFreeStyle.getScreenHeightDp(game) * DragNDropGameFreeStyle.getDensity(game);
                        int animationTopMargin = (int) CommonHelpers.multiplyByFactor(handTop, handTop, handTop, 0.85);
                        CAUtility.showTapHandForSwipe(game, animationTopMargin, (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).getLeft(), game.findViewById(R.id.tapHandContainer), DragNDropGameFreeStyle.getScreenWidthDp(game), DragNDropGameFreeStyle.getScreenHeightDp(game), DragNDropGameFreeStyle.getDensity(game), animationOffset, 0, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The drag flag is cleared after every release that gets this far, so the next
                // gesture must start with a new press.
                DragNDropGameFreeStyle.setDragInProgress(game, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture puts the strip object back and hides the floating image only
                // if a drag was in progress.
                if (DragNDropGameFreeStyle.isDragInProgress(game)) {
                    (DragNDropGameFreeStyle.getObjectViews(game).get(DragNDropGameFreeStyle.getObjectIndex(game))).setVisibility(View.VISIBLE);
                    DragNDropGameFreeStyle.getDragImage(game).setVisibility(View.GONE);
                }
                DragNDropGameFreeStyle.setDragInProgress(game, false);
                break;
        }
        // Returning true for every action, including a press that started no drag, keeps the rest
        // of the gesture coming to this listener.
        return true;
    }
}
