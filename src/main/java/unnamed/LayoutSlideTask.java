/*
 * Timer task that slides a layout once across the screen from right to left and then hides it. The
 * timer thread only posts the work; every view change runs inside runOnUiThread on the game
 * activity, since views may only be touched on the UI thread.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame1;

import java.util.TimerTask;

public class LayoutSlideTask extends TimerTask {
    public final RelativeLayout layout;
    public final EndlessGame1 game;

    public LayoutSlideTask(EndlessGame1 game, RelativeLayout layout) {
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The slide runs horizontally only, from one screen width right of the layout's
                // laid-out spot to one width left of it. With screenWidth 360 and density 2 that
                // is +720 px to -720 px.
                TranslateAnimation animation1 = new TranslateAnimation(LayoutSlideTask.this.game.screenWidth * LayoutSlideTask.this.game.density, -LayoutSlideTask.this.game.screenWidth * LayoutSlideTask.this.game.density, 0.0f, 0.0f);
                animation1.setDuration(3000);
                animation1.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the animation and setting GONE when it ends keeps the layout
                        // from reappearing at its laid-out position.
                        LayoutSlideTask.this.layout.clearAnimation();
                        LayoutSlideTask.this.layout.setVisibility(View.GONE);
                    }
                });
                LayoutSlideTask.this.layout.startAnimation(animation1);
                // Visibility is set after starting, so a layout left GONE by an earlier run shows
                // again for this slide.
                LayoutSlideTask.this.layout.setVisibility(View.VISIBLE);
            }
        });
    }
}
