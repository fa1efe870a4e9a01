/*
 * Shows the tap-hand swipe hint on the LetterTracing screen, placed 20 dp inside the monster
 * container's top-left corner, with the swipe size taken from the current letter path.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.helloenglish.kids.R;

public class TapHandSwipeRunnable implements Runnable {
    public final LetterTracing tracing;

    public TapHandSwipeRunnable(LetterTracing tracing) {
        this.tracing = tracing;
    }

    @Override
    public void run() {
        // The runnable may fire after the activity is gone, so it does nothing then.
        if (CAUtility.isActivityDestroyed(tracing)) {
            return;
        }

        // The swipe size is point 30 minus point 0 of the current path in Y and X; y values 100
        // and 160 give 60. The offset is 20 times density, so 40 px at density 2. Any exception,
        // such as a path with fewer than 31 points, is swallowed.
        try {
            CAUtility.showTapHandForSwipe(tracing, (int) (20 * tracing.density + tracing.monsterContainer.getTop()), (int) (20 * tracing.density + tracing.monsterContainer.getLeft()), tracing.parentLayout.findViewById(R.id.tapHandContainer), tracing.screenWidthDp, tracing.screenHeightDp, tracing.density, (int) (tracing.pathYs.get(tracing.currentIndex).get(30) - tracing.pathYs.get(tracing.currentIndex).get(0)), (int) (tracing.pathXs.get(tracing.currentIndex).get(30) - tracing.pathXs.get(tracing.currentIndex).get(0)), false);
        } catch (Exception ignored) {

        }
    }
}
