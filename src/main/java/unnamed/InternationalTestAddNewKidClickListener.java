package unnamed;

import android.view.View;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

import java.util.Locale;

/**
 * Save on the add-kid form of the onboarding: checks the name and birth year, then uploads the
 * new kid.
 */
public class InternationalTestAddNewKidClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest activity;

    public InternationalTestAddNewKidClickListener(InitialScreenForInternationalTest activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] dateTokens = CAUtility.getFormattedDate(System.currentTimeMillis()).split("-");
        int year = Integer.parseInt(dateTokens[2]);
        // Checks stop at the first failure: empty name, empty birth year, or a birth year before
        // 2000 or after the current year. Only valid input saves the kid.
        if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) activity.findViewById(R.id.nameBox), "")) {
            CAUtility.showToast(activity.getResources().getString(R.string.please_enter_kid_name));
        } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) activity.findViewById(R.id.bornBox), "")
                || CommonHelpers.getEditTextInt((EditText) activity.findViewById(R.id.bornBox)) < 2000
                || CommonHelpers.getEditTextInt((EditText) activity.findViewById(R.id.bornBox)) > year) {
            CommonHelpers.showFormattedToast(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, new StringBuilder(), ".");
        } else {
            InitialScreenForInternationalTest.saveKidInfo(activity);
        }
    }
}
