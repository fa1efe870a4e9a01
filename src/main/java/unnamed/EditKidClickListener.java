package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingFragment;

/**
 * Swallows taps on the edit-kid overlay so they do not reach the screen behind it.
 */
public class EditKidClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public EditKidClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Do nothing: the overlay only blocks clicks.
    }
}
