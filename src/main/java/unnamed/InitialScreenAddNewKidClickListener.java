/*
 * Validates the add-kid form and either shows a toast for the first failed check or saves the kid.
 * The checks run in order: empty name, empty birth year, then a birth year outside 2000 to the
 * current year. saveKidInfoFor runs only when all of them pass. When the locale does not start
 * with "en" and the local language is supported, each message shows the local text followed by the
 * English text.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.helloenglish.kids.R;

import java.util.Locale;

public class InitialScreenAddNewKidClickListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialScreenAddNewKidClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String date = CAUtility.getFormattedDate(System.currentTimeMillis());
        // The current year is taken as the third dash-separated part of the formatted date, so
        // getFormattedDate must put the year last; any other format makes parseInt throw or read
        // the wrong field.
        final String currentDate[] = date.split("-");
        int currentYear = Integer.parseInt(currentDate[2]);

        if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) activity.findViewById(R.id.nameBox), "")) {
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_kid_name)
                        + "\n"
                        + activity.getResources().getString(R.string.please_enter_kid_name_english_str));
            }else{
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_kid_name));
            }

        } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) activity.findViewById(R.id.bornBox), "")) {
            // An empty birth year gets the same range message as an out-of-range one, formatted
            // with the current year.
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                StringBuilder stringBuilder = new StringBuilder();
                // The builder is pre-filled with the local message, a period and a newline, then
                // passed to showFormattedToast together with the English format.
                stringBuilder.append(String.format(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between), currentYear)).append(".").append("\n");
                CommonHelpers.showFormattedToast(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between_english_str), new Object[]{currentYear}, stringBuilder, ".");
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                CommonHelpers.showFormattedToast(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{currentYear}, stringBuilder, ".");
            }
        } else if (CommonHelpers.getEditTextInt((EditText) activity.findViewById(R.id.bornBox)) < 2000
                || CommonHelpers.getEditTextInt((EditText) activity.findViewById(R.id.bornBox)) > currentYear) {
            // Both bounds are inclusive: 2000 and the current year itself are accepted, while 1999
            // or any year after the current one is refused.
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(String.format(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between), currentYear)).append(".").append("\n");
                CommonHelpers.showFormattedToast(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between_english_str), new Object[]{currentYear}, stringBuilder, ".");
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                CommonHelpers.showFormattedToast(Locale.US, activity.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{currentYear}, stringBuilder, ".");
            }
        } else {
            // Reached only with a non-empty name and a birth year inside the range.
            InitialScreenActivity.saveKidInfoFor(activity);
        }
    }

}
