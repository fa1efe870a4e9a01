/*
 * A runnable meant for a worker thread. It hands off to the UI thread the hiding of the
 * pro-features fragment's progress layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.proMode.CAProFeaturesListFragment;

public class HideViewTask implements Runnable {
    public final CAProFeaturesListFragment.ProFeaturesLoadTask holder;

    public HideViewTask(CAProFeaturesListFragment.ProFeaturesLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception while hiding is ignored, for example when the layout is already
                // gone.
                try {
                    holder.fragment.progressLayout.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }
        });
    }
}
