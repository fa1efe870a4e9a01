/*
 * When an animation ends, clears the animation from one letter slot of the sentence game and hides
 * that slot with GONE, so it takes no layout space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;

public class HideViewAnimationListener extends CAAnimationListener {
    public final EndlessGameWithSentence sentence;
    public final int index;
    public HideViewAnimationListener(EndlessGameWithSentence sentence, int index) {
        this.sentence = sentence;
        this.index = index;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Any exception, such as an index past the end of the current slot list, is swallowed, so
        // a slot removed before the animation finished is simply skipped.
        try {
            sentence.letterSlots.get(index).clearAnimation();
            sentence.letterSlots.get(index).setVisibility(View.GONE);
        } catch (Exception e) {}
    }
}
