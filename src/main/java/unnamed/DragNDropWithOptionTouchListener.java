/*
 * Runs a drag-and-drop round. It lets the player lift the current piece from its strip, drag a
 * copy of it under the finger, and drop it on the matching spot of a board image. All game state
 * lives in the DragNDropGameWithOption activity and is read and changed through its static
 * accessors. The busy flag set on ACTION_DOWN decides whether MOVE, UP and CANCEL act on a drag.
 * Target spots come from the current question's JSON entry, whose "top", "left", "width" and
 * "height" are percentages. A hit pins a copy on the board, plays sound and a celebration, and
 * advances the piece and question indexes; a miss restores the piece and shows the tap-hand hint
 * again.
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
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Keeps no state of its own beyond the activity reference, so each event works only on what the
 * activity holds at that moment.
 */
public class DragNDropWithOptionTouchListener implements View.OnTouchListener {

    /**
     * The activity whose views, indexes, JSON and flags every branch reads and changes.
     */
    public final DragNDropGameWithOption game;

    public DragNDropWithOptionTouchListener(DragNDropGameWithOption game) {
        this.game = game;
    }

    /**
     * Always returns true, so the view consumes the whole gesture and keeps getting MOVE and UP
     * after DOWN; returning false on DOWN would stop the rest of the gesture from arriving here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Coordinates of the touch
        float x = event.getX();
        // Both values are in the touched view's coordinates and are used directly as margins for
        // the drag image and as the drop point.
        float y = event.getY();

        // getAction() keeps pointer-index bits for extra fingers, so those pointer events match no
        // case and are ignored.
        switch(event.getAction())
        {
            // When no questions are loaded and the piece index is past the last piece, there is
            // nothing to pick up and the touch is just consumed.
            case MotionEvent.ACTION_DOWN:
                // Picking up the current piece
                if (DragNDropGameWithOption.getQuestions(game).length() == 0 && DragNDropGameWithOption.getPieceIndex(game) >= DragNDropGameWithOption.getPieces(game).size())
                    return true;
                // The hit test uses a band beside the current piece: x must be more than 0.8 of
                // the screen width right of the piece's left edge, and y must be between its top
                // and 0.16 of the screen width below it. For example, at 640 dp wide and density 2
                // that is x > left + 1024 px and top < y < top + 204.8 px.
                if (DragNDropGameWithOption.getPieceIndex(game) < DragNDropGameWithOption.getPieces(game).size()
                        && x > (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).getLeft() + DragNDropGameWithOption.getDensity(game) * DragNDropGameWithOption.getScreenWidthDp(game) * 0.8
                        && y < (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).getTop() + DragNDropGameWithOption.getDensity(game) * DragNDropGameWithOption.getScreenWidthDp(game) * 0.16
                        && y > (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).getTop())
                {
                    // Setting busy here is what lets MOVE reposition the drag image and UP run the
                    // drop test; the strip piece is hidden while its copy follows the finger.
                    DragNDropGameWithOption.setGameBusy(game, true);
                    (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).setVisibility(View.INVISIBLE);

                    // Centres the drag image on the finger: margin = touch − half the current
                    // size. A touch at x 500 with a 120 px wide image gives leftMargin 440 (the
                    // half-width uses integer division).
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) DragNDropGameWithOption.getDragImage(game).getLayoutParams();
                    // Setting the coordinates of the layout relative to the x and y coordinates of the touch
                    param.leftMargin = (int) (x - DragNDropGameWithOption.getDragImage(game).getWidth() / 2);
                    param.topMargin = (int) (y - DragNDropGameWithOption.getDragImage(game).getHeight() / 2);
                    DragNDropGameWithOption.getDragImage(game).setLayoutParams(param);
                    DragNDropGameWithOption.getDragImage(game).setVisibility(View.VISIBLE);
                    try {
                        // Loads the piece image from the files dir under DragAndDrop/<current
                        // level in lower case>/<level number>/<image>.png, taking the entry at the
                        // piece index, so the question array and the piece list share one index.
                        Glide.with(game.getApplicationContext()).load(game.getFilesDir() + "//DragAndDrop/" + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + DragNDropGameWithOption.getLevelNumber(game) + "/" + DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("image").trim() + ".png").into(DragNDropGameWithOption.getDragImage(game));
                        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) DragNDropGameWithOption.getDragImage(game).getLayoutParams();

                        // Sizes the drag image as a percentage of the screen, height against
                        // screen height and width against screen width. For example, "height" 20
                        // at 360 dp and density 2 gives 20 × 360 × 2 / 100 = 144 px.
                        param1.height = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("height")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 100f);
                        param1.width = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("width")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 100f);
                        DragNDropGameWithOption.getDragImage(game).setLayoutParams(param1);

                        DragNDropGameWithOption.getDragImage(game).setVisibility(View.VISIBLE);

                    } catch (JSONException jsonError) {
                        // On a JSON error the drag still goes on, with the drag image at whatever
                        // size it had before.
                        jsonError.printStackTrace();
                    }
                    // The analytics event is sent only when the analytics instance exists, and any
                    // exception is swallowed so logging can never stop the drag.
                    try {
                        Bundle params = new Bundle();
                        params.putString("game", "DragNDropGame");
                        if (DragNDropGameWithOption.getFirebaseAnalytics(game) != null) {
                            DragNDropGameWithOption.getFirebaseAnalytics(game).logEvent("DragNDrop_Drag", params);
                        }
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
                else
                    DragNDropGameWithOption.setGameBusy(game, false);

                // Any touch cancels a pending tap-hand timer, whether or not a piece was picked
                // up.
                if (CAUtility.tapHandTimer != null)
                    CAUtility.tapHandTimer.cancel();

                // When the hint hand is on screen, it is moved away toward the current piece's
                // target.
                if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE)
                {
                    CAUtility.tapFingerCount = 2;
                    try {
                        // Hint point formula: top = top% of screen height + half the target height
                        // − one eighth of screen height. For example, top 30, height 20, 360 dp,
                        // density 2 gives 216 + 72 − 90 = 198 px. Left = left% of screen width +
                        // half the target width − (screen width − screen height/8) × density. With
                        // left 40, width 10, 640 dp, height 360 dp and density 2 that is 512 + 64
                        // − 1190 = −614 px.
                        int top = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("top")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("height")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 200f) - (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 8f);
                        int left = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("left")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("width")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 200f) - (int) ((DragNDropGameWithOption.getScreenWidthDp(game) - DragNDropGameWithOption.getScreenHeightDp(game) / 8f) * DragNDropGameWithOption.getDensity(game));

                        CAUtility.hideTapHandForSwipe(game.findViewById(R.id.tapHandContainer), DragNDropGameWithOption.getScreenWidthDp(game), DragNDropGameWithOption.getScreenHeightDp(game), DragNDropGameWithOption.getDensity(game), top, left);

                    } catch (JSONException jsonError) {
                        // A JSONException here, including a piece index past the end of the array,
                        // leaves the hand as it is.
                        jsonError.printStackTrace();
                    }
                }
                break;
            // Only a drag that started on the piece moves the image; otherwise MOVE does nothing.
            case MotionEvent.ACTION_MOVE:

                // Moving the dragged piece
                if (DragNDropGameWithOption.isGameBusy(game))
                {
                    // Uses the same centring as on DOWN, now with the laid-out size, so the image
                    // stays centred on the finger.
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) DragNDropGameWithOption.getDragImage(game).getLayoutParams();
                    // Setting the coordinates of the layout relative to the x and y coordinates of the touch
                    param.leftMargin = (int) (x - DragNDropGameWithOption.getDragImage(game).getWidth() / 2);
                    param.topMargin = (int) (y - DragNDropGameWithOption.getDragImage(game).getHeight() / 2);
                    DragNDropGameWithOption.getDragImage(game).setLayoutParams(param);
                }
                break;
            // An empty question array means there is no target, so the release is consumed without
            // a drop test.
            case MotionEvent.ACTION_UP:
                // Drop Phase
                if (DragNDropGameWithOption.getQuestions(game).length() == 0)
                    return true;
                if (DragNDropGameWithOption.isGameBusy(game)) {
                    try {
                        // The board area is 0.8 of the screen width by the full screen height, and
                        // the board bitmap is taken as centred inside it.
                        int width = (int) (DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) * 0.8);   // Width to consider

                        int height = (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game));   // Height to consider

                        // Without a board bitmap no target position can be measured, so the
                        // release ends here.
                        if (DragNDropGameWithOption.getCurrentBitmap(game) == null)
                            return true;

                        // The ratio feeds only the debug print below.
                        float ratio = (float) width * 1f / height;    // Width to height ratio

                        int leftPadding, topPadding;   // Gaps around the board image

                        // Padding is half the space the bitmap leaves in the area. For example, an
                        // area 1024 px wide with a 900 px bitmap gives 62; an area 720 px high
                        // with a 700 px bitmap gives 10.
                        leftPadding = (int) (DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) * 0.8 - DragNDropGameWithOption.getCurrentBitmap(game).getWidth()) / 2;
                        topPadding = (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) - DragNDropGameWithOption.getCurrentBitmap(game).getHeight()) / 2;

                        // Prints to standard output only; these lines don't change any value.
                        System.out.println("zorvinn topGap:" + topPadding + "/" + leftPadding);

                        System.out.println("zorvinn ratio1:" + 1.4351852F + "/" + ratio);

                        System.out.println("zorvinn width:" + width + "/" + height + "/" + DragNDropGameWithOption.getCurrentBitmap(game).getWidth() + "/" + DragNDropGameWithOption.getCurrentBitmap(game).getHeight() + "/" + DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) + "/" + DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game));

                        // Fails on an entry without a valid top value
                        int yPos = topPadding + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("top")) * DragNDropGameWithOption.getCurrentBitmap(game).getHeight() / 100f);

                        // Target x of the piece; width and height of the pictures are not considered since x and y values will be at the corners for the pictures
                        int xPos = leftPadding + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("left")) * DragNDropGameWithOption.getCurrentBitmap(game).getWidth() / 100f);

                        // These are the drag image's top-left corner under the same centring as
                        // MOVE, compared with the target's top-left corner (xPos, yPos). A drop
                        // counts when the straight-line distance is under 100 dp. For example,
                        // target (422, 220) and corner (460, 250) are about 48 px apart, under 200
                        // px at density 2, so it is a hit.
                        int curX = (int) (x - DragNDropGameWithOption.getDragImage(game).getWidth() / 2);
                        int curY = (int) (y - DragNDropGameWithOption.getDragImage(game).getHeight() / 2);

                        // Using pythagoras to get approximate distance of touch
                        if (Math.sqrt(Math.pow(Math.abs(xPos - curX), 2)
                                + Math.pow(Math.abs(yPos - curY), 2)) < 100 * DragNDropGameWithOption.getDensity(game)) {

                            // Removes any completion callback left from earlier audio before new
                            // sounds start; any failure here is ignored.
                            try {
                                if (DragNDropGameWithOption.getMediaPlayer(game) != null)
                                    DragNDropGameWithOption.getMediaPlayer(game).setOnCompletionListener(null);
                            } catch (Exception e) {
                                // ignored
                            }

                            // Display the image in the required location
                            DragNDropGameWithOption.getDragImage(game).setImageBitmap(null);
                            // The bitmap is cleared and the drag image hidden, because a separate
                            // pinned copy replaces it on the board.
                            DragNDropGameWithOption.getDragImage(game).setVisibility(View.GONE);

                            // Inflating with the drag container as parent but not attached gives
                            // the view that container's layout params, which the
                            // RelativeLayout.LayoutParams cast below relies on.
                            ImageView pic = (ImageView) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.item_picture_dragndrop_with_option, DragNDropGameWithOption.getDragContainer(game), false);
                            pic.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            // Captures the index before nextPieceIndex runs further down, so the
                            // size and position below use the piece just dropped.
                            int index = DragNDropGameWithOption.getPieceIndex(game);
                            Glide.with(game.getApplicationContext()).load(game.getFilesDir() + "//DragAndDrop/" + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + DragNDropGameWithOption.getLevelNumber(game) + "/" + DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("image").trim() + ".png").into(pic);
                            // The view is added before its params are read and changed, and
                            // setLayoutParams below applies the changes.
                            DragNDropGameWithOption.getDragContainer(game).addView(pic);

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pic.getLayoutParams();

                            try {

                                // Size and margins are percentages of the board bitmap, not of the
                                // screen as for the drag image. So the copy lands exactly on xPos
                                // and yPos: for example, left 40 on a 900 px bitmap with padding
                                // 62 gives 62 + 360 = 422. On any error the inflated size and
                                // margins stay.
                                param.width = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(index).getString("width")) * DragNDropGameWithOption.getCurrentBitmap(game).getWidth() / 100);
                                param.height = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(index).getString("height")) * DragNDropGameWithOption.getCurrentBitmap(game).getHeight() / 100);
                                param.topMargin = topPadding + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(index).getString("top")) * DragNDropGameWithOption.getCurrentBitmap(game).getHeight() / 100);
                                param.leftMargin = leftPadding + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(index).getString("left")) * DragNDropGameWithOption.getCurrentBitmap(game).getWidth() / 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.out.println("zorvinn param:" + param.topMargin + "/" + param.leftMargin);

                            pic.setLayoutParams(param);

                            // Both end-of-question and end-of-game branches below require this to
                            // be false, so starting a feedback clip skips finishing or resetting
                            // here.
                            boolean playedFeedback = false;

                            try {
                                // The success sound always plays on a hit. A feedback clip follows
                                // only when "feedback" is present and non-empty and the file
                                // exists under the level's audio folder, with the name used as
                                // given.
                                game.playWooHooSound();
                                if (DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).has("feedback") && !DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("feedback").equalsIgnoreCase("")) {
                                    String filePath = game.getFilesDir() + "/DragAndDrop/" + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + DragNDropGameWithOption.getLevelNumber(game) + "/audio/" + DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("feedback");
                                    File file1 = new File(filePath);

                                    System.out.println("zorvinn filePath1:" + filePath + "/" + file1.exists());
                                    if (file1.exists()) {
                                        // The flag is set before playback is tried, so it stays
                                        // true even if playAudioFor throws.
                                        playedFeedback = true;
                                        try {
                                            // Stores the dropped piece's index as the last piece
                                            // before playing its clip tagged "object".
                                            DragNDropGameWithOption.setLastPieceIndex(game, DragNDropGameWithOption.getPieceIndex(game));
                                            DragNDropGameWithOption.playAudioFor(game, file1, "object");
                                        } catch (Exception e) {
                                            if (CAUtility.isDebugModeOn)
                                                CAUtility.printStackTrace(e);
                                        }
                                    }
                                }
                            } catch (JSONException jsonEx) {
                                jsonEx.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Walks backward so removing a child doesn't shift the indexes still
                            // to visit; every current label is stopped, hidden and removed.
                            for (int i = ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildCount() - 1; i >= 0; i--) {
                                ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i).clearAnimation();
                                ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i).setVisibility(View.GONE);
                                ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).removeView(((RelativeLayout) game.findViewById(R.id.objectNameContainer)).getChildAt(i));
                            }

                            // The name is read now because the runnable runs 50 ms later, after
                            // the piece index has already advanced.
                            final String imageName = DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("image").trim();

                            // The Handler is bound to the looper of the thread handling the touch,
                            // so the label is built on that same thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Inflated against the name container, then attached, given
                                    // the app font, and pinned to the bottom with a 16 dp margin.
                                    final TextView titleView = (TextView) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.item_picture_identification_title, (RelativeLayout) game.findViewById(R.id.objectNameContainer), false);
                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).addView(titleView);
                                    CAUtility.setPatricFontToAllTextView(game.getApplicationContext(), game.findViewById(R.id.objectNameContainer));
                                    ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = (int) (16 * game.density);
                                    // The label is the image name with the activity's prefix
                                    // removed and underscores turned to spaces, so "red_apple"
                                    // shows "red apple".
                                    titleView.setText(imageName.replace(game.image_prefixWithoutBg, "").replace("_", " "));
                                    // The label scales up from its centre in 300 ms, holds for
                                    // 1000 ms, scales down in 300 ms and then removes itself,
                                    // about 1.6 s in all.
                                    ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    scaleAnim.setDuration(300);
                                    scaleAnim.setAnimationListener(new CAAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                            scaleAnimation2.setDuration(300);
                                            scaleAnimation2.setStartOffset(1000);
                                            scaleAnimation2.setAnimationListener(new CAAnimationListener() {
                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    ((RelativeLayout) game.findViewById(R.id.objectNameContainer)).removeView(titleView);
                                                }
                                            });
                                            titleView.startAnimation(scaleAnimation2);
                                        }
                                    });
                                    titleView.startAnimation(scaleAnim);

                                }
                            }, 50);

                            // Inflated against the celebration layout without attaching, so the
                            // FrameLayout.LayoutParams cast further down fits.
                            RelativeLayout celebrationLayout = (RelativeLayout) LayoutInflater.from(game.getApplicationContext()).inflate(R.layout.celebration_screen, DragNDropGameWithOption.getCelebrationLayout(game), false);
                            Glide.with(game.getApplicationContext()).load(R.drawable.radial_glow).into((ImageView) celebrationLayout.findViewById(R.id.radialGlow));
                            DragNDropGameWithOption.getCelebrationLayout(game).addView(celebrationLayout);

                            // Builds 22 white glow dots, each 30 dp square and centred; the list
                            // is passed to startEndCelebration together with the layout.
                            ArrayList<ImageView> glowImages = new ArrayList<>();
                            for (int i = 0; i < 22; i++) {
                                ImageView glow = new ImageView(game.getApplicationContext());
                                glow.setImageDrawable(game.getResources().getDrawable(R.drawable.white_glow));

                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (30 * DragNDropGameWithOption.getDensity(game)), (int) (30 * DragNDropGameWithOption.getDensity(game)));
                                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                glow.setLayoutParams(lp);

                                glowImages.add(glow);
                                celebrationLayout.addView(glow);
                            }

                            FrameLayout.LayoutParams celebrationParam = (FrameLayout.LayoutParams) celebrationLayout.getLayoutParams();

                            try {
                                // The celebration layer is screen-sized and offset so its centre
                                // falls on the target's centre in screen-percent terms. For
                                // example, top 30 and height 20 on a 720 px screen give 216 − 360
                                // + 72 = −72, putting the centre at −72 + 360 = 288 = 216 + 72.
                                celebrationParam.width = (int) (DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game));
                                celebrationParam.height = (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game));
                                celebrationParam.topMargin = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("top")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) - (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 2f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("height")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 200f);
                                celebrationParam.leftMargin = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("left")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) - (int) (DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 2f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("width")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 200f);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            celebrationLayout.setLayoutParams(celebrationParam);

                            // The piece index advances only after every use of it above. Once it
                            // reaches the question count, the question index moves on.
                            game.startEndCelebration(glowImages, celebrationLayout);
                            DragNDropGameWithOption.nextPieceIndex(game);

                            if (DragNDropGameWithOption.getPieceIndex(game) >= DragNDropGameWithOption.getQuestions(game).length()) {
                                DragNDropGameWithOption.nextQuestionIndex(game);
                            }

                            System.out.println("zorvinn questionCounter:" + DragNDropGameWithOption.getQuestionIndex(game) + "/" + DragNDropGameWithOption.getQuestions(game).length() + "/" + DragNDropGameWithOption.getGameJson(game).length());
                            // The checks use the updated indexes, and the whole-game check comes
                            // first, so the last question goes to finishGame rather than a screen
                            // reset.
                            if (DragNDropGameWithOption.getQuestionIndex(game) >= DragNDropGameWithOption.getGameJson(game).length() && !playedFeedback) {
                                // On completing the game
                                DragNDropGameWithOption.getImageInsideDrag(game).setVisibility(View.GONE);
                                DragNDropGameWithOption.getDragImage(game).setVisibility(View.GONE);
                                DragNDropGameWithOption.getPlayArea(game).setVisibility(View.GONE);

                                // finishGame runs 2 s later unless the activity was destroyed in
                                // the meantime.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CAUtility.isActivityDestroyed(game)) {
                                            return;
                                        }

                                        DragNDropGameWithOption.finishGame(game);
                                    }
                                }, 2000);

                            } else if (DragNDropGameWithOption.getPieceIndex(game) >= DragNDropGameWithOption.getQuestions(game).length() && !playedFeedback) {
                                // This question's pieces are done but the game isn't, so the play
                                // area is hidden and the next screen is loaded after a delay.
                                DragNDropGameWithOption.getImageInsideDrag(game).setVisibility(View.GONE);
                                DragNDropGameWithOption.getDragImage(game).setVisibility(View.GONE);
                                DragNDropGameWithOption.getPlayArea(game).setVisibility(View.GONE);

                                // After 1 s the score view fades from 1 to 0 over 300 ms, and the
                                // screen resets when the fade ends; a destroyed activity skips all
                                // of this.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CAUtility.isActivityDestroyed(game)) {
                                            return;
                                        }
                                        AlphaAnimation anim = CommonHelpers.createFadeAnimation(1f, 0f, 300L);

                                        anim.setAnimationListener(new CAAnimationListener() {

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                game.score.clearAnimation();
                                                // Start new game on completion of this one
                                                game.score.setVisibility(View.INVISIBLE);
                                                game.resetAndLoadScreen();
                                            }
                                        });

                                        game.score.startAnimation(anim);
                                        game.score.setVisibility(View.VISIBLE);
                                    }
                                }, 1000);
                            }

                            // Logged the same guarded way as the drag event, for hits only.
                            try {
                                Bundle params = new Bundle();
                                params.putString("game", "DragNDropGame");
                                if (DragNDropGameWithOption.getFirebaseAnalytics(game) != null) {
                                    DragNDropGameWithOption.getFirebaseAnalytics(game).logEvent("DragNDrop_Drop", params);
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        } else {
                            // Missed the target: show the piece again and repeat the hint
                            (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).setVisibility(View.VISIBLE);
                            // The strip image pulses down to 0.8 and back once (one reverse
                            // repeat, 600 ms) to show the miss.
                            DragNDropGameWithOption.getImageInsideDrag(game).setVisibility(View.VISIBLE);
                            ScaleAnimation missAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            missAnim.setDuration(300);
                            missAnim.setRepeatCount(1);
                            missAnim.setRepeatMode(Animation.REVERSE);
                            DragNDropGameWithOption.getImageInsideDrag(game).startAnimation(missAnim);
                            DragNDropGameWithOption.getDragImage(game).setVisibility(View.GONE);

                            // The hint target uses the same formula as on DOWN, for the same
                            // piece, since the index did not advance on a miss.
                            int top = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("top")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("height")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 200f) - (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 8f);
                            int left = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("left")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("width")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 200f) - (int) ((DragNDropGameWithOption.getScreenWidthDp(game) - DragNDropGameWithOption.getScreenHeightDp(game) / 8f) * DragNDropGameWithOption.getDensity(game));

                            // The hand is shown from the piece's top at 0.9 of the screen width
                            // toward that target.
                            CAUtility.showTapHandForSwipe(game, (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).getTop(), (int) (DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) * 0.9), game.findViewById(R.id.tapHandContainer), DragNDropGameWithOption.getScreenWidthDp(game), DragNDropGameWithOption.getScreenHeightDp(game), DragNDropGameWithOption.getDensity(game), top, left, false);
                        }

                    } catch (JSONException err) {
                        // A JSON error anywhere in the drop path ends it here; busy is still
                        // cleared below.
                        err.printStackTrace();
                    }
                } else {
                    // The touch began outside the piece, so the piece is shown and the hint
                    // repeated; here any exception is caught.
                    try {
                        (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).setVisibility(View.VISIBLE);

                        int top = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("top")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("height")) * DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 200f) - (int) (DragNDropGameWithOption.getScreenHeightDp(game) * DragNDropGameWithOption.getDensity(game) / 8f);
                        int left = (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("left")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 100f) + (int) (Float.parseFloat(DragNDropGameWithOption.getQuestions(game).getJSONObject(DragNDropGameWithOption.getPieceIndex(game)).getString("width")) * DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) / 200f) - (int) ((DragNDropGameWithOption.getScreenWidthDp(game) - DragNDropGameWithOption.getScreenHeightDp(game) / 8f) * DragNDropGameWithOption.getDensity(game));

                        CAUtility.showTapHandForSwipe(game, (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).getTop(), (int) (DragNDropGameWithOption.getScreenWidthDp(game) * DragNDropGameWithOption.getDensity(game) * 0.9), game.findViewById(R.id.tapHandContainer), DragNDropGameWithOption.getScreenWidthDp(game), DragNDropGameWithOption.getScreenHeightDp(game), DragNDropGameWithOption.getDensity(game), top, left, false);

                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
                // Every release that reaches this point ends the drag, so the next MOVE is ignored
                // until a new pickup.
                DragNDropGameWithOption.setGameBusy(game, false);
                break;
            // When the system cancels the gesture, a drag in progress is undone by restoring the
            // strip piece and hiding the copy, with no drop test.
            case MotionEvent.ACTION_CANCEL:
                if (DragNDropGameWithOption.isGameBusy(game)) {
                    (DragNDropGameWithOption.getPieces(game).get(DragNDropGameWithOption.getPieceIndex(game))).setVisibility(View.VISIBLE);
                    DragNDropGameWithOption.getDragImage(game).setVisibility(View.GONE);
                }
                DragNDropGameWithOption.setGameBusy(game, false);
                break;
        }
        return true;
    }

}
