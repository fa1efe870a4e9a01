/*
 * Makes the progress layout of a features-loading task's activity visible half a second after this
 * runnable is run.
 */
package unnamed;

import android.view.View;

import com.SyleNex.proMode.CAProFeaturesList;

public class DelayedVisibilityRunnable implements Runnable {
    public final CAProFeaturesList.LoadFeaturesTask owner;

    public DelayedVisibilityRunnable(CAProFeaturesList.LoadFeaturesTask loadFeaturesTask) {
        this.owner = loadFeaturesTask;
    }

    @Override
    public void run() {
        // The 500 ms delay is posted on the progress layout itself, the visibility change then
        // goes through runOnUiThread, and any exception from setVisibility is discarded.
        this.owner.activity.progressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            owner.activity.progressLayout.setVisibility(View.VISIBLE);
                        }catch (Exception ex) {

                        }
                    }
                });
            }
        }, 500);
    }
}
