/*
 * Click handler that, when online, shows the pane's loading screen and runs
 * SettingPaneUpdateCurrentKidTask on a new thread; otherwise it shows a no-internet toast.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

public class SettingPaneCurrentKidClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneCurrentKidClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        if (CAUtility.isConnectedToInternet(pane.activity)) {
            pane.showLoadingScreen();
            // A plain thread keeps the task's work off the UI thread that delivers clicks.
            Thread t = new Thread(new SettingPaneUpdateCurrentKidTask(pane));
            t.start();
        } else {
            CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
        }
    }
}
