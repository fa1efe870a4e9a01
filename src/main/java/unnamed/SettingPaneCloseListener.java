/*
 * Click listener that hides the pane's editKidLayout with GONE, so the layout also gives up its
 * space.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;

public class SettingPaneCloseListener implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneCloseListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        this.pane.editKidLayout.setVisibility(View.GONE);
    }
}
