/*
 * Drives the drag of one letter tile in the endless spelling game. On touch down it dismisses the
 * tap hint, animates the target slot and loops the letter sound. On move the tile follows the
 * finger inside a screen window. On release it clamps the tile and looks for an unfinished source
 * letter with the same char within 100 dp. A match snaps the tile there and marks that source's
 * JSON tag completed, while a miss near any source bounces the tile away. When tapCount reaches
 * the word length, it plays the word sounds and, after delays, starts the next word or the end
 * animation, all through EndlessGame's public fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import org.json.JSONException;
import org.json.JSONObject;

public class EndlessTouchListener implements View.OnTouchListener {

    public final EndlessGame game;
    /**
     * This slot shows an animated gif while the tile is held. It goes back to imageResId on
     * release or cancel, and shows the tinted letter drawable once matched.
     */
    public final AppCompatImageView targetSlot;
    /**
     * Position in currentWord used to pick the gif and the letter drawable. Its char must be a
     * lowercase a–z letter, because it is offset from 'a' into gifIds and letterDrawableIds.
     */
    public final int letterIndex;
    /**
     * Position in currentWord whose lowercased char names the looping endless_ sound.
     */
    public final int wordIndex;
    /**
     * The slot's normal image. A value of 0 also makes a finished word play only the sound named
     * after the word.
     */
    public final int imageResId;
    public final RelativeLayout dragView;
    /**
     * Raw screen coordinates recorded at touch down.
     */
    public float startRawX;
    /**
     * Distance from the view's left edge to the finger, kept so the tile does not jump under the
     * finger. Example: a touch at raw x 420 on a view whose left is 300 gives 120, so leftMargin
     * stays 300 until the finger moves.
     */
    public float touchOffsetX;
    public float startRawY;
    public float touchOffsetY;

    public EndlessTouchListener(EndlessGame game, AppCompatImageView targetSlot, int letterIndex, int wordIndex, int imageResId, RelativeLayout dragView) {
        this.game = game;
        this.targetSlot = targetSlot;
        this.letterIndex = letterIndex;
        this.wordIndex = wordIndex;
        this.imageResId = imageResId;
        this.dragView = dragView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The view's margins are rewritten directly, so it must sit in a RelativeLayout or this
        // cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Touching a tile stops the pending tap-hand timer. A visible tap hand is hidden
                // and the shared tapFingerCount is set to 2.
                if(CAUtility.tapHandTimer != null){
                    CAUtility.tapHandTimer.cancel();
                }
                if(game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE){
                    CAUtility.tapFingerCount = 2;
                    EndlessGame.hideHint(game);
                }


                // Animate the target icon slot to gif on touch
                int largeIconId = game.gifIds[game.currentWord.charAt(letterIndex) - 'a'];
                game.setAnimatedImage(targetSlot, largeIconId);
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                float startX = v.getLeft();
                touchOffsetX = startRawX - startX;
                startRawY = event.getRawY();
                float startY = v.getTop();
                touchOffsetY = startRawY - startY;
                // Uses the same formula as ACTION_MOVE, so the first move does not shift the view.
                layoutParams.topMargin = (int) (event.getRawY() - touchOffsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - touchOffsetX);
                v.setLayoutParams(layoutParams);
                game.soundPlayer.play(game.soundIds.getInt("tap"));
                // Loops until release (after a 50 ms delay) or cancel stops it.
                NewMainActivity.startMediaPlayer2ByNameLoopingTrue("endless_" + String.valueOf(game.currentWord.charAt(wordIndex)).toLowerCase());
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.topMargin = (int) (event.getRawY() - touchOffsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - touchOffsetX);
                // The window is in pixels, from dp times density: top between 1% and 70% of screen
                // height, left between 5% and 90% of width. Example: 800 dp at density 2 is 1600
                // px, so top must lie between 16 and 1120. A move outside leaves the view where it
                // was but still consumes the event.
                if ((layoutParams.topMargin > (game.screenHeightDp * game.density) * 0.7) || (layoutParams.topMargin < (game.screenHeightDp * game.density) * 0.01)
                        || layoutParams.leftMargin > (game.screenWidthDp * game.density) * 0.9 || layoutParams.leftMargin < (game.screenWidthDp * game.density) * 0.05)
                    return true;
                v.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:

                // Set the target icon slot back to its normal image
                Glide.with(game).load(imageResId).into(targetSlot);
                // Stop the looping letter sound shortly after release
                dragView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewMainActivity.stopMediaPlayer2();
                    }
                }, 50);
                // The release point is clamped into the same window used during moves. Example:
                // width 540 dp at density 2 caps leftMargin at 972, so a release at 2000 lands at
                // 972.
                layoutParams.topMargin = (int) (event.getRawY() - touchOffsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - touchOffsetX);
                layoutParams.topMargin = (int) Math.min(layoutParams.topMargin, (game.screenHeightDp * game.density) * 0.7);
                layoutParams.leftMargin = (int) Math.min(layoutParams.leftMargin, (game.screenWidthDp * game.density) * 0.9);
                layoutParams.topMargin = (int) Math.max(layoutParams.topMargin, (game.screenHeightDp * game.density) * 0.01);
                layoutParams.leftMargin = (int) Math.max(layoutParams.leftMargin, (game.screenWidthDp * game.density) * 0.05);
                v.setLayoutParams(layoutParams);
                boolean matched = false;
                // Scans the sources in order and stops at the first one that is not completed, has
                // the same char ignoring case, and lies close enough.
                for (int i = 0; i < game.currentWord.length(); i++) {
                    int parentTop = game.containerLayout.getTop();
                    int parentLeft = game.containerLayout.getLeft();
                    JSONObject dragViewTag = new JSONObject();
                    JSONObject listViewTag = new JSONObject();
                    try {
                        // Both tags must be JSON text with a char key. A parse error or a missing
                        // key is printed and that source is skipped.
                        dragViewTag = new JSONObject((dragView).getTag().toString());
                        listViewTag = new JSONObject(game.sourceLetterViews.get(i).getTag().toString());
                        if (listViewTag.has("completed")) {
                            if (listViewTag.getBoolean("completed")) {
                                continue;
                            }
                        }
                        if (!dragViewTag.getString("char").equalsIgnoreCase(listViewTag.getString("char"))) {
                            continue;
                        }
                        // Adds the container's offset to the source's offset inside it, so the
                        // result compares with the dragged view's margins.
                        int sourceTop = parentTop + game.sourceLetterViews.get(i).getTop();
                        int sourceLeft = parentLeft + game.sourceLetterViews.get(i).getLeft();

                        // Distance between top-left corners must be strictly under 100 dp. At
                        // density 2 the radius is 200 px, so a drop 120 px right of and 160 px
                        // below a source is exactly 200 px away and does not match.
                        if (Math.sqrt(Math.pow(Math.abs(layoutParams.leftMargin - sourceLeft), 2) + Math.pow(Math.abs(layoutParams.topMargin - sourceTop), 2)) < 100 * game.density) {
                            // Android delivers touches to an OnTouchListener only while its view
                            // is enabled, so this ends further drags of the placed tile and its
                            // slot.
                            dragView.setEnabled(false);
                            targetSlot.setEnabled(false);
                            layoutParams.topMargin = sourceTop;
                            layoutParams.leftMargin = sourceLeft;
                            dragView.setLayoutParams(layoutParams);
                            game.pendingCount += 1;
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_right);
                            int drawableResourceId = game.letterDrawableIds[game.currentWord.charAt(letterIndex) - 'a'];
                            Glide.with(game
                                    .getApplicationContext())
                                    .load(drawableResourceId)
                                    .into(targetSlot);
                            targetSlot.setColorFilter(Color.parseColor("#49C9AF"));

                            ImageView addLetter = (ImageView) (dragView).findViewById(R.id.addLetter);

                            game.onGameEnd();
                            // Marking the source completed and hiding it makes later drops skip
                            // it, so two tiles with the same letter fill different sources.
                            listViewTag.put("completed", true);
                            game.sourceLetterViews.get(i).setVisibility(View.INVISIBLE);
                            game.sourceLetterViews.get(i).setTag(listViewTag.toString());
                            matched = true;
                            // Counts placed letters; the word is finished when this equals
                            // currentWord's length.
                            game.tapCount += 1;

                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // On a miss, any source within the radius sends the tile bouncing, whatever that
                // source's letter. A drop away from all sources leaves the tile where it was
                // released.
                if (!matched) {
                    for (int i = 0; i < game.currentWord.length(); i++) {
                        int parentLeft = game.containerLayout.getLeft();
                        int parentTop = game.containerLayout.getTop();
                        int sourceTop = parentTop + game.sourceLetterViews.get(i).getTop();
                        int sourceLeft = parentLeft + game.sourceLetterViews.get(i).getLeft();
                        // Random horizontal bounce offset for a wrong drop
                        double random1 = Math.random();
                        // The offset spans −100 to +100 dp. Example: Math.random() 0.25 at density
                        // 2 gives 100 − 200 = −100 px.
                        int randomNumber = (int) ((random1 * 200 * game.density) - (100 * game.density));
                        if (Math.sqrt(Math.pow(Math.abs(layoutParams.leftMargin - sourceLeft), 2) + Math.pow(Math.abs(layoutParams.topMargin - sourceTop), 2)) < 100 * game.density) {
                            dragView.setEnabled(false);
                            NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                            // TranslateAnimation only moves the drawing, not the layout. So
                            // onAnimationEnd copies the same shift into the margins (randomNumber
                            // sideways, 100 dp up) and clears the animation before re-enabling the
                            // tile.
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, randomNumber, 0, -100 * game.density);
                            translateAnimation.setDuration(1000);
                            translateAnimation.setAnimationListener(new CAAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    layoutParams.topMargin = (int) (layoutParams.topMargin - 100 * game.density);
                                    layoutParams.leftMargin += randomNumber;
                                    dragView.clearAnimation();
                                    dragView.setLayoutParams(layoutParams);
                                    dragView.setEnabled(true);
                                }
                            });
                            dragView.startAnimation(translateAnimation);
                            dragView.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    // Builds the confetti particle from the star drawable, minus its last row and
                    // column, scaled to a 15 dp square and tinted through a SRC_IN filter. The
                    // system holds 50 particles living 2000 ms, and a one-shot emits 50 from the
                    // dragged tile.
                    Bitmap imageBitmap = BitmapFactory.decodeResource(game.getResources(), R.drawable.bigstar_conffetti);
                    Bitmap scaledBitmap1 = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth() - 1, imageBitmap.getHeight() - 1);
                    int maxDimension = (int) (15 * game.density);
                    Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(scaledBitmap1, maxDimension, maxDimension, false);
                    Paint paint = new Paint();
                    Canvas canvas = CommonHelpers.createFilteredCanvas(paint, new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN), scaledBitmap2);
                    canvas.drawBitmap(scaledBitmap2, 0, 0, paint);
                    ParticleSystem particleSystem = new ParticleSystem(game, 50, scaledBitmap2, 2000L);
                    particleSystem.setSpeedRange(0.2f, 0.5f)
                            .setRotationSpeedRange(0, 360)
                            .setScaleRange(0.7f, 1f)
                            .setFadeOut(1000, new AccelerateInterpolator())
                            .addModifier(new ScaleModifier(1.0f, 0f, 1500, 2000))
                            .oneShot(this.dragView, 50);

                }
                // Checked on every release, matched or not.
                if (game.tapCount == game.currentWord.length()) {

                    game.updateWordListOnDb();

                    if(CAUtility.tapHandTimer != null){
                        CAUtility.tapHandTimer.cancel();
                    }
                    if(game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE){
                        CAUtility.tapFingerCount = 2;
                        game.removeTapHint();
                    }

                    // speak the word and its phonic
                    int sound = 0;
                    boolean isPhonicSound = false;
                    sound = game.getResources().getIdentifier("phonic_" + game.currentWord.trim().toLowerCase(), "raw", game.getPackageName());
                    if (sound != 0) {
                        isPhonicSound = true;
                    } else {
                        isPhonicSound = false;
                        sound = game.getResources().getIdentifier(game.currentWord.trim().toLowerCase(), "raw", game.getPackageName());
                    }

                    if (imageResId == 0) {
                        NewMainActivity.startMediaPlayer2ByName(game.currentWord);
                    } else {
                        // The queue holds each letter's lowercased name followed by the word
                        // sound. Example: "cat" gives c, a, t, then phonic_cat if that resource
                        // exists, otherwise cat.
                        String[] letterTracks = new String[game.currentWord.length() + 1];
                        for (int i = 0; i < game.currentWord.length(); i++) {
                            letterTracks[i] = String.valueOf(game.currentWord.charAt(i)).toLowerCase();
                        }
                        if (isPhonicSound) {
                            letterTracks[game.currentWord.length()] = "phonic_" + game.currentWord.toLowerCase();
                        } else {
                            letterTracks[game.currentWord.length()] = game.currentWord.toLowerCase();
                        }
                        NewMainActivity.startMediaPlayer2InLoopByName(letterTracks, true);
                    }


                    // The first delay is 1 s per letter plus 1 s, so a three-letter word waits 4
                    // s. Each delayed step returns early if the activity has been destroyed.
                    game.containerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(game)) {
                                return;
                            }
                            NewMainActivity.startMediaPlayer1(R.raw.endless_end);
                            // Clears each target letter's filter and gives it its gif. Index i of
                            // targetLetterViews must line up with char i of currentWord.
                            for (int i = 0; i < game.targetLetterViews.size(); i++) {
                                ((AppCompatImageView) game.targetLetterViews.get(i).findViewById(R.id.addLetter)).clearColorFilter();
                                int smallImageId = game.gifIds[game.currentWord.charAt(i) - 'a'];
                                game.setAnimatedImage((AppCompatImageView) game.targetLetterViews.get(i).findViewById(R.id.addLetter), smallImageId);
                            }
                            game.containerLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CAUtility.isActivityDestroyed(game)) {
                                        return;
                                    }
                                    // After 3 s more, the word index advances. Reaching
                                    // wordList.length() plays the end animation; otherwise a new
                                    // word begins.
                                    game.wordIndex += 1;
                                    if (game.wordIndex == game.wordList.length()) {
                                        game.playEndAnimation();
                                    } else {
                                        game.startNewWord();
                                    }
                                }
                            }, 3000);
                        }
                    }, game.currentWord.length() * 1000 + 1000);

                } else {
                    // A release that leaves the word unfinished shows the hint again.
                    EndlessGame.showHint(game);
                }
                break;
            // Cancel restores the slot image and stops the looping sound at once, with none of the
            // drop logic.
            case MotionEvent.ACTION_CANCEL:
                Glide.with(game).load(imageResId).into(targetSlot);
                NewMainActivity.stopMediaPlayer2();
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

}
