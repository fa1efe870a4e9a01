/*
 * Drags an image around a FrameLayout by rewriting its margins and, on release after a drag,
 * accepts the drop if it lands near a target position read from the game JSON. A hit plays the
 * asset's feedback audio and optional video and hides the image. A miss snaps the image back to
 * where the drag began and shows a tap-hand hint. The game's soundsLoaded flag is set by moves and
 * cleared on each release, so a tap without movement never reaches drop handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.helloenglish.kids.R;

import org.json.JSONException;

public class ChoppingGameTouchListener implements View.OnTouchListener {
    public float cX;
    public float cY;
    /**
     * Distance from the finger to the view's left/top edge at touch-down, kept so the view doesn't
     * jump to the finger; e.g. raw Y 300 with top 250 gives offset 50, and a move to raw Y 320
     * sets topMargin 270.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Margins at touch-down, restored when a drop misses.
     */
    public float startTopMargin;
    public float startLeftMargin;
    public final ChoppingGame game;
    public final ImageView imageView;

    public ChoppingGameTouchListener(ChoppingGame game, ImageView imageView) {
        this.game = game;
        this.imageView = imageView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any scheduled tap-hand timer is cancelled as soon as a touch starts.
                if (CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();

                }
                if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {

                    CAUtility.tapFingerCount = 2;
                    try {
                        // Hint start point: the asset's top percentage plus half its height
                        // percentage, scaled by screenHeight*density, minus an eighth of that
                        // scaled height; e.g. top 40, height 20, screenHeight 800, density 2 give
                        // 640 + 160 - 200 = 600.
                        int fromTopMargin = (int) (Float.parseFloat(game.pendingAssets.getJSONObject(game.assetIndex).getString("top")) * game.screenHeight * game.density / 100) + (int) (Float.parseFloat(game.pendingAssets.getJSONObject(game.assetIndex).getString("height")) * game.screenHeight * game.density / 200) - (int) (game.screenHeight * game.density / 8);
                        // Same for left, but it subtracts the screen width minus an eighth of the
                        // screen height, scaled by density.
                        int fromLeftMargin = (int) (Float.parseFloat(game.pendingAssets.getJSONObject(game.assetIndex).getString("left")) * game.screenWidth * game.density / 100) + (int) (Float.parseFloat(game.pendingAssets.getJSONObject(game.assetIndex).getString("width")) * game.screenWidth * game.density / 200) - (int) ((game.screenWidth - game.screenHeight / 8) * game.density);
                        CAUtility.hideTapHandForSwipe(game.findViewById(R.id.tapHandContainer), game.screenWidth, game.screenHeight, game.density, fromTopMargin, fromLeftMargin);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cX = event.getRawX();
                cY = event.getRawY();
                offsetX = cX - imageView.getLeft();
                offsetY = cY - imageView.getTop();
                // Raw minus offset equals the view's current left/top, so this first layout pass
                // keeps the view in place.
                layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                startTopMargin = layoutParams.topMargin;
                startLeftMargin = layoutParams.leftMargin;

                v.setLayoutParams(layoutParams);
                break;

            case MotionEvent.ACTION_UP:
                if (game.soundsLoaded) {
                    layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                    layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                    imageView.setLayoutParams(layoutParams);
                    try {
                        // The drop target is a percentage of the screen size from the game JSON,
                        // scaled by density like the other positions.
                        int topMargin = (int) ((game.gameJson.getDouble("object_drop_top") * game.screenHeight * game.density) / 100);
                        int leftMargin = (int) ((game.gameJson.getDouble("object_drop_left") * game.screenWidth * game.density) / 100);
                        // A hit is a Euclidean distance under 100*density px from the target; e.g.
                        // density 2, target (300,500) and drop (420,580) give about 144, which is
                        // under 200.
                        if (Math.sqrt(Math.pow(Math.abs(leftMargin - layoutParams.leftMargin), 2) + Math.pow(Math.abs(topMargin - layoutParams.topMargin), 2)) < (100 * game.density)) {
                            try {
                                // Clearing the completion listener detaches any follow-up from the
                                // current clip; exceptions here are ignored.
                                if (game.mediaPlayer != null) {
                                    game.mediaPlayer.setOnCompletionListener(null);
                                }
                            } catch (Exception e) {
                                // Ignore if mediaPlayer exception comes
                            }

                            try {
                                if (game.assets.getJSONObject(game.assetIndex).has("feedback") && !game.assets.getJSONObject(game.assetIndex).getString("feedback").equalsIgnoreCase("")) {
                                    // The ".mp3" suffix is stripped and then appended, so "moo"
                                    // and "moo.mp3" both resolve to moo.mp3 under the kid-level
                                    // and level-number folders.
                                    NewMainActivity.startMediaPlayer2ByPath(game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + game.levelNumber + "/" + game.assets.getJSONObject(game.assetIndex).getString("feedback").replace(".mp3", "") + ".mp3");
                                }
                                if (game.assets.getJSONObject(game.assetIndex).has("gif1") && !game.assets.getJSONObject(game.assetIndex).getString("gif1").equalsIgnoreCase("")) {
                                    game.playGameVideo(false);
                                }
                                imageView.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Missed: restore the margins saved at touch-down.
                            layoutParams.topMargin = (int) startTopMargin;
                            layoutParams.leftMargin = (int) startLeftMargin;
                            imageView.setLayoutParams(layoutParams);
                            // Show hand animation for keep on dropping on CenterObject
                            try {
                                int toTopMargin = 0;
                                int toLeftMargin = 0;
                                // The hint ends at the first enabled child of imageContainer; if
                                // no child is enabled it stays at 0,0.
                                for (int i = 0; i < game.imageContainer.getChildCount(); i++) {
                                    if (game.imageContainer.getChildAt(i).isEnabled()) {
                                        toTopMargin = (int) game.imageContainer.getChildAt(i).getY();
                                        toLeftMargin = (int) game.imageContainer.getChildAt(i).getX();
                                        break;
                                    }
                                }
                                int fromTopMargin = game.imageViews.get(game.assetIndex).getTop();
                                // The hint starts at the dragged image's top and at 90% of the
                                // scaled screen width.
                                int fromLeftMargin = (int) (game.screenWidth * game.density * 0.9);
                                try {
                                    CAUtility.showTapHandForSwipe(game, fromTopMargin, fromLeftMargin, game.findViewById(R.id.tapHandContainer), game.screenWidth, game.screenHeight, game.density, toTopMargin, toLeftMargin, false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                game.soundsLoaded = false;
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                imageView.setLayoutParams(layoutParams);
                game.soundsLoaded = true;
                break;
        }

        // Returning true consumes every event, which keeps the DOWN-MOVE-UP sequence coming to
        // this listener.
        return true;
    }
}
