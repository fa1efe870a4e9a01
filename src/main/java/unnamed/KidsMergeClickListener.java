/*
 * Collects the kidId of each list entry whose "checked" value equals "true" (case-insensitive) and
 * asks the settings activity to merge them, or shows a toast when fewer than two are selected.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.SettingActivity;

import org.json.JSONArray;

public class KidsMergeClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public KidsMergeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        JSONArray idsToBeMerged = new JSONArray();
        for (int i = 0; i < activity.kidsList.size(); i++) {
            // The containsKey test skips entries without a checked flag, so equalsIgnoreCase is
            // never called on a missing value.
            if (activity.kidsList.get(i).containsKey("checked") && activity.kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                idsToBeMerged.put(activity.kidsList.get(i).get("kidId"));
            }
        }

        if (idsToBeMerged.length() >= 2) {
            activity.mergeKids(idsToBeMerged);
        } else {
            CAUtility.showToast("Please select atleast 2 kids to merge");
        }
    }
}
