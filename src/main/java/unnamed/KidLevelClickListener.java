package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

/**
 * Tap on the kid-level row: opens the list of levels.
 */
public class KidLevelClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public KidLevelClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        pane.parentView.findViewById(R.id.kidLevelListLayout).setVisibility(View.VISIBLE);
    }
}
