/*
 * Adapts AdapterView item selection to an ActionBar.OnNavigationListener by forwarding the
 * selected position and id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;

public class NavigationItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ActionBar.OnNavigationListener navigationListener;

    public NavigationItemSelectedListener(ActionBar.OnNavigationListener onNavigationListener) {
        this.navigationListener = onNavigationListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // With no listener, selections are ignored, and the boolean returned by
        // onNavigationItemSelected is discarded.
        if (this.navigationListener != null) {
            this.navigationListener.onNavigationItemSelected(position, id);
        }
    }

    /**
     * A cleared selection is not forwarded to the navigation listener.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
