/*
 * Runs the drag-and-drop touch handling for the feed-the-animal screen, keeping every piece of
 * state on the FeedAnimalGame activity it is given. A press picks the option layout whose center
 * is nearest the touch. If that option is within 50 dp, the press opens the animal's mouth and
 * puts a food drag image under the finger. Moves keep that image centered on the finger. A release
 * over the left half of the screen, with an option whose isCorrect is "true", plays the happy
 * image and the celebration, then advances to the next question or to the end animation. Any other
 * release restores the option and shows the tap hand. The questionBusy flag, set on press and
 * cleared on release, is what lets MOVE and UP act, so a drag only exists between a successful
 * DOWN and the next UP.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Holds no drag state of its own: the picked option index, the busy flag, the drag start point and
 * the current question index are all read and written on game, so they persist between touch
 * events.
 */
public class FeedAnimalTouchListener implements View.OnTouchListener {
    /**
     * Serves as the Context for Glide, file paths, view lookup and Handler callbacks, and as the
     * store for all shared game state.
     */
    public final FeedAnimalGame game;

    public FeedAnimalTouchListener(FeedAnimalGame game) {
        this.game = game;
    }

    /**
     * Returns true on every path, including the early returns, so the view keeps receiving the
     * MOVE and UP of a gesture whose DOWN it handled. Actions other than DOWN, MOVE and UP reach
     * the final return without changing any state.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // These coordinates are relative to the touched view and are used to center the drag image
        // while it moves.
        float x = event.getX(); // get x and y coordinates
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("devlog imageArray:" + FeedAnimalGame.getAllAssets(game).length() + "/" + FeedAnimalGame.getCorrectOption(game) + "/" + FeedAnimalGame.getOptionLayouts(game).size());

                // The pick is skipped only when there are no assets and correctOption is already
                // past the last option layout. In that case the code falls to the return at 125
                // and does nothing else; for example, with 0 assets, 3 layouts and correctOption
                // 3.
                if ((FeedAnimalGame.getAllAssets(game).length() == 0 && FeedAnimalGame.getCorrectOption(game) >= FeedAnimalGame.getOptionLayouts(game).size()) == false) {
                    //This is for tapping on animal option
                    game.dragStartX = event.getX();
                    game.dragStartY = event.getY();
                    // distance starts at 0, but the counter == 0 test at 56 replaces it with the
                    // first option's distance, so 0 is never kept as a false minimum.
                    int distance = 0;
                    for (int counter = 0; counter < FeedAnimalGame.getOptionLayouts(game).size() ; counter++) {

                        //get coordinates of rectangle
                        int[] imageThumbxy = new int[2];
                        // getLocationOnScreen fills the view's top-left corner. The center then
                        // adds half the width and half the height using integer division, so a
                        // width of 121 adds 60.
                        FeedAnimalGame.getOptionLayouts(game).get(counter).getLocationOnScreen(imageThumbxy);
                        //distance from the touch point to the option center
                        int dist = (int) Math.sqrt(Math.pow(Math.abs(game.dragStartX - (imageThumbxy[0] + FeedAnimalGame.getOptionLayouts(game).get(counter).getWidth() / 2)), 2) + Math.pow(Math.abs(game.dragStartY - (imageThumbxy[1] + FeedAnimalGame.getOptionLayouts(game).get(counter).getHeight() / 2)), 2));
                        System.out.println("devlog distance1:" + dist + "/" + counter);
                        // keep the nearest option
                        if (counter == 0 || distance > dist) {
                            // correctOption holds the index of the nearest option, not whether
                            // that option is right; UP checks isCorrect separately. Because the
                            // test is strict, a tie keeps the earlier index.
                            FeedAnimalGame.setCorrectOption(game, counter);
                            distance = dist;
                        }
                    }
                    CommonHelpers.printStringWithInt("devlog distance:", distance, System.out);

                    //check if distance is less than 50 dp
                    if (FeedAnimalGame.getCorrectOption(game) >= FeedAnimalGame.getOptionLayouts(game).size() || distance >= 50 * FeedAnimalGame.getDensity(game)) {
                        // No drag starts when no option exists or the nearest center is too far
                        // away. With density 2 the limit is 100 px. busy stays false, so MOVE
                        // ignores the gesture and UP takes the tap-hand branch.
                        FeedAnimalGame.setQuestionBusy(game, false);
                    } else {
                        try {
                            // Builds the path from files dir, save path, lowercased kid level and
                            // level number, then the animal name. Any ".png" is stripped from the
                            // name before the suffix is added, so "lion.png" becomes
                            // "lion_openmouth.png".
                            Glide.with(game.getApplicationContext()).load(game.getFilesDir() + "/" + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + FeedAnimalGame.getLevelNumber(game) + "/" + FeedAnimalGame.getAssets(game).getJSONObject(FeedAnimalGame.getQuestionIndex(game)).getString("animal").trim().replace(".png", "") + "_openmouth.png").into(((ImageView) game.findViewById(R.id.baseImage)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // From here MOVE repositions the drag image, and UP judges the drop.
                        FeedAnimalGame.setQuestionBusy(game, true);
                        //hide feed option text box
                        FeedAnimalGame.getOptionLayouts(game).get(FeedAnimalGame.getCorrectOption(game)).setVisibility(View.INVISIBLE);
                        //make drag image visible
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) FeedAnimalGame.getDragImage(game).getLayoutParams();
                        // First sizes the drag image to 80% of the screen height in pixels as a
                        // square. For example, 400 dp at density 2 gives 640 px.
                        params.height = (int) (FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game) * 0.8f);
                        params.width = params.height;

                        // Centering uses getWidth and getHeight, which report the size from the
                        // last layout pass, not the params just set. The same formula is reused on
                        // every MOVE.
                        params.leftMargin = (int) (x - FeedAnimalGame.getDragImage(game).getWidth() / 2);
                        params.topMargin = (int) (y - FeedAnimalGame.getDragImage(game).getHeight() / 2);
                        FeedAnimalGame.getDragImage(game).setLayoutParams(params);
                        FeedAnimalGame.getDragImage(game).setVisibility(View.VISIBLE);
                        try {
                            //initialise drag image with feed image
                            Glide.with(game.getApplicationContext()).load(game.getFilesDir() + "/" + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + FeedAnimalGame.getLevelNumber(game) + "/" + FeedAnimalGame.getOptions(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("image").trim() + ".png").into(FeedAnimalGame.getDragImage(game));
                            //resize drag image
                            params = (FrameLayout.LayoutParams) FeedAnimalGame.getDragImage(game).getLayoutParams();
                            params.height = (int) CommonHelpers.multiplyTwo(FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game), FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game), FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game), 0.25);
                            params.width = params.height;
                            FeedAnimalGame.getDragImage(game).setLayoutParams(params);
                            FeedAnimalGame.getDragImage(game).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The analytics event is logged only when an analytics object exists.
                            // Any exception is caught so logging cannot interrupt the drag.
                            Bundle params_ = new Bundle();
                            params_.putString("game", "DragNDropGame");

                            if (FeedAnimalGame.getAnalytics(game) != null)
                                FeedAnimalGame.getAnalytics(game).logEvent("DragNDrop_Drag", params_);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // stop the tap hand timer
                    if (CAUtility.tapHandTimer != null)
                        CAUtility.tapHandTimer.cancel();
                    // Runs for every DOWN that passed the test at 42, whether or not a drag
                    // started. The tap-hand timer is cancelled first, and the hand is hidden only
                    // if its container is showing; the shared tapFingerCount is set to 2 before
                    // hiding.
                    if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        //hide the tap hand
                        try {
                            // top and height are read as percentages of the screen height. The
                            // result is the option's vertical center minus one eighth of the
                            // screen. Example: 800 px height, top "10", height "20" gives 80 + 80
                            // - 100 = 60.
                            int yDelta = (int) ((Float.parseFloat(FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("top")) * FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game)) / 100) + (int) ((Float.parseFloat(FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("height")) * FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game)) / 200) - (int) (FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game) / 8);
                            // left and width are percentages of the screen width. The result
                            // subtracts (widthDp - heightDp/8) * density. Example: 800 dp wide,
                            // 400 dp high, density 2, left "10", width "20" gives 160 + 160 - 1500
                            // = -1180.
                            int xDelta = (int) ((Float.parseFloat(FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("left")) * FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game)) / 100) + (int) ((Float.parseFloat(FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("width")) * FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game)) / 200) - (int) (((FeedAnimalGame.getScreenWidthDp(game) - FeedAnimalGame.getScreenHeightDp(game) / 8) * FeedAnimalGame.getDensity(game)));
                            CAUtility.hideTapHandForSwipe(game.findViewById(R.id.tapHandContainer), FeedAnimalGame.getScreenWidthDp(game), FeedAnimalGame.getScreenHeightDp(game), FeedAnimalGame.getDensity(game), yDelta, xDelta);

                        } catch (JSONException e) {
                            // A missing or non-numeric field only skips hiding the hand; the drag
                            // already started stays in effect.
                            e.printStackTrace();
                        }
                    }

                    // Leaves the switch, so the setQuestionBusy(false) at 328 is not reached, and
                    // the method returns true at 332.
                    break;
                }
                // Reached only when the test at 42 fails.
                return true;

            case MotionEvent.ACTION_MOVE:

                //on move event
                if (FeedAnimalGame.isQuestionBusy(game)) {
                    // Moves only while a drag is active, recentering the drag image on the finger
                    // with the same margin formula used on DOWN.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) FeedAnimalGame.getDragImage(game).getLayoutParams();
                    params.leftMargin = (int) (x - FeedAnimalGame.getDragImage(game).getWidth() / 2);
                    params.topMargin = (int) (y - FeedAnimalGame.getDragImage(game).getHeight() / 2);
                    FeedAnimalGame.getDragImage(game).setLayoutParams(params);
                }
                break;

            case MotionEvent.ACTION_UP:
                // With no assets the release returns at once and leaves busy unchanged.
                if (FeedAnimalGame.getAllAssets(game).length() == 0)
                    return true;
                else {
                    if (FeedAnimalGame.isQuestionBusy(game)) {
                        try {
                            System.out.println("devlog counter:" + FeedAnimalGame.getCorrectOption(game) + "/" + FeedAnimalGame.getOptions(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("isCorrect"));
                            // Both conditions must hold. The release x must be left of half the
                            // screen width in pixels; for example, 800 dp at density 2 gives 800.
                            // The picked option's isCorrect string must also equal "true",
                            // ignoring case.
                            if (event.getX() < FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game) / 2 && FeedAnimalGame.getOptions(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("isCorrect").equalsIgnoreCase("true")) {
                                //if correct
                                try {
                                    Glide.with(game.getApplicationContext()).load(game.getFilesDir() + "/" + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + FeedAnimalGame.getLevelNumber(game) + "/" + FeedAnimalGame.getAssets(game).getJSONObject(FeedAnimalGame.getQuestionIndex(game)).getString("animal").trim().replace(".png", "") + "_happy.png").into(((ImageView) game.findViewById(R.id.baseImage)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    // Wrong or misplaced drop: the animal goes back to its
                                    // "_normal.png" image.
                                    Glide.with(game.getApplicationContext()).load(game.getFilesDir() + "/" + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + FeedAnimalGame.getLevelNumber(game) + "/" + FeedAnimalGame.getAssets(game).getJSONObject(FeedAnimalGame.getQuestionIndex(game)).getString("animal").trim().replace(".png", "") + "_normal.png").into(((ImageView) game.findViewById(R.id.baseImage)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("devlog else imageViewArray.get(counter).clearAnimation()");
                                // Returns the picked option to view and removes the drag image,
                                // undoing what DOWN hid and showed.
                                FeedAnimalGame.getOptionLayouts(game).get(FeedAnimalGame.getCorrectOption(game)).clearAnimation();
                                FeedAnimalGame.getOptionLayouts(game).get(FeedAnimalGame.getCorrectOption(game)).setVisibility(View.VISIBLE);
                                FeedAnimalGame.getDragImage(game).setVisibility(View.GONE);
                                //Show tap hand
                                try {
                                    // The tap hand gets deltas measured from half the screen
                                    // height and a quarter of the screen width in pixels, minus
                                    // the correct image's center.
                                    int screenHeight = (int) ((FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game)) / 2);
                                    int screenWidth = (int) ((FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game)) / 4);
                                    int correctImage = 0;
                                    // The loop keeps the last option whose isCorrect is "true",
                                    // and falls back to 0 when none is. A missing key throws, and
                                    // the catch at 179 then skips the tap hand.
                                    for (int i = 0; i < FeedAnimalGame.getOptions(game).length(); i++) {
                                        String isCorrect = FeedAnimalGame.getOptions(game).getJSONObject(i).getString("isCorrect");
                                        if (isCorrect.equalsIgnoreCase("true")) {
                                            correctImage = i;
                                        }
                                    }
                                    int[] imageThumbxy = new int[2];
                                    // The children of imageContainer are looked up by the same
                                    // index as the options array.
                                    FeedAnimalGame.getImageContainer(game).getChildAt(correctImage).getLocationOnScreen(imageThumbxy);
                                    int imageY = imageThumbxy[1] + FeedAnimalGame.getImageContainer(game).getChildAt(correctImage).getHeight() / 2;
                                    int imageX = imageThumbxy[0] + FeedAnimalGame.getImageContainer(game).getChildAt(correctImage).getWidth() / 2;
                                    CAUtility.showTapHandForSwipe(game,imageY, imageX, game.findViewById(R.id.tapHandContainer), FeedAnimalGame.getScreenWidthDp(game), FeedAnimalGame.getScreenHeightDp(game), FeedAnimalGame.getDensity(game), screenHeight - imageY, screenWidth - imageX, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                FeedAnimalGame.setQuestionBusy(game, false);
                                return true;
                            }
                            try {
                                // Removes any completion listener from the media player; an
                                // exception here is ignored.
                                if (FeedAnimalGame.getMediaPlayer(game) != null)
                                    FeedAnimalGame.getMediaPlayer(game).setOnCompletionListener(null);
                            } catch (Exception e) {
                                // ignored
                            }

                            // The bitmap is cleared before hiding, so the drag image holds no
                            // stale food picture for the next drag.
                            FeedAnimalGame.getDragImage(game).setImageBitmap(null);
                            FeedAnimalGame.getDragImage(game).setVisibility(View.GONE);
                            ImageView imageView = (ImageView) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.item_picture_dragndrop_with_option, FeedAnimalGame.getMainImageContainer(game), false);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            //feedback audio if present
                            try {
                                // Feedback runs only when the asset at the picked index has a
                                // non-empty "feedback" key. setSelectedIndex is called only when
                                // the audio file exists on disk; a failure is printed only in
                                // debug mode.
                                if (FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).has("feedback") && !FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("feedback").equalsIgnoreCase("")) {
                                    String filePath = game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + FeedAnimalGame.getLevelNumber(game) + "/audio/" + FeedAnimalGame.getAllAssets(game).getJSONObject(FeedAnimalGame.getCorrectOption(game)).getString("feedback");
                                    File file = new File(filePath);
                                    System.out.println("devlog filePath1:" + filePath + "/" + file.exists());
                                    if (file.exists()) {
                                        try {
                                            FeedAnimalGame.setSelectedIndex(game, FeedAnimalGame.getCorrectOption(game));
                                        } catch (Exception e) {
                                            if (CAUtility.isDebugModeOn)
                                                CAUtility.printStackTrace(e);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //Show the celebration
                            final RelativeLayout celebration = (RelativeLayout) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.celebration_screen, FeedAnimalGame.getCelebrationLayout(game), false);
                            // The celebration is inflated without attaching, which gives it layout
                            // params from celebrationLayout. It is then added explicitly at 218,
                            // and those params are read at 232.
                            Glide.with(game.getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) celebration.findViewById(R.id.radialGlow));
                            FeedAnimalGame.getCelebrationLayout(game).addView(celebration);

                            final ArrayList<ImageView> glowImageArray = new ArrayList<>();
                            // Adds 22 white glow images, each 30 dp square (60 px at density 2)
                            // and centered in the celebration. The same list goes to
                            // startEndCelebration.
                            for (int counter = 0; counter < 22; counter++) {
                                ImageView im = new ImageView(game.getApplicationContext());
                                im.setImageDrawable(game.getResources().getDrawable(R.drawable.white_glow));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (FeedAnimalGame.getDensity(game) * 30), (int) (FeedAnimalGame.getDensity(game) * 30));
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                im.setLayoutParams(layoutParams);
                                glowImageArray.add(im);
                                celebration.addView(im);

                            }

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) celebration.getLayoutParams();
                            try {
                                // The celebration is sized to the full screen and offset so its
                                // center sits at the release point. Example: a 1600 px wide screen
                                // and release x 400 give leftMargin -400.
                                lp.width = (int) (FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game));
                                lp.height = (int) (FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game));
                                lp.leftMargin = (int) event.getX() - (int) (FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game) / 2);
                                lp.topMargin = (int) event.getY() - (int) (FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game) / 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            celebration.setLayoutParams(lp);

                            // Runs after the layout params are set, so the glow images start from
                            // the positioned celebration.
                            game.startEndCelebration(glowImageArray, celebration);

                            // The index is advanced before the test at 248. With 5 questions,
                            // dropping on question index 4 makes it 5 and takes the end branch.
                            FeedAnimalGame.nextQuestionIndex(game);
                            System.out.println("devlog questionCounter:" + FeedAnimalGame.getQuestionIndex(game) + "/" + FeedAnimalGame.getAllAssets(game).length() + "/" + FeedAnimalGame.getGameJson(game).length());

                            if (FeedAnimalGame.getQuestionIndex(game) >= FeedAnimalGame.getAssets(game).length()) {
                                FeedAnimalGame.getDragImage(game).setVisibility(View.GONE);
                                //show end celebration
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs 2000 ms later and returns without touching views if
                                        // the activity was destroyed in the meantime.
                                        if (CAUtility.isActivityDestroyed(game)
                                        ) {
                                            return;
                                        }
                                        // touchView, View.GONE and the prefix "FeedAnimalGame-" go
                                        // to CommonHelpers.setVisibilityAndCreateBuilder. The
                                        // returned builder gets levelNumber appended, and the
                                        // resulting string is passed to updateTaskList.
                                        CAUtility.updateTaskList(game, CommonHelpers.setVisibilityAndCreateBuilder(game.touchView, View.GONE, "FeedAnimalGame-").append(game.levelNumber).toString());

                                        RelativeLayout gameEndAnimationScreen = (RelativeLayout) game.findViewById(R.id.gameEndAnimationScreen);
                                        RelativeLayout gameEndAnimationRadialGlowContainer = (RelativeLayout) game.findViewById(R.id.gameEndAnimationRadialGlowContainer);
                                        ImageView gameEndAnimationRadialGlow = (ImageView) game.findViewById(R.id.gameEndAnimationRadialGlow);
                                        View gameEndAnimationWhiteScreen = game.findViewById(R.id.gameEndAnimationWhite);

                                        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams)gameEndAnimationRadialGlow.getLayoutParams();
                                        // The radial glow becomes a square whose side is the
                                        // screen height in pixels, for example 800.
                                        layoutParams.height = layoutParams.width = (int)(game.density * game.screenHeightDp);
                                        // The fade is built from the glow view and its params but
                                        // started on the white screen view at 271. It fades in
                                        // over 600 ms and stays visible, and FeedAnimalEndListener
                                        // receives its animation events along with the radial glow
                                        // container.
                                        AlphaAnimation whiteFade =  CommonHelpers.setLayoutParamsAndCreateFade(gameEndAnimationRadialGlow,  layoutParams, 0.0f, 1.0f);
                                        whiteFade.setDuration(600);
                                        whiteFade.setFillAfter(true);
                                        whiteFade.setAnimationListener(new FeedAnimalEndListener(game, gameEndAnimationRadialGlowContainer));
                                        gameEndAnimationWhiteScreen.startAnimation(whiteFade);
                                        // Spins the glow one full turn about its own center over
                                        // the same 600 ms, so the spin and the fade end together.
                                        RotateAnimation rotateAnimationGlow = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        rotateAnimationGlow.setDuration(600);
                                        rotateAnimationGlow.setFillAfter(true);
                                        gameEndAnimationRadialGlow.startAnimation(rotateAnimationGlow);
                                        gameEndAnimationScreen.setVisibility(View.VISIBLE);
                                    }
                                }, 2000);

                            } else {
                                // With questions left, showNextQuestion is posted on the game
                                // screen after 1500 ms, sooner than the 2000 ms end path.
                                FeedAnimalGame.getGameScreen(game).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.showNextQuestion();
                                    }
                                }, 1500);
                            }
                            // Runs right away on both branches, before either delayed runnable
                            // fires.
                            FeedAnimalGame.runFeedback(game);

                            try {
                                Bundle params_ = new Bundle();
                                params_.putString("game", "DragNDropGame");

                                // Logs the drop only when analytics exists; any failure is caught
                                // and printed.
                                if (FeedAnimalGame.getAnalytics(game) != null)
                                    FeedAnimalGame.getAnalytics(game).logEvent("DragNDrop_Drop", params_);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            // A JSON error anywhere in the judged drop skips the rest of it, but
                            // busy is still cleared at 328.
                            e.printStackTrace();
                        }

                    } else {
                        //Show tap hand
                        try {
                            // Release without an active drag: the last picked option is made
                            // visible again, and the tap hand is shown over the correct image
                            // using the same deltas as the wrong-drop path.
                            FeedAnimalGame.getOptionLayouts(game).get(FeedAnimalGame.getCorrectOption(game)).setVisibility(View.VISIBLE);
                            int screenHeight = (int) ((FeedAnimalGame.getScreenHeightDp(game) * FeedAnimalGame.getDensity(game)) / 2);
                            int screenWidth = (int) ((FeedAnimalGame.getScreenWidthDp(game) * FeedAnimalGame.getDensity(game)) / 4);
                            int correctImage = 0;
                            for (int i = 0; i < FeedAnimalGame.getOptions(game).length(); i++) {
                                String isCorrect = FeedAnimalGame.getOptions(game).getJSONObject(i).getString("isCorrect");
                                if (isCorrect.equalsIgnoreCase("true")) {
                                    correctImage = i;
                                }
                            }
                            int[] imageThumbxy = new int[2];
                            FeedAnimalGame.getImageContainer(game).getChildAt(correctImage).getLocationOnScreen(imageThumbxy);
                            int imageY = imageThumbxy[1] + FeedAnimalGame.getImageContainer(game).getChildAt(correctImage).getHeight() / 2;
                            int imageX = imageThumbxy[0] + FeedAnimalGame.getImageContainer(game).getChildAt(correctImage).getWidth() / 2;
                            CAUtility.showTapHandForSwipe(game,imageY, imageX, game.findViewById(R.id.tapHandContainer), FeedAnimalGame.getScreenWidthDp(game), FeedAnimalGame.getScreenHeightDp(game), FeedAnimalGame.getDensity(game), screenHeight - imageY, screenWidth - imageX, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Clears busy after a successful drop and after a release without a drag, so later
                // MOVE events leave the drag image alone until a new DOWN picks an option.
                FeedAnimalGame.setQuestionBusy(game, false);
                break;

        }
        // Consumes the event on every action so the gesture stays with this view.
        return true;
    }
}
