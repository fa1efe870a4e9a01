/*
 * Runnable that smoothly scrolls the features list until the last pro feature, at index size minus
 * one, lands at the top.
 */
package unnamed;

import com.SyleNex.proMode.CAProFeaturesList;

public class FeaturesListScrollTask implements Runnable {
    public final CAProFeaturesList featuresList;
    public FeaturesListScrollTask(CAProFeaturesList list) {
        this.featuresList=list;

    }

    @Override
    public void run() {
        // Offset 0 places that item flush with the top; the third argument is the scroll duration
        // in milliseconds.
        featuresList.featuresList.smoothScrollToPositionFromTop(featuresList.proFeatures.size() - 1, 0, 100000);
    }
}
