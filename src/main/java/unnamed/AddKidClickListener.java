/*
 * Handles the add-kid button on the settings screen. It refuses once three kids exist and sends
 * non-pro users to the pro features screen. For pro users it resets the name, birth and gender
 * inputs, then reveals the add-kid form only when the device is online.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.SettingActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

public class AddKidClickListener implements View.OnClickListener{
    public final SettingActivity activity;

    public AddKidClickListener(SettingActivity settingActivity){
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        // The limit check runs before the pro check, so a non-pro user who already has three kids
        // gets the toast and not the pro screen.
        if(activity.kidsList.size() >= 3){
            CAUtility.showToast(activity.getResources().getString(R.string.max_3_kid_allowed));
            return;
        }
        if(CAUtility.isProVersion()) {
            // Clear fields
            EditText nameBox = (EditText) activity.findViewById(R.id.nameBox);
            nameBox.setText("");

            EditText bornBox = (EditText) activity.findViewById(R.id.bornBox);
            bornBox.setText("");

            Spinner genderList = (Spinner) activity.findViewById(R.id.genderList);
            // Resets the gender spinner to its first entry.
            genderList.setSelection(0);

            // Show the add-kid layout
            if (CAUtility.isConnectedToInternet(activity.getApplicationContext())) {
                // When offline the form stays hidden, although the fields above have already been
                // cleared.
                activity.addKidLayout.setVisibility(View.VISIBLE);
            } else {
                CAUtility.showToast(activity.getResources().getString(R.string.news_no_internet));
            }
        }else{
            Intent intent = new Intent(activity.getApplicationContext(), CAProFeaturesList.class);
            activity.startActivity(intent);
            // Replaces the default activity transition with the right_in and left_out animations.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
