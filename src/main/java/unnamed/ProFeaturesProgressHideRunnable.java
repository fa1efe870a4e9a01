package unnamed;

import android.view.View;

import com.SyleNex.proMode.CAProFeaturesListFragment;

/**
 * Hides the fragment's progress layout once its feature list is shown.
 */
public class ProFeaturesProgressHideRunnable implements Runnable {
    public final CAProFeaturesListFragment.ProFeaturesLoadTask task;

    public ProFeaturesProgressHideRunnable(CAProFeaturesListFragment.ProFeaturesLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.progressLayout.setVisibility(View.GONE);
    }
}
