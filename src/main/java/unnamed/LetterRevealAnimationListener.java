/*
 * Animation listener for the letter reveal game's second fish: each repeat tints it with the red
 * color resource, and at the end its animation is cleared and it is hidden with GONE.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.helloenglish.kids.R;

public class LetterRevealAnimationListener extends CAAnimationListener
{
    public final LetterRevealGame game;

    public LetterRevealAnimationListener(LetterRevealGame letterRevealGame)
    {
        super();
        game = letterRevealGame;
        return;
    }


    @Override
    public void onAnimationEnd(Animation animation)
    {
        game.fishTwo.clearAnimation();
        game.fishTwo.setVisibility(View.GONE);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
        // The color is resolved through the application context on every repeat.
        game.fishTwo.setColorFilter(ContextCompat.getColor(game.getApplicationContext(), R.color.ca_red));
    }
}
