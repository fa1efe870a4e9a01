/*
 * Chooses among three outcomes in order. Three or more kids give a toast, pro users get a cleared
 * add-kid form, and everyone else is sent to the pro features screen. The kid list, views and
 * activity are all read from the SettingPane passed in.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.SyleNex.common.CAUtility;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

/**
 * Add-kid row of the settings pane. At most three kids; adding one needs pro, so other users are sent to the pro screen.
 */
public class AddKidRowClickListener implements View.OnClickListener {
    public final SettingPane pane;

    public AddKidRowClickListener(SettingPane pane) {
        this.pane = pane;
    }

    @Override
    public void onClick(View v) {
        // The limit is checked before pro status, so even a pro user with three kids gets only the
        // toast.
        if (pane.kidsList.size() >= 3) {
            CommonHelpers.showPaneStringToast(pane, R.string.max_3_kid_allowed);
        } else if (CAUtility.isProVersion()) {
            ((EditText) pane.parentView.findViewById(R.id.nameBox)).setText("");
            ((EditText) pane.parentView.findViewById(R.id.bornBox)).setText("");
            ((Spinner) pane.parentView.findViewById(R.id.genderList)).setSelection(0);
            // The form is cleared first but shown only when online; offline it stays hidden and a
            // toast explains why.
            if (CAUtility.isConnectedToInternet(pane.activity)) {
                pane.addKidLayout.setVisibility(View.VISIBLE);
            } else {
                CommonHelpers.showPaneStringToast(pane, R.string.news_no_internet);
            }
        } else {
            pane.startActivity(new Intent(pane.activity, CAProFeaturesList.class));
            pane.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
