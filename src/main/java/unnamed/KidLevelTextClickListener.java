/*
 * Makes the settings fragment's level list visible, looking it up in the fragment's root view on
 * each tap.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

/**
 * Tap on the kid-level row: opens the list of levels.
 */
public class KidLevelTextClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public KidLevelTextClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Showing a list that is already visible has no further effect.
        fragment.rootView.findViewById(R.id.kidLevelListLayout).setVisibility(View.VISIBLE);
    }
}
