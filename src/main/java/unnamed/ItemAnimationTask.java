/*
 * Spreads the endless game's falling letters across the top of the screen when the timer fires.
 * The task moves to the UI thread. For each view in game.fallingLetters it picks a random left
 * position, then slides the letter there and to a fixed top offset over one second while the
 * letter's inner item spins a full turn. It then makes the letter visible and clickable. When each
 * slide ends, the layout margins are set to the slide's end point, so the letter keeps that
 * position once the animation is cleared.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame1;
import com.helloenglish.kids.R;

import java.io.PrintStream;
import java.util.TimerTask;

public class ItemAnimationTask extends TimerTask {
    public final EndlessGame1 game;

    public ItemAnimationTask(EndlessGame1 endlessGame1) {
        this.game = endlessGame1;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread and views may only be changed on the UI thread, so
        // all the work is posted there.
        this.game.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Writes the current number of falling letters to standard output.
                PrintStream printStream = System.out;
                StringBuilder createStringBuilder = CommonHelpers.createStringBuilder("tobiasz lettersArray2:");
                CommonHelpers.printListSize(game.fallingLetters, createStringBuilder, printStream);
                for (int i = 0; i < game.fallingLetters.size(); i++) {
                    final RelativeLayout letter = game.fallingLetters.get(i);
                    AnimationSet animationSet = new AnimationSet(true);
                    // Each letter must sit in a RelativeLayout, or this cast throws
                    // ClassCastException; the same params object is changed again when the slide
                    // ends.
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letter.getLayoutParams();
                    Utils.getScreenHeight();
                    EndlessGame1 endlessGame1 = ItemAnimationTask.this.game;
                    // The item size is the width share per letter of the current word, capped at
                    // 110 dp; e.g. screenWidth 400, density 2 and a 5-letter word give
                    // min(350*2/5, 220) = 140, so itemSize = 140*120/110 = 152.
                    int maxItemSize = (int) Math.min(((endlessGame1.screenWidth - 50.0f) * endlessGame1.density) / ((float) endlessGame1.currentWord.length()), ItemAnimationTask.this.game.density * 110.0f);
                    final int itemSize = (maxItemSize * 120) / 110;
                    int halfScreenHeight = Utils.getScreenHeight() / 2;
                    int halfItemSize = itemSize / 2;
                    game.randomGenerate(i);
                    double random = Math.random();
                    EndlessGame1 endlessGame12 = ItemAnimationTask.this.game;
                    double width = (double) endlessGame12.screenWidth;
                    double height = (double) endlessGame12.screenHeight;
                    Double.isNaN(height);
                    Double.isNaN(height);
                    Double.isNaN(width);
                    Double.isNaN(width);
                    double range = width - (height * 0.2d);
                    double density = (double) game.density;
                    Double.isNaN(density);
                    Double.isNaN(density);
                    // Worked example: screenWidth 400, screenHeight 800, density 2 and random 0.5
                    // give range 400-160 = 240, so targetLeft = 240*2*0.5 = 240 px.
                    int targetLeft = (int) (range * density * random);
                    if (i % 2 != 0) {
                        final int finalLeft = targetLeft;
                        // TranslateAnimation takes offsets from the view's current place, so
                        // subtracting getLeft and getTop lands the letter at targetLeft and 20 dp
                        // from the top.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, (float) (targetLeft - letter.getLeft()), 0.0f, (game.density * 20.0f) - ((float) letter.getTop()));
                        translateAnimation.setDuration(1000);
                        translateAnimation.setAnimationListener(new CAAnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // A view animation does not move the layout. Without writing the
                                // margins, the letter would jump back to its old place once the
                                // animation is cleared.
                                letter.clearAnimation();
                                RelativeLayout.LayoutParams params = layoutParams;
                                params.leftMargin = finalLeft;
                                params.topMargin = (int) (game.density * 20.0f);
                                letter.setLayoutParams(params);
                            }
                        });
                        animationSet.addAnimation(translateAnimation);
                    } else {
                        final int finalLeft2 = targetLeft;
                        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, (float) (targetLeft - letter.getLeft()), 0.0f, (game.density * 20.0f) - ((float) letter.getTop()));
                        translateAnimation2.setDuration(1000);
                        translateAnimation2.setAnimationListener(new CAAnimationListener() {

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                letter.clearAnimation();
                                RelativeLayout.LayoutParams params = layoutParams;
                                params.leftMargin = finalLeft2;
                                params.topMargin = (int) (game.density * 20.0f);
                                letter.setLayoutParams(params);
                            }
                        });
                        animationSet.addAnimation(translateAnimation2);
                    }
                    // The rotation turns a full circle about the item's centre and uses the same
                    // 1000 ms as the slide, so the spin and the slide finish together.
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    ((FrameLayout) letter.findViewById(R.id.endlessgame_itemLayout)).startAnimation(rotateAnimation);
                    letter.setVisibility(View.VISIBLE);
                    letter.startAnimation(animationSet);
                    // Enabling the letter at this point lets it take taps while it is still
                    // moving.
                    letter.setEnabled(true);
                }
            }
        });
    }
}
