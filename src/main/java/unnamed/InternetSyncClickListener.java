/*
 * Click handler for the settings sync action. When there is no internet connection it shows a
 * no-internet toast. Otherwise it shows the loading screen and starts an UpdateCurrentKidTask on a
 * new thread.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

public class InternetSyncClickListener implements View.OnClickListener{
    public final SettingFragment settingFragment;

    public InternetSyncClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View v) {
        if (!CAUtility.isConnectedToInternet(settingFragment.activity)) {
            CommonHelpers.showFragmentStringToast(settingFragment, R.string.news_no_internet);
        } else {
            settingFragment.showLoadingScreen();
            // The task runs off the UI thread, so this click handler returns at once.
            new Thread(new UpdateCurrentKidTask(settingFragment)).start();
        }
    }
}
