package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

/**
 * Runs on the UI thread after a failed kids request: hides the loading screen, tells the user and reloads the list.
 */
public class RefreshKidsRunnable implements Runnable {
    public final SettingFragment fragment;

    public RefreshKidsRunnable(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(fragment.activity)) {
            return;
        }
        fragment.loadingScreen.setVisibility(View.GONE);
        CommonHelpers.showFragmentStringToast(fragment, R.string.news_no_internet);
        SettingFragment.reloadKidList(fragment);
    }
}
