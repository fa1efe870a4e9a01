package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.kids.ChooseKidActivity;

/**
 * Swallows taps on the loading overlay so they do not reach the screen behind it.
 */
public class LoadingScreenClickListener implements View.OnClickListener {

    public LoadingScreenClickListener(ChooseKidActivity activity) {
    }

    public LoadingScreenClickListener(SettingFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
