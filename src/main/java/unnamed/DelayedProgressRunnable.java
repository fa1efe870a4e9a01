/*
 * Runnable whose only step sets the pro features screen's progress layout to GONE, so the layout
 * takes no space once hidden.
 */
package unnamed;

import android.view.View;

import com.SyleNex.proMode.CAProFeaturesList;

/**
 * Hides the pro screen's opening progress layout.
 */
public class DelayedProgressRunnable implements Runnable {
    public final CAProFeaturesList activity;

    public DelayedProgressRunnable(CAProFeaturesList activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressLayout.setVisibility(View.GONE);
    }
}
