/*
 * Click handler that starts the fragment's idle thread only when testNumber is zero or more; at -1
 * or below the click does nothing.
 */
package unnamed;

import android.view.View;

import com.SyleNex.landingpage.ShortTextFragment;

public class ShortTextFragmentClickListener implements View.OnClickListener {
    public final ShortTextFragment fragment;

    public ShortTextFragmentClickListener(ShortTextFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (fragment.testNumber > -1) {
            fragment.startIdleThread();
        }
    }
}
