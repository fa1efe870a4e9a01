package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingPane;

/**
 * Runs on the UI thread once the server has answered a kids request: hides the loading screen.
 */
public class KidsUiUpdateRunnable implements Runnable {
    public final SettingPane pane;

    public KidsUiUpdateRunnable(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        if (!CAUtility.isActivityDestroyed(pane.activity)) {
            pane.loadingScreen.setVisibility(View.GONE);
        }
    }
}
