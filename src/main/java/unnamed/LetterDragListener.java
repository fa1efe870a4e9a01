/*
 * Touch listener for one draggable letter tile in the endless spelling game, which moves the tile
 * with the finger and judges the drop. ACTION_DOWN starts the tile's Lottie animation and looping
 * letter sound and records the finger's offset from the tile's corner. ACTION_MOVE repositions the
 * tile through its margins, and ACTION_UP stops sound and animation, then either snaps the tile
 * into a matching free slot or bounces it off a nearby wrong one. Once every slot of the word is
 * filled, it schedules the next word. Letter identity and slot completion live as JSON strings in
 * view tags, shared with the game through letterViews and its counters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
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

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame1;
import com.airbnb.lottie.LottieAnimationView;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterDragListener implements View.OnTouchListener {
    public final EndlessGame1 game;
    public final LottieAnimationView animationView;
    /**
     * Index into currentWord whose character selects the looping sound played while dragging.
     */
    public final int position;
    /**
     * Image restored on the animation view when the drag ends or is cancelled.
     */
    public final int idleImageRes;
    public final RelativeLayout layout;
    /**
     * Index into currentWord whose letter image replaces the animation after a correct drop.
     */
    public final int letterIndex;
    public LetterDragListener(EndlessGame1 game, LottieAnimationView animationView, int position, int idleImageRes, RelativeLayout layout, int letterIndex) {
        this.game = game;
        this.animationView = animationView;
        this.position = position;
        this.idleImageRes = idleImageRes;
        this.layout = layout;
        this.letterIndex = letterIndex;
    }
    public float touchDownX;
    public float touchDownY;
    /**
     * Distance from the tile's left/top edge to the finger at touch down. Subtracting it from
     * later raw coordinates keeps the same point of the tile under the finger: finger at raw x 300
     * on a tile whose left is 250 gives offsetX 50, so a move to raw x 400 sets leftMargin 350.
     */
    public float offsetX;
    public float offsetY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tile is expected to sit in a RelativeLayout, whose left/top margins serve as its
        // absolute position within the parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Reading or parsing the animation can throw; the failure is only logged, so
                    // the drag still works without it.
                    String animations = CAUtility.readAssets(game.getApplicationContext(), "images/u_json.json");
                    animationView.setImageAssetsFolder("images");
                    animationView.setAnimationFromJson(animations);
                    animationView.playAnimation();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                offsetX = touchDownX - event.getRawX();
                offsetX = touchDownX - v.getLeft();
                offsetY = touchDownY - touchDownY;
                offsetY = event.getRawY() - v.getTop();

                // Raw position minus offset equals the tile's current top/left here, so this pins
                // the tile in place through margins before any move arrives.
                layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                v.setLayoutParams(layoutParams);
                game.soundPlayer.play(game.soundIds.getInt("tap"));
                // The sound is the raw resource named endless_ plus the lowercased letter at
                // position, looked up by name at runtime; getIdentifier yields 0 when no such
                // resource exists.
                game.playLoopingMusic( game.getResources().getIdentifier("endless_" + String.valueOf(game.currentWord.charAt(position)).toLowerCase(), "raw", game.getPackageName()));
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                v.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // Release and cancel both return the animation to the idle image and stop the
                // looping music before anything else.
                animationView.cancelAnimation();
                animationView.setImageResource(idleImageRes);
                EndlessGame1.stopGameMusic(game);
                boolean match = false;
                layoutParams.topMargin = (int) (event.getRawY() - offsetY);
                layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
                v.setLayoutParams(layoutParams);
                // Slots are scanned in order, and the first one that is not completed, has the
                // same char ignoring case, and lies within 100 dp of the drop wins. With repeated
                // letters, the earliest free matching slot takes the tile.
                for(int i =0;i< game.currentWord.length();i++){
                    int top = game.container.getTop();
                    int left = game.container.getLeft();
                    JSONObject letterViewTag = new JSONObject();
                    JSONObject viewTag = new JSONObject();
                    try {
                        // The tile's tag holds its char; each slot's tag holds a char and an
                        // optional completed flag. A malformed tag throws JSONException, which is
                        // logged and that slot skipped.
                        letterViewTag = new JSONObject(layout.getTag().toString());
                        viewTag = new JSONObject(game.letterViews.get(i).getTag().toString());
                        if(!viewTag.has("completed") || !viewTag.getBoolean("completed")) {
                            boolean charMarch = letterViewTag.getString("char").equalsIgnoreCase(viewTag.getString("char"));
                            if (charMarch) {
                                // Slot coordinates are relative to container, so the container's
                                // offset is added to compare them with the tile's margins in the
                                // shared parent.
                                final int targetTop = top + game.letterViews.get(i).getTop();
                                final int targetLeft = left + game.letterViews.get(i).getLeft();
                                // Straight-line distance between tile and slot corners: dx 30 and
                                // dy 40 give 50, accepted at density 1 because 50 is under 100.
                                final double distance = Math.sqrt(Math.pow(Math.abs(layoutParams.leftMargin - targetLeft), 2) + Math.pow(Math.abs(layoutParams.topMargin - targetTop), 2));
                                if (distance < (100*game.density)) {
                                    // Disabling the tile and its animation view keeps a placed
                                    // letter from being dragged again.
                                    layout.setEnabled(false);
                                    animationView.setEnabled(false);
                                    layoutParams.topMargin = targetTop;
                                    layoutParams.leftMargin = targetLeft;
                                    layout.setLayoutParams(layoutParams);
                                    game.spawnCount++;
                                    NewMainActivity.startMediaPlayer1(R.raw.quiz_right);
                                    // Maps a lowercase letter to its image: for 'c', 'c' - 'a' is
                                    // 2, so index 2 of letterImages, which requires a character in
                                    // a..z.
                                    int drawableLetterImage = game.letterImages[game.currentWord.charAt(letterIndex) - 'a'];
                                    animationView.setImageResource(drawableLetterImage);
                                    ImageView letterImage = (ImageView) layout.findViewById(R.id.addLetter);
                                    game.onStopPlaying();
                                    // Flagging the slot completed in its tag stops later drops
                                    // from matching it; the slot view is hidden because the tile
                                    // now covers it.
                                    viewTag.put("completed", true);
                                    game.letterViews.get(i).setVisibility(View.INVISIBLE);
                                    game.letterViews.get(i).setTag(viewTag.toString());
                                    match = true;
                                    // game.letterIndex counts placed letters and is compared with
                                    // the word length below to detect a finished word.
                                    game.letterIndex++;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A drop that matched nothing but lands within 100 px, not scaled by density, of a
                // slot in both axes counts as wrong. It plays the wrong sound and slides the tile
                // 100 px right and down over one second; drops far from every slot leave the tile
                // where it was released.
                if(!match) {
                    for (int i = 0; i < game.currentWord.length(); i++) {
                        int left = game.container.getLeft();
                        int top = game.container.getTop();
                        final int targetTop = game.letterViews.get(i).getTop() + top;
                        final int targetLeft = game.letterViews.get(i).getLeft() + left;
                        if (layoutParams.topMargin >= targetTop-100 && layoutParams.topMargin <= targetTop+100) {
                            if (layoutParams.leftMargin >= targetLeft-100 && layoutParams.leftMargin <= targetLeft+100) {
                                layout.setEnabled(false);
                                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0, 100, 0, 100);
                                translateAnimation.setDuration(1000);
                                translateAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // TranslateAnimation only moves the drawing, so the same
                                        // 100 px shift is written into the margins once the
                                        // animation ends and is cleared, leaving the tile where it
                                        // appeared to stop.
                                        layoutParams.topMargin = layoutParams.topMargin+100;
                                        layoutParams.leftMargin = layoutParams.leftMargin+100;
                                        layout.clearAnimation();
                                        layout.setLayoutParams(layoutParams);
                                        layout.setEnabled(true);
                                    }
                                });
                                layout.startAnimation(translateAnimation);
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else{
                    // On a match, the star image is trimmed by one pixel at the right and bottom,
                    // scaled to 15 dp square and tinted. It then feeds a one-shot burst of 50
                    // particles from the tile, each living two seconds.
                    Bitmap bmp = BitmapFactory.decodeResource(game.getResources(), R.drawable.bigstar_conffetti);
                    Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth()-1, bmp.getHeight()-1);

                    int targetWidth = (int) (15 * game.density);
                    int targetHeight = (int) (15 * game.density);
                    Bitmap targetBitmap = Bitmap.createScaledBitmap(bmp1, targetWidth, targetHeight, false);
                    Paint p = new Paint();
                    ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN);
                    Canvas canvas = CommonHelpers.createFilteredCanvas(p, filter, targetBitmap);
                    canvas.drawBitmap(targetBitmap, 0, 0, p);
                    ParticleSystem ps = new ParticleSystem(game, 50, targetBitmap, 2000L);
                    ps.setSpeedRange(0.2f, 0.5f)
                            .setRotationSpeedRange(0, 360)
                            .setScaleRange(0.7f, 1.0f)
                            .setFadeOut(1000, new AccelerateInterpolator())
                            .addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
                            .oneShot(layout, 50);
                }

                // When the count of placed letters reaches the word length, every falling letter
                // replays its animation. After 3 seconds the game loads the next word, or starts
                // its end animation after the last word.
                if(game.letterIndex == game.currentWord.length()) {
                    NewMainActivity.startMediaPlayer1(R.raw.endless_end);
                    for(int i =0;i<game.fallingLetters.size();i++){
                        try {
                            String animations = CAUtility.readAssets(game.getApplicationContext(), "images/u_json.json");
                            ((LottieAnimationView)game.fallingLetters.get(i).findViewById(R.id.addLetter)).setImageAssetsFolder("images");
                            ((LottieAnimationView)game.fallingLetters.get(i).findViewById(R.id.addLetter)).setAnimationFromJson(animations);
                            ((LottieAnimationView)game.fallingLetters.get(i).findViewById(R.id.addLetter)).playAnimation();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    game.container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            game.wordIndex++;
                            // wordIndex is incremented before the comparison, so the end animation
                            // runs only once the final entry of wordList has been completed.
                            if(game.wordIndex == game.wordList.length()) {
                                game.startEndAnimation();
                            } else {
                                game.loadNextWord();
                            }
                        }
                    }, 3000);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                animationView.cancelAnimation();
                animationView.setImageResource(idleImageRes);
                EndlessGame1.stopGameMusic(game);
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps this view receiving the
        // rest of the gesture.
        return true;
    }
}
