package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.kids.SettingActivity;
import com.helloenglish.kids.R;

/**
 * Any edit of the kid's name enables the update button and makes it fully opaque.
 */
public class NameTextWatcher extends CATextWatcher {
    public final SettingActivity activity;

    public NameTextWatcher(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.findViewById(R.id.updateEditKid).setEnabled(true);
        activity.findViewById(R.id.updateEditKid).setAlpha(1f);
    }
}
