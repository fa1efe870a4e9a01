/*
 * Collects the ids of the kids checked in the settings list. When the selection is valid and the
 * device is online, it shows the loading screen and merges those kids on a background thread.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

import org.json.JSONArray;

public class KidMergeClickListener implements View.OnClickListener {
  public final SettingFragment fragment;

  public KidMergeClickListener(final SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View view) {
    JSONArray jsonArray = new JSONArray();
    for (int i = 0; i < fragment.kidsList.size(); i++) {
      if (fragment.kidsList.get(i).containsKey("checked")
          && fragment.kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
        jsonArray.put(fragment.kidsList.get(i).get("kidId"));
      }
    }
    // Selecting every kid is refused so at least one stays, and an empty selection is refused
    // next; with three kids, one or two checked pass.
    if (jsonArray.length() == fragment.kidsList.size()) {
      CAUtility.showToast("There should be atleast one kid in your account to use Hello English " +
              "Kids");
    } else if (jsonArray.length() < 1) {
      // Select atleast one
      CAUtility.showToast("Please select atleast 1 kid to merge");
    } else if (!CAUtility.isConnectedToInternet(fragment.activity)) {
      CommonHelpers.showFragmentStringToast(fragment, R.string.news_no_internet);
    } else {
      fragment.showLoadingScreen();
      (new Thread(new MergeKidsTask(fragment, jsonArray))).start();
    }
  }
}
