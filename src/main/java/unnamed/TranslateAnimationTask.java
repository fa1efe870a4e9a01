/*
 * Timer task that, on each run, switches to the UI thread and slides the layout from initialSpawnX
 * to its negative over 2.5 seconds, then hides it. The layout is made visible just after the
 * animation starts. The end listener clears the animation before setting the layout to GONE, so
 * the layout does not stay at the translated end position.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;

import java.util.TimerTask;

public class TranslateAnimationTask  extends TimerTask {

    public final EndlessGame game;
    public final RelativeLayout layout;

    public TranslateAnimationTask(EndlessGame game,RelativeLayout layout){
        this.game = game;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Timer tasks run on the timer's background thread, and views may only be changed on the
        // UI thread.
        game.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Offsets are in pixels relative to the layout's own position. With
                        // initialSpawnX = 500, the layout moves from +500 to -500 and passes its
                        // resting place halfway through.
                        TranslateAnimation anim = new TranslateAnimation(game.initialSpawnX, -game.initialSpawnX, 0,0);
                        anim.setDuration(2500);
                        anim.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                layout.clearAnimation();
                                layout.setVisibility(View.GONE);
                            }
                        });
                        layout.startAnimation(anim);
                        layout.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

}
