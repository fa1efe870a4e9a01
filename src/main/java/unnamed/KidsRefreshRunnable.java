package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

/**
 * Runs on the UI thread after a failed kids request: hides the loading screen, tells the user and redraws the list.
 */
public class KidsRefreshRunnable implements Runnable {
    public final SettingPane pane;

    public KidsRefreshRunnable(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(pane.activity)) {
            return;
        }
        pane.loadingScreen.setVisibility(View.GONE);
        CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
        pane.loadKidsList();
    }
}
