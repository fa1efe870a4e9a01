/*
 * Collects the ids of kids whose "checked" value equals "true" in any case into a JSON array. It
 * then stops with a toast if fewer than two are chosen or the device is offline. Otherwise it
 * shows the pane's loading screen and hands the array to SettingPaneMergeKidsAccountTask on a new
 * thread.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import org.json.JSONArray;

/**
 * Merge button of the settings pane: merges the checked kids (two or more) into the first of them.
 */
public class SettingPaneMergeKidsClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public SettingPaneMergeKidsClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < pane.kidsList.size(); i++) {
            // A kid without a "checked" key is skipped, and containsKey is tested first so
            // equalsIgnoreCase is never called on a missing value.
            if (pane.kidsList.get(i).containsKey("checked") && pane.kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                selected.put(pane.kidsList.get(i).get("kidId"));
            }
        }
        if (selected.length() < 2) {
            CAUtility.showToast("Please select atleast 2 kids to merge");
        } else if (!CAUtility.isConnectedToInternet(pane.activity)) {
            CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
        } else {
            pane.showLoadingScreen();
            // The task runs off the UI thread, so the click returns at once.
            new Thread(new SettingPaneMergeKidsAccountTask(pane, selected)).start();
        }
    }
}
