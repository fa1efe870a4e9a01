package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.kids.ChooseKidActivity;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.SyleNex.helloenglish.kids.SettingActivity;

/**
 * Consumes taps on the add-kid panel's background so they do not reach the screen beneath.
 */
public class AddKidLayoutClickListener implements View.OnClickListener {

    public AddKidLayoutClickListener(ChooseKidActivity activity) {
    }

    public AddKidLayoutClickListener(SettingActivity activity) {
    }

    public AddKidLayoutClickListener(InitialScreenActivity activity) {
    }

    public AddKidLayoutClickListener(SettingFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
