/*
 * Deletes the kids whose list entries are marked checked, as long as at least one kid would remain
 * in the account.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.SettingActivity;

import org.json.JSONArray;

public class SettingActivityDeleteKidsListener implements View.OnClickListener
{
    public final SettingActivity activity;
    
    public SettingActivityDeleteKidsListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        JSONArray selectedKids = new JSONArray();
        for (int i = 0; i < this.activity.kidsList.size(); ++i) {
            // An entry counts as selected only if its checked value equals true, ignoring case.
            if (this.activity.kidsList.get(i).containsKey("checked") && this.activity.kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                selectedKids.put(this.activity.kidsList.get(i).get("kidId"));
            }
        }
        // Checked first, so selecting every kid is refused; an empty kids list also lands here,
        // because zero selected equals zero kids.
        if (selectedKids.length() == this.activity.kidsList.size()) {
            CAUtility.showToast("There should be atleast one kid in your account to use Hello English Kids");
        }
        else if (selectedKids.length() >= 1) {
            this.activity.deleteKids(selectedKids);
        }
        else {
            // Reached only when the list is not empty and no kid is selected.
            CAUtility.showToast("Please select atleast 1 kid to merge");
        }
    }
}
