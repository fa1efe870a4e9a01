/*
 * Animation listener that plays the slide-transition sound when an animation ends. It looks up the
 * sound ID under the "slide_transition" key in the game's soundIds on every call.
 */
package unnamed;

import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;

public class EndlessGameSlideListener extends CAAnimationListener{

    private final EndlessGameWithSentence game;
    public EndlessGameSlideListener(EndlessGameWithSentence game)
    {
        this.game = game;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        game.soundPlayer.play(game.soundIds.getInt("slide_transition"));
    }
}
