/*
 * Click handler that collects the kidId of each kid map in the settings pane's list whose
 * "checked" value is "true", ignoring case. It then either refuses with a toast, or shows the
 * loading screen and starts a background MergeKidsTask with the selected ids.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import org.json.JSONArray;

/**
 * Delete button of the settings pane: deletes the checked kids, keeping at least one kid in the account.
 */
public class DeleteKidsClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public DeleteKidsClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < pane.kidsList.size(); i++) {
            if (pane.kidsList.get(i).containsKey("checked") && pane.kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                selected.put(pane.kidsList.get(i).get("kidId"));
            }
        }
        // Order matters here. When every kid is checked, for example 2 of 2, this branch fires
        // first; an empty list also lands here, since 0 equals 0.
        if (selected.length() == pane.kidsList.size()) {
            CAUtility.showToast("There should be atleast one kid in your account to use Hello English Kids");
        } else if (selected.length() < 1) {
            CAUtility.showToast("Please select atleast 1 kid to delete");
        } else if (!CAUtility.isConnectedToInternet(pane.activity)) {
            CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
        } else {
            pane.showLoadingScreen();
            new Thread(new MergeKidsTask(pane, selected)).start();
        }
    }
}
