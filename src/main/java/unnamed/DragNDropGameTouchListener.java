/*
 * Handles the touches on the drag-and-drop game screen. A press in the top-right corner picks up a
 * drag image, moves make it follow the finger, and a release near the current question's target
 * either completes the question or sends the picture back. All state lives in the DragNDropGame
 * instance and is reached through its static accessors. The flag set through setRoundDone on a
 * corner press gates the move, release and cancel branches, and it is cleared after every release
 * and cancel. Target positions come from the current question's JSON "top", "left", "width" and
 * "height" values, read as percentages of the screen size and multiplied by density to get pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;

/**
 * Keeps no state of its own besides the game it drives, so all round progress is read from and
 * written to that game.
 */
public class DragNDropGameTouchListener implements View.OnTouchListener {
    public final DragNDropGame game;

    public DragNDropGameTouchListener(DragNDropGame game) {
        this.game = game;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getX and getY are relative to the touched view, yet they are compared directly with
        // screen sizes in pixels and written straight into margins.
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging can only start from the top-right corner of the screen
                if ((x > (DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game)) - (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) * 0.25)) && (y < DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) * 0.25)) {
                    // Marks a drag as active so that the MOVE, UP and CANCEL branches act on this
                    // gesture.
                    DragNDropGame.setRoundDone(game, true);
                    DragNDropGame.getImageInside(game).setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DragNDropGame.getDragImage(game).getLayoutParams();
                    // Centres the drag image under the finger by subtracting half its size.
                    // Example: a touch at (900, 100) with a 120x120 image gives a left margin of
                    // 840 and a top margin of 40.
                    layoutParams.leftMargin = (int) (x - (DragNDropGame.getDragImage(game).getWidth() / 2));
                    layoutParams.topMargin = (int) ((y - (DragNDropGame.getDragImage(game).getHeight() / 2)));
                    DragNDropGame.getDragImage(game).setLayoutParams(layoutParams);
                    DragNDropGame.getDragImage(game).setVisibility(View.VISIBLE);

                    Bundle bundle = new Bundle();
                    bundle.putString("game", "DragNDropGame");
                    try {
                        if (DragNDropGame.getAnalytics(game) != null) DragNDropGame.getAnalytics(game).logEvent("DragNDrop_Drag", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A press anywhere outside the corner clears the flag, so the rest of that
                    // gesture only moves nothing and, on release, re-shows the hand hint.
                    DragNDropGame.setRoundDone(game, false);
                }
                // Any press stops the pending hint timer, whether or not a drag starts.
                Timer tapHandTimer = CAUtility.tapHandTimer;
                if (tapHandTimer != null) {
                    tapHandTimer.cancel();
                }
                // If the hint hand is on screen, it is hidden using the same target-relative
                // margins that the release branches pass when showing it.
                if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    CAUtility.tapFingerCount = 2;
                    try {
                        // Target centre minus the hint's start point, vertically: top percent of
                        // the screen height, plus half the target height, minus one eighth of the
                        // screen height. Example: screen height 360 dp, density 2, top 50, height
                        // 20 gives 360 + 72 - 90 = 342 px.
                        int handLayoutTopMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("top")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("height")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 200) - ((int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 8));
                        // Same offset horizontally, measured from a start point one eighth of the
                        // screen height in from the right edge. Example: width 640 dp, height 360
                        // dp, density 2, left 10, width 20 gives 128 + 128 - (640 - 45) * 2 = -934
                        // px.
                        int handLayoutLeftMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("left")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("width")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 200) - ((int) ((DragNDropGame.getScreenWidth(game) - DragNDropGame.getScreenHeight(game) / 8) * DragNDropGame.getDensity(game)));
                        CAUtility.hideTapHandForSwipe(game.findViewById(R.id.tapHandContainer), DragNDropGame.getScreenWidth(game), DragNDropGame.getScreenHeight(game), DragNDropGame.getDensity(game), handLayoutTopMargin, handLayoutLeftMargin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a release that ends a drag begun in the corner is judged as a drop.
                if (DragNDropGame.isRoundDone(game)) {
                    try {
                        float top = Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("top"));
                        // This local holds the screen height, not the question's "height" value.
                        float height = DragNDropGame.getScreenHeight(game);
                        // Together with the next line, this gives the target's top-left corner in
                        // pixels, which the distance test compares with the drag image's top-left
                        // corner.
                        int probableTopMargin = (int) (top * height * DragNDropGame.getDensity(game) / 100);
                        int probableLeftMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("left")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 100);
                        // The test below compares the distance between the drag image's top-left
                        // corner and the target's with 100 dp. Example: density 2 gives a 200 px
                        // limit.
                        int horizontalDistance = probableLeftMargin - (int) (x - DragNDropGame.getDragImage(game).getWidth() / 2);
                        int halfHeight = DragNDropGame.getDragImage(game).getHeight() / 2;
                        int verticalDistance = probableTopMargin - (int) (y - halfHeight);
                        // Both offsets enter the distance check
                        if (!(Math.sqrt(Math.pow(Math.abs(horizontalDistance), 2) + Math.pow(Math.abs(verticalDistance), 2)) < DragNDropGame.getDensity(game) * 100)) {
                            DragNDropGame.getImageInside(game).setVisibility(View.VISIBLE);
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(300);
                            scaleAnimation.setRepeatCount(1);
                            scaleAnimation.setRepeatMode(Animation.REVERSE);
                            DragNDropGame.getImageInside(game).startAnimation(scaleAnimation);
                            DragNDropGame.getDragImage(game).setVisibility(View.GONE);
                            try {
                                int handLayoutTopMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("top")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("height")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 200) - ((int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 8));
                                int handLayoutLeftMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("left")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("width")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 200) - ((int) ((DragNDropGame.getScreenWidth(game) - DragNDropGame.getScreenHeight(game) / 8) * DragNDropGame.getDensity(game)));
                                CAUtility.showTapHandForSwipe(game, (int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 8), (int) ((DragNDropGame.getScreenWidth(game) - DragNDropGame.getScreenHeight(game) / 8) * DragNDropGame.getDensity(game)), game.findViewById(R.id.tapHandContainer), DragNDropGame.getScreenWidth(game), DragNDropGame.getScreenHeight(game), DragNDropGame.getDensity(game), handLayoutTopMargin, handLayoutLeftMargin, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Looks for the game-screen child whose tag matches the question's
                            // "image" name, ignoring case; the break after the animation stops at
                            // the first match.
                            int viewCount = DragNDropGame.getGameScreen(game).getChildCount();
                            for (int i = 0; i < viewCount; i++) {
                                if ((DragNDropGame.getGameScreen(game).getChildAt(i).getTag()).toString().equalsIgnoreCase(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("image"))) {
                                    String imageName = DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("image");
                                    // getIdentifier returns 0 when no bundled drawable has that
                                    // name. In that case the picture is fetched asynchronously
                                    // through Glide from the common image path with ".png"
                                    // appended.
                                    if(game.getResources().getIdentifier(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("image").trim() , "drawable" , game.getPackageName())==0){
                                        // The loop index is copied into a final local so the Glide
                                        // callback can find the same child later.
                                        final int capturedIndex=i;
                                        Glide.with(game.getApplicationContext()).asBitmap().load(CAUtility.COMMON_IMAGES_BASE_PATH+imageName.trim()+".png").into( new SimpleTarget(){

                                            @Override
                                            public void onResourceReady(Object theBitmap, Transition transition) {
                                                Bitmap theActualBitmap=(Bitmap)theBitmap;
                                                // The callback may run after this touch has been
                                                // handled, so the child is looked up again by its
                                                // index at that time.
                                                ImageView image = (ImageView) game.gameScreen.getChildAt(capturedIndex).findViewById(com.razorpay.R.id.image);
                                                image.setImageBitmap(theActualBitmap);
                                            }
                                        } );
                                    }
                                    else {
                                        try {
                                            // A bundled drawable is decoded directly. Running out
                                            // of memory while decoding restarts the app instead of
                                            // crashing the touch handler.
                                            Bitmap bmp = BitmapFactory.decodeResource(game.getResources(), game.getResources().getIdentifier(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("image").trim(), "drawable", game.getPackageName()));
                                            ImageView image = (ImageView) DragNDropGame.getGameScreen(game).getChildAt(i).findViewById(com.razorpay.R.id.image);
                                            image.setImageBitmap(bmp);
                                        }
                                        catch (OutOfMemoryError outOfMemoryError){
                                            CAUtility.restartApp(game.getApplicationContext());
                                        }
                                    }
                                    ((ImageView) DragNDropGame.getGameScreen(game).getChildAt(i).findViewById(com.razorpay.R.id.image)).setColorFilter(null);
                                    (DragNDropGame.getGameScreen(game).getChildAt(i).findViewById(R.id.image1)).setVisibility(View.GONE);
                                    // The matched child has its colour filter cleared and its
                                    // second image hidden. It then pulses up to 1.2x scale and
                                    // back, 300 ms each way.
                                    ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                    scaleAnimation1.setDuration(300);
                                    scaleAnimation1.setRepeatMode(Animation.REVERSE);
                                    scaleAnimation1.setRepeatCount(1);
                                    DragNDropGame.getGameScreen(game).getChildAt(i).startAnimation(scaleAnimation1);
                                    break;
                                }
                            }
                            try {
                                // The celebration sound plays at once, and the question's spoken
                                // sound follows 1500 ms later, skipped if the activity has been
                                // destroyed by then.
                                game.playWooHooSound();
                                final String soundName = DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("sound").trim();
                                DragNDropGame.getGameScreen(game).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (CAUtility.isActivityDestroyed(game)) {
                                                return;
                                            }
                                            // Lookup order: a raw resource with the exact name,
                                            // then the name with "_sound" appended, and finally
                                            // playback by name when neither exists. Example:
                                            // "red_apple" tries raw "red_apple", then
                                            // "red_apple_sound".
                                            int res = game.getResources().getIdentifier(soundName, "raw", game.getPackageName());
                                            System.out.println("alexdev res:" + res);
                                            if (res == 0) {
                                                res = game.getResources().getIdentifier(soundName + "_sound", "raw", game.getPackageName());
                                            }
                                            if (res == 0) {
                                                NewMainActivity.startMediaPlayer1ByName(soundName);
                                            } else
                                                NewMainActivity.startMediaPlayer1(res);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Removes any leftover name labels, walking backwards so that each
                                // removal does not shift the children still to be visited. Each
                                // label's animation is cleared first.
                                for (int i = ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildCount() - 1; i >= 0; i--) {
                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i).clearAnimation();
                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i).setVisibility(View.GONE);
                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).removeView(((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i));
                                }
                                final String soundName = DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("sound").trim();
                                // After 50 ms a title label shows the sound name with underscores
                                // turned into spaces ("red_apple" becomes "red apple"). It grows
                                // from nothing over 300 ms, holds for 1000 ms, shrinks over 300 ms
                                // and is then removed from the container.
                                final Handler nameHandler = new Handler();
                                nameHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final TextView view = (TextView) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.item_picture_identification_title, (RelativeLayout) game.findViewById(R.id.objectNameContainer), false);
                                        ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).addView(view);
                                        view.setText(soundName.replace("_", " "));
                                        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                        animation.setDuration(300);
                                        animation.setAnimationListener(new CAAnimationListener() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                ScaleAnimation animation2 = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                                animation2.setDuration(300);
                                                animation2.setStartOffset(1000);
                                                animation2.setAnimationListener(new CAAnimationListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).removeView(view);
                                                    }
                                                });
                                                view.startAnimation(animation2);
                                            }
                                        });
                                        view.startAnimation(animation);
                                    }
                                }, 50);
                                // Builds the celebration overlay: a radial glow loaded through
                                // Glide plus 22 white glow images, each 30 dp square and centred.
                                // All of them are handed to startEndCelebration.
                                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.celebration_screen, DragNDropGame.getCelebrationLayout(game), false);
                                Glide.with(game.getApplicationContext()).load(R.drawable.radial_glow).into(((ImageView) layout.findViewById(R.id.radialGlow)));
                                DragNDropGame.getCelebrationLayout(game).addView(layout);
                                ArrayList<ImageView> images = new ArrayList<>();
                                for (int i = 0; i < 22; i++) {
                                    ImageView imageView = new ImageView(game.getApplicationContext());
                                    imageView.setImageDrawable(game.getResources().getDrawable(R.drawable.white_glow));
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (30 * DragNDropGame.getDensity(game)), (int) (30 * DragNDropGame.getDensity(game)));
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    imageView.setLayoutParams(layoutParams);
                                    images.add(imageView);
                                    layout.addView(imageView);
                                }
                                // The cast relies on inflation against the celebration layout
                                // having produced FrameLayout params.
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                                try {
                                    // Sizes the overlay to the full screen and centres it on the
                                    // target by subtracting half the screen. Example: height 360
                                    // dp, density 2, top 50, height 20 gives 360 - 360 + 72 = 72
                                    // px. If a JSON read fails partway, only the sizes set before
                                    // the failure apply.
                                    layoutParams.width = (int) (DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game));
                                    layoutParams.height = (int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game));
                                    layoutParams.topMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("top")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 100) - (int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 2) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("height")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 200);
                                    layoutParams.leftMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("left")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 100) - (int) (DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 2) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("width")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 200);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                layout.setLayoutParams(layoutParams);
                                game.startEndCelebration(images, layout);
                                // The index advances only after every read of the current question
                                // above. Past the last question the drag pieces are hidden and the
                                // end animation runs after 2000 ms unless the activity is gone;
                                // otherwise the next image is shown.
                                DragNDropGame.advanceIndex(game);
                                if (DragNDropGame.getCurrentIndex(game) >= DragNDropGame.getQuestions(game).length()) {
                                    DragNDropGame.getImageInside(game).setVisibility(View.GONE);
                                    DragNDropGame.getDragImage(game).setVisibility(View.GONE);
                                    DragNDropGame.getDragContainer(game).setVisibility(View.GONE);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CAUtility.isActivityDestroyed(game)) {
                                                return;
                                            }
                                            DragNDropGame.runEndAnimation(game);
                                        }
                                    }, 2000);
                                } else {
                                    DragNDropGame.showNextImageFromGame(game);
                                }

                                // The drop event is logged only on a successful drop, after the
                                // next question has been set up.
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("game", "DragNDropGame");
                                try {
                                    if (DragNDropGame.getAnalytics(game) != null)
                                        DragNDropGame.getAnalytics(game).logEvent("DragNDrop_Drop", bundle1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A release with no active drag re-shows the hand hint, using the same start
                    // point and target offsets as a missed drop.
                    try {
                        int handLayoutTopMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("top")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("height")) * DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 200) - ((int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 8));
                        int handLayoutLeftMargin = (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("left")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 100) + (int) (Float.parseFloat(DragNDropGame.getQuestions(game).getJSONObject(DragNDropGame.getCurrentIndex(game)).getString("width")) * DragNDropGame.getScreenWidth(game) * DragNDropGame.getDensity(game) / 200) - ((int) ((DragNDropGame.getScreenWidth(game) - DragNDropGame.getScreenHeight(game) / 8) * DragNDropGame.getDensity(game)));
                        CAUtility.showTapHandForSwipe(game, (int) (DragNDropGame.getScreenHeight(game) * DragNDropGame.getDensity(game) / 8), (int) ((DragNDropGame.getScreenWidth(game) - DragNDropGame.getScreenHeight(game) / 8) * DragNDropGame.getDensity(game)), game.findViewById(R.id.tapHandContainer), DragNDropGame.getScreenWidth(game), DragNDropGame.getScreenHeight(game), DragNDropGame.getDensity(game), handLayoutTopMargin, handLayoutLeftMargin, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every release clears the flag, so the next gesture must start in the corner
                // again.
                DragNDropGame.setRoundDone(game, false);
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, the image follows the finger with the same centring as on press.
                if (DragNDropGame.isRoundDone(game)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) DragNDropGame.getDragImage(game).getLayoutParams();
                    layoutParams.leftMargin = (int) (x - (DragNDropGame.getDragImage(game).getWidth() / 2));
                    layoutParams.topMargin = (int) ((y - (DragNDropGame.getDragImage(game).getHeight() / 2)));
                    DragNDropGame.getDragImage(game).setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag puts the resting image back and hides the drag image without
                // judging a drop.
                if (DragNDropGame.isRoundDone(game)) {
                    DragNDropGame.getImageInside(game).setVisibility(View.VISIBLE);
                    DragNDropGame.getDragImage(game).setVisibility(View.GONE);
                }
                DragNDropGame.setRoundDone(game, false);
                break;
        }
        // Returning true for every event keeps the view receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }
}
