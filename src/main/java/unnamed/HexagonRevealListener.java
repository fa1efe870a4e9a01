package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * Shows the spelling bee's row of hexagons (hidden while the word is set up) as soon as its flip
 * into view begins.
 */
public class HexagonRevealListener extends AnimatorListenerAdapter {
    public final SpellingBee bee;

    public HexagonRevealListener(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        bee.hexagonLayers.setVisibility(View.VISIBLE);
    }
}
