/*
 * Shows a tap-hand swipe hint on the shape-tracing screen. The hint starts 20 dp inside the
 * monster container's top-left corner, and its swipe offset is the step from point 0 to point 30
 * of the current tracing path.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;
import com.helloenglish.kids.R;

public class TapHandAnimationRunner implements Runnable {
    public final ShapeTracing tracing;

    public TapHandAnimationRunner(ShapeTracing shapeTracing) {
        this.tracing = shapeTracing;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Skipped once the activity is destroyed, because this may run later from a posted
        // callback.
        if (!CAUtility.isActivityDestroyed(this.tracing)) {
            try {
                // Converts 20 dp to pixels with density; with top 100 and density 2, the hint
                // starts at 140.
                int top = (int) ((((float) this.tracing.monsterContainer.getTop()) + (this.tracing.density * 20.0f)));
                // Needs at least 31 points on the current path; any exception, such as a too-short
                // list, is swallowed and no hint is shown.
                CAUtility.showTapHandForSwipe(this.tracing, top, (int) ((((float) this.tracing.monsterContainer.getLeft()) + (this.tracing.density * 20.0f))), this.tracing.parentLayout.findViewById(R.id.tapHandContainer), this.tracing.screenWidthDp, this.tracing.screenHeightDp, this.tracing.density, (int) (this.tracing.yPointseptents.get(this.tracing.currentPathIndex).get(30).floatValue() - this.tracing.yPointseptents.get(this.tracing.currentPathIndex).get(0).floatValue()), (int) (this.tracing.xPointseptents.get(this.tracing.currentPathIndex).get(30).floatValue() - this.tracing.xPointseptents.get(this.tracing.currentPathIndex).get(0).floatValue()), false);
            } catch (Exception ignored) {
            }
        }
    }
}
