/*
 * The clicked view is ignored and the work is done entirely by the pane's own onBackPressed,
 * whatever that method closes or finishes.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;

/*
 * Click listener for the back button
 */
public class SettingPaneBackListener2 implements View.OnClickListener {

    public final SettingPane pane;

    public SettingPaneBackListener2(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        pane.onBackPressed();
    }
}
