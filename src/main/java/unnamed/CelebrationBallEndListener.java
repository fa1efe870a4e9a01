package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;

import java.util.ArrayList;

/**
 * End of one burst ball of the basketball celebration: the ball is cleared and hidden.
 */
public class CelebrationBallEndListener extends CAAnimationListener {
    public final BasketBallGame game;
    public final ArrayList balls;
    public final int index;

    public CelebrationBallEndListener(BasketBallGame game, ArrayList balls, int index) {
        this.game = game;
        this.balls = balls;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageView ball = (ImageView) balls.get(index);
        ball.clearAnimation();
        ball.setVisibility(View.GONE);
    }
}
