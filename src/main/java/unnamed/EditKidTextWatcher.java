/*
 * Re-enables the update button in the settings pane's edit-kid form, at full opacity, as soon as
 * the watched text changes.
 */
package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

public class EditKidTextWatcher extends CATextWatcher {
    public final SettingPane pane;

    public EditKidTextWatcher(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing here disables the button again, so it stays enabled after any later edit.
        pane.parentView.findViewById(R.id.updateEditKid).setEnabled(true);
        pane.parentView.findViewById(R.id.updateEditKid).setAlpha(1f);
    }
}
