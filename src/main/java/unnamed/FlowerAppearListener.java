package unnamed;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * When a letter flower of the spelling bee has spun into view, sets it wobbling; its number
 * staggers the wobble.
 */
public class FlowerAppearListener extends CAAnimationListener {
    public final SpellingBee bee;
    public final RelativeLayout flower;
    public final int number;

    public FlowerAppearListener(SpellingBee bee, RelativeLayout flower, int number) {
        this.bee = bee;
        this.flower = flower;
        this.number = number;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        SpellingBee.wobbleFlower(bee, flower, number);
    }
}
