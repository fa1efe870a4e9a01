package unnamed;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

/**
 * Any edit on the edit-kid form enables the update button and makes it fully opaque.
 */
public class BornEditTextWatcher extends CATextWatcher {
    public final SettingFragment fragment;

    public BornEditTextWatcher(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.rootView.findViewById(R.id.updateEditKid).setEnabled(true);
        fragment.rootView.findViewById(R.id.updateEditKid).setAlpha(1f);
    }
}
