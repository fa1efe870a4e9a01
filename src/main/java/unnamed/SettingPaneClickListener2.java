package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.helloenglish.kids.R;

public class SettingPaneClickListener2 implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneClickListener2(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        if (CAUtility.isConnectedToInternet(pane.activity)) {
            pane.showLoadingScreen();
            // The loading screen is shown first, then the update task runs on its own thread.
            // Offline taps only show a toast.
            Thread t = new Thread(new UpdateCurrentKidTask2(pane));
            t.start();
        } else {
            CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
        }
    }
}
