package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;
import com.helloenglish.kids.R;

import java.util.TimerTask;

/**
 * Starts play of the endless game once the monster has come in: every drag tile moves in 1 s from
 * its slot to a spawn point 20dp from the top (stepping left from the screen's right edge, one
 * screen width divided by the word length apart) and is enabled there. The cover that swallows
 * taps is lowered and the first hint is shown.
 */
public class GameStartTask extends TimerTask {
    public final EndlessGame game;

    public GameStartTask(EndlessGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer thread, so the views are changed on the UI thread.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                for (int i = 0; i < game.targetLetterViews.size(); i++) {
                    final RelativeLayout tile = game.targetLetterViews.get(i);
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tile.getLayoutParams();
                    // The spawn point keeps the whole tile on screen.
                    final int targetLeft = Math.max(0, game.randomGenerate(i) - params.width);
                    final int targetTop = (int) (game.density * 20.0f);
                    TranslateAnimation move = new TranslateAnimation(0.0f, targetLeft - params.leftMargin, 0.0f, targetTop - params.topMargin);
                    move.setDuration(1000);
                    move.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The animation moves only the drawing, so the margins take the same
                            // place before it is cleared.
                            tile.clearAnimation();
                            params.leftMargin = targetLeft;
                            params.topMargin = targetTop;
                            tile.setLayoutParams(params);
                            tile.setEnabled(true);
                        }
                    });
                    tile.setVisibility(View.VISIBLE);
                    tile.startAnimation(move);
                }
                game.findViewById(R.id.touchScreen).setVisibility(View.GONE);
                EndlessGame.showHint(game);
            }
        });
    }
}
