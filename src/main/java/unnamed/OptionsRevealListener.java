/*
 * Animation listener for the PounceGame screen that, when its animation ends, waits three seconds
 * and then reveals the options container with one animation while the blackboard plays another.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.helloenglish.kids.R;

public class OptionsRevealListener extends CAAnimationListener {

    public final PounceGame game;
    /**
     * Played on the options container once it becomes visible.
     */
    public final AnimationSet optionsAnimation;
    /**
     * Played on the blackboard view at the same moment.
     */
    public final AnimationSet buttonAnimation;

    public OptionsRevealListener(PounceGame game, AnimationSet optionsAnimation, AnimationSet buttonAnimation) {
        this.game = game;
        this.optionsAnimation = optionsAnimation;
        this.buttonAnimation = buttonAnimation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        // The delay is posted on option1, so the Runnable runs on the UI thread after 3000 ms;
        // visibility is set before the animation starts.
        game.option1.postDelayed(new Runnable() {
            @Override
            public void run() {
                game.findViewById(R.id.optionscontainer).setVisibility(View.VISIBLE);
                game.findViewById(R.id.optionscontainer).startAnimation(optionsAnimation);
                game.blackBoard.startAnimation(buttonAnimation);
            }
        }, 3000);
    }
}
