/*
 * Plays a quick grow-and-shrink pulse on a frame layout's height when the timer task runs. The
 * height animates from 0 to a third of the screen height in 150 ms. A second animator, started
 * from the first one's end listener, then brings it back to 0 in another 150 ms. The layout's
 * params must be RelativeLayout.LayoutParams, since every update casts them.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;

import java.util.TimerTask;

public class RobotGameHeightAnimTask extends TimerTask {
    public final RobotGame game;
    public final FrameLayout layout;
    public RobotGameHeightAnimTask(RobotGame game, FrameLayout layout) {
        this.game = game;
        this.layout = layout;
    }
    @Override
    public void run() {
        // Animators and layout changes must run on the UI thread, so the Timer thread only posts
        // the work.
        game.runOnUiThread(new Runnable() {
            public void run() {
                // If screenHeightPx is an int, the division truncates before widening to float, so
                // 1920 gives 640 and 1000 gives 333.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, game.screenHeightPx / 3);
                valueAnimator.setDuration(150);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (Float) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams valueAnimatorParam = ((RelativeLayout.LayoutParams) layout.getLayoutParams());
                        // Each frame truncates the animated float to whole pixels and sets the
                        // params again so the layout is measured anew.
                        valueAnimatorParam.height = (int) val;
                        layout.setLayoutParams(valueAnimatorParam);
                    }
                });
                valueAnimator.start();
                // The end listener is attached after start() and still fires, because the 150 ms
                // run cannot finish before this UI-thread code returns.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The reverse animator ends at 0, so the layout is left with zero height
                        // after the pulse.
                        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(game.screenHeightPx / 3, 0);
                        valueAnimator1.setDuration(150);
                        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float val = (Float) animation.getAnimatedValue();
                                RelativeLayout.LayoutParams valueAnimatorParam2 = ((RelativeLayout.LayoutParams) layout.getLayoutParams());
                                valueAnimatorParam2.height = (int) val;

                                layout.setLayoutParams(valueAnimatorParam2);
                            }
                        });
                        valueAnimator1.start();
                    }
                });
            }
        });
    }
}
