package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

/**
 * Any edit on the edit-kid form enables the update button and makes it fully opaque.
 */
public class BornBoxTextWatcher extends CATextWatcher {
    public final SettingPane pane;

    public BornBoxTextWatcher(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        pane.parentView.findViewById(R.id.updateEditKid).setEnabled(true);
        pane.parentView.findViewById(R.id.updateEditKid).setAlpha(1f);
    }
}
