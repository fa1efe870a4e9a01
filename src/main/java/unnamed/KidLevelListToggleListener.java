package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

/**
 * Tap on the backdrop of the kid-level list: closes the list.
 */
public class KidLevelListToggleListener implements View.OnClickListener {
    public final SettingPane pane;

    public KidLevelListToggleListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        pane.parentView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
    }
}
