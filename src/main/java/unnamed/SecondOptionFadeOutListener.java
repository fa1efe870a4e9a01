/*
 * Animation listener for the carnival game. When the animation it watches ends, it detaches that
 * animation from the game's second option view and then hides the view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

public class SecondOptionFadeOutListener extends CAAnimationListener {
    public final CarnivalGame game;
        
        public SecondOptionFadeOutListener(CarnivalGame game) {
            this.game = game;
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            game.optionTwo.clearAnimation();
            // The option is hidden but still takes its layout space.
            game.optionTwo.setVisibility(View.INVISIBLE);
        }
}
