package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.SyleNex.helloenglish.kids.SettingActivity;
import com.helloenglish.kids.R;

import java.util.Locale;

/**
 * Checks the kid form and adds the kid. The name must not be empty and the birth year must lie from
 * 2000 to the current year; the first failure shows a toast and stops.
 */
public class AddNewKidClickListener implements View.OnClickListener {
    public final Activity activity;

    public AddNewKidClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public AddNewKidClickListener(InitialScreenForInternational screen) {
        this.activity = screen;
    }

    @Override
    public void onClick(View v) {
        // The year is the third dash-separated field of the formatted date.
        int year = Integer.parseInt(CAUtility.getFormattedDate(System.currentTimeMillis()).split("-")[2]);
        EditText nameBox = (EditText) activity.findViewById(R.id.nameBox);
        EditText bornBox = (EditText) activity.findViewById(R.id.bornBox);
        if (CommonHelpers.isEditTextEqualIgnoreCase(nameBox, "")) {
            CAUtility.showToast(activity.getResources().getString(R.string.please_enter_kid_name));
        } else if (CommonHelpers.isEditTextEqualIgnoreCase(bornBox, "")
                || CommonHelpers.getEditTextInt(bornBox) < 2000 || CommonHelpers.getEditTextInt(bornBox) > year) {
            CommonHelpers.showFormattedToast(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, new StringBuilder(), ".");
        } else {
            if (activity instanceof SettingActivity) {
                SettingActivity.accessAddKid((SettingActivity) activity);
            } else {
                InitialScreenForInternational.requestKidInfoSave((InitialScreenForInternational) activity);
            }
        }
    }
}
