/*
 * On each click, sets the fragment's editKidLayout to GONE, reading the field at click time.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingFragment;

/**
 * Cancel on the edit-kid form: hides the form.
 */
public class CancelEditKidClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public CancelEditKidClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.editKidLayout.setVisibility(View.GONE);
    }
}
