/*
 * Enables the settings screen's updateEditKid view and makes it fully opaque whenever a spinner
 * item is selected; losing the selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.SyleNex.helloenglish.kids.SettingActivity;
import com.helloenglish.kids.R;

public class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SettingActivity activity;

    public SettingSpinnerListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Any position triggers this, including the spinner's initial selection, and this listener
        // never disables the view again.
        activity.findViewById(R.id.updateEditKid).setEnabled(true);
        activity.findViewById(R.id.updateEditKid).setAlpha(1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
