/*
 * Checks the settings screen's kid name, birth year and internet connection, in that order. When
 * all pass, it shows a loading screen and saves the profile on a new thread through
 * KidProfileSaver. The first failed check shows one toast and stops, and the accepted years run
 * from 2000 to the year taken from CAUtility's formatted date.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

import java.util.Locale;

public class SettingSaveClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public SettingSaveClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        String currentDate = CAUtility.getFormattedDate(System.currentTimeMillis());
        String[] dateTokens = currentDate.split("-");
        // The year is the third dash-separated token of the formatted date, so the date must have
        // at least three parts or this throws.
        int year = Integer.parseInt(dateTokens[2]);
        if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) fragment.rootView.findViewById(R.id.nameBox), "")) {
            CommonHelpers.showFragmentStringToast(fragment, R.string.please_enter_kid_name);
        } else if (CommonHelpers.isEditTextEqualIgnoreCase((EditText) fragment.rootView.findViewById(R.id.bornBox), "")) {
            StringBuilder sb = new StringBuilder();
            CommonHelpers.showFormattedToast(Locale.US, fragment.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, sb, ".");
        } else if (CommonHelpers.getEditTextInt((EditText) fragment.rootView.findViewById(R.id.bornBox)) < 2000 || CommonHelpers.getEditTextInt((EditText) fragment.rootView.findViewById(R.id.bornBox)) > year) {
            StringBuilder sb = new StringBuilder();
            CommonHelpers.showFormattedToast(Locale.US, fragment.getResources().getString(R.string.the_birth_year_should_be_between), new Object[]{year}, sb, ".");
        } else if (!CAUtility.isConnectedToInternet(fragment.activity)) {
            CommonHelpers.showFragmentStringToast(fragment, R.string.news_no_internet);
        } else {
            // The loading screen is shown before the thread starts, so it is already up while
            // KidProfileSaver runs off the UI thread.
            fragment.showLoadingScreen();
            Thread kidProfileSaverThread = new Thread(new KidProfileSaver(fragment));
            kidProfileSaverThread.start();
        }
    }
}
