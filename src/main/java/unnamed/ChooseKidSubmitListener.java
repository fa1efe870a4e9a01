/*
 * Checks the choose-kid screen's name and birth-year fields when submit is tapped, and only when
 * both pass does it call ChooseKidActivity.addKidFor. The current year comes from CAUtility's
 * formatted date and is the upper limit for the birth year. Each failed check shows a toast and
 * stops there.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.ChooseKidActivity;
import com.helloenglish.kids.R;

import java.util.Locale;

public class ChooseKidSubmitListener implements View.OnClickListener {
    public final ChooseKidActivity chooseKidActivity;

    public ChooseKidSubmitListener(ChooseKidActivity chooseKidActivity) {
        this.chooseKidActivity = chooseKidActivity;
    }

    @Override
    public void onClick(View v) {
        String currentDate = CAUtility.getFormattedDate(System.currentTimeMillis());
        // The year is read as the third dash-separated token, so the formatted date must have at
        // least three parts with the year third, or indexing or parsing throws.
        String[] dateTokens = currentDate.split("-");
        int year = Integer.parseInt(dateTokens[2]);
        if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) chooseKidActivity.findViewById(R.id.nameBox), "")) {
            CAUtility.showToast(chooseKidActivity.getResources().getString(R.string.please_enter_kid_name));
        } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) chooseKidActivity.findViewById(R.id.bornBox), "")) {
            // An empty birth year gets the same between-years message as an out-of-range one, with
            // the current year passed as the only format argument.
            StringBuilder sb = new StringBuilder();
            CommonHelpers.showFormattedToast(Locale.US, chooseKidActivity.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, sb, ".");
        } else if (CommonHelpers.getEditTextInt((EditText) chooseKidActivity.findViewById(R.id.bornBox)) < 2000 || CommonHelpers.getEditTextInt((EditText) chooseKidActivity.findViewById(R.id.bornBox)) > year) {
            StringBuilder sb = new StringBuilder();
            CommonHelpers.showFormattedToast(Locale.US, chooseKidActivity.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, sb, ".");
        } else {
            ChooseKidActivity.addKidFor(chooseKidActivity);
        }
    }
}
