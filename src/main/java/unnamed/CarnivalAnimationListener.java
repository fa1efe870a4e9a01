/*
 * Ends a carnival round when the plane Animator finishes. If optionOne is still enabled and
 * recreateOnStart is false, it clears and hides the plane views and submits an answer; otherwise
 * the end of the animation changes nothing.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class CarnivalAnimationListener implements Animator.AnimatorListener {

    public final CarnivalGame game;

    public CarnivalAnimationListener(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (game.optionOne.isEnabled() && !game.recreateOnStart) {
            game.planeContainer.clearAnimation();
            game.planeImage.clearAnimation();
            game.planeContainer.setVisibility(View.GONE);

            // The submitted option always differs from correctOption. With correctOption 1 it
            // sends 2, and with any other value (say 3) it sends 1.
            if (game.correctOption == 1) {
                game.handleAnswer(2);
            } else {
                game.handleAnswer(1);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
