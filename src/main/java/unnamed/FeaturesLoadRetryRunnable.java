package unnamed;

import android.view.View;

import com.SyleNex.proMode.CAProFeaturesList;

/**
 * Hides the progress layout once the feature list task has finished.
 */
public class FeaturesLoadRetryRunnable implements Runnable {
    public final CAProFeaturesList.LoadFeaturesTask task;

    public FeaturesLoadRetryRunnable(CAProFeaturesList.LoadFeaturesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.progressLayout.setVisibility(View.GONE);
    }
}
