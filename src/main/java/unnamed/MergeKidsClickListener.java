/*
 * Click handler that collects the IDs of the kids marked as checked. When there are at least two
 * and the device is online, it shows a loading screen and starts the merge on a new thread.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

import org.json.JSONArray;

public class MergeKidsClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public MergeKidsClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JSONArray selectedKidsArray = new JSONArray();
        for (int i = 0; i < fragment.kidsList.size(); i++) {
            // An entry counts only if it has a checked key whose value is true, case ignored. For
            // example, three kids with two checked yield a two-ID array, which passes the check
            // below.
            if (fragment.kidsList.get(i).containsKey("checked") && fragment.kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                selectedKidsArray.put(fragment.kidsList.get(i).get("kidId"));
            }
        }
        if (selectedKidsArray.length() >= 2) {
            if (!CAUtility.isConnectedToInternet(fragment.activity)) {
                CommonHelpers.showFragmentStringToast(fragment, R.string.news_no_internet);
            } else {
                fragment.showLoadingScreen();
                new Thread(new MergeKidsAccountTask(fragment, selectedKidsArray)).start();
            }
        } else {
            CAUtility.showToast("Please select atleast 2 kids to merge");
        }
    }
}
