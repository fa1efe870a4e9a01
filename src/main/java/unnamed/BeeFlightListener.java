/*
 * When the bee reaches the flower, it spins the flower away and starts a 300 ms linear flight of
 * the matching bee to its hexagon. A second listener on that flight writes the letter into the
 * hexagon, plays the correct sound and checks whether the word is complete. Because of this order,
 * the check sees the newly written letter.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * A bee has reached the flower of a rightly picked letter: the flower spins away and the bee
 * carries the letter on to its hexagon, where the letter is written; then the word is checked.
 */
public class BeeFlightListener extends CAAnimationListener {
    public final SpellingBee bee;
    public final float flowerX;
    public final float hexagonX;
    public final float flowerY;
    public final float hexagonY;
    /** 1-based position of the letter in the word (spaces counted). */
    public final int beeNumber;
    public final View flower;
    public final int[] location;
    public final CharSequence text;
    public final TextView flowerText;
    public final TextView targetHexagon;

    public BeeFlightListener(SpellingBee bee, float flowerX, float hexagonX, float flowerY, float hexagonY, int beeNumber,
                             View flower, int[] location, CharSequence text, TextView flowerText, TextView targetHexagon) {
        this.bee = bee;
        this.flowerX = flowerX;
        this.hexagonX = hexagonX;
        this.flowerY = flowerY;
        this.hexagonY = hexagonY;
        this.beeNumber = beeNumber;
        this.flower = flower;
        this.location = location;
        this.text = text;
        this.flowerText = flowerText;
        this.targetHexagon = targetHexagon;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        bee.spinAndFadeOut(flower);
        // fillAfter keeps the bee at the hexagon after the flight instead of snapping back to the
        // flower.
        TranslateAnimation toHexagon = new TranslateAnimation(flowerX, hexagonX, flowerY, hexagonY);
        toHexagon.setDuration(300L);
        toHexagon.setFillAfter(true);
        toHexagon.setInterpolator(new LinearInterpolator());
        toHexagon.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity is checked again because it can be destroyed during the 300 ms
                // flight.
                if (CAUtility.isActivityDestroyed(bee)) {
                    return;
                }
                targetHexagon.setText(text);
                bee.playCorrectSound();
                SpellingBee.checkWordComplete(bee);
            }
        });
        // beeNumber is 1-based, so the list index is one less: letter 3 moves bees.get(2).
        bee.bees.get(beeNumber - 1).startAnimation(toHexagon);
    }
}
