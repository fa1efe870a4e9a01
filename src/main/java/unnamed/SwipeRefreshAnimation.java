/*
 * Animation that, on each frame, moves the layout's animation progress linearly from its w value
 * down to 0 and passes the same interpolated time to the layout's c method.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshAnimation extends Animation {
    public final SwipeRefreshLayout refreshLayout;

    public SwipeRefreshAnimation(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float targetTop = this.refreshLayout.w;
        // offset equals w·(1 − t), e.g. w 1 gives 1 at the start, 0.5 halfway and 0 at the end.
        float offset = targetTop + (-targetTop * interpolatedTime);
        this.refreshLayout.setAnimationProgress(offset);
        this.refreshLayout.c(interpolatedTime);
    }
}
