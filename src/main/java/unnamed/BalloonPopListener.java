package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;

/**
 * End of the squash-and-fall of the popped (correct) balloon: its container is removed from view,
 * so hideBalloons skips it, and the other balloons fly away before the next question.
 */
public class BalloonPopListener extends CAAnimationListener {
    public final BalloonGame game;
    public final RelativeLayout balloonContainer;

    public BalloonPopListener(BalloonGame game, RelativeLayout balloonContainer) {
        this.game = game;
        this.balloonContainer = balloonContainer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        // The set counts as ended only after this call, so clearAnimation would end it again.
        animation.setAnimationListener(null);
        balloonContainer.clearAnimation();
        balloonContainer.setVisibility(View.GONE);
        BalloonGame.runHideBalloons(game);
    }
}
