package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.kids.SettingActivity;

/**
 * Consumes taps on the edit-kid panel's background so they do not reach the screen beneath.
 */
public class EditKidLayoutClickListener implements View.OnClickListener {

    public EditKidLayoutClickListener(SettingActivity activity) {
    }

    public EditKidLayoutClickListener(SettingPane pane) {
    }

    @Override
    public void onClick(View v) {
    }
}
