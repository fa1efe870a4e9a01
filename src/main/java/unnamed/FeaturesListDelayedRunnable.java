package unnamed;

import com.SyleNex.proMode.CAProFeaturesListFragment;

/**
 * Slowly scrolls the fragment's feature list down to its last feature.
 */
public class FeaturesListDelayedRunnable implements Runnable {
    public final CAProFeaturesListFragment fragment;

    public FeaturesListDelayedRunnable(CAProFeaturesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.featuresList.smoothScrollToPositionFromTop(fragment.features.size() - 1, 0, 100000);
    }
}
