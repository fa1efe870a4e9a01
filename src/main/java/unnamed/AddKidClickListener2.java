/*
 * Handles a tap on the add-kid control in the settings fragment. It refuses once there are three
 * kids and sends non-pro users to the pro features screen. For pro users it resets the add-kid
 * form and shows it only when online.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

public class AddKidClickListener2 implements View.OnClickListener {
    public final SettingFragment fragment;

    public AddKidClickListener2(SettingFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Three is the cap: with kidsList at size 3 or more, the form never opens.
        if(this.fragment.kidsList.size() >= 3) {
            CommonHelpers.showFragmentStringToast(this.fragment, R.string.max_3_kid_allowed);
        }
        else {
            // The form fields are cleared before the connectivity check, so they are reset even
            // when the form then stays hidden.
            if(CAUtility.isProVersion()) {
                ((EditText) this.fragment.rootView.findViewById(R.id.nameBox)).setText("");
                ((EditText) this.fragment.rootView.findViewById(R.id.bornBox)).setText("");
                ((Spinner) this.fragment.rootView.findViewById(R.id.genderList)).setSelection(0);
                if(CAUtility.isConnectedToInternet(this.fragment.activity)) {
                    this.fragment.addKidLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonHelpers.showFragmentStringToast(this.fragment, R.string.news_no_internet);
                }
            } else {
                Intent proIntent = new Intent(this.fragment.activity, CAProFeaturesList.class);
                this.fragment.startActivity(proIntent);
                // Slides the new screen in from the right; it must follow startActivity to apply
                // to that launch.
                this.fragment.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }
}
