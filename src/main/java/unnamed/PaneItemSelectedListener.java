/*
 * Spinner selection listener for the settings pane. Picking any item enables the update-kid button
 * and makes it fully opaque, while losing the selection leaves the button as it is.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

public class PaneItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingPane pane;

    public PaneItemSelectedListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        pane.parentView.findViewById(R.id.updateEditKid).setEnabled(true);
        pane.parentView.findViewById(R.id.updateEditKid).setAlpha(1.0f);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
