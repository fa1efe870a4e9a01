/*
 * Runnable that, while the animal game activity is alive and a tap-hand timer exists, cancels that
 * timer and shows a tap hand for a swipe, placed from the screen size in dp and the density.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;
import com.helloenglish.kids.R;

import java.util.Timer;

public class TapHandAnimationTask implements Runnable {
    public final AnimalGameActivity activity;

    public TapHandAnimationTask(AnimalGameActivity animalGameActivity) {
        activity = animalGameActivity;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(activity))
            return;

        Timer tapHandTimer = CAUtility.tapHandTimer;
        if (tapHandTimer != null) {
            tapHandTimer.cancel();
            float width = this.activity.screenWidthDp;
            int swipeOffset = (int) (-100.0f * activity.density);
            float height = this.activity.screenHeightDp - 30.0f;
            float density = this.activity.density;
            // The horizontal position is half the width less 50 dp, in pixels; for example, 400 dp
            // at density 2 gives 350 × 2 / 2 = 350.
            int halfWidth = (int) ((width - 50.0f) * density / 2.0f);
            CAUtility.showTapHandForSwipe(this.activity, (int) (height * density / 2.0f), halfWidth, this.activity.findViewById(R.id.tapHandContainer), this.activity.screenWidthDp, this.activity.screenHeightDp, this.activity.density, 0, swipeOffset, false);
        }
    }
}
