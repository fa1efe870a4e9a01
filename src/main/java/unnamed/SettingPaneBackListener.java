/*
 * Click handler that forwards a tap on its view to the setting pane's onBackPressed, acting as a
 * back button.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;

public class SettingPaneBackListener implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneBackListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View view) {
        pane.onBackPressed();
    }
}
