/*
 * Cancel button of the add-kid form: it only sets addKidLayout to GONE and does not clear the
 * fields.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;

/**
 * Cancel on the add-kid form: hides the form.
 */
public class SettingPaneCancelAddKidClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneCancelAddKidClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        pane.addKidLayout.setVisibility(View.GONE);
    }
}
